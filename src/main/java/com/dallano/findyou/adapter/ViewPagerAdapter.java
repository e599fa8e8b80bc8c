/*
 * Pages through a fixed list of prebuilt views; each page object is the view itself, so
 * isViewFromObject compares the two by identity.
 */
package com.dallano.findyou.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> views = new ArrayList<View>();
	
	public ViewPagerAdapter(List<View> views){
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try{
		
		// A view still attached to another parent is detached first, because adding a view that
		// already has a parent throws; unattached views are inserted at index 0.
		if(views.get(position).getParent()==null){
			container.addView(views.get(position),0);
		}else{
			((ViewGroup)views.get(position).getParent()).removeView(views.get(position));
			container.addView(views.get(position));

		}
		}catch(Exception e){
			e.printStackTrace();
		}
		return views.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	

}

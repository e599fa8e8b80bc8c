/*
 * Pages a fixed list of prebuilt views through a ViewPager. When the list has more than one view,
 * the count becomes effectively endless and positions wrap with modulo, giving a looping carousel.
 * A single view, or a null or empty list, yields exactly one page.
 */
package com.dallano.findyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdSelfAdapter extends PagerAdapter {
    private List<View> ivList;
    /**
     * Stays 1 when the list is null or empty, so the pager still shows one blank page.
     */
    private int count = 1;
    private Context mContext;

    public AdSelfAdapter(Context mContext, List<View> ivList) {
        this.mContext = mContext;
        this.ivList = ivList;
        if (ivList != null && ivList.size() > 0) {
            count = ivList.size();
        }
    }

    @Override
    public int getCount() {
        // With three views this returns Integer.MAX_VALUE, so the user can keep swiping; with one
        // view it returns 1 so that view cannot be swiped past.
        return count == 1 ? count : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view itself serves as the page key, because instantiateItem returns the view it
        // adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (ivList == null || ivList.isEmpty()) {
            View emptyView = new View(mContext);
            container.addView(emptyView);
            return emptyView;
        }
        // Wraps the virtual page index back into the list, for example position 7 with three views
        // gives index 1.
        int newPosition = position % count;
        final View imageView = ivList.get(newPosition);
        // The same view object is reused for every wrapped position, so it is detached first;
        // addView throws if the child already has a parent.
        container.removeView(imageView);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}

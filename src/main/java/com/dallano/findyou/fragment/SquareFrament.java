/*
 * Hosts two swipeable tabs in a ViewPager, IndexFragment at page 0 and NearFragment at page 1,
 * with two header buttons in btns that mirror the selected page. currentView tracks the page, and
 * clickTab, clickTwoTab and the search icon forward to the child for that page. Statistics events
 * named after the child class plus its position start on page changes and in onResume, and end on
 * page changes and in onPause; the resume and pause paths run only while this fragment is the
 * application's current tab and isShow is true. destory tears the children down and empties views,
 * after which the child getters return null.
 */
package com.dallano.findyou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerFragmentAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SquareFrament extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Position matters: index 0 must be IndexFragment and index 1 NearFragment, because the
	 * getters cast by index.
	 */
	public List<Fragment> views=new ArrayList<Fragment>();
	/**
	 * Compared with application.getCurrentTab() so that only this tab records statistics on resume
	 * and pause.
	 */
	public static final int TAB=0;
	ViewPagerFragmentAdapter adapter;
    ViewPager viewPager;
	public ProgressBar progress;
	MainActivity mainActivity;
	ImageView ivSelect;
	MyApplication application;
	TextView tvIndex;
    /**
     * True once the view is built and false after destory, which gates the statistics calls.
     */
    public boolean isShow;
	/**
	 * Button order matches page order, so button i is selected when page i is shown.
	 */
	public List<View> btns = new ArrayList<View>();

    public MainActivity getMainActivity(){
        return mainActivity;
    }
	/**
	 * Returns null once destory has cleared views.
	 */
	public IndexFragment getIndexFragment(){
        if(views != null && views.size() > 0){
            return (IndexFragment)views.get(0);
        }else{
            return null;
        }
    }
	public NearFragment getNearFragment(){
        if(views != null && views.size() > 0){
            return (NearFragment)views.get(1);
        }else{
            return null;
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container,savedInstanceState);
        System.out.println("SquareFragment onCreateView");
		application = MyApplication.getMyApplication();
		try {
			// If the host is not a MainActivity, the failure is printed and mainActivity stays
			// null.
			mainActivity = (MainActivity)getActivity();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		View rootView=inflater.inflate(R.layout.fragment_square, container, false);
		init(rootView);
        isShow = true;
		return rootView;
	}
	private void init(View rootView){
        View statusBarView = rootView.findViewById(R.id.startbar_view_square);
        mainActivity.setStatusBarColor(statusBarView);
		ivSelect = (ImageView)rootView.findViewById(R.id.iv_select);
		progress = (ProgressBar)rootView.findViewById(R.id.progress);
        RelativeLayout rlBtnIndex = (RelativeLayout)rootView.findViewById(R.id.rl_btn_index);
        RelativeLayout rlBtnNear = (RelativeLayout)rootView.findViewById(R.id.rl_btn_near);
        ivSelect.setOnClickListener(this);
        rlBtnIndex.setOnClickListener(this);
        rlBtnNear.setOnClickListener(this);
        tvIndex=(TextView)rootView.findViewById(R.id.tv_index);
        // Cleared first so a rebuilt view does not append duplicate buttons.
        btns.clear();
        btns.add(rlBtnIndex);
        btns.add(rlBtnNear);
        viewPager=(ViewPager)rootView.findViewById(R.id.near_view_pager);
        if(views==null){
			views=new ArrayList<Fragment>();
		}
		MyLog.e("views.size= "+views.size());
        Fragment indexfragment = new IndexFragment();
        Fragment nearfragment = new NearFragment();
		// Each new view gets fresh child fragments; older entries are dropped.
		views.clear();
        views.add(indexfragment);
		views.add(nearfragment);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.setOnPageChangeListener(this);
		// Uses the child fragment manager so the pages belong to this fragment rather than to the
		// activity.
		adapter=new ViewPagerFragmentAdapter(getChildFragmentManager(), views);
		viewPager.setAdapter(adapter);
		// ViewPager does not call onPageSelected for the first page. This selects button 0 by
		// hand; onResume starts its stat event.
		currentView = 0;
		for(int i=0;i<btns.size();i++){
			btns.get(i).setSelected(i == 0);
		}
        // 拦截根布局点击，不向下层传递
        rootView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

            }});
	}
    /**
     * Forwards to the child for currentView; any other value does nothing.
     */
    public void clickTab(){
        MyLog.d("xiangxiang","SquareFragment clickTab");
        if(currentView==0){
            IndexFragment indexFragment = getIndexFragment();
            if(indexFragment != null){
                indexFragment.clickTab();
            }
        }else if(currentView==1){
            NearFragment nearFragment = getNearFragment();
            if(nearFragment != null){
                nearFragment.clickTab();
            }
        }
    }
	public void clickTwoTab(){
        MyLog.d("xiangxiang","SquareFragment clickTwoTab");
		if(currentView==0){
            IndexFragment indexFragment = getIndexFragment();
            if(indexFragment != null){
                indexFragment.clickTwoTab();
            }
		}else if(currentView==1){
            NearFragment nearFragment = getNearFragment();
            if(nearFragment != null){
                nearFragment.clickTwoTab();
            }
		}
	}
	/**
	 * Swaps the search icon for the progress bar while refreshing; onClick ignores the search icon
	 * while the progress bar is visible.
	 */
	public void setRefreshPb(boolean isRefreshing){
		try {
			if(isRefreshing){
				ivSelect.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}else{
				ivSelect.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        MyLog.d("xiangxiang","SquareFragment onResume");
        try {
            // Restarts the current page's event only when this is the active main tab and the view
            // exists.
            if(application.getCurrentTab() == TAB && isShow){
                checkTongjiStatus();
            }
            // For the auto-login account with this uid, the tab label follows the self_recommend
            // preference, which defaults to true.
            if(User.getInstance().getAutologin() && User.getInstance().getUid().equals("10010")){
                if(PreferencesUtils.getValueByKey(getContext(), "self_recommend", true)) {
                    tvIndex.setText("真人推荐");
                }else{
                    tvIndex.setText("真人广场");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	@Override
	public void onPause() {
        super.onPause();
		try {
            if(application.getCurrentTab() == TAB && isShow){
                // Ends the event for the page that onResume or a page change started.
                onTongJiEnd(currentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			destory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Tells each child to tear itself down, then empties views and notifies the adapter, so later
	 * getter calls return null.
	 */
	public void destory(){
		try {
            MyLog.d("xiangxiang","SquareFragment onDestroy");
            isShow = false;
			for (Fragment fragment: views) {
				if(fragment instanceof IndexFragment){
					IndexFragment f = (IndexFragment) fragment;
                    f.destory();
				}else if(fragment instanceof NearFragment){
					NearFragment f = (NearFragment) fragment;
					f.destory();
				}
			}
			views.clear();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.iv_select:
                // Search opens only when not refreshing; page 0 opens index search, and page 1
                // opens near search with its position.
                if(progress.getVisibility() == View.GONE){
                    if(currentView == 0){
                        getIndexFragment().goSearchActivity();
                    }else if(currentView == 1){
                        getNearFragment().goSearchNearActivity(currentView);
                    }
                }
                break;
            case R.id.rl_btn_index:
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.rl_btn_near:
                viewPager.setCurrentItem(1,false);
                break;
        }
    }
    public void setSelectionTop(){
        NearFragment nearFragment = getNearFragment();
        if(nearFragment != null){
            nearFragment.setSelectionTop();
        }
    }

    /**
     * Starts the event for page j and ends it only for buttons that were selected. Moving from 0
     * to 1: button 0 is selected, so its event ends and it is deselected, then page 1's event
     * starts.
     */
    private void changeBtnsStatus(int j){
        try {
            for(int i=0;i<btns.size();i++){
                View view = btns.get(i);
                if(j == i){
                    onTongJiStart(i);
                    view.setSelected(true);
                }else{
                    if(view.isSelected() == true){
                        onTongJiEnd(i);
                    }
                    view.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public int currentView=0;

    @Override
    public void onPageSelected(int i) {
        MyLog.d("xiangxiang","onPageSelected i = "+ i);
        changeBtnsStatus(i);
        // Updated after changeBtnsStatus, which works only from the button states and j.
        currentView = i;
        if(i==0){
            IndexFragment indexFragment = getIndexFragment();
            if(indexFragment != null){
                indexFragment.clickTab();
            }
        }else if(i==1){
            NearFragment nearFragment = getNearFragment();
            if(nearFragment != null){
                // The near page is switched before its tab refresh runs.
                nearFragment.switchPage();
                nearFragment.clickTab();
            }
        }
    }
    /**
     * Both branches start the event for currentView; values other than 0 or 1 start nothing.
     */
    public void checkTongjiStatus(){
        try{
            if(currentView==0){
                onTongJiStart(currentView);
            }else if(currentView==1){
                onTongJiStart(currentView);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Event names are the class simple name plus pos, e.g. "IndexFragment0" or "NearFragment1";
     * other positions are ignored.
     */
    public void onTongJiStart(int pos){
        MyLog.d("xiangxiang","统计页面开始 pos = "+pos);
        if(pos == 0){
            BaseActivity.onEventStart(IndexFragment.class.getSimpleName()+pos);
        }else if(pos == 1){
            BaseActivity.onEventStart(NearFragment.class.getSimpleName()+pos);
        }
    }
    public void onTongJiEnd(int pos){
        MyLog.d("xiangxiang","统计页面结束 pos = "+pos);
        if(pos == 0){
            BaseActivity.onEventEnd(IndexFragment.class.getSimpleName()+pos);
        }else if(pos == 1){
            BaseActivity.onEventEnd(NearFragment.class.getSimpleName()+pos);
        }
    }
	/**
	 * Scroll callbacks are required by OnPageChangeListener; only onPageSelected does any work.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


}

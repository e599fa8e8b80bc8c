/*
 * Shows two video-list pages in a ViewPager, switching between a "k" mode built from
 * KVideoListFragment pages and a plain mode built from VideoListFragment pages according to the
 * "isk" argument. init builds the pages, header buttons and mode-specific skin, then picks the
 * starting page from the logged-in user's saved sex, updates the red-dot badge and registers for
 * VideoPaoBus events. Page changes, header taps and the public methods other screens call all
 * route work to the page fragment at index 0 (female, "女") or index 1. Each page's viewing time is
 * tracked by pairing onTongJiStart and onTongJiEnd calls keyed by class name and page index.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.eventbus.VideoPaoBus;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.ui.MyKVideoActivity;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.ui.PlayVideoKGActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	ViewPager viewPager;
	/**
	 * Page fragments in page order: index 0 is the woman list ("wh" 0), index 1 the man list ("wh"
	 * 1).
	 */
	public List<Fragment> views = new ArrayList<Fragment>();
	Myadapter adapter;
	MyApplication application;
	/**
	 * Index of the selected page; only onPageSelected updates it after creation.
	 */
	public int currentView = 0;
	View myPao;
	public boolean isShow;

	/**
	 * Header buttons in page order, so button j corresponds to page j in changeBtnsStatus.
	 */
	public List<View> btns = new ArrayList<View>();

	/**
	 * Opens VideosActivity with the "isk" flag, returning silently when Utils.isFastDoubleClickTwo
	 * reports a rapid repeat tap.
	 */
	public static void startActivity(BaseActivity activity, boolean isk) {
		if (Utils.isFastDoubleClickTwo())
			return;
		Intent intent = new Intent(activity, VideosActivity.class);
		intent.putExtra("isk", isk);
		activity.startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.video_list_activity, null);
		init(v);
		return v;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a BaseActivity or this cast throws; init and the click handlers depend
		// on baseActivity being set here first.
		baseActivity=(BaseActivity)context;
	}

	BaseActivity baseActivity;
	boolean isk;

	public void init(View v) {
		// Arguments must have been set before the view is created; a missing "isk" defaults to the
		// plain mode.
		isk = getArguments().getBoolean("isk", false);

		RelativeLayout btnVew0 = (RelativeLayout) v.findViewById(R.id.rl_btn_woman);
		RelativeLayout btnVew1 = (RelativeLayout) v.findViewById(R.id.rl_btn_man);
		btnVew0.setOnClickListener(this);
		btnVew1.setOnClickListener(this);
		// Clearing first keeps btns at exactly two entries if init runs again.
		btns.clear();
		btns.add(btnVew0);
		btns.add(btnVew1);
		viewPager = (ViewPager) v.findViewById(R.id.near_view_pager);
		viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		// The listener drives button highlighting, stats and empty-page refresh whenever the page
		// changes.
		viewPager.setOnPageChangeListener(this);

		if (isk) {
			KVideoListFragment f1 = new KVideoListFragment();
			Bundle bundle = new Bundle();
			// "wh" tells each list page which of the two lists it loads.
			bundle.putInt("wh", 0);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("wh", 1);
			f1.setArguments(bundle);

			KVideoListFragment f2 = new KVideoListFragment();
			f2.setArguments(bundle1);
			views.add(f1);
			views.add(f2);
		} else {
			VideoListFragment f1 = new VideoListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("wh", 0);
			Bundle bundle1 = new Bundle();
			bundle1.putInt("wh", 1);
			f1.setArguments(bundle);

			VideoListFragment f2 = new VideoListFragment();
			f2.setArguments(bundle1);
			views.add(f1);
			views.add(f2);
		}
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new Myadapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		myPao = v.findViewById(R.id.v_pao);
		ImageView ivMy = (ImageView) v.findViewById(R.id.iv_my);
		TextView tvMy = (TextView) v.findViewById(R.id.tv_my);
		RelativeLayout rl_btn_man = v.findViewById(R.id.rl_btn_man);
		RelativeLayout rl_btn_woman = v.findViewById(R.id.rl_btn_woman);
		TextView tv_btn_man = v.findViewById(R.id.tv_btn_man);
		TextView tv_btn_woman = v.findViewById(R.id.tv_btn_woman);
		TextView ktv_btn_man = v.findViewById(R.id.ktv_btn_man);
		TextView ktv_btn_woman = v.findViewById(R.id.ktv_btn_woman);

		if (isk) {
			rl_btn_man.setBackgroundResource(R.drawable.k_title_bg_right);
			rl_btn_woman.setBackgroundResource(R.drawable.k_title_bg_left);
			ktv_btn_man.setVisibility(View.VISIBLE);
			ktv_btn_woman.setVisibility(View.VISIBLE);
			tv_btn_man.setVisibility(View.GONE);
			tv_btn_woman.setVisibility(View.GONE);
			ivMy.setImageResource(R.drawable.ic_my_ting);
			tvMy.setText("听我的");
			tvMy.setTextColor(Color.parseColor("#ffffff"));
			// Only the k mode asks the host to recolor its top title.
			baseActivity.changeTopTitleColor(0);
		} else {
			rl_btn_man.setBackgroundResource(R.drawable.marry_title_bg_right);
			rl_btn_woman.setBackgroundResource(R.drawable.marry_title_bg_left);
			tvMy.setTextColor(Color.parseColor("#eb6858"));
			ivMy.setImageResource(R.drawable.ic_my);
		}

		// The icon and label both open the "my videos" screen for the current mode.
		tvMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isk)
					MyKVideoActivity.startActivity(baseActivity);
				else
					MyVideoActivity.startActivity(baseActivity);
			}
		});
		ivMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isk)
					MyKVideoActivity.startActivity(baseActivity);
				else
					MyVideoActivity.startActivity(baseActivity);
			}
		});

		// Selects button 0 and starts its stat first; if swichView then moves to page 1,
		// onPageSelected ends page 0's stat and starts page 1's.
		changeBtnsStatus(0);

		swichView();
		setMyPao();

		// The guard avoids EventBus throwing on a second registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Chooses the starting page: only an auto-logged-in user with issincere "1" and a saved
	 * UserBean whose sex is "0" lands on page 1. A saved UserBean with any other sex leaves the
	 * current item unchanged, which is page 0 on first creation.
	 */
	public void swichView() {
		if (User.getInstance().getAutologin()) {
			if ("1".equals(User.getInstance().getIssincere())) {
				UserBean ub = (UserBean) PreferencesUtils.getSerializationObject(baseActivity, UserBean.class);
				if (ub != null) {
					String sex = ub.getSex();
					if ("0".equals(sex)) {

						viewPager.setCurrentItem(1);
					}
				} else {
					viewPager.setCurrentItem(0);
				}
			} else {
				viewPager.setCurrentItem(0);
			}
		} else {
			viewPager.setCurrentItem(0);
		}
	}

	/**
	 * Runs on the main thread because it changes view visibility.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(VideoPaoBus videoPaoBus) {
		setMyPao();
	}

	/**
	 * The plain mode's red dot is shown when not auto-logged in or when issincere is not "1".
	 * Otherwise VideosActivity.getVideostatus decides: 0 hides it, 1 shows it, 2 defers to the
	 * local status (1 shows, anything else hides), and any other value leaves it as is. The k mode
	 * never touches it.
	 */
	public void setMyPao() {
		if (isk) {
			return;
		}

		//判断是否显示小红点
		try {
			if (User.getInstance().getAutologin()) {
				if (!"1".equals(User.getInstance().getIssincere())) {//用户没有上传真人视频过
					myPao.setVisibility(View.VISIBLE);
				} else {
					int status = VideosActivity.getVideostatus();
					if (status == 0) {//没有视频审核中
						myPao.setVisibility(View.GONE);
					} else if (status == 1) {//有视频审核中

						myPao.setVisibility(View.VISIBLE);
					} else if (status == 2) {
						int statusLocal = VideosActivity.getVideostatusLocal();
						if (statusLocal == 1) {
							myPao.setVisibility(View.VISIBLE);
						} else {
							myPao.setVisibility(View.GONE);
						}
					}
				}
			} else {

				myPao.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Updates header state and stats, records the new page and asks it to load if it is still
	 * empty.
	 */
	@Override
	public void onPageSelected(int i) {

		MyLog.d("xiangxiang", "onPageSelected i = " + i);

		changeBtnsStatus(i);
		currentView = i;
		refresh(currentView, false);
	}

	/**
	 * Selects button i and starts its stat; any other button that was selected has its stat ended
	 * before being deselected. Example: moving from page 0 to 1 calls onTongJiEnd(0) then
	 * onTongJiStart(1).
	 */
	private void changeBtnsStatus(int i) {
		try {
			for (int j = 0; j < btns.size(); j++) {
				View btn = btns.get(j);
				if (i == j) {
					onTongJiStart(j);
					btn.setSelected(true);
				} else {
					if (btn.isSelected()) {
						onTongJiEnd(j);
					}
					btn.setSelected(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves the fragments prebuilt in views; the fixed count of 2 matches the two pages init
	 * adds.
	 */
	private class Myadapter extends FragmentPagerAdapter {

		public Myadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Throws IndexOutOfBoundsException if views holds fewer than two pages.
			return views.get(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Refreshes each page's list adapter, skipping pages whose adapter is not yet created or is
	 * showing its empty state.
	 */
	public void notifyDataSetChanged() {
		try {
			for (Fragment fragment : views) {
				if (isk) {
					KVideoListFragment f = (KVideoListFragment) fragment;
					if (f.videoAdapter != null) {
						if (!f.videoAdapter.hasEmpty) {
							f.videoAdapter.notifyDataSetChanged();
						}
					}
				} else {
					VideoListFragment f = (VideoListFragment) fragment;
					if (f.videoAdapter != null) {
						if (!f.videoAdapter.hasEmpty) {
							f.videoAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * setSelectionTop runs before the page switch, so it still sees the old currentView: tapping
	 * the current page scrolls it to the top and refreshes it, while tapping the other page just
	 * jumps without animation and onPageSelected does the rest.
	 */
	@Override
	public void onClick(View v) {
		int i = -1;
		switch (v.getId()) {
		case R.id.rl_btn_woman:
			i = 0;
			setSelectionTop(i);
			viewPager.setCurrentItem(i, false);
			break;
		case R.id.rl_btn_man:
			i = 1;
			setSelectionTop(i);
			viewPager.setCurrentItem(i, false);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Acts only when i is already the selected page; exceptions from the cast or lookup are
	 * swallowed.
	 */
	public void setSelectionTop(int i) {
		try  {
			if (currentView == i) {
				if (isk) {
					KVideoListFragment f = (KVideoListFragment) views.get(currentView);
					if (f instanceof KVideoListFragment) {
						f.scrollTop();
					}
				} else {
					VideoListFragment f = (VideoListFragment) views.get(currentView);
					if (f instanceof VideoListFragment) {
						f.scrollTop();
					}
				}
				refresh(currentView, false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks page i to load only if it is empty; i must be 0 or 1.
	 */
	public void refresh(int i, boolean isForce) {
		if (isk) {
			KVideoListFragment f = (KVideoListFragment) views.get(i);
			if (f != null) {
				f.ifEmptyRefresh();
			}
		} else {
			VideoListFragment f = (VideoListFragment) views.get(i);
			if (f != null) {
				f.ifEmptyRefresh();
			}
		}
	}

	/**
	 * In k mode, when page i's list state is 3 the player activity found on the activity stack
	 * gets addItem(3, null); any other state makes the page load more. The plain mode ignores this
	 * call.
	 */
	public void playVideoScorllLast(int i) {
		if (isk && views.size() > 0) {
			KVideoListFragment f = (KVideoListFragment) views.get(i);
			int status = f.curLvDataState;
			if (status == 3) {
				BaseActivity act = StaticMethodUtils.getActivityFromStack(PlayVideoKGActivity.class.getSimpleName());
				if (act != null) {
					((PlayVideoKGActivity) act).addItem(status, null);
				}
			} else {
				f.loadMore();
			}
		}
	}
	/**
	 * Routes an online-status change to the page for the bean's sex ("女" to page 0, anything else
	 * to page 1), and only when that page already holds users.
	 */
	public void updateHide(  OnLineBean onLineBean){
		if(views.size()>0){
			Fragment f=null;
			if("女".equals(onLineBean.getSex())){
				f=views.get(0);
			}else{
				f=views.get(1);
			}

			if(f instanceof VideoListFragment){
				VideoListFragment videoListFragment=(VideoListFragment)f;
				if(videoListFragment.getUser().size()>0){
					videoListFragment.updateHide(onLineBean);
				}
			}else if(f instanceof KVideoListFragment){
				KVideoListFragment kVideoListFragment=(KVideoListFragment)f;
				if(kVideoListFragment.getUser().size()>0){
					kVideoListFragment.updateHide(onLineBean);
				}
			}
		}
	}

	/**
	 * Same routing and user check as updateHide, but any exception is caught and printed.
	 */
	public void checkIsModified( OnLineBean onLineBean){
		try{
			if(views.size()>0){
				Fragment f=null;
				if("女".equals(onLineBean.getSex())){
					f=views.get(0);
				}else{
					f=views.get(1);
				}

				if(f instanceof VideoListFragment){
					VideoListFragment videoListFragment=(VideoListFragment)f;
					if(videoListFragment.getUser().size()>0){
						videoListFragment.checkIsModified(onLineBean);
					}
				}else if(f instanceof KVideoListFragment){
					KVideoListFragment kVideoListFragment=(KVideoListFragment)f;
					if(kVideoListFragment.getUser().size()>0){
						kVideoListFragment.checkIsModified(onLineBean);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * In k mode routes a praise change to page 1 for "男" and to page 0 otherwise.
     */
    public void updatePraise(MarryBean.VUser vUser,int status){
        if(isk&&views.size()>0){
            KVideoListFragment project_video;
            if("男".equals(vUser.getSex())){
                project_video = (KVideoListFragment) views.get(1);
            }else{
                project_video = (KVideoListFragment) views.get(0);
            }
            project_video.updatePraise(vUser.getId(),status);
        }

    }

	@Override
	public void onResume() {
		super.onResume();
		// Hides the soft keyboard after a delay and resumes timing for the current page; onPause
		// ends it, so stats pause with the fragment.
		Utils.hideSoftInputDelayed(baseActivity.getWindow().getDecorView());
		onTongJiStart(currentView);
	}

	@Override
	public void onPause() {
		super.onPause();
		onTongJiEnd(currentView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Balances the registration made in init.
		EventBus.getDefault().unregister(this);
	}

	public void onTongJiStart(int i) {
		MyLog.d("xiangxiang", "统计小视频列表页面开始 pos = " + i);
		// The event key joins the runtime class name and page index, for example
		// "VideosFragment_1" for page 1.
		BaseActivity.onEventStart(this.getClass().getSimpleName() + "_" + i);
	}

	public void onTongJiEnd(int i) {
		MyLog.d("xiangxiang", "统计小视频列表页面结束 pos = " + i);
		BaseActivity.onEventEnd(this.getClass().getSimpleName() + "_" + i);
	}
}

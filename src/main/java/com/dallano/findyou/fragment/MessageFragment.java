/*
 * Shows a three-page swipeable friend list. Pages 0 and 1 are ListFriendView instances and page 2
 * is a ListFriendViewVerity, and each page has a header button whose selected state follows the
 * current page. Per-page badge flags and refresh flags, read from the application object, decide
 * which page opens first, which badge text shows, and whether a page reloads when it is shown or
 * tapped. Static entry points reach the live fragment through MainActivity.getMessageFragment() to
 * insert, move, update or delete OnLineBean entries. changeLocationByTime and updateBeanCard route
 * kind 0 to page 1, kind 1 to page 0, and kind 2 to the FriendsBlackActivity side. The fragment
 * registers on the default EventBus in onCreateView and unregisters in destory(), which onDestroy
 * calls.
 */
package com.dallano.findyou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.ui.FriendsBlackActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.widget.InfiniteViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
	/**
	 * Preference keys. refresh treats an empty page as needing a first load only while its
	 * STARTTIME value (a long) is 0 and its LOADFINISH value (a boolean) is false; changeLocation
	 * checks only the LOADFINISH values.
	 */
	public static final String FRIENDENDTIME = "friendendtime";
	public static final String FRIENDSTARTTIME = "friendstarttime";
	public static final String FRIENDVERITYSTARTTIME = "friendveritystarttime";
	public static final String FRIENDVERITYENDTIME = "friendverityendtime";
	public static final String XBFRIENDSTARTTIME = "xbfriendstarttime";
	public static final String XBFRIENDENDTIME = "xbfriendendtime";
	public static final String FRIENDSLOADFINISH = "friendsLoadFinish";
	public static final String FRIENDSVERIFYLOADFINISH="friendsVerifyLoadFinish";
	public static final String XBFRIENDSLOADFINISH = "xbfriendsLoadFinish";
	public static final String TOPCID = "topcid";
	public static final int TAB = 1;
	MyApplication application;
	/**
	 * Stays false until the end of the first onResume and is set false again in destory. While it
	 * is false, showFriendPao does nothing, and onResume runs checkTongjiStatus only when it was
	 * already true, meaning from the second resume onward.
	 */
	public boolean isShow;
	/**
	 * Badge texts, one per page in page order, whose visibility is set only by showFriendPao.
	 */
	TextView textPao;
	TextView textPaoTwo;
	TextView textPaoThree;

	/**
	 * Looked up in init; nothing in this class changes them afterwards.
	 */
	public ProgressBar pb_btn;
	public ProgressBar pb_btnthree;
	public ProgressBar pb_btntwo;

	public View tvBtntwo;
	InfiniteViewPager viewPager;
	/**
	 * init fixes the order: 0 and 1 are ListFriendView and 2 is ListFriendViewVerity. Many methods
	 * cast by index, so the order must not change. The list is empty after destory, which is why
	 * several methods first check views.size() > 0.
	 */
	public List<View> views = new ArrayList<View>();
	/**
	 * Header buttons in the same order as the pages, so changeBtnsStatus can match button index j
	 * to page index j.
	 */
	public List<View> btns = new ArrayList<View>();
	ViewPagerAdapter adapter;
	/**
	 * Written only by onPageSelected, before showFriendPao and refresh read it.
	 */
	public int currentPage = 0;
    /**
     * Set true while clickTab runs and false at its end; init also clears it when no page badge is
     * set. Nothing in this class reads it.
     */
    public boolean isClickTab = true;
    MainActivity mainActivity;
    public MainActivity getMainActivity(){
        return mainActivity;
    }

    /**
     * Reads the "pagesize" preference with a default of 20. The method is static so it can be
     * called without a fragment instance.
     */
    public static int getPageSize(){
        return PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "pagesize",20);
    }
    public static void setPageSize(int size){
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "pagesize",size);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here: mainActivity must be assigned before init, because init uses it to
		// set the status bar colour, inflate the pages and read isclickasterisk.
		super.onCreateView(inflater, container, savedInstanceState);
        System.out.println("MessageFragment onCreateView");
        application = MyApplication.getMyApplication();
        // Resetting the flag here means the onResume that follows creation clears the pages only
        // if the user is not auto-logged in or the flag is set again in between.
        application.setClearAllFriends(false);
        try {
            mainActivity = (MainActivity) getActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.fragment_message, null);
		init(view);
		try {
			// onCreateView can run again for the same fragment instance; EventBus throws if an
			// already registered subscriber registers again, hence the check.
			if(!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Wires the header buttons, builds the three pages, attaches the adapter and then picks the
	 * first page to show. Every page must exist in views before any of the page-selection calls at
	 * the end.
	 */
	private void init(final View bodyView) {
        View topStatusBar = bodyView.findViewById(R.id.startbar_view_message);
        mainActivity.setStatusBarColor(topStatusBar);
		viewPager = (InfiniteViewPager) bodyView.findViewById(R.id.chat_friend_centers);
		textPao = (TextView) bodyView.findViewById(R.id.text_pao);
		textPaoTwo  = (TextView) bodyView.findViewById(R.id.text_paotwo);
		textPaoThree = (TextView) bodyView.findViewById(R.id.text_paothree);

		RelativeLayout btn = (RelativeLayout) bodyView.findViewById(R.id.listfriend_btn);
		btn.setOnClickListener(this);
		RelativeLayout btn2 = (RelativeLayout) bodyView.findViewById(R.id.listfriend_btntwo);
		tvBtntwo = bodyView.findViewById(R.id.tv_btntwo);
		pb_btn = (ProgressBar)bodyView.findViewById(R.id.pb_btn);
		pb_btntwo = (ProgressBar)bodyView.findViewById(R.id.pb_btntwo);
		pb_btnthree = (ProgressBar)bodyView.findViewById(R.id.pb_btnthree);
		btn2.setOnClickListener(this);
		RelativeLayout btn3 = (RelativeLayout) bodyView.findViewById(R.id.listfriend__btnthree);
		btn3.setOnClickListener(this);

		btns.clear();
		btns.add(btn);
		btns.add(btn2);
		btns.add(btn3);


		// Pages are appended, not replaced, so views is emptied here first. destory() also
		// empties it.
		if(views == null)
			views = new ArrayList<View>();
		views.clear();
		// Index 2 gets the verify layout and init(this); indexes 0 and 1 get the plain layout and
		// init(i, this), so each list knows which page it is.
		for (int i = 0; i < 3; i++) {

			if (i == 2) {
				ListFriendViewVerity  friendView = (ListFriendViewVerity) LayoutInflater.from(mainActivity).inflate(R.layout.chat_friendverity_main, null);
				friendView.init(this);
				views.add(friendView);
			}else {
                ListFriendView  friendView = (ListFriendView) LayoutInflater.from(mainActivity).inflate(R.layout.chat_friend_main, null);
                friendView.init(i,this);
                views.add(friendView);
            }
		}
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.addOnPageChangeListener(this);
		// A limit of 2 with three pages keeps every page attached, so the views held in the list
		// stay the ones the pager shows.
		viewPager.setOffscreenPageLimit(2);
		adapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
        // isclickasterisk 0 forces page 0 and 1 forces page 1, and each is consumed by resetting
        // it to -1. Otherwise page 0's badge, or no badge at all, leads to page 0, and any other
        // badge goes through swichView. For page 0, onPageSelected is called directly because the
        // pager already sits on item 0 and setCurrentItem would not report a change. Example:
        // flags one=0, two=0, three=1 give getPos 2, so swichView jumps to page 2.
        if (mainActivity.isclickasterisk == 0){
            onPageSelected(0);
            mainActivity.isclickasterisk = -1;
        }else  if (mainActivity.isclickasterisk == 1) {
            viewPager.setCurrentItem(1,false);
            mainActivity.isclickasterisk = -1;
        }else if (application.getChatFriendPaoOne()==1){
            onPageSelected(0);
        }else if (getPos() == -1){
            onPageSelected(0);
            isClickTab = false;
        }else {
            swichView();
        }
		// An empty click listener makes the root clickable, so taps on blank areas are consumed
		// here instead of passing to views underneath.
		bodyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }

    /**
     * Jumps without animation to the highest-priority flagged page; when no badge flag is set (pos
     * -1) it leaves the pager where it is.
     */
    public void swichView(){
		try {
			int pos = getPos();
            if (pos != -1) {
                viewPager.setCurrentItem(pos, false);
            }
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Badge flags are checked in page order, so the lowest flagged page wins. Example: two=1 and
     * three=1 return 1; all flags other than 1 return -1.
     */
    private int getPos(){
		int one = application.getChatFriendPaoOne();
		int two= application.getChatFriendPaoTwo();
		int three = application.getChatFriendPaoThree();
		if (one == 1){
			return 0;
		}else if (two == 1){
			return 1;
		}else if (three == 1){
			return 2;
		}
		return -1;
	}
	/**
	 * Subscribing to Object delivers every event posted on the default bus, but only
	 * ChatFriendEvent is handled: type -1 clears all pages, 6 adds the event's bean as a friend,
	 * and 7 refreshes the badges. Other types are only logged.
	 */
	@Subscribe
	public void onEvent(Object object) {
		try {
			if (object instanceof ChatFriendEvent) {
				ChatFriendEvent event = (ChatFriendEvent) object;
				MyLog.d("xiangxiang","----onEvent type = "+event.getType());
				WriteLogToFile.getInstance().writeFile("----"+event.getType(),"ChatFriendEvent.txt");
				if (event.getType() == -1) {
					clearAllFriends();
				} else if (event.getType() == 6) {
					addFriendSuccess(event.getOnLineBean());
				} else if (event.getType() == 7){
					showFriendPao();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


    /**
     * Refreshes the adapter only of pages that are shown and hold at least one user. This is the
     * same work as adapterNotifyDataSetChanged, but without its catch.
     */
    public void notifyDataSetChanged() {
		for (View view : views) {
			if (view instanceof ListFriendView) {
				ListFriendView  friendView = (ListFriendView) view;
				if (friendView.isShow && friendView.getUser().size() > 0) {
					friendView.friendAdapter.notifyDataSetChanged();
				}
			} else if (view instanceof ListFriendViewVerity){
				ListFriendViewVerity friendView = (ListFriendViewVerity) view;
				if (friendView.isShow && friendView.getUser().size() > 0) {
					friendView.friendAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Runs in this order: badges first, then clearing the pages if a clear was requested or the
	 * user is not auto-logged in, then statistics for the current page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MyLog.d("xiangxiang", "MessageFragment onResume");
		try {
			showFriendPao();
			if (application.getClearAllFriends() || !User.getInstance().getAutologin()){
				clearAllFriends();
				application.setClearAllFriends(false);
			}
			// Restarts page statistics only when tab 1 is current and this is not the first
			// resume. This pairs with the onTongJiEnd call in onPause; on the first resume the
			// start comes from onPageSelected through changeBtnsStatus.
			if (application.getCurrentTab() == 1) {
				if (isShow) {
					checkTongjiStatus();
				}
			}
			isShow = true;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shuts every page down with setDoNetWork(true) followed by the same updateChatFriendView(0,
	 * -1) call that clearAllFriends makes. It then empties views and leaves the event bus.
	 */
	public void destory(){
		try {
			MyLog.d("xiangxiang", "MessageFragment onDestroy");
			isShow = false;
			for (View view:views) {
				if (view instanceof ListFriendView) {
					ListFriendView friendView = (ListFriendView) view;
					friendView.setDoNetWork(true);
					friendView.updateChatFriendView(0, -1);
				}else if(view instanceof ListFriendViewVerity){
					ListFriendViewVerity friendViewVerity = (ListFriendViewVerity) view;
					friendViewVerity.setDoNetWork(true);
					friendViewVerity.updateChatFriendView(0, -1);
				}
			}
			// After this, the methods that guard on views.size() > 0 do nothing, including the
			// static entry points reached through MainActivity.getMessageFragment().
			views.clear();
			EventBus.getDefault().unregister(this);
			WriteLogToFile.getInstance().writeFile("注销事件","ChatFriendEvent.txt");
		}catch (Exception e){
			e.printStackTrace();
		}
		MyLog.d("xiangxiang", "this = "+ this);
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			// super.onDestroy runs before destory, and one try block covers both calls.
			destory();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only when tab 1 is current: closes any dialog still showing on each page, then ends the
	 * statistics for the current page if the fragment has been shown.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (application.getCurrentTab() == 1) {
				for (View view:views) {
					if (view instanceof ListFriendView) {
						ListFriendView friendView = (ListFriendView) view;
						if (friendView.friendsControl != null && friendView.friendsControl.dialog != null &&
								friendView.friendsControl.dialog.isShowing()) {
							friendView.friendsControl.dialog.dismiss();
						}
					} else if (view instanceof  ListFriendViewVerity){
						ListFriendViewVerity  friendView = (ListFriendViewVerity) view;
						if (friendView.dialog != null &&friendView.dialog.isShowing()) {
							friendView.dialog.dismiss();
						}
					}
				}
				if (isShow){
					onTongJiEnd(currentPage);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Resets each page and marks it not shown, so the next onPageSelected or clickTab calls
	 * loginView on it again and reloads its data.
	 */
	private void clearAllFriends() {
		MyLog.d("xiangxiang", "clearAllFriends");
		WriteLogToFile.getInstance().writeFile("clearAllFriends","ChatFriendEvent.txt");
		try {
			for (View view : views) {
				if (view instanceof ListFriendView) {
					ListFriendView friendView = (ListFriendView) view;
					friendView.updateChatFriendView(0, -1);
					friendView.isShow = false;
				}else if(view instanceof ListFriendViewVerity){
					ListFriendViewVerity friendViewVerity = (ListFriendViewVerity) view;
					friendViewVerity.updateChatFriendView(0, -1);
					friendViewVerity.isShow = false;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same checks as notifyDataSetChanged, but failures are caught and printed instead of thrown.
	 */
	public void adapterNotifyDataSetChanged(){
		try {
			for (View view : views) {
				if (view instanceof ListFriendView) {
					ListFriendView friendView = (ListFriendView) view;
					if (friendView.isShow && friendView.getUser().size() > 0) {
						friendView.friendAdapter.notifyDataSetChanged();
					}
				} else if (view instanceof ListFriendViewVerity){
					ListFriendViewVerity friendView = (ListFriendViewVerity) view;
					if (friendView.isShow && friendView.getUser().size() > 0) {
						friendView.friendAdapter.notifyDataSetChanged();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
    /**
     * Acts only when index is the page already shown and the user is auto-logged in: it scrolls
     * the list to the top and runs refresh(index, false). Example: on page 1, tapping button two
     * scrolls page 1 to the top and refreshes it, while tapping button three does nothing here.
     */
    public void setSelectionTop(int index){
		try {
			if (currentPage == index && User.getInstance().getAutologin()) {
				View view = views.get(currentPage);
				if (view instanceof ListFriendView){
					ListFriendView friendView = (ListFriendView) view;
					if (friendView.isShow) {
						friendView.friendListview.setSelection(0);
					}
				}else if (view instanceof ListFriendViewVerity){
					ListFriendViewVerity friendView = (ListFriendViewVerity) view;
					if (friendView.isShow) {
						friendView.friendListview.setSelection(0);
					}
				}
				refresh(index, false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * If logged in and the current page has not been shown, every page not yet shown gets
	 * loginView, and then a page is picked by badge. If the current page is shown, it is refreshed
	 * or the pager jumps to the flagged page, depending on the main tab badge. If the user is
	 * logged out, every page gets unLoginView.
	 */
	public void clickTab(){
        MyLog.d("xiangxiang", "clickTab ChatFriendList");
		WriteLogToFile.getInstance().writeFile("clickTab ChatFriendList ","clickTab.txt");
		if (User.getInstance().getAutologin()) {
			isClickTab = true;
			boolean isShow;
			// Page 2 is the verify view; the other pages are ListFriendView, so the cast follows
			// the index.
			if (currentPage == 2) {
				isShow = ((ListFriendViewVerity)views.get(currentPage)).isShow;
			}else {
				isShow = ((ListFriendView)views.get(currentPage)).isShow;
			}
			WriteLogToFile.getInstance().writeFile("listFriendView.isShow = "+isShow+" currentPage = "+currentPage,"clickTab.txt");
			if (!isShow){
				for (View view:views) {
					if (view instanceof ListFriendView) {
						ListFriendView listFriendView = (ListFriendView) view;
						if (!listFriendView.isShow) {
							listFriendView.loginView();
						}
					}else if (view instanceof ListFriendViewVerity){
						ListFriendViewVerity  friendView = (ListFriendViewVerity) view;
						if (!friendView.isShow) {
							friendView.loginView();
						}
					}
				}
				int pos = getPos();
                MyLog.d("xiangxiang", "currentPage = " + currentPage+"  pos = "+pos);
                // If the current page is itself the flagged one, onPageSelected is called directly
                // because setCurrentItem to the same item would not fire it. With no flag, page 0
                // is selected either directly or through setCurrentItem.
                if (currentPage == pos) {
					onPageSelected(pos);
				}else if (pos == -1){
					if (currentPage == 0) {
						onPageSelected(0);
					}else {
						viewPager.setCurrentItem(0,false);
					}
				}else {
					swichView();
				}
			}else {
				// The main tab badge counts only when MainActivity has one and it is VISIBLE.
				boolean flag = (mainActivity.getFriend_tab_pao()!=null && mainActivity.getFriend_tab_pao().getVisibility() == View.VISIBLE);
				if (flag) {
					int pos = getPos();
					// Refreshes in place when the current page has its own badge flag or is the
					// highest-priority flagged page; otherwise swichView moves away. Example:
					// currentPage 2 with two=1 and three=1 refreshes page 2, while currentPage 0
					// with only two=1 jumps to page 1.
					if ((currentPage == 1 && application.getChatFriendPaoTwo() == 1) || (currentPage == 1 && application.getChatFriendPaoTwo()==1) || (currentPage == 2 && application.getChatFriendPaoThree() == 1) || currentPage == pos){
						refresh(currentPage, false);
					}else {
						swichView();
					}
				}else {
					refresh(currentPage,false);
				}
				showFriendPao();
			}
			// Reached only on the logged-in path; the flag goes back to false once the selection
			// work is done.
			isClickTab = false;
		}else {
			for (View view:views) {
				if (view instanceof ListFriendView) {
					ListFriendView listFriendView = (ListFriendView) view;
					listFriendView.unLoginView();
				} else if (view instanceof ListFriendViewVerity) {
					ListFriendViewVerity  friendView = (ListFriendViewVerity) view;
					friendView.unLoginView();
				}
			}
		}
	}

	/**
	 * Passing currentPage makes the index check in setSelectionTop always match, so a logged-in
	 * user gets scroll-to-top and refresh.
	 */
	public void clickTwoTab() {
        MyLog.d("xiangxiang", "clickTwoTab ChatFriendList");
            setSelectionTop(currentPage);
	}
	/**
	 * A page's badge shows only when its flag is 1 and it is not the current page; logged-out
	 * users see no badges. Example: one=1, three=1 and currentPage 0 show only textPaoThree.
	 * Nothing changes before the first onResume sets isShow.
	 */
	public void showFriendPao() {
		try {
			if (isShow) {
				if (User.getInstance().getAutologin()) {
					int chatFriendPaoOne = application.getChatFriendPaoOne();
					int chatFriendPaoTwo = application.getChatFriendPaoTwo();
					int chatFriendPaoThree = application.getChatFriendPaoThree();
					if (chatFriendPaoOne == 1 && currentPage != 0) {
						textPao.setVisibility(View.VISIBLE);
					} else {
						textPao.setVisibility(View.GONE);
					}
					if (chatFriendPaoTwo == 1 && currentPage != 1) {
						textPaoTwo.setVisibility(View.VISIBLE);
					} else {
						textPaoTwo.setVisibility(View.GONE);
					}
					if (chatFriendPaoThree == 1 && currentPage != 2) {
						textPaoThree.setVisibility(View.VISIBLE);
					} else {
						textPaoThree.setVisibility(View.GONE);
					}
				}else {
					textPao.setVisibility(View.GONE);
					textPaoTwo.setVisibility(View.GONE);
					textPaoThree.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The parameter shadows the currentPage field, so callers can refresh any page. A page reloads
	 * and scrolls to the top when its badge or refresh flag is 1; page 1 also reloads when
	 * sendBroadCast is true. Otherwise a page reloads only when it is empty and has never been
	 * loaded, meaning its start time is 0 and its finish flag is false.
	 */
	public void refresh(int currentPage, boolean sendBroadCast) {
		try {
			if (currentPage == 0) {
				int chatFriendPaoOne = application.getChatFriendPaoOne();
				int chatFriendRefreshOne = application.getChatFriendRefreshOne();
                MyLog.d("xiangxiang", "chatFriendPaoOne =" + chatFriendPaoOne + "  chatFriendRefreshOne = " + chatFriendRefreshOne);
                ListFriendView listFriendView = (ListFriendView) views.get(0);
				if (chatFriendPaoOne == 1 || chatFriendRefreshOne == 1) {
                    listFriendView.refresh(true);
                    listFriendView.friendListview.setSelection(0);
				}else if (listFriendView.getUser().size() == 0 && !(boolean) PreferencesUtils.getValueByKey(mainActivity.getApplicationContext(),XBFRIENDSLOADFINISH,false)&&(long)PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),XBFRIENDSTARTTIME,(long)0) == 0) {
					listFriendView.refresh(true);
					listFriendView.friendListview.setSelection(0);
				}
			} else if (currentPage == 1) {
				ListFriendView  listFriendView = (ListFriendView) views.get(1);
				int chatFriendPaoTwo = application.getChatFriendPaoTwo();
				int chatFriendRefreshTwo = application.getChatFriendRefreshTwo();
                MyLog.d("xiangxiang", "chatFriendPaoTwo =" + chatFriendPaoTwo + "  chatFriendRefreshTwo = " + chatFriendRefreshTwo + " isAutoRefresh = " + sendBroadCast);
                if (sendBroadCast || chatFriendPaoTwo == 1 || chatFriendRefreshTwo == 1) {
                    listFriendView.refresh(true);
                    listFriendView.friendListview.setSelection(0);
                }else if (listFriendView.getUser().size() == 0 ) {
                    long startTime = (long) PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDSTARTTIME, (long) 0);
                    boolean friendsendFinish = (boolean)PreferencesUtils.getValueByKey(mainActivity.getApplicationContext(),FRIENDSLOADFINISH,false);
                    if (startTime == 0 && !friendsendFinish){
                        listFriendView.refresh(true);
                        listFriendView.friendListview.setSelection(0);
                    }
                }
            } else if (currentPage == 2) {
				ListFriendViewVerity  listFriendView = (ListFriendViewVerity) views.get(2);
				int chatFriendPaoThree = application.getChatFriendPaoThree();
				int chatFriendRefreshThree= application.getChatFriendRefreshThree();
                MyLog.d("xiangxiang", "chatFriendPaoThree =" + chatFriendPaoThree + "  chatFriendRefreshThree = " + chatFriendRefreshThree);
                if (chatFriendPaoThree == 1 || chatFriendRefreshThree == 1) {
                    listFriendView.refresh(true);
                    listFriendView.friendListview.setSelection(0);
                }else if (listFriendView.getUser().size() == 0){
                    long veritystartTime = (long) PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDVERITYSTARTTIME, (long) 0);
                    boolean veritysendFinish = (boolean)PreferencesUtils.getValueByKey(mainActivity.getApplicationContext(),FRIENDSVERIFYLOADFINISH,false);
                    if (veritystartTime == 0 && !veritysendFinish){
                        listFriendView.refresh(true);
                        listFriendView.friendListview.setSelection(0);
                    }
                }
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

    /**
     * Since && binds tighter than ||, isShowFriendView == 1 removes the bean from both pages 0 and
     * 1 whatever its kind. Otherwise isShowSourceTwo == 1 removes kind 0 from page 0 and kind 1
     * from page 1. Example: arguments (0, 0, 1) with a kind 1 bean remove it only from page 1.
     * isShowVerityView == 1 also removes it from page 2 and from the verify table.
     */
    public void removeOtherList(List<OnLineBean> list, int isShowVerityView,int isShowFriendView, int isShowSourceTwo) {
        if (views.size() > 0) {
            for (OnLineBean bean : list) {
                if (isShowVerityView == 1) {
                    ((ListFriendViewVerity) views.get(2)).deleteBean(bean.getUid(), true, false);
                    DBHelperOnlineBean.deleteOnLineBeanVerity(bean.getUid());
                }
                if (isShowFriendView == 1 || isShowSourceTwo == 1 && bean.getKind() == 0) {
                    ((ListFriendView) views.get(0)).deleteBean(bean.getUid(), false);
                }
                if (isShowFriendView == 1 || isShowSourceTwo == 1 && bean.getKind() == 1) {
                    ((ListFriendView) views.get(1)).deleteBean(bean.getUid(), false);
                }


            }
        }
    }

	/**
	 * kind 0 updates page 1 and kind 1 updates page 0. kind 2 stores the time in
	 * FriendsBlackActivity and updates the uid -1 entry of page 1, the same entry
	 * changeLocationByTime looks for with existUser(-1).
	 */
	public void updateAtimeBySendMsgSuccess(long time,OnLineBean bean){
		try {
			MyLog.d("xiangxiang", "发送消息回来更新本地时间 atime =" + time+" uid = "+bean.getUid());
			if (bean.getKind() == 0){
				if (views.size() > 0) {
					ListFriendView listFriendView = (ListFriendView) views.get(1);
					listFriendView.updateChatTime(bean.getUid(), time);
				}
			}else if (bean.getKind() == 1){
				if (views.size() > 0) {
					ListFriendView listFriendView = (ListFriendView) views.get(0);
					listFriendView.updateChatTime(bean.getUid(), time);
				}
			}else if (bean.getKind() == 2){
				FriendsBlackActivity.setFriendBlackChatTime(time);
				ListFriendView  listFriendView = (ListFriendView) views.get(1);
				listFriendView.updateChatTime(-1,time);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * kind 2 is handed to FriendsControl.addFriendBlackTop, and kinds 0 and 1 are repositioned in
	 * the live fragment; other kinds are ignored. A null bean instead sets the refresh flags for
	 * pages 0 and 1, and refreshes the current page only when the friend tab is showing.
	 */
	public static void addFriendTop(OnLineBean newBean) {
		try {
			MyLog.d("xiangxiang", "addFriendTop newBean= " + newBean);
			WriteLogToFile.getInstance().writeFile("addFriendTop newBean = " + newBean, "ChatFriendEvent.txt");
            if (newBean != null) {
                if (newBean.getKind() == 2) {
                    FriendsControl.addFriendBlackTop(newBean);
                } else if (newBean.getKind() == 0 || newBean.getKind() == 1) {
                    MessageFragment fragment = MainActivity.getMessageFragment();
                    if (fragment != null){
                        fragment.changeLocationByTime(newBean);
                    }
                }
            } else {
                MyLog.d("xiangxiang", "refresh 3");
                WriteLogToFile.getInstance().writeFile("refresh 3", "ChatFriendEvent.txt");
                MyApplication.getMyApplication().setChatFriendRefreshTwo(1);
                MyApplication.getMyApplication().setChatFriendRefreshOne(1);
                MessageFragment fragment = MainActivity.getMessageFragment();
                if (fragment != null && MainActivity.isFriendPos()) {
                    fragment.refresh(fragment.currentPage, false);
                }
            }
		}catch (Exception e){
			e.printStackTrace();
		}

	}
    /**
     * Also reached from onEvent type 6. The database is updated first, so it changes even when no
     * fragment exists. Then the bean is placed by kind, the verify page gets
     * updateChatFriendView(uid, 4), and FriendsControl.updateHiddenByAddFSuccess runs last.
     */
    public static void addFriendSuccess(OnLineBean onLineBean) {
		try {
            MyLog.d("xiangxiang", "addFriend onLineBean uid = " + onLineBean.getUid());
            WriteLogToFile.getInstance().writeFile("addFriend onLineBean uid = " + onLineBean.getUid(), "addf.txt");
            DBHelperOnlineBean.insertOrReplace(onLineBean);
            DBHelperOnlineBean.deleteOnLineBeanVerity(onLineBean.getUid());
            MessageFragment fragment = MainActivity.getMessageFragment();
            if (fragment != null) {
                MyLog.d("xiangxiang", "addFriend isShow = " + fragment.isShow + " views.size = " + fragment.views.size());
                WriteLogToFile.getInstance().writeFile("addFriend isShow = " + fragment.isShow + " views.size = " + fragment.views.size(), "addf.txt");
            }
            if (onLineBean.getKind() == 2) {
                FriendsControl.addFriendBlackTop(onLineBean);
            } else if (onLineBean.getKind() == 0 || onLineBean.getKind() == 1) {
                if (fragment != null) {
                    fragment.changeLocationByTime(onLineBean);
                }
            }
			if (fragment!= null && fragment.views.size() > 0) {
				ListFriendViewVerity listFriendViewVerity = (ListFriendViewVerity) fragment.views.get(2);
                listFriendViewVerity.updateChatFriendView(onLineBean.getUid(),4);
            }
			FriendsControl.updateHiddenByAddFSuccess(onLineBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * kind 0 goes to page 1 and kind 1 to page 0. kind 2 goes to an open FriendsBlackActivity;
	 * then, if page 1 is shown and holds the uid -1 entry, a bean newer than both stored black
	 * times records its atime and, when isAddBack allows, the black bean is repositioned in page
	 * 1. Example: localBhtime 100 and blackChatTime 150 with atime 160 proceed, while atime 150
	 * stops.
	 */
	public void changeLocationByTime(OnLineBean newBean){
		try {
			if (views.size() > 0){
				if (newBean.getKind()==0){
					changeLocation(1,newBean);
				}else if (newBean.getKind()==1){
					changeLocation(0,newBean);
				}else if (newBean.getKind()==2){
					BaseActivity friendsBlackActivity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
					if (friendsBlackActivity != null){
						((FriendsBlackActivity)friendsBlackActivity).changeLocationByTime(newBean);
					}
					ListFriendView listFriendView = (ListFriendView) views.get(1);
					if (listFriendView.isShow && listFriendView.existUser(-1)) {
						long localBhtime = FriendsBlackActivity.getFriendBhtime();
						long blackChatTime = FriendsBlackActivity.getFriendBlackChatTime();
                        MyLog.d("xiangxiang","是小黑屋 changeLocationByTime uid = "+newBean.getUid()+" atime = "+newBean.getAtime()+" localBhtime = "+localBhtime+" blackChatTime = "+blackChatTime);
						if (newBean.getAtime() > localBhtime && newBean.getAtime() > blackChatTime) {
                            WriteLogToFile.getInstance().writeFile("changeLocationByTime 生成小黑屋","fblack.txt");
                            FriendsBlackActivity.setFriendBlackChatTime(newBean.getAtime());
							if (FriendsControl.isAddBack(listFriendView)){
								changeLocation(1,FriendsControl.getBlackBean());
							}
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only pages 0 and 1 are handled. A page that is not shown is skipped, and so is an empty page
	 * whose LOADFINISH flag is still false, so the bean is not inserted before that page's first
	 * load.
	 */
	private void changeLocation(int i,OnLineBean newBean) {
		try {
			if (views.size() == 0)
				return;
			ListFriendView listFriendView = null;
            if (i == 0){
                listFriendView = (ListFriendView) views.get(i);
                if (!listFriendView.isShow || (listFriendView.getUser().size() == 0 && !(boolean)PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),XBFRIENDSLOADFINISH,false)))
                    return;
            }else if (i == 1){
                listFriendView = (ListFriendView) views.get(i);
                if (!listFriendView.isShow || (listFriendView.getUser().size() == 0 && !(boolean)PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),FRIENDSLOADFINISH,false)))
                    return;
            }

			// time is the atime of the last entry, or 0 for an empty list. A bean at least that
			// new replaces any old copy and the list is re-sorted. An older bean is appended at
			// the end, unsorted, only when curLvDataState is 3, and otherwise is ignored. Example:
			// last atime 500 with a bean at 700 inserts and sorts; a bean at 300 with another
			// state leaves the list unchanged.
			long time = 0;
			if (listFriendView.getUser().size() > 0) {
				time = listFriendView.getUser().get(listFriendView.getUser().size() - 1).getAtime();
			}
			MyLog.d("xiangxiang","changeLocation net atime = "+newBean.getAtime()+" lastAtime = "+time);
			WriteLogToFile.getInstance().writeFile("  changeLocation net atime = "+newBean.getAtime()+" lastAtime = "+time,"fblack.txt");
			if (newBean.getAtime() >= time) {
				MyLog.d("xiangxiang", "changeLocation uid = " + newBean.getUid());
				// Removing the uid before adding keeps each uid in the list only once.
				listFriendView.deleteBean(newBean.getUid(),false);
				listFriendView.getUser().add(newBean);
				FriendsControl.sortList(listFriendView.getUser());
				FriendsControl.checkTopId(listFriendView.getUser(), i,false);
				listFriendView.friendAdapter.notifyDataSetChanged();
			}else if (listFriendView.curLvDataState == 3) {
                WriteLogToFile.getInstance().writeFile("changeLocation 该对象加到最后的位置 cid = " + newBean.getCid(), "ChatFriendEvent.txt");
                listFriendView.deleteBean(newBean.getUid(),false);
                listFriendView.getUser().add(newBean);
                FriendsControl.checkTopId(listFriendView.getUser(), i,false);
                listFriendView.friendAdapter.notifyDataSetChanged();
            }
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * kind 0 is removed from page 0 and repositioned into page 1. kind 1 is removed from page 1,
	 * repositioned into page 0 and removed from the black list. kind 2 is removed from page 0 and
	 * passed to an open FriendsBlackActivity; if NoBlackToBlack returns true, the black bean is
	 * repositioned in page 1.
	 */
	public void updateAsterisk(OnLineBean newBean) {
		try {
			if (views.size() > 0){
				if (newBean.getKind()==0) {
					((ListFriendView) views.get(0)).deleteBean(newBean.getUid(),true);
					changeLocationByTime(newBean);
				} else if (newBean.getKind()==1){
					((ListFriendView)views.get(1)).deleteBean(newBean.getUid(),true);
					changeLocationByTime(newBean);
					FriendsBlackActivity.deleteBeanAndCheckHaveBlack(newBean.getUid(),true);
				}else if (newBean.getKind()==2){
					((ListFriendView) views.get(0)).deleteBean(newBean.getUid(),true);
					BaseActivity friendsBlackActivity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
					if (friendsBlackActivity != null){
						((FriendsBlackActivity)friendsBlackActivity).changeLocationByTime(newBean);
					}
					if (FriendsControl.NoBlackToBlack(newBean)){
						changeLocation(1,FriendsControl.getBlackBean());
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//改变星标人小黑屋的状态
	public void changeBlackStatus(OnLineBean newBean) {
		// A bean that is not kind 2 is repositioned and removed from the black list. For a kind 2
		// bean, the black bean may first be placed in page 1, the open FriendsBlackActivity then
		// repositions the bean, and finally the bean's uid is deleted from pages 0 and 1.
		BaseActivity friendsBlackActivity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
		FriendsBlackActivity friendsBlackActivity1 = null;
		if (friendsBlackActivity != null) {
			friendsBlackActivity1 = (FriendsBlackActivity)friendsBlackActivity;
		}
		if (newBean.getKind() != 2) {
			changeLocationByTime(newBean);
			FriendsBlackActivity.deleteBeanAndCheckHaveBlack(newBean.getUid(),true);
		} else {
			boolean isChange = FriendsControl.NoBlackToBlack(newBean);
			WriteLogToFile.getInstance().writeFile("  change "+isChange,"fblack.txt");
			if (isChange){
				if (views.size() > 0) {
					if (FriendsControl.isAddBack((ListFriendView) views.get(1)))
						changeLocation(1, FriendsControl.getBlackBean());
				}
			}
			if (friendsBlackActivity1 != null){
				friendsBlackActivity1.changeLocationByTime(newBean);
			}
			if (views.size() > 0) {
				for (int i = 0; i < 2; i++) {
					((ListFriendView) views.get(i)).deleteBean(newBean.getUid(),false);
				}
			}
		}
	}

	/**
	 * Looks up the fragment through MainActivity.getMessageFragment() rather than using this. It
	 * returns what FriendsControl.checkIsModified gives for the black list (kind 2), page 1 (kind
	 * 0) or page 0 (kind 1), otherwise null. The verify page is checked for every kind but does
	 * not affect the return value.
	 */
	public OnLineBean updateBeanCard(OnLineBean newBean){
		MessageFragment fragment = MainActivity.getMessageFragment();
		OnLineBean beanTemp = null;
		if (newBean.getKind() == 2) {
			BaseActivity friendsBlackActivity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
			if (friendsBlackActivity != null) {
				FriendsBlackActivity activity = (FriendsBlackActivity) friendsBlackActivity;
				beanTemp =  FriendsControl.checkIsModified(activity.getUser_2(),newBean);
				if (beanTemp != null) {
					activity.friendAdapter.notifyDataSetChanged();
				}
			}
		}else{
			if (fragment != null && fragment.views.size() > 0) {
				if (newBean.getKind() == 0) {
					ListFriendView listFriendView = (ListFriendView) fragment.views.get(1);
					beanTemp =  FriendsControl.checkIsModified(listFriendView.getUser(),newBean);
					if (beanTemp != null) {
						listFriendView.friendAdapter.notifyDataSetChanged();
					}
				}else if (newBean.getKind() == 1){
					ListFriendView listFriendView = (ListFriendView) fragment.views.get(0);
					beanTemp =  FriendsControl.checkIsModified(listFriendView.getUser(),newBean);
					if (beanTemp != null) {
						listFriendView.friendAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		if (fragment != null && fragment.views.size() > 0) {
			ListFriendViewVerity listFriendViewVerity = (ListFriendViewVerity) fragment.views.get(2);
			if (listFriendViewVerity.checkIsModified(newBean) != 0) {
				listFriendViewVerity.friendAdapter.notifyDataSetChanged();
			}
		}
		return beanTemp;
	}
	/**
	 * Buttons and statistics are updated before currentPage changes, because changeBtnsStatus ends
	 * statistics for the button that was selected. Then badges are set and the page is loaded: a
	 * page not yet shown gets loginView and initLocalData, a shown page gets refresh, and a
	 * logged-out user gets unLoginView.
	 */
	@Override
	public void onPageSelected(final int i) {
		try {
			MyLog.d("xiangxiang", "onPageSelected i = " + i);
			changeBtnsStatus(i);
			currentPage = i;
			showFriendPao();
			View view = views.get(i);
			if (view instanceof ListFriendView) {
				ListFriendView friendView = (ListFriendView) view;
				MyLog.d("xiangxiang", "onPageSelected isShow = " + friendView.isShow);
				WriteLogToFile.getInstance().writeFile("  i = "+i+" isShow = "+friendView.isShow, "asterisk.txt");
				if (User.getInstance().getAutologin()) {

					if (!friendView.isShow) {
						friendView.loginView();
						friendView.initLocalData();
					} else {
						refresh(currentPage,false);
					}
				} else {
					friendView.unLoginView();
				}
			}else if (view instanceof ListFriendViewVerity){
				ListFriendViewVerity friendView = (ListFriendViewVerity) view;
				MyLog.d("xiangxiang", "onPageSelected Verity isShow = " + friendView.isShow);
				if (User.getInstance().getAutologin()) {
					if (!friendView.isShow) {
						friendView.loginView();
                        friendView.initLocalData();
					} else {
						refresh(currentPage,false);
					}
				} else {
					friendView.unLoginView();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	/**
	 * setSelectionTop runs before the page switch, so it compares against the page still shown.
	 * Tapping the current page's button refreshes it in place, while tapping another button only
	 * switches, and the switch's onPageSelected does the loading.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.listfriend_btn:
				setSelectionTop(0);
				viewPager.setCurrentItem(0,false);
				break;
			case R.id.listfriend_btntwo:
				setSelectionTop(1);
				viewPager.setCurrentItem(1,false);
				break;
			case R.id.listfriend__btnthree:
				setSelectionTop(2);
				viewPager.setCurrentItem(2,false);
				break;
			default:
				break;
		}
	}

	/**
	 * Starts statistics for the selected index and ends them only for a button that was selected
	 * before, so each end matches an earlier start.
	 */
	private void changeBtnsStatus(int i) {
		try {
			for (int j = 0; j < btns.size(); j++) {
				View view = btns.get(j);
				if (i == j) {
					onTongJiStart(j);
					view.setSelected(true);
				} else {
					if (view.isSelected()){
						onTongJiEnd(j);
					}
					view.setSelected(false);
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Starts statistics for the current page when no badge is set, or when the current page's own
	 * badge is set. Example: currentPage 0 with only two=1 starts nothing.
	 */
	public void checkTongjiStatus(){
		try{
			int one = application.getChatFriendPaoOne();
			int two = application.getChatFriendPaoTwo();
			int three = application.getChatFriendPaoThree();
			if (getPos() == -1){
				onTongJiStart(currentPage);
			}else if (currentPage == 0 && one == 1){
				onTongJiStart(currentPage);
			}else if (currentPage == 1 && two == 1){
				onTongJiStart(currentPage);
			}else if (currentPage == 2 && three == 1){
				onTongJiStart(currentPage);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The event name is the class's simple name plus the page index, for example
	 * "MessageFragment_2"; it must match the name onTongJiEnd builds for the same page.
	 */
	public void onTongJiStart(int i){
		MyLog.d("xiangxiang", "统计好友列表页面开始 pos = "+i);
		BaseActivity.onEventStart(MessageFragment.class.getSimpleName()+"_"+i);
	}

	public void onTongJiEnd(int i){
		MyLog.d("xiangxiang", "统计好友列表页面结束 pos = "+i);
		BaseActivity.onEventEnd(MessageFragment.class.getSimpleName()+"_"+i);
	}
}

/*
 * Shows the user's black friend list, filling it page by page from the local database and then
 * from the friend-list server request, which also brings incremental updates of newer entries.
 * Database pages arrive through MyHandler into loadLocalDataUpdate and network pages arrive
 * through callBackSuccess; both are staged in temp before updateView merges them into user, the
 * list the adapter shows. Preferences keep cursors across launches: FRIENDBLACKENDTIME holds the
 * newest atime for incremental requests, FRIENDBLACKSTARTTIME the oldest for paging, and
 * FRIENDSBLACKLOADFINISH whether the server has delivered everything. The doNetWork flag
 * serialises loads: it is cleared when a load starts and set again by updateIsNullView and the
 * network callbacks.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.OnlineMemberAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FriendsBlackActivity extends BaseActivity implements NetDateCallBack {
	public LinearLayout llPb;
	private LinearLayout linearLayoutNull;
	TextView nullTextview;
	private MyApplication application;

	FriendsControl friendsControl;

	/**
	 * False until the first updateView; that first call starts a single incremental refresh and
	 * then sets this to true. onloadMore sets it true beforehand so a scroll-triggered load never
	 * starts that refresh.
	 */
	boolean isScroll;
	/**
	 * Last flag passed to updateIsNullView, replayed by the data set observer when the list
	 * becomes empty.
	 */
	int state;
	/**
	 * True while the pending or staged data is an incremental reply to prepend; false for a paging
	 * reply to append.
	 */
	boolean isRefresh;

	boolean isReadLocalBlackFinish;//表示是否已读取完本地数据
	boolean isTouch;//表示是否在触屏

	public static final String FRIENDBLACKNAME = "friendblackname";
	public static final String FRIENDBLACKSTARTTIME = "friendblackstarttime";
	public static final String FRIENDBLACKENDTIME = "friendblackendtime";

	/**
	 * Rapid repeated taps are ignored; NEW_TASK lets a non-activity context start the screen and
	 * CLEAR_TOP clears activities above an existing instance instead of stacking a second one.
	 */
	public static void start(Context context) {
		if (Utils.isFastDoubleClick()) {
			return;
		}

		Intent intent = new Intent(context, FriendsBlackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		View view = LayoutInflater.from(this).inflate(R.layout.base_list_view, null);
		addContentView(view);
		findViewByIds();
	}

	/**
	 * initListView must run before initLocalData, because the load path uses footerView, the
	 * adapter and the user list it binds.
	 */
	private void findViewByIds() {
		setTopLeftViewListener();
		String name = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKNAME, getString(R.string.friend_black_title_default));
		setTopMiddleTitle(name);
		application = MyApplication.getMyApplication();
		friendsControl = new FriendsControl();
		linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
		llPb = (LinearLayout) findViewById(R.id.ll_pb);
		nullTextview = (TextView) findViewById(R.id.null_textview);
		initListView();
		initLocalData(false);
	}

	/**
	 * user backs the adapter directly; temp stages each incoming page and is emptied by updateView
	 * after merging.
	 */
	private List<OnLineBean> user = new ArrayList<OnLineBean>();
	private List<OnLineBean> temp = new ArrayList<OnLineBean>();
	public static final String FRIENDSBLACKLOADFINISH = "friendsBlackLoadFinish";//表示小黑屋全部读取完成，现在是存在本地的
	public static final long BLACKUID = -1L;//小黑屋固定uid为-1

	/**
	 * Returns the live list, not a copy, so deleteBeanAndCheckHaveBlack sees the size after its
	 * own deletion.
	 */
	public List<OnLineBean> getUser_2() {
		return user;
	}

	public static final String FRIENDBLACKCHATTIME = "friendBlackChatTime";

	/**
	 * Holds the newest atime seen; when a page's first entry is newer, the message fragment is
	 * asked to reposition the black entry. A stored 0 makes deleteBeanAndCheckHaveBlack return at
	 * once.
	 */
	public static void setFriendBlackChatTime(long time) {
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKCHATTIME,
				time);
	}

	public static long getFriendBlackChatTime() {
		return PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKCHATTIME, 0L);
	}

	public OnlineMemberAdapter friendAdapter;
	public PullToRefreshListView friendListview;
	XListViewFooter footerView;

	public static final String FRIENDBHTIME = "friendbhtime";

	public static void setFriendBhtime(long time) {
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), FRIENDBHTIME, time);
	}

	public static long getFriendBhtime() {
		return PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBHTIME, 0L);
	}

	private void initListView() {
		footerView = new XListViewFooter(this);
		friendListview = (PullToRefreshListView) findViewById(R.id.listview);
		friendAdapter = new OnlineMemberAdapter(this, user, 2);
		friendListview.setAdapter(friendAdapter);
		// Whenever a change leaves the list empty, the empty view is redrawn with the last stored
		// flag, so deleting the final entry after a network failure brings back the retry view.
		friendAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if (friendAdapter.isEmpty() && user.size() == 0) {
					updateIsNullView(state);
				} else {
					linearLayoutNull.setVisibility(View.GONE);
				}
			}
		});
		friendListview.removeHeaderView();
		friendListview.addFooterView(footerView, null, false);
		friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				boolean scrollEnd = false;
				try {
					// Loads the next page when scrolling stops within ten rows of the end: with 20
					// users, last visible position 11 exceeds 10.
					if (friendListview.getLastVisiblePosition() > (user.size() - 10)) {
						scrollEnd = true;
					}
				} catch (Exception ex) {
				}
				try {
					if (scrollEnd && doNetWork) {
						if (curLvDataState == 1) {
							onloadMore();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// Lists of 1 to 4 items may not scroll, so the first move after a down, with the last user
		// row visible, requests the next page; returning false leaves the event to the list.
		friendListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {

					{
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							isTouch = true;
						} else if (event.getAction() == MotionEvent.ACTION_MOVE && isTouch) {
							// Cleared so only the first move of each gesture can trigger a load.
							isTouch = false;
							boolean scrollEnd = false;
							try {
								if (user.size() > 0 && user.size() <= 4) {
									if (friendListview.getLastVisiblePosition() >= (user.size() - 1)) {
										scrollEnd = true;
									}
								}
							} catch (Exception ex) {
							}
							System.out.println("--------onTouch scrollEnd = "+scrollEnd+"  doNetWork = "+doNetWork
									+" curLvDataState = "+curLvDataState);
							if (scrollEnd && doNetWork) {
								if (curLvDataState == 1) {
									onloadMore();
								}
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		friendListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions from user.size() on belong to the footer and are ignored; the long
				// press is always consumed.
				if (position < user.size() && user.size() != 0)
					friendsControl.OnItemLongClistener(FriendsBlackActivity.this, user.get(position), view, FriendsBlackActivity.this);
				return true;
			}
		});
	}

	/**
	 * 1 while more pages may exist, 3 once the server reported the list complete; it picks the
	 * footer state and whether scrolling loads more.
	 */
	public int curLvDataState = 1;

	//上滑到低部触发查询下页，改变底部为正在加载中
	public void onloadMore() {
		if (Uris.ISDEBUG) {
			MyLog.d("devlog", "小黑屋onloadMore doNetWork= " + doNetWork);
			WriteLogToFile.getInstance().writeFile("小黑屋onloadMore doNetWork= " + doNetWork, "asterisk.txt");
		}

		if (!doNetWork) {
			return;
		}

		footerView.setState(1);
		// The next reply is appended as an older page, and passing true marks this load as
		// scroll-driven.
		isRefresh = false;
		initLocalData(true);
	}

	/**
	 * False while a database or network load is in flight; initLocalData, refresh and onloadMore
	 * return early while it is false.
	 */
	private boolean doNetWork = true;

	/**
	 * isRefr true requests entries newer than FRIENDBLACKENDTIME with add 1; without a stored end
	 * time it falls back to a first full page, with add 0 and isRefresh false so the reply is
	 * appended. isRefr false pages from FRIENDBLACKSTARTTIME. After a first page with atimes 500
	 * down to 300, end is 500 and start is 300.
	 */
	public void refresh(boolean isRefr) {
		try {
			MyLog.d("devlog", " doNetWork = " + doNetWork);
			WriteLogToFile.getInstance().writeFile("doNetWork = " + doNetWork, "listfriendView.txt");
			if (!doNetWork) {
				return;
			}
			if (user.size() == 0) {
				llPb.setVisibility(View.VISIBLE);
			}
			isRefresh = isRefr;
			// Without network no request is sent and doNetWork stays true so a later call can
			// retry; flag 5 shows the retry view only if the list is empty.
			if (!Utils.isNetworkAvailable(FriendsBlackActivity.this)) {
				footerView.setState(4);
				updateIsNullView(5);
				MyToast.makeText(FriendsBlackActivity.this, getResources().getString(R.string.netstate_notavaible)).show();
				return;
			}
			// Set back to true by the callbacks; the catch also resets it so a failed send cannot
			// block loading for good.
			doNetWork = false;

			int add = 0;
			long atime = 0L;
			if (isRefr) {
				atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKENDTIME, 0L);

				if (atime == 0) {
					isRefresh = false;
				} else {
					add = 1;
				}
				MyLog.d("devlog", "请求好友增量更新的接口 add = " + add);
			} else {
				atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKSTARTTIME, 0L);
				MyLog.d("devlog", "请求好友全量翻页的接口");
			}

			MyLog.d("devlog", "atime = " + atime + "  add = " + add);
			WriteLogToFile.getInstance().writeFile("atime = " + atime + "  add = " + add, "fblack.txt");
			RequestMethod.getInstance().getMyFriends(this, this, 2, add, atime);
		} catch (Exception e) {
			e.printStackTrace();
			doNetWork = true;
		}
	}

	/**
	 * Handles one page read from the database and decides whether to continue from the server.
	 */
	private void loadLocalDataUpdate(List<OnLineBean> list) {
		try {
			temp.addAll(list);
			// Only the first page, read while user is still empty, can hold the newest entry, so
			// it alone may update the chat time.
			if (user.size() == 0 && temp.size() > 0) {
				long atime = temp.get(0).getAtime();
				if (atime > getFriendBlackChatTime()) {
					setFriendBlackChatTime(atime);
					MessageFragment messageFragment = MainActivity.getMessageFragment();
					if (messageFragment != null && messageFragment.isShow) {
						messageFragment.changeLocationByTime(FriendsControl.getBlackBean());
					}

				}
			}
			boolean isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDSBLACKLOADFINISH, false);
			if (isFinish) {//聊天小黑屋读取完成!
				MyLog.d("devlog", "聊友小黑屋已经全部加载完成，从本地获取数量= " + temp.size());
				//已经全部读取完了，就隐藏动画加载框，查看最后一个item
				if (temp.size() < MessageFragment.getPageSize()) {
					curLvDataState = 3;
					isReadLocalBlackFinish = true;
				} else {
					curLvDataState = 1;
					isReadLocalBlackFinish = false;
				}
				updateView(false, 0);
			} else {//聊天小黑屋还未全部读取完成
				curLvDataState = 1;
				int tempSize = temp.size();
				MyLog.d("devlog", "聊友小黑屋还未全部加载完成，本地还有数据，从本地获取数量 " + temp.size() + "  user.size() = " + user.size());
				if (tempSize > 0) {
					// updateView runs before refresh(false) because, through updateIsNullView, it
					// sets doNetWork back to true; otherwise refresh would return at its busy
					// check.
					updateView(false, 0);
					//如果从本地读取的数量小于分页定义的数量，那么直接改变state，把刷新查询标记置为可查询
					if (tempSize < MessageFragment.getPageSize()) {
						isReadLocalBlackFinish = true;
						footerView.setState(1);
						refresh(false);
					} else {
						isReadLocalBlackFinish = false;
					}

				} else {
					// With no rows updateView is not called, so doNetWork is set true here before
					// the server is asked for the next page.
					isReadLocalBlackFinish = true;
					doNetWork = true;
					refresh(false);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * istrue marks a scroll-driven call; the method chooses where the next page comes from.
	 */
	private void initLocalData(boolean istrue) {
		try {

			isScroll = istrue;
			MyLog.d("devlog", "initLocalData doNetWork= " + doNetWork);
			if (!doNetWork) {
				return;
			}
			long atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKENDTIME, 0L);
			if (Uris.ISDEBUG) {
				MyLog.d("devlog", "friendblackendtime = " + atime + " isReadLocalBlackFinish = " + isReadLocalBlackFinish);
				WriteLogToFile.getInstance().writeFile("friendendtime = " + atime + " isReadLocalBlackFinish = " + isReadLocalBlackFinish, "fblack.txt");
			}
			boolean isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDSBLACKLOADFINISH, false);
			MyLog.d("devlog", " black friend isFinish = " + isFinish);
			// No finish flag and no end time means nothing was ever fetched, so the first full
			// page comes from the server.
			if (!isFinish && atime == 0) {
				refresh(false);
				return;
			}
			if (isFinish) {
				// Once the server is complete everything is local, so pages are read from the
				// database at offset user.size() and posted to handler with code 110.
				doNetWork = false;
				DBHelperOnlineBean.loadFriendsLimit(1, user.size(),
						MessageFragment.getPageSize(), handler, 110);
			} else {
				curLvDataState = 1;
				// Before that, database pages are read until one comes back short, then paging
				// moves to the server.
				if (isReadLocalBlackFinish) {
					refresh(false);
				} else {
					doNetWork = false;
					DBHelperOnlineBean.loadFriendsLimit(1, user.size(),
							MessageFragment.getPageSize(), handler, 110);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly so a queued database result cannot keep a destroyed activity
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<FriendsBlackActivity> activityRef;

		MyHandler(FriendsBlackActivity activity) {
			activityRef = new WeakReference<FriendsBlackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				FriendsBlackActivity activity = activityRef.get();
				if (activity == null) {
					WriteLogToFile.getInstance().writeFile("activity==null", "fblack.txt");
				} else {
					List<OnLineBean> list = (List<OnLineBean>) msg.obj;
					// A null list still reaches updateView, which hides the progress bar and
					// clears the busy state.
					if (list == null) {
						activity.updateView(false, 0);
						return;
					}
					if (msg.what == 110) {
						activity.loadLocalDataUpdate(list);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据刷新更新页面
	 *
	 * @param isRefresh
	 */
	private synchronized void updateView(boolean isRefresh, int isremove) {
		// The parameter isRefresh is true for network replies and false for database pages; the
		// field this.isRefresh separates incremental replies from paging ones. isremove is not
		// read.
		try {
			// For network replies that are incremental or fill an empty list, the application
			// refresh flag is reset to 0, temp is handed to the message fragment, and a newer
			// first atime moves the black entry by time.
			if (isRefresh && (this.isRefresh || user.size() == 0)) {
				application.setChatFriendBlackRefresh(0);
				MessageFragment messageFragment = MainActivity.getMessageFragment();
				if (messageFragment != null && messageFragment.isShow) {
					messageFragment.removeOtherList(temp, 1, 1, 0);
				}
				if (temp.size() > 0) {
					long atime = temp.get(0).getAtime();
					if (atime > getFriendBlackChatTime()) {
						setFriendBlackChatTime(atime);
						if (messageFragment != null && messageFragment.isShow) {
							messageFragment.changeLocationByTime(FriendsControl.getBlackBean());
						}
					}

				}
			}
			llPb.setVisibility(View.GONE);
			for (OnLineBean item : temp) {
				ImageTools.displayImagePreload(ImageTools.getSizePath(item.getFace()));
			}
			//去重
			for (Iterator<OnLineBean> iterator = user.iterator(); iterator.hasNext(); ) {
				OnLineBean obj = iterator.next();
				for (OnLineBean item : temp) {
					if (obj.getUid() == item.getUid()) {
						iterator.remove();
						MyLog.d("devlog", "小黑屋isRefresh = " + this.isRefresh + " 去重 = " + item.getUid());
					}
				}
			}

			// Incremental network replies are newest first: their first atime becomes the end
			// cursor and the entries are prepended.
			if (this.isRefresh) {
				if (isRefresh && temp.size() > 0) {
					long atime = temp.get(0).getAtime();
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
							FRIENDBLACKENDTIME, atime);
					MyLog.d("devlog", "小黑屋增量回来 fristTime = " + atime);
				}
				if (isRefresh) {
					user.addAll(0, temp);
				} else {
					user.addAll(temp);
				}
			} else {
				long atime = 0l;
				// For a network page the last atime becomes the start cursor for the next page,
				// and a first load into an empty list also seeds the end cursor: atimes 500, 400,
				// 300 give start 300 and end 500.
				if (isRefresh && temp.size() > 0) {
					atime = temp.get(temp.size() - 1).getAtime();
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
							FRIENDBLACKSTARTTIME, atime);
					if (user.size() == 0 && PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKENDTIME, 0L) == 0)
						PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), FRIENDBLACKENDTIME, temp.get(0).getAtime());
					MyLog.d("devlog", "小黑屋全量回来 lasttime = " + atime);
				}
				user.addAll(temp);
			}
			temp.clear();
			friendAdapter.notifyDataSetChanged();
			if (curLvDataState == 3) {
				footerView.setState(3);
				// A complete but empty list after a network reply calls
				// FriendsControl.deleteBlackItem(false).
				if (user.size() == 0 && isRefresh) {
					FriendsControl.deleteBlackItem(false);
				}
			} else if (curLvDataState == 1) {
				footerView.setState(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also sets doNetWork back to true, ending the load.
		updateIsNullView(4);
		MyLog.d("devlog", "chatFriendBlackRefresh = " + application.getChatFriendBlackRefresh());
		// Only the first database page starts an incremental refresh, to pick up entries newer
		// than the stored end time; network replies never start it.
		if (!isScroll) {
			isScroll = true;
			if (!isRefresh) {
				refresh(true);
			}
		}
		// A short first local page asks for the next full page while that refresh is still
		// running, so the request is dropped; once its reply leaves the list short of a page, the
		// full page is requested here.
		if (isRefresh && this.isRefresh && isReadLocalBlackFinish && curLvDataState == 1 && user.size() < MessageFragment.getPageSize()) {
			refresh(false);
		}
	}

	// 是有数据 没有数据 没有网络数据
	private void updateIsNullView(int flag) {
		// Stored for the data set observer; every call also ends the busy state and hides the
		// progress bar.
		this.state = flag;
		try {
			doNetWork = true;
			if (curLvDataState == 1) {
				footerView.setState(4);
			} else if (curLvDataState == 3) {
				footerView.setState(3);
			}
			llPb.setVisibility(View.GONE);

			if (user.size() == 0) {
				// Flag 5 is passed on network or server failure and shows the retry view only when
				// nothing is listed.
				if (flag == 5) {
					linearLayoutNull.setVisibility(View.VISIBLE);
					nullTextview.setVisibility(View.VISIBLE);
					nullTextview.setText(getString(R.string.net_not));
					linearLayoutNull.setFocusable(true);
					// A tap retries with an incremental refresh if the network is back, otherwise
					// it only shows a toast.
					linearLayoutNull.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (Utils.isNetworkAvailable(FriendsBlackActivity.this)) {
								llPb.setVisibility(View.VISIBLE);
								linearLayoutNull.setVisibility(View.GONE);
								refresh(true);
							} else {
								MyToast.makeText(FriendsBlackActivity.this,
										R.string.netstate_notavaible).show();
							}
						}
					});
				} else {
					linearLayoutNull.setVisibility(View.GONE);
				}
			} else {
				linearLayoutNull.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收到新的小黑屋对象时按时间调整其在列表中的位置
	 *
	 * @param newBean
	 */

	public void addFriendTop(OnLineBean newBean) {
		try {
			MyLog.d("devlog", "小黑屋 addFriendTop newBean= " + newBean);
			WriteLogToFile.getInstance().writeFile("小黑屋 addFriendTop newBean = " + newBean, "fblack.txt");
			changeLocationByTime(newBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据时间置顶小黑屋
	public void changeLocationByTime(OnLineBean newBean) {
		// lastAtime is the atime of the last, oldest, shown entry, or 0 for an empty list so any
		// entry is accepted.
		long lastAtime = 0;
		try {
			if (user.size() > 0) {
				lastAtime = user.get(user.size() - 1).getAtime();
			}
			MyLog.d("devlog", "black changeLocationByTime atime = " + newBean.getAtime() + " lastAtime = " + lastAtime);
			WriteLogToFile.getInstance().writeFile("black changeLocationByTime 检测到新的聊天记录，uid =" + newBean.getUid() + "  net atime = " + newBean.getAtime() + " lastAtime = " + lastAtime, "fblack.txt");
			// With shown atimes 900, 700, 500, an entry at 600 replaces its old copy and the list
			// is resorted.
			if (newBean.getAtime() >= lastAtime) {
				MyLog.d("devlog", "black changeLocationByTime uid = " + newBean.getUid());
				deleteBean(newBean.getUid(), false);
				user.add(newBean);
				FriendsControl.sortList(user);
				friendAdapter.notifyDataSetChanged();
			} else {
				// An entry older than everything shown is appended only when the list is complete;
				// otherwise a later page will bring it.
				if (curLvDataState == 3) {
					WriteLogToFile.getInstance().writeFile("black changeLocationByTime 该对象加到最后的位置 uid = " + newBean.getUid(), "fblack.txt");
					deleteBean(newBean.getUid(), false);
					user.add(newBean);
					friendAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当删除小黑屋的item的时候回来检测一下，小黑屋是不是为空。为空的话自动判断是否插入
	 */
	public void isLoadMore(boolean isload) {
		// Groups as (isload and fewer than 6) or empty, so an empty list always schedules the
		// check after one second.
		if (isload && user.size() < 6 || user.size() == 0) {
			friendListview.postDelayed(new Runnable() {
				@Override
				public void run() {
					boolean isFinish = PreferencesUtils.getValueByKey(FriendsBlackActivity.this, FRIENDSBLACKLOADFINISH, false);
					// With server and database both exhausted, only an empty list with the
					// application refresh flag at 1 refreshes incrementally; otherwise the next
					// page is loaded.
					if (isFinish && isReadLocalBlackFinish) {
						int chatFriendBlackRefresh = MyApplication.getMyApplication().getChatFriendBlackRefresh();
						if (isload && user.size() == 0 && chatFriendBlackRefresh == 1) {
							refresh(true);
						}
					} else {
						WriteLogToFile.getInstance().writeFile(" deleteBean onloadMore ", "fblack.txt");
						onloadMore();
					}
				}
			}, 1000);
		}

	}

	/**
	 * Removes the first entry with this uid; isLoadMore runs whenever the list was non-empty
	 * beforehand, even if the uid was absent.
	 */
	public void deleteBean(long uid, boolean isload) {
		try {
			if (user != null && friendAdapter != null && user.size() > 0) {
				for (Iterator<OnLineBean> iterator = user.iterator(); iterator
						.hasNext(); ) {
					OnLineBean obj = iterator.next();
					if (obj.getUid() == uid) {
						iterator.remove();
						friendAdapter.notifyDataSetChanged();
						break;
					}
				}
				isLoadMore(isload);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除对象的时候检测一下当前有没有小黑屋数据了，没有的话调用checkHaveBlack检查
	 *
	 * @param uid
	 * @param isload
	 */
	public static void deleteBeanAndCheckHaveBlack(long uid, boolean isload) {
		// A stored chat time of 0 means no black entry is recorded, so there is nothing to delete
		// or check.
		long blackChatTime = getFriendBlackChatTime();
		WriteLogToFile.getInstance().writeFile(" deleteBeanAndCheckHaveBlack blackChatTime " + blackChatTime, "fblack.txt");
		if (blackChatTime == 0) {
			return;
		} else {
			boolean ischeck = true;
			BaseActivity activityFromStack = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
			if (activityFromStack != null) {
				FriendsBlackActivity friendsBlackActivity = (FriendsBlackActivity) activityFromStack;
				friendsBlackActivity.deleteBean(uid, isload);
				ischeck = friendsBlackActivity.getUser_2().size() > 0 ? false : true;
				WriteLogToFile.getInstance().writeFile(" deleteBeanAndCheckHaveBlack ischeck " + ischeck, "fblack.txt");

			}
			// Also true when no FriendsBlackActivity is on the stack, so
			// FriendsControl.checkHaveBlack runs then too.
			if (ischeck) {
				FriendsControl.checkHaveBlack();
			}
		}
	}

	@Override
	public void callBackSuccess(String url, JSONObject info, Map<String, String> headers, boolean showDefaultPayView, BaseBean baseBean, Object... args) {
		super.callBackSuccess(url, info, headers, showDefaultPayView, baseBean, args);
		if (url.contains(Uris.ACTION_FRIENDLIST)) {
			try {
				doNetWork = true;
				// Any friend-list reply ends the busy state before the error code is checked.
				if (baseBean.getErrcode() == 0) {
					int remove = 0;
					if (isRefresh && info.containsKey("isremove")) {
						remove = info.getIntValue("isremove");
						MyLog.d("devlog", "isremove = " + remove);
						// isremove 1 on an incremental reply drops the local black data and the
						// list, then treats the reply as a fresh paging page.
						if (1 == remove) {
							StaticMethodUtils.removeFriendBlackData();
							isReadLocalBlackFinish = false;
							user.clear();
							friendAdapter.notifyDataSetChanged();
							curLvDataState = 1;
							isRefresh = false;
						}
					} else {
						MyLog.d("devlog", "isremove = 0");
					}
					int isload = -1;//isload=0说明全部加载完小黑屋,//isload=1说明可能还有
					if (info.containsKey("isdown")) {
						isload = info.getIntValue("isdown");
					}
					MyLog.d("devlog", "小黑屋isdown = " + isload);
					temp.clear();
					JSONArray jsonArray = JSON.parseArray(info.getString("list"));
					List<OnLineBean> list = JSON.parseArray(jsonArray.toString(),
							OnLineBean.class);
					MyLog.d("devlog", "请求小黑屋数据返回的大小 list.size = " + list.size());
					// isdown 0 ends the list only for paging replies and sets the finish flag; a
					// missing key (-1) leaves the state unchanged.
					if (isload == 0) {
						if (!isRefresh) {
							WriteLogToFile.getInstance().writeFile("好友已加载完成list.size() = " + list.size(), "fblack.txt");
							curLvDataState = 3;
							PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
									FRIENDSBLACKLOADFINISH, true);
						}
					} else if (isload != -1) {
						curLvDataState = 1;
					}
					String endtime = headers.get("endtime");
					// An endtime header of "0" marks a first full load: stale entries are cleared
					// and database paging is skipped afterwards.
					if ("0".equals(endtime)) {
						MyLog.d("devlog", "小黑屋endtime=0走第一次全量，清除user集合数据 size = " + user.size());
						if (user.size() > 0) {
							user.clear();
						}
						isReadLocalBlackFinish = true;

					}

					if (list.size() > 0) {
						// Saved locally so later launches can page from the database.
						DBHelperOnlineBean.insertOrReplaceInTx(list);
					}
					temp.addAll(list);
					updateView(true, remove);
				} else {
					// A non-zero error code shows the retry view for an empty list.
					updateIsNullView(5);
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateIsNullView(5);
				MyToast.makeText(FriendsBlackActivity.this,
						getResources().getString(R.string.timeout)).show();
			}

		}
	}

	@Override
	public void callBackFailed(String url, Exception ex, Map<String, String> headers, boolean showDefaultPayView, Object... args) {
		super.callBackFailed(url, ex, headers, showDefaultPayView, args);
		// The busy state is ended for every URL, though only friend-list failures show the retry
		// view.
		doNetWork = true;
		if (url.contains(Uris.ACTION_FRIENDLIST)) {
			updateIsNullView(5);
		}
	}

	@Override
	public void callBackMiddle(String url, JSONObject info, int what, Map<String, String> headers, boolean showDefaultPayView, Object... args) {
		super.callBackMiddle(url, info, what, headers, showDefaultPayView, args);
		// Ends the busy state so later loads are not blocked.
		doNetWork = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued database pages so none is handled after the screen closes.
		handler.removeMessages(110);
	}

}

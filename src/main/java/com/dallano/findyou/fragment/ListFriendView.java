/*
 * Shows one pageable friend list, either starred friends (whichView 0) or ordinary friends
 * (whichView 1), read from the local database first and then from the server's friend-list
 * request. init must run before anything else, because it wires up the list view, adapter, footer
 * and empty-state views. Local pages come back through MyHandler (what 111 or 112) and pass
 * through the *Update methods. Server pages come back through callBackSuccess, which stores paging
 * times and completion flags in preferences. Both paths stage rows in temp and merge them into
 * user through updateView. The doNetWork flag blocks new loads while one is running, and
 * curLvDataState (1 more pages, 3 all loaded) decides whether scrolling loads more.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.OnlineMemberAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.FriendsBlackActivity;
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

/**
 * 在线好友、星标好友 在线页面 公用
 */
public class ListFriendView extends LinearLayout implements NetDateCallBack {
	/**
	 * Taken from messageFragment in init; serves as the Android context and receives forwarded
	 * network callbacks.
	 */
	private BaseActivity baseActivity;
	private MyApplication application;
	FriendsControl friendsControl;

	public PullToRefreshListView friendListview;
	public OnlineMemberAdapter friendAdapter;
	/**
	 * Rows on screen. It is handed to the adapter at construction and afterwards only changed in
	 * place, never reassigned, so every change must be followed by notifyDataSetChanged.
	 */
	private List<OnLineBean> user = new ArrayList<OnLineBean>();
	/**
	 * Staging buffer for an incoming page from the database or the server. updateView deduplicates
	 * it against user, merges it and clears it.
	 */
	private List<OnLineBean> temp = new ArrayList<OnLineBean>();

	/**
	 * 0 selects the xb-prefixed preference keys, loadXBLimit and handler code 111. 1 selects the
	 * friend keys, loadFriendsLimit and code 112. Any other value loads nothing.
	 */
	public int whichView;

	/**
	 * Busy flag where true means idle. Each load sets it false before starting a database or
	 * server request. updateIsNullView, the network callbacks and refresh's exception path set it
	 * true again. While it is false, initLocalData, onloadMore, refresh and both local loaders
	 * return at once.
	 */
	private boolean doNetWork = true;

	private LinearLayout linearLayoutNull;
	ImageView nullImageview;
	TextView nullTextview;
	MessageFragment messageFragment;
	/**
	 * True once the local database has no further page for this list, so the next load for that
	 * list goes to the server instead.
	 */
	public boolean isReadLocalXBFinish;
	boolean isReadLocalFriendFinish;
	/**
	 * True for an incremental request from the stored end time (add 1), false for a paging
	 * request. It decides whether a server page is prepended to or appended after user.
	 */
	boolean isRefresh;
	/**
	 * 1 means more rows may follow and 3 means everything is loaded. The scroll and touch
	 * listeners only call onloadMore while it is 1.
	 */
	public int curLvDataState = 1;
	XListViewFooter footerView;
	/**
	 * False only for the load started by initLocalData. updateView uses this to trigger
	 * messageFragment.refresh once after the first local page, then sets it true.
	 */
	boolean isScroll;
	public boolean isShow;// 数据是否已显示
	public LinearLayout llPb;
	/**
	 * Set on ACTION_DOWN and cleared on the first ACTION_MOVE after it, so the short-list end
	 * check runs once per gesture.
	 */
	boolean isTouch;

	/**
	 * Preference keys that parseShareObject writes from the server's frishare object.
	 */
	public static final String ISOPTENFRIENDSHARE = "isoptenfriendshare";
	public static final String OPTENFRIENDSHAREVALIDITY = "isoptenfriendsharevalidity";
	public static final String OPTENFRIENDSHARETIME = "isoptenfriendsharetime";
	public static final String OPTENFRIENDSHARECONTENT = "optenfriendsharecontent";

	public ListFriendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListFriendView(Context context) {
		super(context);
	}

	public void setDoNetWork(boolean doNetWork) {
		this.doNetWork = doNetWork;
	}

	public List<OnLineBean> getUser() {
		return user;
	}

	/**
	 * Must be called once before any load. The fragment supplies the host activity and the pb_btn
	 * views that refresh and updateIsNullView toggle.
	 */
	public void init(int which, MessageFragment messageFragment) {
		this.whichView = which;
		this.messageFragment = messageFragment;
		baseActivity = messageFragment.getMainActivity();
		application = MyApplication.getMyApplication();
		friendsControl = new FriendsControl();
		findViewByIds();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	private void findViewByIds() {
		initListView();
		linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
		llPb = (LinearLayout) findViewById(R.id.ll_pb);
		nullImageview = (ImageView) findViewById(R.id.null_imageview);
		nullTextview = (TextView) findViewById(R.id.null_textview);
	}

	private void initListView() {
		footerView = new XListViewFooter(baseActivity);
		friendListview = (PullToRefreshListView) findViewById(R.id.listview);
		friendAdapter = new OnlineMemberAdapter(baseActivity, user, whichView);
		friendListview.setAdapter(friendAdapter);
		// Runs on every adapter change. When the list is empty it replays the last empty-view
		// state kept in the field state. Otherwise it hides the empty view, and for the starred
		// list it refreshes the footer's count text.
		friendAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				MyLog.d("xiaoming", "registerDataSetObserver size = "
						+ user.size());
				if (friendAdapter.isEmpty() || user.size() == 0) {
					updateIsNullView(state);
				} else {
					linearLayoutNull.setVisibility(View.GONE);
					if (whichView == 0) {
						footerView.setFinishFullText(whichView, user.size());
					}
				}
			}
		});
		friendListview.removeHeaderView();
		// 添加底部loading视图
		friendListview.addFooterView(footerView, null, false);
		friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				friendListview.onScrollStateChanged(arg0, arg1);
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// getCount includes the footer, so with 30 rows the load is triggered once the
					// last visible position exceeds 20. Any exception counts as not at the end.
					if (friendListview.getLastVisiblePosition() > (friendListview
							.getCount() - 10)) {
						scrollEnd = true;
					} else {
						scrollEnd = false;
					}
				} catch (Exception e) {
					scrollEnd = false;
				}

				try {
					// Loads more only when idle and not all loaded. onloadMore repeats the
					// doNetWork check itself.
					if (scrollEnd && doNetWork
							&& curLvDataState == 1) {
						// 当前pull刷新控件的状态
						onloadMore();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				friendListview.onScroll(arg0, arg1, arg2, arg3);
			}
		});
		// Covers lists of one to four friends, where a drag may not produce a scroll-end. It fires
		// when the footer, position getCount()-1, is visible. It returns false so the list still
		// handles the touch itself.
		friendListview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				try {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						isTouch = true;
					} else if (event.getAction() == MotionEvent.ACTION_MOVE
							&& isTouch) {
						isTouch = false;
						// 判断是否滚动到底部
						boolean scrollEnd = false;
						try {
							if (user.size() > 0 && user.size() <= 4) {
								if (friendListview.getLastVisiblePosition() == (friendListview
										.getCount() - 1)) {
									scrollEnd = true;
								} else {
									scrollEnd = false;
								}
							}
						} catch (Exception e) {
							scrollEnd = false;
						}
						System.out.println("--------onTouch scrollEnd = "
								+ scrollEnd + "  doNetWork = " + doNetWork
								+ " curLvDataState = " + curLvDataState);
						if (scrollEnd && doNetWork
								&& curLvDataState == 1) {
							// 当前pull刷新控件的状态
							onloadMore();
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
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions at or beyond user.size(), such as the footer, are ignored. Returning
				// true always consumes the long click.
				if (arg2 < user.size()) {
					if (user.size() == 0) {
						return true;
					}
					friendsControl.OnItemLongClistener(baseActivity,
							user.get(arg2), arg1, ListFriendView.this);
				}
				return true;
			}
		});
	}

	/**
	 * First load for the visible list. The local-finish flag is reset only while nothing has been
	 * shown yet (isShow false), so a later call continues where reading stopped. The load runs
	 * with isScroll false, which lets updateView trigger the fragment's refresh afterwards.
	 */
	public void initLocalData() {

		if (Uris.ISDEBUG) {
			MyLog.d("xiaoming", "initLocalData doNetWork= " + doNetWork);
			WriteLogToFile.getInstance().writeFile(
					"initLocalData doNetWork= " + doNetWork, "asterisk.txt");
		}

		if (!doNetWork) {
			return;
		}
		if (whichView == 0 && !isShow) {
			isReadLocalXBFinish = false;
		} else if (whichView == 1 && !isShow) {
			isReadLocalFriendFinish = false;
		}
		isRefresh = false;
		if (whichView == 0) {
			loadLocalXbData(false);
		} else if (1 == whichView) {
			loadLocalData(false);
		}
	}

	/**
	 * 加载更多
	 */
	public void onloadMore() {

		if (Uris.ISDEBUG) {
			MyLog.d("xiaoming", "onloadMore doNetWork= " + doNetWork);
			WriteLogToFile.getInstance().writeFile(
					"onloadMore doNetWork= " + doNetWork, "asterisk.txt");
		}

		if (!doNetWork) {
			return;
		}
		footerView.setState(1);
		isRefresh = false;
		if (whichView == 0) {
			loadLocalXbData(true);
		} else if (1 == whichView) {
			loadLocalData(true);
		}
	}

	/**
	 * Sends a server request for this list. With isRefresh true it asks for rows newer than the
	 * stored end time (add 1). If no end time is stored (0), it falls back to a plain request with
	 * add 0 and atime 0. With isRefresh false it pages on from the stored start time. doNetWork
	 * goes false before the request, and the callbacks set it back.
	 */
	public void refresh(boolean isRefresh) {

		try {
			MyLog.d("xiaoming", "whichView = " + whichView
					+ " doNetWork = " + doNetWork);
			WriteLogToFile.getInstance().writeFile(
					"whichView = " + whichView + "doNetWork = " + doNetWork,
					"listfriendView.txt");
			if (!doNetWork) {
				return;
			}
			// An empty list shows the full spinner. On a pull refresh of a non-empty list, the
			// fragment's per-list button is shown instead, but only when the application's
			// matching Pao value is 1.
			if (user.size() == 0) {
				llPb.setVisibility(View.VISIBLE);
			} else {
				if (isRefresh) {
					int one = application.getChatFriendPaoOne();
					int two = application.getChatFriendPaoTwo();
					if (one == 1 && whichView == 0) {
						messageFragment.pb_btn.setVisibility(View.VISIBLE);
					} else if (two == 1 && whichView == 1) {
						messageFragment.pb_btntwo.setVisibility(View.VISIBLE);
					}
				}
			}
			this.isRefresh = isRefresh;
			// Offline: footer state 4 and empty-view state 5. The toast is skipped when
			// isChatFriendRefresh holds.
			if (!Utils.isNetworkAvailable(baseActivity)) {
				footerView.setState(4);
				updateIsNullView(5);
				if (!isChatFriendRefresh()) {
					MyToast.makeText(
							baseActivity,
							baseActivity.getResources().getString(
									R.string.netstate_notavaible)).show();
				}
				return;
			}
			doNetWork = false;
			long atime = 0;
			int add = 0;
			if (whichView == 0) {
				if (isRefresh) {
					atime = PreferencesUtils
							.getValueByKey(MyApplication.getMyApplication()
									.getApplicationContext(),
									"xbfriendendtime", 0L);
					// Example: a pull refresh on a starred list whose xbfriendendtime is still 0
					// sends add 0, atime 0 and leaves isRefresh false, so the reply is handled as
					// a paging result.
					if (atime == 0) {
						this.isRefresh = false;
					} else {
						add = 1;
					}
					MyLog.d("xiaoming", "请求星标增量更新的接口 add = " + add);
				} else {
					atime = PreferencesUtils
							.getValueByKey(MyApplication.getMyApplication()
									.getApplicationContext(),
									"xbfriendstarttime", 0L);
					MyLog.d("xiaoming", "请求星标全量翻页的接口");
				}
				RequestMethod.getInstance().getMyFriends(baseActivity, this,
						whichView, add, atime);
			} else {
				if (isRefresh) {
					atime = PreferencesUtils
							.getValueByKey(MyApplication.getMyApplication()
									.getApplicationContext(),
									"friendendtime", 0L);
					if (atime == 0) {
						this.isRefresh = false;
					} else {
						add = 1;
					}
					MyLog.d("xiaoming", "请求好友增量更新的接口 add = " + add);
				} else {
					atime = PreferencesUtils
							.getValueByKey(MyApplication.getMyApplication()
									.getApplicationContext(),
									"friendstarttime", 0L);
					MyLog.d("xiaoming", "请求好友全量翻页的接口");
				}
				MyLog.d("xiaoming", "atime = " + atime + "  add = " + add);
				WriteLogToFile.getInstance().writeFile(
						"atime = " + atime + "  add = " + add,
						"listfriendView.txt");
				RequestMethod.getInstance().getMyFriends(baseActivity, this,
						whichView, add, atime);
			}
			MyLog.d("xiaoming", " whichView = " + whichView + "  atime = "
					+ atime);
		} catch (Exception e) {
			e.printStackTrace();
			doNetWork = true;
		}
	}

	/**
	 * True only for an incremental refresh where this list's Pao value is 0 and its refresh flag
	 * is 1. In that case the offline toast is suppressed and callBackFailed passes isClean as
	 * false.
	 */
	public boolean isChatFriendRefresh() {
		return (whichView == 0 && isRefresh
				&& application.getChatFriendPaoOne() == 0 && application
				.getChatFriendRefreshOne() == 1)
				|| (whichView == 1 && isRefresh
						&& application.getChatFriendPaoTwo() == 0 && application
						.getChatFriendRefreshTwo() == 1);
	}

	/**
	 * Handles a local page of ordinary friends. If friendsLoadFinish says the server has delivered
	 * every page, a page shorter than getPageSize means the database is exhausted (state 3).
	 * Otherwise more is read on the next scroll. If the server is not finished, an empty page goes
	 * straight to the server, a short page is shown and then followed by a server paging request,
	 * and a full page is shown and waits for the next scroll. Example with page size 20: 7 rows
	 * are shown, then refresh(false) runs.
	 */
	private void loadLocalDataUpdate(List<OnLineBean> userLoad) {
		try {

			temp.addAll(userLoad);

			boolean isFinish = PreferencesUtils.getValueByKey(
					MyApplication.getMyApplication().getApplicationContext(),
					"friendsLoadFinish", false);
			MyLog.d("xiaoming", " friend isFinish = " + isFinish);
			if (isFinish) {
				// 聊友已经全部加载完成，本地获取
				MyLog.d("xiaoming", "聊友已经全部加载完成，从本地获取数量= " + temp.size());
				if (temp.size() < MessageFragment.getPageSize()) {
					// 聊友已全部从本地获取完成
					curLvDataState = 3;
					isReadLocalFriendFinish = true;
				} else {
					curLvDataState = 1;
					isReadLocalFriendFinish = false;
				}
				updateView(false, 0);
			} else {
				curLvDataState = 1;
				int size = temp.size();
				MyLog.d("xiaoming", "聊友还未全部加载完成，本地还有数据，从本地获取数量 "
						+ temp.size() + "  user.size() = " + user.size());
				if (size <= 0) {
					isReadLocalFriendFinish = true;
					// loadLocalData left the busy flag false, so it must be reset here or refresh
					// would return at once.
					doNetWork = true;
					refresh(false);
				} else {
					// updateView ends in updateIsNullView, which resets doNetWork, so the
					// refresh(false) below is not blocked.
					updateView(false, 0);
					if (size < MessageFragment.getPageSize()) {
						isReadLocalFriendFinish = true;
						footerView
								.setState(1);
						refresh(false);
					} else {
						isReadLocalFriendFinish = false;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the next page of ordinary friends from the database. Results arrive on handler with
	 * what 112. The offset is the number of rows shown minus FriendsControl.getTopLength. Example:
	 * 25 shown with a top length of 2 reads from offset 23.
	 */
	private void loadLocalData(boolean isScroll) {
		try {
			this.isScroll = isScroll;
			MyLog.d("xiaoming", "loadLocalData doNetWork= " + doNetWork);

			if (!doNetWork) {
				return;
			}
			long topAtime;
			topAtime = PreferencesUtils.getValueByKey(MyApplication
					.getMyApplication().getApplicationContext(),
					"friendendtime", 0L);

			if (Uris.ISDEBUG) {
				MyLog.d(
						"xiaoming",
						" all friends sieze = "
								+ DBHelperOnlineBean.loadAllFriends().size());
				MyLog.d("xiaoming", "friendendtime = " + topAtime
						+ " isReadLocalFriendFinish = "
						+ isReadLocalFriendFinish);
				WriteLogToFile.getInstance().writeFile(
						"friendendtime = " + topAtime
								+ " isReadLocalFriendFinish = "
								+ isReadLocalFriendFinish, "asterisk.txt");
			}

			boolean isFinish = PreferencesUtils.getValueByKey(
					MyApplication.getMyApplication().getApplicationContext(),
					"friendsLoadFinish", false);
			// Nothing has been downloaded yet (not finished and no end time), so there is nothing
			// local to read and the server is asked instead.
			if (!isFinish && topAtime == 0) {
				refresh(false);
				return;
			}
			MyLog.d("xiaoming", " friend isFinish = " + isFinish);
			if (isFinish) {
				// 聊友已经全部加载完成，本地获取
				doNetWork = false;
				int topNum = FriendsControl.getTopLength();
				DBHelperOnlineBean.loadFriendsLimit(0,
						user.size() != 0 ? user.size() - topNum : 0,
						MessageFragment.getPageSize(), handler,
						112);
			} else {
				curLvDataState = 1;
				// When the database is exhausted but the server still has pages, scrolling goes
				// straight to a server paging request.
				if (isReadLocalFriendFinish) {
					refresh(false);
				} else {
					doNetWork = false;
					int topNum = FriendsControl.getTopLength();
					DBHelperOnlineBean.loadFriendsLimit(0,
							user.size() != 0 ? user.size() - topNum : 0,
							MessageFragment.getPageSize(), handler,
							112);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starred counterpart of loadLocalDataUpdate, driven by xbfriendsLoadFinish and
	 * isReadLocalXBFinish with the same four cases.
	 */
	private void loadLocalXbDataUpdate(List<OnLineBean> users){
		try {
			temp.addAll(users);
			if (Uris.ISDEBUG) {
				StringBuffer sb = new StringBuffer();
				for (OnLineBean onLineBean : temp) {
					sb.append(onLineBean.getUid() + ",");
				}
				MyLog.d("xiaoming", "获取本地星标好友的数 = " + sb + " 原来的数量 = "
						+ user.size());
				WriteLogToFile.getInstance().writeFile(
						"获取本地星标好友的数 = " + sb + " 原来的数量 = " + user.size(),
						"asterisk.txt");
			}
			boolean isFinish = PreferencesUtils.getValueByKey(baseActivity,
					"xbfriendsLoadFinish", false);
			if (isFinish) {

				if (temp.size() < MessageFragment.getPageSize()) {
					curLvDataState = 3;
					isReadLocalXBFinish = true;
					WriteLogToFile.getInstance().writeFile(
							"好友已加载完成temp.size() = " + temp.size(),
							"listfriendView.txt");
				} else {
					curLvDataState = 1;
					isReadLocalXBFinish = false;
				}
				updateView(false, 0);
			} else {
				curLvDataState = 1;
				int size = temp.size();
				if (size <= 0) {
					isReadLocalXBFinish = true;
					doNetWork = true;
					refresh(false);
				} else {
					updateView(false, 0);
					if (size < MessageFragment.getPageSize()) {
						isReadLocalXBFinish = true;
						footerView
								.setState(1);
						refresh(false);
					} else {
						isReadLocalXBFinish = false;
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starred counterpart of loadLocalData. Results arrive on handler with what 111, and the
	 * offset is computed the same way.
	 */
	public void loadLocalXbData(boolean isScroll) {
		try {
			this.isScroll = isScroll;
			MyLog.d("xiaoming", "loadLocalXbData doNetWork= " + doNetWork);

			if (!doNetWork) {
				return;
			}
			long topAtime;
			topAtime = PreferencesUtils.getValueByKey(MyApplication
					.getMyApplication().getApplicationContext(),
					"xbfriendendtime", 0L);
			boolean isFinish = PreferencesUtils.getValueByKey(baseActivity,
					"xbfriendsLoadFinish", false);
			if (Uris.ISDEBUG) {
				List<OnLineBean> all = DBHelperOnlineBean.loadAllXbFriends();
				StringBuffer sb = new StringBuffer();
				for (OnLineBean onLineBean : all) {
					sb.append(onLineBean.getUid() + ",");
				}
				MyLog.d("xiaoming",
						"alll xb friends size = " + all.size() + " isFinish = "
								+ isFinish + " isReadLocalXBFinish = "
								+ isReadLocalXBFinish + " sb = " + sb);
				WriteLogToFile.getInstance().writeFile(
						"alll xb friends size = " + all.size() + " isFinish = "
								+ isFinish + " isReadLocalXBFinish = "
								+ isReadLocalXBFinish + " sb = " + sb,
						"asterisk.txt");
			}
			if (!isFinish && topAtime == 0) {
				refresh(false);
				return;
			}
			if (isFinish) {
				doNetWork = false;
				int topNum = FriendsControl.getTopLength();

				DBHelperOnlineBean.loadXBLimit(
						user.size() != 0 ? user.size() - topNum : 0,
						MessageFragment.getPageSize(), handler,
						111);
			} else {
				curLvDataState = 1;
				if (isReadLocalXBFinish) {
					refresh(false);
				} else {
					doNetWork = false;
					int topNum = FriendsControl.getTopLength();
					DBHelperOnlineBean.loadXBLimit(
							user.size() != 0 ? user.size() - topNum : 0,
							MessageFragment.getPageSize(), handler,
							111);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Logged-out state: shows the login image, which opens the login screen when tapped, hides the
	 * spinner and clears the busy flag so a later login can load.
	 */
	public void unLoginView() {
		MyLog.d("xiaoming", "whichView = " + whichView
				+ " linearLayoutNull.setVisibility(View.VISIBLE)");
		linearLayoutNull.setVisibility(View.VISIBLE);
		nullImageview.setVisibility(View.VISIBLE);
		nullImageview.setImageResource(R.drawable.login_person_selecter);
		nullImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseActivity.goLoginActivity();
			}
		});
		nullTextview.setVisibility(View.GONE);
		if (llPb.getVisibility() == View.VISIBLE) {
			llPb.setVisibility(View.GONE);
		}
		doNetWork = true;
	}

	public void loginView() {
		MyLog.d("xiaoming", "whichView = " + whichView
				+ " linearLayoutNull.getVisibility() = "
				+ linearLayoutNull.getVisibility());
		if (linearLayoutNull.getVisibility() == View.VISIBLE) {
			linearLayoutNull.setVisibility(View.GONE);
			MyLog.d("xiaoming", "whichView = " + whichView
					+ " linearLayoutNull.setVisibility(View.GONE)");
		}
	}

	/**
	 * Runs after a server page is put in temp and before updateView merges it. After an
	 * incremental reply it saves the first non-top entry's atime as the new end time. After a
	 * paging reply it saves the last non-top atime as the start time for the next page. On the
	 * very first page (nothing shown and no end time yet) it also seeds the end time from the
	 * first entry. A time of 0 is never stored.
	 */
	private void setRequestDataNetTime() {
		long firstAtime = 0;
		long lastAtime = 0;
		if (isRefresh) {
			if (temp.size() > 0) {
				firstAtime = getTime(temp, true);
				MyLog.d("xiaoming", "增量回来 fristTime = " + firstAtime);
				if (firstAtime != 0) {
					if (whichView == 0) {// 星标
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"xbfriendendtime", firstAtime);
					} else if (whichView == 1) {
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"friendendtime", firstAtime);
					}
				}
			}
		} else {

			if (temp.size() > 0) {
				lastAtime = getTime(temp, false);
				MyLog.d("xiaoming", "全量回来 lasttime = " + lastAtime);
				if (lastAtime != 0) {
					if (whichView == 0) {// 星标
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"xbfriendstarttime", lastAtime);
						if (user.size() == 0
								&& PreferencesUtils.getValueByKey(
										MyApplication.getMyApplication()
												.getApplicationContext(),
										"xbfriendendtime", 0L) == 0) {
							firstAtime = getTime(temp, true);
							if (firstAtime != 0) {
								PreferencesUtils
										.addConfigInfo(
												MyApplication
														.getMyApplication()
														.getApplicationContext(),
												"xbfriendendtime",
												firstAtime);
							}
						}
					} else if (whichView == 1) {
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"friendstarttime", lastAtime);
						if (user.size() == 0
								&& PreferencesUtils.getValueByKey(
										MyApplication.getMyApplication()
												.getApplicationContext(),
										"friendendtime", 0L) == 0) {
							firstAtime = getTime(temp, true);
							if (firstAtime != 0) {
								PreferencesUtils
										.addConfigInfo(
												MyApplication
														.getMyApplication()
														.getApplicationContext(),
												"friendendtime",
												firstAtime);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the atime of the first (isFirst) or last entry whose cid is not listed in the stored
	 * topcid string, and 0 if there is no such entry. Example: with topcid "5,9" and cids [5, 12,
	 * 30], the first lookup gives cid 12's atime and the last gives cid 30's.
	 */
	private long getTime(List<OnLineBean> users, boolean isFirst) {

		if (isFirst) {
			String topCid = PreferencesUtils.getValueByKey(MyApplication
					.getMyApplication().getApplicationContext(),
					"topcid", "");
			for (OnLineBean oneUser : users) {
				if (!isTopCid(topCid, "" + oneUser.getCid())) {
					return oneUser.getAtime();
				}
			}
		} else {
			String topCid = PreferencesUtils.getValueByKey(MyApplication
					.getMyApplication().getApplicationContext(),
					"topcid", "");
			for (int i = users.size() - 1; i >= 0; i--) {
				if (!isTopCid(topCid, "" + users.get(i).getCid())) {
					return users.get(i).getAtime();
				}
			}
		}

		return 0;
	}

	/**
	 * True when cid equals one whole number in the stored topcid string.
	 */
	private static boolean isTopCid(String topCid, String cid) {
		// Splits on runs of non-digits, so "3,17" yields 3 and 17, and cid "7" does not match 17.
		for (String one : topCid.split("[^0-9]+")) {
			if (one.equals(cid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves isshare and sharehour every time the reply holds frishare. The whole object is stored
	 * as the share content only when isshare is 1, so earlier content stays when sharing is off.
	 */
	public static void parseShareObject(JSONObject jsonObject) {
		if (!jsonObject.containsKey("frishare")) {
			return;
		}
		JSONObject object = jsonObject.getJSONObject("frishare");
		int isShare = object.getIntValue("isshare");
		int validity = object.getIntValue("sharehour");

		PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
				ISOPTENFRIENDSHARE, isShare);
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
				OPTENFRIENDSHAREVALIDITY, validity);
		if (isShare == 1) {
			PreferencesUtils.addConfigInfo(MyApplication.getApplication(),
					OPTENFRIENDSHARECONTENT, object.toString());
		}
	}

	/**
	 * Last state passed to updateIsNullView (5 means a failed request). The adapter observer
	 * reuses it when the list becomes empty.
	 */
	int state;
	/**
	 * Receives the asynchronous database results requested by the local loaders.
	 */
	public final MyHandler handler = new MyHandler(this);

	/**
	 * Static, holding the view only weakly, so a pending database result does not keep a detached
	 * view alive. A result that arrives after the view is gone is logged and dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<ListFriendView> lfv;

		MyHandler(ListFriendView listFriendView) {
			lfv = new WeakReference<>(listFriendView);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				ListFriendView listFriendView = lfv.get();
				MyLog.d("xiaoming", "listFriendView = " + listFriendView);
				if (listFriendView == null) {
					WriteLogToFile.getInstance().writeFile("listFriendView==null",
							"listfriendView.txt");
					return;
				}
				@SuppressWarnings("unchecked")
				List<OnLineBean> userLoad = (List<OnLineBean>) msg.obj;
				// A null result still runs updateView, which shows whatever temp holds and clears
				// the busy flag through updateIsNullView.
				if (userLoad == null) {
					listFriendView.updateView(false, 0);
					return;
				}

				switch (msg.what) {

					case 111:// 已经具备分页数据了
						listFriendView.loadLocalXbDataUpdate(userLoad);
						break;
					// Page of ordinary friends read by loadLocalData.
					case 112:
						listFriendView.loadLocalDataUpdate(userLoad);
						break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Merges temp into user and updates the whole UI. isNet is true for server pages and false for
	 * database pages. fristBlackTime is the server's bhtime, used only for list 1. Order matters:
	 * deduplicate, merge, clear temp, add the black-list entry, apply top ordering, notify, then
	 * set the footer. After the try block, updateIsNullView(4) clears the busy flag, and the two
	 * follow-up loads below may start new requests.
	 */
	private synchronized void updateView(boolean isNet, long fristBlackTime) {

		try {
			isShow = true;
			// On an incremental server reply, or on filling an empty list, this cancels the
			// notification matching this list's kindReceive and resets the list's refresh flag
			// before syncing the fragment's other list.
			if (isNet && (isRefresh || user.size() == 0)) {
				if (whichView == 0 && application.kindReceive == 1) {
					application.cancelNotification();
				} else if (whichView == 1 && application.kindReceive == 0) {
					application.cancelNotification();
				}
				if (whichView == 0) {
					application.setChatFriendRefreshOne(0);
				} else if (whichView == 1) {
					application.setChatFriendRefreshTwo(0);
				}
				messageFragment.removeOtherList(temp, 1,
						0, 1);
			}
			llPb.setVisibility(View.GONE);
			messageFragment.showFriendPao();
			boolean isAddBlackInList = false;
			if (isNet) {
				if (whichView == 1) {// 更新黑名单
					isAddBlackInList = FriendsControl
							.updateBlackTime(fristBlackTime);
				}
				// Server data wins: shown rows whose uid appears in the new page are removed, so
				// the fresh copy replaces them in its new position.
				Iterator<OnLineBean> iterator = user.iterator();
				while (iterator.hasNext()) {
					OnLineBean oneUser = iterator.next();
					for (OnLineBean oc : temp) {
						if (oneUser.getUid() == oc.getUid()) {
							iterator.remove();
							MyLog.e("xiaoming", "服务器返回 isRefresh = "
									+ isRefresh + " 去重 = " + oc.getUid());
						}
					}
				}

			} else {

				// Local data loses: rows already shown are removed from the page, so a database
				// page overlapping the screen adds only new uids.
				Iterator<OnLineBean> iterator = temp.iterator();
				while (iterator.hasNext()) {
					OnLineBean oneUser = iterator.next();
					for (OnLineBean oc : user) {
						if (oneUser.getUid() == oc.getUid()) {
							iterator.remove();
							MyLog.e("xiaoming", "读取本地返回 isRefresh = "
									+ isRefresh + " 去重 = " + oc.getUid());
						}
					}
				}

			}
			// Only incremental server results go to the top. Local pages and paging results are
			// appended.
			if (isRefresh) {
				if (isNet) {
					user.addAll(0, temp);
				} else {
					user.addAll(temp);
				}
			} else {
				user.addAll(temp);
			}
			temp.clear();
			// 仅限好友列表，添加黑名单项
			if (whichView == 1) {
				// The black-list entry uses uid -1. Any existing one is removed before
				// addBlackInList adds it again, which avoids a duplicate. From the server this
				// happens when updateBlackTime reports a change or the entry is missing. From the
				// database it happens only when the entry is missing.
				if (isNet && (isAddBlackInList || !existUser(-1L))) {
					if (FriendsControl.isAddBack(this)) {
						updateChatFriendView(-1L, 1);
						FriendsControl.addBlackInList(user);
					}
				} else if (!isNet && !existUser(-1L)
						&& FriendsControl.isAddBack(this)) {
					updateChatFriendView(-1L, 1);
					FriendsControl.addBlackInList(user);
				}
			}

			FriendsControl.checkTopId(user, whichView, true);

			friendAdapter.notifyDataSetChanged();
			// Footer follows the data state: 3 when everything is loaded, 2 when more can be
			// loaded.
			if (curLvDataState == 3) {
				footerView.setState(3);
			} else if (curLvDataState == 1) {
				footerView.setState(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateIsNullView(4);

		// The isScroll guard limits this to the first local page of a session.
		if (!isNet) {
			// 没有实时动态数据的话，回调实时动态从本地加载数据
			if (!isScroll) {
				isScroll = true;
				messageFragment.refresh(messageFragment.currentPage, false);
			}
		}

		// Example with page size 20: an incremental starred reply that leaves 12 rows, while the
		// server has not marked the starred list finished and Pao is 0, chains a paging request to
		// fill the page.
		if (isRefresh && isNet && user != null
				&& user.size() < MessageFragment.getPageSize()
				&& whichView == 0
				&& !PreferencesUtils.getValueByKey(baseActivity,
						"xbfriendsLoadFinish", false)
				&& application.getChatFriendPaoOne() == 0) {// 星标增量更新少于分页，换成读全量
			footerView.setState(1);
			refresh(false);
		}
	}

	/**
	 * Common end point of every load. It clears the busy flag, hides the fragment's button and the
	 * spinner, and sets the footer from curLvDataState. When user is empty it shows either the
	 * failure view (state 5) or the default prompt.
	 */
	private void updateIsNullView(final int state) {
		this.state = state;
		try {
			MyLog.d("xiaoming", "friend updateIsNullView which = "
					+ whichView);
			isShow = true;
			doNetWork = true;
			if (whichView == 0) {
				messageFragment.pb_btn.setVisibility(View.GONE);
			} else if (whichView == 1) {
				messageFragment.pb_btntwo.setVisibility(View.GONE);
			}
			if (curLvDataState == 1) {
				footerView.setState(4);
			} else if (curLvDataState == 3) {
				footerView.setState(3);
				if (whichView == 0) {
					footerView.setFinishFullText(whichView, user.size());
				}
			}
			llPb.setVisibility(View.GONE);
			if (user.size() == 0) {
				linearLayoutNull.setVisibility(View.VISIBLE);
				// The failure view becomes tappable as a retry. The starred list restarts local
				// reading from the beginning, and the ordinary list requests an incremental
				// refresh.
				if (state == 5) {// 请求数据失败
					nullImageview.setVisibility(View.GONE);
					// The network message appears only when autologin is set. Otherwise only the
					// empty area is shown.
					if (User.getInstance().getAutologin()) {
						nullTextview.setVisibility(View.VISIBLE);
						nullTextview.setText(baseActivity
								.getString(R.string.net_not));
					}
					linearLayoutNull.setClickable(true);
					linearLayoutNull.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (Utils.isNetworkAvailable(baseActivity)) {
								llPb.setVisibility(View.VISIBLE);
								linearLayoutNull.setVisibility(View.GONE);
							}
							if (whichView == 0) {
								isReadLocalXBFinish = false;
								initLocalData();
							} else if (whichView == 1) {
								refresh(true);
							}

						}
					});
					return;
				}
				nullImageview.setVisibility(View.VISIBLE);
				nullTextview.setVisibility(View.GONE);
				linearLayoutNull.setClickable(false);
				// The prompt image opens tab 0 when autologin is set, and the login screen
				// otherwise.
				nullImageview.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (User.getInstance().getAutologin()) {
							baseActivity.onSelect(0, true);
						} else {
							baseActivity.goLoginActivity();
						}

					}
				});
				if (User.getInstance().getAutologin()) {
					nullImageview
							.setImageResource(R.drawable.no_friend_liaotian_selecter);
				} else {
					nullImageview
							.setImageResource(R.drawable.login_person_selecter);
				}
			} else {
				linearLayoutNull.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Does nothing when user is empty. State -1 clears every row. State 1 removes the first row
	 * with the uid. Any other state only notifies when the uid is present. updateView calls it
	 * with (-1L, 1) to drop the black-list entry, and callBackSuccess with (0, -1) to clear the
	 * list.
	 */
	public void updateChatFriendView(long uid, int state) {
		try {
			if (user != null && friendAdapter != null && user.size() > 0) {
				if (state == -1) {
					user.clear();
					friendAdapter.notifyDataSetChanged();
					MyLog.d("xiaoming", "updateChatFriendView user.clear()");
					return;
				}
				for (int i = 0; i < user.size(); i++) {
					if (uid == user.get(i).getUid()) {
						if (1 == state) {
							user.remove(i);
						}
						friendAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the atime of the first matching row and saves it to the database, except for the
	 * black-list entry with uid -1.
	 */
	public void updateChatTime(long uid, long time) {
		if (user.size() > 0 && friendAdapter != null) {
			for (int i = 0; i < user.size(); i++) {
				if (uid == user.get(i).getUid()) {
					OnLineBean onLineBean = user.get(i);
					onLineBean.setAtime(time);
					friendAdapter.notifyDataSetChanged();
					if (uid != -1L) {
						DBHelperOnlineBean.updateFriend(onLineBean);
					}
					return;
				}
			}
		}
	}

	/**
	 * Removes the first row with the uid. Then, if the list is empty, or mayAddBlack is set and
	 * fewer than 6 rows remain, it loads more while either the server or the local database may
	 * still have rows. onloadMore does nothing while another load is busy.
	 */
	public void deleteBean(long uid, boolean mayAddBlack) {
		try {
			if (user != null && friendAdapter != null && user.size() > 0) {
				Iterator<OnLineBean> iterator = user.iterator();
				while (iterator.hasNext()) {
					OnLineBean oneUser = iterator.next();
					if (oneUser.getUid() == uid) {
						iterator.remove();
						friendAdapter.notifyDataSetChanged();
						break;
					}
				}
				if ((mayAddBlack && user.size() < 6)
						|| user.size() == 0) {// 需要恢复数据或list为空
					if (whichView == 0) {
						if (!PreferencesUtils.getValueByKey(baseActivity,
								"xbfriendsLoadFinish", false)
								|| !isReadLocalXBFinish) {
							onloadMore();
						}
					} else if (1 == whichView) {
						if (!PreferencesUtils.getValueByKey(baseActivity,
								"friendsLoadFinish", false)
								|| !isReadLocalFriendFinish) {
							onloadMore();
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear search that returns null when nothing matches or when init has not yet created the
	 * adapter.
	 */
	public OnLineBean getBeanByUid(long uid) {
		try {
			if (user != null && friendAdapter != null) {
				Iterator<OnLineBean> iterator = user.iterator();
				while (iterator.hasNext()) {
					OnLineBean oneUser = iterator.next();
					if (oneUser.getUid() == uid) {
						return oneUser;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Linear search. It is false for every uid before init has created the adapter.
	 */
	public boolean existUser(long uid) {
		try {
			if (user != null && friendAdapter != null) {
				for (int i = 0; i < user.size(); i++) {
					if (uid == user.get(i).getUid()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Forwards every result to the activity first, then handles friend-list replies and the
	 * delete-all-black request. For a friend-list reply it applies server flags, stores settings,
	 * parses the list, saves it to the database, updates the paging times and merges through
	 * updateView. A non-zero errcode or any exception shows failure state 5. An exception also
	 * shows the timeout toast.
	 */
	@Override
	public void callBackSuccess(String url, JSONObject json,
			Map<String, String> map, boolean is5, BaseBean baseBean,
			Object... objs) {
		baseActivity.callBackSuccess(url, json, map, is5, baseBean, objs);
		if (url.contains(Uris.ACTION_FRIENDLIST)) {
			try {
				// The request has finished, so the list is unblocked before parsing. The failure
				// paths rely on this too.
				doNetWork = true;
				if (baseBean.getErrcode() == 0) {
					if (isRefresh && json.containsKey("isremove")) {
						int isremove = json.getIntValue("isremove");
						MyLog.d("xiaoming", "isremove = " + isremove);
						// On an incremental reply with isremove 1, the stored data for this list
						// and the shown rows are cleared, and the reply is then treated as a
						// paging result (isRefresh false).
						if (1 == isremove) {
							if (whichView == 0) {
								isReadLocalXBFinish = false;
								StaticMethodUtils.removeXbFriendData();
							} else {
								isReadLocalFriendFinish = false;
								StaticMethodUtils.removeFriendData();
							}
							updateChatFriendView(0, -1);
							curLvDataState = 1;
							isRefresh = false;
						}
					} else {
						MyLog.d("xiaoming", "isremove = 0");
					}
					int isdown = -1;
					if (json.containsKey("isdown")) {
						isdown = json.getIntValue("isdown");
					}
					MyLog.d("xiaoming", "whichView = " + whichView
							+ "  isdown = " + isdown);
					// Drops any leftover local rows so that temp holds only this server page.
					temp.clear();

					long fristBlackTime = 0;
					if (json.containsKey("bhtime")) {
						fristBlackTime = json.getLongValue("bhtime");
					}
					if (json.containsKey("bhname")) {
						String blackName = json.getString("bhname");
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"friendblackname", blackName);
					}
					if (json.containsKey("topcid")) {
						String topCid = json.getString("topcid");
						PreferencesUtils.addConfigInfo(MyApplication
								.getMyApplication().getApplicationContext(),
								"topcid", topCid);
					}
					// The server can change the page size that every later local and server page
					// uses.
					if (json.containsKey("pagesize")) {
						MessageFragment.setPageSize(json.getIntValue("pagesize"));
					}
					List<OnLineBean> users1 = JSON.parseArray(
							JSON.parseArray(json.getString("list")).toString(),
							OnLineBean.class);
					for (OnLineBean onLineBean : users1) {
						onLineBean.setIschat(1);
						ImageTools.displayImagePreload(ImageTools
								.getSizePath(onLineBean.getFace()));
					}
					MyLog.d("xiaoming",
							"请求数据返回的大小 list.size = " + users1.size());
					// isdown 0 marks the list finished only for paging replies. Any value other
					// than 0 or -1 marks it unfinished. A missing isdown, kept at -1, leaves the
					// stored flag unchanged.
					if (isdown == 0) {// 数据到头了
						if (!isRefresh) {
							WriteLogToFile.getInstance().writeFile(
									"好友已加载完成list.size() = " + users1.size(),
									"listfriendView.txt");
							curLvDataState = 3;
							if (whichView == 0) {
								PreferencesUtils
										.addConfigInfo(
												MyApplication
														.getMyApplication()
														.getApplicationContext(),
												"xbfriendsLoadFinish",
												true);
							} else if (whichView == 1) {
								PreferencesUtils
										.addConfigInfo(
												MyApplication
														.getMyApplication()
														.getApplicationContext(),
												"friendsLoadFinish",
												true);
							}
						}
					} else if (isdown != -1) {// 数据未到头
						curLvDataState = 1;
						if (whichView == 0) {
							PreferencesUtils
									.addConfigInfo(
											MyApplication
													.getMyApplication()
													.getApplicationContext(),
											"xbfriendsLoadFinish",
											false);
						} else if (whichView == 1) {
							PreferencesUtils.addConfigInfo(MyApplication
											.getMyApplication()
											.getApplicationContext(),
									"friendsLoadFinish", false);
						}
					}

					String endtime = map.get("endtime");
					// An endtime of "0" in the request parameters makes this the first full page.
					// The shown rows are replaced, and local reading is marked done so that later
					// scrolling continues from the server.
					if ("0".equals(endtime)) {
						MyLog.d("xiaoming",
								"endtime=0走第一次全量，清除user集合数据 size = "
										+ user.size());
						if (user.size() > 0) {
							user.clear();
						}
						if (whichView == 0) {
							isReadLocalXBFinish = true;
						} else {
							isReadLocalFriendFinish = true;
						}
					}

					if (users1.size() > 0) {
						DBHelperOnlineBean.insertOrReplaceInTx(users1);
					}
					temp.addAll(users1);
					setRequestDataNetTime();
					updateView(true, fristBlackTime);

					parseShareObject(json);
					if (whichView == 1) {
						WriteLogToFile.getInstance().writeFile(
								"好友列表更新界面完成 add " + map.get("add")
										+ " nettype "
										+ Utils.getNetwork(MyApplication
												.getApplication())
										+ " endtime = " + endtime,
								"xiaohong_friend.txt");
					}
				} else {
					updateIsNullView(5);
				}

			} catch (Exception e) {
				e.printStackTrace();
				updateIsNullView(5);
				MyToast.makeText(
						baseActivity,
						baseActivity.getResources()
								.getString(R.string.timeout)).show();
			}

		} else if (Uris.DELALLBH_ACTION.equals(url)) {
			// Stores the absolute value of the bhtime returned by the delete-all-black request.
			FriendsBlackActivity
					.setFriendBhtime(Math.abs(json.getLongValue("bhtime")));
		}
	}

	/**
	 * When isChatFriendRefresh holds, the activity receives isClean as false whatever the caller
	 * passed. Any failure clears the busy flag, but only friend-list failures switch to the
	 * empty-view failure state.
	 */
	@Override
	public void callBackFailed(String url, Exception e,
			Map<String, String> map, boolean isClean, Object... objs) {
		if (!isChatFriendRefresh()) {
			baseActivity.callBackFailed(url, e, map, isClean, objs);
		} else {
			baseActivity.callBackFailed(url, e, map, false, objs);
		}

		doNetWork = true;
		if (url.contains(Uris.ACTION_FRIENDLIST)) {
			updateIsNullView(5);
		}

		if (whichView == 1) {
			WriteLogToFile.getInstance().writeFile(
					"好友列表获取数据失败 add " + map.get("add") + " nettype "
							+ Utils.getNetwork(MyApplication.getApplication())
							+ " endtime = " + map.get("endtime"),
					"xiaohong_friend.txt");
		}

	}

	/**
	 * An intermediate callback for the friend-list request is shown as failure state 5, which also
	 * clears the busy flag.
	 */
	@Override
	public void callBackMiddle(String url, JSONObject json, int progress,
			Map<String, String> map, boolean is5, Object... objs) {
		baseActivity.callBackMiddle(url, json, progress, map, is5, objs);
		if (url.contains(Uris.ACTION_FRIENDLIST)) {
			updateIsNullView(5);
		}
	}
}

/*
 * Shows the member search list: on creation it fills the list from the local database cache and
 * the saved search conditions, then pages results from the server through RequestMethod, which
 * answers through the NetDateCallBack methods. Each reply is checked against searchVersion so that
 * replies to an older search are dropped. Rows arrive in temp, and updateView merges them into
 * users (the adapter's list), skipping uids already shown. The doNetWork flag is shared by the
 * scroll listener, pull-to-refresh, initWebDate and the handler to avoid starting a second request
 * while one is pending. A delayed handler message 110 clears that flag and retries if no reply has
 * cleared it within 22 seconds.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.AllMemberAdapter;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.IndexBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.XXDao;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.db.DBHelperXXDao;
import com.dallano.findyou.interfaces.AdsLoadListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.SearchActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IndexFragment extends Fragment implements NetDateCallBack {
	/**
	 * users is the list the adapter draws; temp is a staging list filled from the cache or one
	 * server page, merged into users by updateView and then emptied.
	 */
	private List<XXDao> users = new ArrayList<>();
	private List<XXDao> temp = new ArrayList<>();
	/**
	 * Set when the search condition changes so the next request sends it to the server; cleared
	 * once a successful reply is handled, or when a failed page-1 request restores the saved
	 * condition.
	 */
	private boolean isChangeCondition = false;
	/**
	 * currentPage is the last page the server answered with errcode 0, while page is the page
	 * currently being requested; the scroll listener asks for currentPage + 1.
	 */
	private int currentPage = 1;
	private int page = 1;
	/**
	 * Recomputed from getIsdown after every successful reply; the scroll listener only loads more
	 * while this is 1.
	 */
	private int curLvDataState = 1;// 1可以加载, 3没有更多数据了
	/**
	 * While this is 6 (cached rows on screen), scrolling to the end requests page 1 instead of a
	 * following page, and addAdsMethod is only called once it becomes 7.
	 */
	private int curLvDataSource = 1;// 6本地数据加载完成 7网络数据
	private boolean doNetWork = false;// 是否正在请求网络
	/**
	 * Reset to 0 whenever page 1 rebuilds the list in updateView.
	 */
	public int addAdsCount;
	private TextView title;
	private View noMoreView;
	private TextView textViewTishiOne;
	private LinearLayout llPb;

	private AllMemberAdapter onLineMemberAdapter;// 总布局适配器

	/**
	 * Half the screen width in pixels, computed lazily; it is used as both width and height when
	 * preloading face images.
	 */
	public int imgw;
	IndexBean indexBean;// 个人搜索条件
	MainActivity mainActivity;

	private PullToRefreshListView listview;
	private XListViewFooter footerView;
	int count;
	int adViewWidth;
	private MyApplication application;
	boolean isSetSelection;
	public BaiduMobAdsControl baiduMobAdsControl;

	/**
	 * A value of 0 means not computed yet, e.g. a 1080 px wide screen gives 540.
	 */
	public int getImgw() {
		if (imgw == 0) {
			imgw = getImgw(getActivity());
		}
		return imgw;
	}

	public static int getImgw(Context context) {
		int w = DisplayUtil.getScreenMetrics(context).x / 2;
		return w;
	}

	SquareFrament squareFrament;
	public boolean isShow;

	/**
	 * 服务器返回的 isdown, 为 0 时不再加载更多
	 */
	int isdown;

	/**
	 * A field value of 0 triggers a read from preferences with default 1, so once the server sends
	 * 0 every call reads the stored 0 again.
	 */
	public int getIsdown() {
		if (isdown == 0) {
			isdown = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "isdown", 1);
		}
		return isdown;
	}

	/**
	 * Persisted so that the cached list shown at the next start knows whether paging is allowed.
	 */
	public void setIsdown(int isdown) {
		this.isdown = isdown;
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "isdown", isdown);
	}

	public IndexBean getIndexBean() {
		return indexBean;
	}

	public AllMemberAdapter getOnLineMemberAdapter() {
		return onLineMemberAdapter;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("IndexFragment onCreateView");
		View v = inflater.inflate(R.layout.fragment_index, null);
		mainActivity = (MainActivity) getActivity();
		application = MyApplication.getMyApplication();
		squareFrament = (SquareFrament) getParentFragment();
		baiduMobAdsControl = new BaiduMobAdsControl(mainActivity);
		count = 0;
		findViewByIds(v);
		initLocationDate();
		isShow = true;
		return v;
	}

	/**
	 * 加载本地缓存数据
	 */
	private void initLocationDate() {
		// With an empty cache only the title is set; otherwise the loading bar is shown, the
		// source becomes 6, and updateView merges the cached rows, clearing users first because
		// currentPage is still 1.
		try {
			getImgw();
			showLocalCondition();
			List<XXDao> templocal = DBHelperXXDao.loadAll();
			temp.addAll(templocal);
			MyLog.d("xiangxiang", "------ temp = " + temp.size());
			if (temp != null && temp.size() > 0) {
				llPb.setVisibility(View.VISIBLE);
				curLvDataSource = 6;
				if (getIsdown() == 0) {
					curLvDataState = 3;
				}
				updateView();
			} else {
				setTitle(indexBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新适配器ListView
	 */
	public void notifyDataSetChanged() {
		try {
			if (onLineMemberAdapter != null) {
				// The ads control's refresh flag is set before the adapter redraws.
				BaiduMobAdsControl.setIsAdsRefresh();
				onLineMemberAdapter.notifyDataSetChanged();
			}
			MyLog.d("xiangxiang", "IndexFragment notifyDataSetChanged");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载本地搜索条件
	 */
	private void showLocalCondition() {
		try {
			// A missing or unreadable saved condition falls back to a default IndexBean, so
			// indexBean is never null afterwards.
			indexBean = (IndexBean) PreferencesUtils.getSerializationObject(MyApplication.getMyApplication().getApplicationContext(), IndexBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (indexBean == null) {
			indexBean = new IndexBean();
		}
		MyLog.d("xiangxiang", "indexBean = " + indexBean.toString());
	}

	/**
	 * 加载AndroidView
	 * 
	 * @param parentView
	 *            根布局
	 */
	private void findViewByIds(View parentView) {
		title = parentView.findViewById(R.id.title);
		title.setText("");
		noMoreView = parentView.findViewById(R.id.no_member_tishi);
		textViewTishiOne = (TextView) parentView.findViewById(R.id.all_member_tv1);
		llPb = (LinearLayout) parentView.findViewById(R.id.ll_pb);
		footerView = new XListViewFooter(mainActivity);
		listview = (PullToRefreshListView) parentView.findViewById(R.id.online_xlistview);

		onLineMemberAdapter = new AllMemberAdapter(this, users);
		listview.setIndex(true);
		listview.setAdapter(onLineMemberAdapter);
		listview.addFooterView(footerView, null, false);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview.onScrollStateChanged(view, scrollState);
				try {
					MyLog.d("xiangxiang", "setOnScrollListener curLvDataState = " + curLvDataState + " doNetWork = " + doNetWork);
					MyLog.d("xiangxiang", "setOnScrollListener getLastVisiblePosition = " + listview.getLastVisiblePosition() + " listview.getCount() = " + listview.getCount());
					if (users.size() > 0) {
						// Integer division sets the trigger point: with 40 users it is 40/2 - 7 =
						// 13, so scrolling past position 13 loads more; with 10 users it is -2, so
						// any position triggers.
						if (listview.getLastVisiblePosition() > (users.size() / 2 - 7)) {// 加载更多功能的代码
							if (curLvDataState == 1) {
								if (!doNetWork) {
									footerView.setState(1);
									// Cached rows belong to no known server page, so paging
									// restarts at page 1 here.
									if (curLvDataSource == 6) {
										refresh(1, false);
									} else {
										refresh(currentPage + 1, false);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		listview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.d("xiangxiang", "onRefresh() doNetWork = " + doNetWork);
				// While a request is pending, the pull gesture only closes the header and starts
				// nothing.
				if (!doNetWork) {
					refresh(1, true);
				} else {
					listview.onRefreshComplete();
				}

			}
		});

		// An empty listener makes the root view clickable, so taps on blank areas are consumed
		// here instead of reaching views beneath the fragment.
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list refreshes only when the parent fragment reports currentView 0; on API 26 and
		// above the adapter is also redrawn.
		if (squareFrament != null && squareFrament.currentView == 0) {
			clickTab();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Removes pending messages 110 and 126 and clears the handler's reference, so a message
	 * already dispatched returns at the null check in handleMessage.
	 */
	public void destory() {
		try {
			MyLog.d("xiangxiang", "IndexFragment onDestroy");
			isShow = false;
			doNetWork = false;
			baiduMobAdsControl.destoryAds();
			if (handler != null) {
				handler.removeMessages(110);
				handler.removeMessages(126);
				handler.mActivity = null;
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

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 判断本地数据是否新数据
	 * 
	 * @param xxDao
	 *            新数据
	 * @return
	 */
	public int checkIsModified(OnLineBean xxDao) {
		// Linear scan by uid: returns checkZiLiaoUpdate for the first matching row, and 0 if none
		// matches or an exception occurs.
		int isModified = 0;
		try {
			for (int i = 0; i < users.size(); i++) {
				XXDao temp = users.get(i);
				if (xxDao.getUid() == temp.getUid()) {
					isModified = StaticMethodUtils.checkZiLiaoUpdate(temp, xxDao, true);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isModified;
	}

	/**
	 * 更新
	 * 
	 * @param uid
	 * @param ischat
	 */
	public void updateBean(long uid, int ischat) {
		// Only acts when ischat is 0; each matching row is set to 1 and triggers its own redraw.
		try {
			if (users != null && users.size() > 0) {
				for (int i = 0; i < users.size(); i++) {
					if (uid == users.get(i).getUid() && ischat == 0) {
						users.get(i).setIschat(1);
						notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearAds() {
		try {
			baiduMobAdsControl.getAdsListIndex().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载广告数据
	 */
	public void addAdsMethod() {
		try {
			// Page 1 always refreshes the ads; a later page refreshes only once users reaches (ad
			// count - 2) * zoneline * 2, e.g. 5 ads and zoneline 3 give 3 * 3 * 2 = 18, so 15
			// users returns early.
			if (!Uris.SHOWSTANNER) {
				return;
			}
			List<AdsBean> adLists = baiduMobAdsControl.getAdsListIndex();
			if (currentPage != 1 && users.size() < ((adLists.size() - 2) * BaiduMobAdsControl.getZoneline() * 2)) {
				return;
			}
			baiduMobAdsControl.refreshAdsIndex(adsLoadListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新本地缓存和列表
	 */
	private synchronized void updateView() {
		try {
			setTitle(indexBean);
			MyLog.d("xiangxiang", "updateView currentPage = " + currentPage);
			WriteLogToFile.getInstance().writeFile("updateView currentPage = " + currentPage, "allmember.txt");
			// Page 1 replaces the list; later pages append to it.
			if (currentPage == 1) {
				users.clear();
				addAdsCount = 0;
			}
			// Drops rows from temp whose non-zero uid is already in users, so pages that overlap
			// don't duplicate: users {4, 7} plus temp {7, 9} adds only 9.
			Iterator<XXDao> iterator = temp.iterator();
			while (iterator.hasNext()) {
				XXDao dao1 = iterator.next();
				for (XXDao dao2 : users) {
					if (dao1.getUid() != 0 && dao1.getUid() == dao2.getUid()) {
						iterator.remove();
						MyLog.d("xiangxiang", "remove uid = " + dao1.getUid());
						WriteLogToFile.getInstance().writeFile("remove uid = " + dao1.getUid(), "allmember.txt");
						break;
					}
				}

			}
			users.addAll(temp);
			// updateIsNullView also sets the footer, so the footer state set a few lines below
			// must come after it to win.
			updateIsNullView(1);
			if (curLvDataSource == 7) {
				addAdsMethod();
			}
			onLineMemberAdapter.notifyDataSetChanged();
			if (isSetSelection) {
				listview.setSelection(0);
			}
			if (curLvDataState == 3) {
				footerView.setState(5);
			} else if (curLvDataState == 1) {
				footerView.setState(2);
			}
			temp.clear();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// doNetWork is reset in finally so a merge that throws still lets the next request
			// start.
			doNetWork = false;
		}
	}

	/**
	 * 是否有数据了
	 * 
	 * @param delayTime
	 *            2 为网络失败提示, 其余为没有搜索结果提示
	 */
	private void updateIsNullView(int delayTime) {
		// Shared end-of-request step: clears the busy flags, closes the pull header, hides the
		// loader and cancels the 22-second timeout message.
		try {
			doNetWork = false;
			if (squareFrament != null) {
				squareFrament.setRefreshPb(false);
			}
			onLoadComplete();
			llPb.setVisibility(View.GONE);
			handler.removeMessages(110);
			if (curLvDataState == 1) {
				footerView.setState(4);
			} else if (curLvDataState == 3) {
				footerView.setState(5);
			}
			if (users.size() == 0) {
				// An empty list with delayTime 2 shows the network message and makes the hint
				// tappable to retry with isChangeCondition set; any other value shows the
				// no-result hint, which ignores taps.
				if (delayTime == 2) {
					noMoreView.setVisibility(View.VISIBLE);
					textViewTishiOne.setText(mainActivity.getString(R.string.net_not));
					noMoreView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							doNetWork = false;
							isChangeCondition = true;
							initWebDate();
						}
					});
				} else {
					textViewTishiOne.setText(mainActivity.getString(R.string.no_search_person_one));
					noMoreView.setVisibility(View.VISIBLE);
					noMoreView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					noMoreView.setClickable(false);
				}

			} else {
				noMoreView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置中间搜索文字
	 * 
	 * @param indexBean
	 */
	public void setTitle(IndexBean indexBean) {
		// Without a server-supplied str, the title is built from the conditions. Sex and age
		// always appear; area, education and marriage are appended only when the stored searchstr
		// contains "1", "3" or "4" respectively and the value is not "不限". Because contains tests
		// substrings, "134" enables all three. Either kind of title longer than 20 characters
		// becomes its first 18 characters plus "...", e.g. 25 characters become 21.
		String provinceTitle;
		String ageTitle;
		String sexTitle;
		String educationTitle;
		String marryTitle;
		try {
			if (TextUtils.isEmpty(indexBean.getStr())) {
				provinceTitle = getAreaTwo(mainActivity, indexBean.getProvince(), indexBean.getCity());
				ageTitle = getAge(mainActivity, indexBean.getMinage(), indexBean.getMaxage());
				sexTitle = getSex(mainActivity, indexBean.getSex(), 0);
				educationTitle = getEducation(indexBean.getEducation());
				marryTitle = User.getInstance().getMarryStringTwo("" + indexBean.getMarray());
				String searchStrTemp = PreferencesUtils.getValueByKey(mainActivity, SEARCHSTR, "0");
				if (searchStrTemp.contains("1") && !"不限".equals(provinceTitle)) {
					provinceTitle = ", " + provinceTitle;
				} else {
					provinceTitle = "";
				}
				if (searchStrTemp.contains("3") && !"不限".equals(educationTitle)) {
					educationTitle = ", " + educationTitle;
				} else {
					educationTitle = "";
				}

				MyLog.d("xiangxiang", "tempMarry = " + marryTitle);
				if (searchStrTemp.contains("4") && !"不限".equals(marryTitle) && !TextUtils.isEmpty(marryTitle)) {
					marryTitle = ", " + marryTitle;
				} else {
					marryTitle = "";
				}
				String localTitle = sexTitle + ", " + ageTitle + marryTitle + provinceTitle + educationTitle;
				MyLog.d("xiangxiang", "tempMarry.leng = " + marryTitle.length());
				if (localTitle.length() > 20) {
					localTitle = localTitle.substring(0, 18) + "...";
				}
				title.setText(localTitle);

				MyLog.d("xiangxiang", "local title = " + localTitle + " localTitle.length = " + localTitle.length());
			} else {
				String webTitle = indexBean.getStr();
				if (webTitle.length() > 20) {
					webTitle = webTitle.substring(0, 18) + "...";
				}
				title.setText(webTitle);
				MyLog.d("xiangxiang", "web title = " + indexBean.getStr() + " web.length = " + indexBean.getStr().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止更新刷新头
	 */
	private void onLoadComplete() {
		// substring(5) drops the "yyyy-" prefix, leaving "MM-dd HH:mm:ss" in the header text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date = new Date();

		String newDateStr = format.format(date).substring(5);
		listview.onRefreshComplete("最后更新时间： " + newDateStr);
	}

	/**
	 * 跳转搜索
	 */
	public void goSearchActivity() {
		// Ignored on a fast double click; the search screen's answer comes back to
		// onActivityResult, which only acts on result code 110.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		intent.putExtra("indexBean", indexBean);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}

	/**
	 * 请求网络数据
	 */
	private void initWebDate() {
		// If a request is pending, nothing is sent. Otherwise refreshAllMember 2 forces page 1
		// with a condition change, and 1 forces page 1. Any other value refreshes when the list is
		// empty, when cached rows are shown, or when the seconds since lastRefreshTime reach
		// rtimes (default 180). Example: last refresh at 1000 and now 1100 gives 100 < 180, so no
		// request is made and only the progress bar is turned off.
		try {
			if (doNetWork) {
				MyLog.i("xiangxiang", " 网络正在加载中......不可以重复刷新....");
			} else {
				System.out.println("application.refreshAllMember = " + application.getRefreshAllMember());
				long nowTime = System.currentTimeMillis() / 1000;
				if (users.size() > 0) {
					if (squareFrament != null) {
						squareFrament.setRefreshPb(true);
					}

				}
				WriteLogToFile.getInstance().writeFile("getRefreshAllMember = " + application.getRefreshAllMember(), "allmember.txt");
				if (application.getRefreshAllMember() == 2) {
					isChangeCondition = true;
					refresh(1, true);

				} else if (application.getRefreshAllMember() == 1) {
					refresh(1, true);
				} else {
					if (users.size() == 0) {
						refresh(1, true);
					} else {
						// 距上次刷新超过 rtimes 秒才重新请求
						if (curLvDataSource == 6 || (Math.abs(nowTime - PreferencesUtils.getValueByKey(MyApplication.getApplication(), "lastRefreshTime", Long.valueOf(0)))) >= PreferencesUtils.getValueByKey(MyApplication.getApplication(), "rtimes", Long.valueOf(180))) {
							refresh(1, true);
						} else {
							if (squareFrament != null) {
								squareFrament.setRefreshPb(false);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			doNetWork = false;
			if (squareFrament != null) {
				squareFrament.setRefreshPb(false);
			}

		}
	}

	/**
	 * 请求服务器,刷新搜索所有人
	 * 
	 * @param currentPage
	 * @param isSetSelection
	 */
	public void refresh(int currentPage, boolean isSetSelection) {
		// Without a network no request is sent: the footer, a toast and the failure view are
		// shown. Otherwise it records the page and scroll flag, marks the fragment busy, and sends
		// the request with searchVersion. Message 110 is rearmed for 22 seconds so that a request
		// that never answers is retried by the handler.
		try {
			if (!Utils.isNetworkAvailable(MyApplication.getApplication())) {
				footerView.setState(4);
				MyToast.makeText(MyApplication.getApplication(), mainActivity.getString(R.string.netstate_notavaible)).show();
				updateIsNullView(2);
			} else {
				this.isSetSelection = isSetSelection;
				doNetWork = true;
				this.page = currentPage;
				if (users.size() == 0) {
					llPb.setVisibility(View.VISIBLE);
					noMoreView.setVisibility(View.GONE);
				} else {
					llPb.setVisibility(View.GONE);
				}
				RequestMethod.getInstance().getXXData(this, isChangeCondition, indexBean, currentPage, searchVersion);
				handler.removeMessages(110);
				handler.sendEmptyMessageDelayed(110, 22000L);
			}

		} catch (Exception e) {
			e.printStackTrace();
			doNetWork = false;
			updateIsNullView(2);
		}

	}

	/**
	 * Raised for each new condition in onActivityResult; the callbacks drop any reply whose ob[0]
	 * differs from it.
	 */
	int searchVersion = 0;

	public static String getSex(Context context, int sex, int width) {
		// -1 means no preference, and width picks between the sex_noxian and bu_xian labels; 0
		// gives woman_val and any other value gives man_val.
		String sexTemp;
		if (sex == -1) {
			if (width == 0) {
				sexTemp = context.getString(R.string.sex_noxian);
			} else {
				sexTemp = context.getString(R.string.bu_xian);
			}
		} else if (sex == 0) {
			sexTemp = context.getString(R.string.woman_val);
		} else {
			sexTemp = context.getString(R.string.man_val);
		}
		return sexTemp;
	}

	public static String getAreaTwo(Context context, int provinceClientIssue, int cityClientIssue) {
		context.getResources().getStringArray(R.array.register_province_temp);
		String local;
		// Province 90 maps to the other_country string; any other code is resolved by
		// RegisterUtils.
		if (!"90".equals(provinceClientIssue + "")) {
			local = RegisterUtils.getProvineceNameByNumber(context, provinceClientIssue + "", 1);
		} else {// 国外
			local = context.getResources().getString(R.string.other_country);
		}
		return local;
	}

	/**
	 * 年龄范围
	 * 
	 * @param minage
	 * @param maxage
	 * @return
	 */
	public static String getAge(Context context, int minage, int maxage) {
		// Both 0 gives the unrestricted label; only minage gives minage plus the yi_shang suffix;
		// only maxage gives maxage plus yi_xia, except 18, which gets no suffix; equal bounds give
		// one age; otherwise e.g. 20 and 30 give "20<app_age>～30<app_age>".
		String str;
		if (minage == 0 && maxage == 0) {
			str = context.getResources().getString(R.string.age_bu_xian);
		} else if (minage != 0 && maxage == 0) {
			str = minage + context.getResources().getString(R.string.app_age) + context.getResources().getString(R.string.yi_shang);
		} else if (minage == 0 && maxage != 0) {
			if (maxage == 18) {// 特殊处理
				str = maxage + context.getResources().getString(R.string.app_age);
			} else {
				str = maxage + context.getResources().getString(R.string.app_age) + context.getResources().getString(R.string.yi_xia);
			}
		} else {
			if (minage == maxage) {
				str = minage + context.getResources().getString(R.string.app_age);
			} else {
				str = minage + context.getResources().getString(R.string.app_age) + "～" + maxage + context.getResources().getString(R.string.app_age);
			}
		}
		return str;
	}

	/**
	 * 身高范围
	 * 
	 * @param minHeight
	 * @param maxHeight
	 * @return
	 */
	public String getHeight(int minHeight, int maxHeight) {
		// Follows the same cases as getAge with the cm unit; the max-only form starts with two
		// spaces.
		String str;
		if (minHeight == 0 && maxHeight == 0) {
			str = mainActivity.getResources().getString(R.string.height_bu_xian);
		} else if (minHeight != 0 && maxHeight == 0) {
			str = minHeight + getResources().getString(R.string.cm) + mainActivity.getResources().getString(R.string.yi_shang);
		} else if (minHeight == 0 && maxHeight != 0) {
			str = "  " + maxHeight + mainActivity.getResources().getString(R.string.cm) + mainActivity.getResources().getString(R.string.yi_xia);
		} else {
			if (minHeight == maxHeight) {
				str = minHeight + mainActivity.getResources().getString(R.string.cm);
			} else {
				str = minHeight + mainActivity.getResources().getString(R.string.cm) + " - " + maxHeight + mainActivity.getResources().getString(R.string.cm);
			}
		}
		return str;
	}

	/**
	 * 学历
	 * 
	 * @param education
	 * @return
	 */
	public String getEducation(int education) {
		// The code is used directly as the array index, so it must fall within the array; in
		// setTitle an out-of-range value ends in its catch and the title stays unchanged.
		String[] temp = MyApplication.getApplication().getResources().getStringArray(R.array.education_regeist_temp);
		return temp[education];
	}

	public void setArguments(IndexBean newBean) {
		// Marks the condition as changed so the next request sends it, shows it in the title, and
		// saves newBean only when auto-login is off.
		try {
			newBean.replace(newBean, indexBean);
			MyLog.d("xiangxiang", "setArguments indexBean = " + indexBean.toString());
			isChangeCondition = true;
			setTitle(newBean);
			if (!User.getInstance().getAutologin()) {
				PreferencesUtils.saveSerializeObject(MyApplication.getMyApplication().getApplicationContext(), newBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 110 is handled, and data must carry a "result" extra. searchVersion is
		// raised before the request so replies to the previous search are discarded; the new
		// search loads page 1 and scrolls to the top.
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("xiangxiang", "IndexFragment onActivityResult");
		if (resultCode == 110) {
			IndexBean newBean = (IndexBean) data.getExtras().getSerializable("result");
			squareFrament.setRefreshPb(true);
			setArguments(newBean);
			doNetWork = false;
			searchVersion++;
			refresh(1, true);
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject object, Map<String, String> params, boolean isEncrypt, BaseBean baseBean, Object... ob) {
		// ob[0] carries the searchVersion the request was sent with; a mismatch means a newer
		// search has started, so the reply is only logged.
		int newVersion = (int) ob[0];
		MyLog.d("xiangxiang", "indexFragment searchVersion = " + searchVersion + " newVersion = " + newVersion);
		if (searchVersion != newVersion) {
			WriteLogToFile.getInstance().writeFile("请求抛掉indexFragment searchVersion = " + searchVersion + " newVersion = " + newVersion, "http.txt");
			return;
		}
		mainActivity.callBackSuccess(action, object, params, isEncrypt, baseBean, ob);
		if (action.equals(Uris.ACTION_ALLMEMBER)) {
			try {

				WriteLogToFile.getInstance().writeFile(" objecttemp = " + object.toString(), "allmember.txt");
				squareFrament.setRefreshPb(false);
				// For a page-1 reply of any errcode, lastRefreshTime is recorded for the rtimes
				// throttle in initWebDate and the refreshAllMember flag is reset.
				if (page == 1) {
					long nowTime = System.currentTimeMillis() / 1000;
					PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "lastRefreshTime", nowTime);
					application.setRefreshAllMember(0);
					EventBus.getDefault().post(new ChatFriendEvent(7));
				}

				if (baseBean.getErrcode() == 0) {
					// On errcode 0 the server's isdown, searchstr and optional rtimes are stored;
					// a missing list becomes an empty array.
					this.currentPage = page;
					int servicePermit = object.getIntValue("isdown");
					setIsdown(servicePermit);

					String searchStr = object.getString("searchstr");
					PreferencesUtils.addConfigInfo(MyApplication.getApplication(), SEARCHSTR, searchStr);
					if (object.containsKey("rtimes")) {
						PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rtimes", object.getLongValue("rtimes"));
					}
					JSONArray listTemp = JSON.parseArray(object.getString("list"));
					if (listTemp == null) {
						listTemp = new JSONArray();
					}

					String newVsearch = object.getString("vsearch");
					System.out.println("isChangeCondition = " + isChangeCondition + "  localVsearch() = " + User.getInstance().getVsearch() + "  newVsearch = " + newVsearch);
					WriteLogToFile.getInstance().writeFile("localVsearch() = " + User.getInstance().getVsearch() + "  newVsearch = " + newVsearch, "allmember.txt");
					// If the condition changed or the server's vsearch differs from the stored
					// one, a page-1 reply with mysearch copies the server's conditions into
					// indexBean and saves them. A later page instead restarts at page 1 and
					// returns without merging its rows. The local vsearch is updated only while
					// isShow is true.
					if (isChangeCondition || !User.getInstance().getVsearch().equals(newVsearch)) {// 条件变化 || 服务器版本不一样
						if (isShow) {
							User.getInstance().setVsearch(newVsearch);
						}
						isChangeCondition = false;
						if (page == 1 && object.containsKey("mysearch")) {
							JSONObject jObject = object.getJSONObject("mysearch");
							indexBean.setMarray(jObject.getIntValue(UserBean.MARRY));
							indexBean.setEducation(jObject.getIntValue(UserBean.EDUCATION));
							indexBean.setProvince(jObject.getIntValue("province"));
							indexBean.setCity(jObject.getIntValue("city"));
							indexBean.setMinage(jObject.getIntValue("minage"));
							indexBean.setMaxage(jObject.getIntValue("maxage"));
							indexBean.setMinheight(jObject.getIntValue("minheight"));
							indexBean.setMaxheight(jObject.getIntValue("maxheight"));
							indexBean.setSex(jObject.getIntValue("sex"));
							indexBean.setStr(jObject.getString("str"));
							MyLog.d("xiangxiang", "保存新的搜索条件 indexBean = " + indexBean + "  isShow = " + isShow);
							PreferencesUtils.saveSerializeObject(MyApplication.getMyApplication().getApplicationContext(), indexBean);
						} else if (page != 1) {
							refresh(1, true);
							return;
						}

					}
					if (getIsdown() == 0) {
						curLvDataState = 3;
					} else {
						curLvDataState = 1;
					}
					// The token is stored only on page 1, when none is saved yet (default "0") and
					// the reply contains one.
					if (page == 1 && "0".equals(PreferencesUtils.getValueByKey(MyApplication.getApplication(), User.TOKEN, "0")) && object.containsKey(User.TOKEN)) {
						String updateToken = object.getString(User.TOKEN);
						PreferencesUtils.addConfigInfo(MyApplication.getApplication(), User.TOKEN, updateToken);
					}

					if (temp == null) {
						temp = new ArrayList<>();
					}
					temp.clear();
					List<XXDao> data = JSON.parseArray(listTemp.toString(), XXDao.class);
					temp.addAll(data);
					for (int i = 0; i < temp.size(); i++) {
						ImageTools.displayImagePreload(ImageTools.getSizePath(temp.get(i).getFace(), getImgw(), getImgw()));
					}
					// A page-1 reply replaces the cached rows in the database, marks the source as
					// network, and rebuilds the ad lists from the "advs" object's "normal" and
					// "top" entries.
					if (page == 1) {
						curLvDataSource = 7;
						DBHelperXXDao.updateData(temp);
						if (Uris.SHOWSTANNER) {
							clearAds();
							baiduMobAdsControl.xxDaoIndexHead = null;
							JSONObject jsonObject;
							if (object.containsKey("advs")) {
								jsonObject = object.getJSONObject("advs");
								if (jsonObject.containsKey("normal")) {
									baiduMobAdsControl.refreshMYAdsIndex(jsonObject.getString("normal"));
								}
								baiduMobAdsControl.praseAdsIndexHead(jsonObject.getString("top"));
							}
						}
					}

					updateView();
					// After page 1 is merged, push setup runs only when no UN_POST_KEY is stored.
					if (page == 1) {
						try {
							String unPushKey = PreferencesUtils.getValueByKey(MyApplication.getApplication(), User.UN_POST_KEY, "");
							if (TextUtils.isEmpty(unPushKey)) {
								StaticMethodUtils.compareGopush(object, false);
								MainActivity.initPushService();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} else if (baseBean.getErrcode() != 2) {
					MyToast.makeText(MyApplication.getApplication(), mainActivity.getString(R.string.timeout)).show();
					updateIsNullView(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(MyApplication.getApplication(), mainActivity.getString(R.string.timeout)).show();
				updateIsNullView(2);
			}
		}

	}

	@Override
	public void callBackFailed(String action, Exception error, Map<String, String> params, boolean isEncrypt, Object... ob) {
		try {
			// count is set to 0 only in onCreateView, so its limit of 2 applies to all failures
			// since then. A failure with no message or with InterruptedIOException retries page 1
			// while count is at most 2; the third such failure falls through to the failure view,
			// the toast and the activity's handler.
			int newVersion = (int) ob[0];
			MyLog.d("xiangxiang", "indexFragmetn searchVersion = " + searchVersion + " newVersion = " + newVersion);
			if (searchVersion != newVersion) {
				return;
			}
			if (action.equals(Uris.ACTION_ALLMEMBER)) {
				squareFrament.setRefreshPb(false);
				count++;
				String errorMsg = error.getMessage();
				MyLog.d("xiangxiang", "xiangxiang  error.msg = " + error.getMessage() + "  count = " + count);
				if (errorMsg == null && count <= 2) {
					doNetWork = false;
					refresh(1, true);
				} else if (errorMsg != null && errorMsg.contains("InterruptedIOException") && count <= 2) {
					doNetWork = false;
					refresh(1, true);
				} else {
					updateIsNullView(2);
					// A failed page-1 request for a changed condition, with rows already shown and
					// auto-login on, reloads the saved condition so the title matches the list
					// still displayed.
					if (page == 1 && users.size() > 0 && isChangeCondition && User.getInstance().getAutologin()) {// 恢复本地保存的搜索条件
						isChangeCondition = false;
						indexBean = (IndexBean) PreferencesUtils.getSerializationObject(MyApplication.getMyApplication().getApplicationContext(), IndexBean.class);
						MyLog.d("xiangxiang", "请求数据失败 local indexBean = " + indexBean);
						if (indexBean != null) {
							setTitle(indexBean);
						}

					}
					mainActivity.callBackFailed(action, error, params, isEncrypt, ob[0]);
					MyToast.makeText(MyApplication.getApplication(), mainActivity.getString(R.string.timeout)).show();
				}
			} else {
				mainActivity.callBackFailed(action, error, params, isEncrypt, ob[0]);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject object, int totalLen, Map<String, String> params, boolean isEncrypt, Object... ob) {
		// The member action shows the failure view with delayTime 2, which also clears the busy
		// state.
		mainActivity.callBackMiddle(action, object, totalLen, params, isEncrypt);
		if (action.equals(Uris.ACTION_ALLMEMBER)) {
			updateIsNullView(2);

		}

	}

	/**
	 * Goes through initWebDate, so the busy check and the rtimes throttle still apply.
	 */
	public void clickTab() {
		System.out.println("clickTab IndexFragment");
		initWebDate();
	}

	public void clickTwoTab() {
		// Zeroing lastRefreshTime makes the rtimes interval check in initWebDate pass, forcing a
		// reload.
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "lastRefreshTime", 0L);
		listview.setSelection(0);
		clickTab();
	}

	static class MyHandler extends Handler {
		/**
		 * Holds the fragment weakly, so a queued message does not keep a destroyed fragment in
		 * memory.
		 */
		WeakReference<IndexFragment> mActivity;

		MyHandler(IndexFragment activity) {
			mActivity = new WeakReference<IndexFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				if (mActivity == null) {
					return;
				}
				IndexFragment theActivity = mActivity.get();
				if (theActivity == null) {
					return;
				}
				switch (msg.what) {
				case 110:
					// Still busy 22 seconds after refresh armed this message: the flag is cleared
					// and initWebDate decides whether to request again.
					if (theActivity.doNetWork) {
						theActivity.doNetWork = false;
						theActivity.initWebDate();
					}
					break;

				case 126:
					// Hides the soft keyboard for the window that holds the title view.
					Utils.hideSoftInputFromWindow(theActivity.title);
					break;

				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created during field initialization, before onCreateView, so refresh and destory can always
	 * use it.
	 */
	public final MyHandler handler = new MyHandler(this);

	AdsLoadListener adsLoadListener = new AdsLoadListener() {

		@Override
		public void onLoad() {
			notifyDataSetChanged();
			if (users.size() >= ((baiduMobAdsControl.getAdsListIndex().size() - 2) * BaiduMobAdsControl.getZoneline() * 2)) {
				baiduMobAdsControl.refreshAdsIndex(adsLoadListener);
			}
		}

		@Override
		public void onError() {

		}
	};

	/**
	 * Preference key (spelled as it stands) for the server's searchstr, which setTitle reads to
	 * decide which optional parts to show.
	 */
	public static final String SEARCHSTR = "suearchstr";
}

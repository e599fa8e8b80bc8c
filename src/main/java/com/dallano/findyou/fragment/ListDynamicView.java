/*
 * Shows a pull-to-refresh feed of DynamicBean posts in one of two modes chosen by whichView (0 or
 * 1). It merges pages read from a local database with pages fetched from the server, and in mode 0
 * it also places ad entries between posts. Loading runs init, then initLocalData or onloadMore,
 * then loadLocalData. That step either reads a page of 20 rows from the database (the result
 * arrives at onDataListener and goes on to loadLocalDataUpdate) or calls refresh, which sends a
 * request. Responses arrive in callBackSuccess, parseList stages them in temp, and updateView
 * merges temp into the adapter's user list. The doNetWork flag is a busy guard shared by every
 * load path, and paging bookmarks and "load finished" flags are kept in preferences under separate
 * keys per mode.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.BaseViewHolder;
import com.dallano.findyou.adapter.DynamicAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AdsBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.DynamicNewsBean;
import com.dallano.findyou.bean.PraiseNumBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.CommentBean;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.DynamicZan;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperCommentBean;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.db.DBHelperDynamicZan;
import com.dallano.findyou.interfaces.AdsLoadListener;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.DynamicDetailActivity;
import com.dallano.findyou.ui.DynamicNewsActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.RewardListActivity;
import com.dallano.findyou.ui.SendDynamicActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CommentListView;
import com.dallano.findyou.widget.FitLinearLayout;
import com.dallano.findyou.widget.PullToRefreshListView;
import com.dallano.findyou.widget.XListViewFooter;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.ninegridlayout.NineGridLayout;
import com.dallano.findyou.widget.ninegridlayout.NineGridTestLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements NetDateCallBack because every request this view starts passes this object as the
 * callback, so all feed, comment, praise and reward responses come back through callBackSuccess,
 * callBackFailed and callBackMiddle below.
 */
public class ListDynamicView extends LinearLayout implements NetDateCallBack {

    /**
     * Progress layout for an empty list. refresh shows it before a request, and updateView,
     * updateIsNullView, unLoginView and addSendDynamic hide it. isLoadMore and getZansByDids also
     * use it as a Handler host or request argument.
     */
    public LinearLayout llPb;
    public PullToRefreshListView friendListview;
    private MainActivity baseActivity;
    /**
     * The list the adapter renders. initListView passes this same object to DynamicAdapter, so
     * every add, remove or set on it must be followed by a notify call before the list redraws.
     * Entries with uid below 0 are ads: clearAds removes them, addAdv inserts them and
     * getNormalCount skips them.
     */
    private List<DynamicBean> user = new ArrayList<>();
    /**
     * Staging list for one incoming page. loadLocalDataUpdate, parseList and updateAdvertView fill
     * it, and updateView or updateAdvertView merges it into user and then clears it.
     * setRequestDataNetTime reads it to derive time bookmarks.
     */
    private List<DynamicBean> temp = new ArrayList<>();
    /**
     * Entries from the "c_top" array of a mode 0 response. updateView either removes them from
     * user or swaps in the new copy for the matching entry, and it clears this list only when user
     * is not empty.
     */
    private List<DynamicBean> c_tops = new ArrayList<>();
    XListViewFooter footerView;
    private MyApplication application;
    DynamicControl dynamicControl;
    private DynamicAdapter dynamicAdapter;
    DynamicFragment dynamicFragment;

    /**
     * Set by loadLocalData. A local page shown while it is false makes updateView set it to true
     * and ask the fragment to refresh, so that call happens once per non-scroll local load.
     */
    private boolean isScroll;

    /**
     * True once the local database has no more rows to hand out for the current session. While the
     * finished flag in preferences is false, loadLocalData then goes to the server with
     * refresh(false) instead of reading the database again.
     */
    private boolean isReadLocalFinish;

    /**
     * Last value passed to updateIsNullView: 5 after a network or server failure, 4 after a normal
     * update. The adapter observer and refresh read it again to choose the empty view and the
     * progress indicator.
     */
    int state;
    int count;
    /**
     * whichView also selects the preference keys, the request type and whether ads, comments and
     * pull-to-refresh are enabled.
     */
    public int whichView;//0 朋友的动态 1 我的动态

    /**
     * Set by the pull-to-refresh listener just before refresh(true). It stops refresh from also
     * showing the fragment's pbOne or pbTwo indicator, because the list header already shows
     * progress. refresh resets it on every call.
     */
    private boolean onRefresh;
    /**
     * Set on ACTION_DOWN and cleared on the first ACTION_MOVE, so the short-list load-more check
     * in the touch listener runs once per gesture and not on every move event.
     */
    boolean isTouch;
    /**
     * Becomes true the first time updateView or updateIsNullView runs. The deletion helpers ignore
     * requests until then, and initLocalData only resets isReadLocalFinish while it is still
     * false.
     */
    public boolean isShow;

    /**
     * Direction of the request in flight: true for a pull-down that fetches items newer than the
     * stored end time, false for paging older items. parseList, setRequestDataNetTime and
     * updateView use it to choose which bookmark to write and whether new items go to the head or
     * the tail of user.
     */
    boolean isRefresh;

    private LinearLayout linearLayoutNull;
    private LinearLayout noIssincere;
    ImageView nullImageview;
    TextView nullTextview;

    /**
     * Number of ads addAdv has already placed in user. It enters the slot formula so new ads land
     * after the ones already inserted. clearAds resets it to 0 together with removing every ad
     * entry.
     */
    int addAdsCount;

    ImageView hongbaoView;//顶部消息红包
    public TextView tvNews;
    public RelativeLayout rlNews;
    FitLinearLayout fitLayout;

    /**
     * Set by loadLocalData in mode 1 when no end time is stored. If the database read then returns
     * null, onDataListener clears the busy flag and requests the first page from the server
     * instead of just redrawing.
     */
    boolean fristComing;
    /**
     * Set by parseList. It ends true when a mode 0 response carried normal or browse entries but
     * no "top" or "s_top" entries. updateView uses it to pick the scroll target after a pull-down.
     */
    boolean haceNormalBean;

    public CommentDialogFragment commentDialogFragment;

    ButtonToTopDialog delDynamicDialog;

    BaiduMobAdsControl baiduMobAdsControl;

    /**
     * Busy guard. initLocalData, onloadMore, loadLocalData and refresh return at once while it is
     * true. It is set before a database read or network request and cleared by updateIsNullView,
     * unLoginView, callBackFailed, deleteALLDynamic, vRemoveChange, the catch block in refresh and
     * the first-entry path of onDataListener.
     */
    private boolean doNetWork;
    /**
     * Set by vRemoveChange. The next successful feed response whose request had endtime "0" then
     * clears user even in mode 1, which otherwise keeps its entries, and the flag is reset there.
     */
    boolean vRemoveChange;
    /**
     * Paging state: 1 means older items may still be loaded, 3 means everything has been read. The
     * scroll and touch listeners only trigger onloadMore at 1, and updateView and updateIsNullView
     * map it to a footer state.
     */
    public int curLvDataState = 1;

    /**
     * Lets the owning fragment set or clear the busy guard from outside, for example to unblock
     * loading after it has handled a response itself.
     */
    public void setDoNetWork(boolean doNetWork) {
        this.doNetWork = doNetWork;
    }

    public DynamicControl getDynamicControl() {
        return dynamicControl;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public List<DynamicBean> getUser() {
        return user;
    }


    public BaiduMobAdsControl getBaiduMobAdsControl() {
        return baiduMobAdsControl;
    }

    public ListDynamicView(Context context) {
        super(context);
    }

    public ListDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must be called after inflation and before any other method, because every other method reads
     * dynamicFragment, baseActivity or the views found here. The ad controller is created only in
     * mode 0, which is why the ad paths check whichView first.
     */
    public void init(int whichView, DynamicFragment fragment) {
        this.dynamicFragment = fragment;
        this.whichView = whichView;
        this.baseActivity = fragment.getMainActivity();
        application = MyApplication.getMyApplication();
        if (whichView == 0) {
            baiduMobAdsControl = new BaiduMobAdsControl(baseActivity);
        }
        // findViewByIds also builds the list and adapter through initListView, so it needs
        // baseActivity and whichView set first.
        findViewByIds();
    }

    private void findViewByIds() {
        // The adapter observer registered in initListView reads linearLayoutNull only when data
        // changes later, so it is fine for that field to be looked up after this call.
        initListView();
        noIssincere = (LinearLayout) findViewById(R.id.no_issincere);
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        rlNews = (RelativeLayout) findViewById(R.id.rl_news);
        tvNews = (TextView) findViewById(R.id.tv_news);
        // Mode 0 hides the news row and sends the button to the photo or author screen. Mode 1
        // makes the news text open the news screen when getIssincere() is "1" and otherwise sends
        // the user to that same photo or author screen.
        if (whichView == 0) {
            rlNews.setVisibility(GONE);
            Button go = (Button) findViewById(R.id.btn_issincere);
            if (whichView == 0) {
                go.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.goMyPhotoManagerOrAuthorActivity();
                    }
                });
            }
        } else {
            tvNews.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("1".equals(User.getInstance().getIssincere())) {
                        DynamicNewsActivity.start(baseActivity);
                    } else {
                        baseActivity.goMyPhotoManagerOrAuthorActivity();
                    }
                }
            });
        }
        hongbaoView = (ImageView) findViewById(R.id.iv_hb);
        hongbaoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardListActivity.start(getBaseActivity());
            }
        });
        // The reward icon starts hidden; showtophongbao decides later whether it appears.
        hongbaoView.setVisibility(View.GONE);

        // In mode 1 a pending isred flag on the fragment is consumed here. The icon is reset to
        // the normal drawable and the flag is cleared so the reset is not repeated.
        if (whichView == 1) {
            if (dynamicFragment.isred) {
                sethongbao(false);
                dynamicFragment.isred = false;
            }
        }
    }

    /**
     * Shows the news row and reward icon only when the user is logged in and the reward flag is
     * on. Otherwise the icon is hidden, and the row is hidden only when tvNews holds no text, so a
     * row that still shows news text stays visible.
     */
    public void showtophongbao() {
        if (User.getInstance().getShowRewardFlag() && User.getInstance().isLogin()) {
            rlNews.setVisibility(View.VISIBLE);
            hongbaoView.setVisibility(View.VISIBLE);
        } else {
            Log.e("tvnewstext", tvNews.getText() + "   tv");
            if ("".equals(tvNews.getText() + "")) {
                rlNews.setVisibility(View.GONE);
            }
            hongbaoView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last value passed to sethongbao, that is, whether the red icon variant is
     * currently shown.
     */
    boolean hbys = true;

    /**
     * Switches the reward icon between the red drawable (true) and the normal selector drawable
     * (false) and records the choice in hbys.
     */
    public void sethongbao(boolean isred) {
        if (isred) {
            hongbaoView.setImageResource(R.drawable.hongbao_selected_red);
        } else {
            hongbaoView.setImageResource(R.drawable.hongbao_dynamic_icon_selecter);
        }
        hbys = isred;
    }

    /**
     * Builds the footer before the list so it can be attached after the adapter. The height passed
     * to DynamicControl is the sum of the main_view_top_height and dp_32 dimensions in pixels.
     */
    private void initListView() {
        footerView = new XListViewFooter(baseActivity);

        friendListview = (PullToRefreshListView) findViewById(R.id.listview);
        int height = baseActivity.getResources().getDimensionPixelSize(R.dimen.main_view_top_height) + baseActivity.getResources().getDimensionPixelSize(R.dimen.dp_32);
        dynamicControl = new DynamicControl(friendListview, height);

        dynamicAdapter = new DynamicAdapter(this, user, whichView);
        // Clearing the adapter before setting it again drops whatever adapter the inflated list
        // held. deleteALLDynamic uses the same pair of calls to reset the list position.
        friendListview.setAdapter(null);
        friendListview.setAdapter(dynamicAdapter);
        // Runs on every adapter notify. With data it hides the empty view; with an empty list it
        // re-runs updateIsNullView with the last state. Because updateIsNullView also clears
        // doNetWork and hides the progress views, an empty notify ends any busy state too.
        dynamicAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                MyLog.d("xiaoming", "registerDataSetObserver size = " + user.size());
                if (!dynamicAdapter.isEmpty() && user.size() != 0) {
                    linearLayoutNull.setVisibility(View.GONE);
                } else {
                    updateIsNullView(state);
                }
            }
        });
        // The footer is added as a non-selectable row, so friendListview.getCount() includes it in
        // the position checks below.
        friendListview.addFooterView(footerView, null, false);
        // Mode 1 drops the pull header and the dividers, while mode 0 keeps them with a 1dp
        // divider. rewardResult depends on mode 0 having that header row.
        if (whichView == 1) {
            friendListview.removeHeaderView();
            friendListview.setDivider(null);
            friendListview.setDividerHeight(0);
        } else {
            friendListview.setDividerHeight((int) getResources().getDimension(R.dimen.dp_1));
        }
        // Each event is forwarded to friendListview's own onScrollStateChanged and onScroll
        // handlers first, and then the load-more and cleanup work runs.
        friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                friendListview.onScrollStateChanged(absListView, i);

                boolean scrollEnd = false;
                try {
                    // Near the end means the last visible row is within the last ten rows.
                    // Example: with 50 rows including the footer, last visible position 41 is
                    // above 40, so scrollEnd is true.
                    if (friendListview.getLastVisiblePosition() > friendListview.getCount() - 10) {
                        scrollEnd = true;
                    }
                } catch (Exception e) {
                }
                try {
                    // Load-more runs only for a logged-in user, when nothing is in flight and
                    // paging state is 1, so repeated scroll events during a request do not start a
                    // second load.
                    if (User.getInstance().getAutologin()) {
                        if (scrollEnd
                                && !doNetWork && curLvDataState == 1) {
                            onloadMore();
                        }
                    }
                    // Every scroll state change also hides the soft keyboard and the copy popup
                    // held by dynamicControl.
                    Utils.hideSoftInputFromWindow(absListView);
                    dynamicControl.dissmissCopy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                friendListview.onScroll(absListView, i, i1, i2);
            }
        });
        // Covers lists too short to scroll, where the scroll listener never reports the end. With
        // 1 to 4 entries whose last row is visible, the first move of a drag triggers onloadMore.
        // The listener returns false, so the list still gets the touch.
        friendListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouch = true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (isTouch) {
                            isTouch = false;

                            boolean scrollEnd = false;

                            try {
                                // Example: 3 posts with a header and footer give 5 rows. When the
                                // last visible position is 4, which equals getCount() minus 1,
                                // scrollEnd is true.
                                if (user.size() > 0 && user.size() <= 4 && friendListview.getLastVisiblePosition() == friendListview.getCount() - 1) {
                                    scrollEnd = true;
                                }
                            } catch (Exception e) {
                            }
                            System.out.println("--------onTouch scrollEnd = " + scrollEnd
                                    + "  doNetWork = " + doNetWork + " curLvDataState = " + curLvDataState);

                            if (User.getInstance().getAutologin()) {
                                if (scrollEnd
                                        && !doNetWork
                                        && curLvDataState == 1) {
                                    onloadMore();
                                }
                            }
                        }
                    }
                    Utils.hideSoftInputFromWindow(arg0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Pull-to-refresh is only wired in mode 0. If a load is in flight, the header is completed
        // at once so it does not spin without a request behind it.
        if (whichView == 0) {
            friendListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    MyLog.d("xiaoming", "onRefresh() doNetWork = " + doNetWork);
                    if (!doNetWork) {
                        onRefresh = true;
                        refresh(true);
                    } else {
                        friendListview.onRefreshComplete();
                    }
                }
            });
        }
    }


    /**
     * Entry point for showing cached posts. Before the view has displayed anything,
     * isReadLocalFinish is reset so the database is read from the start. Passing false to
     * loadLocalData marks this as a non-scroll load, so updateView later asks the fragment to
     * refresh.
     */
    public void initLocalData() {
        //刷新本地数据
        if (Uris.ISDEBUG) {
            MyLog.d("xiaoming", "initLocalData doNetWork= " + doNetWork);
            WriteLogToFile.getInstance().writeFile("initLocalData doNetWork= " + doNetWork, "dynamic.txt");
        }
        if (doNetWork) {
            return;
        } else {
            if (!isShow) {
                isReadLocalFinish = false;
            }
            isRefresh = false;
            // Any earlier pull-down direction is cleared so that a server fallback inside
            // loadLocalData pages older items.
            loadLocalData(false);
        }
    }

    /**
     * Called from the scroll and touch listeners and from isLoadMore. It puts the footer into its
     * loading state (1) and asks for the next page of older items, from the database or the server
     * as loadLocalData decides.
     */
    public void onloadMore() {
        if (Uris.ISDEBUG) {
            MyLog.d("xiaoming", "onloadMore doNetWork= " + doNetWork);
            WriteLogToFile.getInstance().writeFile("onloadMore doNetWork= " + doNetWork, "dynamic.txt");
        }
        if (doNetWork) {
            return;
        } else {
            footerView.setState(1);
            isRefresh = false;
            loadLocalData(true);
        }
    }

    //数据过少时延迟一秒继续加载更多
    public void isLoadMore() {
        if (User.getInstance().getAutologin()) {
            llPb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (user.size() >= 6 && user.size() != 0) {
                    } else {
                        if (whichView == 0) {
                            Boolean isFinish = PreferencesUtils.getValueByKey(baseActivity, "dynamicOtherLoadFinish", false);
                            if (isFinish && isReadLocalFinish) {

                            } else {
                                onloadMore();
                            }
                        } else if (1 == whichView) {
                            Boolean isFinish = PreferencesUtils.getValueByKey(baseActivity, "dynamicMyLoadFinish", false);
                            if (isFinish && isReadLocalFinish) {

                            } else {
                                onloadMore();
                            }
                        }
                    }
                }
            }, 1000);
        }
    }

    /**
     * Handles one database page, passed in by onDataListener. When the server has already
     * delivered everything (finished flag true), a page under 20 rows means the database is
     * exhausted, so paging moves to 3. Example: 13 rows give state 3, while 20 rows keep state 1.
     * When the server is not finished, rows are shown and a short page also fetches older items
     * from the server.
     */
    private void loadLocalDataUpdate(List<DynamicBean> dymList) {
        try {
            temp.clear();
            temp.addAll(dymList);

            Boolean isFinish = false;
            if (whichView == 0) {
                isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", false);
            } else {
                isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", false);
            }
            MyLog.d("xiaoming", " friend isFinish = " + isFinish);

            if (isFinish) {//若本地数据已经全部缓存
                //从本地获取

                MyLog.d("xiaoming", "动态已经全部加载完成，从本地获取数量= " + temp.size());

                if (temp.size() < 20) {
                    curLvDataState = 3;
                    isReadLocalFinish = true;
                } else {
                    curLvDataState = 1;
                    isReadLocalFinish = false;
                }
                // updateView(false) appends temp to user, drops entries already shown and clears
                // temp.
                updateView(false);

            } else {
                curLvDataState = 1;

                int size = temp.size();
                MyLog.d("xiaoming", "聊友还未全部加载完成，本地还有数据，从本地获取数量 " + temp.size() + "  user.size() = " + user.size());

                if (size > 0) {//若本地还存在记录
                    // updateView ends in updateIsNullView, which clears doNetWork, so the
                    // refresh(false) that follows is not blocked by the busy flag set for the
                    // database read.
                    updateView(false);
                    if (size < 20) {
                        isReadLocalFinish = true;
                        footerView.setState(1);//设置状态正在加载
                        refresh(false);
                    } else {
                        isReadLocalFinish = false;
                    }
                } else {
                    // An empty database page goes straight to the server. The busy flag is cleared
                    // explicitly because updateView did not run on this path.
                    isReadLocalFinish = true;
                    doNetWork = false;
                    refresh(false);
                }
            }
            // Reads praises for dymList itself rather than temp, because updateView has already
            // emptied temp by this point.
            getZansByDids(dymList, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the source of the next older page. Mode 0 with no stored end time and an unfinished
     * server feed goes straight to the server, because nothing is cached yet. Otherwise the
     * database is read 20 rows at a time, starting at the count of real posts already shown.
     */
    private void loadLocalData(boolean isScroll) {
        //若本地还有数据，从本地获取数据
        //若本地数据已经全部缓存，从服务器获取比当前时间大的数据
        try {
            MyLog.d("xiaoming", "loadLocalData doNetWork= " + doNetWork);
            if (doNetWork) {
                return;
            }
            // Saved for updateView, which triggers the fragment refresh only for non-scroll loads.
            this.isScroll = isScroll;
            Boolean isFinish = false;
            if (whichView == 0) {
                long endtime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherendtime", (long) 0);
                if (Uris.ISDEBUG) {
                    MyLog.d("xiaoming", "dynamicotherendtime = " + endtime + " isReadLocalFinish = " + isReadLocalFinish);
                    WriteLogToFile.getInstance().writeFile("dynamicotherendtime = " + endtime + " isReadLocalFinish = " + isReadLocalFinish, "dynamic.txt");
                }
                isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", false);
                if (!isFinish) {//若本地数据未全部缓存
                    if (endtime == 0) {//首次接收
                        refresh(false);
                        return;
                    }
                }
            } else {
                long endtime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", (long) 0);
                if (Uris.ISDEBUG) {
                    MyLog.d("xiaoming", "dynamicmyendtime = " + endtime + " isReadLocalFinish = " + isReadLocalFinish);
                    WriteLogToFile.getInstance().writeFile("dynamicmyendtime = " + endtime + " isReadLocalFinish = " + isReadLocalFinish, "dynamic.txt");
                }
                isFinish = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", false);
                if (!isFinish) {//若本地数据未全部缓存
                    if (endtime == 0) {//首次接收
                        // Mode 1 still reads the database first on a first visit. The flag lets
                        // onDataListener switch to the server if that read returns null.
                        fristComing = true;
                    }
                }
            }
            MyLog.d("xiaoming", " dyanmic isFinish = " + isFinish);
            if (isFinish) {//若本地数据已经全部缓存
                doNetWork = true;

                // The offset skips ad entries. Example: 25 entries of which 3 are ads give offset
                // 22, so the read returns rows 22 to 41.
                int count = getNormalCount();
                //从本地获取
                DBHelperDynamicBean.loadDynamicLimit(whichView, count, 20, onDataListener);

            } else {
                curLvDataState = 1;
                // Once the database has run dry for this session, paging continues from the server
                // instead.
                if (isReadLocalFinish) {//若重启APP后已经全部从本地获取数据了
                    refresh(false);
                } else {
                    doNetWork = true;
                    int count = getNormalCount();
                    DBHelperDynamicBean.loadDynamicLimit(whichView, count, 20, onDataListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts entries with uid above 0. Ads (negative uid) are left out so that inserted ads do not
     * shift the database offset in loadLocalData.
     */
    private int getNormalCount() {
        int count = 0;
        for (DynamicBean bean : user) {
            if (bean.getUid() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Receives the database result. A null result means no data: on a mode 1 first visit it clears
     * the busy flag and requests the server; otherwise it only redraws through updateView, which
     * also clears the busy flag. A list goes to loadLocalDataUpdate.
     */
    OnDataListener onDataListener = new OnDataListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onComplete(Object obj) {
            if (obj == null) {
                if (fristComing) {
                    doNetWork = false;
                    fristComing = false;
                    refresh(false);
                } else {
                    updateView(false);
                }
            } else {
                loadLocalDataUpdate((List<DynamicBean>) obj);
            }
        }
    };

    /**
     * Mode 0 only. It builds a "uid_id" key for each post, joined by "|", and requests their
     * praises. Example: posts (uid 7, id 3) and (uid 9, id 4) give "7_3|9_4" once the trailing bar
     * is cut. With isAll false only posts whose service and state are both 0 are included. When no
     * key is built, no request is sent.
     */
    private void getZansByDids(List<DynamicBean> list, boolean isAll) {
        try {
            if (whichView == 0) {
                if (list.size() > 0) {
                    StringBuffer dids = new StringBuffer();
                    for (DynamicBean dynamicBean : list) {
                        if (isAll) {
                            dids.append(dynamicBean.getUid() + "_" + dynamicBean.getId());
                            dids.append("|");
                        } else {
                            if (dynamicBean.getService() == 0 && dynamicBean.getState() == 0) {
                                dids.append(dynamicBean.getUid() + "_" + dynamicBean.getId());
                                dids.append("|");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(dids.toString())) {
                        // Drops the trailing "|" added after the last key.
                        String didString = dids.substring(0, dids.length() - 1);
                        MyLog.d("xiaoming", "dids = " + didString);
                        RequestMethod.getInstance().getZansByDids(this, didString, llPb);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the feed request for the current mode. A pull-down (true) asks for items newer than
     * the stored end time; paging (false) asks from the stored start time. It returns early while
     * busy, and with no network it shows the failure footer and empty view and stops before
     * setting the busy flag.
     */
    public void refresh(boolean isRefresh) {
        try {
            MyLog.d("xiaoming", " doNetWork = " + doNetWork);
            WriteLogToFile.getInstance().writeFile("doNetWork = " + doNetWork, "dynamic.txt");

            if (doNetWork) {
                onRefresh = false;
                return;
            }

            // With an empty list, the centre progress is shown when the last state was a failure
            // (5) or more data is expected (1), or when nothing has been displayed yet.
            if (user.size() == 0) {
                if (state == 5 || curLvDataState == 1) {
                    llPb.setVisibility(View.VISIBLE);
                } else {
                    if (!isShow) {
                        llPb.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // With items already shown, an automatic pull-down (not triggered by the user's
                // own pull, which clears onRefresh first) shows the fragment's small indicator for
                // this mode when the application flag for it is 1.
                if (isRefresh && !onRefresh && User.getInstance().getAutologin()) {
                    int dynamicPaoOne = application.getDynamicPaoOne();
                    int dynamicPaoTwo = application.getDynamicPaoTwo();
                    if (whichView == 0 && dynamicPaoOne == 1) {
                        dynamicFragment.pbOne.setVisibility(View.VISIBLE);
                    } else if (whichView == 1 && dynamicPaoTwo == 1) {
                        dynamicFragment.pbTwo.setVisibility(View.VISIBLE);
                    }
                }
            }

            onRefresh = false;
            this.isRefresh = isRefresh;

            if (!Utils.isNetworkAvailable(baseActivity)) {
                footerView.setState(4);//设置状态网络失败
                updateIsNullView(5);
                // isRefreshOne returns false in this class, so the no-network toast is shown on
                // each offline attempt.
                if (!isRefreshOne()) {
                    MyToast.makeText(baseActivity, baseActivity.getResources().getString(R.string.netstate_notavaible)).show();
                }
                return;
            }

            // Set only after the network check, so an offline attempt leaves the view free to
            // retry.
            doNetWork = true;

            if (User.getInstance().getAutologin()) {
                long fristTime = 0;
                int st = 0;
                if (isRefresh) {//下拉刷新
                    if (whichView == 0) {
                        fristTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherendtime", (long) 0);
                    } else {
                        fristTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", (long) 0);
                    }
                    // With no stored end time there is nothing to be newer than, so the pull-down
                    // is downgraded to a first page: st stays 0, fristTime stays 0, and isRefresh
                    // becomes false so the response is handled as paging.
                    if (fristTime != 0) {
                        st = 1;
                    } else {//若无下拉刷新
                        this.isRefresh = false;
                    }
                } else {//上拉获取数据
                    if (whichView == 0) {
                        fristTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherstarttime", (long) 0);
                    } else {
                        fristTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMystarttime", (long) 0);
                    }
                }
                MyLog.d("xiaoming", "whichView = " + whichView + " add = " + st + " atime = " + fristTime);

                if (whichView == 0) {
                    RequestMethod.getInstance().getDynamicFriendList(baseActivity, this, st, fristTime);
                } else {
                    RequestMethod.getInstance().getDynamicMyList(baseActivity, this, st, fristTime);
                }

            } else {
                // A user who is not logged in gets the public advert feed instead; its response is
                // handled by updateAdvertView.
                RequestMethod.getInstance().getDynamicAdvert(baseActivity, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            llPb.setVisibility(View.GONE);
            WriteLogToFile.getInstance().writeFile("  refresh  exception \n " + WriteLogToFile.getErrorInfo(e), "loadingDy.txt");
            // Clearing the busy flag here keeps a failed send from blocking every later load.
            doNetWork = false;
        }
    }

    /**
     * Shows the login prompt in the empty view, hides the progress and clears the busy flag so the
     * view can load again after login.
     */
    public void unLoginView() {
        MyLog.d("xiaoming", " linearLayoutNull.setVisibility(View.VISIBLE)");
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
        doNetWork = false;
    }

    public void loginView() {
        if (linearLayoutNull.getVisibility() == View.VISIBLE) {
            linearLayoutNull.setVisibility(View.GONE);
            MyLog.d("xiaoming", " linearLayoutNull.setVisibility(View.GONE)");
        }
    }

    /**
     * Drops everything shown (and ads in mode 0), resets paging and asks for a pull-down. If no
     * end time is stored, refresh turns that into a first-page request.
     */
    public void changeCurLvDataState() {
        deleteALLDynamic();
        curLvDataState = 1;
        isRefresh = false;
        refresh(true);
    }

    /**
     * Stores the paging bookmarks after a logged-in response; it runs inside parseList before
     * browse entries are appended to temp, so those entries do not affect the bookmarks. Mode 0
     * takes the end time from the server's "endtime" when it is non-zero. Mode 1 derives both
     * bookmarks from temp. In either mode a paging response stores the atime of the last non-top
     * entry as the start time, and that is 0 when temp has no such entry.
     */
    private void setRequestDataNetTime(JSONObject json) {
        //保存时间
        long fristTime = 0;
        long lasttime = 0;
        if (whichView == 0) {
            if (json.containsKey("endtime")) {
                fristTime = json.getLong("endtime");
                if (fristTime != 0) {
                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherendtime", fristTime);
                }
            }
            if (!isRefresh) {//若上拉获取数据,需要更新lasttime
                lasttime = getTime(temp, false);
                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherstarttime", lasttime);
            }
        } else if (whichView == 1) {
            if (!isRefresh) {//若上拉获取数据,需要更新lasttime
                lasttime = getTime(temp, false);
                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMystarttime", lasttime);
                // On the first mode 1 page (nothing shown yet) the end time is seeded from the
                // newest non-top entry, so the next pull-down has a bound, but only if none is
                // stored yet.
                if (user.size() == 0) {
                    long oldTime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", (long) 0);
                    if (oldTime == 0) {
                        fristTime = getTime(temp, true);
                        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", fristTime);
                    }
                }
            } else {//若下拉获取数据,需要更新endtime
                // A mode 1 pull-down moves the end time forward only when it returned something.
                if (temp.size() > 0) {
                    fristTime = getTime(temp, true);
                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyendtime", fristTime);
                }
            }
        }
        MyLog.d("xiaoming", "whichView = " + whichView + "lasttime = " + lasttime + " fristTime = " + fristTime);
    }

    /**
     * Returns the atime of the first (isFrist true) or last non-top entry, and 0 when every entry
     * is top or the list is empty. Example: entries with (istop, atime) of (1, 9), (0, 8), (0, 5),
     * (1, 3) give 8 for the first and 5 for the last.
     */
    private long getTime(List<DynamicBean> list, boolean isFrist) {
        long time = 0;

        if (isFrist) {
            for (DynamicBean bean : list) {
                if (bean.getIstop() == 1) {
                    continue;
                } else {
                    time = bean.getAtime();
                    break;
                }
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getIstop() == 1) {
                    continue;
                } else {
                    time = list.get(i).getAtime();
                    break;
                }
            }
        }

        return time;
    }

    //添加评论和回复
    public void addCommentItem(CommentConfig commentConfig, DynamicBean dynamicBean,
                               CommentBean commentBean) {
        // Appends a newly sent comment or reply to the first post with state 0 that matches both
        // id and uid, then redraws. Replies are re-sorted after adding; public comments are only
        // appended. Posts with another state are skipped.
        try {
            MyLog.d("xiaoming", "添加评论和回复数据" + " type = " + commentConfig.commentType
                    + " did = " + dynamicBean.getId() + " uid = " + dynamicBean.getUid());
            WriteLogToFile.getInstance().writeFile("添加评论和回复数据" + " type = " + commentConfig.commentType
                    + " did = " + dynamicBean.getId() + " uid = " + dynamicBean.getUid()
                    + " content = " + commentBean.getContent(), "dynamic.txt");
            for (DynamicBean dynamic : user) {
                if (dynamic.getState() == 0) {
                    if (dynamic.getId() == dynamicBean.getId() && dynamic.getUid() == dynamicBean.getUid()) {
                        if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                            MyLog.d("xiaoming", "添加评论成功");
                            //评论
                            dynamic.getCommentBeans().add(commentBean);//添加到动态评论数据里面
                            notifyDataSetChanged();//重新刷新界面
                        } else {
                            MyLog.d("xiaoming", "添加回复成功");
                            dynamic.getCommentBeans().add(commentBean);
                            DynamicControl.sortCommentList(dynamic.getCommentBeans());
                            notifyDataSetChanged();
                        }
                        break;
                    } else {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a comment pushed from elsewhere to the post that matches its did and uid, unless a
     * comment with the same id and uid is already there. Only mode 0 stores the comment, but both
     * modes redraw when it was new. Only the first matching post is examined.
     */
    public void insertCommentBean(CommentBean commentBean) {
        try {
            boolean isHave = false;

            for (DynamicBean dynamic : user) {
                if (dynamic.getId() == commentBean.getDid() && dynamic.getUid() == commentBean.getUid()) {
                    List<CommentBean> commentBeans = dynamic.getCommentBeans();
                    for (CommentBean cb : commentBeans) {
                        if (cb.getId() == commentBean.getId() && cb.getUid() == commentBean.getUid()) {
                            isHave = true;
                            break;
                        }
                    }
                    MyLog.d("xiaoming", "insertCommentBean isHave = " + isHave);
                    if (!isHave) {
                        if (whichView == 0) {
                            dynamic.getCommentBeans().add(commentBean);
                            DynamicControl.sortCommentList(dynamic.getCommentBeans());
                        }
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each incoming praise, finds the first post whose id equals its did (uid is not compared)
     * and adds the praise unless one with the same did and sid exists, then sorts that list. A
     * single redraw runs at the end, and only if something was added.
     */
    public void insertDynamicZan(List<DynamicZan> dynamicZans) {
        try {
            boolean isRefresh = false;
            for (DynamicZan dz : dynamicZans) {
                for (DynamicBean dynamic : user) {
                    if (dynamic.getId() == dz.getDid()) {
                        boolean isHave = false;
                        List<DynamicZan> dynamicZanList = dynamic.getDynamicZans();
                        for (DynamicZan zan : dynamicZanList) {
                            if (zan.getDid() == dz.getDid() && zan.getSid() == dz.getSid()) {
                                isHave = true;
                                break;
                            }
                        }
                        MyLog.d("xiaoming", "insertDynamicZan isHave = " + isHave);
                        if (!isHave) {
                            dynamic.getDynamicZans().add(dz);
                            DynamicControl.sortZanList(dynamic.getDynamicZans());
                            isRefresh = true;
                        }
                        break;
                    }
                }
            }

            if (isRefresh) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ad entries that clearAds removed from user but that came from outside (not isMyAds) while
     * the feature flag read by getIsopenttdynamicadv is 1. getNetMyAds puts their AdsBean objects
     * back into the ad pool and then empties this list.
     */
    List<DynamicBean> advClearList = new ArrayList<>();

    /**
     * Opens the comment input for the post at commentConfig.circlePosition, which is used directly
     * as an index into user. Public comments check permission 1 and replies permission 2. A fast
     * double tap or an already visible dialog ends the call. Any fragment still registered under
     * "dialogFragment" is removed, so only one input dialog exists at a time.
     */
    public void showCommentWindow(final int triggerType, final CommentConfig commentConfig) {
        try {
            MyLog.d("xiaoming", "showCommentWindow commentType = " + commentConfig.commentType + " position = " + commentConfig.circlePosition);
            boolean canPerformClick = true;
            if (commentConfig.commentType == CommentConfig.Type.PUBLIC) {
                canPerformClick = DynamicControl.checkCommentPermission(baseActivity, 1);
            } else if (commentConfig.commentType == CommentConfig.Type.REPLY) {
                canPerformClick = DynamicControl.checkCommentPermission(baseActivity, 2);
            }
            if (!canPerformClick) {
                return;
            }

            if (Utils.isFastDoubleClickTwo()) {
                return;
            }

            if (commentDialogFragment != null) {
                if (commentDialogFragment.isVisible()) {
                    return;
                }
            }

            final DynamicBean dynamicBean = user.get(commentConfig.circlePosition);

            dynamicControl.setViewTreeObserver(baseActivity, commentConfig);

            FragmentManager supportFragmentManager = baseActivity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = supportFragmentManager.findFragmentByTag("dialogFragment");
            if (fragment != null) {
                transaction.remove(fragment);
            }

            commentDialogFragment = new CommentDialogFragment(baseActivity, dynamicBean, commentConfig);
            transaction.add(commentDialogFragment, "dialogFragment");
            transaction.show(commentDialogFragment);
            try {
                // commit can throw once the activity state is saved. In that case the same remove,
                // add and show are replayed on a fresh transaction committed with
                // commitAllowingStateLoss, so the dialog still opens.
                transaction.commit();
            } catch (Exception e) {
                FragmentTransaction retry = supportFragmentManager.beginTransaction();
                if (fragment != null) {
                    retry.remove(fragment);
                }
                retry.add(commentDialogFragment, "dialogFragment");
                retry.show(commentDialogFragment);
                retry.commitAllowingStateLoss();
                e.printStackTrace();
            }

            // The submit listener is attached after the commit. dynamicControl.submitComment sends
            // the text for the same post and config captured above.
            commentDialogFragment.setSubmitListener(new CommentDialogFragment.SubmitListener() {
                @Override
                public void submit(String commentStr) {
                    //评论
                    dynamicControl.submitComment(baseActivity, ListDynamicView.this, commentConfig, commentStr, dynamicBean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every comment whose commentid equals the argument from every post, then redraws once
     * if anything was removed. It does nothing until the view has been shown.
     */
    public void deletePl(long commentId) {
        //批量删除评论
        try {
            if (isShow) {
                boolean refresh = false;
                for (DynamicBean dynamic : user) {
                    List<CommentBean> commentBeans = dynamic.getCommentBeans();
                    Iterator<CommentBean> it = commentBeans.iterator();
                    while (it.hasNext()) {
                        CommentBean comment = it.next();
                        long id = comment.getCommentid();
                        if (id == commentId) {
                            it.remove();
                            refresh = true;
                        }
                    }
                }
                if (refresh) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes one post by id and owner and redraws. It then calls isLoadMore, which fetches more
     * after a second if fewer than 6 entries remain.
     */
    public void deleteDynamic(long did, long uid) {
        // 朋友的动态首页删除一条动态
        try {
            if (isShow) {
                if (iterator(did, uid)) {
                    notifyDataSetChanged();
                    isLoadMore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries that match both uid and did and reports whether any was removed. For a real
     * post (uid above 0) it stops at the first match. For uid 0 or below, which includes ads, it
     * keeps scanning, so every matching copy is removed.
     */
    private boolean iterator(long did, long uid) {
        //包含广告，按uid did 删除
        boolean flag = false;
        try {
            Iterator<DynamicBean> it = user.iterator();
            while (it.hasNext()) {
                DynamicBean bean = it.next();
                if (bean.getUid() == uid && bean.getId() == did) {//包括广告 所以判断uid
                    it.remove();
                    flag = true;
                    if (uid > 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * Removes every post by one owner, for example after hiding or blocking that user, then
     * redraws and refills through isLoadMore if anything was removed.
     */
    public void deleteDynamic(long uid) {

        try {
            if (isShow) {
                boolean refresh = false;
                Iterator<DynamicBean> it = user.iterator();
                while (it.hasNext()) {
                    DynamicBean bean = it.next();
                    if (bean.getUid() == uid) {
                        it.remove();
                        refresh = true;
                    }
                }
                if (refresh) {
                    notifyDataSetChanged();
                    isLoadMore();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the list, redraws, clears the busy flag and re-attaches the adapter, which returns
     * the list to its top. Mode 0 also resets the ad state through clearAds even when the list was
     * already empty.
     */
    public void deleteALLDynamic() {
        try {
            if (user.size() > 0) {
                user.clear();
                dynamicAdapter.notifyDataSetChanged();
                doNetWork = false;
                friendListview.setAdapter(null);
                friendListview.setAdapter(dynamicAdapter);
            }
            if (whichView == 0) {
                clearAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes comments whose sid equals the argument from every post, but keeps entries of type 4
     * and 5. It redraws once if anything was removed and does nothing before the view has been
     * shown.
     */
    public void deleteComment(long cid) {

        try {
            if (isShow) {
                boolean refresh = false;
                for (DynamicBean dynamic : user) {
                    List<CommentBean> commentBeans = dynamic.getCommentBeans();
                    Iterator<CommentBean> it = commentBeans.iterator();
                    while (it.hasNext()) {
                        CommentBean comment = it.next();
                        long id = comment.getSid();
                        if (id == cid) {
                            if (comment.getType() != 4 && comment.getType() != 5) {
                                it.remove();
                                refresh = true;
                            }
                        }
                    }
                }
                if (refresh) {
                    notifyDataSetChanged();//重新刷新界面
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an empty list is guarded, so index must be a valid position in user.
     */
    public void deleteBean(int index) {
        if (user.size() > 0) {
            user.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Lets dynamicControl.updateDynamicBean decide which comment of which post changes. It stops
     * at the first post with state 0 for which that call returns true, and redraws then.
     */
    public void updateCommentItem(int commentType, long dataID, long uid, CommentBean commentBean, CommentBean replyBean) {
        try {
            for (DynamicBean dynamic : user) {
                if (dynamic.getState() == 0) {
                    if (dynamicControl.updateDynamicBean(commentType, dataID, uid, dynamic.getId(), dynamic.getUid(), dynamic.getCommentBeans(), commentBean, replyBean)) {
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a reward entry to the first post whose id equals did. It is skipped if a type 4 entry
     * with the same sid and uid already exists. It redraws only when something was added.
     */
    public void updateRewardItem(long did, CommentBean commentBean) {
        try {
            boolean isUpdate = false;
            for (DynamicBean dynamic : user) {
                if (dynamic.getId() == did) {
                    boolean isHave = false;
                    List<CommentBean> commentBeans = dynamic.getCommentBeans();
                    for (int pos = 0; pos < commentBeans.size(); pos++) {
                        if (commentBeans.get(pos).getType() == 4) {
                            if (commentBeans.get(pos).getSid() == commentBean.getSid() && commentBeans.get(pos).getUid() == commentBean.getUid()) {
                                isHave = true;
                            }
                        }
                    }

                    if (!isHave) {
                        dynamic.getCommentBeans().add(commentBean);//添加到动态评论数据里面
                        isUpdate = true;
                    }
                    break;
                }
            }

            if (isUpdate) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reflects the sending of a post. which 1 prepends the local copy, which 3 replaces it after a
     * failure, and which 4 replaces it with the server's copy after success. Other values do
     * nothing.
     */
    public void addSendDynamic(DynamicBean tempBean, int which, DynamicBean dynamicBean, JSONObject json) {
        MyLog.e("addSendDynamic " + which);
        boolean isUpdate;
        switch (which) {
            case 1:
                this.user.add(0, tempBean);
                dynamicAdapter.notifyDataSetChanged();
                // The selection is set again 200 ms later because the first call can run before
                // the list has laid out the new row.
                friendListview.setSelection(0);

                friendListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        friendListview.setSelection(0);
                    }
                }, 200);
                llPb.setVisibility(View.GONE);
                linearLayoutNull.setVisibility(View.GONE);
                isLoadMore();
                MyLog.e("刚发送完，显示在界面上" + tempBean.getSendtime());
                WriteLogToFile.getInstance().writeFile("刚发送完，显示在界面上 " + tempBean.getSendtime(), "senddynimac.txt");
                break;
            case 3:
                //发送失败，更新列表中对应的动态
                isUpdate = false;
                if (this.user != null && this.user.size() > 0) {
                    for (int i = 0; i < this.user.size(); i++) {
                        if (this.user.get(i).getId() == tempBean.getId()) {
                            // A failed post whose status is 2 is moved to the top; any other
                            // status is updated where it stands.
                            if (tempBean.getStatus() == 2) {
                                this.user.remove(i);
                                this.user.add(0, tempBean);
                                dynamicAdapter.notifyDataSetChanged();
                                friendListview.setSelection(0);
                            } else {
                                this.user.set(i, tempBean);
                                dynamicAdapter.notifyDataSetChanged();
                            }
                            isUpdate = true;
                            break;
                        }
                    }
                }
                MyLog.e("发送失败，刷新界面上 isUpdate = " + isUpdate + " " + tempBean.getSendtime());
                WriteLogToFile.getInstance().writeFile("发送失败，刷新界面上 isUpdate = " + isUpdate + " " + tempBean.getSendtime(), "senddynimac.txt");
                break;
            case 4:
                isUpdate = false;
                if (this.user != null && this.user.size() > 0) {
                    for (int i = 0; i < this.user.size(); i++) {
                        if (this.user.get(i).getId() == tempBean.getId()) {
                            // The server bean dynamicBean takes its pics from the local copy, and
                            // the value it arrived with is kept as its net path before it replaces
                            // the local entry at index i.
                            String anim_imagePath = dynamicBean.getPics();
                            if (ImageUtils.isVideo(anim_imagePath)) {
                                dynamicBean.setPics(tempBean.getPics());
                            } else {
                                dynamicBean.setPics(tempBean.getPics());
                            }
                            dynamicBean.setNetPath(anim_imagePath);
                            this.user.set(i, dynamicBean);

                            if (json != null && json.containsKey("normal")) {
                                String normal = json.getString("normal");
                                if (!TextUtils.isEmpty(normal)) {
                                    JSONArray list = JSON.parseArray(normal);
                                    // Re-sorts by atime when the server returned more than one
                                    // normal entry, so newer items from others fall into place
                                    // around the sent post.
                                    if (list != null && list.size() > 1) {
                                        DynamicControl.sortAtimeList(user);
                                    }
                                }
                            }

                            dynamicAdapter.notifyDataSetChanged();
                            isUpdate = true;
                            break;
                        }
                    }
                    // The follow-up merge runs only when json is present and the list was not
                    // empty.
                    if (json != null) {
                        sendSuccessUpdate(json, dynamicBean);
                    }
                }
                MyLog.e("发送成功，刷新界面上 isUpdate = " + isUpdate + " " + tempBean.getSendtime());
                WriteLogToFile.getInstance().writeFile("发送成功，刷新界面上 isUpdate = " + isUpdate + " " + tempBean.getSendtime(), "senddynimac.txt");
                break;
        }
    }

    /**
     * Merges the feed carried by a send response as if it were a pull-down: parseList stages it in
     * temp and updateView(true) prepends new items. When the only item returned has the same
     * sendtime as the post just sent, the merge is skipped because addSendDynamic has already put
     * that post in place.
     */
    public void sendSuccessUpdate(JSONObject json, DynamicBean dynamic) {
        try {
            isRefresh = true;

            parseList(json);//解析数据

            if (temp.size() == 1) {
                DynamicBean bean = temp.get(0);
                if (bean.getSendtime() == dynamic.getSendtime()) {
                    return;
                }
            }

            updateView(true);//更新UI
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the new praise count onto the matching post, marks it praised and resets anim. It is
     * applied when the caller is MainActivity or the post's state is not 1. It redraws only when
     * isRefresh is true, so callers can batch several updates.
     */
    public void updateZan(BaseActivity activity, DynamicBean dynamicBean, boolean isRefresh) {
        try {
            for (DynamicBean dynamic : user) {
                if (dynamic.getId() == dynamicBean.getId() && dynamic.getUid() == dynamicBean.getUid()) {

                    boolean need = activity instanceof MainActivity || dynamic.getState() != 1;

                    if (need) {
                        dynamic.setPraise(dynamicBean.getPraise());
                        dynamic.setIspraise(1);
                        dynamic.setAnim(0);
                        if (isRefresh) {
                            notifyDataSetChanged();
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the bottom menu for a post unless a menu is already showing. State 1 posts get a
     * two-item menu whose first item deletes the post; others get five items: remove, hide this
     * user's posts, report, block, and cancel. Offline, the delete item shows a toast and returns
     * without dismissing, so the menu stays open.
     */
    public void showMoreDialog(final DynamicBean dynamicBean) {
        if (delDynamicDialog != null) {
            if (delDynamicDialog.isShowing()) {
                return;
            }
        }
        if (dynamicBean.getState() == 1) {
            String[] netStr = {"删除", baseActivity.getText(R.string.falses).toString()};
            delDynamicDialog = new ButtonToTopDialog(baseActivity, R.style.Bottom_Dialog, netStr, new ButtonToTopDialog.OnDialogSelectButtonListener() {
                @Override
                public boolean onSelectDialog(int pos) {
                    if (pos == 0) {//删除
                        if (Utils.isNetworkAvailable(baseActivity)) {
                            // The server delete is sent and the local copy is removed at once,
                            // without waiting for the response.
                            RequestMethod.getInstance().delDyanmic(ListDynamicView.this, dynamicBean, dynamicBean.getUid());
                            DynamicControl.deleteDynamic(dynamicBean.getId(), dynamicBean.getUid(), false, false);
                        } else {
                            MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
                            return false;
                        }
                    }
                    delDynamicDialog.dismiss();
                    return false;
                }
            });
        } else {
            String[] netStr = {"移除此条动态", "不看对方动态", "举报此条动态", "拉黑对方", baseActivity.getText(R.string.falses).toString()};
            delDynamicDialog = new ButtonToTopDialog(baseActivity, R.style.Bottom_Dialog, netStr, new ButtonToTopDialog.OnDialogSelectButtonListener() {
                @Override
                public boolean onSelectDialog(int pos) {
                    if (pos == 0) {//移除此条动态
                        if (Utils.isNetworkAvailable(baseActivity)) {
                            RequestMethod.getInstance().delDyanmic(ListDynamicView.this, dynamicBean, dynamicBean.getUid());
                            DynamicControl.deleteDynamic(dynamicBean.getId(), dynamicBean.getUid(), false, false);
                        } else {
                            MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
                            return false;
                        }
                    } else if (pos == 1) {//不看对方动态
                        dynamicControl.pingBiDynamicDialog(baseActivity, ListDynamicView.this, dynamicBean);
                    } else if (pos == 2) {//举报
                        dynamicFragment.getOpenVideoControl().requestJuBaoMethod(baseActivity, dynamicBean);
                    } else if (pos == 3) {//拉黑
                        dynamicControl.laheiDialog(baseActivity, ListDynamicView.this, dynamicBean.getUid());
                    }
                    delDynamicDialog.dismiss();
                    return false;
                }
            });
        }
        delDynamicDialog.show();
    }

    /**
     * Two-item menu whose first item deletes the post. The server request is skipped for state 1
     * posts, but the local removal always runs when the network is available.
     */
    public void showMoreManagetDialog(final DynamicBean dynamicBean, final int position) {
        if (delDynamicDialog != null) {
            if (delDynamicDialog.isShowing()) {
                return;
            }
        }
        String[] netStr = {"删除", baseActivity.getText(R.string.falses).toString()};

        delDynamicDialog = new ButtonToTopDialog(baseActivity, R.style.Bottom_Dialog, netStr, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int pos) {
                if (pos == 0) {
                    if (Utils.isNetworkAvailable(baseActivity)) {
                        if (dynamicBean.getState() != 1) {
                            RequestMethod.getInstance().delDyanmic(ListDynamicView.this, dynamicBean, dynamicBean.getUid());
                        }
                        DynamicControl.deleteDynamic(dynamicBean.getId(), dynamicBean.getUid(), false, false);
                    } else {
                        MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
                        return false;
                    }
                }
                delDynamicDialog.dismiss();
                return false;
            }
        });
        delDynamicDialog.show();
    }


    /**
     * Applies side data carried by a feed response. It stores "rcnt" with the current time and the
     * reward info, fetches the sensitive word list when "wversion" differs from the user's,
     * removes posts listed in "delDids" from the view and the database, and removes friends listed
     * in "delUids".
     */
    public void updateOther(JSONObject json) {
        try {
            if (json.containsKey("rcnt")) {
                int rcnt = json.getIntValue("rcnt");
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt", rcnt);
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt_time", System.currentTimeMillis());
            }

            if (json.containsKey(DynamicControl.REWARDINFO)) {
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(), DynamicControl.REWARDINFO, json.getString(DynamicControl.REWARDINFO));
            }

            if (json.containsKey("wversion")) {
                int wvs = json.getIntValue("wversion");
                if (wvs != User.getInstance().getWversion()) {
                    //获取敏感词
                    RequestMethod.getInstance().getSensitiveWord(baseActivity);
                }
            }

            String delDids = json.getString("delDids");
            if (!TextUtils.isEmpty(delDids)) {
                // Mode 0 entries are "uid,did" pairs separated by "|"; example "12,34|56,78"
                // deletes (uid 12, did 34) and (uid 56, did 78). Mode 1 entries are bare dids
                // owned by the current user. A non-numeric part throws, and the catch below stops
                // the rest of this method.
                String[] delArr = delDids.split("\\|");
                if (whichView == 0) {
                    for (String didStr : delArr) {
                        if (!TextUtils.isEmpty(didStr)) {
                            String[] c = didStr.split(",");
                            if (c.length == 2) {
                                long did = Long.parseLong(c[1]);
                                long uid = Long.parseLong(c[0]);
                                deleteDynamic(did, uid);
                                DBHelperDynamicBean.deleteDynamic(did, uid, true);
                            }
                        }
                    }
                } else if (whichView == 1) {
                    for (String didStr : delArr) {
                        if (!TextUtils.isEmpty(didStr)) {
                            long did = Long.parseLong(didStr);
                            long uid = Long.parseLong(User.getInstance().getUid());
                            deleteDynamic(did, uid);
                            DBHelperDynamicBean.deleteDynamic(did, uid, false);
                        }
                    }
                }
            }

            String delUids = json.getString("delUids");
            if (!TextUtils.isEmpty(delUids)) {
                String[] delArr = delUids.split("\\|");
                for (String uidStr : delArr) {
                    if (!TextUtils.isEmpty(uidStr)) {
                        OnLineBean onLineBean = new OnLineBean();
                        onLineBean.setUid(Long.parseLong(uidStr));
                        FriendsControl.deleteFriendBean(onLineBean, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies praise counts to matching posts, comparing did and uid. With isMyDynamic true, only
     * posts with state 0 are updated. Otherwise posts with service or state 1 are updated, while
     * other matches and entries with no matching post are removed from the caller's praiseNumBeans
     * list. In mode 1 a non-empty praise list on an entry replaces the post's praise list.
     */
    public void updatePraise(List<PraiseNumBean> praiseNumBeans, boolean isMyDynamic) {
        try {
            if (praiseNumBeans != null) {
                boolean isRefresh = false;
                if (praiseNumBeans.size() > 0) {
                    Iterator<PraiseNumBean> it = praiseNumBeans.iterator();
                    while (it.hasNext()) {
                        boolean isHave = false;
                        PraiseNumBean praiseNumBean = it.next();
                        for (DynamicBean dynamic : user) {
                            if (praiseNumBean.getDid() == dynamic.getId() && praiseNumBean.getUid() == dynamic.getUid()) {
                                isHave = true;
                                MyLog.d("xiaoming", "praiseNumBean p = " + praiseNumBean.getPraise() + " praiseNumBean p = " + dynamic.getPraise());
                                if (isMyDynamic) {
                                    if (dynamic.getState() == 0) {
                                        dynamic.setPraise(praiseNumBean.getPraise());
                                    }
                                } else {
                                    if (dynamic.getService() == 1 || dynamic.getState() == 1) {
                                        dynamic.setPraise(praiseNumBean.getPraise());
                                    } else {
                                        it.remove();
                                    }
                                }
                                if (whichView == 1) {
                                    if (praiseNumBean.getDynamicZans().size() > 0) {
                                        dynamic.getDynamicZans().clear();
                                        dynamic.getDynamicZans().addAll(praiseNumBean.getDynamicZans());
                                    }
                                }
                                isRefresh = true;
                                break;
                            }
                        }

                        if (!isHave && !isMyDynamic) {
                            it.remove();
                        }
                    }
                }

                if (isRefresh) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies ischat, hidden and sex from an online record onto every praise entry by that user in
     * every post, and redraws only if a value changed.
     */
    public void updateDynamicZanHidden(OnLineBean onLineBean) {
        try {
            boolean isRefresh = false;
            for (int pos = 0; pos < user.size(); pos++) {
                List<DynamicZan> dynamicZans = user.get(pos).getDynamicZans();
                for (DynamicZan zan : dynamicZans) {
                    if (zan.getSid() == onLineBean.getUid()) {
                        if (zan.getIschat() != onLineBean.getIschat()) {
                            zan.setIschat(onLineBean.getIschat());
                            isRefresh = true;
                        }
                        if (zan.getHidden() != onLineBean.getHidden()) {
                            zan.setHidden(onLineBean.getHidden());
                            isRefresh = true;
                        }
                        if (zan.getSex() != onLineBean.getSex()) {
                            zan.setSex(onLineBean.getSex());
                            isRefresh = true;
                        }
                    }
                }
            }

            if (isRefresh) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether profile data for onLineBean.getUid() differs from what the list holds. which
     * 1 checks that user's posts and their type 2 and 5 comments; which 2 checks praise entries,
     * one per post. The result of the first check that returns non-zero is kept, but the later
     * checks still run. A non-zero result redraws, and for which 2 also updates an open detail
     * screen.
     */
    public int checkIsModified(OnLineBean onLineBean, int which) {
        int result = 0;
        if (which == 1) {
            int localResult;
            for (int i = 0; i < user.size(); i++) {
                DynamicBean circle = user.get(i);
                if (onLineBean.getUid() == circle.getUid()) {
                    localResult = StaticMethodUtils.checkZiLiaoUpdate(circle, onLineBean, true);
                    if (result == 0) {//记录第一个非0的结果
                        result = localResult;
                    }
                    List<CommentBean> comments = circle.getCommentBeans();
                    for (CommentBean c : comments) {
                        if (onLineBean.getUid() == c.getUid()
                                && (c.getType() == 2 || c.getType() == 5)) {
                            localResult = StaticMethodUtils.checkZiLiaoUpdate(c, onLineBean, true);
                            if (result == 0) {
                                result = localResult;
                            }
                        }
                    }
                }
            }
        } else if (which == 2) {
            int localResult;
            for (int i = 0; i < user.size(); i++) {
                DynamicBean circle = user.get(i);
                List<DynamicZan> dynamicZans = circle.getDynamicZans();
                for (DynamicZan zan : dynamicZans) {
                    if (onLineBean.getUid() == zan.getSid()) {
                        localResult = StaticMethodUtils.checkZiLiaoUpdate(zan, onLineBean, true);
                        if (result == 0) {
                            result = localResult;
                        }
                        break;
                    }
                }
            }
            if (result != 0) {
                BaseActivity activity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
                if (activity != null) {
                    DynamicDetailActivity dynamicDetailActivity = (DynamicDetailActivity) activity;
                    dynamicDetailActivity.notifyPraise(onLineBean);
                }
            }
        }

        if (result != 0) {
            notifyDataSetChanged();
        }

        return result;
    }

    /**
     * Resets the tags of the image grid and comment list in each visible row to an empty string,
     * then redraws. The loop runs up to user.size(), but getChildAt returns null past the visible
     * children, and those rows are skipped.
     */
    public void networkChanged() {
        try {
            int count = friendListview.getChildCount();
            MyLog.d("xiaoming", "notifyDataSetChanged whichview = " + whichView + " count = " + count);
            for (int i = 0; i < user.size(); i++) {
                View childView = friendListview.getChildAt(i);
                if (childView != null) {
                    BaseViewHolder viewHolder = (BaseViewHolder) childView.getTag();
                    if (viewHolder != null) {
                        NineGridTestLayout nineGridTestLayout = (NineGridTestLayout) viewHolder.getView(R.id.nine_grid_layout);
                        CommentListView commentListView = (CommentListView) viewHolder.getView(R.id.commentList);
                        if (commentListView == null || nineGridTestLayout == null) {
                            MyLog.d("xiaoming", "view空，不能更新 listDynamicView notifyDataSetChanged i = " + i);
                        } else {
                            MyLog.d("xiaoming", "更新 listDynamicView notifyDataSetChanged i = " + i);
                            nineGridTestLayout.setTag("");
                            commentListView.setTag("");
                        }
                    } else {
                        MyLog.d("xiaoming", "viewHolder空，不能更新 listDynamicView notifyDataSetChanged i = " + i);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //广告视频加载成功的的逻辑
    public void loadTtAdvVideo() {
        notifyDataSetChanged();
    }

    /**
     * Marks the ad controller for refresh before every redraw, so the adapter's ad rows are
     * rebuilt along with the posts.
     */
    public void notifyDataSetChanged() {
        if (dynamicAdapter != null) {
            BaiduMobAdsControl.setIsAdsRefresh();
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除我的广告
     */
    public void clearAds() {
        try {
            refreshSelfAdsDynamicSuccess = false;
            addAdsCount = 0;

            advClearList.clear();

            BaiduMobAdsControl.getIsopenbaidudynamic();// baidu百度是否开启动态广告
            int isOpenTt = BaiduMobAdsControl.getIsopenttdynamicadv();//tt的广告是否开启动态列表的广告

            Iterator<DynamicBean> iterator = user.iterator();
            while (iterator.hasNext()) {
                DynamicBean dynamicBean = iterator.next();
                if (dynamicBean.getUid() < 0) {
                    iterator.remove();

                    if (!dynamicBean.getAdsBean().isMyAds()) {
                        if (isOpenTt == 1) {
                            advClearList.add(dynamicBean);
                        }
                    }
                }
            }

            //删除本地配置文件里我的广告
            Iterator<AdsBean> iterator2 = baiduMobAdsControl.getAdsListDynamic().iterator();
            while (iterator2.hasNext()) {
                AdsBean adsBean = iterator2.next();
                if (adsBean.isMyAds()) {
                    iterator2.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the ad pool has been refilled: it inserts what fits and redraws only if
     * something was placed.
     */
    AdsLoadListener adsLoadListener = new AdsLoadListener() {
        @Override
        public void onLoad() {
            if (addAdv()) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError() {

        }
    };


    /**
     * Places ads in a mode 0 list that is not empty. When vis is true and a head ad is pending,
     * the first entry becomes the head ad (an existing ad there is replaced, and removed if there
     * is no head ad). Pooled ads are then inserted. Own ads are fetched once until clearAds resets
     * refreshSelfAdsDynamicSuccess, and a pool of 4 or fewer is refilled after tt ms.
     */
    public void addAdsMethod(boolean isFresh, boolean vis) {
        try {
            if (!Uris.SHOWSTANNER) {
                return;
            }

            if (whichView != 0) {
                return;
            }

            if (user.size() <= 0) {
                return;
            }

            if (isAddAdsHead && vis) {
                if (baiduMobAdsControl.onLineBeanDynamicHead != null) {
                    DynamicBean bean = user.get(0);
                    if (bean.getUid() < 0) {
                        user.remove(0);
                    }

                    user.add(0, baiduMobAdsControl.onLineBeanDynamicHead);
                } else {
                    DynamicBean bean = user.get(0);
                    if (bean.getUid() < 0) {
                        user.remove(0);
                    }
                }

                isAddAdsHead = false;
            }

            if (baiduMobAdsControl.getAdsListDynamic().size() > 0) {
                addAdv();
            }


            int dynamicPaoOne = application.getDynamicPaoOne();
            long tt = 0;
            // The own-ad request runs when this was a server result or the fragment indicator flag
            // is not 1. Starting it sets a 2000 ms delay for the pool refill below, so that
            // request has time to answer first.
            if (vis || dynamicPaoOne != 1) {
                if (!refreshSelfAdsDynamicSuccess) {//重新拉取成功一次后不再重新获取
                    tt = 2000;

                    RequestMethod.getInstance().getAdvDynamic(new NetDateCallBack() {
                        @Override
                        public void callBackSuccess(String action, JSONObject j, Map<String, String> parms, boolean isCache, BaseBean bb, Object... objs) {
                            getNetMyAds(j);
                            if (baiduMobAdsControl.onLineBeanDynamicHead != null && user.size() > 0) {
                                // The list may have been cleared after the request was sent, so
                                // the head ad is put back only while it still has entries.
                                if (user.get(0).getUid() < 0) {
                                    user.remove(0);
                                }

                                user.add(0, baiduMobAdsControl.onLineBeanDynamicHead);
                                notifyDataSetChanged();
                            }

                            // After the own ads arrive, any pooled ads are slotted in and a second
                            // redraw follows only if one was placed.
                            if (baiduMobAdsControl.getAdsListDynamic().size() > 0 && addAdv()) {
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void callBackFailed(String action, Exception e, Map<String, String> parms, boolean isCache, Object... objs) {

                        }

                        @Override
                        public void callBackMiddle(String action, JSONObject j, int arg, Map<String, String> parms, boolean isCache, Object... objs) {

                        }
                    });
                }
            }

            if (baiduMobAdsControl.getAdsListDynamic().size() <= 4) {

                friendListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        baiduMobAdsControl.refreshAdsDynamic(adsLoadListener);
                    }
                }, tt);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加广告
    private boolean addAdv() {
        int line = BaiduMobAdsControl.getDynamicline();
        boolean update = false;
        // With fewer than line entries there is no complete gap, so nothing is inserted.
        if (user.size() >= line) {//数量不足一个广告间隔时不插入

            int headNum = 0;
            if (baiduMobAdsControl.onLineBeanDynamicHead != null) {
                headNum = 1;
            }

            //还可插入的广告数
            int count = (user.size() - addAdsCount * line - addAdsCount - headNum) / line;

            int addCount = 0;

            for (int i = 0; i < count; i++) {
                DynamicBean model = (DynamicBean) baiduMobAdsControl.getAd(DynamicBean.class);
                if (model == null) {
                    baiduMobAdsControl.refreshAdsDynamic(adsLoadListener);
                    break;
                }
                int pos = (i + 1) * line + i + addAdsCount + addAdsCount * line + headNum;

                DynamicBean b = user.get(pos - 1);
                if (b.getUid() >= 0) {
                    // The ad takes an ordertime one below the entry it follows, so an ordertime
                    // sort leaves it directly after that entry.
                    model.setOrdertime(b.getOrdertime() - 1);

                    MyLog.d("xiaoming", "插入动态广告的位置 pos = " + pos);
                    user.add(pos, model);
                    addCount++;

                    update = true;
                }
            }
            if (update) {
                // Only ads actually inserted are counted, which keeps the slot formula in step
                // with the list.
                addAdsCount += addCount;
            }
        }

        return update;
    }

    /**
     * True after getNetMyAds has run; addAdsMethod skips the own-ad request while it is true, and
     * clearAds sets it back to false.
     */
    boolean refreshSelfAdsDynamicSuccess;

    /**
     * 更换为请求的广告
     *
     * @param j
     */
    public void getNetMyAds(JSONObject j) {

        BaiduMobAdsControl.getIsopenbaidudynamic();// baidu百度是否开启动态广告
        int isOpenTt = BaiduMobAdsControl.getIsopenttdynamicadv();//tt的广告是否开启动态列表的广告

        Iterator<AdsBean> iterator2 = baiduMobAdsControl.getAdsListDynamic().iterator();
        while (iterator2.hasNext()) {
            AdsBean adsBean = iterator2.next();
            if (!adsBean.isMyAds()) {
                if (isOpenTt == 0) {
                    iterator2.remove();
                }
            }
        }

        clearAds();

        baiduMobAdsControl.onLineBeanDynamicHead = null;
        if (j.containsKey("advs")) {
            JSONObject json = j.getJSONObject("advs");
            if (json.containsKey("normal")) {
                String netAds = json.getString("normal");
                baiduMobAdsControl.refreshMyAdsDynamic(netAds);
            }

            baiduMobAdsControl.praseAdsDynamicHead(json.getString("top"));
        }
        for (DynamicBean bean : advClearList) {
            baiduMobAdsControl.getAdsListDynamic().add(bean.getAdsBean());
        }

        advClearList.clear();

        refreshSelfAdsDynamicSuccess = true;
    }


    /**
     * Preloads avatars and images for the entries in temp before they are shown. pics is "|"
     * separated: a single image is sized from psize, while grid images use the cell width, and
     * only once that width is known (not 0).
     */
    private void loadimgFrist() {
        try {
            for (DynamicBean dynamicBean : temp) {
                String url = dynamicBean.getFace();
                ImageTools.displayImagePreload(ImageTools.getSizePath(url));//预加载头像
                String picUrls = dynamicBean.getPics();
                if (!TextUtils.isEmpty(picUrls)) {
                    String[] urls = picUrls.split("\\|");
                    int len = urls.length;
                    for (String u : urls) {
                        if (len == 1) {
                            Point point = NineGridLayout.getSinglePoint(dynamicBean.getPsize());
                            ImageTools.displayImagePreload(ImageTools.getSizePath(u, point.x, point.y));
                        } else {
                            if (NineGridLayout.mSingleWidth != 0) {
                                ImageTools.displayImagePreload(ImageTools.getSizePath(u, NineGridLayout.mSingleWidth, NineGridLayout.mSingleWidth));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新Pull主页面
    private synchronized void updateView(boolean isLoadMore) {
        try {
            llPb.setVisibility(View.GONE);
            isShow = true;

            int re = -1;
            // On a pull-down or first server page, the application refresh flags for this mode are
            // updated and re is set to 0 so the list returns to the top.
            if (isLoadMore && (isRefresh || user.size() == 0)) {
                if (whichView == 0) {
                    int isSin = User.getInstance().getIssincereSuccess();
                    // In mode 0, after a successful verification, an empty page sets the refresh
                    // flag to 1 and a non-empty page resets the verification-success marker.
                    if (isSin == 1 && (temp.size() == 0)) {
                        application.setDynamicRefreshOne(1);
                    } else {
                        application.setDynamicRefreshOne(0);
                    }
                    if (isSin == 1 && temp.size() > 0) {//认证成功走到这里的情况
                        User.getInstance().setIssincereSuccess(0);
                    }
                } else if (whichView == 1) {
                    application.setDynamicRefreshTwo(0);
                }
                re = 0;
            }

            if (1 == whichView) {
                dynamicFragment.showNewsNum();
            }

            dynamicFragment.showDynamicPao();

            // c_tops is included because a response may only cancel tops without adding anything.
            if (temp.size() > 0 || c_tops.size() > 0) {
                loadimgFrist();
                // New data on a pull-down closes an open comment input without submitting it,
                // since the row it belongs to may move.
                if (isRefresh) {
                    if (temp.size() > 0) {
                        if (commentDialogFragment != null) {
                            if (commentDialogFragment.isVisible()) {
                                commentDialogFragment.dismissDialog(false);
                                MyLog.d("xiaoming", "新数据回来，隐藏弹框");
                            }
                        }
                    }
                }
                if (isLoadMore) {
                    Iterator<DynamicBean> it = user.iterator();
                    while (it.hasNext()) {
                        DynamicBean dynamicBean = it.next();
                        Iterator<DynamicBean> it1 = temp.iterator();
                        while (it1.hasNext()) {
                            DynamicBean dynamicBean1 = it1.next();
                            if (whichView == 0) {   //朋友的动态
                                // Mode 0 identifies a post by uid and id; mode 1, whose entries
                                // may come from a local send, compares sendtime.
                                if (dynamicBean.getUid() == dynamicBean1.getUid()
                                        && dynamicBean.getId() == dynamicBean1.getId()) {
                                    it.remove();

                                    MyLog.e("xiaoming", "动态列表 服务器返回 isRefresh = " + isRefresh + " 去重 = " + dynamicBean1.getId());
                                }
                            } else if (whichView == 1) {
                                if (dynamicBean.getSendtime() == dynamicBean1.getSendtime()) {
                                    it.remove();

                                    MyLog.e("xiaoming", "动态列表 服务器返回 isRefresh = " + isRefresh + " 去重 = " + dynamicBean1.getId());
                                }
                            }
                        }
                    }

                    if (user.size() > 0) {
                        Iterator<DynamicBean> iterator = c_tops.iterator();
                        while (iterator.hasNext()) {
                            DynamicBean dynamicBean = iterator.next();

                            // A cancelled top whose ordertime is older than the last entry shown,
                            // while more pages remain, is removed, so it can return at its normal
                            // place in a later page. Otherwise the matching entry is replaced with
                            // the cancelled copy.
                            if (curLvDataState == 1 && dynamicBean.getOrdertime() <
                                    user.get(user.size() - 1).getOrdertime()) {
                                iterator(dynamicBean.getId(), dynamicBean.getUid());
                                MyLog.e("xiaoming", "移除取消置顶的官方动态 did = " + dynamicBean.getId());
                                continue;
                            }

                            for (int i = 0; i < user.size(); i++) {
                                DynamicBean b = user.get(i);
                                if (dynamicBean.getUid() == b.getUid() && dynamicBean.getId() == b.getId()) {
                                    user.set(i, dynamicBean);
                                    break;
                                }
                            }
                        }

                        c_tops.clear();
                    }
                } else {

                    Iterator<DynamicBean> iterator2 = temp.iterator();
                    while (iterator2.hasNext()) {
                        DynamicBean getServiceBean = iterator2.next();
                        Iterator<DynamicBean> iterator3 = user.iterator();
                        while (iterator3.hasNext()) {
                            DynamicBean userBean = iterator3.next();//老数据
                            if (whichView == 0) {   //朋友的动态
                                if (getServiceBean.getUid() == userBean.getUid()
                                        && getServiceBean.getId() == userBean.getId()) {
                                    iterator2.remove();

                                    MyLog.e("xiaoming", "动态列表 读取本地返回 isRefresh = " + isRefresh + " 去重 = " + userBean.getId());
                                }
                            } else if (whichView == 1) {
                                if (getServiceBean.getSendtime() == userBean.getSendtime()) {
                                    iterator2.remove();
                                    MyLog.e("xiaoming", "动态列表 读取本地返回 isRefresh = " + isRefresh + " 去重 = " + userBean.getId());
                                }
                            }
                        }
                    }
                }

                // A server pull-down is prepended; any other page is appended. Server results are
                // then re-sorted: mode 1 by atime, mode 0 by ordertime.
                if (isRefresh) {
                    if (isLoadMore) {
                        user.addAll(0, temp);//添加到数据源
                    } else {
                        user.addAll(temp);
                    }
                } else {
                    user.addAll(temp);//添加到数据源
                }

                if (isLoadMore) {
                    if (whichView == 1) {
                        DynamicControl.sortAtimeList(user);//更新的数据排序
                    } else if (whichView == 0) {
                        DynamicControl.sortOrderAtimeList(user);//更新的数据排序
                    }
                }
            }
            // Passing isLoadMore as vis means the head ad is only replaced for server results.
            addAdsMethod(isRefresh, isLoadMore);
            temp.clear();//清除缓存数据

            // After a mode 0 pull-down the view scrolls to the first real non-top post when the
            // response had normal entries and no tops; otherwise it scrolls to the top.
            if (whichView == 0 && isLoadMore && isRefresh) {
                if (haceNormalBean) {
                    for (int i = 0; i < user.size(); i++) {
                        if (user.get(i).getUid() > 0 && user.get(i).getIstop() == 0) {
                            re = i;
                            break;
                        }
                    }
                } else {
                    re = 0;
                }
            }


            dynamicAdapter.notifyDataSetChanged();

            if (-1 != re) {
                selectPos(re);
            }

            // Footer 3 shows that everything is loaded and 2 shows more is available;
            // updateIsNullView below sets it again.
            if (curLvDataState == 3) {
                footerView.setState(3);
            } else if (curLvDataState == 1) {
                footerView.setState(2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        updateIsNullView(4);

        // A local page shown outside of scrolling asks the fragment to refresh its current page
        // once; setting isScroll first stops the next local page from asking again.
        if (!isLoadMore && !isScroll) {
            isScroll = true;
            dynamicFragment.refresh(dynamicFragment.currentPage, false);
        }
    }

    /**
     * Set when ad data has been refreshed (feed success with new ads, or the logged-out feed).
     * addAdsMethod consumes it on the next call with vis true to swap in the head ad.
     */
    boolean isAddAdsHead;

    /**
     * Shows the feed for a user who is not logged in, read from "list" with each item's
     * "dynamicInfo". Items are sorted and compared with what is shown. When the sizes match and
     * every item has an identical twin, the list is kept and only ads are refreshed; otherwise the
     * list is replaced and scrolled to the top.
     */
    private void updateAdvertView(JSONObject json) {
        //未登陆时显示服务器返回的动态
        try {
            String jsonString = json.getString("list");
            JSONArray array = JSON.parseArray(jsonString);

            if (array != null && array.size() > 0) {
                temp.clear();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String jsonString1 = jsonObject.getString("dynamicInfo");
                    DynamicBean dynamicBean = JSON.parseObject(jsonString1, DynamicBean.class);
                    temp.add(dynamicBean);
                }
            }

            if (temp.size() > 0) {
                getNetMyAds(json);
            }

            DynamicControl.sortOrderAtimeList(temp);//添加数据按照时间降序排序
            // count counts matching pairs over uid, id, istop, ordertime, adv, title and praise.
            // Example: 3 items equal to the 3 shown give count 3, so nothing moves. One changed
            // praise gives count 2, so the list is replaced.
            int count = 0;
            for (DynamicBean dynamicBean : temp) {
                for (DynamicBean dynamicBean1 : user) {
                    boolean isSame = dynamicBean.getUid() == dynamicBean1.getUid()
                            && dynamicBean.getId() == dynamicBean1.getId()
                            && dynamicBean.getIstop() == dynamicBean1.getIstop()
                            && dynamicBean.getOrdertime() == dynamicBean1.getOrdertime()
                            && dynamicBean.getAdv() == dynamicBean1.getAdv()
                            && dynamicBean.getTitle().equals(dynamicBean1.getTitle())
                            && dynamicBean.getPraise() == dynamicBean1.getPraise();

                    if (isSame) {
                        count++;
                    }
                }

            }

            isAddAdsHead = true;

            if (temp.size() == user.size() && temp.size() == count) {
                temp.clear();//清除缓存数据

                addAdsMethod(true, true);

                dynamicAdapter.notifyDataSetChanged();
            } else {
                //数据有变化时移到第一位置显示数据
                friendListview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        friendListview.setSelection(0);
                    }
                }, 0);

                user.clear();
                user.addAll(temp);//添加到数据源

                temp.clear();//清除缓存数据

                addAdsMethod(true, true);

                dynamicAdapter.notifyDataSetChanged();

                if (curLvDataState == 3) {
                    footerView.setState(3);
                } else if (curLvDataState == 1) {
                    footerView.setState(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateIsNullView(4);
    }

    /**
     * Final step of every load, called after success, failure or an empty result. It stores state,
     * marks the view shown, clears the busy flag, hides all progress views and stamps the refresh
     * header. With an empty list it fills the empty view: state 5 shows the network message and
     * retries with refresh(true) on tap. Otherwise it shows an image that depends on mode and
     * login.
     */
    private void updateIsNullView(int state) {
        this.state = state;
        try {
            MyLog.d("xiaoming", "friend updateIsNullView ");
            isShow = true;
            doNetWork = false;

            llPb.setVisibility(View.GONE);
            onLoadComplete();

            checkIssincere();

            if (whichView == 0) {
                dynamicFragment.pbOne.setVisibility(View.GONE);
            } else if (whichView == 1) {
                dynamicFragment.pbTwo.setVisibility(View.GONE);
            }

            // With more pages expected, the footer is put into state 4, the same state refresh
            // uses for a network failure.
            if (curLvDataState == 1) {
                footerView.setState(4);
            } else if (curLvDataState == 3) {
                footerView.setState(3);
            }

            if (user.size() == 0) {
                linearLayoutNull.setVisibility(View.VISIBLE);

                if (state == 5) {//网络
                    nullImageview.setVisibility(View.GONE);
                    nullTextview.setVisibility(View.VISIBLE);
                    nullTextview.setText(baseActivity.getString(R.string.net_not));
                    linearLayoutNull.setFocusable(true);
                    linearLayoutNull.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(baseActivity)) {
                                llPb.setVisibility(View.VISIBLE);
                                linearLayoutNull.setVisibility(View.GONE);
                            }
                            // refresh is called even when the network check fails, so the offline
                            // toast and empty view are shown again.
                            refresh(true);
                        }
                    });
                } else {
                    nullImageview.setVisibility(View.VISIBLE);
                    linearLayoutNull.setClickable(false);

                    nullImageview.setVisibility(View.VISIBLE);
                    if (whichView == 0) {//朋友动态

                        if (User.getInstance().getAutologin()) {
                            nullImageview.setImageResource(R.drawable.no_dynaic_data);
                            nullImageview.setClickable(false);
                            nullTextview.setVisibility(View.VISIBLE);
                            nullTextview.setText("");
                        } else {
                            nullImageview.setImageResource(R.drawable.login_person_selecter);
                            nullImageview.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseActivity.goLoginActivity();
                                }
                            });
                            nullTextview.setVisibility(View.GONE);
                        }

                    } else if (whichView == 1) {
                        nullTextview.setVisibility(View.GONE);
                        nullImageview.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In mode 1 the empty image opens the send screen for a logged-in
                                // user, or the login screen otherwise.
                                if (User.getInstance().getAutologin()) {
                                    SendDynamicActivity.start(baseActivity);
                                } else {
                                    baseActivity.goLoginActivity();
                                }
                            }
                        });
                        if (User.getInstance().getAutologin()) {
                            nullImageview.setImageResource(R.drawable.no_dynamic_icon_selector);
                        } else {
                            nullImageview.setImageResource(R.drawable.login_person_selecter);
                        }
                    }
                }
            } else {
                linearLayoutNull.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the pull header with the current time. substring(5) drops the four-digit year and its
     * dash, leaving "MM-dd HH:mm:ss".
     */
    private void onLoadComplete() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String date = format.format(new Date());
        date = date.substring(5);
        friendListview.onRefreshComplete("最后更新时间： " + date);
    }

    /**
     * Position 0 is used as is, so the list goes to its very top including the header. Other
     * positions are shifted by the header count to address the post. The call is posted so it runs
     * after the adapter has laid out the new rows.
     */
    public void selectPos(final int pos) {
        try {
            int realPos = pos;
            if (pos > 0) {
                realPos = pos + friendListview.getHeaderViewsCount();
            }

            final int finalPos = realPos;
            friendListview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    friendListview.setSelection(finalPos);
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a feed response into temp. Mode 0 reads "normal" plus "browse", "top", "s_top" and
     * "c_top"; mode 1 reads "list" and "addPraises". In mode 0 the resulting order is top, then
     * s_top, then normal. When logged in, everything is saved to the database and the bookmarks
     * are updated. Browse entries are added to temp only after that.
     */
    public void parseList(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            haceNormalBean = false;
            List<DynamicBean> listT = new ArrayList<>();
            List<CommentBean> commentBeans = new ArrayList<>();
            List<DynamicZan> dynamicZans = new ArrayList<>();

            String list;
            if (whichView == 0) {
                list = json.getString("normal");
            } else {
                list = json.getString("list");
            }
            JSONArray array = JSON.parseArray(list);
            if (array != null && array.size() > 0) {

                MyLog.d("xiaoming", "返回普通动态的数量 list = " + array.size());

                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    DynamicBean dynamicBean = generateDynamicBean(jsonObject);

                    // Mode 0 skips the logged-in user's own posts, which belong to mode 1.
                    if (whichView == 0) {
                        //朋友的动态需要过滤自己
                        if (User.getInstance().getUid().equals(String.valueOf(dynamicBean.getUid()))
                                && User.getInstance().getAutologin()) {
                            continue;
                        }
                    }

                    if (whichView == 0) {  //朋友的动态需要评论
                        String commentListStr = jsonObject.getString("commentlist");
                        if (!TextUtils.isEmpty(commentListStr)) {
                            List<CommentBean> commentBeanList = JSON.parseArray(commentListStr, CommentBean.class);
                            dynamicBean.getCommentBeans().addAll(commentBeanList);
                            commentBeans.addAll(commentBeanList);
                        }
                    }

                    String praiseListStr = jsonObject.getString("praiselist");
                    if (!TextUtils.isEmpty(praiseListStr)) {
                        List<DynamicZan> dynamicZanList = JSON.parseArray(praiseListStr, DynamicZan.class);
                        dynamicBean.getDynamicZans().addAll(dynamicZanList);
                        dynamicZans.addAll(dynamicZanList);
                    }
                    listT.add(dynamicBean);
                }

                haceNormalBean = true;
            }

            List<DynamicBean> browseBeans = null;
            if (whichView == 0) {
                array = JSON.parseArray(json.getString("browse"));

                if (array != null && array.size() > 0) {
                    browseBeans = new ArrayList<>();
                    MyLog.d("xiaoming", "预览动态数browse  = " + array.size());

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DynamicBean dynamicBean = generateDynamicBean(jsonObject);
                        browseBeans.add(dynamicBean);
                    }

                    haceNormalBean = true;
                } else {
                    browseBeans = null;
                }

                array = JSON.parseArray(json.getString("top"));
                List<DynamicBean> topBeans = new ArrayList<>();
                if (array != null && array.size() > 0) {

                    MyLog.d("xiaoming", "返回总置顶数量 = " + array.size());

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DynamicBean dynamicBean = generateDynamicBean(jsonObject);
                        topBeans.add(dynamicBean);
                    }
                    haceNormalBean = false;
                }

                List<DynamicBean> sTopBeans = new ArrayList<>();
                array = JSON.parseArray(json.getString("s_top"));
                if (array != null && array.size() > 0) {

                    MyLog.d("xiaoming", "新置顶数 s_top  = " + array.size());

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DynamicBean dynamicBean = generateDynamicBean(jsonObject);
                        sTopBeans.add(dynamicBean);
                    }
                    haceNormalBean = false;
                }

                // s_top entries that also appear in top are dropped, so a post is not listed twice
                // at the head.
                Iterator<DynamicBean> iterator = sTopBeans.iterator();
                while (iterator.hasNext()) {
                    DynamicBean dynamicBean = iterator.next();
                    for (DynamicBean bean : topBeans) {
                        if (dynamicBean.getUid() == bean.getUid() && dynamicBean.getId() == bean.getId()) {
                            iterator.remove();
                        }
                    }
                }

                // Each addAll(0, …) goes to the front, so inserting s_top first and top second
                // leaves top at the very start.
                if (sTopBeans.size() > 0) {
                    listT.addAll(0, sTopBeans);
                }

                if (topBeans.size() > 0) {
                    listT.addAll(0, topBeans);
                }

                array = JSON.parseArray(json.getString("c_top"));
                if (array != null && array.size() > 0) {
                    // c_tops is replaced only when the response carries cancelled tops; otherwise
                    // earlier entries stay until updateView clears them.
                    c_tops.clear();

                    MyLog.d("xiaoming", "取消置顶 c_top  = " + array);

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        DynamicBean bean = JSON.parseObject(jsonObject.getString("dynamicInfo"), DynamicBean.class);

                        if (bean != null) {
                            int state = bean.getState();
                            int service = bean.getService();
                            if (1 == state || 1 == service) {
                                bean.setIspraise(0);
                            }
                        }

                        if (whichView == 0) {
                            bean.setSid(Long.parseLong(User.getInstance().getUid()));
                        }

                        c_tops.add(bean);
                    }
                }
            } else {
                String addPraises = json.getString("addPraises");
                int isremove = json.getIntValue("isremove");
                // Mode 1 forwards new praises to the fragment's red-dot update and the news
                // screen, unless the response says isremove is 1. praisemap keeps the first
                // positive praise count seen for each did.
                if (!TextUtils.isEmpty(addPraises) && isremove != 1) {
                    List<DynamicNewsBean> dynamicNewsBeans = JSON.parseArray(addPraises, DynamicNewsBean.class);
                    if (dynamicNewsBeans != null && dynamicNewsBeans.size() > 0) {
                        List<DynamicZan> newsPraises = new ArrayList<>();
                        Map<Long, Integer> praisemap = new HashMap<>();
                        for (DynamicNewsBean bean : dynamicNewsBeans) {
                            DynamicZan dynamicZan = new DynamicZan();
                            dynamicZan.setSid(bean.getSid());
                            dynamicZan.setAtime(bean.getAtime());
                            dynamicZan.setFace(bean.getFace());
                            dynamicZan.setDid(bean.getDid());
                            newsPraises.add(dynamicZan);
                            if (bean.getPraise() > 0 && !praisemap.containsKey(bean.getDid())) {
                                praisemap.put(bean.getDid(), bean.getPraise());
                            }

                        }

                        dynamicFragment.insertNewsZan(newsPraises, praisemap);//小红点更新界面
                        DynamicNewsActivity.updateLocalPraise(newsPraises, praisemap);
                    }
                }
            }

            temp.clear();
            temp.addAll(listT);

            if (User.getInstance().getAutologin()) {
                //服务器数据缓存到数据库
                MyLog.d("xiaoming", "请求数据返回的大小size = " + listT.size());

                if (listT.size() > 0) {
                    DBHelperDynamicBean.insertOrReplaceInTx(listT);
                }

                if (c_tops.size() > 0) {
                    DBHelperDynamicBean.insertOrReplaceInTx(c_tops);
                }

                if (null != browseBeans && browseBeans.size() > 0) {
                    DBHelperDynamicBean.insertOrReplaceInTx(browseBeans);
                }

                if (commentBeans.size() > 0) {
                    DBHelperCommentBean.insertOrReplaceInTx(commentBeans);
                }

                if (dynamicZans.size() > 0) {
                    MyLog.d("xiaoming", "获取赞的数量 = " + dynamicZans.size());
                    DBHelperDynamicZan.insertOrReplaceInTx(dynamicZans, null);
                }

                // Bookmarks are written before browse entries join temp, so getTime only sees the
                // normal and top entries.
                setRequestDataNetTime(json);

                if (null != browseBeans && browseBeans.size() > 0) {
                    temp.addAll(browseBeans);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one item's "dynamicInfo" object. In mode 0, posts with state or service 1 have their
     * praised mark cleared, and every post is stamped with the current user's uid as sid. A
     * missing object leaves dynamicBean null, and the setSid call then throws into the caller's
     * catch.
     */
    private DynamicBean generateDynamicBean(JSONObject jsonObject) {
        DynamicBean dynamicBean = JSON.parseObject(jsonObject.getString("dynamicInfo"), DynamicBean.class);

        if (whichView == 0) {
            if (dynamicBean != null) {
                int state = dynamicBean.getState();
                int service = dynamicBean.getService();
                if (1 == state || 1 == service) {
                    dynamicBean.setIspraise(0);
                }
            }
            dynamicBean.setSid(Long.parseLong(User.getInstance().getUid()));
        }

        return dynamicBean;
    }

    /**
     * Reads manager praise counts from two fields joined into one "|" list of "uid:did:count"
     * entries. Example: "5:12:3" becomes uid 5, did 12, praise 3. Entries without exactly three
     * parts are skipped, and a non-numeric part stops the rest through the catch. The counts are
     * then passed to DynamicControl.updatePraiseNum.
     */
    private void updateManagerZan(JSONObject j) {
        try {
            String office = j.getString("offical_praise");
            String xb = j.getString("xb_praise");

            //格式 uid:did:赞数，多条以|分隔
            String xb1 = office + "|" + xb;
            String arr[] = xb1.split("\\|");
            List<PraiseNumBean> praiseNumBeans = new ArrayList<>();
            for (int i = 0; i < arr.length; i++) {
                String s = arr[i];
                if (!TextUtils.isEmpty(s)) {
                    String[] comm = s.split(":");
                    if (comm.length == 3) {
                        int uid = Integer.parseInt(comm[0]);
                        int did = Integer.parseInt(comm[1]);
                        int praiseNum = Integer.parseInt(comm[2]);
                        PraiseNumBean dynamicBean1 = new PraiseNumBean();
                        dynamicBean1.setUid(uid);
                        dynamicBean1.setDid(did);
                        dynamicBean1.setPraise(praiseNum);
                        praiseNumBeans.add(dynamicBean1);
                    }

                }
            }

            if (praiseNumBeans.size() > 0) {
                //更新界面
                DynamicControl.updatePraiseNum(baseActivity, praiseNumBeans, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a reward response in mode 0. errcode 0 or 15 counts as success: the reward comment
     * is saved with the current user as sid and the post owner from the request as uid, then added
     * to the first post whose id matches. For 15 it is skipped when already present.
     * DynamicControl.poseErr runs in every case.
     */
    private void rewardResult(BaseBean bb, JSONObject json, Map<String, String> parms) {
        try {
            dynamicControl.dismiss();
            String didString = parms.get("did");
            String uidString = parms.get("sid");
            long did = Long.parseLong(didString);
            long uid = Long.parseLong(uidString);
            int errcode = bb.getErrcode();
            if (errcode == 0 || errcode == 15) {

                CommentBean commentBean = JSON.parseObject(json.getString("commentInfo"), CommentBean.class);
                commentBean.setSid(Long.parseLong(User.getInstance().getUid()));
                commentBean.setUid(uid);

                DBHelperCommentBean.insertOrReplace(commentBean);

                for (int i = 0; i < user.size(); i++) {
                    boolean isContinue = false;
                    DynamicBean dynamicBean = user.get(i);
                    if (dynamicBean.getId() == did) {
                        if (bb.getErrcode() == 15) {
                            List<CommentBean> commentBeans = dynamicBean.getCommentBeans();
                            for (int pos = 0; pos < commentBeans.size(); pos++) {
                                CommentBean tem = commentBeans.get(pos);
                                if (tem.getUid() == commentBean.getUid() &&
                                        tem.getSid() == commentBean.getSid() &&
                                        tem.getDid() == commentBean.getDid()) {
                                    isContinue = true;
                                    break;
                                }
                            }
                        }

                        if (isContinue) {
                            break;
                        }

                        // One is added for the pull header row that mode 0 keeps, to turn the data
                        // index into a list position before subtracting the first visible
                        // position.
                        int listIndex = i + 1;

                        View view = friendListview.getChildAt(listIndex - friendListview.getFirstVisiblePosition());
                        // When the row is off screen, the comment is added without any scrolling.
                        if (view == null) {
                            dynamicBean.getCommentBeans().add(commentBean);//添加到动态评论数据里面
                            notifyDataSetChanged();//重新刷新界面
                            break;
                        }

                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        int fbottom = rect.bottom;

                        dynamicBean.getCommentBeans().add(commentBean);//添加到动态评论数据里面
                        notifyDataSetChanged();//重新刷新界面

                        int finalI = i;
                        // After the row is laid out again, its bottom edge is compared with the
                        // one recorded before. If it moved 30 px or less, which means it grew
                        // little on screen, the next row is placed at two thirds of the screen
                        // height after 20 ms so the new entry comes into view.
                        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int oldTop, int i6, int oldBottom) {
                                view.removeOnLayoutChangeListener(this);
                                Rect rect = new Rect();
                                view.getGlobalVisibleRect(rect);
                                int bottom = rect.bottom;
                                int hight = bottom - fbottom;
                                if (hight <= 30) {
                                    getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            friendListview.setSelectionFromTop(finalI + 2, DisplayUtil.getScreenMetrics(baseActivity).y / 3 * 2);
                                        }
                                    }, 20);
                                }
                            }
                        });
                        break;
                    }
                }
            }

            DynamicControl.poseErr(getBaseActivity(), bb, uid, did);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached records for this view's mode and, in mode 0, the ads, resets paging and
     * marks vRemoveChange. Only the view whose whichView equals selfWhichView issues a pull-down,
     * which a missing end time turns into a first page.
     */
    public void vRemoveChange(int selfWhichView) {
        vRemoveChange = true;

        isReadLocalFinish = false;
        if (whichView == 0) {
            // 朋友的动态
            StaticMethodUtils.removeDynamicBean(false);
        } else {
            // 自己的动态
            StaticMethodUtils.removeDynamicBean(true);
        }
        //清除我的广告
        if (whichView == 0) {
            clearAds();
        }

        curLvDataState = 1;
        isRefresh = false;
        doNetWork = false;

        if (whichView == selfWhichView) {
            refresh(true);
        }
    }

    /**
     * Always false here; refresh and callBackFailed consult it to decide on the toast and the
     * isCache value passed on.
     */
    public boolean isRefreshOne() {
        return false;
    }

    /**
     * Called from updateIsNullView on every load end; the body is empty in this class.
     */
    public void checkIssincere() {
    }

    /**
     * Passes every response to the activity first, then handles the ones this view uses. For feed
     * responses with errcode 0, the order matters: first an optional full reset (isremove), then
     * the finish flags, then list clearing for a first page and the ad refresh, and finally
     * updateOther, parseList, updateView and manager praises. Any error code or exception ends in
     * the network empty state.
     */
    @Override
    public void callBackSuccess(String action, JSONObject j, Map<String, String> parms, boolean isCache, BaseBean bb, Object... objs) {
        baseActivity.callBackSuccess(action, j, parms, isCache, bb, objs);
        if (action.contains(Uris.DYNAMICFRIEND_ACTION)
                || action.contains(Uris.DYNAMICMY_ACTION)) {
            try {
                if (bb.getErrcode() == 0) {
                    // When the fragment reports that this response belongs to a removal it is
                    // handling, nothing here is refreshed.
                    if (dynamicFragment.checkvRemoveState(j, whichView)) {
                        return;//不刷新
                    }

                    int remove = 0;
                    // On a pull-down, isremove 1 means the server asks for a restart: cached rows
                    // and the list are wiped and the rest of this response is treated as a first
                    // page.
                    if (isRefresh && j.containsKey("isremove")) {
                        remove = j.getIntValue("isremove");
                        MyLog.d("xiaoming", "isremove = " + remove);
                        if (1 == remove) {
                            isReadLocalFinish = false;
                            if (whichView == 0) {
                                // 朋友的动态
                                StaticMethodUtils.removeDynamicBean(false);
                            } else {
                                // 自己的动态
                                StaticMethodUtils.removeDynamicBean(true);
                            }
                            deleteALLDynamic();
                            curLvDataState = 1;//重新开始
                            isRefresh = false;
                        }
                    } else {
                        MyLog.d("xiaoming", "isremove = 0");
                    }

                    int isfinish = -1;
                    if (j.containsKey("isfinish")) {
                        isfinish = j.getIntValue("isfinish");
                    }
                    MyLog.d("xiaoming", "isfinish = " + isfinish);
                    // isfinish 1 ends paging only for a paging response. Any other value sent
                    // reopens it, and a missing key (-1) leaves both state and flag unchanged.
                    if (isfinish == 1) {//读取完毕
                        if (!isRefresh) {
                            curLvDataState = 3;
                            if (whichView == 0) {
                                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", true);
                            } else if (whichView == 1) {
                                PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", true);
                            }
                        }
                    } else if (isfinish != -1) {
                        curLvDataState = 1;
                        if (whichView == 0) {
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicOtherLoadFinish", false);
                        } else if (whichView == 1) {
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "dynamicMyLoadFinish", false);
                        }
                    }

                    String endtime = parms.get("endtime");
                    // Requests with endtime "0" are first pages. Mode 0 clears what is shown so
                    // the server page replaces it, and mode 1 clears only after vRemoveChange. The
                    // local cache then counts as fully read.
                    if ("0".equals(endtime)) {
                        if (whichView == 0) {
                            user.clear();
                        }

                        if (vRemoveChange) {//数据库清除删除变化
                            user.clear();
                        }
                        vRemoveChange = false;

                        isReadLocalFinish = true;
                    }

                    if (whichView == 0) {
                        // Ads are rebuilt from this response on a pull-down, a first page or a
                        // reset, and the head ad is re-placed on the next merge.
                        if (isRefresh || "0".equals(endtime) || 1 == remove) {
                            getNetMyAds(j);//更新广告
                            isAddAdsHead = true;
                        }
                    }

                    updateOther(j);//更新界面
                    parseList(j);//解析数据
                    updateView(true);//更新界面
                    if (whichView == 0) {
                        updateManagerZan(j);
                    }
                } else {
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(baseActivity, baseActivity.getResources().getString(R.string.timeout)).show();
            }
        } else if (action.contains(Uris.NOLOGINDYNAMIC_ACTION)) {
            //未登陆
            curLvDataState = 3;
            updateAdvertView(j);
        } else if (action.contains(Uris.COMMENT_ACTION)) {
            // The remaining actions hand off to shared handlers. Comment results go to
            // DynamicControl; a successful hide request removes that sid's posts; praise results
            // update counts in mode 0; and reward results go to rewardResult in mode 0.
            DynamicControl.sendCommentSuccess(baseActivity, bb, j, parms, objs);
        } else if (action.contains(Uris.DYANMICHIDDEN_ACTION)) {
            if (bb.getErrcode() == 0) {
                DynamicControl.deleteDynamic(Long.parseLong(parms.get("sid")), false);
            }
        } else if (action.equals(Uris.GETDPRAISES_ACTION)) {
            if (whichView == 0) {
                if (bb.getErrcode() == 0) {
                    String array = j.getString("list");
                    if (!TextUtils.isEmpty(array)) {
                        List<PraiseNumBean> praiseNumBeans = JSON.parseArray(array, PraiseNumBean.class);
                        //更新数据库点赞数量
                        DynamicControl.updatePraiseNum(baseActivity, praiseNumBeans, false, true);
                    }
                }
            }
        } else if (action.equals(Uris.REWARD_ACTION)) {
            if (whichView == 0) {//朋友动态界面
                rewardResult(bb, j, parms);
            }
        }
    }

    /**
     * Clears the busy flag first so the view can retry. Feed failures pass isCache on unchanged
     * because isRefreshOne returns false. A failure of the logged-out feed while posts are still
     * shown passes false instead. Feed failures then show the network empty state, and a failed
     * reward closes the controller's dialog.
     */
    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> parms, boolean isCache, Object... objs) {
        doNetWork = false;
        if (action.contains(Uris.DYNAMICFRIEND_ACTION) || action.contains(Uris.DYNAMICMY_ACTION)) {
            if (isRefreshOne()) {
                baseActivity.callBackFailed(action, e, parms, false, objs);
            } else {
                baseActivity.callBackFailed(action, e, parms, isCache, objs);
            }
        } else if (action.contains(Uris.NOLOGINDYNAMIC_ACTION)) {
            if (user.size() > 0) {
                baseActivity.callBackFailed(action, e, parms, false, objs);
            } else {
                baseActivity.callBackFailed(action, e, parms, isCache, objs);
            }
        } else {
            baseActivity.callBackFailed(action, e, parms, isCache, objs);
        }

        if (action.contains(Uris.DYNAMICFRIEND_ACTION)
                || action.contains(Uris.DYNAMICMY_ACTION)
                || action.contains(Uris.NOLOGINDYNAMIC_ACTION)) {
            updateIsNullView(5);
        } else if (action.equals(Uris.REWARD_ACTION)) {
            dynamicControl.dismiss();
        }
    }

    /**
     * Intermediate results are forwarded to the activity; for feed requests this view shows the
     * network empty state, and for rewards it closes the dialog, as on failure.
     */
    @Override
    public void callBackMiddle(String action, JSONObject j, int arg, Map<String, String> parms, boolean isCache, Object... objs) {
        baseActivity.callBackMiddle(action, j, arg, parms, isCache, objs);
        if (action.contains(Uris.DYNAMICFRIEND_ACTION)
                || action.contains(Uris.DYNAMICMY_ACTION)
                || action.contains(Uris.NOLOGINDYNAMIC_ACTION)) {
            updateIsNullView(5);
        } else if (action.equals(Uris.REWARD_ACTION)) {
            dynamicControl.dismiss();
        }
    }


}

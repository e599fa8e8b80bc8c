/*
 * Shows the list of people who liked the current user, paging first through a local database cache
 * and then through a network endpoint, with paging cursors kept in preferences. initLocalData asks
 * DBHelperZanBean for one page; MyHandler passes the result to loadLocalDataUpdate, which stages
 * it in temp. refresh sends either an incremental request from the saved end time or a paged full
 * request from the saved start time, and callBackSuccess writes the returned page to the database
 * and stages it as well. updateView merges temp into user without duplicates and advances the
 * cursors, while updateIsNullView draws the empty or error state. The doNetWork flag is cleared
 * while a database read or request is in flight and set back by updateIsNullView and the
 * callbacks, so only one load runs at a time.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ZanMemberAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.ZanBean;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelperZanBean;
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

/**
 * 谁赞过我
 */

public class ZanListActivity extends BaseActivity implements NetDateCallBack {
    public PullToRefreshListView friendListview;
    private LinearLayout linearLayoutNull;
    public LinearLayout llPb;
    XListViewFooter footerView;
    FriendsControl friendsControl;
    TextView nullTextview;
    public ZanMemberAdapter friendAdapter;
    private MyApplication application;
    boolean isRefresh;
    boolean isScroll;
    public static final String ZANSTARTTIME = "zanstarttime";
    public static final String ZANENDTIME = "zanendtime";
    public static final String ZANLOADFINISH = "zanloadfinish";
    public static final String ZANNUM = "zannum";
    /**
     * List backing the adapter: the adapter holds this same instance, so every change here needs a
     * notifyDataSetChanged.
     */
    private List<ZanBean> user = new ArrayList<>();
    /**
     * Staging buffer for one page from the database or network; updateView merges it into user and
     * clears it.
     */
    private List<ZanBean> temp = new ArrayList<>();
    /**
     * 1 means more pages may follow and scrolling may load them; 3 means everything is loaded and
     * the footer shows the end state.
     */
    public int curLvDataState = 1;
    /**
     * Load gate: false while a database read or network request is outstanding, so scrolling and
     * retries are ignored until a result arrives.
     */
    private boolean doNetWork = true;
    /**
     * True once the database cache has no more pages, so further pages are requested from the
     * network instead.
     */
    boolean isReadLocalFinish;
    /**
     * Last state passed to updateIsNullView (5 = network unavailable), reused by the data set
     * observer.
     */
    int state;
    public final ZanListActivity.MyHandler handler = new ZanListActivity.MyHandler(this);

    /**
     * Opens the list from any context, and does nothing on a fast repeat click. NEW_TASK lets a
     * non-activity context start it, and CLEAR_TOP reuses an existing instance by finishing the
     * activities above it.
     */
    public static void start(Context context) {
        if(Utils.isFastDoubleClick()){
            return;
        }
        Intent intent = new Intent(context,ZanListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Stores the total like count under ZANNUM in preferences. callBackSuccess writes the server's
     * praise value here, and getZanNum reads it back, returning 0 when nothing was saved.
     */
    public static void setZanNum(int num){
        MyLog.d("applog","setZanNum num = "+num);
        PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), ZANNUM, num);
    }
    public static int getZanNum(){
        int i = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                ZANNUM, 0);
        MyLog.d("applog","getZanNum num = "+i);
        return i;
    }


    /**
     * Returns the live list that backs the adapter, not a copy.
     */
    public List<ZanBean> getUser_2() {
        return user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(ZanListActivity.this);
        View view = layoutInflater.inflate(R.layout.base_list_view,
                null);
        // The inflated layout supplies the list, progress and empty views that findViewByIds looks
        // up, so it has to be added before that call.
        addContentView(view);
        findViewByIds();
    }

    /**
     * 获取界面的组件
     */
    private void findViewByIds() {
        setTopLeftViewListener();
        ((TextView) findViewById(R.id.tab_title)).setText("谁赞过我");
        application = MyApplication.getMyApplication();
        friendsControl = new FriendsControl();
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullTextview = (TextView) findViewById(R.id.null_textview);

        // Must run before initLocalData, because the first load already uses footerView and
        // friendAdapter.
        initListView();
        // false marks the first load, so the first updateView with local data also starts one
        // incremental refresh for newer likes.
        initLocalData(false);


    }

    private void initListView() {
        footerView = new XListViewFooter(this);

        friendListview = (PullToRefreshListView) findViewById(R.id.listview);
        friendListview.setDivider(null);
        friendAdapter = new ZanMemberAdapter(this,
                user);
        friendListview.setAdapter(friendAdapter);
        friendAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                // Reuses the state from the last updateIsNullView call, so an emptied list keeps
                // showing the same network-error or empty message.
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
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                boolean flag = false;
                try {
                    // Loads more when the last visible row is within ten rows of the end. For
                    // example, with 20 items a last visible position of 11 is greater than 10 and
                    // triggers a load. If this check throws, flag stays false.
                    if (friendListview.getLastVisiblePosition() > user
                            .size() - 10) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
                }
                try {
                    // More is loaded only when no load is in flight and curLvDataState is 1.
                    if (flag && doNetWork) {
                        if (curLvDataState == 1) {
                            onloadMore();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /***
     * 加载更多
     */
    public void onloadMore() {
        if(Uris.ISDEBUG){
            MyLog.d("applog", "zan onloadMore doNetWork= " + doNetWork);
            WriteLogToFile.getInstance().writeFile("zan onloadMore doNetWork= " + doNetWork, "zanlist.txt");
        }



        if (!doNetWork) {
            return;
        }
        // Shows the loading footer; isRefresh is set false so the page is appended as older data,
        // and initLocalData(true) tries the database before the network.
        footerView.setState(1);
        isRefresh = false;


        initLocalData(true);

    }

    public void refresh(boolean isRefresh) {
        try{

            MyLog.d("applog"," zan doNetWork = " + doNetWork);
            WriteLogToFile.getInstance().writeFile("zan doNetWork = " + doNetWork, "zanlist.txt");

            if (!doNetWork) {
                return;
            }

            // Shows the full-screen spinner only when nothing is listed yet.
            if (user.size() == 0) {
                llPb.setVisibility(View.VISIBLE);
            }
            this.isRefresh = isRefresh;


            // Without network no request is sent; updateIsNullView(5) re-enables doNetWork and
            // shows the tappable retry view if the list is empty.
            if (!Utils.isNetworkAvailable(this)) {
                footerView.setState(4);
                updateIsNullView(5);
                MyToast.makeText(
                        ZanListActivity.this,
                        getResources()
                                .getString(R.string.netstate_notavaible))
                        .show();
                return;
            }
            // Cleared before sending, so further loads are blocked until a callback sets it back.
            doNetWork = false;

            int addType = 0;
            long atime;
            // Incremental requests start from ZANENDTIME with addType 1. If no end time was ever
            // saved, this falls back to a full request from 0 and resets isRefresh so the response
            // is appended. Full requests page on from ZANSTARTTIME, the atime of the last item of
            // the previous full page.
            if (isRefresh) {
                atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                        ZANENDTIME, 0L);
                if (atime == 0L) {
                    this.isRefresh = false;
                } else {
                    addType = 1;
                }
                MyLog.d("applog","请求赞增量更新的接口 add = "+addType);
            } else {
                atime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                        ZANSTARTTIME, 0L);
                MyLog.d("applog", "请求zan全量翻页的接口");
            }
            MyLog.d("applog", "zan atime = " + atime + "  add = " + addType);
            WriteLogToFile.getInstance().writeFile("zan atime = " + atime + "  add = " + addType, "zanlist.txt");
            RequestMethod.getInstance().getZanList(this, this, addType,
                    atime);
        }catch (Exception e){
            // If sending throws, doNetWork is restored so later loads are not blocked.
            e.printStackTrace();
            doNetWork = true;
        }

    }



    /***
     * 加载本地读取的赞数据
     *
     * @param loaddata
     */
    private void loadLocalDataUpdate(List<ZanBean> loaddata) {
        try {
            temp.addAll(loaddata);
            boolean isFinish = PreferencesUtils.getValueByKey(MyApplication
                            .getMyApplication().getApplicationContext(), ZANLOADFINISH,
                    false);
            // When the server has reported all pages loaded, the database is the only source, and
            // a page shorter than getPageSize marks the end. For example, a page size of 20 with 7
            // rows read gives state 3.
            if (isFinish) {
                MyLog.d("applog", "赞已经全部加载完成，从本地获取数量= " + temp.size());
                if (temp.size() < MessageFragment.getPageSize()) {
                    curLvDataState = 3;
                } else {
                    curLvDataState = 1;
                }
                updateView(false, 0);
            } else {
                curLvDataState = 1;
                int size = temp.size();
                MyLog.d("applog", "赞还未全部加载完成，本地还有数据，从本地获取数量temp.size() "
                        + temp.size() + "  user.size() = " + user.size());
                // A short page means the cache is used up: isReadLocalFinish routes later pages to
                // the network, and refresh(false) asks for the next full page at once. If
                // updateView has just started the first incremental refresh, doNetWork is false
                // again and this call returns without a request.
                if (size > 0) {
                    updateView(false, 0);
                    if (size < MessageFragment.getPageSize()) {
                        isReadLocalFinish = true;
                        footerView.setState(1);
                        refresh(false);
                    } else {
                        isReadLocalFinish = false;
                    }

                } else {
                    // An empty read never reaches updateView, so doNetWork, cleared by
                    // initLocalData, must be set back here before refresh(false) can proceed.
                    isReadLocalFinish = true;
                    doNetWork = true;
                    refresh(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /***
     * 读取本地赞数据
     */
    private void initLocalData(boolean isScroll) {
        try{
            // Records whether this is a scroll load; updateView reads it to decide on the one-time
            // incremental refresh.
            this.isScroll = isScroll;
            MyLog.d("applog","zan initLocalData doNetWork= " + doNetWork);
            if (!doNetWork) {
                return;
            }
            long friendendtime = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                    ZANENDTIME, 0L);
            if(Uris.ISDEBUG){
                MyLog.d("applog", "ZAN endtime = " + friendendtime+" isReadLocalFinish = "+isReadLocalFinish);
                WriteLogToFile.getInstance().writeFile("zan friendendtime = " + friendendtime+" isReadLocalFinish = "+isReadLocalFinish, "fblack.txt");
            }

            boolean isLoadFinish = PreferencesUtils.getValueByKey(MyApplication
                            .getMyApplication().getApplicationContext(),
                    ZANLOADFINISH, false);

            MyLog.d("applog"," black friend isFinish = " + isLoadFinish);

            // Nothing has been fetched yet and the ZANLOADFINISH flag is not set, so go
            // straight to a full network load and skip the database.
            if(!isLoadFinish&&friendendtime==0L){//刷新一次
                refresh(false);
                return;
            }
            // With all pages fetched, each further page is read from the database at offset
            // user.size(). doNetWork stays false until the handler result reaches updateView or
            // updateIsNullView.
            if (isLoadFinish) {
                doNetWork = false;
                DBHelperZanBean.loadZanLimit(user.size(), MessageFragment.getPageSize(),
                        handler, 110);

            } else {

                curLvDataState = 1;
                // Until the cache is exhausted, pages come from the database; after that they go
                // straight to the network.
                if (isReadLocalFinish) {
                    refresh(false);
                } else {
                    doNetWork = false;
                    DBHelperZanBean.loadZanLimit(user.size(), MessageFragment.getPageSize(),
                            handler, 110);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /***
     * 检测用户资料是否更新
     *
     * @param data
     */
    public int checkIsModified(OnLineBean data) {
        // Returns 0 when the list or adapter is absent or no uid matches. Otherwise it returns the
        // first non-zero result of StaticMethodUtils.checkZiLiaoUpdate; every entry with that uid
        // is still passed to it.
        int status = 0;
        try {
            if (user == null) {
                return status;
            }
            if (friendAdapter == null) {
                return status;
            }
            for (int i = 0; i < user.size(); i++) {
                ZanBean tmp = user.get(i);
                if (data.getUid() == tmp.getUid()) {
                    int a = StaticMethodUtils.checkZiLiaoUpdate(tmp,
                            data, true);
                    if (status == 0) {
                        status = a;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /***
     * updateview
     *
     * @param isNet 数据是否来自网络
     */
    private synchronized void updateView(boolean isNet, int isRemove) {
        try {
            // Resets the application's like-refresh counter when network data arrives into an
            // empty list.
            if (isNet && user.size() == 0) {
                application.setZanRefresh(0);
            }
            llPb.setVisibility(View.GONE);
            for (ZanBean zb : temp) {
                ImageTools.displayImagePreload(ImageTools
                        .getSizePath(zb.getFace()));
            }

            //过滤重复数据
            for(Iterator<ZanBean> it = user.iterator(); it.hasNext();){
                ZanBean smallA = it.next();
                for(ZanBean bigA : temp){
                    if(smallA.getId() == bigA.getId()) {
                        it.remove();
                        MyLog.d("applog", "zan isRefresh = "+isRefresh+" 去重 = " +bigA.getId());
                    }
                }
            }

            // For an incremental network page, the first item's atime becomes the new ZANENDTIME
            // and the page is put at the top. Local data read during a refresh is appended
            // instead.
            if (isRefresh) {
                if (isNet&&temp.size() > 0) {
                    long tmpA = temp.get(0).getAtime();
                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
                            ZANENDTIME, tmpA);
                    MyLog.d("applog", "zan增量回来 fristTime = " + tmpA);
                }

                if (isNet) {
                    user.addAll(0, temp);
                } else {
                    user.addAll(temp);
                }

            } else {
                // For a full network page, the last item's atime becomes ZANSTARTTIME, the cursor
                // for the next full page. On the very first page, ZANENDTIME is also seeded from
                // the first item so that later incremental requests have a start.
                if (isNet&&temp.size() > 0) {
                    long friendendtime = temp.get(temp.size() - 1).getAtime();
                    PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
                            ZANSTARTTIME, friendendtime);
                    if (user.size() == 0) {
                        long tmpB = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),
                                ZANENDTIME, 0L);
                        if (tmpB == 0L) {
                            long tmpA = temp.get(0).getAtime();
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
                                    ZANENDTIME, tmpA);
                        }

                    }
                    MyLog.d("applog", "zan全量回来 lasttime = " + friendendtime);
                }


                user.addAll(temp);

            }


            temp.clear();


            friendAdapter.notifyDataSetChanged();
            // Footer state 3 shows the end of the list, and state 2 means more can be loaded.
            if (curLvDataState == 3) {
                footerView.setState(3);
            } else if (curLvDataState == 1) {
                footerView.setState(2);
            }




        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception: it re-enables doNetWork, sets the footer again from
        // curLvDataState and shows the empty view if the list is still empty.
        updateIsNullView(4);

        MyLog.d("applog", "zanRefresh = " + application.getZanRefresh());

        // isScroll is false only on the first load, so the first local page triggers exactly one
        // incremental refresh to fetch likes newer than the cache. Network results never trigger
        // it.
        if (!isScroll) {
            isScroll = true;
            if (!isNet) {
                refresh(true);
            }
        }



    }

    /***
     * 更新是否加载失败view，state 为 5 时表示网络不可用
     */
    private void updateIsNullView(int state) {
        this.state = state;
        try {
            // Every load path ends here or in updateView, so this assignment is what releases the
            // load gate.
            doNetWork = true;
            if (curLvDataState == 1) {
                footerView.setState(4);
            } else if (curLvDataState == 3) {
                footerView.setState(3);
            }

            llPb.setVisibility(View.GONE);

            if (user.size() == 0) {
                nullTextview.setVisibility(View.VISIBLE);
                linearLayoutNull.setVisibility(View.VISIBLE);

                // State 5 makes the empty view a retry button that checks the network again and
                // then calls refresh(true). Any other state shows the no-likes text and makes the
                // view not clickable.
                if (state == 5) {
                    if (User.getInstance().getAutologin()) {

                        nullTextview.setText(getString(R.string.net_not));
                    }
                    linearLayoutNull.setFocusable(true);
                    linearLayoutNull
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (Utils
                                            .isNetworkAvailable(ZanListActivity.this)) {

                                        llPb.setVisibility(View.VISIBLE);
                                        linearLayoutNull
                                                .setVisibility(View.GONE);
                                        refresh(true);
                                    } else {
                                        MyToast.makeText(
                                                ZanListActivity.this,
                                                R.string.netstate_notavaible)
                                                .show();
                                    }
                                }
                            });
                } else {
                    nullTextview.setText("暂时没有人给你点赞");
                    linearLayoutNull.setClickable(false);
                }

            } else {
                linearLayoutNull.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets ischat to 0 or 1 on every entry with this uid and refreshes the adapter for each match;
     * any other isChat value changes nothing.
     */
    public void updateBean(long uid, int isChat) {
        try {
            if (user != null && friendAdapter != null && user.size() > 0) {
                for (int i = 0; i < user.size(); i++) {

                    if (uid == user.get(i).getUid()) {
                        if (0 == isChat) {
                            user.get(i).setIschat(0);
                            friendAdapter.notifyDataSetChanged();
                        } else if (1 == isChat) {
                            user.get(i).setIschat(1);
                            friendAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity only through a weak reference, so pending database results do not keep it
     * alive; results that arrive after it is gone are logged and dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<ZanListActivity> activityRef;

        MyHandler(ZanListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                final ZanListActivity activity = activityRef.get();
                if (activity == null) {
                    WriteLogToFile.getInstance().writeFile("activity==null", "zanlist.txt");
                    return;
                }
                // obj is expected to be a List<ZanBean>. A null result still goes through
                // updateView, which resets the spinner, footer and load gate. Only what 110, the
                // code initLocalData passes, is handled.
                List<ZanBean> loaddata =  (List<ZanBean>) msg.obj;
                if (loaddata == null) {
                    activity.updateView( false,0);
                    return;
                }

                if (msg.what == 110) {//加载本地数据
                    activity.loadLocalDataUpdate(loaddata);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void callBackSuccess(String mActionName, JSONObject o, Map<String, String> params, boolean fromCache, BaseBean msg, Object... obj) {
        super.callBackSuccess(mActionName, o, params, fromCache, msg, obj);
        // Only responses for PARISELIST_ACTION are handled, and the load gate is reopened first.
        if(mActionName.contains(Uris.PARISELIST_ACTION)){
            try {
                doNetWork = true;
                if (msg.getErrcode() == 0) {
                    int isRemove = 0;
                    // isremove 1 on an incremental response calls
                    // StaticMethodUtils.removeZanData(false) and empties the list. It also sets
                    // isRefresh false, so this response is merged as a full page and its last
                    // atime becomes ZANSTARTTIME.
                    if(isRefresh && o.containsKey("isremove")){
                        isRemove = o.getIntValue("isremove");
                        MyLog.d("applog","zan isremove = "+isRemove);
                        if(1==isRemove){
                            StaticMethodUtils.removeZanData(false);
                            isReadLocalFinish = false;
                            user.clear();
                            friendAdapter.notifyDataSetChanged();
                            curLvDataState = 1;
                            isRefresh = false;
                        }
                    }else{
                        MyLog.d("applog","zan isremove = "+0);
                    }

                    // isdown 0 on a full page means the server has no more: state 3 and
                    // ZANLOADFINISH are set, so later pages come only from the database. Any other
                    // value present keeps state 1, and an absent key (-1) leaves the state
                    // unchanged.
                    int isDown = -1;
                    if(o.containsKey("isdown")){
                        isDown = o.getIntValue("isdown");
                    }
                    MyLog.d("applog","zan isdown = "+isDown);
                    if(o.containsKey("praise")){
                        int len = o.getIntValue("praise");
                        ZanListActivity.setZanNum(len);
                    }

                    temp.clear();
                    // The list array is converted back to text and parsed again as ZanBean
                    // objects.
                    com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(o.getString("list"));
                    String s = jsonArray.toString();
                    List<ZanBean> provions = JSON
                            .parseArray(s,
                                    ZanBean.class);
                    MyLog.d("applog","请求zan数据返回的大小 list.size = "+provions.size());

                    if (isDown==0) {
                        if(!isRefresh){
                            WriteLogToFile.getInstance().writeFile("好友已加载完成list.size() = "+provions.size(),"zanlist.txt");
                            curLvDataState = 3;
                            PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(),
                                    ZANLOADFINISH, true);
                        }

                    } else if(isDown!=-1){
                        curLvDataState = 1;
                    }
                    // A request sent with endtime "0" started from nothing, so isReadLocalFinish
                    // is set and following pages skip the database.
                    if ("0".equals(params.get("endtime"))) {
                        MyLog.d("applog", "endtime=0走第一次全量");
                        isReadLocalFinish = true;

                    }

                    if (provions.size() > 0) {
                        // Saved to the database before the merge, so later local reads include
                        // this page.
                        DBHelperZanBean.insertOrReplaceInTx(provions);
                    }
                    temp.addAll(provions);
                    updateView(true,isRemove);
                } else {
                    // A non-zero errcode is treated like a network failure and shows the retry
                    // view.
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                MyToast.makeText(
                        ZanListActivity.this,
                        getResources()
                                .getString(R.string.timeout)).show();
            }
        }
    }

    @Override
    public void callBackFailed(String mActionName, Exception e, Map<String, String> params, boolean fromCache, Object... obj) {
        super.callBackFailed(mActionName, e, params, fromCache, obj);
        // A failed request shows the error state and reopens the load gate.
        updateIsNullView(5);
        doNetWork = true;
    }

    @Override
    public void callBackMiddle(String mActionName, JSONObject o, int pgflag, Map<String, String> params, boolean fromCache, Object... obj) {
        super.callBackMiddle(mActionName, o, pgflag, params, fromCache, obj);
        // An intermediate callback is handled the same way as a failure: error state, then the
        // load gate is reopened.
        updateIsNullView(5);
        doNetWork = true;
    }

}

/*
 * Shows the nearby-people list: it checks location permission and GPS, sends paged search requests
 * using the host fragment's current condition, and merges each response page into the list the
 * adapter displays, splicing ad entries in at a fixed interval. init must run first, because it
 * wires the fragment, activity, views and ad controller that every other method uses. The
 * doNetWork flag marks a request in flight and blocks new ones until updateIsNullView,
 * callFailStatus or an exception clears it. searchVersion tags each request so that callbacks for
 * an outdated condition are dropped. A successful response runs through callBackSuccess,
 * updateView, addAdsMethod and updateIsNullView, and failures end in callFailStatus.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.NearMemberAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.NearBeanCondition;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.interfaces.AdsLoadListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.PermissionDialog;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.PermissionUtils;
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

public class NearPersonView extends LinearLayout implements NetDateCallBack {

    /**
     * user is the same list object handed to the adapter, so every add or remove here changes what
     * is displayed once the adapter is notified; temp only stages the entries of the latest
     * response page until updateView merges them in.
     */
    private List<OnLineBean> user = new ArrayList<OnLineBean>(), temp = new ArrayList<OnLineBean>();
    public PullToRefreshListView friendListview;
    private BaseActivity baseActivity;
    ImageView nullImageview;
    TextView nullTextview;
    private LinearLayout linearLayoutNull;
    private MyApplication application;
    private NearMemberAdapter nearMemberAdapter;
    /**
     * True while a nearby request is outstanding; refresh returns early when it is set, and the
     * scroll and pull-to-refresh listeners also check it.
     */
    private boolean doNetWork = false;
    /**
     * Paging state read by the scroll listener and footer: 1 lets scrolling load the next page,
     * and callBackSuccess sets 3 when the response reports isdown 0, which stops further page
     * loads.
     */
    public int curLvDataState = 1;
    /**
     * currentPage is the last page whose response was accepted, while page is the page most
     * recently requested; callBackSuccess copies page into currentPage only when the server
     * reports success.
     */
    private int currentPage = 1, page = 1;
    Button openDingwei;
    TextView tvSelectCondition;
    /**
     * Last state passed to updateIsNullView, kept so the adapter observer can redraw the empty
     * view with the same message.
     */
    int state;
    NearFragment nearFragment;
    public LinearLayout llPb;
    XListViewFooter footerView;
    /**
     * Incremented on every new filter condition and sent with each request; callbacks carrying a
     * different value are ignored.
     */
    int searchVersion = 0;
    public boolean isShow;
    BaiduMobAdsControl baiduMobAdsControl;
    /**
     * State used when the list holds no people, either truly empty or only a single ad entry; it
     * falls into the generic no-results branch of updateIsNullView.
     */
    private int EMPTY_DATA = 123;
    /**
     * Posts the delayed scroll-to-top after a first page is shown.
     */
    public final MyHandler handler = new MyHandler(this);

    public NearPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearPersonView(Context context) {
        super(context);
    }

    public NearFragment getNearFragment() {
        return nearFragment;
    }

    public void setDoNetWork(boolean doNetWork) {
        this.doNetWork = doNetWork;
    }
    public boolean getDoNetWork() {
        return doNetWork;
    }
    public List<OnLineBean> getUser() {
        return user;
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public BaiduMobAdsControl getBaiduMobAdsControl() {
        return baiduMobAdsControl;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must be called before any other method: it stores the fragment and its activity, then looks
     * up the views and builds the ad controller.
     */
    public void init(NearFragment nearFragment) {
        this.nearFragment = nearFragment;
        baseActivity = nearFragment.getMainActivity();
        application = MyApplication.getMyApplication();
        findViewByIds();
    }

    private void findViewByIds() {
        // Created before the list is set up, because clearAds, addAdv and destory all use this
        // controller.
        baiduMobAdsControl = new BaiduMobAdsControl(baseActivity);
        linearLayoutNull = (LinearLayout) findViewById(R.id.null_view);
        llPb = (LinearLayout) findViewById(R.id.ll_pb);
        nullImageview = (ImageView) findViewById(R.id.null_imageview);
        nullTextview = (TextView) findViewById(R.id.null_textview);
        openDingwei = (Button) findViewById(R.id.open_dingwei);
        tvSelectCondition = (TextView) findViewById(R.id.tv_select_condition);
        initListView();
        // Gives the location button a filled background with 5 dp rounded corners.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(baseActivity, 5));
        drawable.setColor(getContext().getResources().getColor(R.color.descrip_pingbi_color));
        openDingwei.setBackgroundDrawable(drawable);
        openDingwei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true means the tap may open location settings or the app settings page
                // when location is unavailable.
                requestP(true);
            }
        });
        setTitle();
    }

    private void initListView() {
        footerView = new XListViewFooter(baseActivity);
        friendListview = (PullToRefreshListView) findViewById(R.id.listview);
        nearMemberAdapter = new NearMemberAdapter(this, user);
        friendListview.setAdapter(nearMemberAdapter);
        friendListview.addFooterView(footerView, null, false);
        // Reacts to every adapter notification so the empty view follows the list contents without
        // each caller handling it.
        nearMemberAdapter.registerDataSetObserver(new DataSetObserver() {

            @Override
            public void onChanged() {
                super.onChanged();
                MyLog.d("xiangxiang", "registerDataSetObserver size = " + user.size());
                // A list holding only one entry with an ad bean counts as empty, so the no-results
                // view appears instead of a lone ad.
                if (nearMemberAdapter.isEmpty() || user.size() == 0) {
                    updateIsNullView(state);
                } else if (user.size() == 1 && user.get(0).getAdsBean() != null) {
                    updateIsNullView(EMPTY_DATA);
                } else {
                    linearLayoutNull.setVisibility(View.GONE);
                }

            }
        });
        friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                friendListview.onScrollStateChanged(listView, scrollState);
                boolean isEnd = false;
                try {
                    // Treats the list as near its end once the last visible row passes count minus
                    // 10; for example, with 40 rows, a last visible position of 31 triggers a
                    // load.
                    isEnd = friendListview.getLastVisiblePosition() > friendListview.getCount() - 10;
                } catch (Exception e) {
                }
                try {
                    // Loads the next page only when nothing is in flight and the server has not
                    // reported the last page.
                    if (isEnd && !doNetWork && curLvDataState == 1) {
                        footerView.setState(1);
                        refresh(currentPage + 1, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                friendListview.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        friendListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MyLog.d("xiangxiang", "onRefresh() doNetWork = " + doNetWork);
                // If a request is already running, the pull gesture is simply closed, since that
                // request will refresh the list anyway.
                if (!doNetWork) {
                    refresh(1, true);
                } else {
                    friendListview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Both coarse and fine location permission must be held. With GPS off, only a user tap opens
     * the system location settings, with result code 146 delivered to the fragment; with GPS on,
     * the first page is reloaded. Without permission, it asks for both under code 191 and reloads
     * once they are granted.
     */
    public void requestP(final boolean isClick) {
        try {
            if (PermissionUtils.isHasPermission(baseActivity, "android.permission.ACCESS_COARSE_LOCATION") && PermissionUtils.isHasPermission(baseActivity, "android.permission.ACCESS_FINE_LOCATION")) {
                if (!BMapUtil.isGPSOPen(baseActivity)) {
                    if (isClick) {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        nearFragment.startActivityForResult(intent, 146);
                    }
                } else {
                    refresh(1, true);
                }
            } else {
                PermissionUtils.requestPermissions(getBaseActivity(), 191, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if (!doNetWork) {
                            refresh(1, true);
                        } else {
                            friendListview.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                        if (isClick) {
                            // Only when the denial is permanent and came from a tap does it reset
                            // the stored refresh time to 0 and send the user to the app settings
                            // page.
                            if (PermissionUtils.hasAlwaysDeniedPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                                PreferencesUtils.addConfigInfo(getContext(), "refreshtime", (long) 0);
                                PermissionDialog.goAppSetting(getBaseActivity());
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Starts loading page inpage. isRefresh is true for pull-to-refresh and permission-driven
     * reloads, and in that case the fragment's progress bar is not touched for page 1. Any
     * exception clears doNetWork so later requests are not blocked.
     */
    public  void refresh(int inpage, boolean isRefresh) {
        try{
        isShow = true;
        MyLog.d("xiangxiang", " doNetWork = " + doNetWork);
        WriteLogToFile.getInstance().writeFile("doNetWork = " + doNetWork, "near.txt");
        if (doNetWork) {
            return;
        }
        // Without a network, no request is sent and the empty view shows the network message
        // (state 5), which also clears the busy flag.
        if (!Utils.isNetworkAvailable(baseActivity)) {
            MyToast.makeText(baseActivity, baseActivity.getString(R.string.netstate_notavaible)).show();
            updateIsNullView(5);
            return;
        }
        doNetWork = true;
        // An empty list shows the full-area progress layout, while a filter-driven page 1 reload
        // over existing rows uses the fragment's own progress bar instead.
        if (user.size() == 0) {
            llPb.setVisibility(View.VISIBLE);
        } else if (inpage == 1 && !isRefresh) {
            nearFragment.setRefreshProgressBar();
        }
        baseActivity.checkLocationUpdate();
        // While a location lookup is still running, it stops here and resets the stored refresh
        // time to 0.
        if (BMapUtil.getInstance().isRequest) {
            PreferencesUtils.addConfigInfo(getContext(), "refreshtime", (long) 0);
            System.out.print("位置正在请求中");
            return;
        }
        // Zero coordinates mean no position is known yet. With permission, a location lookup is
        // started and no search is sent. Without permission, the list is cleared and state 12
        // shows the location-failed message with the open button.
        if (User.getInstance().getLat() == 0 || User.getInstance().getLat() == 0.0
                || User.getInstance().getLng() == 0 || User.getInstance().getLng() == 0.0) {
            if (PermissionUtils.isHasPermission(baseActivity, "android.permission.ACCESS_COARSE_LOCATION") && PermissionUtils.isHasPermission(baseActivity, "android.permission.ACCESS_FINE_LOCATION")) {
                BMapUtil.getInstance().getLocationAddress(baseActivity);
                PreferencesUtils.addConfigInfo(getContext(), "refreshtime", (long) 0);
            } else {
                user.clear();
                nearMemberAdapter.notifyDataSetChanged();
                updateIsNullView(12);
            }
            return;
        } else {
            if (inpage == 1) {
                // With a known position, a page 1 request also starts a new location lookup, but
                // the search proceeds at once with the current coordinates.
                BMapUtil.getInstance().getLocationAddress(baseActivity);
            }
        }
        // Remembered so the callback knows which page the response belongs to.
        page = inpage;
        if (inpage == 1) {
            float lat = User.getInstance().getLat();
            float lng = User.getInstance().getLng();
            // Exact float comparison; the condition is updated and handed back to the fragment
            // only when the user's coordinates differ from the ones stored in it.
            boolean ischange = lat != nearFragment.getNearCondition().getLat() || lng != nearFragment.getNearCondition().getLng();
            if (ischange) {
                nearFragment.getNearCondition().setLat(lat);
                nearFragment.getNearCondition().setLng(lng);
            }
            MyLog.d("xiangxiang", "refresh ischange = " + ischange);
            if (ischange) {
                nearFragment.setNearCondition(nearFragment.getNearCondition());
            }
        }

        // The current searchVersion travels with the request, and the callbacks compare it before
        // using the result.
        RequestMethod.getInstance().getNearPerson(baseActivity, this, inpage, nearFragment.getNearCondition(), searchVersion);
    }catch (Exception e){
        e.printStackTrace();
        doNetWork = false;
    }
    }

    /**
     * Marks every entry with this uid as chatted, but only when the caller passes ischat 0; other
     * ischat values change nothing.
     */
    public void updateBean(long uid, int ischat) {
        try {
            if (user != null && user.size() > 0) {
                for (int i = 0; i < user.size(); i++) {
                    if (uid == user.get(i).getUid() && ischat == 0) {
                        user.get(i).setIschat(1);
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes the first entry whose uid matches the logged-in user. The stored uid string is
     * parsed as a long, and a parse failure is caught and only printed.
     */
    public void removeMySelf() {
        try {
            if (user == null || nearMemberAdapter == null || user.size() <= 0) {
                return;
            }
            long uid = Long.parseLong(User.getInstance().getUid());
            for (int i = 0; i < user.size(); i++) {
                if (uid == user.get(i).getUid()) {
                    user.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * position is an index into the displayed list, ads included; an out-of-range index throws and
     * is caught.
     */
    public void removeBean(int position) {
        try {
            if (user == null || nearMemberAdapter == null || user.size() <= 0) {
                return;
            }
            user.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a new filter condition. Incrementing searchVersion makes any response still in
     * flight for the old condition be discarded, and clearing doNetWork lets the new page 1
     * request start without waiting for it.
     */
    public void setArguments(NearBeanCondition beanCondition) {
        try {

            searchVersion++;
            nearFragment.setNearCondition(beanCondition);
            setTitle();
            doNetWork = false;
            refresh(1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the condition summary from sex, age range, marriage and education, each later part
     * prefixed by a comma. Education is indexed into a resource array by its stored value, and an
     * out-of-range value throws and is caught, leaving the previous text.
     */
    public void setTitle() {
        try {
            NearBeanCondition nearBeanCondition = nearFragment.getNearCondition();
            String sex = IndexFragment.getSex(application, nearBeanCondition.getSex(), 0);
            String age = ", " + IndexFragment.getAge(baseActivity, nearBeanCondition.getMinage(), nearBeanCondition.getMaxage());
            String marry = User.getInstance().getMarryStringTwo(nearBeanCondition.getMarray() + "");
            // An empty marriage text falls back to a fixed phrase, so the summary always has four
            // parts before the education check.
            if (TextUtils.isEmpty(marry)) {
                marry = ", 婚姻状况不限";
            } else {
                marry = ", " + marry;
            }

            String[] mEducation = getBaseActivity().getResources().getStringArray(R.array.education_regeist_temp);
            String education;
            // Value 0 gets an extra label before the array text; other values use the array text
            // alone.
            if (nearBeanCondition.getEducation() == 0) {
                education = ", 学历" + mEducation[nearBeanCondition.getEducation()];
            } else {
                education = ", " + mEducation[nearBeanCondition.getEducation()];
            }
            String searchstr = PreferencesUtils.getValueByKey(getContext(), "nearsearch", "1");
            // Education is left out of the summary whenever the saved nearsearch string lacks the
            // character 1; the server's searchstr updates this preference in callBackSuccess.
            if (!searchstr.contains("1")) {
                education = "";
            }
            String Title = sex + age + marry + education;
            MyLog.d("xiangxiang", "near Title = " + Title);
            tvSelectCondition.setText(Title);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Number of ads already spliced into user; addAdv uses it to skip past earlier ads when it
     * computes new slots.
     */
    int addAdsCount;
    /**
     * Resets all ad state for a fresh first page: the inserted count, the head ad and the queued
     * list ads.
     */
    public void clearAds() {
        addAdsCount = 0;
        baiduMobAdsControl.onLineBeanNearHead = null;
        baiduMobAdsControl.getAdsListNear().clear();
    }

    /**
     * Runs after a page has been merged. It needs ads enabled and a non-empty batch in temp, so it
     * is skipped when a response added no people. It inserts queued ads, then requests more once
     * two or fewer remain.
     */
    private void addAdsMethod() {

        try {
            if (!Uris.SHOWSTANNER) {
                return;
            }
            if (user.size() <= 0 || temp.size() <= 0) {
                return;
            }
            MyLog.d("xiangxiang", "ads size = " + baiduMobAdsControl.getAdsListNear().size());
            if (baiduMobAdsControl.getAdsListNear().size() > 0) {
                addAdv();
            }
            if (baiduMobAdsControl.getAdsListNear().size() <= 2) {
                baiduMobAdsControl.refreshAdsNear(adsLoadListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加广告
     */
    private boolean addAdv() {

        // A head ad occupies index 0, so every slot shifts by one when it is present.
        int offset = baiduMobAdsControl.onLineBeanNearHead != null ? 1 : 0;
        final int NAD = BaiduMobAdsControl.getNearbyline();//第几个位置插入广告栏
        if (user.size() < NAD) {
            return false;
        }
        // count is how many more whole groups of NAD people lie past the ads already placed.
        // Example with NAD 5, no earlier ads, a head ad and 12 entries: (12 - 0 - 0 - 1) / 5 gives
        // 2.
        int j = user.size();
        int count = ((j - NAD * addAdsCount - addAdsCount - offset) / NAD);
        boolean ischange = false;
        int count2 = 0;
        for (int i = 0; i < count; i++) {
            final OnLineBean onLineBean = (OnLineBean) baiduMobAdsControl.getAd(OnLineBean.class);
            if (onLineBean == null) {
                // When the queue runs dry, more ads are requested, and adsLoadListener calls this
                // method again once they arrive.
                baiduMobAdsControl.refreshAdsNear(adsLoadListener);
                break;
            }

            // Slot for the i-th new ad. In the example above, i 0 gives 0 + 0 + 5 + 0 + 1 = 6 and
            // i 1 gives 1 + 0 + 10 + 0 + 1 = 12, so each ad follows five people, and the i term
            // makes up for ads added earlier in this loop.
            int addadscount = i + addAdsCount + (i + 1) * NAD + addAdsCount * NAD + offset;
            int index = addadscount - 1;
            // Inserts only when the entry just before the slot has a non-negative uid.
            if (user.get(index).getUid() >= 0) {
                MyLog.d("xiangxiang", "插入附近的人广告的位置 pos = " + addadscount);
                user.add(addadscount, onLineBean);
                count2++;
                ischange = true;
            }
        }
        // addAdsCount grows only by the ads actually inserted, which keeps the next call's slots
        // aligned.
        if (ischange) {
            addAdsCount+= count2;
        }
        return ischange;
    }
    AdsLoadListener adsLoadListener = new AdsLoadListener() {
        @Override
        public void onLoad() {
            // Fills newly loaded ads into the current list, and only redraws when something was
            // inserted.
            if (addAdv()) {
                notifyDataSetChanged();
            }
        }

        @Override
        public void onError() {

        }
    };

    /**
     * Flags the ad controller before redrawing; external callers use this instead of notifying the
     * adapter directly.
     */
    public void notifyDataSetChanged() {
        BaiduMobAdsControl.setIsAdsRefresh();
        nearMemberAdapter.notifyDataSetChanged();
    }
    /**
     * Merges temp into user. It first drops the logged-in user and anyone with a zero coordinate
     * from the batch. On page 1 it clears the list, puts the head ad first, and saves the refresh
     * time in seconds plus the condition. Older rows whose uid reappears are then removed, so the
     * new copy wins. It ends by calling updateIsNullView(4), which clears the busy flag.
     */
    private synchronized void updateView() {


        try {
            Iterator<OnLineBean> iterator = temp.iterator();
            while (iterator.hasNext()) {
                OnLineBean user = iterator.next();
                // Starts preloading each face image, including for entries about to be removed.
                ImageTools.displayImagePreload( ImageTools.getSizePath(user.getFace()));
                if ((User.getInstance().getAutologin() && (User.getInstance().getUid()).equals("" + user.getUid())) || (user.getLat() == 0 || user.getLat() == 0.0) || user.getLng() == 0|| user.getLng() == 0.0) {
                    iterator.remove();
                    MyLog.d("xiangxiang", "移除自己和定位是0的人 cid = " + user.getCid());
                }
            }
            if (currentPage == 1) {
                user.clear();
                if (baiduMobAdsControl.onLineBeanNearHead != null) {
                    temp.add(0, baiduMobAdsControl.onLineBeanNearHead);
                }
                long refreshtime = System.currentTimeMillis() / 1000;
                // The saved condition is what callFailStatus restores when a later page 1 request
                // fails.
                PreferencesUtils.addConfigInfo(baseActivity.getApplicationContext(), "refreshtime", refreshtime);
                //保存缓存
                PreferencesUtils.saveSerializeObject(baseActivity.getApplicationContext(), nearFragment.getNearCondition());
            }

            Iterator<OnLineBean> iterator2 = user.iterator();
            while (iterator2.hasNext()) {
                OnLineBean user = iterator2.next();
                for (OnLineBean onLineBean : temp) {
                    if (user.getUid() == onLineBean.getUid()) {
                        iterator2.remove();
                    }
                }
            }
            user.addAll(temp);
            addAdsMethod();//动态添加广告
            // temp must be emptied after the merge, because addAdsMethod reads its size and the
            // next response refills it.
            temp.clear();

            nearMemberAdapter.notifyDataSetChanged();

            if (currentPage == 1) {
                // Scrolls back to the top 200 ms after a first page is shown, through the handler,
                // giving the list time to lay out the new rows.
                handler.sendEmptyMessageDelayed(1, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateIsNullView(4);
    }

    /**
     * 该页签没有数据是点击刷新按钮
     */
    public void updateIsNullView(int state) {
        // Stored first so the adapter observer can repeat the same empty-view choice. Calling this
        // method also ends every loading indicator and clears doNetWork, so it doubles as the end
        // of each request.
        this.state = state;
        try {
            openDingwei.setVisibility(View.GONE);
            doNetWork = false;
            llPb.setVisibility(View.GONE);
            nearFragment.setRefreshProgressBar();
            onLoadComplete();
            // Footer state follows paging: 3 means no more pages, and 1 means more can load.
            if (curLvDataState == 3) {
                footerView.setState(6);
            } else if (curLvDataState == 1) {
                footerView.setState(2);
            }
            if (user.size() == 0 || (user.size() == 1 && user.get(0).getAdsBean() != null)) {
                linearLayoutNull.setVisibility(View.VISIBLE);
                // State 5 shows the network text and makes the empty area tappable to retry.
                // States 12 and 13 show the location-failed text with the open button, and the
                // area is not clickable. Any other state shows the fixed no-results prompt.
                if (5 == state || state == 12 || state == 13) {
                    nullImageview.setVisibility(View.GONE);
                    nullTextview.setVisibility(View.VISIBLE);
                    if (5 == state) {
                        nullTextview.setText(baseActivity.getString(R.string.net_not));
                    } else if (12 == state || 13 == state) {
                        nullTextview.setText(baseActivity.getString(R.string.location_fial));
                        openDingwei.setVisibility(View.VISIBLE);
                    }
                    if (state != 12 && state != 13) {
                        linearLayoutNull.setFocusable(true);
                        linearLayoutNull.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                refresh(1, false);
                                // The empty area is hidden and the progress shown only when the
                                // network is available, because refresh itself shows the network
                                // message otherwise.
                                if (Utils.isNetworkAvailable(baseActivity)) {
                                    llPb.setVisibility(View.VISIBLE);
                                    linearLayoutNull.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        linearLayoutNull.setClickable(false);
                    }

                } else {
                    nullTextview.setVisibility(View.VISIBLE);
                    nullTextview.setText("没搜到哦，修改一下筛选条件吧。");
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
     * Drops the first five characters, the year and its dash, so the label shows month, day and
     * time.
     */
    private void onLoadComplete() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        String time = dateFormat.format(date);
        time = time.substring(5);
        friendListview.onRefreshComplete("最后更新时间： " + time);
    }

    /**
     * Handles every response from this view's requests. The first extra argument is read as the
     * request's search version, and a mismatch means the condition changed in the meantime, so the
     * response is logged and dropped before anything else is touched.
     */
    @Override
    public void callBackSuccess(String url, JSONObject j, Map<String, String> params, boolean fromCache, BaseBean baseBean, Object... objects) {
        int newVersion = (Integer) objects[0];
        MyLog.d("xiangxiang", "NearPersonView searchVersion = " + searchVersion + " newVersion = " + newVersion);
        if (searchVersion != newVersion) {
            WriteLogToFile.getInstance().writeFile("请求抛掉NearPersonView searchVersion = " + searchVersion + " newVersion = " + newVersion, "http.txt");
            return;
        }
        // The activity sees every accepted response before the nearby-specific handling below.
        baseActivity.callBackSuccess(url, j, params, fromCache, baseBean, objects);

        if (url.contains(Uris.NEARBY_ACTION)) {
            try {

                if (baseBean.getErrcode() == 0) {
                    // The requested page becomes current only on success, so a failed page 3
                    // leaves the scroll listener asking for page 3 again.
                    currentPage = page;
                    int isdown = -1;
                    if (j.containsKey("isdown")) {
                        isdown = j.getIntValue("isdown");
                    }
                    if (j.containsKey("rtimes")) {
                        long rtimes = j.getLong("rtimes");
                        PreferencesUtils.addConfigInfo(baseActivity, "NEARRTIMES", rtimes);
                    }
                    if (j.containsKey("ltimes")) {
                        long times = j.getLong("ltimes");
                        PreferencesUtils.addConfigInfo(baseActivity, "locationtimes", times);
                    }
                    String searchstr = PreferencesUtils.getValueByKey(getContext(), "nearsearch", "1");
                    String newearchstr = j.getString("searchstr");
                    // When a first page returns a different searchstr, it is saved and the
                    // fragment updates its title.
                    if (currentPage == 1 && !searchstr.equals(newearchstr)) {
                        PreferencesUtils.addConfigInfo(getContext(), "nearsearch", newearchstr);
                        nearFragment.setTitle();
                    }
                    MyLog.d("xiangxiang", " isdown = " + isdown);
                    temp.clear();
                    List<OnLineBean> list1 = JSON.parseArray(JSON.parseArray(j.getString("list")).toString(), OnLineBean.class);
                    MyLog.d("xiangxiang", "请求数据返回的大小 list.size = " + list1.size());
                    // Only a first page resets the ads and parses the normal and top ad data from
                    // the advs object.
                    if (currentPage == 1) {
                        if (Uris.SHOWSTANNER) {
                         clearAds();
                            if (j.containsKey("advs")) {

                                JSONObject jsonObject = j.getJSONObject("advs");
                                if (jsonObject.containsKey("normal")) {
                                    baiduMobAdsControl.praseMYAdsNear(jsonObject.getString("normal"));
                                }
                                baiduMobAdsControl.praseAdsNearHead(jsonObject.getString("top"));

                            }
                        }
                    }
                    // isdown 0 marks the last page and 1 allows more; any other value or a missing
                    // key leaves the paging state as it was.
                    if (isdown == 0) {
                        curLvDataState = 3;
                    } else if (isdown == 1) {
                        curLvDataState = 1;
                    }

                    temp.clear();
                    temp.addAll(list1);
                    updateView();
                    // Checked after the merge, because a page of only filtered-out people or a
                    // lone ad still leaves nothing to show.
                    if (user == null || user.size() == 0||(user.size()==1&&user.get(0).getAdsBean()!=null)) {
                        updateIsNullView(EMPTY_DATA);
                    }
                } else {
                    updateIsNullView(5);
                }

            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                // A parse failure is reported to the user as a timeout and shows the network
                // message.
                MyToast.makeText(baseActivity, baseActivity.getResources().getString(R.string.timeout)).show();
            }
        }
    }

    /**
     * Transport failure: uses the same version filter as callBackSuccess and forwards to the
     * activity before resetting this view.
     */
    @Override
    public void callBackFailed(String url, Exception exception, Map<String, String> params, boolean fromCache, Object... objects) {
        int newVersion = (Integer) objects[0];
        MyLog.d("xiangxiang", "searchVersion = " + searchVersion + " newVersion = " + newVersion);
        if (searchVersion != newVersion) {
            return;
        }
        baseActivity.callBackFailed(url, exception, params, fromCache, objects);
        if (url.contains(Uris.NEARBY_ACTION)) {
            callFailStatus();
        }
    }

    /**
     * Called when the server answers with an error code; it is handled like a failure once the
     * version matches.
     */
    @Override
    public void callBackMiddle(String url, JSONObject res, int errorcode, Map<String, String> params, boolean fromCache, Object... objects) {
        int newVersion = (Integer) objects[0];
        if (searchVersion != newVersion) {
            return;
        }
        baseActivity.callBackMiddle(url, res, errorcode, params, fromCache, objects);
        if (url.contains(Uris.NEARBY_ACTION)) {
            callFailStatus();
        }
    }

    /**
     * Shows the network message. If a first page failed while older rows are still listed, it
     * restores the condition saved with those rows so the title matches what is displayed.
     */
    private void callFailStatus() {
        doNetWork = false;
        updateIsNullView(5);
        if (page == 1 && user.size() > 0) {
            NearBeanCondition condition = (NearBeanCondition) PreferencesUtils.getSerializationObject(baseActivity.getApplicationContext(), NearBeanCondition.class);
            nearFragment.setNearCondition(condition);
            setTitle();
        }
    }

    /**
     * Releases the ad controller's resources; the null check covers a view on which init never
     * ran.
     */
    public void destory() {
        if (baiduMobAdsControl != null)
            baiduMobAdsControl.destoryAds();
    }

    /**
     * Holds the view only weakly, so a pending delayed message does not keep the view in memory;
     * any message it receives scrolls the list to the top.
     */
    static class MyHandler extends Handler {
        WeakReference<NearPersonView> npv;

        MyHandler(NearPersonView npv) {
            this.npv = new WeakReference<NearPersonView>(npv);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                NearPersonView npview = npv.get();
                if (npview == null) return;
                npview.friendListview.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

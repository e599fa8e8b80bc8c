/*
 * Shows one category of video entries in a two-column staggered grid, with pull-to-refresh, paging
 * and a cached first page. The category comes from the "wh" argument. onViewCreated builds the
 * adapter and listeners, then fills the list from the copy cached in shared preferences. The first
 * time the fragment becomes visible, refresh() runs. refresh() and loadMore() send marryList
 * requests. The callbacks pass each response to updateView or updateFail, which merge, cache or
 * report the result. The isLoading flag lets only one request run at a time, and page holds the
 * next page number, which is taken from the response header.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.VideoAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.MarryBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.MyRecyclerView;
import com.dallano.findyou.widget.XListViewFooter;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends BaseFragment implements NetDateCallBack {
    /**
     * The adapter is built over this same list object, so entries are changed in place and the
     * adapter is notified, rather than the list being replaced.
     */
    private List<MarryBean.VUser> user = new ArrayList<>();
    public MyRecyclerView friendListview;
    public VideoAdapter videoAdapter;
    public XListViewFooter footer;
    private BaseActivity baseActivity;
    private MyApplication application;
    public boolean isShow;
    public int touchSlop;
    private LinearLayout linearLayoutNull;

    XListViewFooter footerView;
    ImageView nullImageview;
    TextView nullTextview;
    VideosFragment videosFragment;
    public LinearLayout llPb;

    public List<MarryBean.VUser> getUser() {
        return user;
    }

    public int curLvDataState = 1;
    public int whichView = 0;
    public boolean isBottom;
    int whic;
    SharedPreferences mShareConfig;

    public VideoListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        // The arguments must contain a bundle, or this throws. whic serves both as the request's
        // category parameter and as the prefix of the cache key.
        this.whic = getArguments().getInt("wh");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    public void init(View view) {
        touchSlop = ViewConfiguration.getTouchSlop();
        // The host activity must be a BaseActivity; every network callback is also forwarded to
        // it.
        baseActivity = (BaseActivity) getActivity();
        application = MyApplication.getMyApplication();
        findViewByIds(view);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a VideosFragment. updateView calls setMyPao on it when a response
        // carries videostatus.
        videosFragment = (VideosFragment) getParentFragment();

    }

    private void findViewByIds(View view) {
        initListView(view);
    }

    BaiduMobAdsControl baiduMobAdsControl;

    private void initListView(View view) {
        // The "marry" preferences file holds the raw list JSON of the last page-1 response, under
        // the key whic + "marry".
        mShareConfig = baseActivity.getSharedPreferences("marry", Context.MODE_PRIVATE);
        baiduMobAdsControl = new BaiduMobAdsControl(baseActivity);
        footerView = new XListViewFooter(MyApplication.getApplication());
        friendListview = view.findViewById(R.id.lrv);
        // two columns, vertical
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        friendListview.setLayoutManager(mStaggeredLayoutManager);

        friendListview.setItemAnimator(null);

        videoAdapter = new VideoAdapter(getActivity(), user,
                R.layout.video_one_item, R.layout.empty_video_list, R.layout.video_two_item, R.layout.video_three_item, R.layout.video_four_item);
        videoAdapter.setHeaderView(R.layout.pull_to_refresh_head);
        View headerView = videoAdapter.getHeaderView();
        // A negative top padding of 65dp keeps the pull-to-refresh header above the visible area
        // until the list is pulled down.
        headerView.setPadding(0, -DisplayUtil.dip2px(MyApplication.getApplication(), 65), 0, 0);
        videoAdapter.setFooterView(R.layout.re_footer);
        // The footer states used here are 1 while a request runs, 3 once the server reports no
        // further pages, and 4 after a failure, when a tap on the footer retries.
        footer = (XListViewFooter) videoAdapter.getFooterView();
        videoAdapter.loadStatue();
        friendListview.setAdapter(videoAdapter);
        friendListview.setHeadView(headerView);
        friendListview.init(this);
        videoAdapter.setReLoadListener(new VideoAdapter.ReLoadListener() {
            @Override
            public void reload() {

                // With no network the footer goes straight to the failed state; otherwise the
                // whole list reloads from page 1.
                if (!Utils.isNetworkAvailable(getContext())) {
                    footer.setState(4);
                    MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                } else {
                    refresh();
                }
            }
        });
        videoAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<MarryBean.VUser>() {
            @Override
            public void onItemClick(View itemView, int position, MarryBean.VUser t) {
                try {
                    // uids containing "-" are ad entries
                    if (t.getUid().contains("-")) {
                        // A tap on an ad entry is handled only for self-served ads; other ad
                        // entries do nothing on tap.
                        if (t.getAdsBean().isMyAds()) {
                            BaiduMobAdsControl.clickAds(baseActivity, t.getAdsBean().getAdSelfBean(), 0, 4);
                        }
                    } else {
                        // The picture and path are joined with "|" into one string for the player.
                        // The share JSON is built only when a share URL exists; otherwise an empty
                        // string is passed.
                        String vid = t.getVpic() + "|" + t.getVpath();
                        String shareVideo = "";
                        if (!TextUtils.isEmpty(t.getShareurl())) {
                            JSONObject jo = new JSONObject();
                            jo.put("shareimg", t.getShareimg());
                            jo.put("shareurl", t.getShareurl());
                            jo.put("sharestr", t.getSharecontent());
                            jo.put("sharetitle", t.getSharetitle());
                            shareVideo = jo.toString();
                        }
                        Rect rect = new Rect();
                        // The item's on-screen bounds are passed to the player together with the
                        // entry.
                        itemView.getGlobalVisibleRect(rect);
                        PlayVideoActivity.start(getActivity(), rect, vid, t, false, shareVideo);
                    }
                } catch (Exception e) {
                    // Any failure, such as a null uid, is printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });


        friendListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Prefetch: with more than 10 entries, the next page is loaded once the last
                // visible position in the first column is fewer than 7 from the end. For example,
                // with 30 entries and position 24 visible, 30 - 24 = 6, so loadMore runs.
                if (user.size() > 10) {
                    int fistitem[] = mStaggeredLayoutManager.findLastVisibleItemPositions(null);
                    if (user.size() - fistitem[0] < 7) {
                        loadMore();
                    }
                }

                // A second trigger: a footer that is visible on screen also loads more. loadMore's
                // isLoading and state-3 checks stop these repeated scroll calls from sending
                // duplicate requests.
                Rect rect = new Rect();
                footer.getGlobalVisibleRect(rect);
                if (rect.top > 0) {
                    loadMore();
                    isBottom = true;
                } else {
                    isBottom = false;
                }

            }
        });
        friendListview.setRefreshlistener(new MyRecyclerView.RefreshListener() {
            @Override
            public void refresh() {
                if (!Utils.isNetworkAvailable(getContext())) {
                    // Without network the pull animation is ended at once, so the header does not
                    // stay open.
                    friendListview.onRefreshComplete();
                    MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                } else {
                    VideoListFragment.this.refresh();
                }
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the failed state makes a tap on the footer retry.
                if (footer.getState() == 4) {
                    loadMore();

                }
            }
        });


        // The cached page from the last refresh is shown right away, before any network response.
        String oldVersion = mShareConfig.getString(whic + "marry", null);
        if (oldVersion != null) {
            List<MarryBean.VUser> listtemp = JSON.parseArray(oldVersion, MarryBean.VUser.class);
            user.addAll(listtemp);
            videoAdapter.setTypeMapNotify(true);

        }
    }

    /**
     * Makes sure the automatic refresh happens only on the first time the fragment is seen.
     */
    boolean isFirstInit = true;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is checked again after 200 ms, so a page that is swiped past quickly does not
        // start a load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getUserVisibleHint() && isFirstInit) {
                    refresh();
                    isFirstInit = false;
                }
            }
        }, 200);
    }

    /**
     * The handler holds the fragment only through a WeakReference, so messages still queued after
     * the fragment is gone do nothing.
     */
    public final MyHandler handler = new MyHandler(this);

    static class MyHandler extends Handler {
        WeakReference<VideoListFragment> fragmentRef;

        MyHandler(VideoListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                VideoListFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    return;
                }
                // Every message, whatever its content, scrolls the list back to the top.
                fragment.friendListview.scrollToPosition(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadMore() {
        try {
            // The network check comes first, so even while a request is running, a lost connection
            // still sets the failed state.
            if (!Utils.isNetworkAvailable(getContext())) {
                MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                footer.setState(4);
                return;
            }

            if (footer.getState() == 3 || isLoading) {
                return;
            }
            // isLoading is set before the request is sent, so scroll events that arrive before the
            // response return early.
            isLoading = true;
            footer.setState(1);
            RequestMethod.getInstance().marryList(this, "" + page, "" + whic);

        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    /**
     * The next page to request. It starts at 1 and is set from the response's "page" header plus
     * one.
     */
    int page = 1;
    /**
     * isRefresh marks the request in flight as a page-1 reload, so updateView replaces the list
     * and caches it instead of appending.
     */
    boolean isRefresh, isLoading, isDone;

    /**
     * Does nothing while any request, including a loadMore, is in flight. Otherwise it always asks
     * for page "1" and resets page.
     */
    public synchronized void refresh() {
        try {
            if (!isLoading) {
                videoAdapter.loadStatue();
                isLoading = true;
                page = 1;
                if (footer != null) {
                    footer.setState(1);
                }
                isRefresh = true;
                RequestMethod.getInstance().marryList(this, "1", "" + whic);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag on an exception keeps later loads possible.
            isLoading = false;
        }

    }


    public void ifEmptyRefresh() {
        try {
            if (!Utils.isNetworkAvailable(getContext())) {
                MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                footer.setState(4);
                return;
            }

            // Reloads only an empty list, and only after initListView has created the adapter.
            if (user.size() == 0) {
                if (videoAdapter != null) {
                    refresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    StaggeredGridLayoutManager mStaggeredLayoutManager;

    public void scrollTop() {
        // Scrolling to the top is skipped while a load is running.
        if (mStaggeredLayoutManager != null && !isLoading) {
            mStaggeredLayoutManager.scrollToPosition(0);
        }
    }


    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;

        // Bottom means the visible extent plus the offset reaches the total range. For example,
        // with extent 800, offset 1200 and range 2000, 800 + 1200 >= 2000 gives true. A null view
        // gives false.
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }


    public int checkIsModified(OnLineBean onLineBean) {
        int isZiliaoUpdate = 0;
        try {
            // Stops at the first entry whose uid, parsed as a long, equals the online record's
            // uid. A non-numeric uid throws, which ends the scan and leaves the result at 0.
            for (int i = 0, size = user.size(); i < size; i++) {
                MarryBean.VUser onceUser = user.get(i);
                if (onLineBean.getUid() == Long.parseLong(onceUser.getUid())) {
                    isZiliaoUpdate = StaticMethodUtils.checkZiLiaoUpdate(onceUser, onLineBean, true);
                    break;
                }

            }
            // The grid is redrawn only when the helper reports a positive change count.
            if (isZiliaoUpdate > 0) {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isZiliaoUpdate;
    }

    public void updateHide(OnLineBean onLineBean) {
        try {
            for (int i = 0, size = user.size(); i < size; i++) {
                MarryBean.VUser onceUser = user.get(i);
                // Only the first matching entry whose chat flag differs is updated, so there is at
                // most one redraw per call.
                if (onLineBean.getUid() == Long.parseLong(onceUser.getUid())
                        && onceUser.getIschat() != (onLineBean.getIschat())) {
                    onceUser.setIschat(onLineBean.getIschat());
                    notifyDataSetChanged();
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // removes entries from listtemp whose uid is already in user
    public void quchong(List<MarryBean.VUser> listtemp) {
        if (listtemp != null) {
            try {
                // Uses a linear contains check for each incoming entry. Duplicates within listtemp
                // itself are kept.
                List<String> ids = new ArrayList<String>();
                for (int i = 0, count = user.size(); i < count; i++) {
                    ids.add(user.get(i).getUid());
                }
                for (Iterator<MarryBean.VUser> it = listtemp.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getUid())) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void notifyDataSetChanged() {
        // Flags the ads for refresh before redrawing the grid.
        BaiduMobAdsControl.setIsAdsRefresh();
        videoAdapter.notifyDataSetChanged();
    }

    private void updateView(JSONObject dataJson, Map<String, String> requestHeader) {
        try {
            // Loading is cleared before any parsing, so a malformed response cannot block later
            // requests.
            isLoading = false;
            friendListview.onRefreshComplete();
            String list = dataJson.getString("list");

            if (isRefresh) {
                SharedPreferences.Editor editor = mShareConfig.edit();
                // Only page-1 data is cached, as the raw list string, and it overwrites the
                // previous cache.
                editor.putString(whic + "marry", list);
                editor.apply();
            }

            // An isdown value of "0" means no further pages, so the footer shows its end state and
            // loadMore stops sending requests.
            if ("0".equals(dataJson.getString("isdown"))) {
                isDone = true;
                footer.setState(3);
            } else {
                isDone = false;
            }

            List<MarryBean.VUser> listtemp = JSON.parseArray(list, MarryBean.VUser.class);
            if (listtemp == null) {
                listtemp = new ArrayList<>();
            }
            if (isRefresh) {
                // On refresh the old entries are dropped before deduplication, so page-1 data is
                // kept in full.
                user.clear();
                friendListview.onRefreshComplete();
            }
            quchong(listtemp);

            user.addAll(listtemp);

            if (isRefresh) {
                // Ad settings are read only from page-1 responses.
                if (dataJson.containsKey("advs")) {
                    JSONObject advs = dataJson.getJSONObject("advs");
                    if (advs.containsKey("normal")) {
                        String adshuanshow = advs.getString("normal");
                        baiduMobAdsControl.praseMYAdsVideo(adshuanshow);
                    }
                }

                BaseActivity baseActivity = application.getBaseActivity();
                if (baseActivity instanceof PlayVideoActivity) {
                    ((PlayVideoActivity) baseActivity).isNew = true;
                }
            }

            isRefresh = false;
            // For example, a response whose "page" header is "2" sets page to 3 for the next
            // loadMore.
            page = Integer.parseInt(requestHeader.get("page")) + 1;

            videoAdapter.setTypeMapNotify(false);
            videoAdapter.notifyDataSetChanged();


            String shareStr = VideosActivity.parseShare(dataJson);
            if (!TextUtils.isEmpty(shareStr)) {
                VideosActivity.setShareVideoIndex(false, shareStr);

            }

            // Passes the video status to VideosActivity, also records a value of 1 locally, and
            // tells the parent fragment to update.
            if (dataJson.containsKey("videostatus")) {
                int videostatustemp = dataJson.getIntValue("videostatus");
                VideosActivity.setVideostatus(videostatustemp);
                if (videostatustemp == 1) {
                    VideosActivity.setVideostatusLocal(1);
                }
                videosFragment.setMyPao();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFail() {
        try {
            isLoading = false;
            friendListview.onRefreshComplete();
            // The adapter's error view is used only when a reload fails; a failed page append only
            // changes the footer.
            if (isRefresh) {
                videoAdapter.errStatue();
                isRefresh = false;
            }
            // The failed state makes a tap on the footer retry.
            footer.setState(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackSuccess(String from, JSONObject dataJson, Map<String, String> requestHeader, boolean isFrompost, BaseBean baseBean, Object... object) {
        // Every response is forwarded to the activity first, whatever request it belongs to.
        baseActivity.callBackSuccess(from, dataJson, requestHeader, isFrompost, baseBean, object);
        // Only list responses are handled here. A list response with a nonzero errcode is treated
        // as a failure.
        if (from.equals(Uris.MARRYLIST_ACTION) && baseBean.getErrcode() == 0) {
            updateView(dataJson, requestHeader);
        } else if (from.equals(Uris.MARRYLIST_ACTION)) {
            updateFail();
        }
    }

    @Override
    public void callBackFailed(String from, Exception e, Map<String, String> requestHeader, boolean isFrompost, Object... object) {
        baseActivity.callBackFailed(from, e, requestHeader, isFrompost, object);
        // Any request failure, whatever its from value, resets loading here.
        updateFail();
    }

    @Override
    public void callBackMiddle(String from, JSONObject dataJson, int errorCode, Map<String, String> requestHeader, boolean isFrompost, Object... object) {
        baseActivity.callBackMiddle(from, dataJson, errorCode, requestHeader, isFrompost, object);
        updateFail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ads control exists only if the view was created, hence the null check.
        if (baiduMobAdsControl != null) {
            baiduMobAdsControl.destoryAds();
        }
    }
}

/*
 * Shows a paged two-column staggered grid of video users for one category, `whic`, read from the
 * "wh" argument. The last refreshed list for that category is loaded from the "keyvideo"
 * SharedPreferences and shown at once. A network refresh of page 1 runs the first time the
 * fragment becomes visible. More pages are loaded when scrolling nears the end, when the footer
 * comes on screen, or when the footer is tapped in its retry state. The isLoading flag and footer
 * state 3 stop overlapping requests and requests past the last page. Responses reach
 * callBackSuccess, which passes them to updateView or updateFail; other screens patch items in
 * place through checkIsModified, updateHide and updatePraise.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

public class KVideoListFragment extends BaseFragment implements NetDateCallBack{
    private MyApplication application ;
    private BaseActivity baseActivity;
    /**
     * Backing list shared with videoAdapter; it is only changed in place (clear/addAll), so the
     * adapter always sees the same list object.
     */
    private List<MarryBean.VUser> user = new ArrayList<MarryBean.VUser>();
    private LinearLayout linearLayoutNull;
    XListViewFooter footerView;
    public XListViewFooter footer;
    /**
     * Set to 3 when the server reports no more pages and to 2 otherwise. The footer states used
     * here are 1 loading, 3 no more data and 4 error or retry.
     */
    public int curLvDataState = 1;
    public MyRecyclerView friendListview;
    public VideoAdapter videoAdapter;
    public int whichView;
    StaggeredGridLayoutManager mStaggeredLayoutManager;
    /**
     * Category value taken from the "wh" argument; it is sent with every request and forms part of
     * the cache key.
     */
    int whic;
    /**
     * Next page to request: refresh resets it to 1, and each successful response sets it to the
     * requested page plus one.
     */
    int page =1;
    /**
     * Marks the in-flight request as a refresh, so updateView replaces the list and caches the raw
     * JSON instead of appending.
     */
    boolean isRefresh;
    public final MyHandler handler=new MyHandler(this);
    SharedPreferences mShareConfig;
    public int touchSlop;
    TextView nullTextview;
    /**
     * Set before each request and cleared in updateView or updateFail; loadMore and refresh return
     * early while it is set.
     */
    boolean isLoading;
    ImageView nullImageview;
    public boolean isShow;
    /**
     * Makes the automatic refresh from setUserVisibleHint happen only once.
     */
    boolean isFirstInit = true;
    public LinearLayout llPb;
    /**
     * Records whether the footer was on screen at the last scroll event.
     */
    public boolean isBottom;

    VideosFragment videosFragment;

    public List<MarryBean.VUser> getUser() {
        return user;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_fragment, container, false);
        Bundle bundle =getArguments();
        // Assumes arguments were supplied; a missing "wh" key yields 0.
        whic = bundle.getInt("wh");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    public void init(View view){
        touchSlop = ViewConfiguration.getTouchSlop();
        baseActivity = (BaseActivity) getActivity();
        application = MyApplication.getMyApplication();
        findViewByIds(view);
        view.findViewById(R.id.ll_vf).setBackgroundColor(Color.parseColor("#d172f4"));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a VideosFragment; updateView calls it when a response carries
        // videostatus.
        videosFragment = (VideosFragment) getParentFragment();
    }

    //设置动态列表
    private void findViewByIds(View view) {
        initListView(view);
    }

    private void initListView(View view) {
        mShareConfig = baseActivity.getSharedPreferences("keyvideo", Context.MODE_PRIVATE);
        footerView = new XListViewFooter(MyApplication.getApplication());
        friendListview = (MyRecyclerView)view.findViewById(R.id.lrv);
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        friendListview.setLayoutManager(mStaggeredLayoutManager);
        friendListview.setItemAnimator(null);

        videoAdapter =  new VideoAdapter(getActivity(), user, R.layout.video_one_item, R.layout.empty_video_list, R.layout.video_two_item, R.layout.video_three_item, R.layout.video_four_item);
        videoAdapter.setHeaderView(R.layout.pull_to_refresh_head);
        View headerView = videoAdapter.getHeaderView();
        // A negative top padding of 65dp keeps the pull-to-refresh header above the visible area
        // until the list is pulled.
        headerView.setPadding(0, -DisplayUtil.dip2px(MyApplication.getApplication(),65f), 0, 0);
        videoAdapter.setFooterView(R.layout.re_footer);
        videoAdapter.setReLoadListener(new VideoAdapter.ReLoadListener() {
            @Override
            public void reload() {
                if(!Utils.isNetworkAvailable(getActivity())){//判断网络
                    // Offline, a reload attempt only puts the footer into retry state 4.
                    footer.setState(4);
                    MyToast.makeText(getActivity(), R.string.netstate_notavaible).show();
                    return;
                }else{
                    refresh();
                }
            }
        });
        videoAdapter.loadStatue();
        footer = (XListViewFooter) videoAdapter.getFooterView();
        footer.setTextColor(Color.WHITE);
        footer.setIsk(true);
        videoAdapter.setIsK(true);
        friendListview.setAdapter(videoAdapter);
        friendListview.setHeadView(headerView);
        friendListview.init(this);
        videoAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<MarryBean.VUser>() {
            @Override
            public void onItemClick(View view, int position, MarryBean.VUser user) {
                try {
                    // A uid containing "-" marks an ad entry; only the app's own ads react to a
                    // click. Other entries open the player with the tapped view's screen
                    // rectangle.
                    if(user.getUid().contains("-")){
                        if(user.getAdsBean().isMyAds()){
                            //自己的广告
                            BaiduMobAdsControl.clickAds(baseActivity, user.getAdsBean().getAdSelfBean(), 0, 4);
                        }

                    }else {
                        JSONObject adsObj = null;
                        // Cover image and video path are passed as one string joined by "|".
                        String videoPaths = user.getVpic()+"|"+user.getVpath();
                        String adsJson = "";
                        // Share data is packed into JSON only when a share URL exists; otherwise
                        // an empty string is passed.
                        if(!TextUtils.isEmpty( user.getShareurl())){
                            adsObj = new JSONObject();
                            adsObj.put("shareimg",user.getShareimg());
                            adsObj.put("shareurl",user.getShareurl());
                            adsObj.put("sharestr",user.getSharecontent());
                            adsObj.put("sharetitle",user.getSharetitle());
                            adsJson = adsObj.toString();
                        }
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        PlayVideoActivity.start(getActivity(),rect,videoPaths,user,true,adsJson);
                    }
                }catch (Exception e){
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
                // Once there are more than 10 items, this preloads when the first column's last
                // visible position is within 7 of the end. For example, with 20 items and the last
                // visible position 14, 20 - 14 = 6 < 7, so it loads.
                if(user.size() > 10){
                    int[] lastPositions = mStaggeredLayoutManager.findLastVisibleItemPositions(null);
                    if(user.size()-lastPositions[0]<7){
                        loadMore();
                    }
                }
                // Second trigger: the footer has a visible rectangle with top > 0. This fires on
                // every scroll event; repeat calls are stopped by isLoading and footer state 3.
                Rect rect = new Rect();
                footer.getGlobalVisibleRect(rect);
                if(rect.top>0){
                    loadMore();
                    isBottom = true;
                }else {
                    isBottom = false;
                }
            }
        });//设置滚动监听
        friendListview.setRefreshlistener(new MyRecyclerView.RefreshListener() {
            @Override
            public void refresh() {
                if(!Utils.isNetworkAvailable(getActivity())){//判断网络
                    friendListview.onRefreshComplete();
                    MyToast.makeText(getActivity(), R.string.netstate_notavaible).show();
                    return;
                }else{
                    KVideoListFragment.this.refresh();//刷新
                }
            }
        });//拖拽监听
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error state 4 turns a footer tap into a retry.
                if(footer.getState()==4){
                    loadMore();
                }
            }
        });
        // Raw JSON saved by the last successful refresh of this category, shown before any network
        // response arrives.
        String key = mShareConfig.getString(whic+"keyvideo", null);
        if(key != null) {
            List<MarryBean.VUser> users = JSON.parseArray(key, MarryBean.VUser.class);
            user.addAll(users);
            videoAdapter.setTypeMapNotify(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Waits 200 ms and then checks the hint again, so a page that is shown and quickly left
        // does not refresh. isFirstInit limits this to one run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getUserVisibleHint() && isFirstInit) {
                    refresh();
                    isFirstInit = false;
                }
            }
        }, 200);
    }

    public void loadMore(){//底部拉动
        try {
            if (!Utils.isNetworkAvailable(getContext())) {//判断网络
                MyToast.makeText(getContext(), R.string.netstate_notavaible).show();
                footer.setState(4);
                return;
            }
            // State 3 means the last page was reached; isLoading means a request is already in
            // flight.
            if(footer.getState() == 3 || isLoading ){//没有更多数据或正在加载
                return;
            }
            isLoading  = true;
            footer.setState(1);//进入加载过程
            // The page and category are sent as strings.
            RequestMethod.getInstance().kVideoList(this, page+"", whic+"");
        }catch (Exception e){
            e.printStackTrace();
            isLoading  = false;
        }
    }
    /**
     * Unlike loadMore, refresh skips the network and state-3 checks: it always restarts from page
     * 1 unless a request is in flight.
     */
    public synchronized void refresh(){
        try {
            if(isLoading ){
                return;
            }
            videoAdapter.loadStatue();
            isLoading = true;
            page=1;
            // footer is only assigned in initListView, so it is null if refresh runs before the
            // view exists.
            if(footer!=null){
                footer.setState(1);
            }
            isRefresh = true;
            RequestMethod.getInstance().kVideoList(this, 1+"", whic+"");
        }catch (Exception e){
            e.printStackTrace();
            isLoading  = false;
        }
    }
    public void ifEmptyRefresh(){
        try {
            if(!Utils.isNetworkAvailable(getActivity())){//判断网络
                MyToast.makeText(getActivity(), R.string.netstate_notavaible).show();
                footer.setState(4);
                return;
            }
            // Refreshes only when nothing is listed yet and the adapter has been built.
            if(user.size() == 0&&videoAdapter!=null){
                refresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void scrollTop(){
        // Scrolling to the top is skipped while a request is in flight.
        if(mStaggeredLayoutManager!=null&&!isLoading){
            mStaggeredLayoutManager.scrollToPosition(0);

        }
    }
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;

        // Counts as bottom when the visible extent plus the scroll offset reaches the total range.
        // For example, 800 + 1200 >= 2000 returns true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;

        return false;
    }
    /**
     * Holds the fragment weakly so queued messages and delayed runnables do not keep it alive. Any
     * message scrolls the list to the top.
     */
    static class MyHandler extends Handler {
        WeakReference<KVideoListFragment> fragmentRef;
        MyHandler(KVideoListFragment fragment){
            fragmentRef = new WeakReference<KVideoListFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            try{
                final  KVideoListFragment fragment = fragmentRef.get();
                if(fragment == null){
                    return;
                }
                fragment.friendListview.scrollToPosition(0);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Scans every item whose uid matches; the result is the count from the last match, and the
     * grid is redrawn only if it is positive. A uid that is not a number makes parseLong throw;
     * the scan then stops and the count so far is returned.
     */
    public int checkIsModified(OnLineBean onLineBean){
        int countNum = 0;
        try {
            MarryBean.VUser vuser;
            for (int i = 0; i < user.size(); i++) {
                vuser = user.get(i);
                if(onLineBean.getUid()== Long.parseLong(vuser.getUid())){
                    countNum =StaticMethodUtils.checkZiLiaoUpdate(vuser,onLineBean,true);//检查资料属性是否有改变
                }
            }
            if(countNum >0){
                videoAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return countNum;
    }
    /**
     * Updates only the first matching user whose chat flag differs, then redraws.
     */
    public void updateHide(OnLineBean onLineBean){
        try {
            MarryBean.VUser vuser;
            for (int i = 0; i < user.size(); i++) {
                vuser = user.get(i);
                if(onLineBean.getUid()== Long.parseLong(vuser.getUid()) && vuser.getIschat() != onLineBean.getIschat()) {
                    vuser.setIschat(onLineBean.getIschat());
                    videoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Matches by video id; only the first item with that id gets the new praise count.
     */
    public void updatePraise(String id,int praise){
        try {
            for(MarryBean.VUser v : user){
                if(v.getId().equals(id)){
                    v.setPraise(praise);
                    videoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes from newlist every entry whose id already appears in oldlist, leaving oldlist
     * unchanged. For example, old ids [a, b] and new [b, c] leave new as [c]. A null newlist is
     * left alone.
     */
    public static void quchong(List<MarryBean.VUser> oldlist,List<MarryBean.VUser> newlist){
        try {
            if (newlist != null) {
                List<String> values = new ArrayList<String>();
                for (int i = 0; i < oldlist.size(); i++) {
                    values.add(oldlist.get(i).getId());
                }
                Iterator<MarryBean.VUser> it = newlist.iterator();
                while (it.hasNext()) {
                    MarryBean.VUser g = it.next();
                    if (values.contains(g.getId())) {
                        it.remove();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void updateView(JSONObject result,Map<String,String> map){
        try {
            // isLoading is cleared first, so a later parsing error does not block future loads.
            isLoading = false;
            friendListview.onRefreshComplete();
            String ulist = result.getString("list");
            // Only a refresh's raw list is saved, so the cache always holds a first page.
            if(isRefresh){
                SharedPreferences.Editor keysharedPreferences = mShareConfig.edit();
                keysharedPreferences.putString(whic+"keyvideo", ulist);
                keysharedPreferences.apply();
            }
            // An isdown value of "0" means no further pages, and footer state 3 stops loadMore.
            // Any other value leaves the footer as it is.
            if("0".equals(result.getString("isdown"))){
                curLvDataState = 3;
                footer.setState(curLvDataState);//设置不再加载的状态
            }else{
                curLvDataState = 2;
            }
            List<MarryBean.VUser>  users = JSON.parseArray(ulist,MarryBean.VUser.class);
            // A missing or null list is treated as an empty page.
            if(users == null){
                users = new ArrayList<>();
            }

            // Clearing before deduplication lets a refresh keep the whole new page.
            if(isRefresh){
                user.clear();
                friendListview.onRefreshComplete();
            }
            quchong(user, users);//去重
            user.addAll(users);
            videoAdapter.setTypeMapNotify(false);

            videoAdapter.notifyDataSetChanged();
            BaseActivity activity;
            // After a refresh, a foreground PlayVideoActivity is flagged through isNew.
            if(isRefresh){
                activity = application.getBaseActivity();
                if(activity instanceof PlayVideoActivity){
                    ((PlayVideoActivity)activity).isNew=true;
                }
            }
            isRefresh = false;
            // The next page is derived from the page parameter actually sent, not from the field.
            // For example, a request for "1" sets page to 2.
            page = Integer.parseInt(map.get("page"))+1;
            String shareJsonstr = VideosActivity.parseShare(result);
            if(!TextUtils.isEmpty(shareJsonstr)){
                VideosActivity.setShareVideoIndex(true,shareJsonstr);
            }
            // The video status is passed to VideosActivity's static state, and a value of 1 is
            // also stored as the local status. The parent fragment is then told to update through
            // setMyPao.
            if(result.containsKey("videostatus")){
                int videostatus = result.getIntValue("videostatus");
                VideosActivity.setVideostatus(videostatus);
                if(videostatus==1){
                    VideosActivity.setVideostatusLocal(1);
                }
                videosFragment.setMyPao();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A failed refresh puts the adapter into its error state. The footer always goes to state 4,
     * so a tap retries.
     */
    private void updateFail(){
        try {
            friendListview.onRefreshComplete();
            isLoading = false;
            if(isRefresh){
                videoAdapter.errStatue();
                isRefresh = false;
            }
            footer.setState(4);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void callBackSuccess(String action, JSONObject result, Map<String, String> paramMap, boolean isNetDate, BaseBean baseBean, Object... valuse) {
        baseActivity.callBackSuccess(action,result,paramMap,isNetDate,baseBean,valuse);
        // Only list responses are handled here; a nonzero errcode is treated like a failure.
        if(action.equals(Uris.KVIDEOLIST_ACTION)){
            if(baseBean.getErrcode()==0){
                updateView(result,paramMap);
            }else{
                updateFail();
            }
        }
    }

    @Override
    public void callBackFailed(String action, Exception exception, Map<String, String> paramMap, boolean isNetDate, Object... valuse) {
        baseActivity.callBackFailed(action,exception,paramMap,isNetDate,valuse);
        // Any failed action, not just the list request, ends loading and shows the retry footer.
        updateFail();
    }

    @Override
    public void callBackMiddle(String action, JSONObject result, int progress, Map<String, String> paramMap, boolean isNetDate, Object... valuse) {
        baseActivity.callBackMiddle(action,result,progress,paramMap,isNetDate,valuse);
        // A middle-stage callback is also treated as a failure and ends the loading state.
        updateFail();

    }

}

/*
 * Shows the dating tab in one of two modes, chosen once from the user's find_advtype: an embedded
 * VideosFragment with a share button, or a vertical pager of live room pages. In pager mode, setup
 * initialises the player SDK and calls onRefresh, which calls refresh and RequestMethod.getRooms;
 * callBackSuccess parses the "matchmaker" object into one WaitBean, stages it in temp, and
 * updateView swaps it into the user list the adapter reads. The isResume, isStopVideo, flag and
 * isOnLineStatus fields together decide when tab switches, lifecycle calls, sharing and profile
 * visits start or pause the current LiveRoomFragmentItem. Signalling messages and EventBus events
 * are forwarded to that page, and this class owns the single LivePlayerImpl that the pages play
 * into.
 */
package com.dallano.findyou.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.neliveplayer.playerkit.core.player.LivePlayerImpl;
import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.PlayerManager;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoBufferStrategy;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomFragmentItem;
import com.dallano.findyou.agora.RtcBaseControl;
import com.dallano.findyou.agora.adapter.FixedPagerAdapter;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.BdAdvBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.WaitBean;
import com.dallano.findyou.bean.eventbus.BackToFrontEvent;
import com.dallano.findyou.bean.eventbus.ShareResultEvent;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.VerticalViewPager;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相亲
 */
public class DatingFragment extends BaseFragment implements NetDateCallBack, ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Compared with application.getCurrentTab() in onResume and onPause, so host lifecycle calls
     * drive playback only while this tab is the current one.
     */
    public static final int TAB = 3;
    public static final String SIGNALTOKEN = "signaltoken";
    public static final String GETSIGNALTOKENTIME = "getsignaltokentime";
    public static final String DATINGREFRESHTIME = "datingrefreshtime";
    /**
     * Set true in initView; message forwarding, loginComplete, forceStop, goShare and destory all
     * check it, so they do nothing before the view has been built.
     */
    public boolean isShow;
    MainActivity mainActivity;
    /**
     * Becomes false after a pause or forceStop; while false, receiverMsg answers an apply-agree
     * message with "wzzn_agora_apply_offline" instead of passing it to the page.
     */
    private boolean isOnLineStatus;
    MyApplication application;
    /**
     * While true, pauseVideo may pause the current page. goOtherPersonPhoto and goShare set it
     * false, so the pause that follows leaving for those screens keeps the room running; forceStop
     * acts only in that false state.
     */
    public boolean isStopVideo = true;

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    View llPb,llBaiduAdvs;
    TextView nullTextview;

    VerticalViewPager verticalViewPager;
    LiveAdapter adapter;
    public List<View> views=new ArrayList<>();
    List<BdAdvBean> list=new ArrayList<>();

    /**
     * user is the exact list the adapter reads. temp stages fresh response data, and updateView
     * copies temp into user in one step before notifying the adapter.
     */
    ArrayList<WaitBean> user=new ArrayList<>();
    ArrayList<WaitBean> temp=new ArrayList<>();

    /**
     * Every lookup of the active room page uses this index; within this class it is only set to
     * its initial 0.
     */
    int currentPosition =0;
    boolean onPageSelected;

    /**
     * True while a room request is in flight, which makes refresh return early. updateIsNullView
     * clears it, and every response path for the matchmaker action reaches updateIsNullView.
     */
    boolean doNetWork;
    int page=1;
    int currentPage = 1;
    /**
     * Copied from WaitBean.getFlag() in updateView. With 1, the room plays full screen with the
     * bars hidden and pausing is allowed; any other value keeps the bars shown. clickTab compares
     * it with application.getLiveStreaming().
     */
    public int flag;
    /**
     * Last state passed to updateIsNullView: 4 after data has loaded, 5 after a network or server
     * failure.
     */
    int state;

    int curLvDataState=1;
    private long starttime;
    private long endtime;
    View llAgora;
    /**
     * Fixed in initView from find_advtype. When false (video-list mode), the playback, message and
     * key methods skip their work.
     */
    public boolean isShowAgora = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_dating, container, false);
        // initView registers this fragment with EventBus; destory, called from onDestroy,
        // unregisters it.
        initView(view);
        return view;
    }

    /**
     * 视频播放
     */
    LivePlayerImpl player;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) context;
        application = MyApplication.getMyApplication();
    }

    private void initView(View view) {
        isShow = true;
        llBaiduAdvs=view.findViewById(R.id.ll_adv_view);
        llPb = view.findViewById(R.id.ll_pb);
        nullTextview = (TextView) view.findViewById(R.id.null_textview);
        llAgora=view.findViewById(R.id.ll_agora);
        // A find_advtype of 1 selects the embedded video-list mode; any other value selects the
        // live room pager.
        if(User.getInstance().getFind_advtype() == 1) {
            isShowAgora = false;
            initAdv(view);
            llBaiduAdvs.setVisibility(View.VISIBLE);
            llAgora.setVisibility(View.GONE);
        }else{
            isShowAgora = true;
            llBaiduAdvs.setVisibility(View.GONE);
            llAgora.setVisibility(View.VISIBLE);
            initAgoraView(view);
        }
        // Registration happens in both modes; onEvent ignores events through its isShowAgora
        // checks.
        EventBus.getDefault().register(this);
    }

    private void initAdv(View view) {
        // This mode starts no network load, so the progress view is hidden at once.
        llPb.setVisibility(View.GONE);
        View startbar = view.findViewById(R.id.startbar_view);
        mainActivity.setStatusBarColor(startbar);
        startbar.setBackgroundColor(getResources().getColor(R.color.color_ff6f5c));
        llBaiduAdvs.setBackgroundColor(Color.parseColor("#ffcfa7"));
        view.findViewById(R.id.tab_top_left_button).setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.tab_title);
        title.setText("小视频相亲大会");

        Button tabTopRightButton = (Button) view.findViewById(R.id.tab_top_right_button);
        tabTopRightButton.setVisibility(View.VISIBLE);
        tabTopRightButton.setBackgroundResource(R.drawable.share_icon_threes);
        tabTopRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and "" as empty, so the share dialog opens
                // only when there is share content.
                String str = VideosActivity.getShareVideoIndex(false);
                if (!TextUtils.isEmpty(str)){
                    InstanceUtils.getInstanceUtils().showShareDialog(mainActivity, mainActivity.getString(R.string.tuijian_friend),str,1);
                }
            }
        });
        View tab_top_relative = view.findViewById(R.id.tab_top_relative);
        tab_top_relative.setBackgroundColor(getResources().getColor(R.color.color_ff6f5c));
        // The VideosFragment gets "isk" false and is placed in R.id.fragment through the child
        // manager, so its lifecycle follows this fragment's.
        VideosFragment videosFragment = new VideosFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isk",false);
        videosFragment.setArguments(bundle);
        FragmentManager manager=getChildFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.add(R.id.fragment,videosFragment);
        transaction.commit();
    }

    private void initAgoraView(View view) {
        isOnLineStatus = true;
        verticalViewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        // The adapter keeps a reference to user rather than a copy, so the pager shows whatever
        // user holds after notifyDataSetChanged.
        adapter = new LiveAdapter(this,getChildFragmentManager(), user);
        verticalViewPager.setAdapter(adapter);
        verticalViewPager.setPageMargin(0);
        verticalViewPager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
        verticalViewPager.setOnPageChangeListener(this);
        verticalViewPager.setCurrentItem(currentPosition);
        setRefreshEnabled(true);

        // The SDK must be initialised before playVideo builds a player. onRefresh then starts the
        // first room load, with page 1 showing the spinner.
        initPlayer();
        onRefresh();
    }

    private void initPlayer() {
        SDKOptions option=new SDKOptions();
        option.thirdUserId = Utils.getDeviceId(MyApplication.getApplication());
        PlayerManager.init(getActivity(), option);
        SDKInfo info = PlayerManager.getSDKInfo(getActivity());
        MyLog.d("NESDKInfo:version" + info.version + ",deviceId:" + info.deviceId);
    }

    @Override
    public void onRefresh() {
        // This local shadows the field; refresh writes the field itself.
        int page = 1;
        refresh(page);
    }

    /**
     * Builds no data itself: it guards against overlapping requests and missing network, records
     * the page and starts getRooms. The result arrives in callBackSuccess, callBackFailed or
     * callBackMiddle.
     */
    public void refresh(int mPager){
        if(doNetWork){
            return;
        }
        // When offline, doNetWork stays false and updateIsNullView(5) shows tap-to-retry text, but
        // only if the list is empty.
        if(!Utils.isNetworkAvailable(mainActivity)){
            showToast(mainActivity.getString(R.string.netstate_notavaible));
            updateIsNullView(5);
            return;
        }
        page = mPager;
        doNetWork = true;
        nullTextview.setVisibility(View.GONE);
        // The spinner appears only for page 1, so loading later pages does not cover the content
        // already shown.
        if(page == 1){
            llPb.setVisibility(View.VISIBLE);
        }
        RequestMethod.getInstance().getRooms(this,page);
    }

    /**
     * Has an empty body, so the calls to it in this class change nothing.
     */
    public void setRefreshEnabled(boolean enable){
    }

    /**
     * 点击tab
     */
    public void clickTab(){
        MyLog.d("xiangxiang", "DatingFragment clickTab");
        if (isShowAgora) {
            // When flag differs from application.getLiveStreaming(), the current page is only
            // asked to re-check its video status, once, guarded by isResume. When they match,
            // startVideo resumes playback and hides the bars again for flag 1.
            if (flag != application.getLiveStreaming()) {
                if(!isResume){
                    isResume = true;
                    Fragment f = adapter.getFragment(currentPosition);
                    if(f != null){
                        ((LiveRoomFragmentItem) f).checkVideoStatus();
                    }
                }
            }else{
                startVideo();
                if(flag==1){
                    hideBar();
                }
            }
            // Both branches leave the room marked online and pausable by a later pauseVideo.
            isOnLineStatus = true;
            isStopVideo = true;
        }
    }

    public void clickTwoTab() {
        MyLog.d("xiangxiang", "DatingFragment clickTwoTab");
    }

    /**
     * 切换到其他页面
     */
    public void switchOtherView(){
        MyLog.d("xiangxiang", "DatingFragment switchOtherView");
        // showBar runs before pauseVideo, so the bars come back even when pauseVideo skips the
        // page pause.
        if (isShowAgora) {
            isStopVideo = true;
            showBar();
            pauseVideo();
        }
    }

    public void goOtherPersonPhoto(String uid){
        // With isStopVideo false, the pauseVideo triggered by leaving skips pausing the room and
        // keeps isOnLineStatus; the 5 is passed through to MainActivity as given.
        isStopVideo = false;
        mainActivity.goOtherPersonPhoto(uid,5);
    }

    public void receiverMsg(String openid, String string) {
        if(isShow && isShowAgora) {
            JSONObject jsonObject = JSONObject.parseObject(string);
            String type = jsonObject.getString("type");
            // Only the message "type" is used. When offline, an apply-agree is answered with
            // "wzzn_agora_apply_offline" sent through RtcBaseControl with the current user's uid.
            if ("wzzn_agora_apply_agree".equals(type) && !isOnLineStatus) {
                RtcBaseControl.sendSignleMessage(User.getInstance().getUid(), "wzzn_agora_apply_offline", null);
                return;
            }
            Fragment f = adapter.getFragment(currentPosition);
            if (f != null) {
                ((LiveRoomFragmentItem) f).receiverMsg(openid, type);
            } else if ("wzzn_agora_apply_agree".equals(type)) {
                RtcBaseControl.sendSignleMessage(User.getInstance().getUid(), "wzzn_agora_apply_offline", null);
            }
        }
    }

    public void receiverGroupMsg(JSONObject object) {
        if(isShow && isShowAgora) {
            Fragment f = adapter.getFragment(currentPosition);
            if(f != null) {
                ((LiveRoomFragmentItem) f).receiverGroupMsg(object);
            }
        }
    }

    /**
     * Requests the bean balance; callBackSuccess stores it under GETBEAN_ACTION.
     */
    public void loginComplete(){
        if(isShow){
            RequestMethod.getInstance().getBeans(this);
        }
    }

    public void forceStop(){
        // Acts only when isStopVideo is false, the state left by goShare or goOtherPersonPhoto. It
        // then pauses the page and marks the room offline so later apply-agree messages are
        // refused.
        if(isShow && isShowAgora){
            if(!isStopVideo) {
                isStopVideo = true;
                isOnLineStatus = false;
                pauseFrament(currentPosition);
            }
        }
    }

    /**
     * Pauses only when resumed and isStopVideo is true. The page itself is paused only for flag 1
     * and not while a share is in progress. isResume is cleared in every case, so the next
     * startVideo runs.
     */
    private void pauseVideo(){
        WriteLogToFile.getInstance().writeFile("pauseVideo isResume:"+isResume+" isStopVideo:"+isStopVideo+" isshareing："+ InstanceUtils.getInstanceUtils().isshareing,"Dating.txt");
        if(isResume && isStopVideo){
            if(flag == 1 && !InstanceUtils.getInstanceUtils().isshareing) {
                pauseFrament(currentPosition);
            }
            isOnLineStatus = false;
        }
        isResume = false;
    }

    /**
     * The isResume guard makes repeated calls harmless: if onResume has already started playback,
     * a later clickTab reaching here does nothing.
     */
    private void startVideo(){
        WriteLogToFile.getInstance().writeFile("startVideo isResume:"+isResume+" isStopVideo:"+isStopVideo+" isshareing："+ InstanceUtils.getInstanceUtils().isshareing,"Dating.txt");
        if (!isResume){
            isResume = true;
            if(flag == 1){
                hideBar();
                if(isStopVideo){
                    startFrament(currentPosition);
                }
            }else{
                showBar();
            }
            isOnLineStatus = true;
            isStopVideo = true;
        }
    }

    /**
     * Returns false in video-list mode (no adapter) or when the current page does not exist or is
     * not a LiveRoomFragmentItem.
     */
    public boolean getCurrentLiveStatus() {
        if(adapter != null){
            Fragment f = adapter.getFragment(currentPosition);
            if(f != null && f instanceof LiveRoomFragmentItem){
                return ((LiveRoomFragmentItem) f).isBroadcaster;
            }
        }
        return false;
    }

    public void hideBar(){
        mainActivity.hideTabBar();
        mainActivity.hideTopAll();
        // Needs the fragment attached, since getActivity() supplies the window whose decor view is
        // changed.
        DisplayUtil.hideDialogNavigation(getActivity().getWindow().getDecorView());
    }

    public void showBar(){
        mainActivity.showTabBar();
        mainActivity.showTopAll();
        mainActivity.showStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.d("DatingFragment onResume");
        // Checking the current tab keeps host resume and pause events from starting or pausing the
        // room while another tab is showing.
        if(isShowAgora && isShow && application.getCurrentTab() == TAB) {
            startVideo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if(isShowAgora && isShow && application.getCurrentTab() == TAB){
            pauseVideo();
        }
    }
    /**
     * Returns true only when the full-screen (flag 1), resumed room page exists and has been given
     * the back key; otherwise the caller handles the key.
     */
    public boolean onKeyDown() {
        if(isResume && isShowAgora && flag ==1) {
            Fragment f = adapter.getFragment(currentPosition);
            if (f != null) {
                ((LiveRoomFragmentItem) f).onKeyDown();
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so sharing code can reach the instance through MainActivity. Clearing isStopVideo
     * keeps the room playing while the share screen pauses the host.
     */
    public static void goShare(){
        DatingFragment datingFragment = MainActivity.getDatingFragment();
        if (datingFragment != null) {
            if(datingFragment.isShow) {
                datingFragment.isStopVideo = false;
            }
        }
    }

    /**
     * Subscribes to every event type on the main thread; only BackToFrontEvent and
     * ShareResultEvent are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object){
        if(object instanceof BackToFrontEvent){
            //回到前台
            if(isShow && isShowAgora && flag ==0) {
                Fragment f = adapter.getFragment(currentPosition);
                if (f != null) {
                    ((LiveRoomFragmentItem) f).checkVideoStatus();
                }
            }
        }else if(object instanceof ShareResultEvent){
            if(isShowAgora && flag ==1) {
                ShareResultEvent event = (ShareResultEvent)object;
                if(event.isSuccess()){
                    //分享成功
                    if(User.getInstance().getAutologin() && "1".equals(User.getInstance().getIssincere())) {
                        Fragment f = adapter.getFragment(currentPosition);
                        if (f != null) {
                            ((LiveRoomFragmentItem) f).shareResult();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destory();
    }

    /**
     * Unregistering comes first, so it happens even if destroying the page throws; any exception
     * is printed and swallowed.
     */
    public void destory() {
        try {
            EventBus.getDefault().unregister(this);
            if(isShow) {
                Fragment f = adapter.getFragment(currentPosition);
                if (f != null) {
                    ((LiveRoomFragmentItem) f).onDestroy();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * removeItem returns -1 only when the list is empty, so the adapter is notified whenever the
     * list had entries.
     */
    public void removeView(String hxid){
        int count = removeItem(hxid);
        if(count != -1){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts each bean it examines and stops at the first room id match; removing through the
     * iterator avoids ConcurrentModificationException. Example: with ids [a, b, c] and temp "b",
     * it removes b and returns 1.
     */
    private int removeItem(String temp){
        int count = -1;
        for(Iterator<WaitBean> it = user.iterator();it.hasNext();){
            WaitBean str = it.next();
            count++;
            if(str.getRoomid().equals(temp)){
                it.remove();
                break;
            }
        }
        return count;
    }


    /**
     * Checks the type before casting; pauseFrament below casts without that check.
     */
    private void startFrament(int page){
        Fragment f = adapter.getFragment(page);
        if(f != null && f instanceof LiveRoomFragmentItem){
            ((LiveRoomFragmentItem) f).start();
        }
    }

    private void pauseFrament(int page){
        Fragment f = adapter.getFragment(page);
        if(f != null){
            ((LiveRoomFragmentItem) f).pause();
        }
    }

    /**
     * Only one player exists at a time because the previous one is released first. Options are
     * software decoding, playback kept in the background, endless looping (-1) for users not
     * auto-logged-in, and low-latency buffering. Audio is muted. Playback starts here only if the
     * fragment is resumed; otherwise startPlayer starts it later. The render view is attached
     * last.
     */
    public void playVideo(String url, AdvanceTextureView surfaceView, LivePlayerObserver observer) {
        releasePlayer(null);
        // 1.构建VideoOptions对象
        VideoOptions options = new VideoOptions();
        options.hardwareDecode = false;
        options.isPlayLongTimeBackground = true;
        if(!User.getInstance().getAutologin()){
            options.loopCount = -1;
        }
        options.bufferStrategy = VideoBufferStrategy.LOW_LATENCY;

        // 2.创建播放器
        player = (LivePlayerImpl) PlayerManager.buildLivePlayer(MyApplication.getApplication(), url, options);
        // 3.注册播放器监听器
        player.registerPlayerObserver(observer, true);

        player.setMute(true);
        // 4.准备并播放
        if(isResume) {
            player.start();
        }
        player.setupRenderView(surfaceView,VideoScaleMode.FULL);
    }

    /**
     * Does nothing when no player exists or it is already playing.
     */
    public void startPlayer(){
        if(player!=null&&!player.isPlaying())
            player.start();
    }

    /**
     * true stops the player and false pauses it; nothing happens unless it is currently playing.
     */
    public void stopPlayer(boolean isStop){
        if(player!=null&&player.isPlaying()){
            if(isStop)
                player.stop();
            else{
                player.pause();
            }
        }
    }

    /**
     * The observer is unregistered only when one is passed, so playVideo's null call leaves the
     * old observer registered. The render view is detached before stopping, and the reference is
     * dropped so a later playVideo builds a new player.
     */
    public void releasePlayer(LivePlayerObserver observer){
        try {
            if (player!=null) {
                if(observer!=null)
                    player.registerPlayerObserver(observer, false);
                player.setupRenderView(null,VideoScaleMode.NONE);
                player.stop();
                player = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Resets the first position and the pager to 0 and empties user without notifying the adapter;
     * the caller must notify it.
     */
    private void clearData() {
        fristPos = 0;
        verticalViewPager.setCurrentItem(0);
        user.clear();
    }

    private void updateView(int i) {
        // flag is set before the swap, so pages created during notifyDataSetChanged already see
        // the new mode. updateIsNullView(4) then ends the request.
        flag = i;
        try {
            user.clear();
            user.addAll(temp);
            temp.clear();
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
        updateIsNullView(4);
    }

    /**
     * Always ends a request: it clears doNetWork and hides the spinner. With an empty list, state
     * 5 shows net_not text that retries refresh(1) when tapped, and other states show blank,
     * non-clickable text. With any entries, the text is hidden.
     */
    public void updateIsNullView(int mState){
        state = mState;
        try {
            doNetWork = false;
            llPb.setVisibility(View.GONE);
            setRefreshEnabled(false);
            if(user.size() == 0){
                nullTextview.setVisibility(View.VISIBLE);
                if(mState == 5) {
                    nullTextview.setText(mainActivity.getString(R.string.net_not));
                    nullTextview.setFocusable(true);
                    nullTextview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh(1);
                        }
                    });
                }else{
                    nullTextview.setText("");
                    nullTextview.setClickable(false);
                }
            }else{
                nullTextview.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the server's sharecontent to sharestr and copies the title, image and url into
     * shareObject. shareTitle comes from "shareb" or falls back to the recommend-friend string;
     * getShareTitle returns "" until the first success.
     */
    public void updateShareDate(JSONObject sharejson) {
        JSONObject json=new JSONObject();
        json.put("sharetitle", sharejson.getString("sharetitle"));
        json.put("sharestr",sharejson.getString("sharecontent"));
        json.put("shareimg", sharejson.getString("shareimg"));
        json.put("shareurl",sharejson.getString("shareurl"));
        if (sharejson.containsKey("shareb")) {
            shareTitle = sharejson.getString("shareb");
        } else {
            shareTitle = getString(R.string.tuijian_friend);
        }
        shareObject = json.toJSONString();
    }

    /**
     * 获取广告集合成功
     */
    private void updateAdvView() {
        // Hides both the spinner and the empty-state text.
        llPb.setVisibility(View.GONE);
        nullTextview.setVisibility(View.GONE);
    }

    /**
     * 获取广告集合失败
     */
    private void updateFailView() {
        // Shows net_not text in place of the spinner; the click listener it sets does nothing.
        llPb.setVisibility(View.GONE);
        nullTextview.setVisibility(View.VISIBLE);
        nullTextview.setText(MyApplication.getApplication().getResources().getString(R.string.net_not));
        nullTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> params, boolean endtoken, BaseBean base, Object... objs) {
        // Every callback goes to MainActivity first, so its shared handling runs for all actions
        // before this class handles its own.
        mainActivity.callBackSuccess(action, json, params, endtoken, base, objs);
        // Uses contains rather than equals, so any action string that includes
        // MATCHMAKERINDEX_ACTION is handled here.
        if (action.contains(Uris.MATCHMAKERINDEX_ACTION)) {

            try {
                // On success, the balance is stored and the "matchmaker" object becomes the only
                // bean in temp, so the pager shows exactly one room.
                if (base.getErrcode() == 0) {
                    currentPage = page;
                    temp.clear();
                    User.setBeans(json.getFloat("beans"));
                    //返回相亲状态
                    JSONObject match = json.getJSONObject("matchmaker");
                    // Parses the JSONObject's text back through fastjson to build the typed
                    // WaitBean.
                    WaitBean waitBean = JSON.parseObject(match.toString(), WaitBean.class);
                    curLvDataState=3;
                    temp.clear();
                    temp.add(0,waitBean);
                    MyLog.d("返回等聊数据size = " + temp.size());
                    // The bean's flag sets the full-screen mode before the shared data is stored.
                    updateView(waitBean.getFlag());

                    updateShareDate(match);
                } else {
                    updateIsNullView(5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateIsNullView(5);
                showToast(mainActivity.getResources().getString(R.string.timeout));
            }

        } else if (action.equals(Uris.GETBEAN_ACTION)) {
            if(base.getErrcode() == 0){
                User.setBeans(json.getFloat("beans"));
            }
        }
    }

    @Override
    public void callBackFailed(String action, Exception exception, Map<String, String> params, boolean endtoken, Object... objs) {
        mainActivity.callBackFailed(action, exception, params, endtoken, objs);
        // A transport failure for the room request ends it in the failed state and dismisses any
        // dialog from DialogTools.
        if (action.contains(Uris.MATCHMAKERINDEX_ACTION)) {
            updateIsNullView(5);
            DialogTools.dimssView();
        }
    }

    @Override
    public void callBackMiddle(String action, JSONObject json, int errcode, Map<String, String> params, boolean endtoken, Object... objs) {
        mainActivity.callBackMiddle(action, json, errcode, params, endtoken, objs);
        // callBackMiddle gets responses with a non-success errcode; the room request is ended as
        // failed, just as in callBackFailed.
        if (action.contains(Uris.MATCHMAKERINDEX_ACTION)) {
            updateIsNullView(5);
            DialogTools.dimssView();
        }
    }

    public String getShareObject() {
        return shareObject;
    }

    public String getShareTitle() {
        return shareTitle==null?"":shareTitle;
    }

    private String shareObject;
    private String shareTitle;

    /**
     * On selection it calls showContent on the view at that index, so views must hold a
     * BdAdvListView for each pager position; it also records currentPos.
     */
    ViewPager.OnPageChangeListener advPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if(views.size() > 0){
                ((BdAdvListView)views.get(position)).showContent();
            }
            currentPos = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * True between startVideo and pauseVideo; clickTab, playVideo and onKeyDown check it before
     * acting.
     */
    public boolean isResume=false;

    int fristPos = 0;
    int currentPos;

    /**
     * Serves one LiveRoomFragmentItem per WaitBean. equals compares by reference, so two distinct
     * beans with identical content never count as the same item; getDataPosition uses indexOf.
     */
    private class LiveAdapter extends FixedPagerAdapter<WaitBean>{

        private List<WaitBean> mTitles;
        DatingFragment context;

        public LiveAdapter(DatingFragment context, FragmentManager fragmentManager, List<WaitBean> list) {
            super(fragmentManager);
            this.context = context;
            this.mTitles= list;
        }

        @Override
        public WaitBean getItemData(int position) {
            // Positions past the end give null instead of throwing, for example after the list has
            // shrunk.
            return mTitles.size() > position ? mTitles.get(position) : null;
        }

        @Override
        public boolean equals(WaitBean lhs, WaitBean rhs) {
            return lhs == rhs;
        }

        @Override
        public int getDataPosition(WaitBean waitBean) {
            return mTitles.indexOf(waitBean);
        }

        @Override
        public Fragment getItem(int position) {
            MyLog.d("实例化 position = "+position);
            // Reads the outer user field, which is the same list object as mTitles. Only the page
            // at currentPosition is marked as the current view.
            LiveRoomFragmentItem fragment = LiveRoomFragmentItem.newInstance(user.get(position),position);
            if(currentPosition == position){
                fragment.setCurrentView(true);
            }else{
                fragment.setCurrentView(false);
            }
            return fragment;
        }

        public Fragment getFragment(int position){
            // Returns null when the pager has no object at that position, such as a page not yet
            // created or already destroyed; otherwise it unwraps the fragment from
            // FixedPagerAdapter.ItemObject.
            Object obj = verticalViewPager.objectForPosition(position);
            if(obj != null){
                return ((FixedPagerAdapter.ItemObject) obj).fragment;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MyLog.d("销毁 position = "+position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so it changes only when user changes and the
            // adapter is notified.
            return mTitles.size();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Left empty: selecting another page does not change currentPosition, so every page lookup
     * keeps using the stored index.
     */
    @Override
    public void onPageSelected(int position) {
    }

}

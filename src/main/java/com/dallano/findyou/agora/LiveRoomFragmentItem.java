/*
 * Drives one live room page inside a parent DatingFragment: it either shows a notice web page or
 * plays the room's pull stream, and lets the viewer join the host's RTC channel as a guest on the
 * mic. Room events arrive from three directions: RTC engine callbacks (join, user joined or
 * offline, connection state), push messages handed in through receiverMsg and receiverGroupMsg,
 * and network replies through callBackSuccess. mUidsList maps RTC uids to their rendered surfaces
 * and must stay in step with surfaceLayout, while messages backs the chat list adapter. The room
 * is joined, with its heartbeat timer, only once the first video frame renders, and overLiveData
 * and leaveRoom tear that state down.
 */
package com.dallano.findyou.agora;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.StateInfo;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;
import com.dallano.chatservice.WzznPush;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.adapter.ChannelMessageAdapter;
import com.dallano.findyou.agora.bean.ApplyBean;
import com.dallano.findyou.agora.bean.ChannelMessage;
import com.dallano.findyou.agora.bean.HeadBean;
import com.dallano.findyou.agora.mode.MsgType;
import com.dallano.findyou.agora.rtc.EventHandler;
import com.dallano.findyou.agora.view.MarqueeView;
import com.dallano.findyou.agora.view.MoreHeadsView;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.WaitBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.fragment.CommentDialogFragment;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.LayoutBottomDialog;
import com.dallano.findyou.widget.dialog.NormalDialog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object serves as click listener, RTC event handler and network callback, so every request
 * and engine call made here reports back into this fragment. onAttach casts the host to
 * BaseActivity and the parent to DatingFragment, so the fragment only works nested in that pair.
 */
public class LiveRoomFragmentItem extends BaseFragment implements View.OnClickListener, EventHandler, NetDateCallBack {
    View llErrorView;
    WebView llNotice;
    MoreHeadsView moreHeadsView;//连麦头像
    RtcBaseControl rtcBaseControl;
    /**
     * LinkedHashMap keeps insertion order, so when doRenderRemoteUi rebuilds the small windows
     * they come back in the order the users were rendered. Keys are RTC uids and values are the
     * surfaces they were drawn into; the local preview is stored here too under the user's own
     * uid.
     */
    HashMap<Integer, SurfaceView> mUidsList = new LinkedHashMap<>();
    /**
     * Built from UP_MAI and DOWN_MAI group messages and handed whole to moreHeadsView after each
     * change.
     */
    List<HeadBean> mMaiList = new ArrayList<>();//连麦的人数有多少
    ImageView roomHead;//房间头像
    TextView tvRoomName;//房间名
    ImageView btnApplyJoin;//连麦申请
    SurfaceViewLayout surfaceLayout;
    View tvShare;
    TextView tvUnreadNum;//未读消息提示

    LinearLayoutManager linearLayoutManager;
    List<ChannelMessage> messages = new ArrayList<>();
    ChannelMessageAdapter adapterMsg;//消息适配器
    RecyclerView recyclerViewMsg;//消息列表
    MarqueeView barrageView;
    NormalDialog dialogs;
    ButtonToTopDialog applyDialog;//申请的dialog
    DatingFragment datingFragment;
    /**
     * Set true only in onJoinChannelSuccess and cleared by leaveRoom and overLiveData; pause,
     * start, onKeyDown and showApplyDialog all branch on it.
     */
    public boolean isBroadcaster = false;//是否是连麦状态
    /**
     * True once a mic request was sent successfully; cleared on cancel, in pause under its
     * conditions, and by overLiveData.
     */
    boolean sendStatus;//是否发送连麦状态
    boolean isBeauty;//美颜
    boolean isCurrentView;//是否显示当前Fragment
    /**
     * Cleared by playVideo for .mp4 addresses and handed to the parent's stopPlayer in pause.
     */
    boolean isLive = true;//是否是直播
    /**
     * Starts true so the first rendered frame triggers joinRoom; receiverGroupMsg drops every
     * message type except ROOM_OVER while it is true.
     */
    boolean isleaveRoom = true;//是否退出房间

    /**
     * Allows exactly one automatic replay after a playback error; the first rendered frame sets it
     * back to true.
     */
    boolean autoRefreshVideo = true;//判断是否自动刷新视频
    LayoutBottomDialog giftDialog;//送花的dialog

    LayoutBottomDialog onlineDialog;//查看在线人的dialog
    BaseActivity activity;
    WaitBean bean;
    AdvanceTextureView textureView;
    /**
     * Read from the arguments and used only in log lines of the player observer.
     */
    int position;

    /**
     * Heartbeat timer; hertTimer keeps at most one alive by cancelling the previous one.
     */
    Timer timer;//心跳

    CommentDialogFragment dayDialog;//评论的dialog

    int unReadNum;//统计多少条未读

    NormalDialog closeDialog;//主播端断开是否关闭的dialog

    public void setCurrentView(boolean isCurrentView) {
        this.isCurrentView = isCurrentView;
    }

    /**
     * initView reads both "item" and "position" back from the arguments, so a fragment created any
     * other way has null arguments there and fails.
     */
    public static LiveRoomFragmentItem newInstance(WaitBean bean, int position) {
        LiveRoomFragmentItem view = new LiveRoomFragmentItem();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", bean);
        bundle.putInt("position", position);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dating_fragment_item, container, false);

        initView(view);
        return view;
    }

    /**
     * onAttach runs before onCreateView, so activity and datingFragment are set by the time
     * initView calls showView, which uses both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        datingFragment = (DatingFragment) getParentFragment();
    }

    protected void initView(View view) {

        // Each page owns its own RtcBaseControl; the channel it joins is the room id of this
        // page's bean.
        rtcBaseControl = new RtcBaseControl();
        position = getArguments().getInt("position");
        bean = (WaitBean) getArguments().getSerializable("item");
        llNotice = view.findViewById(R.id.ll_notifiton);
        tvShare = view.findViewById(R.id.fl_share);
        llErrorView = view.findViewById(R.id.ll_error_view);
        view.findViewById(R.id.btn_error_view_refresh).setOnClickListener(this);
        textureView = view.findViewById(R.id.live_texture);
        surfaceLayout = view.findViewById(R.id.surface_view_container);
        moreHeadsView = view.findViewById(R.id.more_heads_view);
        moreHeadsView.setNumClick(this);
        roomHead = view.findViewById(R.id.room_head);
        roomHead.setOnClickListener(this);
        tvRoomName = view.findViewById(R.id.tv_room_name);
        btnApplyJoin = view.findViewById(R.id.btn_apply_join);
        btnApplyJoin.setOnClickListener(this);
        view.findViewById(R.id.btn_live).setOnClickListener(this);
        view.findViewById(R.id.btn_shape).setOnClickListener(this);
        view.findViewById(R.id.btn_close_room).setOnClickListener(this);
        view.findViewById(R.id.btn_beauty).setOnClickListener(this);
        view.findViewById(R.id.ed_view).setOnClickListener(this);
        tvUnreadNum = view.findViewById(R.id.tv_unread_num);
        tvUnreadNum.setOnClickListener(this);
        barrageView = view.findViewById(R.id.yd_bv);
        recyclerViewMsg = view.findViewById(R.id.msg_list);
        // The adapter is built on the same messages list, so code only has to add to messages and
        // call notifyDataSetChanged.
        adapterMsg = new ChannelMessageAdapter(getActivity(), false, messages);
        recyclerViewMsg.setAdapter(adapterMsg);
        // Vertical and not reversed, so the newest message is at index messages.size() - 1 at the
        // bottom.
        linearLayoutManager = new LinearLayoutManager(MyApplication.getApplication(), LinearLayoutManager.VERTICAL, false);
        recyclerViewMsg.setLayoutManager(linearLayoutManager);
        // Taps on a head open that user's profile; an empty or null uid is ignored.
        moreHeadsView.setOnItemClickListenter(new MoreHeadsView.OnItemClickListenter() {
            @Override
            public void onClick(String uid) {
                if (!TextUtils.isEmpty(uid))
                    datingFragment.goOtherPersonPhoto(uid);
            }
        });
        // Finds the tapped surface by reference in mUidsList and opens the profile of the uid it
        // belongs to; a surface not in the map does nothing.
        surfaceLayout.setOnItemClickListener(new SurfaceViewLayout.OnItemClickListenter() {
            @Override
            public void onItemClick(SurfaceView view) {
                Set<Map.Entry<Integer, SurfaceView>> set = mUidsList.entrySet();
                for (Map.Entry<Integer, SurfaceView> entry : set) {
                    if (entry.getValue() == view) {
                        int uid = entry.getKey();
                        datingFragment.goOtherPersonPhoto(String.valueOf(uid));
                        break;
                    }
                }
            }
        });
        recyclerViewMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops on the newest message the unread badge is cleared. This
                // uses the last partly visible item, so with 20 messages any view showing part of
                // index 19 counts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastCompletelyVisibleItemPosition == messages.size() - 1) {
                        unReadNum = 0;
                        tvUnreadNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
            }
        });
        // Called last, after every view is bound, because showView may start playback or the RTC
        // path right away.
        showView(bean);

    }

    /**
     * 显示房间内容
     *
     * @param bean
     */
    public void showView(WaitBean bean) {
        // Flag 1 is a live room: it plays video and hides notice and share views; any other flag
        // loads the notice page from pathsrc and shows the parent's bar. The parent gets the same
        // flag, which toShare reads.
        datingFragment.flag = bean.getFlag();
        ImageTools.displayImageCricle(activity, bean.getFace(), roomHead);
        // TextUtils.isEmpty covers both null and "", so the room id is shown whenever no name is
        // set.
        if (TextUtils.isEmpty(bean.getRname()))
            tvRoomName.setText(bean.getRoomid());
        else
            tvRoomName.setText(bean.getRname());
        if (bean.getFlag() == 1) {
            llNotice.setVisibility(View.GONE);
            tvShare.setVisibility(View.GONE);
            initChannel(false);
            // The bar is hidden only while the app's current tab index is 3.
            if (MyApplication.getMyApplication().getCurrentTab() == 3)
                datingFragment.hideBar();
        } else {
            showNotice(bean.getPathsrc());
            datingFragment.showBar();
        }
    }

    /**
     * 显示消息视图
     *
     * @param url
     */
    private void showNotice(String url) {
        llErrorView.setVisibility(View.GONE);
        llNotice.setVisibility(View.VISIBLE);
        tvShare.setVisibility(View.VISIBLE);
        UserAgreeMent.setWebView(llNotice);
        llNotice.loadUrl(url);
    }

    /**
     * 初始化连麦或者播放视频
     */
    public void initChannel(boolean isBroadcaster) {
        // true joins the RTC channel as a broadcaster and swaps the player view for the surface
        // layout; false shows the texture view and plays the pull stream. Pull-to-refresh on the
        // parent is off while on mic.
        llErrorView.setVisibility(View.GONE);
        if (isBroadcaster) {
            surfaceLayout.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            // The role is set before joinChannel so the engine joins as a broadcaster, not as
            // audience.
            rtcBaseControl.rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
            // The user's uid string is parsed to an int, so a non-numeric uid throws
            // NumberFormatException here. The outcome arrives later in onJoinChannelSuccess.
            rtcBaseControl.joinChannel(this, bean.getRoomid(), Integer.parseInt(User.getInstance().getUid()));
            datingFragment.setRefreshEnabled(false);
        } else {
            surfaceLayout.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            playVideo();
            datingFragment.setRefreshEnabled(true);
        }
    }

    public void playVideo() {
        // Playback runs in the parent; passing playerObserver routes its prepare, error and
        // first-frame events back to this page.
        datingFragment.playVideo(bean.getPulluri(), textureView, playerObserver);
        if (!TextUtils.isEmpty(bean.getPulluri())) {
            // Only the suffix is checked: "x.mp4" clears isLive, while an address with anything
            // after ".mp4" keeps it true.
            if (bean.getPulluri().endsWith(".mp4"))//mp4地址不是直播
                isLive = false;
        }
    }

    private void showLocal() {
        // Prepares the local preview, shows it as a small window with the user's own card and
        // records it in mUidsList, so later joins of the same uid are skipped and taps resolve to
        // the own profile.
        final SurfaceView surface = rtcBaseControl.prepareRtcVideo(Integer.parseInt(User.getInstance().getUid()), true);
        surfaceLayout.addViewSmall(getSelfBean(), surface);
        mUidsList.put(Integer.parseInt(User.getInstance().getUid()), surface);
    }

    /**
     * Builds the card for the current user from the stored UserBean; returns null when none is
     * stored, and that null is what addViewSmall then receives.
     */
    private ApplyBean getSelfBean() {
        UserBean userBean = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getApplication(), UserBean.class);
        ApplyBean applyBean = null;
        if (userBean != null) {
            applyBean = new ApplyBean();
            applyBean.setSex(userBean.getSex());
            applyBean.setFace(User.getInstance().getFace());
            applyBean.setCid(userBean.getCid());
        }
        return applyBean;

    }

    /**
     * 停止直播
     */
    private void stopBroadcast() {
        // Switches back to audience role and removes the local video of the current user.
        rtcBaseControl.rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        rtcBaseControl.removeRtcVideo(Integer.parseInt(User.getInstance().getUid()), true);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Only a viewer who is on mic reacts here. When the connection fails it leaves the mic and
        // goes back to stream playback.
        if (state == Constants.CONNECTION_STATE_FAILED && isBroadcaster)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doSwitch(false);
                }
            });
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        // Work is posted to the UI thread and skipped if the activity is finishing. isBroadcaster
        // is set before the duplicate check, so a repeated callback for a uid already in mUidsList
        // still marks the page as on mic.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                isBroadcaster = true;
                if (mUidsList.containsKey(uid)) {
                    return;
                }
                // The local preview is added 2000 ms after the join; showLocal puts the uid into
                // mUidsList only then.
                surfaceLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLocal();
                    }
                }, 2000);
                MyLog.d("onJoinChannelSuccess " + channel + " " + uid + " " + elapsed + " " + isBroadcaster);
            }
        });

    }

    @Override
    public void onLocalVideoStateChanged(int state, int error) {

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {

    }

    @Override
    public void onLastmileQuality(int quality) {

    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {

    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {

    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {

    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        MyLog.d("观众端 有用户离开 onUserOffline " + uid + " reason = " + reason);
        // Only uids that have a rendered surface are handed on; others are ignored.
        if (mUidsList.containsKey(uid)) {
            doRemoveRemoteUi(uid);
        }

    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        MyLog.d("观众端 有用户进来 onUserJoined " + uid + " elapsed = " + elapsed);
        doRenderRemoteUi(uid);
    }


    /**
     * Runs on the UI thread. At most three surfaces are kept, and the local preview counts: with
     * the host and the user on mic already shown, a second remote guest still fits, but a further
     * one is ignored. The host goes to the large view; any other uid triggers a rebuild of the
     * whole small row and a profile request for that guest.
     */
    private void doRenderRemoteUi(final int uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing())
                    return;
                if (mUidsList.containsKey(uid) || mUidsList.size() >= 3)
                    return;
                final SurfaceView surface = rtcBaseControl.prepareRtcVideo(uid, false);
                mUidsList.put(uid, surface); // keeps reference of the rendered surface view of the channel
                if (String.valueOf(uid).equals(bean.getUid())) {
                    surfaceLayout.addViewMax(surface);
                } else {
                    remoteSmallUid = uid;
                    surfaceLayout.removeSmallAll();
                    // Rebuilds the small row from mUidsList in insertion order, skipping the host;
                    // the own uid gets the card from getSelfBean, others get a plain window.
                    Iterator<Map.Entry<Integer, SurfaceView>> iterator = mUidsList.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, SurfaceView> entry = iterator.next();
                        int keyUid = entry.getKey();
                        if (!bean.getUid().equals(String.valueOf(keyUid))) {
                            if (User.getInstance().getUid().equals(String.valueOf(keyUid))) {
                                surfaceLayout.addViewSmall(getSelfBean(), entry.getValue());
                            } else {
                                surfaceLayout.addViewSmall(entry.getValue());
                            }
                        }
                    }
                    // The reply is handled in the ACTION_LOOKPHOTO branch of callBackSuccess,
                    // which fills in this guest's card.
                    RequestMethod.getInstance().getOtherPersonPhone(LiveRoomFragmentItem.this, String.valueOf(uid), DisplayUtil.getScreenMetrics(activity).x);
                }
            }
        });

    }

    /**
     * Last non-host remote uid rendered; callBackSuccess updates a guest card only once this is
     * above zero.
     */
    int remoteSmallUid = 0;

    private void removeApplyBean(int uid) {

    }

    private void doRemoveRemoteUi(final int uid) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host going offline ends the room; any other user just loses its video and
                // window.
                if (String.valueOf(uid).equals(bean.getUid())) {
                    overRoomShowDialog();
                } else {
                    rtcBaseControl.removeRtcVideo(uid, false);
                    // The surface is fetched from the map before the entry is removed; the reverse
                    // order would pass null to removeSurfaceView.
                    surfaceLayout.removeSurfaceView(mUidsList.get(uid));
                    mUidsList.remove(uid);
                    removeApplyBean(uid);
                }
            }
        });
    }

    /**
     * 主播下播后结束房间并提示
     */
    private void overRoomShowDialog() {
        // Full teardown first, including chat and leaving the room; checkVideoStatus then requests
        // room data again so the reply can rebuild the page.
        overLiveData(true);
        checkVideoStatus();
        // The click listener is empty; the dialog only informs.
        activity.showIknowDialog(activity, "主播已下播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Only messages sent by this room's host count. An agree asks for camera and microphone and,
     * once granted, goes on mic; a refusal while on mic steps off. A denied permission leaves
     * everything as it is, and other texts are ignored.
     */
    public void receiverMsg(String uid, String msg) {
        //只处理当前主播的信息
        if (!bean.getUid().equals(uid))
            return;
        if ("wzzn_agora_apply_agree".equals(msg)) {
            if (!isBroadcaster) {
                PermissionUtils.requestPermissions(activity, 100
                        , new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO}
                        , new PermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                doSwitch(true);
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions) {

                            }
                        });
            }
        } else if ("wzzn_agora_apply_refuse".equals(msg))
            if (isBroadcaster)
                doSwitch(false);
    }

    /**
     * 接收房间内的群消息
     *
     * @param object
     */
    public void receiverGroupMsg(JSONObject object) {
        // Any exception while reading the JSON is caught and printed, so one malformed message
        // does not break later ones.
        try {
            int flag = object.getIntValue("flag");
            // ROOM_OVER ends the page only when it is a live room (flag 1), and it is checked
            // before the isleaveRoom guard so it also applies after leaving.
            if (flag == MsgType.ROOM_OVER.getType()) {
                if (bean.getFlag() == 1) {
                    overRoomShowDialog();
                    return;
                }
            }
            if (isleaveRoom)
                return;
            String face = object.getString("face");
            String uid = object.getString("uid");
            String cid = object.getString("cid");
            String content = object.getString("content");
            int hidden = object.getIntValue("hidden");
            String sex = object.getString("sex");
            String lid = object.getString("lid");
            // The common fields are filled once; each branch below picks its own type.
            ChannelMessage message = new ChannelMessage();
            message.setUid(uid);
            message.setContent(content);
            message.setFace(face);
            message.setCid(cid);
            message.setHidden(hidden);
            message.setSex(sex);
            message.setLid(lid);
            if (flag == MsgType.JOIN.getType()) {//网友进入房间
                // JOIN, SHARE, LIVE and SAY entries are added only if their lid is not among the
                // newest ten messages, which drops repeats of the same push.
                if (!isMessageExit(lid)) {
                    message.setMsgType(MsgType.JOIN);
                    messages.add(message);
                    scrollToPosition();
                    adapterMsg.notifyDataSetChanged();
                }
            } else if (flag == MsgType.SHARE.getType()) {//网友分享
                if (!isMessageExit(lid)) {
                    message.setMsgType(MsgType.SHARE);
                    messages.add(message);
                    scrollToPosition();
                    adapterMsg.notifyDataSetChanged();
                }
            } else if (flag == MsgType.LIVE.getType()) {//网友送花了
                if (!isMessageExit(lid)) {
                    message.setMsgType(MsgType.LIVE);
                    messages.add(message);
                    scrollToPosition();
                    adapterMsg.notifyDataSetChanged();
                }
            } else if (flag == MsgType.UP_MAI.getType()) {//网友上麦了
                // UP_MAI adds a head only for a uid not yet listed; DOWN_MAI removes it and
                // refreshes the row only when something was removed.
                if (!isContainsHead(uid, false)) {
                    HeadBean headBean = new HeadBean();
                    headBean.setUid(uid);
                    headBean.setCid(cid);
                    headBean.setFace(face);
                    headBean.setHidden(hidden);
                    headBean.setSex(sex);
                    mMaiList.add(headBean);
                    moreHeadsView.setHeads(mMaiList);
                }
            } else if (flag == MsgType.DOWN_MAI.getType()) {//网友下麦了
                if (isContainsHead(uid, true)) {
                    moreHeadsView.setHeads(mMaiList);
                }

            } else if (flag == MsgType.SAY.getType()) {//网友的发言消息
                if (!isMessageExit(lid)) {
                    message.setMsgType(MsgType.SAY);
                    messages.add(message);
                    //只有自己发言了强制滚动到最后。否则显示未读消息
                    if (uid.equals(User.getInstance().getUid())) {
                        scrollToBottom();
                    } else {
                        scrollToPosition();
                    }
                    adapterMsg.notifyDataSetChanged();
                }
            } else if (flag == MsgType.FLYSCREEN.getType()) {
                // Fly-screen messages go to the scrolling banner with their num value and are not
                // added to the chat list; the banner hides itself when it finishes.
                int num = object.getIntValue("num");
                barrageView.startScroll(content, num);
                barrageView.setOnMargueeListener(new MarqueeView.OnMargueeListener() {
                    @Override
                    public void onRollOver() {
                        barrageView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到消息判断是否直接滚动到底部，
     */
    private void scrollToPosition() {
        // Callers add the new message before this, so size already includes it. With 21 messages,
        // a fully visible index 19 (the previous last) passes 19 >= 19 and the list follows to 20;
        // if the user scrolled up to 15 the unread count grows instead.
        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (lastCompletelyVisibleItemPosition >= messages.size() - 2) {
            unReadNum = 0;
            tvUnreadNum.setVisibility(View.GONE);
            recyclerViewMsg.scrollToPosition(messages.size() - 1);
        } else {
            unReadNum++;
            tvUnreadNum.setVisibility(View.VISIBLE);
            // Counts up to 100 are shown as the number; from 101 on a fixed "99+" label is shown.
            if (unReadNum > 100) {
                tvUnreadNum.setText("99+条新消息");
            } else {
                tvUnreadNum.setText(unReadNum + "条新消息");
            }
        }
    }

    /**
     * 点击回复滚动到底部
     */
    private void scrollToBottom() {
        // Always jumps to the newest message and clears the unread count, whatever the scroll
        // position.
        unReadNum = 0;
        tvUnreadNum.setVisibility(View.GONE);
        recyclerViewMsg.scrollToPosition(messages.size() - 1);
    }

    /**
     * 判断聊天的id是否存在
     *
     * @param id
     * @return
     */
    private boolean isMessageExit(String id) {
        // Scans only the newest ten messages, newest first: with 25 messages it checks indexes 24
        // down to 15. An empty or null id never matches, so such messages are always treated as
        // new.
        int startPosition = 0;
        int msgNum = 10;
        if (messages.size() > msgNum)
            startPosition = messages.size() - msgNum;
        for (int i = messages.size() - 1; i >= startPosition; i--) {
            ChannelMessage msg = messages.get(i);
            if (!TextUtils.isEmpty(id) && id.equals(msg.getLid()))
                return true;
        }
        return false;
    }

    /**
     * 添加消息
     *
     * @param lid
     * @param content
     * @param type
     */
    private void addMessage(String lid, String content, MsgType type) {
        // Local echo of the user's own message: uid, face and hidden come from User, while cid and
        // sex are set only when a stored UserBean exists. The list always jumps to the bottom.
        ChannelMessage message = new ChannelMessage();
        message.setUid(User.getInstance().getUid());
        UserBean userBean = (UserBean) PreferencesUtils.getSerializationObject(getContext(), UserBean.class);
        if (userBean != null) {
            message.setCid(userBean.getCid());
            message.setSex(userBean.getSex());
        }
        message.setHidden(User.getInstance().getHidden());
        message.setContent(content);
        message.setFace(User.getInstance().getFace());
        message.setMsgType(type);
        message.setLid(lid);
        messages.add(message);
        scrollToBottom();
        adapterMsg.notifyDataSetChanged();
    }

    /**
     * 判断头像里面是否存在
     *
     * @param uid
     * @param isRemove 是否删除
     * @return
     */
    private boolean isContainsHead(String uid, boolean isRemove) {
        // Stops at the first head with this uid; with isRemove it removes through the iterator,
        // which avoids a ConcurrentModificationException during the loop.
        Iterator<HeadBean> iterable = mMaiList.iterator();
        while (iterable.hasNext()) {
            if (iterable.next().getUid().equals(uid)) {
                if (isRemove)
                    iterable.remove();
                return true;
            }
        }
        return false;

    }

    /**
     * 清除数据
     *
     * @param isRelease
     */

    private void overLiveData(boolean isRelease) {
        // isRelease true is a full teardown that also clears the chat and leaves the room; false
        // is used when stepping off the mic and keeps the chat and room membership.
        sendStatus = false;
        surfaceLayout.removeAll();
        mUidsList.clear();
        mMaiList.clear();
        if (isRelease) {
            messages.clear();
            adapterMsg.notifyDataSetChanged();
        }
        btnApplyJoin.setBackgroundResource(R.drawable.agora_apply_video_normal);
        // The channel is released only while on mic; the host's video is removed along with this
        // page's event handler.
        if (isBroadcaster) {
            rtcBaseControl.releaseChannel(this);
            rtcBaseControl.removeRtcVideo(Integer.parseInt(bean.getUid()), false);
            rtcBaseControl.removeRtcEventHandler(this);
        }
        if (isRelease)
            leaveRoom();
        // Cleared only after the on-mic check above, which needs the old value.
        isBroadcaster = false;
        barrageView.stopScroll();
        // The player is released in both modes; doSwitch(false) starts it again through
        // initChannel(false).
        releasePlayer();
        closeDialog();
    }

    private void closeDialog() {
        // Dismisses whichever of the three dialogs is showing, plus the shared dialog kept by
        // InstanceUtils.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
        if (onlineDialog != null && onlineDialog.isShowing()) {
            onlineDialog.dismiss();
        }
        InstanceUtils.getInstanceUtils().dismissDialog();
    }

    /**
     * 上麦或者下麦
     */
    private void doSwitch(boolean isBroadcaster) {
        // Going on mic: the stream player is released before joining so only the RTC video runs;
        // isBroadcaster becomes true later in onJoinChannelSuccess. Stepping off:
        // overLiveData(false) clears surfaces and the channel but keeps the chat, then playback
        // restarts.
        if (isBroadcaster) {
            releasePlayer();
            initChannel(true);
            btnApplyJoin.setBackgroundResource(R.drawable.agora_apply_video_saying);
        } else {
            overLiveData(false);
            initChannel(false);
        }
    }


    @Override
    public void onClick(View v) {
        // Sending, gifts and mic requests are first checked by
        // DynamicControl.checkCommentPermission and do nothing when it returns false.
        switch (v.getId()) {
            case R.id.btn_close_room:
                onKeyDown();
                break;
            case R.id.ed_view://发消息
                if (!DynamicControl.checkCommentPermission(activity, 11))
                    return;
                showSayDialog();
                break;
            case R.id.btn_shape://分享
                toShare();
                break;
            case R.id.btn_live:
                if (!DynamicControl.checkCommentPermission(activity, 11))
                    return;
                showGiftDialog();
                break;
            case R.id.btn_apply_join:
                if (!DynamicControl.checkCommentPermission(activity, 11))
                    return;
                PermissionUtils.requestPermissions(activity, 100
                        , new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO
                        }
                        , new PermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                showApplyDialog();
                            }

                            @Override
                            public void onPermissionDenied(String[] deniedPermissions) {

                            }
                        });
                break;
            case R.id.room_head:
                datingFragment.goOtherPersonPhoto(bean.getUid());
                break;
            case R.id.tv_num:
                // Taps that Utils.isFastDoubleClickTwo reports as a repeat are dropped; the dialog
                // is kept in onlineDialog so closeDialog can dismiss it.
                if (Utils.isFastDoubleClickTwo())
                    return;
                onlineDialog = LiveRoomActivity.showOnLineDialog(activity, false);
                onlineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
                    }
                });
                break;
            case R.id.tv_unread_num:
                scrollToBottom();
                break;
            case R.id.btn_beauty://美颜
                // Each tap flips the beauty flag and passes the new value to the RTC control.
                isBeauty = !isBeauty;
                rtcBaseControl.setBeauty(isBeauty);
                break;
            case R.id.btn_error_view_refresh://刷新
                checkVideoStatus();
                break;

        }
    }

    /**
     * 分享
     */
    private void toShare() {
        // The share dialog opens only when the parent has a share object, otherwise a toast is
        // shown; navigation is hidden on dismiss only for a live room. The tap is logged to file
        // in both cases.
        if (!TextUtils.isEmpty(datingFragment.getShareObject())) {
            InstanceUtils.getInstanceUtils().showShareDialog(activity, datingFragment.getShareTitle(), datingFragment.getShareObject(), 0, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (datingFragment.flag == 1) {
                        DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
                    }
                }
            });
        } else
            BaseActivity.showToast(MyApplication.getApplication(), "暂无分享数据");
        WriteLogToFile.getInstance().writeFile("分享", "Dating.txt");
    }

    /**
     * 返回事件
     */
    public void onKeyDown() {
        // On mic the user is asked to disconnect first; otherwise a plain exit dialog is shown.
        if (isBroadcaster) {
            closeRoom(true);
        } else
            doExit();
    }

    /**
     * 关闭房间
     */
    private void closeRoom(final boolean isExit) {
        // Only one confirm dialog at a time. Confirming with isExit true switches the activity to
        // tab 0, otherwise it hides navigation; in both cases the user then steps off the mic.
        // Cancel only hides navigation.
        if (closeDialog != null && closeDialog.isShowing()) {
            return;
        }
        closeDialog = new NormalDialog(activity, R.style.Normal_Dialog);
        closeDialog.setCancelable(false);
        closeDialog.setCanceledOnTouchOutside(false);
        closeDialog.show();
        closeDialog.setContent("你正在连麦中，是否断开？");
        closeDialog.setContentSize(20);
        closeDialog.setSaveText("断开");
        closeDialog.setSaveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                if (isExit)
                    activity.switchTab(0);
                else {
                    DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
                }
                doSwitch(false);
            }
        });
        closeDialog.setCancleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog.dismiss();
                DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
            }
        });
    }

    /**
     * 退出直播间
     */
    public void doExit() {
        // A new dialog is built on every call; confirming switches the activity to tab 0.
        // Exceptions while building or showing it are caught and printed.
        try {
            dialogs = new NormalDialog(activity, R.style.Normal_Dialog);
            dialogs.setCancelable(false);
            dialogs.setCanceledOnTouchOutside(false);
            dialogs.show();
            dialogs.setContent("退出直播间");
            dialogs.setContentSize(20);
            dialogs.setSaveText("退出");
            dialogs.setSaveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    activity.switchTab(0);
                }
            });
            dialogs.setCancleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
                }
            });
            dialogs.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示申请连麦的dialog
     */
    private void showApplyDialog() {
        // The first button depends on state: on mic it ends the link, after a sent request it
        // cancels it, otherwise it sends one. Every choice dismisses the dialog, and only index 0
        // acts.
        if (applyDialog != null && applyDialog.isShowing()) {
            return;
        }
        String[] buttons;
        if (isBroadcaster) {
            buttons = new String[]{getString(R.string.over_video_link), getContext().getText(R.string.falses).toString()};
        } else {
            if (sendStatus)
                buttons = new String[]{getString(R.string.cancle_video_link), getContext().getText(R.string.falses).toString()};
            else
                buttons = new String[]{getString(R.string.send_video_link), getContext().getText(R.string.falses).toString()};
        }
        applyDialog = new ButtonToTopDialog(activity, R.style.Normal_Dialog_Light_ANIM, buttons, new ButtonToTopDialog.OnDialogSelectButtonListener() {
            @Override
            public boolean onSelectDialog(int which) {
                if (which == 0) {
                    if (isBroadcaster) {
                        closeRoom(false);
                    } else {
                        // sendStatus is cleared before the result arrives and the button is reset
                        // even if the cancel fails; only the toast depends on success.
                        if (sendStatus) {//已经发送了申请，这时候是取消申请
                            sendStatus = false;
                            RtcBaseControl.sendSignleMessage(bean.getUid(), "wzzn_agora_apply_cancle", new RtcBaseControl.OnSendMessageResultListenter() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    btnApplyJoin.setBackgroundResource(R.drawable.agora_apply_video_normal);
                                    if (isSuccess)
                                        BaseActivity.showToast(MyApplication.getApplication(), "连麦申请已经取消");
                                }
                            });

                        } else {
                            // sendStatus and the active button are set only when the send
                            // succeeds, so a failed request can be retried from the same state.
                            RtcBaseControl.sendSignleMessage(bean.getUid(), "wzzn_agora_apply_say", new RtcBaseControl.OnSendMessageResultListenter() {
                                @Override
                                public void onResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        sendStatus = true;//发送成功
                                        btnApplyJoin.setBackgroundResource(R.drawable.agora_apply_video_active);
                                        BaseActivity.showToast(MyApplication.getApplication(), "连麦已申请，等待主播同意");
                                    } else
                                        BaseActivity.showToast(MyApplication.getApplication(), "连麦申请失败，请稍后重试");
                                }
                            });
                        }
                    }
                }
                applyDialog.dismiss();
                return false;
            }
        });
        applyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
            }
        });
        applyDialog.show();
    }

    /**
     * 送花的dialog
     */
    private void showGiftDialog() {
        // A balance below 1, such as 0.5, turns the button into a recharge link; otherwise a LIVE
        // group message is sent and the balance is lowered only when callBackSuccess gets the
        // reply.
        if (giftDialog != null && giftDialog.isShowing()) {
            return;
        }
        giftDialog = new LayoutBottomDialog(activity, R.style.Normal_Dialog_Light_ANIM, R.layout.agora_dialog_flower_layout);
        giftDialog.show();
        TextView tvXdou = giftDialog.findViewById(R.id.tv_xdou_num);
        TextView btnSend = giftDialog.findViewById(R.id.btn_send);
        ImageView btnClose = giftDialog.findViewById(R.id.btn_close);
        final float beans = User.getBeans();
        tvXdou.setText("余额：" + beans + "像豆");
        if (beans < 1) {
            btnSend.setBackgroundResource(R.drawable.agora_shape_apply_give_blue_btn);
            btnSend.setText("充 值");
        } else {
            btnSend.setBackgroundResource(R.drawable.agora_shape_apply_give_btn);
            btnSend.setText("赠 送");
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.dismiss();
                if (beans < 1) {
                    // pause cancels a pending mic request only while the parent's isStopVideo is
                    // true, so clearing it here keeps the request alive during the trip to
                    // recharge.
                    datingFragment.isStopVideo = false;
                    BaseActivity.goRechargeActivity(activity);
                } else {
                    RequestMethod.getInstance().sendGroupMsg(LiveRoomFragmentItem.this, bean.getRoomid(), "", MsgType.LIVE);
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftDialog.dismiss();
            }
        });
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisplayUtil.hideDialogNavigationDelayed(getActivity().getWindow().getDecorView());
            }
        });
    }

    /**
     * 分享以后的结果
     */
    public void shareResult() {
        if (bean != null) {
            // Posts a SHARE group message for this room; nothing is sent when no bean is set.
            RequestMethod.getInstance().sendGroupMsg(LiveRoomFragmentItem.this, bean.getRoomid(), "", MsgType.SHARE);
        }
    }

    /**
     * 发送消息
     */
    private void showSayDialog() {
        // Any fragment already tagged "dialogFragment" is removed before the new one is added.
        // commit can throw once the activity state is saved, so the catch repeats the same steps
        // in a fresh transaction with commitAllowingStateLoss. Submitted text is sent as a channel
        // message to this room.
        if (dayDialog != null && dayDialog.isVisible()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag("dialogFragment");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        CommentConfig config = new CommentConfig();
        config.commentType = CommentConfig.Type.AGORA;
        dayDialog = new CommentDialogFragment(activity, config);
        transaction.add(dayDialog, "dialogFragment");
        transaction.show(dayDialog);
        try {
            transaction.commit();
        } catch (Exception e) {
            transaction = manager.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.add(dayDialog, "dialogFragment");
            transaction.show(dayDialog);
            transaction.commitAllowingStateLoss();
            e.printStackTrace();
        }
        dayDialog.setSubmitListener(new CommentDialogFragment.SubmitListener() {
            @Override
            public void submit(String content) {
                rtcBaseControl.sendChannelMessage(LiveRoomFragmentItem.this, bean.getRoomid(), content);
            }
        });
    }



    public void pause() {
        // Only the audience path stops the player and leaves the room; on mic the channel keeps
        // running. A pending mic request is cancelled for logged-in users when the parent's
        // isStopVideo is true. Dialogs close in every case.
        if (!isBroadcaster) {
            datingFragment.stopPlayer(isLive);
            leaveRoom();
            if (User.getInstance().getAutologin()) {
                if (sendStatus && datingFragment.isStopVideo) {//已申请连麦时取消申请
                    sendStatus = false;
                    RtcBaseControl.sendSignleMessage(bean.getUid(), "wzzn_agora_apply_cancle", null);
                }
            }
        }
        closeDialog();
    }

    /**
     * Stops the heartbeat first. Logged-in users send a leave request; otherwise the socket is
     * closed and the push service started again.
     */
    private void leaveRoom() {
        closeTimer();
        isleaveRoom = true;
        isBroadcaster = false;
        barrageView.stopScroll();
        if (User.getInstance().getAutologin())
            RequestMethod.getInstance().leaveRoom(this, bean.getRoomid(), 0, false);
        else {
            BaseActivity.closeSocket();
            BaseActivity.initPushService();
        }
    }

    /**
     * Starts the heartbeat and marks the page as in the room. Users who are not logged in get the
     * push service restarted with this room id.
     */
    private void joinRoom() {
        hertTimer();
        isleaveRoom = false;
        if (User.getInstance().getAutologin())
            RequestMethod.getInstance().joinRoom(this, User.getInstance().getUid());
        else {
            BaseActivity.closeSocket();
            BaseActivity.initPushServiceagora(bean.getRoomid());
        }
    }

    public void start() {
        // Only the audience path resumes the stream; on mic the RTC video is already live.
        if (!isBroadcaster) {
            datingFragment.startPlayer();
        }
    }

    /**
     * Replaces any running timer. The first beat fires at once (delay 0), then every 10000 ms on
     * the timer's thread; each beat sends the heartbeat request and starts the push service with
     * "Check_Action". Replies arrive in the AGORAVIDEOHEART branch of callBackSuccess.
     */
    private void hertTimer() {
        if (timer != null) {
            closeTimer();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                RequestMethod.getInstance().videoHeartAgora(LiveRoomFragmentItem.this, User.getInstance().getUid(), bean.getRoomid(), 0, false);
                WzznPush.startService(getContext().getApplicationContext(), "Check_Action");
            }
        };
        timer.schedule(task, 0, 10000);
    }

    private void closeTimer() {
        // The field is nulled after cancel, so closeTimer and hertTimer can be called any number
        // of times.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void releasePlayer() {
        // Exceptions from the parent are caught and printed; successPlay is cleared only when the
        // release returns normally.
        try {
            datingFragment.releasePlayer(playerObserver);
            successPlay = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the network up and live streaming setting 1, the first error retries playVideo after
     * 2000 ms and a second error before any frame shows the error view; with another setting the
     * room data is fetched again. Without network only a toast is shown. Events after the activity
     * is destroyed are ignored.
     */
    private LivePlayerObserver playerObserver = new LivePlayerObserver() {
        @Override
        public void onPrepared(MediaInfo mediaInfo) {
            MyLog.d("开始播放视频 onPrepared" + " position = " + position);
        }

        @Override
        public void onError(int what, int extra) {
            if (activity.isDestroyed())
                return;
            MyLog.d("视频解析出错 code = " + what + " extra = " + extra + " position = " + position);
            MyLog.d("视频解析出错 position = " + position + " pullUrl = " + bean.getPulluri());
            if (Utils.isNetworkAvailable(activity)) {
                if (MyApplication.getMyApplication().getLiveStreaming() == 1) {
                    if (autoRefreshVideo) {//只刷新一次
                        autoRefreshVideo = false;
                        llErrorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playVideo();
                            }
                        }, 2000);
                    } else {
                        llErrorView.setVisibility(View.VISIBLE);
                    }
                } else
                    checkVideoStatus();
            } else {
                showToast(getString(R.string.netstate_notavaible));
            }
            successPlay = false;
        }

        @Override
        public void onFirstVideoRendered() {

            if (activity.isDestroyed())
                return;
            MyLog.d("视频第一帧已解析" + " position = " + position);
            successPlay = true;
            autoRefreshVideo = true;
            llErrorView.setVisibility(View.GONE);
            // Joining only while isleaveRoom is true means a replay after an error does not join
            // the room a second time.
            if (isleaveRoom) {
                joinRoom();
            }
        }

        @Override
        public void onPreparing() {

        }

        @Override
        public void onBufferingStart() {
            MyLog.d("onBufferingStart");
        }

        @Override
        public void onBufferingEnd() {
            MyLog.d("onBufferingEnd");
        }

        @Override
        public void onBuffering(int percent) {
            MyLog.d("缓冲中..." + percent + "%");
        }

        @Override
        public void onStateChanged(StateInfo stateInfo) {

        }

        @Override
        public void onVideoDecoderOpen(int mode) {
            // Mode 1 is logged as hardware decoding, any other value as software.
            MyLog.d("使用解码类型：" + (mode == 1 ? "硬件解码" : "软解解码"));
        }

        @Override
        public void onFirstAudioRendered() {

        }

        @Override
        public void onHttpResponseInfo(int code, String responseHeader) {
            MyLog.d("onHttpResponseInfo,code:" + code + " header:" + responseHeader);
        }

    };


    boolean successPlay;//是否解析成功

    /**
     * 检测视频状态
     */
    public void checkVideoStatus() {
        // Requests room data; the reply comes back through callBackSuccess.
        RequestMethod.getInstance().getRooms(this, 1);
    }

    /**
     * 网络请求成功
     *
     * @param action  方法
     * @param result  大json结果jsonObject
     * @param params  请求参数
     * @param isCache 是否是缓存数据
     * @param errBean 状态信息
     */
    @Override
    public void callBackSuccess(String action, JSONObject result, final Map<String, String> params, boolean isCache, BaseBean errBean, Object... object) {
        // The activity's shared handling runs first, then the actions of this page; the matchmaker
        // action matches by contains, the others by equals.
        if (activity != null)
            activity.callBackSuccess(action, result, params, isCache, errBean, object);
        if (action.contains(Uris.MATCHMAKERINDEX_ACTION)) {
            JSONObject match = result.getJSONObject("matchmaker");
            // Replaces the bean with fresh room data, stores the balance and rebuilds the page,
            // which may restart playback or the notice page.
            bean = JSON.parseObject(match.toString(), WaitBean.class);
            User.setBeans(result.getFloat("beans"));
            showView(bean);
            datingFragment.updateShareDate(match);
        } else if (action.equals(Uris.AGORAVIDEOHEART_ACTION)) {
            // Heartbeat replies carry the online count string and the current mic list for the
            // head row; error replies are ignored.
            if (errBean.getErrcode() == 0) {
                String unum = result.getString("unum");
                List<HeadBean> heads = JSON.parseArray(result.getString("linkm"), HeadBean.class);
                moreHeadsView.setHeadsNum(heads, unum);
            }
        } else if (action.equals(Uris.GROUPSEND_ACTION)) {
            if (errBean.getErrcode() == 0) {//直播送花
                // Only gift sends change the balance: Utils.sub works on strings, so 5.0 becomes
                // 4.0. The echo is skipped if a group message with the same lid was already shown.
                if (params.get("flag").equals(String.valueOf(MsgType.LIVE.getType()))) {
                    String lid = result.getString("lid");
                    User.setBeans(Utils.sub(String.valueOf(User.getBeans()), "1"));
                    if (!isMessageExit(lid)) {
                        addMessage(lid, getContext().getString(R.string.give_live), MsgType.LIVE);
                    }
                }
            } else {
                activity.showIknowDialog(activity, errBean.getErrinfo(), null);
            }
        } else if (action.contains(Uris.ACTION_LOOKPHOTO)) {
            if (errBean.getErrcode() == 0) {
                JSONObject jsonObject = result.getJSONObject("userinfo");
                if (jsonObject != null) {
                    OnLineBean bean = JSON.parseObject(jsonObject.toString(), OnLineBean.class);
                    // The card that gets updated belongs to the guest named in the reply.
                    if (!User.getInstance().getUid().equals(String.valueOf(bean.getUid()))) {//自己不需要刷新数据
                        // The card is looked up in mUidsList by the uid from the reply.
                        if (remoteSmallUid > 0)
                            surfaceLayout.updateCid(mUidsList.get(Integer.parseInt(String.valueOf(bean.getUid()))), bean);
                    }
                }
            }
        }
    }

    /**
     * 网络请求接口调用完，数据请求完成后调用
     *
     * @param action 方法
     */
    @Override
    public void callBackMiddle(String action, JSONObject result, int type, Map<String, String> params, boolean isCache, Object... object) {
        // Forwarded to the activity only; this page has no handling of its own here.
        if (activity != null)
            activity.callBackMiddle(action, result, type, params, isCache, object);
    }

    /**
     * 网络请求失败
     *
     * @param action  方法
     * @param e       异常信息
     * @param params  请求参数
     * @param isCache 是否是缓存数据
     */
    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> params, boolean isCache, Object... object) {
        // Forwarded to the activity only; failures of this page's requests have no handling of
        // their own here.
        if (activity != null)
            activity.callBackFailed(action, e, params, isCache, object);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // overLiveData(true) clears the lists, releases the channel if on mic, the player and the
        // dialogs, and itself calls leaveRoom; leaveRoom then runs once more.
        overLiveData(true);
        leaveRoom();
    }

}

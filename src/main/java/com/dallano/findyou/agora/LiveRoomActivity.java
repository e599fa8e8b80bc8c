/*
 * Runs a host's live video broadcast. With no room id the screen first asks the server to create a
 * room; with one it joins the RTC channel as broadcaster, shows the local camera and starts an
 * RTMP push whose picture layout is rebuilt from mUidsList each time a guest joins or leaves.
 * After the join callback it opens the room on the server, starts a heartbeat every 10000 ms and
 * the on-screen clock; heartbeat replies refresh the viewer heads. Guest requests arrive through
 * receiverMsg and fill applyBeans, which the apply dialog lists; agreeing only sends a signal, and
 * a guest's video slot appears when the engine reports that user joined. Chat lines from
 * receiverGroupMsg feed the message list, and leaving, stopping the timer and releasing the
 * channel all happen in onDestroy.
 */
package com.dallano.findyou.agora;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.WzznPush;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ViewPagerAdapter;
import com.dallano.findyou.agora.adapter.ApplyAdapter;
import com.dallano.findyou.agora.adapter.ChannelMessageAdapter;
import com.dallano.findyou.agora.bean.ApplyBean;
import com.dallano.findyou.agora.bean.ChannelMessage;
import com.dallano.findyou.agora.bean.HeadBean;
import com.dallano.findyou.agora.mode.MsgType;
import com.dallano.findyou.agora.rtc.EventHandler;
import com.dallano.findyou.agora.view.MarqueeView;
import com.dallano.findyou.agora.view.MoreHeadsView;
import com.dallano.findyou.agora.view.OnlineViewItem;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.CommentConfig;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.fragment.CommentDialogFragment;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.InfiniteViewPager;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.LayoutBottomDialog;
import com.dallano.findyou.widget.dialog.NormalDialog;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 声网视频直播
 */
public class LiveRoomActivity extends BaseActivity implements EventHandler {

    /**
     * Keys under which the room id, display name, push address and token travel in the start
     * intent and in the saved state; onCreate reads them into roomId, roomname, pushUri and token.
     */
    public static final String ACTION_KEY_ROOM_NAME = "roomid";
    public static final String ACTION_KEY_ROOMNAME = "roomname";
    public static final String ACTION_KEY_STREAMURL = "streamurl";
    public static final String ACTION_KEY_TOKEN = "token";

    public static final String ACTION_KEY_CROLE = "C_Role";
    ImageView roomHead;
    TextView tv_room_name;
    Chronometer time;
    /**
     * Heartbeat timer. hertTimer cancels any existing one before creating a new one, so at most
     * one runs; closeTimer cancels it and sets it to null.
     */
    Timer timer;
    String roomId, pushUri;
    String token;
    String roomname;
    /**
     * Set on the UI thread when the join callback fires, at the same moment the chronometer base
     * is set; leaveRoom computes a duration only when it is true.
     */
    boolean joinRoomSuccess;
    MarqueeView barrageView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerViewMsg;
    /**
     * Badge shown when a request arrives while the apply dialog is closed; opening the dialog
     * hides it again.
     */
    View applyJoinPao;
    TextView tvUnreadNum;
    MoreHeadsView moreHeadsView;
    /**
     * Non-null only while the apply dialog is open, because the dismiss listener sets it to null.
     * Every update path checks for null and, for new requests, falls back to the badge.
     */
    ApplyAdapter adapterApply;
    ChannelMessageAdapter adapterMsg;
    RtcBaseControl rtcBaseControl;
    SurfaceViewLayout surfaceLayout;
    List<ApplyBean> applyBeans = new ArrayList<>();
    /**
     * Uid to video view for everyone on screen, the host included, kept in insertion order. Its
     * size enforces the cap of three entries, and its order decides which guest gets which tile in
     * cdnLayout.
     */
    HashMap<Integer, SurfaceView> mUidsList = new LinkedHashMap<>();//当前连麦的列表
    /**
     * Uids the host has agreed to whose video has not arrived yet. doRenderRemoteUi removes a uid
     * when that user joins, and receiverMsg ignores a cancel from any uid listed here.
     */
    List<String> callingUids = new ArrayList<>();//连麦中
    List<ChannelMessage> messages = new ArrayList<>();//消息列表
    CommentDialogFragment dayDialog;
    LayoutBottomDialog applyDialog;
    /**
     * Built once by initTranscoding and reused; setTranscoding only swaps its user list.
     */
    LiveTranscoding mLiveTranscoding;
    boolean isBeauty;
    /**
     * Records that the delayed check in onPause muted the camera, so onResume unmutes only what it
     * muted itself.
     */
    boolean muteLocalVideoStream;
    Handler handler = new Handler();
    /**
     * Messages that arrived while the list was not at the bottom; reset to zero whenever the
     * bottom is reached.
     */
    int unReadNum;
    /**
     * Heartbeat sequence number, incremented on the timer thread before each request.
     */
    int hertConut = 0;
    boolean isReset = false;
    NormalDialog dialogs;

    /**
     * Requests camera, audio and storage permissions. Once they are granted and the comment
     * permission check passes, it launches the screen with no extras, so onCreate takes the
     * create-room path. A denial does nothing.
     */
    public static void start(BaseActivity act) {
        PermissionUtils.requestPermissions(act, 111, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (!DynamicControl.checkCommentPermission(act, 9)) {
                    return;
                }
                Intent intent = new Intent(act, LiveRoomActivity.class);
                act.startActivity(intent);
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
            }
        });
    }

    /**
     * The window feature and fullscreen flags are set before setContentView, because a window
     * feature requested after content is set throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
// 切换为全屏  取消通知栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_layout);
        // A recreated screen takes the room it saved, so it goes back into that room.
        Intent source = savedInstanceState != null ? new Intent().putExtras(savedInstanceState) : getIntent();
        roomId = source.getStringExtra(ACTION_KEY_ROOM_NAME);
        pushUri = source.getStringExtra(ACTION_KEY_STREAMURL);
        token = source.getStringExtra(ACTION_KEY_TOKEN);
        roomname = source.getStringExtra(ACTION_KEY_ROOMNAME);
        // 初始化并设置UI
        initView();
        // An empty room id means the host has no room yet. createRoom asks the server, and
        // callBackSuccess calls showView once the reply carries the room data.
        if (TextUtils.isEmpty(roomId)) {
            createRoom();
        } else {
            showView();
        }
    }

    /**
     * Sends the create request and shows a progress text. callBackSuccess, callBackFailed or
     * callBackMiddle dismisses that text.
     */
    public void createRoom() {
        RequestMethod.getInstance().createRoom(this);
        DialogTools.showViewText(this, "正在开启房间...");
    }

    /**
     * Binds views and listeners once. It must run before showView, which uses rtcBaseControl,
     * tv_room_name and surfaceLayout. Most click listeners are this activity, so taps end up in
     * onClick.
     */
    private void initView() {
        rtcBaseControl = new RtcBaseControl();
        surfaceLayout = findViewById(R.id.surface_view_container);
        moreHeadsView = findViewById(R.id.more_heads_view);
        moreHeadsView.setNumClick(this);
        moreHeadsView.setBroadcaster(true);//初始化为广播
        roomHead = (ImageView) findViewById(R.id.room_head);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        time = findViewById(R.id.video_time);
        time.setVisibility(View.VISIBLE);
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
            }
        });
        ImageView close = findViewById(R.id.btn_close_room);
        close.setOnClickListener(this);
        ImageView mCameraMute = (ImageView) findViewById(R.id.btn_apply_join);
        mCameraMute.setImageResource(R.drawable.agora_apply_video_normal);
        mCameraMute.setVisibility(View.VISIBLE);
        mCameraMute.setOnClickListener(this);
        ImageView mCameraSwitch = (ImageView) findViewById(R.id.btn_switch_camera);
        mCameraSwitch.setVisibility(View.VISIBLE);
        mCameraSwitch.setOnClickListener(this);
        applyJoinPao = findViewById(R.id.apply_join_pao);
        Button btn_beauty = (Button) findViewById(R.id.btn_beauty);
        btn_beauty.setOnClickListener(this);

        findViewById(R.id.ed_view).setOnClickListener(this);

        tvUnreadNum = (TextView) findViewById(R.id.tv_unread_num);
        tvUnreadNum.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_live).setVisibility(View.GONE);
        findViewById(R.id.btn_shape).setVisibility(View.GONE);
        //弹幕
        barrageView = (MarqueeView) findViewById(R.id.yd_bv);
        recyclerViewMsg = (RecyclerView) findViewById(R.id.msg_list);
        adapterMsg = new ChannelMessageAdapter(this, true, messages);
        recyclerViewMsg.setAdapter(adapterMsg);
        linearLayoutManager = new LinearLayoutManager(MyApplication.getApplication(), RecyclerView.VERTICAL, false);
        recyclerViewMsg.setLayoutManager(linearLayoutManager);
        moreHeadsView.setOnItemClickListenter(new MoreHeadsView.OnItemClickListenter() {
            @Override
            public void onClick(String uid) {
                if (!TextUtils.isEmpty(uid))
                    goOtherPersonPhoto(uid, 5);
            }
        });
        // Finds the uid of the tapped view by identity in mUidsList and opens that user's profile.
        // The host's own view is in the map too, so tapping it opens the host's profile.
        surfaceLayout.setOnItemClickListener(new SurfaceViewLayout.OnItemClickListenter() {
            @Override
            public void onItemClick(SurfaceView view) {
                for (Map.Entry<Integer, SurfaceView> entry : mUidsList.entrySet()) {
                    if (entry.getValue() == view) {
                        int uid = entry.getKey();
                        LiveRoomActivity.this.goOtherPersonPhoto(String.valueOf(uid), 5);
                        break;
                    }
                }
            }
        });
        recyclerViewMsg.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The badge clears only when scrolling settles with the very last message visible;
                // stopping anywhere else leaves the count as it is.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = linearLayoutManager.findLastVisibleItemPosition();
                    if (position == messages.size() - 1) {
                        unReadNum = 0;//滚到最下面后置零
                        tvUnreadNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Needs roomId, pushUri and the signed-in uid. It joins as broadcaster using the uid parsed as
     * an int, and parseInt throws if that uid is not a decimal number. A nonzero join result shows
     * the code and ends the screen. On success the local preview and the first RTMP push start at
     * once, before onJoinChannelSuccess arrives.
     */
    protected void showView() {

        if (!TextUtils.isEmpty(roomname)) {
            tv_room_name.setText(roomname);
        } else {
            tv_room_name.setText("像像直播间");
        }
        ImageTools.displayImageCricle(LiveRoomActivity.this, User.getInstance().getFace(), roomHead);
        // The role is set before joining so the host enters the channel as a publisher.
        rtcBaseControl.rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
        int res = rtcBaseControl.joinChannel(this, roomId, Integer.parseInt(User.getInstance().getUid()));
        if (res != 0) {
            MyToast.makeText(this, "加入声网房间失败 code:" + res).show();
            finish();
        } else {
            showLocal();
            initTranscoding();
            // Passing false starts the push to pushUri; later layout changes pass true to update
            // the running stream instead.
            setTranscoding(false);
        }
    }

    /**
     * 显示本地摄像头
     */
    private void showLocal() {
        // The host's entry goes into mUidsList first, so it leads the insertion order and counts
        // toward the three-entry cap.
        SurfaceView surfaceView = rtcBaseControl.prepareRtcVideo(Integer.parseInt(User.getInstance().getUid()), true);
        surfaceLayout.addViewMax(surfaceView);
        mUidsList.put(Integer.parseInt(User.getInstance().getUid()), surfaceView);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        if (isFinishing()) return;
        // The body is posted to the UI thread because it starts the chronometer and touches view
        // state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyLog.d("创建直播成功");
                joinRoomSuccess = true;
                // callBackSuccess checks the reply; a nonzero errcode shows a dialog that finishes
                // the screen when tapped.
                RequestMethod.getInstance().openRoom(LiveRoomActivity.this, roomId);
                hertTimer();
                // The base is set to the join moment; leaveRoom later derives the live duration
                // from it.
                time.setBase(SystemClock.elapsedRealtime());
                time.start();
            }
        });

    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // Only uids that have a video slot are torn down; other leavers are ignored.
        if (mUidsList.containsKey(uid)) {
            doRemoveRemoteUi(uid);
        }
    }

    /**
     * 主播端有用户进入连麦
     *
     * @param uid
     * @param elapsed
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        MyLog.d("主播端 有用户进来 onUserJoined " + uid + " elapsed = " + elapsed);
        // A repeated join for a uid already on screen is ignored.
        if (!mUidsList.containsKey(uid))
            doRenderRemoteUi(uid);

    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        MyLog.d("onLocalVideoStats = " + stats.encodedFrameCount);
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        MyLog.d("onRemoteVideoStats ");
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    @Override
    public void onLastmileQuality(int quality) {
    }


    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }


    /**
     * Picks a message for a few state values and shows it on the UI thread in a dialog that only
     * dismisses. A state that maps to no text, or that equals the connected constant, shows
     * nothing.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        String des = "";
        if (state == 4 || state == 3) {
            des = "当前视频采集异常，可能由于硬件故障或者其他APP占用摄像头，请关闭其他APP重新加入频道";
        } else if (state == 3) {
            des = "检查摄像头是否已经被其他应用使用，建议清理后台程序重新加入房间";
        } else if (state == 1 || state == 4 || state == 5 || state == 3) {
            des = "当前摄像头状态异常";
        }
        if (!TextUtils.isEmpty(des) && state != Constants.CONNECTION_STATE_CONNECTED) {
            final String msg = des;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showIknowDialog(LiveRoomActivity.this, msg, null);
                }
            });
        }
    }

    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                // The pending-agree mark is cleared now that the user has actually joined.
                if (callingUids.contains(String.valueOf(uid))) {
                    callingUids.remove(String.valueOf(uid));
                }
                // The count includes the host. A guest arriving when the map already holds three
                // or more entries is sent the refuse signal and gets no view.
                if (mUidsList.size() >= 3) {
                    RtcBaseControl.sendSignleMessage(String.valueOf(uid), "wzzn_agora_apply_refuse", null);
                    return;
                }
                // The view is created and registered before the apply list changes, so the rebuild
                // of the small views below includes it.
                SurfaceView surfaceView = rtcBaseControl.prepareRtcVideo(uid, false);
                mUidsList.put(uid, surfaceView);
                // A guest who joined without a request entry gets a placeholder bean at the top
                // with calling status, plus a profile request. Its reply is handled in
                // callBackSuccess and fills in the bean and the label on this view.
                if (getApplyBeans(String.valueOf(uid)) == null) {
                    ApplyBean bean = new ApplyBean();
                    bean.setUid(String.valueOf(uid));
                    bean.setStatus(ApplyBean.STATUS.CALLING);
                    applyBeans.add(0, bean);
                    RequestMethod.getInstance().getOtherPersonPhone(LiveRoomActivity.this, String.valueOf(uid), DisplayUtil.getScreenMetrics(LiveRoomActivity.this).x);
                }
                // All small views are cleared and re-added from mUidsList, skipping the host, so
                // their order always follows the map's insertion order.
                surfaceLayout.removeSmallAll();
                for (Map.Entry<Integer, SurfaceView> entry : mUidsList.entrySet()) {
                    int keyUid = entry.getKey();
                    if (User.getInstance().getUid().equals(String.valueOf(keyUid))) {
                        continue;
                    }
                    surfaceLayout.addViewSmall(getApplyBeans(String.valueOf(keyUid)), entry.getValue());
                }
                // Moves this guest's bean to index 0 of applyBeans with calling status.
                updateApplyBeansStatus(String.valueOf(uid), ApplyBean.STATUS.CALLING);
                // Sends the new layout so the guest also appears in the pushed stream.
                setTranscoding(true);
                //可修改状态开启麦克风
                RequestMethod.getInstance().getMicrophone(null,String.valueOf(uid),2);
            }
        });
    }

    private void doRemoveRemoteUi(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                // Order matters: the engine view is dropped and the layout adjusted first, then
                // the view is fetched from mUidsList for removeSurfaceView, and only then is the
                // map entry removed.
                rtcBaseControl.removeRtcVideo(uid, false);
                if (surfaceLayout.isChange()) {
                    surfaceLayout.switchView();
                }
                surfaceLayout.removeSurfaceView(mUidsList.get(uid));
                mUidsList.remove(uid);
                // The layout is sent after the map entry is gone, so the stream no longer contains
                // this uid.
                setTranscoding(true);
                removeApplyBean(String.valueOf(uid));
                if (adapterApply != null) {
                    adapterApply.notifyDataSetChanged();
                }
                //可修改状态关闭麦克风
                RequestMethod.getInstance().getMicrophone(null,String.valueOf(uid),0);
            }
        });
    }

    /**
     * Removes only the first bean with this uid, and does nothing if none matches. Removal goes
     * through the iterator, so the loop does not throw ConcurrentModificationException.
     */
    private void removeApplyBean(String uid) {
        Iterator<ApplyBean> iterator = applyBeans.iterator();
        while (iterator.hasNext()) {
            ApplyBean applyBean = iterator.next();
            if (applyBean.getUid().equals(uid)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 接收到连麦邀请
     *
     * @param uid
     * @param msg
     */
    public void receiverMsg(String uid, String msg) {
        JSONObject json = JSONObject.parseObject(msg);
        String action = json.getString("type");
        String cid = json.getString("cid");
        String face = json.getString("face");
        String age = json.getString("age");
        String sex = json.getString("sex");
        int hidden = json.getIntValue("hidden");
        if ("wzzn_agora_apply_say".equals(action)) {
            String citycode = json.getString("citycode");
            // A repeated request from the same uid replaces the old bean instead of adding a
            // second one.
            removeApplyBean(uid);
            ApplyBean bean = new ApplyBean();
            bean.setUid(uid);
            bean.setCid(cid);
            bean.setFace(face);
            bean.setSex(sex);
            bean.setAge(age);
            bean.setCitycode(citycode);
            bean.setHidden(hidden);
            bean.setStatus(ApplyBean.STATUS.APPLYING);
            // Finds the last calling entry so the new request goes right after it, or first if
            // there is none. Example: statuses [CALLING, CALLING, APPLYING] give firstIndex 1, so
            // the bean is inserted at 2.
            int firstIndex = -1;
            for (int i = 0; i < applyBeans.size(); i++) {
                ApplyBean applyBean = applyBeans.get(i);
                if (applyBean.getStatus() == ApplyBean.STATUS.CALLING) {
                    firstIndex = i;
                }
            }
            applyBeans.add(firstIndex >= 0 ? firstIndex + 1 : 0, bean);
            // With the dialog open the list refreshes; otherwise the badge tells the host that a
            // request is waiting.
            if (adapterApply != null) {
                adapterApply.notifyDataSetChanged();
            } else {
                applyJoinPao.setVisibility(View.VISIBLE);
            }
            //通知后台，申请连麦了
            RequestMethod.getInstance().getMicrophone(LiveRoomActivity.this,uid,1);
        } else if ("wzzn_agora_apply_cancle".equals(action)) {
            // A cancel from someone already on screen or already agreed to is ignored, so their
            // bean stays while they connect.
            if (mUidsList.containsKey(Integer.valueOf(uid)) || callingUids.contains(uid))
                return;
            removeApplyBean(uid);
            if (adapterApply != null) {
                adapterApply.notifyDataSetChanged();
            } else {
                // With the dialog closed, the badge hides only once no beans are left.
                if (applyBeans.size() == 0) {
                    applyJoinPao.setVisibility(View.GONE);
                }
            }
        } else if ("wzzn_agora_apply_offline".equals(action)) {
            showToast("对方不在线");
        }
    }

    /**
     * Turns a channel message into a ChannelMessage by its flag and appends it to the list. The
     * flying-screen type runs in the marquee instead. Any exception, including a parse failure, is
     * printed and the message is dropped.
     */
    public void receiverGroupMsg(JSONObject msg) {
        try {
            int type = msg.getIntValue("flag");
            if (type == 4) {
                return;
            }
            ChannelMessage message = JSON.parseObject(msg.toString(), ChannelMessage.class);
            // A message whose lid matches one of the last ten messages is dropped; see
            // isMessageExit.
            boolean isContains = isMessageExit(message.getLid());
            if (isContains) return;
            if (type == MsgType.JOIN.getType()) {
                message.setMsgType(MsgType.JOIN);
                messages.add(message);
                // scrollToPosition runs after the add, so its size checks already count the new
                // message.
                scrollToPosition();
                adapterMsg.notifyDataSetChanged();
            } else if (type == MsgType.SHARE.getType()) {//分享
                message.setMsgType(MsgType.SHARE);
                message.setContent(message.getContent());
                messages.add(message);
                scrollToPosition();
                adapterMsg.notifyDataSetChanged();
            } else if (type == MsgType.LIVE.getType()) {//直播状态
                message.setMsgType(MsgType.LIVE);
                messages.add(message);
                scrollToPosition();
                adapterMsg.notifyDataSetChanged();
            } else if (type == MsgType.SAY.getType()) {//聊天
                if (isContains) return;
                message.setMsgType(MsgType.SAY);
                messages.add(message);
                scrollToPosition();
                adapterMsg.notifyDataSetChanged();
            } else if (type == MsgType.FLYSCREEN.getType()) {
                // The num field is passed to the marquee with the text, and the listener hides the
                // marquee once the scroll finishes.
                int flag = msg.getIntValue("num");
                barrageView.setVisibility(View.VISIBLE);
                barrageView.startScroll(message.getContent(), flag);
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
     * If the last fully visible row is at index size-2 or later, the list jumps to the new bottom;
     * otherwise the badge counts one more. Example: with 20 messages after the add, a last visible
     * row of 18 follows, while 15 shows one more unread. For the very first message the layout
     * reports -1 and size-2 is also -1, so it follows.
     */
    private void scrollToPosition() {
        int position = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        if (position >= messages.size() - 2) {
            unReadNum = 0;
            tvUnreadNum.setVisibility(View.GONE);
            recyclerViewMsg.scrollToPosition(messages.size() - 1);
        } else {
            unReadNum = unReadNum + 1;
            tvUnreadNum.setVisibility(View.VISIBLE);
            tvUnreadNum.setText(unReadNum + "条新消息");
        }
    }

    /**
     * Used when the unread badge is tapped: always jumps to the last message and clears the count.
     */
    private void scrollToBottom() {
        unReadNum = 0;
        tvUnreadNum.setVisibility(View.GONE);
        recyclerViewMsg.scrollToPosition(messages.size() - 1);
    }

    /**
     * Checks only the newest ten messages, newest first. An empty or null lid never matches, so
     * such messages are never treated as duplicates. Example: with 25 messages, start is 15 and
     * indexes 24 down to 15 are checked.
     */
    private boolean isMessageExit(String lid) {
        int check = 10;
        int start = messages.size() > check ? messages.size() - check : 0;
        for (int i = messages.size() - 1; i >= start; i--) {
            ChannelMessage message = messages.get(i);
            if (!TextUtils.isEmpty(lid) && lid.equals(message.getLid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the Timer's own thread, not the UI thread: the first beat fires at once, then one
     * every 10000 ms. Each beat bumps the counter, sends it with the uid and room id, and starts
     * the push service with a check action. Replies reach callBackSuccess, which updates the head
     * view.
     */
    private void hertTimer() {
        closeTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                hertConut++;
                RequestMethod.getInstance().videoHeartAgora(LiveRoomActivity.this, User.getInstance().getUid(), roomId, hertConut, true);
                WzznPush.startService(getApplicationContext(), "Check_Action");
            }
        }, 0, 10000);
    }

    /**
     * cancel stops future beats, and setting the field to null lets the next hertTimer call start
     * clean.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the output only once: a 360 by 640 canvas at 15 frames per second, with the bitrate
     * and 44100 stereo audio values shown. Later calls keep the same canvas.
     */
    private void initTranscoding() {
        if (mLiveTranscoding == null) {
            mLiveTranscoding = new LiveTranscoding();
            mLiveTranscoding.width = 360;
            mLiveTranscoding.height = 640;
            mLiveTranscoding.videoBitrate = 800;
            mLiveTranscoding.audioSampleRate = LiveTranscoding.AudioSampleRateType.TYPE_44100;
            mLiveTranscoding.audioChannels = 2;
            mLiveTranscoding.audioBitrate = 48;
            mLiveTranscoding.videoFramerate = 15;
        }
    }

    /**
     * Needs initTranscoding first, because it reads the canvas size from mLiveTranscoding. Each
     * call rebuilds the user list from mUidsList; true updates the stream already pushed, and
     * false starts the push to pushUri.
     */
    private void setTranscoding(boolean update) {
        ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = cdnLayout(mLiveTranscoding.width, mLiveTranscoding.height);
        mLiveTranscoding.setUsers(transcodingUsers);
        if (update) {
            rtcBaseControl.updateRtmpTranscoding(mLiveTranscoding);
        } else {
            rtcBaseControl.startRtmpStreamWithTranscoding(pushUri, mLiveTranscoding);
        }
    }

    /**
     * The host fills the whole canvas at zOrder 1. Up to two guests, in mUidsList order, become 90
     * by 120 tiles at x 10 above it at zOrder 2. With one guest (map size 2) that tile sits at y
     * 430. With two guests (size 3) the first moves up to y 300 and the second takes y 430. A
     * third guest would get no region.
     */
    public ArrayList<LiveTranscoding.TranscodingUser> cdnLayout(int width, int height) {

        ArrayList<LiveTranscoding.TranscodingUser> users = new ArrayList<>();

        // HOST (broadcaster) layout
        LiveTranscoding.TranscodingUser firstUser = new LiveTranscoding.TranscodingUser();
        // The host entry comes from the signed-in uid, not from the map, so it is present even
        // before showLocal runs.
        firstUser.uid = Integer.parseInt(User.getInstance().getUid());
        firstUser.x = 0;
        firstUser.y = 0;
        firstUser.width = width;
        firstUser.height = height;
        firstUser.alpha = 1.0f;
        firstUser.zOrder = 1;
        firstUser.audioChannel = 0;
        users.add(firstUser);
        // i counts guests only, since the host is skipped before the increment.
        int i = 1;
        for (Map.Entry<Integer, SurfaceView> entry : mUidsList.entrySet()) {
            int uid = entry.getKey();
            if (String.valueOf(uid).equals(User.getInstance().getUid()))
                continue;
            // GUEST (audience) layouts
            if (i == 1) {
                LiveTranscoding.TranscodingUser secondUser = new LiveTranscoding.TranscodingUser();
                secondUser.uid = uid;
                if (mUidsList.size() == 3) {
                    secondUser.x = 10;
                    secondUser.y = 300;
                } else {
                    secondUser.x = 10;
                    secondUser.y = 430;
                }
                secondUser.width = 90;
                secondUser.height = 120;
                secondUser.zOrder = 2;
                secondUser.audioChannel = 0;
                secondUser.alpha = 1.0f;
                users.add(secondUser);
            }
            if (i == 2) {
                LiveTranscoding.TranscodingUser secondUser = new LiveTranscoding.TranscodingUser();
                secondUser.uid = uid;
                secondUser.x = 10;
                secondUser.y = 430;
                secondUser.width = 90;
                secondUser.height = 120;
                secondUser.zOrder = 2;
                secondUser.audioChannel = 0;
                secondUser.alpha = 1.0f;
                users.add(secondUser);
            }
            i++;
        }

        return users;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_room:
                doExit();
                break;
            case R.id.btn_apply_join:
                showApplyDialog();
                break;
            case R.id.btn_beauty:
                // The flag starts false, so the first tap turns beauty on; each tap passes the new
                // value to the engine.
                isBeauty = !isBeauty;
                rtcBaseControl.setBeauty(isBeauty);
                break;
            case R.id.btn_switch_camera:
                switchCamera();
                break;
            case R.id.ed_view:
                // The chat box opens only when the comment permission check passes.
                if (!DynamicControl.checkCommentPermission(this, 11)) {
                    return;
                }
                showSayDialog();
                break;
            case R.id.tv_num:
                // The double-tap guard keeps a second online dialog from opening.
                if (Utils.isFastDoubleClickTwo()) {
                    return;
                }
                showOnLineDialog(this, true);
                break;
            case R.id.tv_unread_num:
                scrollToBottom();
                break;
            case R.id.btn_reset:
                doReset();
                break;
        }
    }

    /**
     * Shows the chat input at most once: it returns if the input is visible, otherwise it removes
     * any fragment under the same tag and adds a new one. If commit throws, for example after
     * state has been saved, a fresh transaction repeats the steps with commitAllowingStateLoss.
     * The submit listener is attached after the commit and sends each text as a channel message
     * for roomId.
     */
    private void showSayDialog() {
        if (dayDialog != null && dayDialog.isVisible()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialogFragment");
        if (prev != null)
            ft.remove(prev);
        CommentConfig commentConfig = new CommentConfig();
        commentConfig.commentType = CommentConfig.Type.AGORA;
        dayDialog = new CommentDialogFragment(this, commentConfig);
        ft.add(dayDialog, "dialogFragment");
        ft.show(dayDialog);
        try {
            ft.commit();
        } catch (Exception e) {
            ft = fm.beginTransaction();
            if (prev != null)
                ft.remove(prev);
            ft.add(dayDialog, "dialogFragment");
            ft.show(dayDialog);
            ft.commitAllowingStateLoss();
            e.printStackTrace();
        }
        dayDialog.setSubmitListener(new CommentDialogFragment.SubmitListener() {
            @Override
            public void submit(String content) {
                rtcBaseControl.sendChannelMessage(LiveRoomActivity.this, roomId, content);
            }
        });
    }

    /**
     * After a double-tap guard and a confirmation, it mutes and then at once unmutes the local
     * video stream.
     */
    private void doReset() {
        if (Utils.isFastDoubleClickTwo()) {
            return;
        }
        final NormalDialog dialog = new NormalDialog(this, R.style.Normal_Dialog);
        dialog.show();
        dialog.setContent("重置本地视频流，确认重置？");
        dialog.setContentSize(20);
        dialog.setSaveText("确认");
        dialog.setSaveOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rtcBaseControl.rtcEngine().muteLocalVideoStream(true);
                rtcBaseControl.rtcEngine().muteLocalVideoStream(false);
            }
        });
        dialog.setCancleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms through a dialog before switching cameras. The dialog is kept in dialogs, which
     * doExit and the kick confirmation also assign, so only the latest one is held.
     */
    public void switchCamera() {

        try {
            dialogs = new NormalDialog(this, R.style.Normal_Dialog);
            dialogs.show();
            dialogs.setContent("切换摄像头");
            dialogs.setContentSize(20);
            dialogs.setSaveText("确定");
            dialogs.setSaveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    rtcBaseControl.rtcEngine().switchCamera();
                }
            });
            dialogs.setCancleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every bean back to applying and refreshes the list if the dialog is open.
     */
    private void resetStatus() {
        for (ApplyBean bean : applyBeans) {
            bean.setStatus(ApplyBean.STATUS.APPLYING);
        }
        if (adapterApply != null) {
            adapterApply.notifyDataSetChanged();
        }
    }

    /**
     * Linear search by uid string that returns the first match, or null when no bean matches.
     */
    private ApplyBean getApplyBeans(String uid) {
        for (ApplyBean bean : applyBeans) {
            if (bean.getUid().equals(uid)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * An existing bean is moved to index 0 with the new status, so the newest caller ends up at
     * the top.
     */
    private void updateApplyBeansStatus(String uid, ApplyBean.STATUS status) {
        ApplyBean applyBean = getApplyBeans(uid);
        if (applyBean != null) {
            applyBeans.remove(applyBean);
            applyBean.setStatus(status);
            applyBeans.add(0, applyBean);
            if (adapterApply != null) {
                adapterApply.notifyDataSetChanged();
            }
        } else {
            applyBean = new ApplyBean();
            applyBean.setStatus(status);
            applyBean.setUid(uid);
            if (adapterApply != null) {
                adapterApply.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies profile fields onto the first bean whose uid matches the numeric uid as a string.
     * With no match the list is left unchanged.
     */
    private void updateApplyBeansInfo(OnLineBean bean) {
        for (ApplyBean applyBean : applyBeans) {
            if (!applyBean.getUid().equals(String.valueOf(bean.getUid()))) {
                continue;
            }
            applyBean.setSex(bean.getSex());
            applyBean.setCid(String.valueOf(bean.getCid()));
            applyBean.setAge(String.valueOf(bean.getAge()));
            applyBean.setFace(bean.getFace());
            applyBean.setPlace(bean.getPlace());
            if (adapterApply != null) {
                adapterApply.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Opens the request list as a bottom dialog whose adapter wraps applyBeans itself, so later
     * edits show after notifyDataSetChanged. Agree checks the cap, marks the uid as pending and
     * sends the agree signal; the video slot comes later from onUserJoined. Refuse asks for
     * confirmation and then sends the refuse signal, without touching applyBeans here.
     */
    private void showApplyDialog() {
        if (applyDialog != null && applyDialog.isShowing()) {
            return;
        }
        // Opening the list counts as seeing the requests, so the badge hides.
        applyJoinPao.setVisibility(View.GONE);
        applyDialog = new LayoutBottomDialog(this, R.style.Normal_Dialog_Light_ANIM, R.layout.agora_apply_say);
        applyDialog.show();
        RecyclerView applyListview = (RecyclerView) applyDialog.findViewById(R.id.apply_list);
        adapterApply = new ApplyAdapter(this, applyBeans);
        applyListview.setAdapter(adapterApply);
        applyListview.setLayoutManager(new LinearLayoutManager(MyApplication.getApplication(), RecyclerView.VERTICAL, false));
        applyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapterApply = null;
            }
        });
        adapterApply.setAgreeClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onClick(final ApplyBean bean) {
                if (Utils.isFastDoubleClickTwo()) {
                    return;
                }
                // This is the same cap doRenderRemoteUi uses: three entries, host included, means
                // two guests are already on.
                if (mUidsList.size() >= 3) {
                    showToast(getString(R.string.agora_saying));
                } else {
                    if (!callingUids.contains(bean.getUid())) {
                        callingUids.add(bean.getUid());
                    }
                    RtcBaseControl.sendSignleMessage(bean.getUid(), "wzzn_agora_apply_agree", new RtcBaseControl.OnSendMessageResultListenter() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                showToast("指令已发送成功");
                            } else {
                                showToast("指令发送失败");
                            }
                        }
                    });
                }

            }
        });
        adapterApply.setOnRefuseClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onClick(final ApplyBean bean) {
                dialogs = new NormalDialog(LiveRoomActivity.this, R.style.Normal_Dialog);
                dialogs.show();
                dialogs.setContent("确认踢下麦？");
                dialogs.setContentSize(20);
                dialogs.setSaveText("确认");
                dialogs.setSaveOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                        RtcBaseControl.sendSignleMessage(bean.getUid(), "wzzn_agora_apply_refuse", new RtcBaseControl.OnSendMessageResultListenter() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    showToast("指令发送成功");
                                } else {
                                    showToast("指令发送失败");
                                }
                            }
                        });
                    }
                });
                dialogs.setCancleOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogs.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Static and takes any Activity, so it uses no state of this screen. It shows a bottom dialog
     * with one non-swipeable page of online users, refreshes it at once and returns the dialog to
     * the caller.
     */
    public static LayoutBottomDialog showOnLineDialog(Activity context, boolean isBroadcaster) {
        LayoutBottomDialog dialog = new LayoutBottomDialog(context, R.style.Normal_Dialog_Light_ANIM, R.layout.agora_online_layout);
        dialog.show();
        TextView tvTwo = (TextView) dialog.findViewById(R.id.tab_two);
        InfiniteViewPager infiniteViewPager = (InfiniteViewPager) dialog.findViewById(R.id.view_pager);
        infiniteViewPager.setScrollble(false);//禁止滑动
        List<View> views = new ArrayList<>();
        OnlineViewItem onlineView = new OnlineViewItem(context, 1, isBroadcaster);
        views.add(onlineView);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        infiniteViewPager.setAdapter(adapter);
        onlineView.refresh();
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return dialog;
    }

    /**
     * Handles each reply after the base class. For create, errcode 0 or 4 both carry room data,
     * which then drives showView; any other code shows the error and finishes on tap. For open
     * room, any nonzero code finishes after the dialog. A heartbeat reply updates the viewer count
     * and heads, and a profile reply fills the matching bean and that uid's video label.
     */
    @Override
    public void callBackSuccess(String action, JSONObject response, Map<String, String> headers, boolean isHttps, BaseBean baseBean, Object... objs) {
        super.callBackSuccess(action, response, headers, isHttps, baseBean, objs);
        if (Uris.BUILD_ACTION.equals(action)) {
            DialogTools.dimssView();
            if (baseBean.getErrcode() == 0 || baseBean.getErrcode() == 4) {
                roomId = response.getString("roomid");
                pushUri = response.getString("pushuri");
                token = response.getString("token");
                roomname = response.getString("roomname");
                showView();
            } else {
                showIknowDialog(this, baseBean.getErrinfo(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else if (action.equals(Uris.AGORAOPENROOM_ACTION)) {
            if (baseBean.getErrcode() != 0) {
                showIknowDialog(this, baseBean.getErrinfo(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        } else if (action.equals(Uris.AGORAVIDEOHEART_ACTION)) {
            if (baseBean.getErrcode() == 0) {
                String uCount = response.getString("unum");
                List<HeadBean> heads = JSON.parseArray(response.getString("linkm"), HeadBean.class);
                moreHeadsView.setHeadsNum(heads, uCount);
            }
        } else if (action.contains(Uris.ACTION_LOOKPHOTO)) {
            if (baseBean.getErrcode() == 0) {
                JSONObject object = response.getJSONObject("userinfo");
                if (object != null) {
                    OnLineBean userInfo = JSON.parseObject(object.toString(), OnLineBean.class);
                    updateApplyBeansInfo(userInfo);
                    // The long uid from the profile is cast to int to find the view in mUidsList.
                    surfaceLayout.updateCid(mUidsList.get((int) userInfo.getUid()), userInfo);
                }
            }
        }
    }

    /**
     * Any failure clears the progress text, but only a failed open-room call ends the screen, once
     * its dialog is tapped.
     */
    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> headers, boolean isHttps, Object... objs) {
        super.callBackFailed(action, e, headers, isHttps, objs);
        DialogTools.dimssView();
        if (action.equals(Uris.AGORAOPENROOM_ACTION)) {
            showIknowDialog(LiveRoomActivity.this, "开启房间失败", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void callBackMiddle(String action, JSONObject response, int percent, Map<String, String> headers, boolean isHttps, Object... objs) {
        // Progress callbacks also clear the progress text.
        super.callBackMiddle(action, response, percent, headers, isHttps, objs);
        DialogTools.dimssView();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving at once.
        doExit();
    }

    /**
     * Confirming calls finish; the teardown itself happens in onDestroy.
     */
    public void doExit() {
        try {
            dialogs = new NormalDialog(this, R.style.Normal_Dialog);
            dialogs.show();
            dialogs.setContent("结束直播");
            dialogs.setContentSize(20);
            dialogs.setSaveText("退出");
            dialogs.setSaveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    finish();
                }
            });
            dialogs.setCancleOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the clock and the heartbeat, then reports leaving with the live duration in whole
     * seconds since the chronometer base. If the join never succeeded, the base was never set and
     * 0 is sent. Example: base 100000 ms and now 4723500 ms give 4623 seconds.
     */
    private void leaveRoom() {
        if (time != null)
            time.stop();
        closeTimer();
        isReset = false;
        int time = 0;
        if (joinRoomSuccess) {
            // The local int named time hides the field, so the chronometer is reached through
            // LiveRoomActivity.this.
            time = (int) (SystemClock.elapsedRealtime() - LiveRoomActivity.this.time.getBase()) / 1000;
        }
        RequestMethod.getInstance().leaveRoom(this, roomId, time, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unmutes only if the delayed check in onPause muted the stream.
        if (muteLocalVideoStream) {
            muteLocalVideoStream = false;
            rtcBaseControl.rtcEngine().muteLocalVideoStream(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Waits one second and mutes the camera stream only if the app is then in the background,
        // so a pause that ends with the app back in front within that second keeps video running.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.getMyApplication().isBackGround) {
                    muteLocalVideoStream = true;
                    rtcBaseControl.rtcEngine().muteLocalVideoStream(true);
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: report leaving and stop the heartbeat, release the channel, stop the
        // RTMP push to pushUri, then stop the marquee.
        leaveRoom();
        rtcBaseControl.releaseChannel(LiveRoomActivity.this);
        rtcBaseControl.stopRtmpStream(pushUri);
        barrageView.stopScroll();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // If roomId is still null here because the create reply has not arrived, the restored
        // screen finds it empty and sends createRoom again.
        super.onSaveInstanceState(outState);
        // These keys mirror the intent extras, and onCreate reads them back.
        outState.putString(ACTION_KEY_ROOM_NAME, roomId);
        outState.putString(ACTION_KEY_STREAMURL, pushUri);
        outState.putString(ACTION_KEY_TOKEN, token);
        outState.putString(ACTION_KEY_ROOMNAME, roomname);
    }
}

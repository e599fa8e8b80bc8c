/*
 * Base for live-room screens built on the shared Agora RtcEngine held by MyApplication.
 * Construction applies a video encoder setup, joinChannel and releaseChannel pair joining and
 * leaving with registering and removing an event handler, and prepareRtcVideo binds a fresh render
 * surface to the local stream or a remote one. The protected empty methods are hooks that
 * subclasses override, and leaveChannel calls removeRtcVideo so that a subclass can drop its local
 * view. Messages go out through RequestMethod: sendSignleMessage posts a JSON payload to one user
 * and reports a success flag, and sendChannelMessage posts a SAY message to a group.
 */
package com.dallano.findyou.agora;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.agora.mode.ConstantAgora;
import com.dallano.findyou.agora.mode.MsgType;
import com.dallano.findyou.agora.rtc.EngineConfig;
import com.dallano.findyou.agora.rtc.EventHandler;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Map;

public class RtcBaseControl {
    /**
     * Values for the type field of messages sent by sendSignleMessage; the apply-say type also
     * adds the city code to the payload.
     */
    public  static final String  WZZN_AGORA_MESSAGE="wzzn_agora_message";//群发消息
    public  static final String  WZZN_AGORA_APPLY_SAY="wzzn_agora_apply_say";//房间申请聊天
    public  static final String  WZZN_AGORA_APPLY_AGREE="wzzn_agora_apply_agree";//房间同意聊天/上麦
    public  static final String  WZZN_AGORA_APPLY_REFUSE="wzzn_agora_apply_refuse";//房间拒绝聊天/上麦
    public  static final String  WZZN_AGORA_APPLY_OFFLINE="wzzn_agora_apply_offline";//下麦
    public  static final String  WZZN_AGORA_APPLY_CANCLE="wzzn_agora_apply_cancle";//取消申请
    /**
     * Public channel member count, which this class never writes.
     */
    public int mChannelMemberCount;

    /**
     * Empty hooks; subclasses override the ones they need.
     */
    protected void joinChannelFail(){};
    protected void refreshApplyAdapter() {};
    protected void refreshMessageAdapter() {}
    protected void refreshChannelTitle() {}

    protected void applyAgree(){};
    protected void closeRoom(){};

    /**
     * Every new instance reconfigures the encoder of the one shared engine, so creating an
     * instance changes the video settings used app-wide.
     */
    public RtcBaseControl() {
        configVideo();
    }

    protected RtcEngine rtcEngine() {
        return MyApplication.getMyApplication().rtcEngine();
    }

    protected EngineConfig config() {
        return MyApplication.getMyApplication().engineConfig();
    }


    /**
     * Dimensions and mirror mode are looked up through the indices stored in the engine config,
     * and an index outside the constant arrays throws. Frame rate is fixed at 15 fps with fixed
     * portrait orientation, and bitrate 0 is passed to the engine as is.
     */
    private void configVideo() {
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                ConstantAgora.VIDEO_DIMENSIONS[config().getVideoDimenIndex()],
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        );
        configuration.mirrorMode = ConstantAgora.VIDEO_MIRROR_MODES[config().getMirrorEncodeIndex()];
        MyApplication.getMyApplication().rtcEngine().setVideoEncoderConfiguration(configuration);
    }

    protected void registerRtcEventHandler(EventHandler handler) {
        MyApplication.getMyApplication().registerEventHandler(handler);
    }

    protected void removeRtcEventHandler(EventHandler handler) {
        MyApplication.getMyApplication().removeEventHandler(handler);
    }

    /**
     * Creates a new SurfaceView on each call, in hidden render mode. A local call binds uid 0, a
     * remote call binds the given uid, and the caller has to add the returned view to a layout for
     * it to be seen.
     */
    protected SurfaceView prepareRtcVideo(int uid, boolean local) {
        // The local preview always uses uid 0
        SurfaceView surface = RtcEngine.CreateRendererView(MyApplication.getMyApplication());
        if(local)
            MyApplication.getMyApplication().rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        else
            MyApplication.getMyApplication().rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        return surface;
    }
    protected void removeRtcVideo(int uid, boolean local){};
    protected void setBeauty(boolean on) {
        rtcEngine().setBeautyEffectOptions(on, ConstantAgora.DEFAULT_BEAUTY_OPTIONS);
    }

    /**
     * Removes the handler first so that it gets no callbacks from the leave, then leaves the
     * channel.
     */
    public void releaseChannel(EventHandler handler) {
        removeRtcEventHandler(handler);
        leaveChannel();
    }

    public int joinChannel(EventHandler handler,String channelName,int optionalUid) {
        String accessToken = null;
        if(TextUtils.isEmpty(accessToken) || TextUtils.equals(accessToken, "#YOUR ACCESS TOKEN#")) {
            accessToken = null;
        }

        // Joins with empty extra info, then registers the handler, and passes the engine's return
        // code back unchanged.
        int res = MyApplication.getMyApplication().rtcEngine().joinChannel(accessToken, channelName, "", optionalUid);
        registerRtcEventHandler(handler);
        return res;
    }

    public void leaveChannel() {
        rtcEngine().leaveChannel();
        // removeRtcVideo does nothing here; subclasses override it to tear down the local view.
        removeRtcVideo(0, true);
    }

    public void startRtmpStreamWithTranscoding(String url,LiveTranscoding transcoding){
        // Thin pass-through to the engine; stopRtmpStream has to be given the same url to stop
        // this push.
        MyApplication.getMyApplication().rtcEngine().startRtmpStreamWithTranscoding(url,transcoding);
    }

    public void updateRtmpTranscoding(LiveTranscoding transcoding){
        MyApplication.getMyApplication().rtcEngine().updateRtmpTranscoding(transcoding);
    }

    public void stopRtmpStream(String url){
        MyApplication.getMyApplication().rtcEngine().stopRtmpStream(url);
    }

    public void unloginSocket(){

    }

    /**
     * 单向消息发送
     * @param userId
     * @param type
     * @param mListenter
     */
    public static void sendSignleMessage(String userId,String type, final OnSendMessageResultListenter  mListenter){

        BaseActivity.initPushService();
        // The payload carries face, type and hidden from User. It adds sex, age, marry and cid
        // only when a UserBean was saved in preferences. type must not be null, since equals is
        // called on it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("face",User.getInstance().getFace());
        jsonObject.put("type",type);
        jsonObject.put("hidden",User.getInstance().getHidden());
        UserBean userBean = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getApplication(), UserBean.class);
        if(userBean != null){
            jsonObject.put("sex",userBean.getSex());
            jsonObject.put("age",userBean.getAge());
            jsonObject.put("marry",userBean.getMarry());
            jsonObject.put("cid",userBean.getCid());
        }
        if(type.equals(WZZN_AGORA_APPLY_SAY)){
            jsonObject.put("citycode",User.getInstance().getCityCode());
        }
        // The listener gets true only when the server answers with errcode 0. A progress callback
        // and a failure both report false, and a null listener is simply skipped.
        RequestMethod.getInstance().sendSignleMessage(new NetDateCallBack() {
            @Override
            public void callBackSuccess(String tag, JSONObject jsonObj, Map<String, String> headers, boolean isGzipReturn, BaseBean baseBean, Object... objects) {
                if(baseBean.getErrcode() == 0){
                    if(mListenter != null)
                        mListenter.onResult(true);
                }else {
                    if(mListenter != null)
                        mListenter.onResult(false);
                }
            }
            @Override
            public void callBackMiddle(String tag, JSONObject jsonObj, int progress, Map<String, String> headers, boolean isGzipReturn, Object... objects) {
                if(mListenter != null)
                    mListenter.onResult(false);
            }

            @Override
            public void callBackFailed(String tag, Exception e, Map<String, String> headers, boolean isGzipReturn, Object... objects) {
                if(mListenter != null)
                    mListenter.onResult(false);
            }
        },userId,jsonObject.toString());
    }

    protected void  sendChannelMessage(NetDateCallBack netDateCallBack,String toGroupId,String content){
        // Group messages always go out with type MsgType.SAY, and the result is delivered to the
        // caller's callback.
        RequestMethod.getInstance().sendGroupMsg(netDateCallBack,toGroupId,content,MsgType.SAY);
    }

    /**
     * Receives the outcome of a sendSignleMessage call as one success flag.
     */
    public interface OnSendMessageResultListenter{
        void onResult(boolean isSuccess);
    }
}

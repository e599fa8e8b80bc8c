// Stand-in for Agora RTC's RtcEngine (the served 3.4.0 lacks the RTMP calls and its native engine
// cannot load on the JVM): it keeps the channel state and answers the calls so the code runs, but
// sends and receives no media. Join/leave events go to the handler on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
	public static final int ERR_INVALID_ARGUMENT = -2;
	public static final int ERR_JOIN_CHANNEL_REJECTED = -17;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final IRtcEngineEventHandler handler;
	private String channel;
	private long joinedAt;

	private RtcEngine(IRtcEngineEventHandler handler) {
		this.handler = handler;
	}

	public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
		return new RtcEngine(handler);
	}

	public static SurfaceView CreateRendererView(Context context) {
		return new SurfaceView(context);
	}

	public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
		return 0;
	}

	public int setupLocalVideo(VideoCanvas canvas) {
		return 0;
	}

	public int setupRemoteVideo(VideoCanvas canvas) {
		return 0;
	}

	public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
		return 0;
	}

	public int setClientRole(int role) {
		return role == Constants.CLIENT_ROLE_BROADCASTER || role == Constants.CLIENT_ROLE_AUDIENCE ? 0 : ERR_INVALID_ARGUMENT;
	}

	public int muteLocalVideoStream(boolean muted) {
		return 0;
	}

	public int switchCamera() {
		return 0;
	}

	/** A uid of 0 lets the engine pick one, as the SDK does. */
	public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
		if (channelName == null || channelName.isEmpty()) {
			return ERR_INVALID_ARGUMENT;
		}
		if (channel != null) {
			return ERR_JOIN_CHANNEL_REJECTED;
		}
		channel = channelName;
		joinedAt = SystemClock.elapsedRealtime();
		final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
		main.post(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
		return 0;
	}

	public int leaveChannel() {
		if (channel == null) {
			return 0;
		}
		final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
		stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
		channel = null;
		main.post(() -> handler.onLeaveChannel(stats));
		return 0;
	}

	public int startRtmpStreamWithTranscoding(String url, LiveTranscoding transcoding) {
		return 0;
	}

	public int updateRtmpTranscoding(LiveTranscoding transcoding) {
		return 0;
	}

	public int stopRtmpStream(String url) {
		return 0;
	}
}

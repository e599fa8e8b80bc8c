// Stand-in for Agora RTC's IRtcEngineEventHandler: the engine's callbacks (the ones the app's
// EventHandler relays) and the statistics types they carry.
package io.agora.rtc;

/**
 * The stats classes keep at most one field each; the SDK's versions carry many more, and its
 * handler has more callbacks.
 */
public abstract class IRtcEngineEventHandler {
	public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
	}

	public void onLeaveChannel(RtcStats stats) {
	}

	public void onUserJoined(int uid, int elapsed) {
	}

	public void onUserOffline(int uid, int reason) {
	}

	public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
	}

	public void onConnectionStateChanged(int state, int reason) {
	}

	public void onLocalVideoStateChanged(int localVideoState, int error) {
	}

	public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
	}

	public void onLastmileQuality(int quality) {
	}

	public void onLastmileProbeResult(LastmileProbeResult result) {
	}

	public void onRtcStats(RtcStats stats) {
	}

	public void onLocalVideoStats(LocalVideoStats stats) {
	}

	public void onRemoteVideoStats(RemoteVideoStats stats) {
	}

	public void onRemoteAudioStats(RemoteAudioStats stats) {
	}

	public static class RtcStats {
		public int totalDuration;
	}

	public static class LocalVideoStats {
		public int encodedFrameCount;
	}

	public static class RemoteVideoStats {
	}

	public static class RemoteAudioStats {
	}

	public static class LastmileProbeResult {
	}
}

package com.dallano.findyou.agora.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Listener for RTC engine events; the statistics parameters are the engine's own
 * IRtcEngineEventHandler types, passed through unchanged.
 */
public interface EventHandler {


    /**
     * Reports the statistics of the current call.
     *
     * @param stats The statistics of the call.
     */
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    /**
     * Receives the result of a last-mile network probe.
     */
    void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result);

    /**
     * Receives the last-mile network quality as the engine's integer quality code.
     */
    void onLastmileQuality(int quality);


    /**
     * Reports the statistics of the local video stream.
     *
     * @param localVideoStats Reports the statistics of the uplink video stream
     * sent by the local host.
     */
    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats localVideoStats);

    /**
     * Receives per-user network quality as separate upload (tx) and download (rx) quality codes.
     */
    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /**
     * Reports the statistics of the audio stream from a remote user/host.
     *
     * @param stats Statistics of the received remote audio streams.
     */
    void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

    /**
     * Occurs when a remote user/host joins the channel.
     *
     * @param uid     ID of the user or host who joins the channel.
     * @param elapsed Time delay (ms) from the local user calling `joinChannel` to this callback.
     */
    void onUserJoined(int uid, int elapsed);

    /**
     * Reports the statistics of the video stream from a remote user/host.
     *
     * @param stats Statistics of the video streams from remote users/hosts.
     */
    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    /**
     * Occurs when a user/host leaves the channel or goes offline.
     *
     * @param uid    ID of the user or host who leaves the channel or goes offline.
     * @param reason Reason why the user or host went offline.
     */
    void onUserOffline(int uid, int reason);

    /**
     * Occurs when the local user leaves a channel.
     *
     * @param stats Statistics of the call.
     */
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    /**
     * Occurs when the local video stream state changes.
     *
     * @param localVideoState The state type: LOCAL_VIDEO_STREAM_STATE.
     * @param error           Reason for the error: LOCAL_VIDEO_STREAM_ERROR.
     */
    void onLocalVideoStateChanged(int localVideoState, int error);


    /**
     * Receives the connection state and the reason for the change as integer codes from the
     * engine.
     */
    void onConnectionStateChanged(int state, int reason);

    /**
     * Called once the local user is in the channel, with the channel name, the local uid and the
     * elapsed time.
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    /**
     * Occurs when the first remote video frame is decoded.
     *
     * @param uid     User ID of the remote user sending the video stream.
     * @param width   Width (px) of the video stream.
     * @param height  Height (px) of the video stream.
     * @param elapsed Time elapsed (ms) from the local user calling the joinChannel method until this callback.
     */
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);
}

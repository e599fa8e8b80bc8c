package com.dallano.findyou.videoplayer.listener;

/**
 * Player events of IjkVideoView; onInfo and onError pass MediaPlayer's what/extra codes.
 */
public interface VideoListener {
	void onVideoStarted();

	void onVideoPaused();

	void onComplete();

	void onPrepared();

	void onError(int what, int extra);

	void onInfo(int what, int extra);

	void onException(Exception e);
}

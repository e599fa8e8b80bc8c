package com.dallano.findyou.videoplayer.listener;

/**
 * Hears every state change of IjkVideoView: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered.
 */
public interface PlayStateListener {
	void setPlayState(int playState);
}

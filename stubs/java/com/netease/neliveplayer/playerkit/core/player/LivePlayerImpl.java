// Stand-in for the NetEase live player (LivePlayerImpl): it has no decoder or renderer and plays nothing,
// but start() reports to the observers, on the main thread, what a player that opened the stream reports
// (preparing, prepared, video decoder open, first video frame, first audio frame), so the app's code that
// follows the picture runs; it plays until pause() or stop().
package com.netease.neliveplayer.playerkit.core.player;

import android.os.Handler;
import android.os.Looper;

import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.MediaInfo;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerImpl {
	/** The decoder mode reported as open. */
	public static final int VIDEO_DECODER_SOFTWARE = 0;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<LivePlayerObserver> observers = new ArrayList<>();
	private boolean playing;

	public LivePlayerImpl(String url, VideoOptions options) {
	}

	public void registerPlayerObserver(LivePlayerObserver observer, boolean register) {
		if (register) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		} else {
			observers.remove(observer);
		}
	}

	/** No picture is ever drawn, so the view is not used. */
	public void setupRenderView(AdvanceTextureView view, VideoScaleMode mode) {
	}

	/** No sound is ever played. */
	public void setMute(boolean mute) {
	}

	public void start() {
		if (playing) {
			return;
		}
		playing = true;
		main.post(() -> {
			for (LivePlayerObserver observer : new ArrayList<>(observers)) {
				observer.onPreparing();
				observer.onPrepared(new MediaInfo());
				observer.onVideoDecoderOpen(VIDEO_DECODER_SOFTWARE);
				observer.onFirstVideoRendered();
				observer.onFirstAudioRendered();
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
		main.removeCallbacksAndMessages(null);
	}
}

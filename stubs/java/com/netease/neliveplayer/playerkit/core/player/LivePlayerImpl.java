// Stand-in for the NetEase live player (LivePlayerImpl): it has no decoder or renderer, so start()
// reports preparing and then an error to the observers on the main thread, as the SDK does for a
// stream it cannot open; the app's error handling then runs.
package com.netease.neliveplayer.playerkit.core.player;

import android.os.Handler;
import android.os.Looper;

import com.netease.neliveplayer.playerkit.sdk.LivePlayerObserver;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoScaleMode;
import com.netease.neliveplayer.playerkit.sdk.view.AdvanceTextureView;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerImpl {
	/** The player's error code for a stream it could not open. */
	public static final int ERROR_OPEN_STREAM = -10001;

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
			}
			playing = false;
			for (LivePlayerObserver observer : new ArrayList<>(observers)) {
				observer.onError(ERROR_OPEN_STREAM, 0);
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

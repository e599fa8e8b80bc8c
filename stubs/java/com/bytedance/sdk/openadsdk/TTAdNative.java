// Stand-in for the Pangle (CSJ) TTAdNative: each load reports "no ad" through the error callback
// on the main thread, as the SDK does when no ad fills the slot, so the app's fallbacks run.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
	public static final int NO_AD = 20001;

	private final Handler main = new Handler(Looper.getMainLooper());

	private static String noAd(AdSlot slot) {
		return "no ad for code id " + slot.getCodeId();
	}

	public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
		main.post(() -> listener.onError(NO_AD, noAd(slot)));
	}

	public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
		main.post(() -> listener.onError(NO_AD, noAd(slot)));
	}

	public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
		main.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(slot))));
	}

	public interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	public interface FullScreenVideoAdListener {
		void onError(int code, String message);

		void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

		void onFullScreenVideoCached();

		void onFullScreenVideoCached(TTFullScreenVideoAd ad);
	}

	public interface CSJSplashAdListener {
		void onSplashLoadSuccess(CSJSplashAd ad);

		void onSplashLoadFail(CSJAdError error);

		void onSplashRenderSuccess(CSJSplashAd ad);

		void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
	}
}

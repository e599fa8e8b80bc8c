// Stand-in for the Pangle (CSJ) CSJSplashAd interface (never produced: loads find no ad).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface CSJSplashAd {
	View getSplashView();

	void setSplashAdListener(SplashAdListener listener);

	interface SplashAdListener {
		void onSplashAdShow(CSJSplashAd ad);

		void onSplashAdClick(CSJSplashAd ad);

		void onSplashAdClose(CSJSplashAd ad, int closeType);
	}
}

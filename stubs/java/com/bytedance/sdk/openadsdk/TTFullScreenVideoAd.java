// Stand-in for the Pangle (CSJ) TTFullScreenVideoAd interface (never produced: loads find no ad).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
	void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

	void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName);

	interface FullScreenVideoAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onSkippedVideo();
	}
}

// Stand-in for the Tencent GDT ad SDK's RewardVideoAD: there is never a video to show, so showAD
// reports "no ad" through onError on the main thread.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
	private final String posId;
	private final RewardVideoADListener listener;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void showAD() {
		new Handler(Looper.getMainLooper()).post(
				() -> listener.onError(new AdError(AdError.NO_AD, "no ad for position " + posId)));
	}
}

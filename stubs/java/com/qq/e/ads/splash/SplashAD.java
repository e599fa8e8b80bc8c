// Stand-in for the Tencent GDT ad SDK's SplashAD: the fetch reports "no ad" on the main thread,
// so the app's fallback runs.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final String posId;
	private final SplashADListener listener;

	public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
		this.posId = posId;
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		new Handler(Looper.getMainLooper()).post(
				() -> listener.onNoAD(new AdError(AdError.NO_AD, "no ad for position " + posId)));
	}
}

// Stand-in for the Pangle (CSJ) ad SDK entry point: every ad load reports "no ad".
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
	private static final TTAdManager MANAGER = new TTAdManager();

	private TTAdSdk() {
	}

	/** Nothing to set up: the stand-in serves no ads. */
	public static void init(android.content.Context context, TTAdConfig config) {
	}

	public static TTAdManager getAdManager() {
		return MANAGER;
	}
}

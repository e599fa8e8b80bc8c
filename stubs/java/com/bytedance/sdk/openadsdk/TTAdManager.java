// Stand-in for the Pangle (CSJ) TTAdManager: hands out TTAdNative loaders that find no ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
	public TTAdNative createAdNative(Context context) {
		return new TTAdNative();
	}
}

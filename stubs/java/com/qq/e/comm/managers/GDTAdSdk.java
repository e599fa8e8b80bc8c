// Stand-in for the Tencent GDT ad SDK's entry point: nothing to set up, its loads report "no ad".
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
	private GDTAdSdk() {
	}

	public static void init(Context context, String appId) {
	}
}

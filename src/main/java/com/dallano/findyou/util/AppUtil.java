/*
 * Static pass-throughs to the system clock and to ConnectivityUtil's network check and 500 ms
 * click debounce.
 */
package com.dallano.findyou.util;

import android.content.Context;

public class AppUtil {

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static boolean isNetworkAvailable(Context context) {
		return ConnectivityUtil.isNetworkAvailable(context);
	}

	public static boolean isFastClick() {
		return ConnectivityUtil.isFastClick();
	}
}

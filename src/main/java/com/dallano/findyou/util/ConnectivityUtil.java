package com.dallano.findyou.util;

import android.content.Context;

import com.dallano.chatservice.utils.Net;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.Utils;

/**
 * Network state and click debouncing for the verification and picture pages.
 */
public class ConnectivityUtil {
	private static long lastClick;
	private static long lastDoubleClick;

	public static boolean isNetworkAvailable(Context context) {
		return Net.isNetworkAvailable(context);
	}

	public static boolean isAvailable() {
		return Net.isNetworkAvailable(MyApplication.getApplication());
	}

	/**
	 * True for a click within 500 ms of the previous one.
	 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClick < 500;
		lastClick = now;
		return fast;
	}

	/**
	 * True for a click within 1000 ms of the previous one.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastDoubleClick < 1000;
		lastDoubleClick = now;
		return fast;
	}

	public static int getStatusBarHeight(Context context) {
		return Utils.getStatusBarHeight(context);
	}
}

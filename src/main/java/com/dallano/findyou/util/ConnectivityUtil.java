package com.dallano.findyou.util;

import android.content.Context;

import com.dallano.chatservice.utils.Net;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.Utils;

/**
 * Network state and click debouncing for the verification and picture pages.
 */
public class ConnectivityUtil {

	public static boolean isNetworkAvailable(Context context) {
		return Net.isNetworkAvailable(context);
	}

	public static boolean isAvailable() {
		return Net.isNetworkAvailable(MyApplication.getApplication());
	}

	/** True for a click within 500 ms of the previous one. */
	public static boolean isFastClick() {
		return Utils.isFastDoubleClick();
	}

	/** True for a click within 1000 ms of the previous one. */
	public static boolean isFastDoubleClick() {
		return Utils.isFastDoubleClickTwo();
	}

	public static int getStatusBarHeight(Context context) {
		return Utils.getStatusBarHeight(context);
	}
}

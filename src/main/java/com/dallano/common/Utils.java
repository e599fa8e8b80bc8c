package com.dallano.common;

import android.os.Handler;
import android.os.Looper;

public class Utils {
	private static Handler handler;

	/**
	 * One handler on the main looper, for posting work to the UI thread.
	 */
	public static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}

package com.dallano.findyou.log;

import com.dallano.common.MyLog;

/**
 * Log calls of the verification and picture pages; they go to MyLog (and so follow its level).
 */
public class AppLog {

	public static void log(String tag, String msg) {
		MyLog.d(tag, msg);
	}

	public static void d(String tag, String msg) {
		MyLog.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		MyLog.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		MyLog.i(tag, msg);
	}
}

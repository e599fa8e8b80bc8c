/*
 * Two static checks on the app's state, made through system services: whether a connected network
 * is active, and whether this app's process has left the foreground.
 */
package com.dallano.chatservice.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class Net {

	/**
	 * True when an active network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, no network is reported.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when the app's process is not in the foreground (no visible activity of ours on top).
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager manager = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// The result is false (not in background) when the list is missing, and also when no
		// process has the package's name.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (packageName.equals(process.processName)) {
				// Only the process named like the package counts. Any importance other than
				// foreground, visible included, counts as background.
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}

// Replacement for the app's build of SwipeBackHelper (jude): keeps whether swipe-back is enabled
// per activity; the swipe gesture itself is not drawn.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public final class SwipeBackHelper {
	private static final Map<Activity, Boolean> ENABLED = new WeakHashMap<>();

	private SwipeBackHelper() {
	}

	public static synchronized void setConfigControl(Activity activity, boolean enable) {
		ENABLED.put(activity, enable);
	}

	public static synchronized boolean isEnabled(Activity activity) {
		Boolean enabled = ENABLED.get(activity);
		return enabled == null || enabled;
	}

	public static synchronized void onDestroyAll() {
		ENABLED.clear();
	}
}

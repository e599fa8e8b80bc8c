// Replacement for SwipeBackHelper's obfuscated class "e" that the app calls: a(activity, enable)
// is SwipeBackHelper.setConfigControl.
package com.jude.swipbackhelper;

import android.app.Activity;

public final class e {
	private e() {
	}

	public static void a(Activity activity, boolean enable) {
		SwipeBackHelper.setConfigControl(activity, enable);
	}
}

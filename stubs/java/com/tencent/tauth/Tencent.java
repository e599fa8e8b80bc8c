// Stand-in for the QQ open SDK's Tencent (QQ share / sign-in): there is no QQ client here, so every
// request reports onCancel on the main thread, as when the user backs out of QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		MAIN.post(listener::onCancel);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		MAIN.post(listener::onCancel);
	}

	/** Returns whether a listener took the result (it is told the request was cancelled). */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (listener == null) {
			return false;
		}
		MAIN.post(listener::onCancel);
		return true;
	}
}

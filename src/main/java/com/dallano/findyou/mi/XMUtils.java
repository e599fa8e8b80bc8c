package com.dallano.findyou.mi;

import android.content.Context;
import android.text.TextUtils;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push: the logged-in uid is the push account, so pushes reach the user on this device.
 */
public class XMUtils {

	public static void setUserAccount(Context context) {
		String uid = User.getInstance().getUid();
		if (!TextUtils.isEmpty(uid)) {
			MiPushClient.setUserAccount(context, uid, null);
		}
	}

	public static void unsetUserAccount(Context context) {
		String uid = User.getInstance().getUid();
		if (!TextUtils.isEmpty(uid)) {
			MiPushClient.unsetUserAccount(context, uid, null);
		}
	}

	public static void clearNotification() {
		MiPushClient.clearNotification(MyApplication.getApplication());
	}
}

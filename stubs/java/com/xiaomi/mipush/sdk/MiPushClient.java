// Stand-in for the Xiaomi push SDK's MiPushClient (no Xiaomi push service here): it keeps the account
// the app binds to push, and clears the notifications the app shows.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {

	private static String userAccount;

	public static void setUserAccount(Context context, String userAccount, String category) {
		MiPushClient.userAccount = userAccount;
	}

	public static void unsetUserAccount(Context context, String userAccount, String category) {
		if (userAccount != null && userAccount.equals(MiPushClient.userAccount)) {
			MiPushClient.userAccount = null;
		}
	}

	public static void clearNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}

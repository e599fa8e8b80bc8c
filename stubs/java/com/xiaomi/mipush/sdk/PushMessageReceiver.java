// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a broadcast carrying a MiPushMessage or
// MiPushCommandMessage under "key_message" is handed to the matching callback (no push service
// runs here, so only tests send one).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String KEY_MESSAGE = "key_message";

	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable message = intent.getSerializableExtra(KEY_MESSAGE);
		if (message instanceof MiPushMessage) {
			onReceivePassThroughMessage(context, (MiPushMessage) message);
		} else if (message instanceof MiPushCommandMessage) {
			onCommandResult(context, (MiPushCommandMessage) message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}

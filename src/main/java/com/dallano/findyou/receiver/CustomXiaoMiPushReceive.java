/*
 * Receives MiPush SDK callbacks: each override first passes the message to the PushMessageReceiver
 * base implementation and then writes a debug line under the xiangxiang tag through AppLog. The
 * four message callbacks append the message content to the callback name, while the command and
 * register results log only the callback name.
 */
package com.dallano.findyou.receiver;

import android.content.Context;

import com.dallano.findyou.log.AppLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 小米推送自定义接收
 */
public class CustomXiaoMiPushReceive extends PushMessageReceiver {

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		super.onCommandResult(context, message);
		AppLog.d("xiangxiang", "onCommandResult");
	}

	
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		super.onNotificationMessageArrived(context, message);
		// The content is appended with no separator, so it directly follows the callback name in
		// the log.
		AppLog.d("xiangxiang", "onNotificationMessageArrived" + message.getContent());
	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		super.onNotificationMessageClicked(context, message);
		AppLog.d("xiangxiang", "onNotificationMessageClicked" + message.getContent());
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		super.onReceiveMessage(context, message);
		AppLog.d("xiangxiang", "onReceiveMessage" + message.getContent());
	}

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		super.onReceivePassThroughMessage(context, message);
		AppLog.d("xiangxiang", "onReceivePassThroughMessage" + message.getContent());
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		super.onReceiveRegisterResult(context, message);
		AppLog.d("xiangxiang", "onReceiveRegisterResult");
	}

}

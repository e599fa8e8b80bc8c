/*
 * Logs screen-state broadcasts: every action is logged, and screen-on, screen-off and user-present
 * each add a second log line naming the event.
 */
package com.dallano.findyou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallano.common.MyLog;

public class ScreenBroadcastReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
        // A null intent throws at getAction(); this catch absorbs it and any other failure, so
        // onReceive never throws.
        try {
            String action = intent.getAction();
            MyLog.d("xiangxiang", "ScreenBroadcastReceiver action = " + action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                MyLog.d("xiangxiang", "Intent.ACTION_SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                MyLog.d("xiangxiang", "Intent.ACTION_SCREEN_OFF");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                MyLog.d("xiangxiang", "Intent.ACTION_USER_PRESENT");

            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            } else if (android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED
                    .equals(action)) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}


}

/*
 * Receives the alarm broadcasts scheduled by WzznPush.alarmTimer, restarts the push service and
 * schedules the next alarm, which keeps the 20-second check loop going. A Check_Action broadcast
 * also stamps workTimeEnd for alarmTimer's stall check.
 */
package com.dallano.chatservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class HeartBeatReceiver extends BroadcastReceiver {
    public static final String Check_ACTION = "Check_Action";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                Log.d(WzznPush.TAG, "HeartBeatReceiver action = " + intent.getAction());
                String action = intent.getAction();
                //如果是检查动作
                if (Check_ACTION.equals(action)) {
                    WzznPush.workTimeEnd = System.currentTimeMillis();
                }
                WzznPush.startService(context, action);

                WzznPush.alarmTimer(context, action);
            } else {
                // With no intent the service is started, but no new alarm is scheduled here.
                Log.d(WzznPush.TAG, "HeartBeatReceiver intent==null");
                //意图为空的情况下
                WzznPush.startService(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

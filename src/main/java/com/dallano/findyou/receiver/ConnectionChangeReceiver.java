/*
 * Reacts to connectivity-change broadcasts: when an active network is available,
 * connectionChange() runs a fixed sequence of app-wide refreshes. It calls checkAVLoginStatus()
 * when auto-login and the pushTemp preference are both on. It resumes an update download that has
 * progress, and asks the current activity to check location unless it is a special page. Finally
 * it notifies MainActivity.
 */
package com.dallano.findyou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.UpdateManager;
import com.dallano.findyou.ui.MainActivity;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // 获得网络连接服务
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager
                        .getActiveNetworkInfo();
                // No active network means the device is offline, so nothing is refreshed.
                if (activeNetInfo == null) {
                    return;
                }
                else {
                    try {
                        MyLog.d("xiangxiang", "ConnectionChangeReceiver isAvailable = " + activeNetInfo.isAvailable());
                        MyLog.d("xiangxiang", "接收手机网络变化的事件 activeNetInfo.isAvailable() = " + activeNetInfo.isAvailable());
                        if ( activeNetInfo.isAvailable()) {
                             connectionChange(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static so it can be called outside a broadcast; all steps run on the caller's thread.
     */
    public static void connectionChange(Context mContext) {

        // Defaults to true when the preference was never stored.
        boolean pushTemp = PreferencesUtils.getValueByKey(mContext, "pushTemp", true);
        if(User.getInstance().getAutologin() && pushTemp){

            MyLog.d("xiangxiang", "网络变化,检测云信登录状态");
            MyApplication.getMyApplication().checkAVLoginStatus();

        }


        MyLog.d("xiangxiang", "网络变化 updateManager = " + UpdateManager.updateManager);
        if( UpdateManager.updateManager != null) {
            MyLog.d("xiangxiang", " downloadProcess = " + UpdateManager.updateManager.downloadProcess);
        }
        // Only an existing UpdateManager with a nonzero downloadProcess triggers downLoadFile(); a
        // null manager skips this step.
        if (UpdateManager.updateManager != null && UpdateManager.updateManager.downloadProcess != 0) {

            UpdateManager.getInstance().downLoadFile();
        }

        // Assumes a current activity exists. A null here throws, which skips the remaining steps;
        // when called from onReceive, the exception is caught and printed.
        BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
        if(!baseActivity.isSpecialPage(baseActivity)){
            baseActivity.checkLocationUpdate();
        }

        MainActivity.NetworkUpdate();

    }
}

/*
 * Holds a static toBackground marker set by a broadcast, and a throttle that reports whether
 * enough time has passed since the last recorded location update.
 */
package com.dallano.findyou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.Utils;

public class ToBackgroundReceive  extends BroadcastReceiver {

    public static int toBackground;
    public static final String LOCATIONSUCCESSTIME = "locationsuccesstime";

    @Override
    public void onReceive(Context context, Intent intent) {

        MyLog.d("xiangxiang", "---ToBackgroundReceive---");
        toBackground = 3;
        MyApplication.getMyApplication().getBaseActivity();

    }

    /**
     * 判断距离上一次更新地址是否已间隔足够时间（locationtimes 秒）
     * 间隔够了返回true，否则返回false
     * */
    public static final boolean getLocaladdressUpdateTimeDiff(Context applicationContext) {
        if(!Utils.isNetworkAvailable(MyApplication.getApplication().getApplicationContext())){
            //没网返回false
            return false;
        }


        // With no stored time this reads 0, so the first check made with a network returns true.
        long lastlocationTime = PreferencesUtils.getValueByKey(applicationContext.getApplicationContext(), LOCATIONSUCCESSTIME, 0L);
        long nowTime = Utils.getCurrentDatemills();
        // Interval in seconds, 270 unless overridden; it is multiplied by 1000 to compare with the
        // millisecond times.
        long locationtimes = PreferencesUtils.getValueByKey(applicationContext.getApplicationContext(), "locationtimes", 270L);

        // Math.abs also accepts a clock set backwards. Example: last 1,000,000 and now 1,300,000
        // differ by 300,000, which is more than 270,000, so this returns true and stores now as
        // the new last time, making calls within the next 270 s return false.
        if(Math.abs(nowTime - lastlocationTime) > locationtimes * 1000L){
            PreferencesUtils.addConfigInfo(applicationContext.getApplicationContext(), LOCATIONSUCCESSTIME, Utils.getCurrentDatemills());
            return true;
        }

        return false;
    }

}

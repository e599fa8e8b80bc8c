/*
 * Relays reward-video ad events to SignInActivity. A load sets its onADLoad flag, a cached video
 * is shown at once through the activity's rewardVideoAD, and a reward sets onVideoComplete. The
 * wrapped ADLoadInterface resumes the sign-in or cash-out action when the ad closes with the
 * reward flag set, or when the video completes while the top activity is not a BaseActivity, which
 * is then finished. Errors only log and show a toast.
 */
package com.dallano.findyou.ui.wallet;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.dallano.common.MyLog;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;

import java.util.Map;

class SignInRewardVideoListener implements RewardVideoADListener {
    private final SignInActivity signInActivity;
    private final SignInActivity.ADLoadInterface adLoadInterface;

    SignInRewardVideoListener(SignInActivity signInActivity, SignInActivity.ADLoadInterface adLoadInterface) {
        this.signInActivity = signInActivity;
        this.adLoadInterface = adLoadInterface;
    }

    @Override
    public void onADLoad() {
        MyLog.d("onADLoad");
        signInActivity.onADLoad=true;
    }

    @Override
    public void onVideoCached() {
        signInActivity.rewardVideoAD.showAD();
    }

    @Override
    public void onADShow() {
        MyLog.d("onADShow");
    }

    @Override
    public void onADExpose() {
        MyLog.d("onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> rewardInfo){
        signInActivity.onVideoComplete=true;
    };

    @Override
    public void onADClick() {
        MyLog.d("onADClick");
    }

    @Override
    public void onVideoComplete() {
        MyLog.d("onVideoComplete");
        // Resets the reward flag, so onADClose runs the callback only if onReward fires again
        // after this point.
        signInActivity.onVideoComplete=false;
        Activity activity=MyApplication.getMyApplication().mTopActivity;
        if(activity!=null&&!(activity instanceof BaseActivity)){
            activity.finish();
            adLoadInterface.onLoadFinish();
        }
    }

    @Override
    public void onADClose() {
        MyLog.d("onADClose");
        if(signInActivity.onVideoComplete){
            adLoadInterface.onLoadFinish();
        }
    }

    @Override
    public void onError(AdError adError) {
        MyLog.d("onError:"+adError.getErrorMsg());
        signInActivity.showToast("广告加载失败，请稍后重试！");
    }


    }

/*
 * Shows a full-screen video ad behind a small waiting popup and calls a LoadTTSuccessListener when
 * the flow ends. showVideo shows the popup, arms a 3-second timeOut and requests the ad; the load
 * callbacks hand the ad to showAd, which shows it at most once per showVideo. The timeOut runnable
 * is the shared exit: the timer, a load error, a null ad, the ad closing and the popup's close
 * button all run it. It dismisses and nulls the popup and notifies the listener. The single
 * instance keeps the popup, listener and adShown flag between calls, and clear drops them.
 */
package com.dallano.findyou.control;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.Utils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

/*穿山甲视频广告*/
public class TTManager {

    private static final String TAG = "TTManager";
    /**
     * Created lazily by getInstance on first use and kept from then on.
     */
    public static TTManager instance;
    LoadTTSuccessListener mListener;
    public void setListener(LoadTTSuccessListener mListener){
        this.mListener = mListener;
    }
    /**
     * 供外部调用
     */
    public interface LoadTTSuccessListener{
        void onSuccess();
    }

    private TTManager(){

    }

    public static TTManager getInstance( ){

        if(instance == null){
            instance = new TTManager();
        }
        return  instance;
    }

    TTAdNative mTTAdNative;
    /**
     * Reset in showVideo and set in showAd, so the load and cache callbacks together show the ad
     * only once.
     */
    boolean adShown;
    PopupWindow popupWindow;/*弹窗*/
    ProgressBar PbBlack;
    TextView popupText;
    View ivClose;

    /**
     * 在展示界面需要处理
     *1.获取TTAdNative对象
     * 2.设置广告参数
     * 3.加载广告，并实现广告监听器，完成自己的业务代码
     * 4.展示广告，只有在接收到广告的回调时才可以调用展示
     * @param activity
     * @param listener 广告关闭、加载失败或超时后回调
     */
    public void showVideo(BaseActivity activity, LoadTTSuccessListener listener){
        // The listener is replaced before the showing check below, so a request that is already
        // running will notify this new listener.
        mListener = listener;
        // When "isshowads" is stored as 0 or was never stored, no ad or popup is shown and the
        // listener is called at once.
        if( PreferencesUtils.getValueByKey(activity, "isshowads", 0)==0){
            if(mListener != null){
                mListener.onSuccess();
            }
            return;
        }
        if(popupWindow!=null&&popupWindow.isShowing()){
            return;
        }

        showPopupWindow(activity);
        adShown = false;

        Utils.getHandler().removeCallbacks(timeOut);
        // If no ad has started within 3000 ms, the popup closes and the listener is called;
        // onAdShow cancels this.
        Utils.getHandler().postDelayed(timeOut,3000);


        //step2:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The accepted size is in dp, converted from pixels: the full screen width and the screen
        // height minus the splash_icon_app dimension.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("952501058")
                //模板广告期望的大小,单位dp
                .setExpressViewAcceptedSize(DisplayUtil.px2dip(activity,point.x ), DisplayUtil.px2dip(activity,( point.y -(int)activity.getResources().getDimension(R.dimen.splash_icon_app))))
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //step4:请求全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError code:" + code+" message:"+message);
                Utils.getHandler().removeCallbacks(timeOut);
                // A load error ends the flow at once instead of waiting for the timer.
                Utils.getHandler().post(timeOut);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                MyLog.d(TAG,"onFullScreenVideoAdLoad ："+ttFullScreenVideoAd);

                // Both this callback and the cached one below can arrive; the adShown check in
                // showAd makes the second one do nothing.
                showAd(activity, mListener, ttFullScreenVideoAd);

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                MyLog.d(TAG,"onFullScreenVideoCached ："+ttFullScreenVideoAd);

                showAd(activity, mListener, ttFullScreenVideoAd);
            }
        });
    }


    private void showAd(BaseActivity activity, LoadTTSuccessListener listener, TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null popupWindow means timeOut has already run, so an ad that arrives late is dropped
        // rather than shown after the listener was notified.
        if (popupWindow == null || adShown) {
            return;
        }
        if (ttFullScreenVideoAd != null) {
            adShown = true;
            //展示广告，并传入广告展示的场景
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    MyLog.d(TAG,"onAdShow");
                    // Once the ad is visible the timer is cancelled; the popup stays until
                    // onAdClose runs timeOut.
                    Utils.getHandler().removeCallbacks(timeOut);
                }

                @Override
                public void onAdVideoBarClick() {
                    MyLog.d(TAG,"onAdVideoBarClick");

                }

                @Override
                public void onAdClose() {
                    Log.d(TAG,"onAdClose");
                    Utils.getHandler().removeCallbacks(timeOut);
                    Utils.getHandler().post(timeOut);
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG,"onVideoComplete");

                }

                @Override
                public void onSkippedVideo() {
                    Log.d(TAG,"onSkippedVideo");

                }
            });
            ttFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
        }else{
            Utils.getHandler().removeCallbacks(timeOut);
            Utils.getHandler().post(timeOut);
        }
    }

    /**
     * Dismisses and forgets the popup so the next showPopupWindow builds a new one, then notifies
     * the current listener if there is one.
     */
    Runnable timeOut = new Runnable(){
        @Override
        public void run() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            if(mListener != null){
                mListener.onSuccess();
            }
        }
    };

    /**
     * The screen size is read from the application when the instance is created; showVideo uses it
     * for the ad slot size.
     */
    Point point = DisplayUtil.getScreenMetrics(MyApplication.getApplication());
    View toastView = null;
    public void showPopupWindow(BaseActivity activity) {
        if(popupWindow == null){
            // Screens wider than 720 pixels get the normal layout, and all others get the small
            // one.
            if(DisplayUtil.getScreenMetrics(activity).x>720){
                toastView = LayoutInflater.from(activity).inflate( R.layout.toast_layout, null);
            }else{
                toastView = LayoutInflater.from(activity).inflate( R.layout.toast_layout_small, null);
            }
            popupText = (TextView) (toastView.findViewById(R.id.text));
            PbBlack = (ProgressBar) (toastView.findViewById(R.id.progress_black));
            ivClose = toastView.findViewById(R.id.iv_close);
            popupWindow = new PopupWindow(toastView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
            // 设置popWindow的显示和消失动画
            popupWindow.setAnimationStyle(R.style.popupother_animation);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Tapping close cancels the pending timer and runs timeOut at once on the calling
            // thread.
            ivClose.setOnClickListener(view -> {
                Utils.getHandler().removeCallbacks(timeOut);
                timeOut.run();
            });
        }
        // Text, progress bar and close button are reset on every show, because a popup that was
        // not set to null is reused.
        popupText.setText("请稍候...");
        PbBlack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Does not cancel a pending timeOut; if it fires later, it finds the popup and listener null
     * and only sets the popup to null again.
     */
    public void clear(){
        try{
            mTTAdNative = null;
            mListener = null;
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            popupWindow = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

/*
 * Carries one feed entry's ad data: a boolean isMyAds plus an AdSelfBean and a TTFeedAd, each set
 * independently with no check on which are present.
 */
package com.dallano.findyou.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;

public class AdsBean implements Serializable {
    /**
     * Package-private, so same-package classes can read it without the getter.
     */
    boolean isMyAds;
    AdSelfBean adSelfBean;
    TTFeedAd ttFeedAd;
    NativeUnifiedADData nativeUnifiedADData;
    NativeExpressADView nativeExpressADView;

    public boolean isMyAds() {
        return isMyAds;
    }

    public void setMyAds(boolean myAds) {
        isMyAds = myAds;
    }

    public AdSelfBean getAdSelfBean() {
        return adSelfBean;
    }

    public void setAdSelfBean(AdSelfBean adSelfBean) {
        this.adSelfBean = adSelfBean;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    public void setNativeExpressADView(NativeExpressADView nativeExpressADView) {
        this.nativeExpressADView = nativeExpressADView;
    }
}

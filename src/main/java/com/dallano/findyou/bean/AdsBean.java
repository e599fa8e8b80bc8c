/*
 * Carries one feed entry's ad data: a boolean isMyAds plus an AdSelfBean and a TTFeedAd, each set
 * independently with no check on which are present.
 */
package com.dallano.findyou.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.io.Serializable;

public class AdsBean implements Serializable {
    /**
     * Package-private, so same-package classes can read it without the getter.
     */
    boolean isMyAds;
    AdSelfBean adSelfBean;
    TTFeedAd ttFeedAd;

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
}

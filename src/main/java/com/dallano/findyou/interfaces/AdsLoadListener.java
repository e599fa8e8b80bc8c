/*
 * Callback interface declaring two no-argument notifications, onLoad and onError.
 */
package com.dallano.findyou.interfaces;

public interface AdsLoadListener {
    void onLoad();

    void onError();
}

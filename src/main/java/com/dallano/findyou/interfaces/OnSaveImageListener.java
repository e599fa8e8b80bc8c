package com.dallano.findyou.interfaces;

/**
 * One callback for both outcomes; isSuccess tells them apart.
 */
public interface OnSaveImageListener {
    void onSaveImage(boolean isSuccess);
}

package com.dallano.findyou.interfaces;

/**
 * Same shape as OnCaptureCallback.onCapture, but with no error hook.
 */
public interface OnImageLoadListener {
    public void onCapture(boolean isCapture, String cover);
}

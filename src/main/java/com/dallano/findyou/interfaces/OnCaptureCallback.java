/*
 * Callback pair: onCapture takes a flag and a string, onCaptureError an int.
 */
package com.dallano.findyou.interfaces;

public interface OnCaptureCallback {
    void onCapture(boolean isCapture, String cover);
    void onCaptureError(int what);
}

/*
 * Callback delivering one untyped Object through its onComplete method.
 */
package com.dallano.findyou.interfaces;

public interface OnDataListener {
    void onComplete(Object obj);
}

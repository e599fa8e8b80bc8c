/*
 * Callback with separate single-click and double-click methods, each given a View.
 */
package com.dallano.findyou.interfaces;

import android.view.View;

public interface OnDoubleListener {
    void onSingleClick(View v);

    void onDoubleClick(View v);
}

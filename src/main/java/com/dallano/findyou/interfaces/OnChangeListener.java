/*
 * Callback reporting an int index together with a boolean checked state.
 */
package com.dallano.findyou.interfaces;

public interface OnChangeListener {
    void onChange(int which, boolean isChecked);
}

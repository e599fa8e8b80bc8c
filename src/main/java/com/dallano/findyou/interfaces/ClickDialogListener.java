/*
 * Callback whose onClick receives an int id and a View.
 */
package com.dallano.findyou.interfaces;

import android.view.View;

public interface ClickDialogListener{

    public void onClick(int id, View view);
}

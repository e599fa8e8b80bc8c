/*
 * Callback whose onClick receives an AlertDialog and a String.
 */
package com.dallano.findyou.interfaces;

import android.app.AlertDialog;

public interface ClickJuBaoDialogListener {
    void onClick(AlertDialog dialog, String inputContent);
}

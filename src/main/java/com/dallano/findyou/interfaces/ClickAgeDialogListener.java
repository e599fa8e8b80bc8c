/*
 * Callback receiving an id, an int value and optional extra objects.
 */
package com.dallano.findyou.interfaces;

public interface ClickAgeDialogListener {
    public void setPositiveButton(int id, int value, Object... obj);

}

/*
 * Callback receiving an int id, a String named password and optional objects.
 */
package com.dallano.findyou.interfaces;

public interface ClickRegisterDialogListener {
    public void setPositiveButton(int id, String password, Object... obj);
}

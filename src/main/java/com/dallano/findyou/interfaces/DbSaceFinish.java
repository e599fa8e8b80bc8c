/*
 * Callback interface with one method, finish, taking no arguments.
 */
package com.dallano.findyou.interfaces;

public interface DbSaceFinish {
    public void finish();
}

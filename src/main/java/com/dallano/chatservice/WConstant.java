/*
 * Intent action names, extra keys and the broadcast permission that WzznPush uses when it delivers
 * pushed messages to the app's receiver.
 */
package com.dallano.chatservice;

/**
 * 一些常量
 **/
public class WConstant {

    public static final String ONLINEMESSAGE = "ONLINEMESSAGE_ACTION";
    public static final String OFFLINEMESSAGE = "OFFLINEMESSAGE_ACTION";
    public static final String MESSAGEKEY = "msg_key";
    public static final String RECEIVERPERMISSION = "com.dallano.push_permission";
    public static final String ISBACKGROUND = "isbackground";

}

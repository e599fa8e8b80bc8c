/*
 * Holds the app's custom permission names as string constants in the nested permission class, so
 * other code can refer to each permission by field instead of repeating its full dotted literal.
 */
package com.dallano.findyou;

public final class Manifest
{
    public static final class permission {
        public static final java.lang.String KW_SDK_BROADCAST = "com.dallano.findyou.permission.KW_SDK_BROADCAST";
        
        public static final java.lang.String MIPUSH_RECEIVE = "com.dallano.findyou.permission.MIPUSH_RECEIVE";
        
        public static final java.lang.String RECEIVE_MSG = "com.dallano.findyou.permission.RECEIVE_MSG";
        
        public static final java.lang.String TT_PANGOLIN = "com.dallano.findyou.openadsdk.permission.TT_PANGOLIN";
        
        public static final java.lang.String activity = "com.dallano.findyou.permission.activity";
        
        public static final java.lang.String push_permission = "com.dallano.push_permission";
    }
}

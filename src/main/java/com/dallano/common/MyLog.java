/*
 * Level-gated wrapper around android.util.Log. Each method logs only when its fixed level is below
 * the mutable NUM threshold. The one-argument overloads use the default TAG.
 */
package com.dallano.common;

import android.util.Log;

/**
 * 提供给程序使用的log.
 */
public class MyLog {
    private final static int verboseLevel = 0;
    private final static int debugLevel = 1;
    private final static int infoLevel = 2;
    private final static int warnLevel = 3;
    private final static int errorLevel = 4;

    /**
     * A message is emitted only when its level is strictly less than NUM. At -1 nothing logs, 3
     * enables verbose, debug and info, and 5 enables every level.
     */
    public static int NUM = -1;

    public static final String TAG = "xiangxiang";

    public static void v(String msg) {
        // The same strict comparison gates every method below, each with its own level constant.
        if(verboseLevel<NUM) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(verboseLevel<NUM) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        if(debugLevel<NUM) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if(debugLevel<NUM) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if(infoLevel<NUM) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        if(infoLevel<NUM) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if(warnLevel<NUM) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String tag, String msg) {
        if(warnLevel<NUM) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        if(errorLevel<NUM) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if(errorLevel<NUM) {
            Log.e(tag, msg);
        }
    }
}

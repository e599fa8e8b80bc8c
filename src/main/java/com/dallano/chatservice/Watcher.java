/*
 * Java front for native functions in the chatservice library: createAppMonitor passes a package
 * name to createWatcher and logs the result, and closeAppMonitor calls closeWatcher.
 */
package com.dallano.chatservice;

import android.content.Context;
import android.util.Log;

public class Watcher {
    private Context mContext;

    static {
        try {
            // UnsatisfiedLinkError is an Error, not an Exception, so a missing library is not
            // caught here and class initialization fails.
            System.loadLibrary("chatservice");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String GetJavaString() {
        Log.d("native", "GetJavaString mContext = " + mContext);
        return "2";
    }

    public void createAppMonitor(String packageName) {
        boolean creat = createWatcher(packageName);
        Log.e(WzznPush.TAG, "Monitor created crea = " + creat);
    }

    public void closeAppMonitor() {
        closeWatcher();
    }

    public Watcher(Context context) {
        mContext = context;
    }

    private native boolean createWatcher(String str);

    private native boolean closeWatcher();

    private native boolean connectToMonitor();

    private native int sendMsgToMonitor(String str);

}

/*
 * Toast subclass that shows messages in a custom semi-transparent layout. makeText reuses one
 * shared static toast and text view, updating only the text. destoryToast clears that shared pair
 * so the next call rebuilds it. makeTextGravity and makeTextInDuration build a fresh toast each
 * time, and the latter cancels itself through its handler after 500 ms.
 */
package com.dallano.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MyToast extends Toast {

    /**
     * Shared by all makeText calls and reset only by destoryToast.
     */
    static MyToast mToast = null;
    static TextView tv = null;

    public MyToast(Context context) {
        super(context);
    }

    /**
     * Each instance gets its own handler, bound to the looper of the thread that constructs the
     * toast, so construction needs a looper thread.
     */
    public final MyHandler handler = new MyHandler();

    public static Toast makeText(Context context, int resId) {
        // The int overloads resolve the resource text. Every makeText variant ignores the duration
        // argument and uses LENGTH_SHORT.
        return makeText(context, context.getResources().getText(resId));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId));
    }

    public static Toast makeText(Context context, CharSequence msg, int duration) {
        return makeText(context, msg);
    }

    public static Toast makeText(Context context, CharSequence msg) {
        try {
            // The view is inflated only once, using the application context. If an exception
            // occurs during this setup, tv stays null and the next call rebuilds, but the first
            // call may return null.
            if (mToast == null || tv == null) {
                mToast = new MyToast(context.getApplicationContext());
                LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.mytoast_layout, null);
                LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_message);
                // Alpha 120 out of 255 makes the message background partly transparent.
                ll.getBackground().setAlpha(120);
                tv = (TextView) view.findViewById(R.id.message);

                mToast.setDuration(LENGTH_SHORT);
                mToast.setView(view);
            }
            // Only the text changes; callers must still call show().
            tv.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mToast;
    }

    public static void destoryToast() {
        try {
            if (mToast != null) {
                // Cancelling and nulling both fields forces the next makeText to build a new
                // toast.
                mToast.cancel();
                mToast = null;
            }
            if (tv != null) {
                tv = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Toast makeTextGravity(Context context, CharSequence msg) {
        MyToast toast = new MyToast(context);
        try {
            toast.setDuration(LENGTH_SHORT);
            // Places the toast at the bottom of the screen with a 320-pixel vertical offset.
            toast.setGravity(Gravity.BOTTOM, 0, 320);
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mytoast_layout, null);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_message);
            ll.getBackground().setAlpha(120);
            TextView textView = (TextView) view.findViewById(R.id.message);
            textView.setText(msg);
            toast.setView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    public static Toast makeTextInDuration(Context context, CharSequence msg) {
        MyToast toast = new MyToast(context);
        try {
            toast.setDuration(LENGTH_SHORT);
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mytoast_layout, null);
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_message);
            ll.getBackground().setAlpha(120);
            TextView textView = (TextView) view.findViewById(R.id.message);
            textView.setText(msg);
            toast.setView(view);
            // Cancel the toast after a short delay
            Message m = new Message();
            m.obj = toast;
            // The 500 ms countdown starts here, not at show(), so the toast must be shown right
            // away to be visible at all.
            toast.handler.sendMessageDelayed(m, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toast;
    }

    static class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be the MyToast queued in makeTextInDuration.
            try {
                ((MyToast) msg.obj).cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

package com.dallano.findyou.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dallano.findyou.R;

/**
 * Keeps one static toast, and each factory call replaces it.
 */
public class CustomToast extends Toast {

	/**
	 * Bound to the looper of the thread that first loads this class.
	 */
	private static Handler handler = new Handler();
	private static CustomToast mToast;
	/**
	 * Cancels the current toast when it fires. Each factory call removes any pending run first,
	 * so it only cancels the toast that scheduled it.
	 */
	private static Runnable r = new Runnable() {
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public CustomToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, int msgid) {
		try {
			handler.removeCallbacks(r);
			mToast = new CustomToast(context);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			String str = context.getResources().getString(msgid);
			mToast.setDuration(LENGTH_SHORT);
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(str);
			mToast.setView(view);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return mToast;
	}

	/**
	 * duration is a delay in milliseconds before cancel. The toast still uses LENGTH_SHORT, so
	 * this can only shorten the display.
	 */
	public static Toast makeTextInDuration(Context context, int msgid,
			int duration) {
		try {
			handler.removeCallbacks(r);
			mToast = new CustomToast(context);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			String str = context.getResources().getString(msgid);
			mToast.setDuration(LENGTH_SHORT);
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(str);
			mToast.setView(view);
			handler.postDelayed(r, duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mToast;
	}

	/**
	 * A static factory, not a constructor, despite its name.
	 */
	public static Toast CustomToast(Context context, String msg) {
		try {
			handler.removeCallbacks(r);
			mToast = new CustomToast(context);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(LENGTH_SHORT);
			View view = LayoutInflater.from(context).inflate(
					R.layout.toast_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(msg);
			mToast.setView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mToast;
	}

}

/*
 * Holds a single loading dialog in a static field and offers static calls to show, adjust, dismiss
 * and query it. showView, showViewWhite and showViewText do nothing while a dialog is already
 * showing, whereas showViewTextUpandDown dismisses it and shows its own. onStop and dimssView
 * clear the field, so a later show call builds a fresh dialog. Each show and dismiss call catches
 * and prints any exception instead of throwing it.
 */
package com.dallano.findyou.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dallano.findyou.R;

public class DialogTools extends Dialog {

	/**
	 * The dialog currently owned by these helpers, or null.
	 */
	private static DialogTools dialog;
	public DialogTools(Context context, int theme) {
		super(context, theme);
	}

	public DialogTools(Context context) {
		super(context);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the field only if it still points at this instance, so stopping an older dialog
		// does not drop a newer one.
		if (dialog == this) {
			dialog = null;
		}
	}


	public static void showView(Context c) {
		try {
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			dialog = new DialogTools(c, R.style.Normal_Dialog_Light);
			View view = LayoutInflater.from(c).inflate(
					R.layout.progress_layout_one, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showViewWhite(Context c){
		try {
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			dialog = new DialogTools(c, R.style.Normal_Dialog_Light);
			View view = LayoutInflater.from(c).inflate(
					R.layout.progress_layout_one_white, null);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			dialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showViewText(Context c, String content) {
		try {
			if (dialog != null && dialog.isShowing()) {
				return;
			}
			dialog = new DialogTools(c, R.style.Normal_Dialog);
			View view = LayoutInflater.from(c).inflate(
					R.layout.progress_layout_two, null);
			TextView mMessageText = (TextView)view.findViewById(R.id.progress_tv);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// The text is set after show, on the view already attached as content.
			mMessageText.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showViewTextUpandDown(Context c,String content) {
		try {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new DialogTools(c, R.style.Normal_Dialog_Light);
			View view = LayoutInflater.from(c).inflate(
					R.layout.progress_layout_updown, null);
			TextView mMessageText = (TextView)view.findViewById(R.id.progress_tv);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			mMessageText.setText(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes back-button and outside-touch cancelling together on the current dialog, and does
	 * nothing when there is none.
	 */
	public static void setCancle(boolean b) {
		if (null != dialog) {
			dialog.setCancelable(b);
			dialog.setCanceledOnTouchOutside(b);

		}
	}
	public static void dimssView() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			  // This runs whether or not a dialog was showing, because only the dismiss is guarded
			  // by the if.
			  dialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static boolean isDialogShowing() {
		if (dialog == null) {
			return false;
		} else {
			return dialog.isShowing();
		}
	}

}

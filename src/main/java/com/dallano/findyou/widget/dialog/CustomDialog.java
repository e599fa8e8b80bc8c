package com.dallano.findyou.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme showing the given layout; callers find and fill its views
 * themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		setContentView(layoutId);
	}
}

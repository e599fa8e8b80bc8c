/*
 * Shows a caller-given layout as a dialog whose width is 86% of the value
 * DisplayUtil.getScreenMinWidth reports; the three-argument constructor stores the layout id that
 * onCreate inflates.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

/**
 * 自定义布局dialog
 * 
 * 
 */
public class LayoutDialog extends AlertDialog {

	int layoutResID;

	public LayoutDialog(Context context) {
		super(context);
	}

	public LayoutDialog(Context context, int theme, int layoutResID) {
		super(context, theme);
		this.layoutResID = layoutResID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutResID);
		WindowManager.LayoutParams dialogParams = this.getWindow()
				.getAttributes();
		// Integer math multiplies before dividing: a reported 720 gives 720 * 86 / 100 = 619
		// pixels.
		dialogParams.width = DisplayUtil.getScreenMinWidth(MyApplication
				.getApplication()) * 86 / 100;
		dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(dialogParams);

	}

}

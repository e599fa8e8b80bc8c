/*
 * Gives a dialog on a fixed layout with a title, two content lines and save and cancel buttons,
 * sized in onCreate to 90% of the screen width. Callers fill it through setters and getters that
 * each look their view up by id, so they need the content view that onCreate sets on the first
 * show().
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.utils.DisplayUtil;

/**
 * 自定义xml布局dialog 仅仅提供各种基本接口
 * 
 */

public class NormalDialog extends AlertDialog {
	Context context;

	public NormalDialog(Context context) {
		super(context);
		this.context = context;
	}

	public NormalDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_dialog);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point xy = DisplayUtil.getScreenMetrics(context);
		// For a 1080-pixel-wide screen, 1080 * 90 / 100 gives 972 pixels.
		p.width = xy.x * 90 / 100;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Makes the title visible as well as setting its text, so calling it shows a title whatever
	 * its initial visibility.
	 */
	public TextView setTitle(String Title) {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setVisibility(View.VISIBLE);
		title.setText(Title);
		return title;
	}

	public TextView setContent(String content) {
		TextView text = (TextView) findViewById(R.id.content);
		text.setText(content);
		return text;
	}

	public TextView setContentSize(int size) {
		TextView text = (TextView) findViewById(R.id.content);
		text.setTextSize(size);
		return text;
	}

	public TextView getContent() {
		return (TextView) findViewById(R.id.content);
	}

	/**
	 * Like setTitle, this also makes the second line visible.
	 */
	public void setContentTwo(String content) {
		TextView text = (TextView) findViewById(R.id.content_two);
		text.setVisibility(View.VISIBLE);
		text.setText(content);
	}

	public TextView getContentTwo() {
		return (TextView) findViewById(R.id.content_two);
	}

	public void setSaveText(String save) {
		Button btn = (Button) findViewById(R.id.btn_save);
		btn.setText(save);
	}

	/**
	 * Returns the save button itself, so callers can change more than its text.
	 */
	public Button getSaveText() {

		return (Button) findViewById(R.id.btn_save);

	}

	public void setCancleText(String Cancle) {
		Button btn = (Button) findViewById(R.id.btn_cancle);
		btn.setText(Cancle);
	}

	public Button getCancleText() {
		return (Button) findViewById(R.id.btn_cancle);
	}

	/**
	 * The listener replaces any earlier one and does not dismiss the dialog by itself.
	 */
	public void setSaveOnClickListener(View.OnClickListener onClick) {
		Button btn = (Button) findViewById(R.id.btn_save);
		btn.setOnClickListener(onClick);
	}

	public void setCancleOnClickListener(View.OnClickListener onClick) {
		Button btn = (Button) findViewById(R.id.btn_cancle);
		btn.setOnClickListener(onClick);
	}
}

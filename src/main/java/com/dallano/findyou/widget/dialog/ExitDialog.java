/*
 * Presents a confirmation dialog with a message, two buttons and an optional checkbox row, sized
 * to 90 percent of the screen width. onCreate finds the views, so the view getters return null and
 * the init methods cannot reach their views until the dialog has been created. The isCheck flag
 * given to the constructor decides whether the receiveNewMsg row is shown. setExitChecked only
 * changes the stored flag afterwards.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.utils.DisplayUtil;

public class ExitDialog extends AlertDialog {
	private Button buttonLeft, buttonRight;
	private TextView textView, textViewContent;
	private CheckBox exitCheckBox;

	public TextView getTextViewContent() {
		return textViewContent;
	}

	Context context;

	private boolean isChecked;
	public ExitDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ExitDialog(Context context, int defStyle, boolean isCheck) {
		super(context, defStyle);
		this.context = context;
		isChecked = isCheck;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exit_dialog);
		textViewContent = (TextView) findViewById(R.id.public_vew);
		buttonLeft = (Button) findViewById(R.id.public_dialog_button_ok);
		buttonRight = (Button) findViewById(R.id.public_dialog_button_cancel);
		exitCheckBox = (CheckBox) findViewById(R.id.checkExit);
		textView = (TextView) findViewById(R.id.tishi_contentn);
		// The row's visibility is read from isChecked once, at creation time.
		if (isChecked) {
			findViewById(R.id.receiveNewMsg).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.receiveNewMsg).setVisibility(View.GONE);
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// For example, a 720 px wide screen gives a 648 px dialog.
		params.width = DisplayUtil.getScreenMetrics(context).x * 90 / 100;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	public TextView getContentView() {
		return textViewContent;
	}

	/**
	 * The CheckBox is returned typed as Button, which it extends.
	 */
	public Button getExitCheckBox() {
		return exitCheckBox;
	}

	public boolean isExitChexked() {
		return isChecked;
	}

	public void setExitChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void initContent(String string) {
		textViewContent.setText(string);
	}

	public void initLeftButton(String string) {
		buttonLeft.setText(string);
	}

	public void initRightButton(String string) {
		buttonRight.setText(string);
	}
	/**
	 * Hides the checkbox and puts str in the tishi_contentn text view.
	 */
	public void initContentMes(String str){
		exitCheckBox.setVisibility(View.GONE);
		textView.setText(str);
	}
}

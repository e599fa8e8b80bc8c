/*
 * Gives a dialog with a title, content text and two buttons, 90% of the screen wide. onCreate
 * caches the four views in fields, so every init and get method must be called after show() has
 * created the dialog; until then the fields are null.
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

public class PublicUtilsDialog extends AlertDialog {
	Context context;
	private TextView textViewTitle;
	private TextView textViewContent;
	private Button buttonLeft;
	private Button buttonRight;

	public PublicUtilsDialog(Context context) {
		super(context);
		this.context = context;
	}

	public PublicUtilsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utils_dialog);

		textViewTitle = (TextView) findViewById(R.id.public_title);
		textViewContent = (TextView) findViewById(R.id.public_vew);
		// buttonLeft is bound to the ok id and buttonRight to the cancel id.
		buttonLeft = (Button) findViewById(R.id.public_dialog_button_ok);
		buttonRight = (Button) findViewById(R.id.public_dialog_button_cancel);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point xy = DisplayUtil.getScreenMetrics(context);
		// For a 1080-pixel-wide screen this gives 1080 * 90 / 100 = 972 pixels.
		p.width = xy.x * 90 / 100;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
	}

	public void initTitle(String txt) {
		textViewTitle.setText(txt);
	}

	public TextView getContentView() {
		return textViewContent;
	}

	public void initContent(String txt) {
		textViewContent.setText(txt);
	}

	public void initLeftButton(String txt) {
		buttonLeft.setText(txt);
	}

	public void initRightButton(String txt) {
		buttonRight.setText(txt);
	}

	public Button getLeftButton() {
		return buttonLeft;
	}

	/**
	 * Hides the cancel-id button and puts the single label on the ok-id button.
	 */
	public void setOneButton(String txt) {
		buttonRight.setVisibility(View.GONE);
		buttonLeft.setText(txt);
	}

}

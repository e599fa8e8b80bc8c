/*
 * Shows one to three lines of text and one or two buttons, both passed to the constructor as
 * '|'-separated strings and laid out in onCreate. Content parts fill the first, second and third
 * text views; button labels go to the cancel and confirm buttons, whose clicks report 0 or 1 to
 * the listener. If either string is empty the dialog dismisses itself during creation.
 */
package com.dallano.findyou.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

/**
 * 有多文字的公用dialog 注意关闭要调用dismiss()
 * 或者是点击按钮onclick.onSelectDialog(0)
 *
 */
public class MoneyPublicDialog extends AlertDialog {

	private String btns;
	private String content;
	OnDialogSelectButtonListener onclick;
	/**
	 * Kept as a field so setTvContentThreeSize can reach it; it stays null until onCreate has run.
	 */
	TextView textViewContentThree;

	public MoneyPublicDialog(Context context) {
		super(context);
	}

	public MoneyPublicDialog(Context context, int theme, String btns,
			String content, OnDialogSelectButtonListener onclick) {
		super(context, theme);
		this.btns = btns;
		this.content = content;
		this.onclick = onclick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_public_dialog_layout);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		Point xy = DisplayUtil.getScreenMetrics(MyApplication.getMyApplication()
				.getApplicationContext());
		p.width = xy.x * 86 / 100; 
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(p);
		TextView content = (TextView) findViewById(R.id.money_public_dialog__content);
		TextView content_two = (TextView) findViewById(R.id.money_public_dialog__content_two);
		 textViewContentThree = (TextView) findViewById(R.id.money_public_dialog__content_three);

		Button cancel = (Button) findViewById(R.id.money_public_cancelid);
		Button sure = (Button) findViewById(R.id.money_public_trueid);
	 

		if (!TextUtils.isEmpty(this.content) && !TextUtils.isEmpty(this.btns)) {

			if (!this.content.contains("|")) {
				content.setVisibility(View.VISIBLE);
				content.setText(this.content);
				content_two.setVisibility(View.GONE);
				textViewContentThree.setVisibility(View.GONE);
			} else {
				content_two.setVisibility(View.VISIBLE);

				content.setVisibility(View.VISIBLE);
				// String.split drops trailing empty parts, so "A|B|" yields two parts and "A|"
				// one; "A||C" yields three with an empty middle, which hides the second line.
				String[] split = this.content.split("\\|");
				if (split.length == 3) {
					textViewContentThree.setVisibility(View.VISIBLE);

					content.setText(split[0]);
					if(TextUtils.isEmpty(split[1])){
						content_two.setVisibility(View.GONE);
					}else{
						content_two.setVisibility(View.VISIBLE);
						content_two.setText(split[1]);
					}
					
					textViewContentThree.setText(split[2]);

				} else if (split.length == 2) {
					textViewContentThree.setVisibility(View.GONE);
					content.setText(split[0]);
					content_two.setText(split[1]);
				} else if (split.length == 1) {
					textViewContentThree.setVisibility(View.GONE);
					content_two.setVisibility(View.GONE);
					content.setText(split[0]);
				}
			}

			// A single label shows only the confirm button and hides the divider; its click
			// reports 1 without dismissing, so the listener must close the dialog.
			if (!this.btns.contains("|")) {

				findViewById(R.id.money_public_xianid).setVisibility(View.GONE);
				cancel.setVisibility(View.GONE);
				sure.setVisibility(View.VISIBLE);

				sure.setText(btns);

				if (onclick != null) {
					sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onclick.onSelectDialog(1);
						}
					});
				}
			} else {
				cancel.setVisibility(View.VISIBLE);
				sure.setVisibility(View.VISIBLE);
				// Labels are cancel first, confirm second, e.g. "No|Yes" puts No on cancel; both
				// clicks dismiss before reporting.
				String[] split = this.btns.split("\\|");

				cancel.setText(split[0]);
				sure.setText(split[1]);
				if (onclick != null) {
					sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							onclick.onSelectDialog(1);
						}
					});

					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dismiss();
							onclick.onSelectDialog(0);
						}
					});

				}

			}
		} else {
			// Reached when content or btns is empty; no view is filled in.
			dismiss();
		}

	}
	
	
	public ImageView getIvTitle(){
		return (ImageView)findViewById(R.id.tv_tishi_title);
	}
	
	/**
	 * Has effect only after onCreate has assigned the third text view.
	 */
	public void setTvContentThreeSize(){
		if(textViewContentThree != null){
			textViewContentThree.setTextSize(18);
		}
	}

	public interface OnDialogSelectButtonListener {
		public boolean onSelectDialog(int state);
	}
}

/*
 * Feedback screen. The top-right button checks that the text box is not empty, hides the keyboard
 * and runs submit, which after one second shows a confirmation toast and closes the screen.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.utils.Utils;

/**
 * 意见反馈页面
 */
public class SettingHelpActivity extends BaseActivity {
	/**
	 * Opens the screen from any Context; no extras are needed.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SettingHelpActivity.class);
		context.startActivity(intent);
	}

	EditText et_setting_help_content;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		addContentView(LayoutInflater.from(this).inflate(R.layout.activity_help, null));
		initView();
	}

	private void initView() {
		setTopLeftViewListener();
		setTopMiddleTitle("帮助反馈");
		getTopRightView().setText(getResources().getString(R.string.send_chat));
		// The listener reads et_setting_help_content, which is assigned further down; this works
		// because a click can only come after initView finishes.
		getTopRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_setting_help_content.getText())) {
					MyToast.makeText(SettingHelpActivity.this, "内容不能为空").show();
					return;
				}
				Utils.hideSoftInputFromWindow(v);
				submit();
			}
		});

		getTopRightView().setVisibility(View.VISIBLE);
		getTopRightView().setBackgroundResource(R.drawable.save_btn_selector);
		getTopRightView().setTextColor(getResources().getColor(R.color.blue));
		getTopRightView().setTextSize(15);

		et_setting_help_content = (EditText) findViewById(R.id.et_setting_help_content);
	}

	// 应该执行操作，现在只是顶一个并没有做操作
	private void submit() {
		// The runnable is posted through the text box's view, so the toast and finish run on the
		// UI thread 1000 ms after the tap.
		et_setting_help_content.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyToast.makeText(SettingHelpActivity.this, "已提交").show();
				finish();
			}
		}, 1000);
	}

}

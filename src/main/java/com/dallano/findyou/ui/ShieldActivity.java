/*
 * Shows a dialog-style warning screen and logs the user out as soon as it opens. onCreate clears
 * the auto-login, login and session fields on User and posts a ChatFriendEvent(-1). It then flags
 * the application to clear all friends and calls exitLoginStatus. The only way out is the single
 * button, which calls exitLoginActivity and finishes, because the back key is swallowed.
 */
package com.dallano.findyou.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 警告提示页面
 * 
 */
public class ShieldActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auther_submit_fail_layout);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// For example, a screen 1080 pixels wide gives a window 972 pixels wide.
		lp.width = DisplayUtil.getScreenMetrics(this).x * 90 / 100; // 宽度设置为屏幕的90%
		getWindow().setAttributes(lp);
		LinearLayout ll_button = (LinearLayout) findViewById(R.id.ll_button);
		// Hides the normal button row; only button_three is shown below.
		ll_button.setVisibility(View.GONE);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_titlet = (TextView) findViewById(R.id.tv_titlet);
		tv_title.setVisibility(View.GONE);
		tv_titlet.setText(getString(R.string.jinggao_tishi));
		User.getInstance().setAutologin(false);
		User.getInstance().setLogin(false);
		User.getInstance().setSessionid("");

		Button left = (Button) findViewById(R.id.button_three);
		left.setVisibility(View.VISIBLE);
		// The button is half the screen width and 40 dp tall, for example 540 px wide on a 1080 px
		// screen.
		int btnWidth = DisplayUtil.getScreenMetrics(MyApplication.getMyApplication().getApplicationContext()).x / 2;
		int btnHeight = DisplayUtil.dip2px(MyApplication.getMyApplication().getApplicationContext(), 40);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left.getLayoutParams();
		params.width = btnWidth;
		params.height = btnHeight;
		left.setLayoutParams(params);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitLoginActivity();
				finish();
			}
		});
		EventBus.getDefault().post(new ChatFriendEvent(-1));
		application.setClearAllFriends(true);
		RequestMethod.getInstance().exitLoginStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true to consume the key, so the user cannot leave without tapping the
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Handles a notification tap: when BaseActivity.stack holds no activity, the app restarts from
 * SplashActivity in a new task; either way this screen finishes at once, leaving whatever is
 * underneath.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallano.findyou.base.BaseActivity;

/**
 * 通知栏点击的中转页：应用的界面还在时直接关闭自己，回到应用当前的界面；应用已经退出时从启动页重新打开。
 */
public class PushJumpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseActivity.stack == null || BaseActivity.stack.isEmpty()) {
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}

/*
 * Shows a dialog-sized activity with a message passed as the "content" extra, a customer-service
 * number and one acknowledge button. Opening it stores true under ISCHUANXIAOAREA in preferences.
 * The back key is swallowed, and the button sets the application's current tab to 0 and calls
 * clearObject.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

public class ChuanXiaoAreaActivity extends BaseActivity {

	/**
	 * The launch is skipped if the BaseActivity stack already holds this class, matched by simple
	 * name, so repeated calls start at most one instance.
	 */
	public static void start(Context context,String content){
		for (Activity activity: stack) {
			if(activity.getClass().getSimpleName().equals(ChuanXiaoAreaActivity.class.getSimpleName())){
				return;
			}
		}
		Intent intent = new Intent(context,ChuanXiaoAreaActivity.class);
		intent.putExtra("content",content);
		context.startActivity(intent);
	}

	public static String ISCHUANXIAOAREA = "ischuanxiaoarea";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auther_submit_fail_layout);
		findViewByIds();
	}

	public void findViewByIds(){
		MyLog.d("ChuanXiaoAreaActivity onCreate");
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(),ISCHUANXIAOAREA,true);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The width is 86 percent of the screen width, multiplying before the integer division.
		// For example, 1080 * 86 = 92880, and 92880 / 100 = 928.
		params.width = DisplayUtil.getScreenMetrics(this).x * 86 / 100;
		getWindow().setAttributes(params);
		String content = getIntent().getStringExtra("content");

		LinearLayout ll_button = (LinearLayout) findViewById(R.id.ll_button);
		// The shared layout's default button row is hidden and button_three is used alone;
		// tv_titlet is hidden and tv_author_qq is shown.
		ll_button.setVisibility(View.GONE);

		Button buttonThree = (Button) findViewById(R.id.button_three);
		buttonThree.setVisibility(View.VISIBLE);
		DisplayUtil.setParamsScreenHalf(buttonThree, 40);
		buttonThree.setText("我知道了");

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		TextView tvTitleTet = (TextView) findViewById(R.id.tv_titlet);tvTitleTet.setVisibility(View.GONE);

		TextView tvTitleThree = (TextView) findViewById(R.id.tv_title_three);
		TextView tvAuthorqq = (TextView) findViewById(R.id.tv_author_qq);tvAuthorqq.setVisibility(View.VISIBLE);
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
		ivIcon.setImageResource(R.drawable.notifition_icon);
		tvTitle.setText(content);
		tvAuthorqq.setText(getString(R.string.kefu_phonenum_all_four) + "："+ getString(R.string.kefu_phonenum));
		// A long press copies the service number through Utils.copyServerPhone. Returning false
		// leaves the event unconsumed.
		tvAuthorqq.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Utils.copyServerPhone(ChuanXiaoAreaActivity.this);
				return false;
			}
		});
		buttonThree.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				application.setCurrentTab(0);
				clearObject();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {//从给点击跳转到这个页面后，不能在返回到上一个页面
			// Consuming the back key keeps the activity open, so the button handler is the only
			// visible way onward.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}

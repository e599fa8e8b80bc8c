/*
 * Hosts one screen inside R.id.content_frame, chosen by the string extra "type". If the activity
 * is created without extras it calls finish. On recreation it reuses the fragment the fragment
 * manager restored instead of adding a new one. The type is saved and restored with the instance
 * state. Activity results are forwarded only to the share page, and the back key finishes the
 * activity.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.fragment.AboutActivity;
import com.dallano.findyou.fragment.InvisibleFragment;
import com.dallano.findyou.fragment.MyInformation;
import com.dallano.findyou.fragment.PasswordManager;
import com.dallano.findyou.fragment.RecommentInvisibleFragment;
import com.dallano.findyou.fragment.SharePage;

public class MyFragmentMain extends BaseActivity {

	/**
	 * Set only when type is "1" or when a restored MyInformation is found; getMyInformation
	 * returns null in every other case.
	 */
	private MyInformation myInformation;
	SharePage sharePage;
	public MyInformation getMyInformation() {
		return myInformation;
	}

	/**
	 * Recognised values are "1", "3", "4", "5", "6", "9" and "10"; any other value, including
	 * null, adds no fragment.
	 */
	public String type;
	public static final String TYPE="type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When there are no extras, finish() is called but onCreate keeps running with type
			// still null, so the fresh-start branches add nothing.
			if(getIntent().getExtras()!=null){
				type = getIntent().getExtras().getString(TYPE);
			}else{
				finish();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		setTopLeftViewListener();

		// Testing savedInstanceState first avoids a second add on top of the fragment the manager
		// already restored. Only MyInformation and SharePage are re-linked to fields; other
		// restored fragments stay in the container without a reference.
		if(savedInstanceState!=null){//恢复时沿用已恢复的页面
			Fragment current = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if(current instanceof MyInformation){
				myInformation = (MyInformation) current;
			}else if(current instanceof SharePage){
				sharePage = (SharePage) current;
			}
		}else if("1".equals(type)){//1表示我的信息
			myInformation = new MyInformation();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, myInformation);
			fragmentTransaction.commit();
		}else if("3".equals(type)){//3不添加页面
		}else if("4".equals(type)){//4表示一键分享
			sharePage = new SharePage();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, sharePage);
			fragmentTransaction.commit();
		}else if("5".equals(type)){//5表示帐号管理
			PasswordManager passwordManager = new PasswordManager();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, passwordManager);
			fragmentTransaction.commit();
		}else if("6".equals(type)){//6表示关于
			AboutActivity aboutActivity = new AboutActivity();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, aboutActivity);
			fragmentTransaction.commit();
		}else if("9".equals(type)){//9表示隐身
			InvisibleFragment invisibleFragment = new InvisibleFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, invisibleFragment);
			fragmentTransaction.commit();
		}else if("10".equals(type)){//10表示推荐隐身
			RecommentInvisibleFragment recommentInvisibleFragment = new RecommentInvisibleFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content_frame, recommentInvisibleFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the share page receives results; when sharePage is null this method does nothing
		// with them.
		if(sharePage!=null){
			sharePage.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving type lets onRestoreInstanceState put it back after the activity is recreated.
		outState.putString(TYPE, type);
		MyLog.d("xiangxiang", "onSaveInstanceState type = "+type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so onCreate's restore branch sees the type read from the
		// intent, and this call then sets it from the saved bundle.
		type=savedInstanceState.getString(TYPE);
		MyLog.d("xiangxiang", "onRestoreInstanceState type = "+type);
		super.onRestoreInstanceState(savedInstanceState);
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
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment references when the activity is destroyed.
		if(myInformation!=null){
			myInformation = null;
		}
		if(sharePage!=null){
			sharePage = null;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// finish() is called and the key is still passed to super, whose default back handling
			// also ends the activity.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

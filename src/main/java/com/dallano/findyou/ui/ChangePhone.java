/*
 * Lets the user replace the mobile number on the account. The new-number field is prefilled from
 * preferences under NUM, and the current number comes from User. Input is checked before a
 * verification code is requested and again before the change is submitted. Both requests go
 * through RequestMethod, and the callBack* overrides route each result by URL to getCodeResult or
 * nextResult. Each button stays unclickable while its request is pending. A TimerCode bound to the
 * code button starts once a code is sent and stops in onDestroy. On success the new number is
 * written to User, the saved prefill is cleared and the activity finishes.
 */
package com.dallano.findyou.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.TimerCode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class ChangePhone extends BaseActivity implements View.OnClickListener{

	EditText change_phone , ed_yanzhengma;
	TextView failTishi;
	Button btnSure;
	/**
	 * nextResult resets this preference to an empty string after a successful change, so the next
	 * visit starts blank.
	 */
	public static final String NUM = "changphonenum";//待更换的手机号，打开页面时回填
	TimerCode timerCode;
	View btn_get_code;
	/**
	 * getCode captures this so getCodeResult shows the number the code went to, even if the field
	 * has been edited since.
	 */
	String mobile;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_change_phone, null);
		addContentView(view);
		initView();
	}

	private void initView(){
		setTopMiddleTitle("更换手机号");
		setTopLeftViewListener();
		TextView old_phone = (TextView) findViewById(R.id.tv_old_phone);
		failTishi = (TextView) findViewById(R.id.fail_tishi);
		change_phone = (EditText) findViewById(R.id.change_phone);
		ed_yanzhengma = (EditText) findViewById(R.id.ed_code);
		btn_get_code = findViewById(R.id.btn_get_code);
		btn_get_code.setOnClickListener(this);
		btnSure = (Button) findViewById(R.id.btn_sure);
		TextView textChang = (TextView) findViewById(R.id.textChangid);
		btnSure.setOnClickListener(this);
		String changNum = PreferencesUtils.getValueByKey(getApplicationContext(), NUM, "");
		change_phone.setText(changNum);
		old_phone.setText(User.getInstance().getMobile());
		change_phone.setSelection(changNum.length());

		final LinearLayout rootView = (LinearLayout) findViewById(R.id.id_change_phone_view);
		textChang.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				Utils.copyServerPhone(ChangePhone.this);
				return false;
			}
		});
		initEdittextListener();
		addOnLayoutChangeListener(this,rootView,null);
		onScrollToClose(change_phone);
		// The timer is only bound to the button here; getCodeResult starts it once the server
		// reports errcode 0.
		timerCode = new TimerCode();
		timerCode.setView(btn_get_code);
	}

	private void initEdittextListener(){
		change_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Any edit clears the current error or status text so an outdated message does not
				// linger; the code field below does the same.
				failTishi.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		ed_yanzhengma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				failTishi.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id){
			case R.id.btn_sure:
				next();
				break;
			case R.id.btn_get_code://发送获取验证码
				getCode();
				break;
			default:
				break;
		}
	}

	private void getCode(){
		// Repeated quick taps return early, so only one code request is sent.
		if(Utils.isFastDoubleClick()){
			return;
		}
		mobile = change_phone.getText().toString().trim();
		boolean isMobile = Utils.isMobile(mobile);
		// Emptiness is checked before the format result so an empty field gets its own message,
		// even though isMobile is false for it as well.
		if(mobile.length()==0){
			failTishi.setText(getString(R.string.plase_right_mobile_two));
			return;
		}
		if(!isMobile){
			failTishi.setText(getString(R.string.wjplase_right_mobile));
			return;
		}
		// A code is never requested for the number already on the account.
		if(mobile.equals(User.getInstance().getMobile())){
			failTishi.setText(getString(R.string.chang_phone_same));
			return;
		}
		// A failure, callBackMiddle or a non-zero errcode makes the button clickable again;
		// getCodeResult leaves it unclickable on success.
		btn_get_code.setClickable(false);
		RequestMethod.getInstance().getCode(this, 4, mobile);
	}

	private void getCodeResult(BaseBean baseBean){
		// On errcode 0 focus moves to the code field and a grey status line names the number. Any
		// other errcode re-enables the button and leaves the message to
		// RegisterFristActivity.getCodeFail.
		if(baseBean.getErrcode()==0){


			Utils.editTextFocus(this,ed_yanzhengma);
			SpannableString textSpan = new SpannableString("验证码已发送到手机 "+mobile);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#808080"));
			textSpan.setSpan(span, 0, textSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			failTishi.setText(textSpan);
			timerCode.start();
		}else{
			btn_get_code.setClickable(true);
			RegisterFristActivity.getCodeFail(this,baseBean,failTishi);
		}
	}



	/**
	 * Unlike getCode, this does not compare against the current number; a repeat of the same
	 * number is reported by the server as errcode 3.
	 */
	private void next(){
		String phone = change_phone.getText().toString().trim();
		String code = ed_yanzhengma.getText().toString().trim();
		boolean isMobile = Utils.isMobile(phone);
		if(phone.length()==0){
			failTishi.setText(getString(R.string.plase_right_mobile_two));
			return;
		}
		if(!isMobile){
			failTishi.setText(getString(R.string.wjplase_right_mobile));
			return;
		}
		if(code.length() == 0){
			failTishi.setText(getString(R.string.zhuxiao_code_null));
			return;
		}
		// nextResult, callBackFailed and callBackMiddle each undo both the locked button and the
		// non-cancelable dialog.
		btnSure.setClickable(false);
		DialogTools.showView(this);
		DialogTools.setCancle(false);

		// A random value from RsaUtils and a value derived from it by createRsaSecret go with the
		// request. The number is sent encrypted by JNCryptorUtils; the code is sent as typed.
		String sys = RsaUtils.getInstance().createRandom();
		String randomAct = RsaUtils.getInstance().createRsaSecret(getApplicationContext(),sys);
		String encryMobile = JNCryptorUtils.getInstance().encryptData(phone,getApplicationContext());
		RequestMethod.getInstance().changePhone(this,encryMobile, 1, code,sys,randomAct);
	}

	private void nextResult(BaseBean baseBean){
		DialogTools.dimssView();
		if(baseBean.getErrcode() == 0){
			MyToast.makeText(getApplicationContext(), getString(R.string.change_success), 0).show();
			// The number is re-read from the field when the result arrives, not taken from the
			// value that was submitted.
			User.getInstance().setMobile(change_phone.getText().toString().trim());
			PreferencesUtils.addConfigInfo(getApplicationContext(), NUM, "");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null&&ed_yanzhengma!=null){
				imm.hideSoftInputFromWindow(ed_yanzhengma.getWindowToken(), 0);	
			}

			this.finish();
		}else if(baseBean.getErrcode()==3){
			failTishi.setText(getString(R.string.chang_phone_same));
		}
		else if (baseBean.getErrcode()==4){//验证码错误
			failTishi.setText(getString(R.string.code_error));
		}
		else{
			failTishi.setText(getString(R.string.code_error_two));
		}
		// Runs on every branch, including success after finish() has been requested.
		btnSure.setClickable(true);
	}


	@Override
	public void callBackSuccess(String url, JSONObject requestParams,
			Map<String, String> mOtherRequestParams, boolean bIsCache,BaseBean baseBean,Object... othersObjects) {
		super.callBackSuccess(url, requestParams, mOtherRequestParams, bIsCache,baseBean,othersObjects);

		// Responses for any other URL are handled only by the superclass.
		if(url.equals(Uris.CHANGEMOBILE_ACTION)){
			nextResult(baseBean);
		}else if(url.equals(Uris.GAINCODE_ACTION)){
			getCodeResult(baseBean);
		}
	}

	@Override
	public void callBackFailed(String url, Exception exception,
			Map<String, String> mOtherRequestParams, boolean bIsCache,Object... othersObjects) {
		super.callBackFailed(url, exception, mOtherRequestParams, bIsCache,othersObjects);
		// Restores only the controls of the request that failed, so a pending request of the other
		// kind keeps its lock.
		if(url.equals(Uris.CHANGEMOBILE_ACTION)){
			DialogTools.dimssView();
			btnSure.setClickable(true);
		}else if(url.equals(Uris.GAINCODE_ACTION)){
			btn_get_code.setClickable(true);
		}
	}

	@Override
	public void callBackMiddle(String url, JSONObject requestParams,
			int method, Map<String, String> mOtherRequestParams, boolean flag,
			Object... othersObjects) {
		super.callBackMiddle(url, requestParams, method, mOtherRequestParams, flag,othersObjects);
		// Does the same cleanup as callBackFailed.
		if(url.equals(Uris.CHANGEMOBILE_ACTION)){
			DialogTools.dimssView();
			btnSure.setClickable(true);
		}else if(url.equals(Uris.GAINCODE_ACTION)){
			btn_get_code.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep running after the activity is destroyed.
		if(timerCode!=null){
			timerCode.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity explicitly, and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}

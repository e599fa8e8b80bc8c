/*
 * Runs the first step of password recovery: the user enters a phone number, asks the server to
 * send a verification code, then submits the number and code for checking. getCode and next
 * validate the input, disable their button and fire a request through RequestMethod. The replies
 * arrive in callBackSuccess, callBackFailed or callBackMiddle, which route on the action and make
 * the button clickable again. A confirmed send starts timerCode on the send button, and onDestroy
 * stops it. The certtype in the verification reply decides whether the user moves on to
 * ForgetPassWordTwo, ForgetPassWordThree or registration.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.control.TimerCode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.util.Map;

/**
 * 忘记密码第一步
 *
 */
public class ForgetPassWordFrist extends BaseActivity implements View.OnClickListener {
	EditText edPhone;
	EditText edCode;
	LinearLayout btnGetCode;
	TextView failTishi;
	Button btnNext;
	/**
	 * Holds the trimmed number last read from edPhone by getCode or next. The result handlers
	 * display it and pass it to the next screen, so it reflects the latest request rather than the
	 * live field.
	 */
	String phone;
	TimerCode timerCode;

	public static void start(BaseActivity from, String phone) {
		// Ignores the call when Utils.isFastDoubleClick reports a rapid repeat, so a double tap
		// does not open two copies. The phone may be null or empty, in which case the field starts
		// blank.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(from, ForgetPassWordFrist.class);
		intent.putExtra("phone", phone);
		from.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view= LayoutInflater.from(this).inflate(R.layout.forget_password_frist, null);
		addContentView(view);
		hideTabBar();
		initView();
	}

	private void initView() {
		setTopMiddleTitle("手机验证");
		setTopLeftViewListener();
		phone = getIntent().getStringExtra("phone");
		edPhone = (EditText) findViewById(R.id.ed_phone);
		if(!TextUtils.isEmpty(phone)){
			edPhone.setText(phone);
			edPhone.setSelection(phone.length());
		}
		edCode = (EditText) findViewById(R.id.ed_code);
		btnGetCode = (LinearLayout) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		failTishi = (TextView) findViewById(R.id.fail_tishi);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		// Any edit to either field clears the hint line, so an old error or the "code sent" notice
		// disappears as soon as the user types.
		edPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				failTishi.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				failTishi.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		onScrollToClose(btnNext);
		// The timer is bound to the send button here but started only in getCodeResult, after the
		// server confirms a send.
		timerCode = new TimerCode();
		timerCode.setView(btnGetCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_code:
				getCode();
				break;
			case R.id.btn_next:
				next();
				break;
		}
	}

	private void next() {
		// Checks run in a fixed order and stop at the first failure: an empty phone, then a number
		// that Utils.isMobile rejects, then an empty code. Each failure writes its message and
		// focuses the field at fault.
		Utils.hideSoftInputFromWindow(edPhone);
		String code=edCode.getText().toString();
		phone = edPhone.getText().toString().trim();
		boolean mobile=Utils.isMobile(phone);
		if (TextUtils.isEmpty(phone)) {
			failTishi.setText(getString(R.string.plase_right_mobile));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		if (!mobile) {
			failTishi.setText(getString(R.string.plase_right_mobile1));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			failTishi.setText(getString(R.string.zhuxiao_code_null));
			LoginControl.editTextFocus(this, edCode);
			return;
		}
		failTishi.setText("");
		// Blocks repeat submits until a reply arrives; nextResult, callBackFailed and
		// callBackMiddle each make the button clickable again.
		btnNext.setClickable(false);
		String phoneText = edPhone.getText().toString().trim();
		String codeText = edCode.getText().toString().trim();
		// Each request gets a fresh random value and a session key built from it. The phone and
		// code pass through encryptData before RequestMethod sends them.
		String random = RsaUtils.getInstance().createRandom();
		String sessionKey = RsaUtils.getInstance().createRsaSecret(
				getApplicationContext(), random);
		phoneText = JNCryptorUtils.getInstance().encryptData(
				phoneText, getApplicationContext());
		codeText = JNCryptorUtils.getInstance().encryptData(codeText, getApplicationContext());
		RequestMethod.getInstance().verityCodeNext(this, phoneText,
				codeText, random, sessionKey);
	}

	public void getCode() {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		phone = edPhone.getText().toString().trim();
		boolean mobile=Utils.isMobile(phone);
		if (TextUtils.isEmpty(phone)) {
			failTishi.setText(getString(R.string.plase_right_mobile));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		if (!mobile) {
			failTishi.setText(getString(R.string.plase_right_mobile1));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		failTishi.setText("");
		// Stays unclickable until the reply arrives. On success the timer takes over the button,
		// while an error or a failed request re-enables it.
		btnGetCode.setClickable(false);
		RequestMethod.getInstance().getCode(this, 2, phone);
	}

	private void getCodeResult(BaseBean basebean) {
		// On errcode 0, focus moves to the code field and the hint line shows a grey notice with
		// the number after the prefix. Any other errcode re-enables the button and leaves the
		// message to RegisterFristActivity.getCodeFail.
		if (basebean.getErrcode() == 0) {
			Utils.editTextFocus(this, edCode);
			SpannableString spanString = new SpannableString("验证码已发送到手机 " + phone);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#808080"));
			spanString.setSpan(span, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			failTishi.setText(spanString);
			timerCode.start();
		} else {
			btnGetCode.setClickable(true);
			RegisterFristActivity.getCodeFail(this, basebean, failTishi);
		}
	}

	private void nextResult(BaseBean basebean,JSONObject jsonObject){
		btnNext.setClickable(true);
		try{
			int code=basebean.getErrcode();
			// On errcode 0 the code branches on certtype. A value of 1 goes to ForgetPassWordTwo
			// with the phone and trimmed code, and 0 goes to ForgetPassWordThree with from set to
			// 0. Any other value shows a dialog whose button opens RegisterFristActivity with this
			// mobile and an empty password. Errcodes 3 and 7 report a wrong code or a bad number,
			// and any other errcode shows a generic message.
			switch (code){
				case 0:
					int certType=jsonObject.getInteger("certtype");
					if(certType==1){
						ForgetPassWordTwo.start(this, phone,edCode.getText().toString().trim());
						finish();
					}else if(certType==0){
						ForgetPassWordThree.start(this, phone,0);
						finish();
					}else{
						showIknowDialog(this, getResources().getString(R.string.valid_err_fail), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent myIntent =new Intent(ForgetPassWordFrist.this, RegisterFristActivity.class);
								myIntent.putExtra(User.MOBILE,phone);
								myIntent.putExtra(User.PASSWD, "");
								startActivity(myIntent);
								finish();
							}
						});
					}
					break;
				case 3:
					failTishi.setText(getString(R.string.code_error));
					break;
				case 7:
					failTishi.setText(getString(R.string.plase_right_mobile1));
					LoginControl.editTextFocus(this, edPhone);
					break;
				default:
					failTishi.setText(getString(R.string.code_error_two));
					break;
			}
		}catch (Exception e){
			// Any exception while reading the reply, such as one from reading certtype, ends in a
			// timeout toast; the button was already re-enabled at the top.
			e.printStackTrace();
			MyToast.makeText(this, getText(R.string.timeout)).show();
		}

	}

	@Override
	public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> params, boolean isOtherErr, BaseBean basebean, Object... valueByRequest) {
		super.callBackSuccess(action, jsonObject, params, isOtherErr, basebean, valueByRequest);
		// Only the send-code and verify-code actions are handled here; other actions get just the
		// base class handling.
		if (action.equals(Uris.GAINCODE_ACTION)) {
			//发送验证码返回
			getCodeResult(basebean);
		} else if (action.equals(Uris.VALIDCODE_ACTION)) {
			//验证验证码返回
			nextResult(basebean,jsonObject);
		}
	}

	@Override
	public void callBackFailed(String action, Exception ex, Map<String, String> params, boolean isOtherErr, Object... valueByRequest) {
		// A transport failure, like a middle-stage reply below, re-enables only the button of the
		// request that ended, so the user can retry.
		super.callBackFailed(action, ex, params, isOtherErr, valueByRequest);
		if (action.equals(Uris.GAINCODE_ACTION)) {
			btnGetCode.setClickable(true);
		} else if (action.equals(Uris.VALIDCODE_ACTION)) {
			btnNext.setClickable(true);
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject jsonObject, int errcode, Map<String, String> params, boolean isOtherErr, Object... valueByRequest) {
		super.callBackMiddle(action, jsonObject, errcode, params, isOtherErr, valueByRequest);
		if (action.equals(Uris.GAINCODE_ACTION)) {
			btnGetCode.setClickable(true);
		} else if (action.equals(Uris.VALIDCODE_ACTION)) {
			btnNext.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timerCode.stop();
	}
}

/*
 * Runs the step that links the ID card from ForgetAccountFrist to a phone number checked by an SMS
 * code. getCode checks the number and asks the server to send a code. On success a TimerCode
 * counts down on the get-code button. next() sends the encrypted ID card and phone, with the code
 * and an RSA secret, through RequestMethod.verifyCode. The callbacks tell the two requests apart
 * by GAINCODE_ACTION and CKCODE_ACTION. Each request's button stays disabled until a reply or
 * failure re-enables it, or until the countdown takes over after a successful send.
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
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.control.TimerCode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class ForgetAccountTwo extends BaseActivity {

	TextView failTishi;
	EditText edPhone, edCode;
	LinearLayout btnGetCode;
	Button btnNext;
	TimerCode timerCode;
	String phone, idcard;

	/**
	 * A rapid repeat tap is ignored; the ID card number passes to the new screen as the "idcard"
	 * extra.
	 */
	public static void start(BaseActivity mContext, String idcard) { 
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ForgetAccountTwo.class);
		intent.putExtra("idcard", idcard);
		mContext.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.forget_account_two, null);
		addContentView(view);
		hideTabBar();
		initView();
	}

	private void initView() {
		setTopMiddleTitle(getString(R.string.forget_account));
		setTopLeftViewListener();
		idcard = getIntent().getStringExtra("idcard");
		edPhone = (EditText) findViewById(R.id.ed_phone);
		edPhone.setHint(getString(R.string.plase_right_mobile));
		edCode = (EditText) findViewById(R.id.ed_code);
		btnGetCode = (LinearLayout) findViewById(R.id.btn_get_code);
		btnGetCode.setOnClickListener(this);
		failTishi = (TextView) findViewById(R.id.fail_tishi);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		// Editing the phone number clears any shown error or status line.
		edPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				failTishi.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Editing the code clears the line too, including the grey "code sent" notice.
		edCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				failTishi.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		onScrollToClose(btnNext);

		// The timer is tied to the get-code button here, started only after a code is sent, and
		// stopped in onDestroy.
		timerCode = new TimerCode();
		timerCode.setView(btnGetCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			next();
			break;
		case R.id.btn_get_code:
			getCode();
			break;
		}
	}

	private void next() {
		// The keyboard is hidden first so that it does not cover the error line.
		Utils.hideSoftInputFromWindow(edPhone);
		String code = edCode.getText().toString();
		phone = edPhone.getText().toString().trim();
		// The checks run in order: empty phone, then bad format, then empty code. Each shows its
		// own message and focuses the field at fault.
		boolean isVaLid = Utils.isMobile(phone);
		if (TextUtils.isEmpty(phone)) {
			failTishi.setText(getString(R.string.plase_right_mobile));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		if (!isVaLid) {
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
		// The button stays disabled until nextResult, callBackFailed or callBackMiddle re-enables
		// it for CKCODE_ACTION, so the code cannot be sent twice at once.
		btnNext.setClickable(false);
		DialogTools.showView(ForgetAccountTwo.this);
		DialogTools.setCancle(false);

		String mobile = edPhone.getText().toString().trim();
		String codeStr = edCode.getText().toString().trim();

		String randomKey = RsaUtils.getInstance().createRandom();
		String rsaSecret = RsaUtils.getInstance().createRsaSecret(
				getApplicationContext(), randomKey);

		// The phone and ID card are AES-encrypted, but the code is sent as typed, trimmed of
		// spaces.
		mobile = JNCryptorUtils.getInstance().encryptData(mobile,
				getApplicationContext());

		String idcardT = JNCryptorUtils.getInstance().encryptData(idcard,
				getApplicationContext());

		RequestMethod.getInstance().verifyCode(this, idcardT, mobile, codeStr, rsaSecret);
	}

	public void getCode() {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		// The number read here is kept in phone, which getCodeResult shows in its notice.
		phone = edPhone.getText().toString().trim();
		boolean mobileValid = Utils.isMobile(phone);
		if (TextUtils.isEmpty(phone)) {
			failTishi.setText(getString(R.string.plase_right_mobile));
			LoginControl.editTextFocus(this, edPhone);
			return;
		} else if (!mobileValid) {
			failTishi.setText(getString(R.string.plase_right_mobile1));
			LoginControl.editTextFocus(this, edPhone);
			return;
		}
		failTishi.setText("");
		// The button is disabled while the request runs; only the error paths re-enable it,
		// because on success the countdown controls it.
		btnGetCode.setClickable(false);
		RequestMethod.getInstance().getCode(this, 3, phone);
	}

	private void getCodeResult(BaseBean base) {
		// On success the code field gets focus, a grey notice naming the phone number fills the
		// error line, and the countdown starts; otherwise RegisterFristActivity.getCodeFail shows
		// the error.
		if (base.getErrcode() == 0) {
			Utils.editTextFocus(ForgetAccountTwo.this, edCode);
			SpannableString ss = new SpannableString("验证码已发送到手机 " + phone);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					Color.parseColor("#808080"));
			ss.setSpan(colorSpan, 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			failTishi.setText(ss);
			timerCode.start();
		} else {
			btnGetCode.setClickable(true);
			RegisterFristActivity.getCodeFail(ForgetAccountTwo.this, base,
					failTishi);
		}
	}

	private void nextResult(BaseBean base, JSONObject readObject) {
		// Re-enabling first leaves the button usable in every branch, even if an exception is
		// thrown.
		btnNext.setClickable(true);
		try {
			int readcode = base.getErrcode();
			// Errcode 0 goes to ForgetAccountThree, 4 flags the phone number, 5 flags the code,
			// and 6 opens ForgetPassWordThree with mode 1; other codes show code_error_two.
			switch (readcode) {
			case 0:
				// phone holds the number last read by next() or getCode().
				ForgetAccountThree.start(this, phone, idcard);
				finish();
				break;
			case 4:
				failTishi.setText(getString(R.string.plase_right_mobile1));
				LoginControl.editTextFocus(this, edPhone);
				break;
			case 5:
				failTishi.setText(R.string.code_error);
				break;
			case 6:
				ForgetPassWordThree.start(this, phone, 1);
				finish();
				break;
			default:
				failTishi.setText(R.string.code_error_two);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.makeText(this, getText(R.string.timeout)).show();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject object,
			Map<String, String> requestParamsMap, boolean cacheOrNot,
			BaseBean bean, Object... extra) {
		super.callBackSuccess(action, object, requestParamsMap, cacheOrNot,
				bean, extra);
		// Only the verify request shows a dialog, so only that branch dismisses one.
		if (action.equals(Uris.GAINCODE_ACTION)) {
			getCodeResult(bean);
		} else if (action.equals(Uris.CKCODE_ACTION)) {
			DialogTools.dimssView();
			nextResult(bean, object);
		}
	}

	@Override
	public void callBackFailed(String action, Exception e,
			Map<String, String> requestParamsMap, boolean cacheOrNot,
			Object... extra) {
		super.callBackFailed(action, e, requestParamsMap, cacheOrNot, extra);
		// A failure re-enables only the button that belongs to the failed action.
		if (action.equals(Uris.GAINCODE_ACTION)) {
			btnGetCode.setClickable(true);
		} else if (action.equals(Uris.CKCODE_ACTION)) {
			DialogTools.dimssView();
			btnNext.setClickable(true);
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject object, int errcode,
			Map<String, String> reqParamsMap, boolean result, Object... extra) {
		super.callBackMiddle(action, object, errcode, reqParamsMap, result,
				extra);
		if (action.equals(Uris.GAINCODE_ACTION)) {
			btnGetCode.setClickable(true);
		} else if (action.equals(Uris.CKCODE_ACTION)) {
			DialogTools.dimssView();
			btnNext.setClickable(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timerCode is created in initView, so by the time the screen is destroyed it exists and
		// can be stopped.
		timerCode.stop();
	}
}

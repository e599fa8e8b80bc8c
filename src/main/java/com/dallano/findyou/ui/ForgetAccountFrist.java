/*
 * Takes an ID card number, checks it locally, and sends it encrypted to the server; if accepted,
 * it passes the number on to ForgetAccountTwo. next() validates the field and calls
 * RequestMethod.authorCard together with an RSA secret made from a fresh random key. The reply
 * comes back through the BaseActivity callbacks. The card field links the request to
 * callBackSuccess, which forwards the plain number once errcode is 0. The non-cancelable loading
 * dialog is shown just before the request and is dismissed in every one of the three callbacks.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.IdCheckUtil;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class ForgetAccountFrist extends BaseActivity {

	TextView failTishi;
	EditText edCard;
	Button btnNext;
	String card;

	/**
	 * A rapid repeat tap, as judged by Utils.isFastDoubleClick, is dropped, so a double tap cannot
	 * open two copies of this screen.
	 */
	public static void start(Activity mContext) { 
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ForgetAccountFrist.class);
		mContext.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.forget_password_two, null);
		// The layout must be added before initView runs, because initView looks its views up with
		// findViewById.
		addContentView(view);
		hideTabBar();
		initView();
	}

	private void initView() {
		setTopMiddleTitle(getString(R.string.forget_account));
		setTopLeftViewListener();
		edCard = (EditText) findViewById(R.id.ed_card);
		failTishi = (TextView) findViewById(R.id.fail_tishi);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		// Any edit clears the error line, so an old message never sits next to new input.
		edCard.addTextChangedListener(new TextWatcher() {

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
		
		((TextView) findViewById(R.id.tv_author_qq)).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			next();
		}
	}
	
	private void next() {
		try {
			// The number is kept in a field rather than a local variable because callBackSuccess
			// needs it later to start the next screen.
			card = edCard.getText().toString();
			// The checks run in order: empty input shows card_error_new and focuses the field,
			// then IdCheckUtil rejects a malformed number with reanb_card2.
			if (TextUtils.isEmpty(card)) {
				failTishi.setText(getString(R.string.card_error_new));
				LoginControl.editTextFocus(this, edCard);
				return;
			}
			if (!IdCheckUtil.IDCardValidate(card)) {
				failTishi.setText(getResources().getString(
						R.string.reanb_card2));
				return;
			}
			failTishi.setText("");

			// The random key is fed into createRsaSecret, and only the resulting rsaSecret is sent
			// with the AES-encrypted card number.
			String randomKey = RsaUtils.getInstance().createRandom();
			String rsaSecret = RsaUtils.getInstance().createRsaSecret(
					getApplicationContext(), randomKey);

			String idcard = JNCryptorUtils.getInstance().encryptData(card,
					getApplicationContext());

			DialogTools.showView(this);
			// The dialog cannot be cancelled, so the user waits for one of the callbacks below,
			// which close it.
			DialogTools.setCancle(false);
			RequestMethod.getInstance().authorCard(this, idcard, rsaSecret);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject object,
			Map<String, String> requestParamsMap, boolean cacheOrNot,
			BaseBean bean, Object... extra) {
		super.callBackSuccess(action, object, requestParamsMap, cacheOrNot,
				bean, extra);
		// Only the ID check reply is handled here; other actions go to the base class alone.
		if (action.equals(Uris.CKIDCARD_ACTION)) {
			DialogTools.dimssView();
			// Errcode 0 moves on with the unencrypted card number and closes this screen, 3 and 4
			// show fixed messages, and any other code shows the server's errinfo text.
			switch (bean.getErrcode()) {
			case 0:
				ForgetAccountTwo.start(this, card);
				finish();
				break;
			case 3:
				failTishi.setText(R.string.valid_identify_fail);
				break;
			case 4:
				failTishi.setText("该身份证没有开通像像号");
				break;
			default:
				failTishi.setText(bean.getErrinfo());
				break;
			}

		}
	}

	@Override
	public void callBackFailed(String action, Exception e,
			Map<String, String> requestParamsMap, boolean cacheOrNot,
			Object... extra) {
		super.callBackFailed(action, e, requestParamsMap, cacheOrNot, extra);
		// The dialog is closed whatever the action, so a failed request never leaves the screen
		// blocked.
		DialogTools.dimssView();
	}
	@Override
	public void callBackMiddle(String action, JSONObject object, int errcode,
			Map<String, String> reqParamsMap, boolean result, Object... extra) {
		super.callBackMiddle(action, object, errcode, reqParamsMap, result, extra);
		DialogTools.dimssView();
	}
}

/*
 * Second step of password recovery: the user confirms an ID card number before moving on to
 * ForgetPassWordThree. The phone number comes in through the start intent, and the last entered
 * card is restored from preferences. When pressed, the next button checks the card locally, saves
 * it, encrypts phone and card and sends them with a random value and its RSA secret through
 * RequestMethod.vailCard. The result comes back through the BaseActivity callbacks, keyed by
 * action, and each callback hides the progress dialog that nextServer showed.
 */
package com.dallano.findyou.ui;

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
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.IdCheckUtil;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class ForgetPassWordTwo extends BaseActivity implements View.OnClickListener{
	EditText edCard;
	TextView failTishi;
	/**
	 * Read from the "phone" extra in initView; it is later passed forward to ForgetPassWordThree
	 * or RegisterFristActivity.
	 */
	String phone;
	Button btnNext;
	
	public static void start(BaseActivity act,String phone,String card){
		Intent intent = new Intent(act, ForgetPassWordTwo.class);
		intent.putExtra("phone", phone);
		intent.putExtra("card", card);
		act.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.forget_password_two, null);
		addContentView(view);
		hideTabBar();
		initView();
	}
	
	private void initView() {
		setTopMiddleTitle("身份验证");
		setTopLeftViewListener();
		// Only the "phone" extra is read here; the card field is filled from preferences instead.
		phone = getIntent().getStringExtra("phone");
		edCard = (EditText) findViewById(R.id.ed_card);
		failTishi = (TextView) findViewById(R.id.fail_tishi);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		
		edCard.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clears any previous error as soon as the user edits the card number, so a stale
				// message never sits beside new input.
				failTishi.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Prefills the last card saved by nextServer, so a returning user does not retype it; the
		// default "" leaves the field blank.
		String card=PreferencesUtils.getValueByKey(this, LOCALFORGETPASSCARD, "");
		edCard.setText(card);

		TextView tvAuthor = (TextView) findViewById(R.id.tv_author_qq);
		tvAuthor.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.copyServerPhone(application.getApplicationContext());
				// Returning false leaves the long press unconsumed, so other long-click handling
				// on the view still runs.
				return false;
			}
		});
	}
	
	/**
	 * Preferences key shared by initView (read) and nextServer (write) for the last card number
	 * submitted.
	 */
	public static String LOCALFORGETPASSCARD="localforgetpasscard";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			next();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs the checks in order: an empty field shows card_error_new and refocuses the input; a
	 * value failing IdCheckUtil.IDCardValidate shows reanb_card2; only a passing value reaches the
	 * server.
	 */
	private void next(){
		try {
			String card=edCard.getText().toString();
			if(TextUtils.isEmpty(card)){
				failTishi.setText(getString(R.string.card_error_new));
				LoginControl.editTextFocus(this, edCard);
			}else{
				if(!IdCheckUtil.IDCardValidate(card)){
					failTishi.setText(getResources().getString(R.string.reanb_card2));
				}else{
					nextServer(edCard.getText().toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void nextServer(String card){
		// The card is stored before the request is sent, so it is remembered even if the server
		// rejects it.
		PreferencesUtils.addConfigInfo(this, LOCALFORGETPASSCARD, card);
		failTishi.setText("");
		// The same random value goes both into the RSA secret and, unchanged, into the request.
		String random = RsaUtils.getInstance().createRandom();
		String rsaSecret = RsaUtils.getInstance().createRsaSecret(getApplicationContext(), random);
        // Phone and card are encrypted separately with JNCryptorUtils; the encrypted card is
        // passed in the argument slot held by mNick.
        String mPhone = JNCryptorUtils.getInstance().encryptData(phone, getApplicationContext());
        String mNick = JNCryptorUtils.getInstance().encryptData(card, getApplicationContext());
		DialogTools.showView(this);
		RequestMethod.getInstance().vailCard(this, mPhone,mNick,random,rsaSecret);
	}

	@Override
	public void callBackSuccess(String action, JSONObject json,
			Map<String, String> extraInfo, boolean isCache, BaseBean baseBean,
			Object... tag) {
		super.callBackSuccess(action, json, extraInfo, isCache, baseBean, tag);
		if(action.equals(Uris.VAILCARD_ACTION)){
			DialogTools.dimssView();
			try {
				 int errorCode = baseBean.getErrcode();
				// Errcode 0 advances with mode 0, codes 3 and 4 show their own messages, and 5
				// opens a dialog instead of inline text. Code 6 and any unlisted code show
				// valid_identify_fail.
				switch (errorCode) {
				case 0:
					ForgetPassWordThree.start(this, phone, 0);
					break;
				case 3:
					failTishi.setText(R.string.valid_identify_fail_wei);
					break;
				case 4:
					failTishi.setText(R.string.wrong_format_identify);
					break;
				case 5:
					showIknowDialog(this, "您填写的身份证号和手机号不匹配！"+"\n"+"建议您修改身份证号！", null);
					break;
				case 6:
					failTishi.setText(R.string.valid_identify_fail);
					break;
				default:
					failTishi.setText(R.string.valid_identify_fail);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(this, getText(R.string.timeout)).show();
			} 
		}else if(action.contains(Uris.RELEASEPHONE_ACTION)){
			try {
				int errorCode = baseBean.getErrcode();
				if(errorCode==0){
					Intent intent = new Intent(this, RegisterFristActivity.class);
					intent.putExtra(User.MOBILE, phone);
					// An empty password is sent so the registration screen starts with only the
					// phone number filled.
					intent.putExtra(User.PASSWD, "");
					try {
						// Finishes only the first LoginActivity found in the activity stack, so
						// the user does not fall back to the login screen after registering.
						for(int i=0;i<stack.size();i++) {
							if(stack.get(i) instanceof LoginActivity) {
								stack.get(i).finish();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);
					finish();
				}else{
					MyToast.makeText(this, "释放手机号失败").show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void callBackFailed(String action, Exception exception,
			Map<String, String> extraInfo, boolean isCache, Object... tag) {
		super.callBackFailed(action, exception, extraInfo, isCache, tag);
		// Failed and middle results only close the dialog; no error text is set here.
		DialogTools.dimssView();
	}

	@Override
	public void callBackMiddle(String action, JSONObject json,
			int isHttpError, Map<String, String> extraInfo, boolean isCache,
			Object... tag) {
		super.callBackMiddle(action, json, isHttpError, extraInfo, isCache, tag);
		DialogTools.dimssView();
	}
}

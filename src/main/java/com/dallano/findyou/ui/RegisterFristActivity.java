/*
 * First registration screen: it collects a mobile number, a password and, when the stored
 * preference allows, an SMS verification code, and checks them locally. It then sends the
 * encrypted mobile number to the server through RegisterControl.registerFrist. Server replies come
 * back through callBackSuccess, callBackFailed or callBackMiddle, which route on the action string
 * to dealData or getCodeResult. The fields mobile, password and securityCode are filled by
 * nextPage or getCode and read later in dealData to forward them to RegisterSecondActivity.
 * buttonNext and ll_security_code are made unclickable before a request and made clickable again
 * when its reply or failure arrives. Leaving the screen returns result 110 carrying
 * haveRegisterMobile.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.control.RegisterControl;
import com.dallano.findyou.control.TimerCode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.util.Map;

public class RegisterFristActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to the entered mobile when the server answers errcode 3, and emptied on errcode 0 or any
	 * unlisted code; errcodes 2, 4, 5 and 6 leave it unchanged. finishResult hands it back to the
	 * caller.
	 */
	public String haveRegisterMobile;
	/**
	 * mobile, password and securityCode hold trimmed input captured in nextPage (mobile also in
	 * getCode) and are read by dealData after the server reply.
	 */
	public String mobile;
	public String password;
	public String securityCode;
	private TextView textUsernameTishi;
	private EditText textViewUsername;
	private EditText textViewPassword;
	/**
	 * Mirrors the checkbox and starts false, so nextPage blocks the request until the box has been
	 * checked.
	 */
	boolean isAgreeProtocol;
	private Button buttonNext;
	private ScrollView sc;
	private View pb;
	/**
	 * Static, so every instance of this screen sees it; onResume empties both input fields once
	 * and resets it to false.
	 */
	public static boolean clearInfo =false;			//当程序重新加载该类时，是否要清除内容
	/**
	 * Created in init, started only after a code is sent successfully, and stopped in onDestroy.
	 */
	TimerCode timerCode;		//秒倒计时
	LinearLayout ll_security_code;
	TextView tv_security_code;
	TextView tv_time;
	EditText et_security_code;
	
	//是否显示验证码
	public static final String SECURITYCODE = "securitycode";
	/**
	 * Returns the int stored under SECURITYCODE, or 1 when nothing is stored; 1 means the code row
	 * is shown and the code is required.
	 */
	public static int getIsShowSecurityCode(){
		int showCode = PreferencesUtils.getValueByKey(MyApplication.getApplication(), SECURITYCODE, 1);
		return showCode;
	}
	public static void setIsShowSecurityCode(int isShow){
		PreferencesUtils.addConfigInfo(MyApplication.getApplication(), SECURITYCODE, isShow);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated without a parent and handed to BaseActivity's addContentView
		// rather than setContentView.
		View view = LayoutInflater.from(this).inflate(R.layout.register_main, null);
		addContentView(view);
		init();
	}
	private void init(){
		// Any exception in setup is only printed, so a failure part way through leaves the later
		// views and listeners unassigned.
		try {
			hideTabBar();
			setTopMiddleTitle(getString(R.string.liaotian_shang_xx));
			getTopLeftView().setOnClickListener(this);
			getTopLeftView().setVisibility(View.VISIBLE);
			timerCode = new TimerCode();
			pb=findViewById(R.id.progress);
			pb.setVisibility(View.GONE);
			sc=(ScrollView)findViewById(R.id.register_sc);
			textViewUsername=(EditText)findViewById(R.id.user_name);
			textViewPassword=(EditText)findViewById(R.id.user_name_password);
			buttonNext=(Button)findViewById(R.id.register_first);
			setBackground(buttonNext, R.drawable.btn_yellow_selector);
		
			textUsernameTishi=(TextView)findViewById(R.id.user_name_tishi);
			TextView regist_sencode_xieyi=(TextView)findViewById(R.id.xx_service_qq);
			
			CheckBox checkbox=(CheckBox)findViewById(R.id.register_checkbox);
			buttonNext.setOnClickListener(this);
			textViewUsername.setOnClickListener(this);
			// Long press copies the service phone number; returning false leaves the long click
			// unconsumed.
			regist_sencode_xieyi.setOnLongClickListener(new android.view.View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Utils.copyServerPhone(RegisterFristActivity.this);
					return false;
				}
			});
			// Both focus listeners only log the focus state and change nothing.
			textViewUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean b) {
					MyLog.d("xiangxiang","textViewUsername onFocusChange = "+b);

				}
			});
			textViewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean b) {
					MyLog.d("xiangxiang","textViewPassword onFocusChange = "+b);

				}
			});
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isAgreeProtocol=isChecked;
				}
			});
			// Passes two character ranges, 0 to 6 and 7 to 11, of the protocol text to
			// SplashActivity.setSpanClick with the user_color colour.
			SplashActivity.setSpanClick(this, (TextView)findViewById(R.id.regist_sencode_xieyi), R.color.user_color, 0,6, 7, 11);
			
			ll_security_code = (LinearLayout) findViewById(R.id.ll_security_code);
			ll_security_code.setOnClickListener(this);
			et_security_code = (EditText) findViewById(R.id.et_security_code);
			tv_security_code = (TextView) findViewById(R.id.tv_security_code);
			tv_time = (TextView) findViewById(R.id.tv_time);
			View line_security_code = findViewById(R.id.line_security_code);
			View rl_security_code=findViewById(R.id.rl_security_code);
			// The row is shown only when the preference equals 1; nextPage requires a code under
			// the same condition, so the two checks must stay in step.
			if(getIsShowSecurityCode() == 1){
				line_security_code.setVisibility(View.VISIBLE);
				rl_security_code.setVisibility(View.VISIBLE);
			}else{
				line_security_code.setVisibility(View.GONE);
				rl_security_code.setVisibility(View.GONE);
			}
			
			initEditText();
			
			onScrollToClose(textViewUsername);
			 // Prefills the fields from the login screen's intent and puts each cursor at the end;
			 // the password is logged only as "***" or an empty string.
			 String fmobile = getIntent().getStringExtra(User.MOBILE);
			 String fpass   = getIntent().getStringExtra(User.PASSWD);
			 MyLog.d("xiangxiang"," from login mobile = "+fmobile);
			 MyLog.d("xiangxiang"," from login pass = "+(TextUtils.isEmpty(fpass) ? "" : "***"));
			 if(!TextUtils.isEmpty(fmobile)) {
				 textViewUsername.setText(fmobile);
				 textViewUsername.setSelection(fmobile.length());

			 }
			 if(!TextUtils.isEmpty(fpass)) {
				 textViewPassword.setText(fpass);
				 textViewPassword.setSelection(fpass.length());

			 }
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The username and code fields get the shared hint-clearing watcher; the password field gets
	 * its own watcher that also strips spaces.
	 */
	private void initEditText() {
		addTextChangedListener(textViewUsername);
		addTextChangedListener(et_security_code);
		textViewPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				textUsernameTishi.setText("");
				
				String info=s.toString();
				// Calling setText here fires this watcher again, but the second pass finds no
				// space, so it stops. Example: typing "ab c" becomes "abc" with the cursor at 3.
				if(info.contains(" ")){
					
					info=info.replace(" ", "");
					textViewPassword.setText(info);
					textViewPassword.setSelection(info.length());
				}
			
					
					
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Empties the hint line on every edit, so an old error message disappears as soon as the user
	 * starts correcting.
	 */
	private void addTextChangedListener(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				textUsernameTishi.setText("");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// The top-left button hides the keyboard and returns the same result as the back key.
			case  R.id.tab_top_left_button:
				Utils.hideSoftInputFromWindow(v);
				finishResult();
				break;
			case R.id.register_first:
				nextPage();
				break;
			case R.id.user_name:
				textViewUsername.setCursorVisible(true);

				break;
			case R.id.ll_security_code:
				getCode();
				break;
			default:
				break;
		}
	}
	/**
	 * Checks run in this order and the first failure wins: mobile empty, mobile format, password
	 * empty, RegisterUtils.vaildPassword, forbidden symbols, length under 6, length over 12,
	 * simple pattern, missing code, network, agreement. Each failure writes the hint and focuses
	 * the field; mobile failures also scroll to the top.
	 */
	private void nextPage(){
		mobile=textViewUsername.getText().toString().trim();
		password=textViewPassword.getText().toString().trim();
		securityCode = et_security_code.getText().toString().trim();
		boolean isRightPhone =Utils.isMobile(mobile);
		String mPwd = textViewPassword.getText().toString().trim();
		// Length is measured after trim, so surrounding spaces do not count toward the 6 to 12
		// limit.
		int strLen = mPwd.length();
		// Appends "true" or "false" for each character; symT is true if any character is in
		// symbolOne. Example: "ab#1" builds "falsefalsetruefalse", so symT is true.
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<mPwd.length();i++){
			String symbolOne = "?.,';:!@#$%^&*()|\\{[]}？《》";
			sb.append(symbolOne.contains(String.valueOf(mPwd.charAt(i))));
		}
		boolean symT = sb.toString().contains("true");
		boolean isRightPassword = RegisterUtils.vaildPassword(mPwd);
		//检测用户输入的手机号码是否正确
		if (!"".equals(mobile)&&mobile!=null) {
				if (!isRightPhone) {
					textUsernameTishi.setText(R.string.plase_right_mobile1);
					Utils.editTextFocus( this,textViewUsername);
					sc.scrollTo(0, 0);
					return;
				}
			}else{
					textUsernameTishi.setText(R.string.plase_right_mobile);
					Utils.editTextFocus( this,textViewUsername);
					sc.scrollTo(0, 0);
					return;
				}
		//检测用户输入的密码是否正确
				if ("".equals(password)||password==null) {
					textUsernameTishi.setText(R.string.plase_right_password);
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				if (!isRightPassword) {
					textUsernameTishi.setText(R.string.password_error_fgg);
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				if(symT){
					textUsernameTishi.setText(R.string.password_error_fgg);
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				if(strLen < 6){
					textUsernameTishi.setText(R.string.plase_right_password_xiaoyuliu);
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				if(strLen > 12){
					textUsernameTishi.setText(R.string.plase_right_password_dayuliu);
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				if(vailSimplePwd(password)){
					textUsernameTishi.setText("密码过于简单，请更换。");
					Utils.editTextFocus( this,textViewPassword);
					return;
				}
				//验证码
				if(TextUtils.isEmpty(securityCode) && getIsShowSecurityCode() == 1){
					textUsernameTishi.setText(R.string.register_tishi_security_code);
					Utils.editTextFocus( this,et_security_code);
					return;
				}
				// Without a network only a toast is shown, and the agreement check is not reached.
				if (!Utils.isNetworkAvailable(this)) {
					MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
				}else{
					if(isAgreeProtocol==false){
						MyToast.makeText(this, "请勾选用户协议").show();
						return;
					}
					getDate();
				}
	
	}
	
	/**
	 * Returns true when the password is one repeated digit, or digits rising or falling by one
	 * from the first digit. Example: "123456" gives firstD 1 and addSb "123456", so true; "654321"
	 * matches reduceSb. A non-digit first character makes parseInt throw, which is caught, so the
	 * result is false. Each step appends firstD±i as decimal text, so a value past 9 or below 0
	 * adds extra characters, and such a password never matches.
	 */
	public boolean vailSimplePwd(String pwd){
		try {
			int firstD = Integer.parseInt(pwd.substring(0,1));
			StringBuilder addSb = new StringBuilder();
			StringBuilder reduceSb = new StringBuilder();
			StringBuilder sameSb = new StringBuilder();
			for(int i = 0; i<pwd.length();i++){
				sameSb.append(firstD);
				addSb.append(firstD+i);
				reduceSb.append(firstD-i);
			}
			if(pwd.equals(addSb.toString()) || pwd.equals(reduceSb.toString()) || pwd.equals(sameSb.toString())){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	// 现在来获取一次用户输入手机号码的结果，以判断该手机号码是否可以注册
	private void getDate() {
		// 先把提示的文字去掉
		textUsernameTishi.setText("");
		// 显示进度条
		pb.setVisibility(View.VISIBLE);
		// The next button stays disabled until dealData, callBackFailed or callBackMiddle makes it
		// clickable again.
		buttonNext.setClickable(false);
		// A fresh random value from RsaUtils is turned into the secret sent with the request, and
		// the mobile number is encrypted by JNCryptorUtils before sending.
		String dymicKey = RsaUtils.getInstance().createRandom();
		String timdPrivateKey = RsaUtils.getInstance().createRsaSecret(getApplicationContext(),dymicKey);
		String enmobile = JNCryptorUtils.getInstance().encryptData(mobile,getApplicationContext());
		// The reply arrives under action Uris.ISVALIDMOBILEACTION.
		RegisterControl.registerFrist(this, enmobile, securityCode, timdPrivateKey);
	}
	
	//获取验证码
	public void getCode(){
		// Ignores rapid repeat taps so only one code request is sent.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		mobile = textViewUsername.getText().toString().trim();
		boolean isRight=Utils.isMobile(mobile);
		if (TextUtils.isEmpty(mobile)) {
			textUsernameTishi.setText(getString(R.string.plase_right_mobile));
			LoginControl.editTextFocus(this, textViewUsername);
			sc.scrollTo(0, 0);
			return;
		}
		
		if (!isRight) {
			textUsernameTishi.setText(R.string.plase_right_mobile1);
			Utils.editTextFocus( this,textViewUsername);
			sc.scrollTo(0, 0);
			return;
		}
		if (!Utils.isNetworkAvailable(this)) {
			MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
		}else{
			textUsernameTishi.setText("");
			// The code button stays disabled until getCodeResult, callBackFailed or callBackMiddle
			// makes it clickable again. The reply arrives under Uris.GAINCODE_ACTION.
			ll_security_code.setClickable(false);
			RequestMethod.getInstance().getCode(this,1, mobile);
		}
	}
	
	/**
	 * Maps errcode 0 to the second screen, 2 to an invalid-mobile hint, 3 to already registered, 4
	 * to 6 to code_error, and any other code to code_error_two. buttonNext is made clickable again
	 * after every branch, including when an exception shows the timeout toast.
	 */
	private void dealData(BaseBean baseBean,JSONObject object){
		try {
			if (baseBean.getErrcode() == 0) {
				Intent intentnext=new Intent(RegisterFristActivity.this,RegisterSecondActivity.class);
				intentnext.putExtra(User.MOBILE, mobile.trim());
				intentnext.putExtra(User.PASSWD, password.trim());
				intentnext.putExtra("securityCode",securityCode);
				startActivity(intentnext);
				haveRegisterMobile = "";
				Utils.hideSoftInputFromWindow(textViewUsername);
			} else if (baseBean.getErrcode() == 2) {
				textUsernameTishi.setText(getString(R.string.plase_right_mobile1));
			} else if (baseBean.getErrcode() == 3) {
				textUsernameTishi.setText(getString(R.string.mobile_has_registed));
				haveRegisterMobile = mobile;
			} else if (baseBean.getErrcode() == 4||baseBean.getErrcode() == 5||baseBean.getErrcode() == 6) {
				textUsernameTishi.setText(R.string.code_error);
			} else {
				haveRegisterMobile = "";
				textUsernameTishi.setText(getString(R.string.code_error_two));
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.makeText(getApplicationContext(), getResources().getString(R.string.timeout)).show();

		}
		buttonNext.setClickable(true);
	}
	
	/**
	 * Static so other screens can reuse it. Errcode 5 shows a different text for ZhuXiaoActivity,
	 * 7 and 8 show the same limit dialog, 9 shows a dialog, and unlisted codes show valid_err_send
	 * in the hint.
	 */
	public static void getCodeFail(BaseActivity baseActivity,BaseBean baseBean,TextView tvTishi) {
		switch (baseBean.getErrcode()) {
			case 5:
				if(baseActivity instanceof ZhuXiaoActivity){
					tvTishi.setText(baseActivity.getString(R.string.mobile_no_getcode));
				}else{
					tvTishi.setText(baseActivity.getString(R.string.plase_right_mobile1));
				}
				break;
			case 6:
				tvTishi.setText(R.string.valid_err_not_regist);
				break;
			case 7:
				baseActivity.showIknowDialog(baseActivity,baseActivity.getString(R.string.valid_err_exceed_number), null);
				break;
			case 8:
				baseActivity.showIknowDialog(baseActivity,baseActivity.getString(R.string.valid_err_exceed_number), null);
				break;
			case 9:
				baseActivity.showIknowDialog(baseActivity,baseActivity.getString(R.string.mobile_has_registed), null);
				break;
			default:
				tvTishi.setText(R.string.valid_err_send);
				break;
		}
		
	}
	
	/**
	 * On success it focuses the code field and shows the target number in grey. The listener is
	 * attached before start() so it receives every tick. A tick of 0 makes the button clickable
	 * and restores its label; any other tick keeps it disabled and shows the count in parentheses.
	 */
	private void getCodeResult(BaseBean baseBean){
		if (baseBean.getErrcode() == 0) {
			Utils.editTextFocus(this, et_security_code);
			SpannableString ss = new SpannableString("验证码已发送到手机 "+mobile);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textUsernameTishi.setText(ss);
			timerCode.setTimeChangeListener(new TimerCode.TimeChangeListener() {
				
				@Override
				public void timeChange(long time) {
					if (time==0) {
						ll_security_code.setClickable(true);
						tv_security_code.setText(getString(R.string.get_yanzhengma_count));
						tv_security_code.setTextColor(getResources().getColor(R.color.orange));
						tv_time.setText("");
						tv_time.setVisibility(View.GONE);
					}else{
						ll_security_code.setClickable(false);
						tv_security_code.setText(getString(R.string.get_yanzhengma));
						tv_security_code.setTextColor(getResources().getColor(R.color.lan_xin));
						tv_time.setText("("+time+")");
						tv_time.setVisibility(View.VISIBLE);
					}
				}
			});
			timerCode.start();
			
		} else {
			ll_security_code.setClickable(true);
			RegisterFristActivity.getCodeFail(this, baseBean, textUsernameTishi);
		}
	}

	/**
	 * The progress bar is hidden for every successful reply, then the action string selects the
	 * handler.
	 */
	@Override
	public void callBackSuccess(String action, JSONObject json,Map<String,String> head, boolean hasOwn,BaseBean baseBean, Object ...args) {
		super.callBackSuccess(action, json,head, hasOwn,baseBean, args);
		pb.setVisibility(View.GONE);
		if (action.equals(Uris.ISVALIDMOBILEACTION)) {
			dealData(baseBean,json);
		}else if(action.equals(Uris.GAINCODE_ACTION)){
			getCodeResult(baseBean);
		}
	}
	
	@Override
	public void callBackFailed(String action, Exception e,Map<String,String> head, boolean hasOwn,Object ...args) {
		super.callBackFailed(action, e,head, hasOwn, args);
		if (action.equals(Uris.ISVALIDMOBILEACTION)) {
			pb.setVisibility(View.GONE);
			buttonNext.setClickable(true);
		} else if (action.equals(Uris.GAINCODE_ACTION)) {
			ll_security_code.setClickable(true);
		}
	}
	
	@Override
	public void callBackMiddle(String action, JSONObject json,int what,Map<String,String> head, boolean hasOwn,Object ...args) {
		super.callBackMiddle(action, json,what, head, hasOwn, args);
		if (action.equals(Uris.ISVALIDMOBILEACTION)) {
			pb.setVisibility(View.GONE);
			buttonNext.setClickable(true);
		} else if (action.equals(Uris.GAINCODE_ACTION)) {
			ll_security_code.setClickable(true);
		}
	}
	public void finishResult(){
		// Puts haveRegisterMobile on the launching intent under "haveregistermobile" and returns
		// it with result code 110.
		setResult(110, getIntent().putExtra("haveregistermobile", haveRegisterMobile));
		finish();
	}
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event) {
		// The back key goes through finishResult so the caller always gets the result; returning
		// false skips super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishResult();
			return false;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer ends ticks that would otherwise keep updating this screen's views
		// after it is destroyed.
		timerCode.stop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The flag is reset right after use, so the fields are emptied only on the first
			// resume after it was set.
			if(clearInfo){
				textViewUsername.setText("");
				textViewPassword.setText("");
				clearInfo = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

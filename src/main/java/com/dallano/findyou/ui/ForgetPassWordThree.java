/*
 * Runs the last step of password recovery for accounts without identification: the user types a
 * new password twice, next validates it and sends a reset request, and a successful reset is
 * followed at once by an automatic login with the same number and password. Replies come through
 * callBackSuccess, which handles the reset result and passes the later login result to dealLogin;
 * callBackFailed and callBackMiddle only close the progress dialog. A successful login saves the
 * user data, resets application state in entryPage and finishes earlier recovery and login
 * screens. The phone number comes from the launching intent and is the account for both requests.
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
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.fragment.NearFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 忘记密码第三步  无证件
 */
public class ForgetPassWordThree extends BaseActivity implements View.OnClickListener, NetDateCallBack {
	EditText etNewPass;
	EditText etNewPassTwo;
	TextView failTishi;
	String phone;
	public static void start(BaseActivity from,String phone,int from1){
		Intent intent=new Intent(from,ForgetPassWordThree.class);
		intent.putExtra("phone",phone);
		intent.putExtra("from",from1);
		from.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view= LayoutInflater.from(this).inflate(R.layout.forget_password_three, null);
		addContentView(view);
		hideTabBar();
		initView();
		// Read after initView, so no listener set up there can depend on it; both the reset and
		// the follow-up login use this value.
		phone = getIntent().getStringExtra("phone");
	}

	private void initView() {
		setTopMiddleTitle("重置密码");
		setTopLeftViewListener();
		// Only from == 1 reveals tv_title; ForgetPassWordFrist passes 0, and a missing extra also
		// reads as 0.
		int from=getIntent().getIntExtra("from",0);
		TextView tvTitle=(TextView)findViewById(R.id.tv_title);
		if(from==1){
			tvTitle.setVisibility(View.VISIBLE);
		}
		etNewPass=(EditText)findViewById(R.id.et_new_pass);
		etNewPassTwo=(EditText)findViewById(R.id.et_new_pass_two);
		Button btnChange=(Button)findViewById(R.id.btn_change);
		failTishi=(TextView)findViewById(R.id.fail_tishi);
		((Button)findViewById(R.id.btn_next)).setOnClickListener(this);
		etNewPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Strips spaces as they are typed. setText fires this watcher again, but the
				// second pass finds no space and stops, and the cursor is put back at the end.
				failTishi.setText("");
				String str=s.toString();
				if(str.contains(" ")){
					str=str.replace(" ", "");
					etNewPass.setText(str);
					etNewPass.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etNewPassTwo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				failTishi.setText("");
				String str=s.toString();
				if(str.contains(" ")){
					str=str.replace(" ", "");
					etNewPassTwo.setText(str);
					etNewPassTwo.setSelection(str.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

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


	private void next() {
		try {
			String newPsd=etNewPass.getText().toString().trim();
			String newpsd2=etNewPassTwo.getText().toString().trim();
			// Appends one "true" or "false" per character, depending on whether that character is
			// in the special-character list, so hastrue is set when any character is in it. For
			// example, "abc!12" gives "falsefalsefalsetruefalsefalse".
			StringBuilder temp=new StringBuilder();
			for (int i = 0; i < newPsd.length(); i++) {
				temp.append("?.,';:!@#$%^&*()|\\{[]}？《》".contains(String.valueOf(newPsd.charAt(i))));
			}
			boolean hastrue=temp.toString().contains("true");
			// Checks run in order and stop at the first hit: an empty first field, an empty second
			// field, a listed special character, a rejection by RegisterUtils.vaildPassword, a
			// length under 6 or over 12, then a mismatch between the two entries.
			if (TextUtils.isEmpty(newPsd)) {
				failTishi.setText("请输入新密码");
				LoginControl.editTextFocus(this, etNewPass);
				return;
			} else if(TextUtils.isEmpty(newpsd2)){
				failTishi.setText("请再次输入新密码");
				LoginControl.editTextFocus(this, etNewPassTwo);
				return;
			}else if (hastrue) {
				failTishi.setText(
						R.string.password_error_fgg);
				return;
			} else if(!RegisterUtils.vaildPassword(newPsd)){
				failTishi.setText(getString(R.string.password_error_fgg));
				return;
			} else if (newPsd.length() < 6) {
				failTishi.setText(
						getString(R.string.plase_right_password_xiaoyuliu));
				return;
			} else if (newPsd.length() > 12) {
				failTishi.setText(
						getString(R.string.plase_right_password_dayuliu));
				return;
			} else if (!newPsd.equals(newpsd2)) {
				failTishi.setText(getString(R.string.password_error_different));
				return;
			}
			try {
				// Rejects a password that is one repeated digit, or a run that rises or falls by
				// one from its first digit. For "123456", a is 1 and sb2 becomes "123456"; for
				// "654321", sb3 becomes "654321"; for "777777", sb1 matches. If the first
				// character is not a digit, parseInt throws, the exception is caught and this
				// check is skipped.
				int a = Integer.parseInt(newPsd.substring(0, 1));
				StringBuilder sb1 = new StringBuilder();
				StringBuilder sb2 = new StringBuilder();
				StringBuilder sb3 = new StringBuilder();
				for (int b = 0; b < newPsd.length(); b++) {
					sb1.append(a);
					sb2.append(a + b);
					sb3.append(a - b);
				}
				if(newPsd.equals(sb2.toString()) || newPsd.equals(sb3.toString()) || newPsd.equals(sb1.toString())){
					failTishi.setText("新密码过于简单，请更换。");
					return;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			failTishi.setText("");
			// With no network, only a toast is shown. Otherwise a non-cancelable progress dialog
			// stays up until a callback closes it, and the phone and new password pass through
			// encryptData along with a fresh random value and session key.
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(getApplicationContext(),
						getString(R.string.netstate_notavaible)).show();
				return;
			} else {
				DialogTools.showView(this);
				DialogTools.setCancle(false);
				String random = RsaUtils.getInstance().createRandom();
				String sessionKey = RsaUtils.getInstance().createRsaSecret(getApplicationContext(),random);
				String newpwd = JNCryptorUtils.getInstance().encryptData(newPsd, getApplicationContext());
				String account = JNCryptorUtils.getInstance().encryptData(phone, getApplicationContext());
				RequestMethod.getInstance().resetPwd(this, account, newpwd, random, sessionKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject jsonObject,
								Map<String, String> params, boolean isOtherErr, BaseBean basebean,
								Object... valueByRequest) {
		super.callBackSuccess(action, jsonObject, params, isOtherErr, basebean,
				valueByRequest);
		if(action.equals(Uris.RESTPWD_ACTION)){
			try {
				DialogTools.dimssView();
				// On errcode 0, the encrypted newpwd from the request params is decrypted with the
				// "random" entry of the first extra request value, which must be a HashMap. The
				// result is saved with the phone in User before the automatic login. Errcode 4
				// means the new password matches the old one.
				if (basebean.getErrcode() == 0) {
					String newPsd=params.get("newpwd").toString();
					Map<String, Object> map = (HashMap<String, Object>) valueByRequest[0];
					String random = map.get("random").toString();
					String pswNew = JNCryptorUtils.getInstance().decryptData(newPsd, getApplicationContext(), random);
					User.getInstance().setPasswd(pswNew.trim());
					User.getInstance().setMobile(phone);
					MyToast.makeText(this,"密码重置成功").show();
					loginMethod(false);
				}else if( 4== basebean.getErrcode()) {
					failTishi.setText("新密码不能和原密码一致");
				}else {
					failTishi.setText("修改失败，请重新提交！");
				}
			}catch (Exception e){
				// Any exception in this branch, including a failed cast or a missing key, ends in
				// a timeout toast.
				e.printStackTrace();
				MyToast.makeText(this,getText(R.string.timeout)).show();
			}
		}else if(action.equals(Uris.LOGIN_ACTION)){
			// The login reply needs the same HashMap with "random" in the first extra request
			// value, so that dealLogin can save the returned user data.
			DialogTools.dimssView();
			Map<String, Object> map = (HashMap<String, Object>) valueByRequest[0];
			String random = map.get("random").toString();
			dealLogin(basebean,jsonObject,params,random);
		}
	}
	/**
	 * Logs in with the phone and the text still in etNewPass. isactivate is false right after a
	 * reset and true when the user accepts the activation dialog; the inneedsign preference
	 * defaults to false.
	 */
	public void loginMethod(boolean isactivate){
		DialogTools.showView(this);
		DialogTools.setCancle(false);
		String random = RsaUtils.getInstance().createRandom();
		String sessionKey = RsaUtils.getInstance().createRsaSecret(getApplicationContext(), random);
		String account = JNCryptorUtils.getInstance().encryptData(phone, getApplicationContext());
		String pwd = JNCryptorUtils.getInstance().encryptData(etNewPass.getText().toString().trim(), getApplicationContext());
		boolean inNeedSign = PreferencesUtils.getValueByKey(getApplicationContext(), "inneedsign", false);
		RequestMethod.getInstance().logMethod(this, account, pwd, inNeedSign, isactivate, true, 1, getApplicationContext(), sessionKey, random, "", "");
	}

	@Override
	public void callBackFailed(String action, Exception ex,
							   Map<String, String> params, boolean isOtherErr,
							   Object... valueByRequest) {
		super.callBackFailed(action, ex, params, isOtherErr, valueByRequest);
		DialogTools.dimssView();
	}

	@Override
	public void callBackMiddle(String action, JSONObject jsonObject,
							   int errcode, Map<String, String> params, boolean isOtherErr,
							   Object... valueByRequest) {
		super.callBackMiddle(action, jsonObject, errcode, params, isOtherErr,
				valueByRequest);
		DialogTools.dimssView();
	}
	private void dealLogin(BaseBean baseBean,JSONObject jsonObject,Map<String,String> params,String random){
		try {
			// Errcode 0 hides the keyboard, closes the socket, saves the returned user data, opens
			// the main page and calls checkAVLogin. Errcode 4 opens the shield screen and finishes
			// this one, 8 and 10 show a toast and refocus the password, and 5 asks the user to
			// activate. Any other errcode or any exception shows a timeout toast, and the dialog
			// is closed in every case.
			if (baseBean.getErrcode()==0) {
				Utils.hideSoftInputFromWindow(etNewPass);
				closeSocket();
				StaticMethodUtils.saveUserInformation(this,jsonObject,params,random);
				entryPage();
				checkAVLogin();
			} else if(4 == baseBean.getErrcode()) {
				Utils.hideSoftInputFromWindow(etNewPass);
				goShieldActivity(this);
				finish();
			} else if(8== baseBean.getErrcode()){
				MyToast.makeText(getApplicationContext(),
						getString(R.string.error_mobile_register))
						.show();
				Utils.editTextFocus(this, etNewPass);
			} else if(10 == baseBean.getErrcode()) {
				MyToast.makeText(getApplicationContext(),R.string.login_password_error).show();
				Utils.editTextFocus(this, etNewPass);
			}else if(5 == baseBean.getErrcode()) {
				showActivateDialog();
			}else {
				MyToast.makeText(getApplicationContext(),getResources().getString(R.string.timeout)).show();
			}
		}catch (Exception e){
			MyToast.makeText(getApplicationContext(),getResources().getString(R.string.timeout)).show();
			e.printStackTrace();
		}
		DialogTools.dimssView();
	}
	private void showActivateDialog() {
		try {
			final NormalDialog dialog = new NormalDialog(this, R.style.Normal_Dialog);
			dialog.show();
			dialog.setContent(getString(R.string.activate_hite));
			dialog.setContentTwo(getString(R.string.activate_hite_two));
			dialog.setSaveText(getString(R.string.activate_open));
			// Accepting calls loginMethod again with isactivate true, so a new login reply comes
			// back through dealLogin; cancelling only dismisses the dialog.
			dialog.setSaveOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					loginMethod(true);
				}
			});
			dialog.setCancleOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void entryPage() {
		try{
			// Marks all members for refresh, selects tab 0, flags the friend list to be cleared,
			// posts ChatFriendEvent(-1) and tells the near fragment, if one exists, that login is
			// complete.
			application.setRefreshAllMember(1);
			application.setCurrentTab(0);
			MyApplication.getMyApplication().setClearAllFriends(true);
			EventBus.getDefault().post(new ChatFriendEvent(-1));
			NearFragment mTabFragment1 = MainActivity.getNearFragment();
			if (mTabFragment1 != null) {
				mTabFragment1.loginComplete();
			}
			try {
				// Finishes any ForgetPassWordTwo or LoginActivity still in the activity stack; an
				// exception while scanning is printed and does not stop the rest of entryPage.
				for (int i = 0; i < stack.size(); i++) {
					if (stack.get(i) instanceof ForgetPassWordTwo) {
						stack.get(i).finish();
					}
					if (stack.get(i) instanceof LoginActivity) {
						stack.get(i).finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onSelect(application.getCurrentTab(), true);
			WriteLogToFile.getInstance().writeFile("登录获取地址位置 request = " + BMapUtil.getInstance().isRequest, "http.txt");
			// Asks for the location address only when coarse location permission is granted.
			if(PermissionUtils.isHasPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
				BMapUtil.getInstance().getLocationAddress(this);
			}
		} catch (Exception e) {
			// If anything above throws, this screen finishes and
			// StaticMethodUtils.popOtherActivities clears the other activities.
			e.printStackTrace();
			finish();
			StaticMethodUtils.popOtherActivities();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

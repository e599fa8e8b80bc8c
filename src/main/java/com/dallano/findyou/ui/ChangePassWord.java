/*
 * Lets the signed-in user change their password. onClick checks the three fields in a fixed order
 * and writes the first failure into changFail. Only when every check passes does alertPwd encrypt
 * the new password and send it through RequestMethod, with this activity as the callback.
 * callBackSuccess for ACTION_ALERTPASSWORD decrypts the submitted newpwd using the random value in
 * extra, stores it in the User singleton, and then finishes. The failed and middle callbacks only
 * dismiss the progress dialog. Text watchers remove spaces as they are typed.
 */
package com.dallano.findyou.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePassWord extends BaseActivity implements View.OnClickListener,NetDateCallBack{
	EditText etOldPass,etNewPass,etNewPassTwo;
	/**
	 * Single error line. It is cleared whenever either new-password field is edited.
	 */
	TextView changFail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_change_password, null);
		addContentView(contentView);
		initView();
	}
	
	private void initView(){
		setTopMiddleTitle("修改密码");
		setTopLeftViewListener();

		etOldPass = (EditText)findViewById(R.id.et_old_pass);
		etNewPass = (EditText)findViewById(R.id.et_new_pass);
		etNewPassTwo = (EditText)findViewById(R.id.et_new_pass_two);
		Button btnChange = (Button)findViewById(R.id.btn_change);
		changFail = (TextView)findViewById(R.id.chang_fail);
		btnChange.setOnClickListener(this);
		LinearLayout laContent = (LinearLayout)findViewById(R.id.id_change_pw_view);
		addOnLayoutChangeListener(this, laContent,null);
		TextView changid = (TextView)findViewById(R.id.textChangid);
		changid.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.copyServerPhone(ChangePassWord.this);
				// Returning false leaves the long press unconsumed after the phone number is
				// copied.
				return false;
			}
		});
		initEdittextListener();
		onScrollToClose(etOldPass);
	}

	/**
	 * 添加一些文本变化的监听
	 */
	private void initEdittextListener(){
		etOldPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				String content = charSequence.toString();
				// setText fires onTextChanged again, but the second pass finds no space, so it
				// stops there. The cursor is moved to the end because setText resets it.
				if(content.contains(" ")){
					content = content.replace(" ","");
					etOldPass.setText(content);
					etOldPass.setSelection(content.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		etNewPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Editing a new-password field removes the previous error message right away.
				changFail.setText("");
				String content = charSequence.toString();
				if(content.contains(" ")){
					content = content.replace(" ","");
					etNewPass.setText(content);
					etNewPass.setSelection(content.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		etNewPassTwo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				changFail.setText("");
				String content = charSequence.toString();
				if(content.contains(" ")){
					content = content.replace(" ","");
					etNewPassTwo.setText(content);
					etNewPassTwo.setSelection(content.length());
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change:
			String oldPasss = etOldPass.getText().toString().trim();
			String newPass = etNewPass.getText().toString().trim();
			String newPassTwo = etNewPassTwo.getText().toString().trim();
            // Appends "true" or "false" for each character, depending on whether it is in the
            // symbol set. For example, "ab#1" gives "falsefalsetruefalse", so contains becomes
            // true and the password is rejected below.
            StringBuilder sb = new StringBuilder();
            char[] chars = newPass.toCharArray();
            for(int ii = 0; ii < chars.length; ii++){
                String sb1 = "?.,';:!@#$%^&*()|\\{[]}？《》";
                boolean c = sb1.contains(String.valueOf(chars[ii]));
                sb.append(c);
            }
            boolean contains = sb.toString().contains("true");
			// Checks run in this order: empty fields, old-password match, symbols, the
			// RegisterUtils rule, length 6 to 12, the two entries matching, too-simple, and same
			// as old. The first failure returns.
			if(TextUtils.isEmpty(oldPasss)){
				changFail.setText("请输入原密码");
				return;
			}
			if(TextUtils.isEmpty(newPass)){
				changFail.setText("请输入新密码");
				return;
			}
			if(TextUtils.isEmpty(newPassTwo)){
				changFail.setText("请再次输入新密码");
				return;
			}
			// The old password is checked against the trimmed value held by the User singleton,
			// with no server call.
			if(!oldPasss.equals(User.getInstance().getPasswd().trim())){
				changFail.setText("请输入正确的原密码");
				return;
			}
            if(contains){
                changFail.setText(getString(R.string.password_error_fgg));
                return;
            }
			if(!RegisterUtils.vaildPassword(newPass)){
				changFail.setText(getString(R.string.password_error_fgg));
				return;
			}
			// Together with the next check, the accepted length is 6 to 12 inclusive: "abc12" is
			// rejected and 12 characters pass.
			if(newPass.length()<6){
				changFail.setText(getString(R.string.plase_right_password_xiaoyuliu));
				return;
			}
			if(newPass.length()>12){
				changFail.setText(getString(R.string.plase_right_password_dayuliu));
				return;
			}

			if(!newPass.equals(newPassTwo)){
				changFail.setText(getString(R.string.password_error_different));
				return;
			}
			if (vailSimplePwd(newPass)){
				changFail.setText("新密码过于简单，请更换。");
				return;
			}
			changFail.setText("");
			// Here the stored password is compared without trimming it.
			if(newPass.equals(User.getInstance().getPasswd())){
				changFail.setText("新密码不能和原密码一致");
				return;
			}
			alertPwd(newPass);
			break;
		}
	}

	/**
	 * @return true 过于简单
	 */
	public boolean vailSimplePwd(String password){
		// Reads the first character as a digit d, then builds three strings as long as the
		// password: d repeated, ascending from d, and descending from d. For example, "123456"
		// equals the ascending string and "654321" equals the descending one, so both return true.
		// A first character that is not a digit, such as in "a12345", throws inside the try and
		// returns false.
		try {
			String one = password.substring(0, 1);
			int len = Integer.parseInt(one);
			StringBuilder asc = new StringBuilder();
			StringBuilder desc = new StringBuilder();
			StringBuilder same = new StringBuilder();
			for(int i = 0;i<password.length();i++){
				same.append(len);
				asc.append(len+i);
				desc.append(len-i);
			}
			return  password.equals(asc.toString())|| password.equals(desc.toString()) || password.equals(same.toString());
		}catch (Throwable e){
            e.printStackTrace();
		}

		return  false;
	}

	private void alertPwd(String newPass){
		if(!Utils.isNetworkAvailable(this)){
			MyToast.makeText(getApplicationContext(),getString(R.string.netstate_notavaible)).show();
			return;
		}
		DialogTools.showViewText(this, "提交中");
		// Each submission makes a fresh random value os. su is derived from it, and both are sent
		// with the encrypted password.
		String os = RsaUtils.getInstance().createRandom();
		String su = RsaUtils.getInstance().createRsaSecret(getApplicationContext(), os);
		String pwd = JNCryptorUtils.getInstance().encryptData(newPass, getApplicationContext());
		RequestMethod.getInstance().alertPwd(this, this, pwd, su, os);
	}

	@Override
	public void callBackSuccess(String url, JSONObject ja, Map<String, String> param,
			boolean sort, BaseBean bb, Object... extra) {
		super.callBackSuccess(url, ja, param, sort, bb, extra);
		if(url.equals(Uris.ACTION_ALERTPASSWORD)){
			// The dialog is dismissed before errcode is checked, so it closes on both outcomes.
			DialogTools.dimssView();
			try{
				if(bb.getErrcode()==0){
					// extra[0] must be a map holding "random", and param holds the encrypted
					// "newpwd" that was sent. Decrypting it with that random value gives the plain
					// password to store. A failed cast or a missing key falls to the catch and
					// shows the timeout toast.
					Map<String, String> hashMap = (HashMap<String, String>) extra[0];
					String os = hashMap.get("random").toString();
					String ss = param.get("newpwd").toString();
					String newpwd = JNCryptorUtils.getInstance().decryptData(ss, getApplicationContext(), os);
					User.getInstance().setPasswd(newpwd.trim());
					MyToast.makeText(this,getString(R.string.password_save_success) ).show();
					finish();
				}else{
					MyToast.makeText(this,"修改失败，请重新提交！").show();
				}
			}catch(Exception e){
				e.printStackTrace();
				MyToast.makeText(this, getText(R.string.timeout)).show();
			}
		}
	}
	
	@Override
	public void callBackFailed(String url, Exception ex,
			Map<String, String> param, boolean cache, Object... extra) {
		super.callBackFailed(url, ex, param, cache, extra);
		DialogTools.dimssView();
	}
	
	
	@Override
	public void callBackMiddle(String url, JSONObject ja, int status,
			Map<String, String> param, boolean cache, Object... extra) {
		super.callBackMiddle(url, ja, status, param, cache, extra);
		DialogTools.dimssView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back finishes the screen at once, and the key event is still passed on to the base
			// class.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

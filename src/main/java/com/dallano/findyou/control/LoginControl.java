/*
 * Validates the phone number and password typed into LoginActivity, then encrypts both and hands
 * them to RequestMethod.logMethod to log in. Each failed check shows a toast and returns; for
 * field errors it also moves focus and the soft keyboard to that field. The constructor caches an
 * InputMethodManager that registerMethod and back use to hide the keyboard, while editTextFocus
 * fetches its own. registerMethod passes the typed values on to the registration screen instead of
 * logging in.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.ui.LoginActivity;
import com.dallano.findyou.ui.RegisterFristActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.regex.Pattern;

public class LoginControl {
    /**
     * Obtained once in the constructor; later calls use it to hide the keyboard for whatever
     * activity they receive.
     */
    InputMethodManager imm;

    public LoginControl(LoginActivity loginActivity) {
        imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Checks stop at the first failure in this order: empty name, phone format, empty password,
     * protocol checkbox, length below 6, length above 12, non-alphanumeric characters, network.
     * For example "abc12" fails the length check, while "abc123" passes every password check. Only
     * then are the buttons locked and the request sent.
     */
    public void loginMethod(LoginActivity loginActivity, boolean canAutoLogin, Context context) {
        String userName = loginActivity.getUserName().getText().toString().trim();
        String password = loginActivity.getPassword().getText().toString().trim();
        boolean mobile = Utils.isMobile(userName);
        if (TextUtils.isEmpty(userName)) {
            MyToast.makeText(loginActivity, R.string.plase_right_mobile).show();
            return;
        } else {
            // An empty name never reaches the format check; only a non-empty name that
            // Utils.isMobile rejects gets this message and focus.
            if (!mobile) {
                MyToast.makeText(loginActivity, R.string.plase_right_mobile1).show();
                editTextFocus(loginActivity, loginActivity.getUserName());
                return;
            }
        }
        if ("".equals(password) || password == null) {
            MyToast.makeText(loginActivity, loginActivity.getString(R.string.plase_right_password)).show();
            editTextFocus(loginActivity, loginActivity.getPassword());
            return;
        }else if(!loginActivity.isAgreeProtocol){
            MyToast.makeText(loginActivity, "请勾选用户协议").show();
            return;
        }

        if (password.length() < 6) {
            MyToast.makeText(loginActivity, R.string.login_password_error).show();
            editTextFocus(loginActivity, loginActivity.getPassword());
            return;
        }

        if (password.length() > 12) {
            MyToast.makeText(loginActivity, R.string.login_password_error).show();
            editTextFocus(loginActivity, loginActivity.getPassword());
            return;
        }

        if (!vaildPassword(password)) {
            MyToast.makeText(loginActivity, R.string.login_password_error).show();
            editTextFocus(loginActivity, loginActivity.getPassword());
            return;
        }
        boolean isNetworkAvailable = Utils.isNetworkAvailable(loginActivity);
        if (!isNetworkAvailable) {
            MyToast.makeText(loginActivity, loginActivity.getString(R.string.netstate_notavaible)).show();
            return;
        }

        // Login and register stay unclickable from here on; this method never makes them clickable
        // again.
        loginActivity.getButtonLogin().setClickable(false);
        loginActivity.getTextViewRegister().setClickable(false);
        DialogTools.showViewText(loginActivity, loginActivity.getString(R.string.login_ing));
        String random = RsaUtils.getInstance().createRandom();
        String rsa = RsaUtils.getInstance().createRsaSecret(loginActivity.getApplicationContext(), random);
        String encryptedUserName = JNCryptorUtils.getInstance().encryptData(userName, loginActivity.getApplicationContext());
        String encryptedPassword = JNCryptorUtils.getInstance().encryptData(password, loginActivity.getApplicationContext());
        Point screenMetrics = DisplayUtil.getScreenMetricsTwo(loginActivity);
        // Reads the "inneedsign" preference, which defaults to false when it was never stored.
        boolean needSign = PreferencesUtils.getValueByKey(loginActivity.getApplicationContext(), "inneedsign",
                false).booleanValue();
        // The random value and the RSA secret built from it are both sent, with the screen width
        // and height as decimal strings.
        RequestMethod.getInstance().logMethod(loginActivity, encryptedUserName, encryptedPassword, needSign, canAutoLogin, true, 1, context, rsa, random, screenMetrics.x + "", screenMetrics.y + "");
    }

    public void registerMethod(LoginActivity loginActivity) {
        // Returns without doing anything when Utils.isFastDoubleClick reports a repeated tap.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        imm.hideSoftInputFromWindow(loginActivity.getUserName().getWindowToken(), 0);/*隐藏软件盘*/
        Intent intent = new Intent(loginActivity, RegisterFristActivity.class);
        String mobile = loginActivity.getUserName().getText().toString().trim();
        String passwd = loginActivity.getPassword().getText().toString().trim();
        MyLog.d("xiangxiang", " to login mobile = " + mobile);
        // Whatever was typed, even if empty or invalid, is passed on for the registration screen;
        // request code 0 marks the result.
        intent.putExtra(User.MOBILE, mobile);
        intent.putExtra(User.PASSWD, passwd);
        loginActivity.startActivityForResult(intent, 0);
    }

    public void back(LoginActivity loginActivity) {
        imm.hideSoftInputFromWindow(loginActivity.getUserName().getWindowToken(), 0);/*隐藏软件盘*/
        loginActivity.finish();
    }

    /**
     * Static, so it looks up the input method service from the given activity rather than using
     * the cached field.
     */
    public static void editTextFocus(BaseActivity baseActivity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * Works like editTextFocus but uses the caller's InputMethodManager; the activity argument is
     * not used.
     */
    public void editTextFocusImm(LoginActivity loginActivity, EditText editText, InputMethodManager inputMethodManager) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    /**
     * The whole string must be one or more ASCII letters or digits, so an empty string or one
     * containing "_" or a space fails.
     */
    public boolean vaildPassword(String str) {
        return Pattern.compile("[0-9a-zA-Z]+").matcher(str).matches();
    }


}

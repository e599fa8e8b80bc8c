/*
 * Runs the login screen. The phone and password fields are filled from the User singleton, and
 * every edit is written back to it. Login and register taps are passed to a LoginControl, and the
 * login reply comes back through the NetDateCallBack methods. On a successful reply the screen
 * either shows an activation dialog or saves the user data, then uses entryPage to notify the main
 * fragments and start a location lookup. The login and register views are made clickable again
 * after failures and most error codes, and the DialogTools progress view is dismissed once login
 * handling ends.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.control.LoginControl;
import com.dallano.findyou.control.OaidManager;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.fragment.MyFragment;
import com.dallano.findyou.fragment.NearFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;
import com.dallano.findyou.widget.dialog.NormalDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The input fields and the login and register views stay private and are exposed only through
 * these public getters.
 */
public class LoginActivity extends BaseActivity implements NetDateCallBack, View.OnClickListener {
    public EditText getUserName() {
        return userName;
    }

    public EditText getPassword() {
        return password;
    }

    public TextView getButtonLogin() {
        return buttonLogin;
    }

    public TextView getTextViewRegister() {
        return textViewRegister;
    }

    private EditText userName;
    private EditText password;
    private TextView buttonLogin;
    private TextView textViewRegister;
    LoginControl control;
    /**
     * Mirrors the protocol checkbox. Only its change listener sets it, and it starts as false.
     */
    public boolean isAgreeProtocol;
    public LinearLayout llP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates main_login into BaseActivity's content area. All view lookups in findViewByIds
        // depend on this layout, so it must be added first.
        addContentView(LayoutInflater.from(this).inflate(R.layout.main_login, null));
        findViewByIds();
    }

    /**
     * Does the whole screen setup, not only view lookup. It creates the LoginControl, configures
     * the title bar, prefills both fields from User, wires every listener and cancels
     * notifications.
     */
    private void findViewByIds() {
        control = new LoginControl(this);
        hideTabBar();
        setTopLeftViewListener();

        llP = (LinearLayout) findViewById(R.id.pro_ll_vew);
        TextView textViewTitle = (TextView) findViewById(R.id.tab_title);
        textViewTitle.setText(getResources().getString(R.string.liaotian_shang_xx));
        userName = (EditText) findViewById(R.id.user_name);
        // The cursor stays hidden until the field is tapped, when the user_name case in onClick
        // shows it.
        userName.setCursorVisible(false);
        password = (EditText) findViewById(R.id.user_name_passwords);

        TextView regist_wj = (TextView) findViewById(R.id.regist_wj);
        buttonLogin = (TextView) findViewById(R.id.login);
        textViewRegister = (TextView) findViewById(R.id.login_register);
        buttonLogin.setOnClickListener(this);
        textViewRegister.setOnClickListener(this);
        regist_wj.setOnClickListener(this);
        userName.setOnClickListener(this);
        // Both User getters must return non-null strings here, because trim is called on them
        // directly. The prefill runs before the text watchers are added, so it does not write back
        // into User.
        String mobile = User.getInstance().getMobile().trim();
        String passWorkd = User.getInstance().getPasswd().trim();
        userName.setText(mobile.trim());
        password.setText(passWorkd);
        TextView service_qq = ((TextView) (findViewById(R.id.xx_service_qq)));
        service_qq.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press copies a phone value through Utils. Returning false leaves the long
                // click unconsumed.
                Utils.copyServerPhone(application.getApplicationContext());
                return false;
            }
        });

        findViewById(R.id.tv_forget_account).setOnClickListener(this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_login_main);

        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 5 is EditorInfo.IME_ACTION_NEXT. For that action the soft keyboard is toggled
                // and the action is consumed, so the default focus move does not happen.
                if (actionId == 5) {
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit goes straight into User, so the stored mobile always follows the
                // field, including text set from onActivityResult.
                User.getInstance().setMobile(s.toString());
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same write-through as the phone field: the stored password follows every edit.
                User.getInstance().setPasswd(s.toString());
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.register_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeProtocol = isChecked;
            }
        });

        TextView regist_sencode_xieyi = (TextView) findViewById(R.id.regist_sencode_xieyi);
        SplashActivity.setSpanClick(this, regist_sencode_xieyi, R.color.user_color, 0, 6, 7, 11);
        RelativeLayout contain_id = (RelativeLayout) findViewById(R.id.contain_id);
        contain_id.setVisibility(View.GONE);

        // The title-bar button on the right becomes a second register entry. It calls the same
        // registerMethod as the login_register view.
        Button registButton = getTopRightView();
        registButton.setText("注 册");
        registButton.setTextColor(getResources().getColor(R.color.blue));
        registButton.setBackgroundResource(R.drawable.save_btn_selector);
        registButton.setVisibility(View.VISIBLE);
        registButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.registerMethod(LoginActivity.this);
            }

        });
        onScrollToClose(userName);
        // Long press and text selection are turned off on the password field, so its text cannot
        // be selected from the field.
        password.setLongClickable(false);
        password.setTextIsSelectable(false);
        cancelAllNotification();
    }

    /**
     * Runs after a successful login has been saved. It sets the refresh-members and clear-friends
     * flags, posts a ChatFriendEvent and tells each existing main fragment that login finished.
     * The dating and my fragments are told only while their isShow flag is set. It then selects
     * the current tab and starts the address lookup only when both coarse and fine location are
     * granted. Any exception closes this screen and pops the other activities.
     */
    private void entryPage() {
        try {
            application.setRefreshAllMember(1);
            MyApplication.getMyApplication().setClearAllFriends(true);
            EventBus.getDefault().post(new ChatFriendEvent(-1, true));
            NearFragment nearFragment = MainActivity.getNearFragment();
            if (nearFragment != null) {
                nearFragment.loginComplete();
            }
            DatingFragment datingFragment = MainActivity.getDatingFragment();
            if (datingFragment != null && datingFragment.isShow) {
                datingFragment.loginComplete();
            }
            MyFragment myFragment = MainActivity.getMyFragment();
            if (myFragment != null && myFragment.isShow) {
                myFragment.isResume = false;
                myFragment.loginComplete();
            }
            onSelect(application.getCurrentTab(), true);
            WriteLogToFile.getInstance().writeFile("登录获取地址位置 request = " + BMapUtil.getInstance().isRequest,
                    "http.txt");
            if (PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                BMapUtil.getInstance().getLocationAddress(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            StaticMethodUtils.popOtherActivities();
        }
    }

    /**
     * Shows a two-line dialog. Confirming dismisses it and calls loginMethod again with true as
     * the second argument; cancelling only dismisses it.
     */
    private void showActivateDialog() {
        try {
            final NormalDialog dialogs = new NormalDialog(this, R.style.Normal_Dialog);
            dialogs.show();
            dialogs.setContent(getString(R.string.activate_hite));
            dialogs.setContentTwo(getString(R.string.activate_hite_two));
            dialogs.setSaveText(getString(R.string.activate_open));
            dialogs.setSaveOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    control.loginMethod(LoginActivity.this, true, getApplicationContext());
                }
            });
            dialogs.setCancleOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on errcode. For 0 it reads myinfo.isvisible, which stays 0 when myinfo is absent.
     * For example, errcode 0 with isvisible 4 shows the activation dialog and re-enables the views
     * instead of finishing login. Errcode 4 opens the shield screen and finishes. Errcodes 8 and
     * 10 show a toast and focus the phone or password field. Errcode 5 shows the activation
     * dialog, and any other code shows the timeout toast.
     */
    private void dealLogin(BaseBean baseBean, JSONObject jsonObject, Map<String, String> map, String random) {
        try {
            if (baseBean.getErrcode() == 0) {
                Utils.hideSoftInputFromWindow(userName);

                int visible = 0;
                if (jsonObject.containsKey("myinfo")) {
                    JSONObject visibleObject = jsonObject.getJSONObject("myinfo");
                    visible = visibleObject.getIntValue("isvisible");
                }
                if (visible == 4) {
                    showActivateDialog();
                    buttonLogin.setClickable(true);
                    textViewRegister.setClickable(true);
                } else {
                    closeSocket();
                    // The tab is reset to 0 before entryPage, which selects
                    // application.getCurrentTab(), so a login always lands on tab 0.
                    application.setCurrentTab(0);
                    StaticMethodUtils.saveUserInformation(this, jsonObject, map, random);
                    entryPage();
                    checkAVLogin();

                }
                // The OAID is requested for every errcode 0 reply, including the activation-dialog
                // case.
                OaidManager.getOaid(this);
            } else if (4 == baseBean.getErrcode()) {
                Utils.hideSoftInputFromWindow(userName);
                goShieldActivity(this);
                finish();
            } else if (8 == baseBean.getErrcode()) {
                MyToast.makeText(getApplicationContext(), getString(R.string.error_mobile_register)).show();
                Utils.editTextFocus(this, userName);
            } else if (10 == baseBean.getErrcode()) {
                MyToast.makeText(getApplicationContext(), R.string.login_password_error).show();
                Utils.editTextFocus(this, password);
            } else if (5 == baseBean.getErrcode()) {
                showActivateDialog();
            } else {
                MyToast.makeText(getApplicationContext(), getResources().getString(R.string.timeout)).show();
            }
            // Errcodes 0 and 4 are left out here. Errcode 0 re-enables the views only in its
            // activation branch, and 4 finishes the activity.
            if (baseBean.getErrcode() != 0 && 4 != baseBean.getErrcode()) {
                buttonLogin.setClickable(true);
                textViewRegister.setClickable(true);
            }
        } catch (Exception e) {
            MyToast.makeText(getApplicationContext(), getResources().getString(R.string.timeout)).show();
            e.printStackTrace();
        }
        // Sits after both the try and the catch, so the progress view is dismissed whatever the
        // outcome.
        DialogTools.dimssView();
    }

    @Override
    public void callBackSuccess(String requestAction, JSONObject resultJson, Map<String, String> requestMapString, boolean isCacheMethod, BaseBean baseBean, Object... objects) {
        super.callBackSuccess(requestAction, resultJson, requestMapString, isCacheMethod, baseBean, objects);
        // Only login replies are handled. objects[0] must be the request's HashMap holding a
        // non-null random entry, whose string form is saved with the user information.
        if (requestAction.equals(Uris.LOGIN_ACTION)) {
            HashMap requestMapObj = (HashMap) objects[0];
            String random = requestMapObj.get("random").toString();
            dealLogin(baseBean, resultJson, requestMapString, random);
        }
    }

    @Override
    public void callBackFailed(String requestAction, Exception exception, Map<String, String> requestMapString, boolean
            isCacheMethod, Object... objects) {
        super.callBackFailed(requestAction, exception, requestMapString, isCacheMethod, objects);
        // The progress view is dismissed only for the login action, but the two views are made
        // clickable again after any failed request.
        if (requestAction.equals(Uris.LOGIN_ACTION)) {
            DialogTools.dimssView();
        }
        buttonLogin.setClickable(true);
        textViewRegister.setClickable(true);
    }

    @Override
    public void callBackMiddle(String requestAction, JSONObject resultJson, int errcode, Map<String, String>
            requestMapString, boolean isCacheMethod, Object... objects) {
        super.callBackMiddle(requestAction, resultJson, errcode, requestMapString, isCacheMethod, objects);
        // Mirrors callBackFailed for the middle callback, which carries an errcode instead of a
        // BaseBean.
        if (requestAction.equals(Uris.LOGIN_ACTION)) {
            DialogTools.dimssView();
        }
        buttonLogin.setClickable(true);
        textViewRegister.setClickable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While autologin is set, the screen closes on every resume, including the first one after
        // onCreate.
        if (User.getInstance().getAutologin()) {
            MyLog.d("debugtag", " LoginActivity finish");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            control = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 110 is handled, and in that case data must be non-null. A non-empty
        // mobile replaces the phone field, moves the cursor to its end and clears the password.
        // Through the watchers, both values also reach User.
        if (110 == resultCode) {
            String registeredMobile = data.getStringExtra("haveregistermobile");
            MyLog.d("debugtag", "haveregistermobile = " + registeredMobile);
            if (!TextUtils.isEmpty(registeredMobile)) {
                userName.setText(registeredMobile);
                userName.setSelection(registeredMobile.length());
                password.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The login button passes false as loginMethod's second argument, while the activation
        // dialog passes true. The forgot-password screen receives the phone field's current text.
        switch (v.getId()) {

            case R.id.tv_forget_account:
                ForgetAccountFrist.start(this);
                break;
            case R.id.login:
                control.loginMethod(LoginActivity.this, false, getApplicationContext());
                break;
            case R.id.login_register:
                control.registerMethod(LoginActivity.this);
                break;
            case R.id.regist_wj:
                ForgetPassWordFrist.start(LoginActivity.this, userName.getText().toString());
                break;
            case R.id.user_name:
                userName.setCursorVisible(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // finish runs before super, so the back key closes this screen and the key still
            // reaches the base handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

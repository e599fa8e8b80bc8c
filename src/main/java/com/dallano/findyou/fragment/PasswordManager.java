/*
 * Account-management screen inside MyFragmentMain. It shows the user's mobile number and stored
 * password, and switches the password row between a read-only mode and an edit mode that the alert
 * flag tracks. Its click handler validates new passwords, opens the phone, password and
 * account-cancellation screens, and shows a logout confirmation. Network callbacks go to the
 * activity first; the local handler then hides the progress view and applies the password result.
 */
package com.dallano.findyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.ChangePassWord;
import com.dallano.findyou.ui.ChangePhone;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.SplashActivity;
import com.dallano.findyou.ui.ZhuXiaoActivity;
import com.dallano.findyou.utils.RegisterUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ExitDialog;

import java.util.Map;

/**
 * 密码管理
 */
public class PasswordManager extends BaseFragment implements View.OnClickListener, NetDateCallBack {
    private TextView textViewDisplaypass;
    private Button btnChangPN;
    private Button textViewButton;
    private TextView textViewOld;
    private TextView textViewMobile;
    private View pb;
    private EditText editText;
    /**
     * True while the password row is in edit mode; the save button's meaning depends on it.
     */
    private boolean alert;
    private RelativeLayout exitApp;
    MyFragmentMain myFragmentMain;
    /**
     * Kept so exitApp opens at most one dialog and onPause can dismiss it.
     */
    ExitDialog dialogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assumes the host is MyFragmentMain; init and every click path use this reference.
        myFragmentMain = (MyFragmentMain) getActivity();
        View view = inflater.inflate(R.layout.password_manager, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        myFragmentMain.setTopMiddleTitle(getString(R.string.login_manager_pw));
        textViewButton = (Button) view.findViewById(R.id.buttom_pw);
        textViewButton.setOnClickListener(this);
        // textViewOld and textViewDisplaypass both bind text_pw_tv, so both refer to the same
        // view.
        textViewOld = (TextView) view.findViewById(R.id.text_pw_tv);
        btnChangPN = (Button) view.findViewById(R.id.button_changephone);
        btnChangPN.setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.password_edittext);
        RelativeLayout mChangePhone = (RelativeLayout) view.findViewById(R.id.ll_modified_phone);
        RelativeLayout mchangePwd = (RelativeLayout) view.findViewById(R.id.ll_modified_password);
        RelativeLayout mZhuXiao = (RelativeLayout) view.findViewById(R.id.zhuxiao);
        mChangePhone.setOnClickListener(this);
        mchangePwd.setOnClickListener(this);
        mZhuXiao.setOnClickListener(this);
        textViewMobile = (TextView) view.findViewById(R.id.display_mobiles);
        exitApp = (RelativeLayout) view.findViewById(R.id.exit_app);
        exitApp.setOnClickListener(this);
        // Re-read in onResume so a number changed in ChangePhone shows on return.
        textViewMobile.setText(User.getInstance().getMobile());
        textViewDisplaypass = (TextView) view.findViewById(R.id.text_pw_tv);
        textViewDisplaypass.setText(User.getInstance().getPasswd());
        pb = view.findViewById(R.id.progress);
        // Hidden until alertPwd shows it; every network callback except callBackMiddle hides it
        // again.
        pb.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        textViewMobile.setText(User.getInstance().getMobile());
        BaseActivity.onPageStart(this);
    }

    @Override

    public void onPause() {
        super.onPause();
        // Dismissed and nulled on pause, so the next exitApp builds a new dialog.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
            dialogs = null;
        }
        BaseActivity.onPageEnd(this);
    }

    private void updateView(BaseBean bb) {
        // Error code 0 means success. changeSaveBtn(true) then copies the typed password into
        // User.
        if (bb.getErrcode() == 0) {

            changeSaveBtn(true);

            MyToast.makeText(myFragmentMain,
                    myFragmentMain.getString(R.string.password_save_success)).show();

        } else {
            MyToast.makeText(myFragmentMain, "修改失败，请重新提交！").show();
        }
    }

    /**
     * true switches to read-only mode: shows the trimmed input, stores it as the user's password
     * and hides the keyboard. false switches to edit mode with an empty, focused field.
     */
    private void changeSaveBtn(boolean b) {
        if (b) {
            textViewButton.setBackgroundResource(R.drawable.btn_yellow_selector);
            textViewButton.setText("修改");
            editText.setVisibility(View.GONE);
            textViewOld.setVisibility(View.VISIBLE);
            textViewOld.setText(editText.getText().toString().trim());
            Utils.hideSoftInputFromWindow(editText);
            User.getInstance().setPasswd(editText.getText().toString().trim());
        } else {
            textViewButton.setText("保存");
            textViewButton.setBackgroundResource(R.drawable.register_button_selecter);
            editText.setText("");
            editText.setVisibility(View.VISIBLE);
            textViewOld.setVisibility(View.GONE);
            Utils.editTextFocus(myFragmentMain,editText);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.exit_app:
                exitApp();
                break;
            case R.id.ll_modified_password:
                Intent intent2 = new Intent(myFragmentMain, ChangePassWord.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myFragmentMain.startActivity(intent2);
                break;
            case R.id.zhuxiao:
                Intent intent3 = new Intent(myFragmentMain, ZhuXiaoActivity.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myFragmentMain.startActivity(intent3);
                break;
            case R.id.buttom_pw:
                // In edit mode the input is checked in this order: empty, vaildPassword, shorter
                // than 6, longer than 12. The first failure shows its toast and stays in edit
                // mode.
                if (alert) {
                    if ("".equals(editText.getText().toString().trim())
                            || editText.getText().toString().trim() == null) {
                        MyToast.makeText(myFragmentMain,
                                myFragmentMain.getString(R.string.password_is_empty)).show();
                        return;
                    }
                    if (!RegisterUtils.vaildPassword(editText.getText().toString().trim())) {
                        MyToast.makeText(myFragmentMain,
                                myFragmentMain.getString(R.string.password_error_fgg)).show();
                        return;
                    }
                    if (editText.getText().toString().trim().length() < 6) {
                        MyToast.makeText(myFragmentMain,
                                myFragmentMain.getString(R.string.plase_right_password_xiaoyuliu))
                                .show();
                        return;
                    }
                    if (editText.getText().toString().trim().length() > 12) {
                        MyToast.makeText(myFragmentMain,
                                myFragmentMain.getString(R.string.plase_right_password_dayuliu))
                                .show();
                        return;
                    }
                    // An unchanged password needs no request: the row returns to read-only mode at
                    // once.
                    if (editText.getText().toString().trim()
                            .equals(User.getInstance().getPasswd())) {
                        changeSaveBtn(true);
                        alert = false;
                        MyToast.makeText(myFragmentMain,
                                myFragmentMain.getString(R.string.password_save_success)).show();
                    } else {
                        alertPwd(editText.getText().toString().trim());
                    }
                } else {// 保存
                    // In read-only mode a press only opens edit mode.
                    alert = true;
                    changeSaveBtn(false);

                }
                break;
            case R.id.ll_modified_phone:
                Intent intent = new Intent(myFragmentMain, ChangePhone.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myFragmentMain.startActivity(intent);
                break;
            default:
                break;
        }

    }

    private void alertPwd(String pwd) {
        // When offline, alert stays true, so the field remains editable for another attempt.
        if (!Utils.isNetworkAvailable(myFragmentMain)) {
            MyToast.makeText(myFragmentMain.getApplicationContext(),
                    myFragmentMain.getString(R.string.netstate_notavaible)).show();
            return;
        }
        // Clears edit mode and shows progress; callBackSuccess or callBackFailed hides the
        // progress again.
        alert = false;
        pb.setVisibility(View.VISIBLE);

    }

    public void exitApp() {
        // Ignores repeat presses while the dialog is already visible.
        if (dialogs != null && dialogs.isShowing()) {
            return;
        }
        dialogs = new ExitDialog(myFragmentMain, R.style.Normal_Dialog, true);
        dialogs.show();
        dialogs.initContent(getString(R.string.do_exit_content));
        dialogs.initContentMes(getString(R.string.do_exit_denglu));
        dialogs.initLeftButton(getString(R.string.trues));
        dialogs.getTextViewContent().setTextSize(20);
        dialogs.initRightButton(getString(R.string.falses));
        Button dialog_ok = (Button) dialogs.findViewById(R.id.public_dialog_button_ok);
        Button dialog_cancel = (Button) dialogs.findViewById(R.id.public_dialog_button_cancel);
        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming logs out, finishes the host activity, clears the main caches and
                // opens SplashActivity.
                dialogs.dismiss();
                myFragmentMain.exitLogin();
                myFragmentMain.finish();
                StaticMethodUtils.clearMainCacheByExit();
                Intent intent = new Intent(myFragmentMain, SplashActivity.class);
                startActivity(intent);
            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
    }

    @Override
    public void callBackSuccess(String action, JSONObject json, Map<String, String> params,
                                boolean isShow, BaseBean bean, Object... obj) {
        // The activity handles the response first; only ACTION_ALERTPASSWORD updates this screen.
        // An exception there is reported as a timeout toast.
        myFragmentMain.callBackSuccess(action, json, params, isShow, bean, obj);
        pb.setVisibility(View.GONE);
        if (action.equals(Uris.ACTION_ALERTPASSWORD)) {
            try {
                updateView(bean);
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.makeText(myFragmentMain, getText(R.string.timeout)).show();
            }
        }

    }

    @Override
    public void callBackFailed(String action, Exception error, Map<String, String> params,
                               boolean isShow, Object... obj) {
        // alert was already cleared in alertPwd, so the next button press takes the else branch
        // and reopens edit mode with an empty field.
        myFragmentMain.callBackFailed(action, error, params, isShow, obj);
        pb.setVisibility(View.GONE);

    }

    @Override
    public void callBackMiddle(String action, JSONObject json, int current, Map<String, String> params,
                               boolean isShow, Object... obj) {
        // Progress updates are only forwarded; the progress view is left as it is.
        myFragmentMain.callBackMiddle(action,json,current, params, isShow, obj);
    }
}

/*
 * Closes the signed-in user's account after checking an SMS verification code. The stored mobile
 * number is shown, "get code" asks RequestMethod to send a code to it, and "sure" sends the typed
 * code to the close request. Results come back through the BaseActivity callbacks
 * (callBackSuccess, callBackFailed, callBackMiddle), which pick the branch by URL and turn the
 * disabled buttons back on. Once the close succeeds, local login state is wiped and a dialog that
 * cannot be cancelled leads to exitLoginActivity.
 */
package com.dallano.findyou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.control.TimerCode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 注销
 */
public class ZhuXiaoActivity extends BaseActivity implements View.OnClickListener{
    TextView textViewPHone;
    EditText editTextCode;
    View btn_get_code;
    TextView textViewQQcopy;
    Button btn_sure;
    TextView failResult;
    /**
     * Bound to btn_get_code in initView; it is started only after the server accepts a code
     * request and is stopped in onDestroy.
     */
    TimerCode timerCode;
    private AlertDialog.Builder builder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentview = inflater.inflate(R.layout.my_zhuxiao, null);
        addContentView(contentview);
        initView();

    }

    private void initView() {
        setTopLeftViewListener();
        setTopMiddleTitle(getString(R.string.zhuxiao));
        textViewPHone = findViewById(R.id.phone);
        textViewQQcopy = (TextView) findViewById(R.id.textViewQQcopy);
        editTextCode = (EditText) findViewById(R.id.ed_code);
        btn_get_code = findViewById(R.id.btn_get_code);
        btn_get_code.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        textViewQQcopy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utils.copyServerPhone(ZhuXiaoActivity.this);
                return false;
            }
        });
        failResult = (TextView) findViewById(R.id.zhuxiaofailresult);
        btn_sure.setOnClickListener(this);
        String mobile = User.getInstance().getMobile();
        textViewPHone.setText(mobile);
        initEdittextListener();
        LinearLayout rootView = findViewById(R.id.id_zhuxiao_view);
        addOnLayoutChangeListener(this,rootView,null);
        onScrollToClose(editTextCode);
        timerCode = new TimerCode();
        timerCode.setView(btn_get_code);
    }

    /**
     * Any edit to the code field clears failResult, so an old error or "code sent" message does
     * not stay next to a changed code.
     */
    private void initEdittextListener() {
        editTextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                failResult.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
               getCode();
               break;
            case R.id.btn_sure:
                zhuxiao();
                break;
        }
    }

    /**
     * Fast double taps are ignored; otherwise the button is disabled before the request so only
     * one code request can be in flight.
     */
    private void getCode(){
        if (Utils.isFastDoubleClick()) {
            return;
        }
        // Turned back on in getCodeResult when errcode is not 0, and in callBackFailed and
        // callBackMiddle; when the code is sent this method does not re-enable it, and the timer
        // is started instead.
        btn_get_code.setClickable(false);
        RequestMethod.getInstance().getCode(this, 5,User.getInstance().getMobile());
    }

    /**
     * Wipes local session data (mobile, password, saved status, application login flag), tells
     * listeners through EventBus with a ChatFriendEvent of -1, flags the friend list to be
     * cleared, and cancels both kinds of notification.
     */
    private void zhuXiaoInformation() {
        StaticMethodUtils.initExitLoginStatus();
        User.getInstance().setMobile("");
        User.getInstance().setPasswd("");
        StaticMethodUtils.removeStatus();
        application.unlogin();
        EventBus.getDefault().post(new ChatFriendEvent(-1));
        application.setClearAllFriends(true);
        application.cancelNotification();
        application.cancelNotificationPhoto();
    }

    private void showExitDialog() {
        // Local state is cleared before the dialog is built, so the session is already gone even
        // while the dialog is still on screen.
        zhuXiaoInformation();
        builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("像像帐号关闭成功!");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitLoginActivity();
            }
        });

        // The dialog cannot be cancelled, so the only way out is its button, which calls
        // exitLoginActivity.
        builder.setCancelable(false);
        builder.show();
        Utils.hideSoftInputFromWindow(editTextCode);
    }

    /**
     * Checks run in order (empty code first, then empty stored mobile), and each check stops at
     * its own message. Only when both pass is btn_sure disabled and a loading dialog shown; both
     * are undone in the callbacks.
     */
    private void zhuxiao() {
        if (TextUtils.isEmpty(editTextCode.getText())){
            failResult.setText(getString(R.string.zhuxiao_code_null));
          return;
        }
        if (TextUtils.isEmpty(User.getInstance().getMobile())){
            failResult.setText("手机号不能为空");
            return;
        }
        btn_sure.setClickable(false);
        DialogTools.showView(this);
        DialogTools.setCancle(false);
        RequestMethod.getInstance().zhuXiao(this, editTextCode.getText().toString().trim());
    }

    /**
     * On errcode 0 the code field gets focus and failResult shows, in grey, a confirmation that
     * ends with the stored mobile number; any other errcode re-enables the button and lets
     * RegisterFristActivity.getCodeFail choose the error text.
     */
    private void getCodeResult(BaseBean baseBean) {
        if (baseBean.getErrcode() == 0) {
            Utils.editTextFocus(this, editTextCode);
            String success = "验证码已发送到手机 " + User.getInstance().getMobile();
            SpannableString spanLeft = new SpannableString(success);
            spanLeft.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, spanLeft.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            failResult.setText(spanLeft);
            timerCode.start();
        }else {
            btn_get_code.setClickable(true);
            RegisterFristActivity.getCodeFail(this,baseBean,failResult);
        }


    }
    @Override
    public void callBackSuccess(String url, JSONObject jsonObject, Map<String, String> paramsMap, boolean encrypt, BaseBean baseBean, Object... values) {
        super.callBackSuccess(url, jsonObject, paramsMap, encrypt, baseBean, values);
        try {
            // The loading dialog is dismissed for every successful response, whichever request it
            // belongs to.
            DialogTools.dimssView();
            if (url.equals(Uris.GAINCODE_ACTION)) {
               getCodeResult(baseBean);
            } else if (url.equals(Uris.ACTION_ZHUXIAO)) {
                if (baseBean.getErrcode() == 0) {
                    showExitDialog();// 注销成功
                } else if (3 == baseBean.getErrcode()) {
                    failResult.setText(getString(R.string.code_error));// 验证码错误
                } else {
                    failResult.setText("注销失败,请稍后再试！");
                }
                // Runs on every close outcome, success included, so the button is usable again
                // after an error message.
                btn_sure.setClickable(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void callBackFailed(String url, Exception e, Map<String, String> paramsMap, boolean encrypt, Object... values) {
        super.callBackFailed(url, e, paramsMap, encrypt, values);
        // A transport failure re-enables whichever button started the request; only the close
        // request also has a loading dialog to dismiss.
        if (url.equals(Uris.GAINCODE_ACTION)) {
            btn_get_code.setClickable(true);
        } else if (url.equals(Uris.ACTION_ZHUXIAO)) {
            DialogTools.dimssView();
            btn_sure.setClickable(true);
        }
    }

    @Override
    public void callBackMiddle(String url, JSONObject jsonObject, int code, Map<String, String> paramsMap, boolean encrypt, Object... values) {
        super.callBackMiddle(url, jsonObject, code, paramsMap, encrypt, values);
        // Handled the same way as callBackFailed: the button for this URL is re-enabled, and the
        // loading dialog is closed for the close request.
        if (url.equals(Uris.GAINCODE_ACTION)) {
            btn_get_code.setClickable(true);
        } else if (url.equals(Uris.ACTION_ZHUXIAO)) {
            DialogTools.dimssView();
            btn_sure.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running against btn_get_code after the activity
        // is gone.
        timerCode.stop();
    }
}

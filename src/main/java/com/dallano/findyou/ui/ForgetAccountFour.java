/*
 * Last screen of the account recovery flow: it shows a notice telling the user to check the mobile
 * number passed in the intent, with the number colored. A non-empty number is also stored in User
 * and the stored password is cleared. The back button and the confirm button both call exit, which
 * closes this screen and any ForgetPassWordFrist or LoginActivity still on the stack, then opens
 * the login screen.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

public class ForgetAccountFour extends BaseActivity {

    String mobile;

    public static void start(BaseActivity baseActivity,String mobile) {
        if(Utils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(baseActivity,ForgetAccountFour.class);
        intent.putExtra("mobile",mobile);
        baseActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.forget_account_four, null);
        addContentView(view);
        initView();
    }

    private void initView() {
        // Back is routed to exit rather than a plain finish, so leaving this way also clears the
        // earlier screens of the flow.
        Button btLeft = getTopLeftView();
        btLeft.setVisibility(View.VISIBLE);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        setTopMiddleTitle(getString(R.string.forget_account));
        hideTabBar();

        mobile = getIntent().getStringExtra("mobile");

        TextView tvContent  = (TextView) findViewById(R.id.tv_content);
        Button btnKnow = (Button) findViewById(R.id.btn_know);
        // With a null or empty mobile the text keeps its layout default and User is left
        // unchanged.
        if(!TextUtils.isEmpty(mobile)) {
            Spanned content = Html.fromHtml("请" + mobile + "手机注意查收！");
            SpannableString spanText = new SpannableString(content);
            // The colored span starts at 1, after the one-character "请", and ends at
            // mobile.length()+1, covering just the number: an 11-digit number spans 1 to 12.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 1, mobile.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spanText);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // The recovered number is stored on User and the old password is blanked before the
            // login screen opens.
            User.getInstance().setMobile(mobile);
            User.getInstance().setPasswd("");
        }

        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    /**
     * Earlier screens are found by simple class name; each one missing from the stack is skipped,
     * and the login screen is opened either way.
     */
    private void exit() {
        ForgetAccountFour.this.finish();
        BaseActivity forgetPassWordFrist = StaticMethodUtils.getActivityFromStack(ForgetPassWordFrist.class.getSimpleName());
        if(forgetPassWordFrist != null) {
            forgetPassWordFrist.finish();
        }
        BaseActivity loginActivity = StaticMethodUtils.getActivityFromStack(LoginActivity.class.getSimpleName());
        if(loginActivity != null) {
            loginActivity.finish();
        }
        this.goLoginActivity();
    }
}

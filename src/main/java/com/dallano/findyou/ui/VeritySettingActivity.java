/*
 * Lets the user switch a verification setting between two states using two rows that act like a
 * pair of radio buttons. A row tap that changes the state stores the requested value in type,
 * sends it with RequestMethod and shows a loading dialog. The network callbacks close that dialog,
 * and only a successful reply with errcode 0 moves the check marks and saves the value on User.
 * Choosing state 1 first requires issincere to be "1" and a network connection.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

public class VeritySettingActivity extends BaseActivity implements View.OnClickListener, NetDateCallBack {
    private RelativeLayout reinvisible;
    private RelativeLayout revisible;
    private CheckBox checkBoxvisible,checkBoxinvisible;
    /**
     * The last requested status, 0 or 1. It holds only the latest request, so callBackSuccess
     * applies whichever value was sent last.
     */
    private int type = 0;

    public static void startVeritySettingActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, VeritySettingActivity.class);
        // SINGLE_TOP reuses the instance already at the top of the stack instead of creating
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        addContentView(inflater.inflate(R.layout.verity_setting, null));
        init();
    }

    private void init() {
        setTopLeftViewListener();
        setTopMiddleTitle(getString(R.string.verity_setting));
        checkBoxvisible = (CheckBox) findViewById(R.id.checkbow_visible);
        checkBoxinvisible = (CheckBox) findViewById(R.id.checkbow_invisible);
        revisible = (RelativeLayout) findViewById(R.id.fragment_revisible);
        revisible.setOnClickListener(this);
        reinvisible = (RelativeLayout) findViewById(R.id.fragment_reinvisible);
        reinvisible.setOnClickListener(this);
        // Status 0 checks the first box; any other value checks the second.
        if (User.getInstance().getVerityStatus() == 0) {
            checkBoxvisible.setChecked(true);
        } else {
            checkBoxinvisible.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_revisible:
                // Tapping the row whose box is already checked sends nothing.
                if (!checkBoxvisible.isChecked()) {
                    type = 0;
                    RequestMethod.getInstance().setVerityStatus(this, type);
                    DialogTools.showView(this);
                }
                break;
            case R.id.fragment_reinvisible:
                if (!checkBoxinvisible.isChecked()) {
                    // Without identity verification, an explanation dialog is shown instead and no
                    // request is sent.
                    if (!"1".equals(User.getInstance().getIssincere())){
                        InstanceUtils.getInstanceUtils().showIssincereDialog(this,"身份认证后才能开启像友验证");
                        return;
                    }
                    if (!Utils.isNetworkAvailable(this)) {
                        MyToast.makeText(this, R.string.netstate_notavaible).show();
                        return;
                    }
                    type = 1;
                    RequestMethod.getInstance().setVerityStatus(this, type);
                    DialogTools.showView(this);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog opened through InstanceUtils, such as the verification prompt, when
        // the screen leaves the foreground.
        InstanceUtils.getInstanceUtils().dismissDialog();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void callBackSuccess(String action, JSONObject jsonObject, Map<String, String> paramsInput,
                                boolean isCash, BaseBean baseBean, Object... obj) {
        super.callBackSuccess(action, jsonObject, paramsInput, isCash, baseBean, obj);
        // Other actions only pass through to the base class. A nonzero errcode leaves both boxes
        // and User unchanged, so the screen keeps showing the old state.
        if (action.equals(Uris.VERITYSETING_ACTION)) {
            DialogTools.dimssView();
            if (baseBean.getErrcode() == 0) {
                if (type == 0) {
                    checkBoxvisible.setChecked(true);
                    checkBoxinvisible.setChecked(false);
                    User.getInstance().setVerityStatus(0);
                } else {
                    checkBoxvisible.setChecked(false);
                    checkBoxinvisible.setChecked(true);
                    User.getInstance().setVerityStatus(1);
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void callBackFailed(String action, Exception exception, Map<String, String> paramsInput, boolean isCash,
                               Object... obj) {
        super.callBackFailed(action, exception, paramsInput, isCash, obj);
        // A failure only closes the loading dialog; the check marks stay as they were.
        DialogTools.dimssView();
    }

    @Override
    public void callBackMiddle(String action, JSONObject jsonObject, int method, Map<String, String> paramsInput,
                               boolean isCash, Object... obj) {
        super.callBackMiddle(action, jsonObject, method, paramsInput, isCash, obj);
        // The middle callback also closes the loading dialog, without touching the boxes.
        DialogTools.dimssView();
    }
}

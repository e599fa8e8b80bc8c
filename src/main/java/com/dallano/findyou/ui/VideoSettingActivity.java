/*
 * Shows a two-row screen where the user switches video mode off (0) or on (1), and shows hint text
 * supplied by the server. initView checks the row that matches the mode cached in User, shows the
 * cached hint, then asks the server for a fresh hint. Tapping a row stores the wanted mode in
 * type, sends it and shows a loading view. callBackSuccess copies type into both checkboxes and
 * into User only when the server answers with errcode 0, so a refused change leaves the screen as
 * it was. The failure and middle callbacks only close the loading view.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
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
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.util.Map;

/**
 * Gets row taps through OnClickListener and network replies through NetDateCallBack. Both paths
 * share the type field, so a reply is applied to whichever row was tapped last.
 */
public class VideoSettingActivity extends BaseActivity implements View.OnClickListener,NetDateCallBack {


    private CheckBox checkBoxClose;
    private CheckBox checkBoxOpen;
    TextView tvTishi;
    TextView tvTishiTwo;
    /**
     * Carries the requested mode from onClick to callBackSuccess. Only there is it copied into the
     * checkboxes and into User.
     */
    private int type = 0; // 0 表示关闭  1 表示开启
    Application application;
    private int videoMode;
    /**
     * 跳转视频设置界面
     * @param act
     */
    public  static void startVideoSettingActivity(Activity act){
        Intent intent = new Intent(act, VideoSettingActivity.class);
        // If this screen is already on top of the task, it is reused instead of stacking a second
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainMatchView = LayoutInflater.from(VideoSettingActivity.this).inflate(R.layout.shipin_mode_setting_layout, null);
        addContentView(mainMatchView);
        initView();
    }

    private void initView() {
        setTopLeftViewListener();
        setTopMiddleTitle( getString(R.string.shipin_setting));
        checkBoxClose = (CheckBox) findViewById(R.id.checkbow_close);
        checkBoxOpen = (CheckBox) findViewById(R.id.checkbow_open);

        RelativeLayout rlClose = (RelativeLayout) findViewById(R.id.fragment_close);
        rlClose.setOnClickListener(this);
        RelativeLayout rlOpen = (RelativeLayout) findViewById(R.id.fragment_open);
        rlOpen.setOnClickListener(this);
        tvTishi = (TextView) findViewById(R.id.tv_tishi);
        tvTishiTwo = (TextView) findViewById(R.id.tv_tishi_two);
        videoMode = User.getInstance().getVideoMode();// 获取用户当前的视频模式
        // Any mode other than 0 counts as open. Only one box is checked here; the other keeps the
        // state the layout gives it.
        if (videoMode == 0) {
            checkBoxClose.setChecked(true);
        } else {
            checkBoxOpen.setChecked(true);

        }
        String videoInfo = User.getInstance().getVideoInfo();
        if (!TextUtils.isEmpty(videoInfo)) {
            // The hint may hold two parts separated by a pipe. The pipe is escaped because a bare
            // | means alternation in a regex. "A|B" puts A on the first line and B on the second,
            // text without a pipe fills only the first line, and three or more parts set nothing.
            String strs[] = videoInfo.split("\\|");
            if (strs.length == 1) {
                tvTishi.setText(videoInfo);
            } else if (strs.length == 2) {
                tvTishi.setText(strs[0]);
                tvTishiTwo.setText(strs[1]);
            }
        }
        // The cached hint is already on screen. The VIDEOSETINFO_ACTION branch of callBackSuccess
        // stores and shows the newer hint the server returns.
        RequestMethod.getInstance().getShiPinTishi(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_close:
                // Tapping the row of the mode already in force sends nothing. The boxes are not
                // toggled here; that happens only after the server agrees.
                if (!checkBoxClose.isChecked()) {
                    type = 0;
                    RequestMethod.getInstance().setShiPinMode(this, type);
                    DialogTools.showView(VideoSettingActivity.this);

                }


                break;
            case R.id.fragment_open:
                if (!checkBoxOpen.isChecked()) {
                    // Only the switch to open requires sincere status "1"; closing has no such
                    // check.
                    if (!"1".equals(User.getInstance().getIssincere())) {
                        InstanceUtils.getInstanceUtils().showIssincereDialog(this, "身份认证后才能设置!");
                        // Returns before type or any box changes, so the current mode stays as it
                        // was.
                        return;
                    }
                    type = 1;
                    RequestMethod.getInstance().setShiPinMode(this, type);
                    DialogTools.showView(VideoSettingActivity.this);

                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any dialog shown through InstanceUtils, such as the identity prompt, when the
        // screen leaves the foreground.
        InstanceUtils.getInstanceUtils().dismissDialog();
    }

    @Override
    public void callBackSuccess(String ation, JSONObject json, Map<String, String> headers, boolean isCache, BaseBean baseBean, Object... backObjs) {
        super.callBackSuccess(ation, json, headers, isCache, baseBean, backObjs);
        if (ation.equals(Uris.VIDEOSET_ACTION)) {
            // Closes the loading view shown in onClick before the outcome is read.
            DialogTools.dimssView();
            if (baseBean.getErrcode() == 0) {
                if (type == 0) {
                    checkBoxClose.setChecked(true);
                    checkBoxOpen.setChecked(false);
                    User.getInstance().setVideoMode(0);
                } else {
                    checkBoxClose.setChecked(false);
                    checkBoxOpen.setChecked(true);
                    User.getInstance().setVideoMode(1);
                }

            } else {
                // Any nonzero errcode shows the timeout text and leaves both boxes and the stored
                // mode unchanged.
                MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
            }
        } else if (ation.equals(Uris.VIDEOSETINFO_ACTION)) {
            try {
                // Only a non-empty videoinfo replaces the hint. It is saved to User so that
                // initView shows it on the next visit, then split the same way as in initView.
                if (json.containsKey("videoinfo")) {
                    String videoInfo = json.getString("videoinfo");
                    if (!TextUtils.isEmpty(videoInfo)) {
                        User.getInstance().setVideoInfo(videoInfo);
                        String strs[] = videoInfo.split("\\|");
                        if (strs.length == 1) {
                            tvTishi.setText(videoInfo);
                        } else if (strs.length == 2) {
                            tvTishi.setText(strs[0]);
                            tvTishiTwo.setText(strs[1]);
                        }
                    }
                }

            } catch (Exception e) {
                // A reply that fails to parse is logged, and the current hint stays on screen.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void callBackFailed(String ation, Exception ex, Map<String, String> headers, boolean isCache, Object... backObjs) {
        super.callBackFailed(ation, ex, headers, isCache, backObjs);
        // Without this, the loading view shown in onClick would stay up after a network error.
        DialogTools.dimssView();
    }

    @Override
    public void callBackMiddle(String ation, JSONObject json, int weizhi, Map<String, String> headers, boolean isCache, Object... backObjs) {
        super.callBackMiddle(ation, json, weizhi, headers, isCache, backObjs);
        DialogTools.dimssView();
    }
}

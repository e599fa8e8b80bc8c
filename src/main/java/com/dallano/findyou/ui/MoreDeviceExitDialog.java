/*
 * Runs when the account has been signed in on another device. onCreate clears the user's login
 * flags and closes the socket. It then dismisses the dialogs of every BaseActivity in the shared
 * stack and writes the event to a log file. The window is sized to a share of the screen width,
 * the message carries the current time, and the back key is consumed, so only the two buttons
 * close it. OK calls exitLogin and initPushService; cancel posts ChatFriendEvent(-1), flags
 * friends for clearing and calls exitLoginActivity.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

import org.greenrobot.eventbus.EventBus;

//这里被顶下线了（帐号在另一台设备上登录）
public class MoreDeviceExitDialog extends BaseActivity implements View.OnClickListener{



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_more_device);
        findViewByIds();

        // The three user flags are changed as soon as the dialog is created, so they are reset
        // whichever button is pressed later.
        User.getInstance().setAutologin(false);
        User.getInstance().setLogin(false);
        User.getInstance().setExit(true);
        closeSocket();
        // Walks the shared activity stack; only BaseActivity instances get dismissDialog, and any
        // other activity is skipped.
        for(Activity activity:stack){
            if(activity instanceof BaseActivity){
                ((BaseActivity) activity).dismissDialog();
            }
        }
        WriteLogToFile.getInstance().writeFile("MoreDeviceExitDialog onCreate","PushServer.txt");
        MyLog.e("MoreDeviceExitDialog onCreate");
    }

    private void findViewByIds() {
        TextView content = (TextView) this.findViewById(R.id.content);
        Button cancel_btn = (Button) this.findViewById(R.id.public_dialog_button_ok);

        Button cancel_btn1 = (Button) this.findViewById(R.id.public_dialog_button_cancel);

        cancel_btn.setOnClickListener(this);
        cancel_btn1.setOnClickListener(this);

        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Point dm = DisplayUtil.getScreenMetrics(this);
        // Integer arithmetic on the screen width: on a 1080 px screen, 1080*86 = 92880, and
        // 92880/100 gives 928 px.
        lp.width = dm.x*86/ 100;
        this.getWindow().setAttributes(lp);

        // The time shown is when this dialog was created, formatted by Utils.getTimeByMillis with
        // mode 0.
        content.setText("你的像像帐号于"
                + Utils.getTimeByMillis(System.currentTimeMillis(), 0)
                + "在另一台设备上登录。"
                + "如非本人操作，建议前往帐号管理界面修改密码。");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_dialog_button_ok:
                exitLogin();
                initPushService();
                finish();
                break;
            case R.id.public_dialog_button_cancel:
                EventBus.getDefault().post(new ChatFriendEvent(-1));
                application.setClearAllFriends(true);
                finish();
                // Only the cancel branch removes this activity from the shared stack explicitly;
                // the OK branch just finishes.
                stack.remove(this);
                exitLoginActivity();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the dialog cannot be dismissed without a
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}

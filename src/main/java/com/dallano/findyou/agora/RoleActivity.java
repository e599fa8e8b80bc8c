/*
 * Screen that asks for a room number before the user joins a live room as broadcaster or audience.
 * Each button handler only checks whether the room field is empty and, if it is, shows a 请输入房间号
 * toast.
 */
package com.dallano.findyou.agora;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;

public class RoleActivity extends BaseActivity {

    EditText editText;
    /**
     * Launches this screen from any calling activity.
     */
    public static void start(Activity context){
        context.startActivity(new Intent(context,RoleActivity.class));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);
        editText = findViewById(R.id.ed_roomid);
    }

    /**
     * Empty text, including a field the user cleared, triggers the toast.
     */
    public void onJoinAsBroadcaster(View view) {
        if(TextUtils.isEmpty(editText.getText())){
            MyToast.makeText(this,"请输入房间号").show();
        }
    }

    public void onJoinAsAudience(View view) {
        if(TextUtils.isEmpty(editText.getText())){
            MyToast.makeText(this,"请输入房间号").show();
            return;
        }
    }
}

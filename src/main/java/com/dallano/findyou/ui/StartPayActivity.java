/*
 * Shows the VIP purchase screen, or the member's VIP start and end dates once the user is VIP.
 * onResume rereads the VIP flag each time the screen comes back, so returning from payment
 * refreshes the view. Tapping the start button sends a user whose issincere value is "0" to an
 * identity-check dialog, and anyone else to PayActivity. Pause and destroy each append a line to
 * share.txt.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;

public class StartPayActivity extends BaseActivity implements View.OnClickListener{

    private Button startVipBtn;
    /**
     * Kept as a field so selected can dismiss the dialog that invoked it.
     */
    private ButtonToTopDialog buttonTopDialog;
    private TextView tvVipDate, tvVipOpen;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(LayoutInflater.from(this).inflate(R.layout.start_pay, null));
        init();
    }

    private void init() {
        setTopMiddleTitle(getString(R.string.start_vip_title));
        setTopLeftViewListener();

        ImageView imageView = (ImageView) findViewById(R.id.id_vip_icon_three);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vip_icon_three);
        int screenWidth = DisplayUtil.getScreenMinWidth(this);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        // Scales the image height so the bitmap keeps its aspect ratio at the screen's smaller
        // width. For example, a 750×300 bitmap at a 1080-pixel width gives 300 × 1.44 = 432. The
        // height is set on the view's existing layout params object.
        linearParams.height = (int) (bitmap.getHeight() * ((float) screenWidth / bitmap.getWidth()));

        startVipBtn = (Button) findViewById(R.id.start_vip_btn);
        startVipBtn.setOnClickListener(this);
        tvVipDate = (TextView) findViewById(R.id.tv_vip_date);
        tvVipOpen = (TextView) findViewById(R.id.tv_vip_open);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the string "1" counts as VIP; the dates come from preferences and default to empty
        // strings when absent.
        if ("1".equals(User.getInstance().getVip())){
            setTopMiddleTitle("VIP会员");
            startVipBtn.setVisibility(View.GONE);
            tvVipDate.setVisibility(View.VISIBLE);
            tvVipOpen.setVisibility(View.VISIBLE);
            String vipStart = (String) PreferencesUtils.getValueByKey(getApplicationContext(), User.VIPSTART, "");
            String vipEnd = (String) PreferencesUtils.getValueByKey(getApplicationContext(), User.VIPEND, "");
            tvVipDate.setText("开通日期：" + vipStart + "\n到期日期：" + vipEnd);
        }else{
            startVipBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_vip_btn: {
                // A value of "0" blocks payment and offers a verify-now or later choice instead.
                if (User.getInstance().getIssincere().equals("0")){
                    String[] items = new String[]{"马上认证", "以后再说"};
                    buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog, items, new ButtonToTopDialog.OnDialogSelectButtonListener() {
                        @Override
                        public boolean onSelectDialog(int which) {
                            selected(which);
                            return false;
                        }
                    });
                    buttonTopDialog.show();
                    buttonTopDialog.setTitle("身份认证后才能开通VIP会员");
                }else{
                    // Ignores a second tap that comes too quickly, so PayActivity is not started
                    // twice.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    MyLog.d("xiangxiang", "start PayActivity");
                    Intent intent = new Intent(this, PayActivity.class);
                    // If a PayActivity is already running in the task, NEW_TASK with CLEAR_TOP
                    // brings it to the top and removes the activities above it, rather than
                    // stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
                break;
        }
    }
    private void selected(int Index) {
        // Choice 0 opens the photo manager or verification screen; any other choice only closes
        // the dialog. In either case the dialog is dismissed only if it is still showing.
        switch (Index) {
            case 0:
                goMyPhotoManagerOrAuthorActivity();
                if (buttonTopDialog.isShowing()) {
                    buttonTopDialog.dismiss();
                }

                break;
            default:
                if (buttonTopDialog.isShowing()) {
                    buttonTopDialog.dismiss();
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the key to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WriteLogToFile.getInstance().writeFile("StartPayActivity onDestory", "share.txt");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WriteLogToFile.getInstance().writeFile("StartPayActivity onPause", "share.txt");

    }
}

/*
 * Shows a dialog-styled activity that says a runtime permission is denied and offers to open the
 * app's system settings page. start closes an open instance, launches a new one with the
 * permission list as an extra, and keeps the caller's listener in a static field. The dialog names
 * the last denied permission. When settings returns, onActivityResult checks again and either
 * shows the next denied permission or reports success. Closing reports the permissions still
 * denied, and both outcomes clear the listener so a later close does not report again.
 */
package com.dallano.findyou.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class PermissionDialog extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the settings screens; onActivityResult checks permissions again only for
     * this code.
     */
    private static final int REQUEST_SETTING = 110;

    TextView tvTitle, tvContent;
    /**
     * Permissions from the intent, in their given order; onClose prunes granted ones before
     * reporting, and onDestroy nulls the list.
     */
    List<String> mCheckPermissions = new ArrayList<>();
    /**
     * Static so start can hand it over without an intent extra; each new start replaces the
     * previous listener.
     */
    private static PermissionUtils.OnPermissionListener mOnPermissionListener;

    public static void start(Activity context, String[] permissions, PermissionUtils.OnPermissionListener onPermissionListener) {
        // Finishes the first open PermissionDialog found in the activity stack, so the new one
        // replaces it.
        for(Activity activity : stack){
            if(activity.getClass().getSimpleName().equals(PermissionDialog.class.getSimpleName())){
                activity.finish();
                break;
            }
        }

        Intent ins = new Intent(context, PermissionDialog.class);
        ins.putExtra("permissions", permissions);
        context.startActivity(ins);

        // startActivity returns before the new activity's onCreate runs, so the listener is in
        // place by the time the dialog uses it.
        mOnPermissionListener = onPermissionListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e("PermissionDialog onCreate");
        setContentView(R.layout.exit_dialog_more_device);
        String[] permission = getIntent().getStringArrayExtra("permissions");
        // With no permissions there is nothing to explain, so the activity ends without calling
        // the listener.
        if(permission == null || permission.length == 0){
            finish();
        }else{
            for(String per: permission){
                mCheckPermissions.add(per);
            }
            findViewByIds();
        }
    }

    private void findViewByIds() {
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.content);

        // The ok-id button is labelled cancel and closes, while the cancel-id button is labelled
        // go-to-settings. onClick dispatches by id, so each label matches its action.
        Button btnCancel = findViewById(R.id.public_dialog_button_ok);
        Button btnOk = findViewById(R.id.public_dialog_button_cancel);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        btnCancel.setText("取消");
        btnCancel.setTextColor(getResources().getColor(R.color.exit_text_color));
        btnOk.setText("去设置");

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is 86% of the screen's smaller side in integer math, for example 1080 * 86 / 100 =
        // 928.
        params.width = DisplayUtil.getScreenMinWidth(this) * 86 / 100;
        getWindow().setAttributes(params);

        // Shows the last denied permission; if all are already granted, the empty result closes
        // the dialog through onClose.
        setContent(checkPermission(false));
    }

    private void setContent(String permission){
        String permissionName = getPermissionName(permission);

        // An empty name covers both the case of no denied permission and a permission
        // getPermissionName doesn't know; either way the dialog closes.
        if(TextUtils.isEmpty(permissionName)){
            onClose();
        }else {
            String titleStr = getString(R.string.permission_title);
            tvTitle.setText(titleStr);
            // Every %s in the permission_denied text becomes the readable name.
            String contentStr = getString(R.string.permission_denied).replace("%s", permissionName);
            boolean autologin = User.getInstance().getAutologin();
            String islocation = User.getInstance().getIslocation();
            // For coarse location, with auto login and the location flag "1", a non-empty User
            // location hint replaces the generic text.
            if(autologin && "1".equals(User.getInstance().getIslocation()) && "1".equals(islocation)
                    && android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                    && !TextUtils.isEmpty(User.getInstance().getLocationhint())){
                contentStr = User.getInstance().getLocationhint();
            }
            tvContent.setText(contentStr);
        }
    }

    /**
     * Maps a permission to its display label. Both storage permissions share one label, and any
     * other permission yields an empty string.
     */
    private String getPermissionName(String permission){
        String permissionName = "";
        if(android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)){
            permissionName = "位置信息";
        }else if(android.Manifest.permission.CAMERA.equals(permission)){
            permissionName = "相机";
        }else if(android.Manifest.permission.RECORD_AUDIO.equals(permission)){
            permissionName = "麦克风";
        }else if(android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)){
            permissionName = "存储";
        }else if(android.Manifest.permission.READ_PHONE_STATE.equals(permission)){
            permissionName = "电话";
        }
        return permissionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_dialog_button_cancel:
                // Opens the settings screen for a result, so coming back triggers onActivityResult
                // here.
                goAppSetting(this);
                break;
            case R.id.public_dialog_button_ok:
                onClose();
                break;
        }
    }

    //跳转权限管理界面

    public static void goAppSetting(Activity activity) {
        goIntentSetting(activity);
    }

    /**
     * 小米
     * @param context
     */
    public static void goXiaomiManager(Activity context){
        // Tries a fixed vendor security-center component. If it is absent or blocked,
        // startActivityForResult throws and the generic app details page is tried instead.
        try{
            //小米权限设置页面
            Intent intent=new Intent("/");
            ComponentName comp = new ComponentName("com.miui.securitycenter","com.miui.appmanager.AppManagerMainActivity");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
            context.startActivityForResult(intent, REQUEST_SETTING);
        }catch(Exception e){
            e.printStackTrace();
            //失败的话，跳转到应用详情页
            goIntentSetting(context);
        }
    }

    /**
     * 跳转到应用详情页
     * @param context
     */
    public static void goIntentSetting(Activity context){
        try {
            // The package: URI selects this app's details page. The result goes back to the
            // activity passed in, so only calls made with this dialog reach its onActivityResult.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            context.startActivityForResult(intent, REQUEST_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
            MyToast.makeText(context, "不能打开设置界面，请手动去开启").show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("onActivityResult--requestCode:" + requestCode + ",resultCode:" +resultCode);
        // Back from settings: a permission still denied updates the text and the dialog stays
        // open; if none is left, success is reported and the dialog closes.
        if (requestCode == REQUEST_SETTING ) {
            String content = checkPermission(false);
            if (!TextUtils.isEmpty(content)) {
                setContent(content);
            } else {
                onFinish();
            }
        }
    }

    // Removes granted permissions, or returns the last permission still denied
    private String checkPermission(boolean isRemoveGranted){
        // Example: with CAMERA and RECORD_AUDIO both denied, false mode returns RECORD_AUDIO. True
        // mode always returns an empty string and leaves only denied entries in the list.
        String permission = "";
        ListIterator<String> iterable = mCheckPermissions.listIterator();
        while(iterable.hasNext()) {
            String current = iterable.next();
            int state = ContextCompat.checkSelfPermission(getApplicationContext(), current);
            if (isRemoveGranted) {
                if (state == PackageManager.PERMISSION_GRANTED) {
                    // Removing through the iterator lets the list shrink during the walk without a
                    // ConcurrentModificationException.
                    iterable.remove();
                }
            } else {
                if (state != PackageManager.PERMISSION_GRANTED) {
                    permission = current;
                }
            }
        }
        return permission;
    }

    private void onClose(){
        if(mOnPermissionListener != null){
            // Pruning first leaves only denied permissions in the array passed to the listener.
            checkPermission(true);
            String[] deniedPermission = mCheckPermissions.toArray(new String[mCheckPermissions.size()]);
            mOnPermissionListener.onPermissionDenied(deniedPermission);
        }

        // If coarse location is still denied under auto login with the location flag "1", the app
        // switches to tab 0 and calls clearObject instead of a plain finish.
        String content = checkPermission(false);
        boolean autologin = User.getInstance().getAutologin();
        String islocation = User.getInstance().getIslocation();
        if(autologin && "1".equals(User.getInstance().getIslocation()) && "1".equals(islocation)
                && android.Manifest.permission.ACCESS_COARSE_LOCATION.equals(content)) {
            application.setCurrentTab(0);
            clearObject();
        }else {
            finish();
        }
        // Cleared so a later onClose or onFinish cannot report again.
        mOnPermissionListener = null;
    }

    /**
     * Reached from onActivityResult once no listed permission is still denied.
     */
    private void onFinish(){
        if(mOnPermissionListener != null){
            mOnPermissionListener.onPermissionGranted();
        }

        finish();
        mOnPermissionListener = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mCheckPermissions != null){
            // Releases the list with the activity; the null check lets this run when the list is
            // already gone.
            mCheckPermissions.clear();
            mCheckPermissions =  null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the dialog can only be left through its two buttons or by a new
            // start finishing it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

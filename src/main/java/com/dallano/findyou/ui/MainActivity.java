/*
 * Hosts the app's five main tab fragments and routes location results, event-bus events and the
 * back key to them. onCreate rebuilds the shared static fragments list in a fixed order (square,
 * message, dynamic, dating, my), and the static getters reach each fragment by that position.
 * Location fixes and MainActivityEvent posts arrive through onEvent and go through a weakly held
 * Handler to updateLagLng or a refresh of the "my" tab. updateLagLng stores the fix on the User
 * singleton, posts it to the server and refreshes any visible lists that depend on position. Back
 * on tab 0 opens an exit dialog; back on another tab returns to tab 0.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocationClient;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.common.bean.LocationBean;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.MainActivityEvent;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.IndexFragment;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.fragment.MyFragment;
import com.dallano.findyou.fragment.NearFragment;
import com.dallano.findyou.fragment.SquareFrament;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.receiver.ScreenBroadcastReceiver;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ExitDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Read from the launching intent in onCreate; the value 2 makes onCreate report an ad click
     * once and then reset this field to -1.
     */
    public int isclickasterisk=-1;

    /**
     * Holds the activity only through a WeakReference, so posted location messages cannot keep a
     * destroyed activity in memory.
     */
    private final MyHandler handler = new MyHandler(this);

    /**
     * Gate for updateLagLng: 1 means a fix matching the stored position triggers one fresh
     * location lookup; 0 means the next such fix is accepted.
     */
    public int localCount=1;

    /**
     * Index 1 must match the order onCreate uses to fill fragments; the guard only checks that the
     * list is non-empty, so it relies on all five entries being present.
     */
    public static MessageFragment getMessageFragment() {
        MessageFragment fragment = null;
        if (fragments != null && fragments.size() > 0) {
            fragment = (MessageFragment) fragments.get(1);
        }
        return fragment;
    }

    public static SquareFrament getSquareFrament() {
        SquareFrament squareFrament = null;
        if (fragments != null && fragments.size() > 0) {
            squareFrament = (SquareFrament) fragments.get(0);
        }
        return squareFrament;
    }

    /**
     * Not held in fragments itself; it is taken from the square fragment at index 0, so this
     * returns null whenever that fragment is missing.
     */
    public static IndexFragment getIndexFragment() {
        IndexFragment fragment = null;
        SquareFrament indexFragment = getSquareFrament();
        if (indexFragment != null) {
            fragment = indexFragment.getIndexFragment();
        }
        return fragment;
    }

    public static MyFragment getMyFragment() {
        MyFragment fragment = null;
        if (fragments != null && fragments.size() > 0) {
            fragment = (MyFragment) fragments.get(4);
        }
        return fragment;
    }

    public static NearFragment getNearFragment() {
        NearFragment fragment = null;
        SquareFrament squareFrament = getSquareFrament();
        if (squareFrament != null) {
            fragment = squareFrament.getNearFragment();
        }
        return fragment;
    }

    public static  DynamicFragment getDynamicFragment(){
        DynamicFragment fragment=null;
        if(fragments!=null&&fragments.size()>0){
            fragment=(DynamicFragment) fragments.get(2);
        }
        MyLog.d("xiangxiang","getDynamicFragment = "+ fragment);
        return fragment;
    }

    public static  DatingFragment getDatingFragment(){
        DatingFragment fragment=null;
        if(fragments!=null&&fragments.size()>0){
            fragment=(DatingFragment) fragments.get(3);
        }
        MyLog.d("xiangxiang","getDatingFragment = "+ fragment);
        return fragment;
    }

    /**
     * True only when the application's current activity is a MainActivity and the current tab is
     * 2, the dynamic tab; any other activity gives false even if the saved tab is 2.
     */
    public static boolean isDynamicPos() {
        boolean ret = false;
        MyApplication myApplication = MyApplication.getMyApplication();
        BaseActivity activity = myApplication.getBaseActivity();
        if (activity != null && activity instanceof MainActivity) {
            int index = myApplication.getCurrentTab();
            if (index == 2) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isFriendPos() {
        boolean ret = false;
        MyApplication myApplication = MyApplication.getMyApplication();
        BaseActivity activity = myApplication.getBaseActivity();
        if (activity != null && activity instanceof MainActivity) {
            int index = myApplication.getCurrentTab();
            if (index == 1) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Needs tab 0 and also the square fragment showing its inner view 1; both must hold.
     */
    public static boolean isNearPos() {
        boolean ret = false;
        MyApplication myApplication = MyApplication.getMyApplication();
        BaseActivity activity = myApplication.getBaseActivity();
        if (activity != null && activity instanceof MainActivity) {
            int index = myApplication.getCurrentTab();
            if (index == 0) {
                SquareFrament frament = getSquareFrament();
                if (frament != null && frament.currentView == 1) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public static boolean isMyPos() {
        boolean ret = false;
        MyApplication myApplication = MyApplication.getMyApplication();
        BaseActivity activity = myApplication.getBaseActivity();
        if (activity != null && activity instanceof MainActivity) {
            int index = myApplication.getCurrentTab();
            if (index == 4) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Type 5 runs the automatic chat step at once. Every other event type becomes a handler
     * message whose what is the type; only 1 and 2 have cases in MyHandler, so other values do
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object object) {
        if (object instanceof MainActivityEvent) {
            MainActivityEvent event = (MainActivityEvent) object;
            int type = event.getType();
            if (type == 5) {
                ChatControl.autoChatMessage(MainActivity.this);
            } else {
                handler.sendEmptyMessage(type);
            }
        } else if (object instanceof LocationBean) {
            LocationBean locationBean = (LocationBean) object;
            // Drops any location message still queued so that only the newest fix is handled, even
            // when fixes arrive faster than the main loop drains them.
            handler.removeMessages(1);
            Message message = new Message();
            message.obj = locationBean;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * With true, marks the user as passed, flags the dynamic list for reload and blanks the author
     * path. It then posts event 2, which reaches MyHandler and refreshes the "my" tab. With false,
     * clears the face and resets author fields by certFlag. Flag 0 clears all three paths and sets
     * isShowCertInfo. Flags 2 and 3 keep localUpPath and also set isRefuseFace. Any other flag
     * only clears the face.
     */
    public static void issincereSuccess(boolean isShowResult){
        if(isShowResult){
            //修改通过之后的缓存信息
            User.getInstance().setIssincereSuccess(1);
            MyApplication.getMyApplication().setDynamicRefreshOne(1);
            DynamicFragment.clearFriendDynamic();
            AuthorBean authorBean =User.getInstance().getAuthorBean();
            if(authorBean!=null){
                authorBean.setPath("");
                User.getInstance().setAuthorBean(authorBean);
            }
            EventBus.getDefault().post(new MainActivityEvent(2));
        }else {
            User.getInstance().setFace("");
            AuthorBean authorBean =User.getInstance().getAuthorBean();
            if(User.getInstance().getCertFlag()==0){
                authorBean.setPath("");
                authorBean.setLocalPath("");
                authorBean.setLocalUpPath("");
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isShowCertInfo",true);
            }else if(User.getInstance().getCertFlag()==2||User.getInstance().getCertFlag()==3){
                authorBean.setPath("");
                authorBean.setLocalPath("");
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isRefuseFace",true);
                PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"isShowCertInfo",true);
            }
            User.getInstance().setAuthorBean(authorBean);
        }
        // Both branches end here, refreshing the "my" tab at once if it is showing; with true this
        // comes in addition to the queued event 2.
        MyFragment myFragment=getMyFragment();
        if(myFragment!=null&&myFragment.isShow) {
            myFragment.isResume = false;
            myFragment.clickTab(false);
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; each message first
     * checks that the weak reference still resolves.
     */
    static class MyHandler extends Handler {
        WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                MainActivity testActivity = mActivity.get();
                if (null == testActivity) {
                    return;
                }
                switch (msg.what) {
                    // what 2 forces the "my" tab to reload: isResume false before clickTab(false)
                    // makes the fragment treat it as a fresh selection rather than a resume.
                    case 2:

                        try{

                            MyFragment myFragment=getMyFragment();
                            if(null!=myFragment) {
                                myFragment.isResume = false;
                                myFragment.clickTab(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // what 1 carries a LocationBean in obj, posted only by onEvent.
                    case 1:
                        try{
                            LocationBean locationBean = (LocationBean) msg.obj;
                            testActivity.updateLagLng(locationBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Error code from the most recent fix, kept so other code can read why a lookup failed.
     */
    public int errorcode;

    /**
     * Reset to true each time the exit dialog opens, then follows the checkbox; OK chooses between
     * unlogin and checkAVLoginStatus based on it.
     */
    boolean pushTemp = true;
    /**
     * A zero latitude or longitude counts as a failed fix. Codes 12 and 13 clear the stored
     * position and send "0","0" when auto-login is on. Codes 4 and 6 reset the saved success time.
     * Any other code leaves the stored data as it is. A good fix is narrowed to float and compared
     * with the stored values. The near fragment is told about failed and accepted fixes but not
     * about a fix that is held back for a lookup.
     */
    public void updateLagLng(LocationBean locationBean) {
        try {
            double geoLat = locationBean.getLat();
            double geoLng = locationBean.getLng();
            String citycode = locationBean.getCityCode();
            errorcode = locationBean.getErrorcode();
            MyLog.e("xiangxiang", "MainActivity geoLat =" + geoLat + " geoLng=" + geoLng + " citycode=" + citycode + " errorcode = " + errorcode);

            WriteLogToFile.getInstance().writeFile("获取到的地址位置  geoLat =" + geoLat + " geoLng=" + geoLng + " citycode=" + citycode + " errorcode = " + errorcode,"http.txt");

            if( 0.0 == geoLng || 0.0 == geoLat || 0.0 == geoLng || 0.0 == geoLat){
                if(errorcode==12||errorcode==13){
                    User.getInstance().setLat(0f);
                    User.getInstance().setLng(0f);

                    User.getInstance().setCityCode("");
                    if(User.getInstance().getAutologin()) {
                        RequestMethod.getInstance().postLatLgt(this, "0", "0");
                    }
                }
                if(errorcode==6||errorcode==4){
                    PreferencesUtils.addConfigInfo(this, "locationsuccesstime", 0L);
                }
            }else{
                // Going through String.valueOf rounds the double to the nearest float, so the
                // comparison below is with the same precision the User singleton stores.
                float lgng = Float.parseFloat(String.valueOf(geoLng));
                float lat = Float.parseFloat(String.valueOf(geoLat));
                // Either coordinate matching counts as a repeat. Example: stored lng 113.5 and a
                // new fix with lng 113.5 and localCount 1 sets localCount 0, requests a new lookup
                // if both location permissions are granted, and returns. If the next fix still has
                // lng 113.5, localCount is 0, so it falls through and is stored.
                if( (lgng == User.getInstance().getLng()||lat == User.getInstance().getLat()) && localCount>0){
                    localCount=0;
                    if (PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //获取定位信息
                        BMapUtil.getInstance().getLocationAddress(this);
                    }
                    return;
                }
                // Re-arms the repeat check for the next fix.
                localCount=1;
                User.getInstance().setLng(lgng);
                User.getInstance().setLat(lat);

                User.getInstance().setCityCode(citycode);
                if(User.getInstance().getAutologin()) {
                    RequestMethod.getInstance().postLatLgt(this, String.valueOf(geoLat), String.valueOf(geoLng));
                }
                // Only visible lists are refreshed, as they show position-based data that depends
                // on the coordinates just stored.
                MessageFragment fragment = getMessageFragment();

                if (fragment != null&&fragment.isShow) {
                    fragment.notifyDataSetChanged();
                }
                IndexFragment indexFragment = getIndexFragment();
                if (indexFragment != null&&indexFragment.isShow) {
                    indexFragment.notifyDataSetChanged();
                }

                BaseActivity activity;
                // Activities still on the stack are refreshed only when their second user list has
                // entries; with no entries there is nothing to redraw.
                activity = StaticMethodUtils.getActivityFromStack(ZanListActivity.class.getSimpleName());
                if (activity != null) {
                    ZanListActivity zanListActivity = (ZanListActivity) activity;
                    if (zanListActivity.getUser_2().size() > 0) {
                        zanListActivity.friendAdapter.notifyDataSetChanged();
                    }
                }

                activity = StaticMethodUtils.getActivityFromStack(FriendsBlackActivity.class.getSimpleName());
                if (activity != null) {
                    FriendsBlackActivity friendsBlackActivity = (FriendsBlackActivity) activity;
                    if (friendsBlackActivity.getUser_2().size() > 0) {
                        friendsBlackActivity.friendAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reached after a failed fix or an accepted one; the error code goes along so the near
            // list can handle the zero coordinates itself.
            NearFragment nearFragment = getNearFragment();
            if (nearFragment != null&&nearFragment.isShow) {
                nearFragment.updateLatLng(geoLat,geoLng,errorcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after network state changes. It redraws the visible dynamic and index lists and every
     * listed activity found on the stack. Each lookup is independent, so a missing activity is
     * simply skipped.
     */
    public static void NetworkUpdate() {
        try {
            MyLog.d("xiangxiang", "MainActivity NetworkUpdate");
            DynamicFragment dynamicFragment = getDynamicFragment();
            if (dynamicFragment != null&&dynamicFragment.isShow) {
                dynamicFragment.notifyDataSetChanged();
            }
            IndexFragment indexFragment = getIndexFragment();
            if (indexFragment != null&&indexFragment.isShow) {
                indexFragment.notifyDataSetChanged();
            }

            BaseActivity activity;
            activity = StaticMethodUtils.getActivityFromStack(DynamicOtherActivity.class.getSimpleName());
            if (activity != null) {
                DynamicOtherActivity dynamicActivity = (DynamicOtherActivity) activity;
                dynamicActivity.notifyDataSetChanged();
            }
            activity = StaticMethodUtils.getActivityFromStack(DynamicDetailActivity.class.getSimpleName());
            if (activity != null) {
                DynamicDetailActivity dynamicLeaveMessageActivity = (DynamicDetailActivity) activity;
                dynamicLeaveMessageActivity.notifyDataSetChanged();
            }

            activity = StaticMethodUtils.getActivityFromStack(PlayVideoActivity.class.getSimpleName());
            // instanceof here covers both a null result and a type check before the cast.
            if (activity instanceof PlayVideoActivity) {
                PlayVideoActivity videoActivity = (PlayVideoActivity) activity;
                videoActivity.notifyDataSetChanged();
            }

            activity = StaticMethodUtils.getActivityFromStack(ChatActivity.class.getSimpleName());
            if (activity != null) {
                ChatActivity leaveMessageActivity = (ChatActivity) activity;
                leaveMessageActivity.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ExitDialog dialogs;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The extra is read before super.onCreate, so the field is already set when the base class
        // runs.
        Intent intent = getIntent();
        isclickasterisk = intent.getIntExtra("isclickasterisk",-1);
        super.onCreate(savedInstanceState);
        MyLog.d("xiangxiang", "-------MainActivity onCreate");
        GetEncryptionKey.getInstance().load();
        if (null == application) {
            application = MyApplication.getMyApplication();
        }
        // The application keeps this activity's fragment manager for code that switches tabs
        // outside the activity.
        application.setFragmentManager(getSupportFragmentManager());
        WriteLogToFile.getInstance().writeFile("MainActivity onCreate","fragment.txt");
        if (null == fragments) {
            fragments = new ArrayList<>();
        }
        SquareFrament indexFragment = new SquareFrament();
        MessageFragment messageFragment = new MessageFragment();
        DynamicFragment dynamicFragment = new DynamicFragment();
        DatingFragment datingFragment = new DatingFragment();
        MyFragment myFragment = new MyFragment();
        // Cleared and refilled on every creation. The static getters then return the new
        // instances, and their indices follow this order: 0 square, 1 message, 2 dynamic, 3
        // dating, 4 my.
        fragments.clear();
        fragments.add(indexFragment);
        fragments.add(messageFragment);
        fragments.add(dynamicFragment);
        fragments.add(datingFragment);
        fragments.add(myFragment);

        // A valid "tab" extra replaces the saved current tab; -1 or a missing extra keeps whatever
        // tab the application last recorded.
        int index = getIntent().getIntExtra("tab", -1);

        if (index != -1) {
            application.setCurrentTab(index);
        }

        onSelect(application.getCurrentTab(), false);

        hideTopTitle();
        createShortCut();
        try {
            // Registering twice with EventBus throws, so it is done only if this instance is not
            // already registered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            startScreenBroadcastReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        User.getInstance().setExit(false);
        initPushService();


        PreferencesUtils.addConfigInfo(getApplicationContext(), "pushTemp", true);

        // Read before the reset below, so clickAdsGo gets the saved id while the stored value goes
        // back to "0" and is used only once.
        String ads_id = PreferencesUtils.getValueByKey(MyApplication.getApplication(),"wap_page_uid","0");

        if(isclickasterisk == 2){
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(),"wap_page_uid","0");
            isclickasterisk = -1;
            BaiduMobAdsControl.clickAdsGo(this,ads_id);
        }

        // Tells the location SDK the privacy notice was shown and accepted; it needs these flags
        // before it will create a location client.
        AMapLocationClient.updatePrivacyShow(this,true,true);

        AMapLocationClient.updatePrivacyAgree(this,true);


        String islocation = User.getInstance().getIslocation();
        if (!User.getInstance().getAutologin() || !"1".equals(User.getInstance().getIssincere()) || !"1".equals(islocation)) {
            PreferencesUtils.getValueByKey(MyApplication.getApplication(), "is_location_request", false).booleanValue();
        }
    }

    /**
     * Handles every request code the same way. If both location permissions are now held, it
     * starts a lookup. Otherwise it clears the stored position, posts zeros when auto-login is on
     * and tells the near fragment error 12, the same result updateLagLng gives for a failed fix
     * with code 12.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //获取定位信息
            BMapUtil.getInstance().getLocationAddress(this);
        }else{
            User.getInstance().setLat(0f);
            User.getInstance().setLng(0f);
            User.getInstance().setCityCode("");
            if(User.getInstance().getAutologin()) {
                RequestMethod.getInstance().postLatLgt(this, "0", "0");
            }
            NearFragment nearFragment = getNearFragment();
            if (nearFragment != null&&nearFragment.isShow) {
                nearFragment.updateLatLng(0.0,0.0,12);
            }
        }
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance; set to null there so a second
     * unregister cannot happen.
     */
    ScreenBroadcastReceiver sbReceiver;

    private void startScreenBroadcastReceiver() {
        // 动态注册屏幕状态广播接收器
        sbReceiver = new ScreenBroadcastReceiver();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_SCREEN_ON);//开屏
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
        iFilter.addAction(Intent.ACTION_USER_PRESENT);//解锁
        registerReceiver(sbReceiver, iFilter);
    }

    /**
     * Runs until the INSTALL_SHORTCUT flag is set. It broadcasts an uninstall and then an install
     * with the same name, icon and launch intent for SplashActivity, so the launcher keeps a
     * single shortcut. The flag is written only after both broadcasts, so an exception leaves it
     * false and the next creation tries again.
     */
    public void createShortCut() {
        try {
            if ( PreferencesUtils.getValueByKey(this, "INSTALL_SHORTCUT", false)) {
                return;
            }
            // 删除快捷方式
            Intent removeShortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

            // 获取启动快捷方式的对应的Activity的全称
            ComponentName comp = new ComponentName(this.getPackageName(), SplashActivity.class.getName());
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);
            removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            // "duplicate" false asks the launcher not to add a second copy of a shortcut with the
            // same name.
            removeShortcut.putExtra("duplicate", false);

            Intent shortCutActivity = new Intent();
            shortCutActivity.setAction(Intent.ACTION_MAIN);
            shortCutActivity.addCategory(Intent.CATEGORY_LAUNCHER);
            shortCutActivity.setComponent(comp);
            removeShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutActivity);
            this.sendBroadcast(removeShortcut);// 发送广播

            // 创建快捷方式
            Intent addShortcut = new Intent();
            addShortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // 这里是快捷方式的名称  可以进行国际化
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

            addShortcut.putExtra("duplicate", false);

            Intent shortCutActivity2 = new Intent();
            shortCutActivity2.setAction(Intent.ACTION_MAIN);
            shortCutActivity2.addCategory(Intent.CATEGORY_LAUNCHER);
            shortCutActivity2.setComponent(comp);
            addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutActivity2);
            this.sendBroadcast(addShortcut);
            PreferencesUtils.addConfigInfo(this, "INSTALL_SHORTCUT", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            MyLog.d("xiangxiang", "onSaveInstanceState");
            // Saves the current tab so onRestoreInstanceState can select it again after the
            // process is recreated.
            outState.putInt("currentIndex", application.getCurrentTab());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);

    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            MyLog.d("xiangxiang", "onRestoreInstanceState");
            // getInt returns 0 when the key is missing, so a bundle without the key falls back to
            // tab 0.
            application.setCurrentTab(savedInstanceState.getInt("currentIndex"));
            switchTab(savedInstanceState.getInt("currentIndex"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on tab 0 opens the exit dialog. On any other tab the dating fragment may consume
        // the key first; if it does not, the activity goes back to tab 0. Returning false without
        // calling super keeps the default back handling from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (application.getCurrentTab() == 0) {
                doExit();
            } else {
                DatingFragment fragment = getDatingFragment();
                if (null == fragment || !fragment.onKeyDown()) {
                    application.setCurrentTab(0);
                    onSelect(0, true);

                }
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the dialog after show() so its buttons and checkbox can be looked up through
     * findViewById.
     */
    public void doExit() {
        try {
            dialogs = new ExitDialog(this, R.style.Normal_Dialog, User.getInstance().getAutologin());
            dialogs.show();

            dialogs.initContent(getString(R.string.do_exit_content));
            dialogs.initLeftButton(getString(R.string.trues));
            dialogs.initRightButton(getString(R.string.falses));

            Button ok = (Button) dialogs.findViewById(R.id.public_dialog_button_ok);
            Button cancel = (Button) dialogs.findViewById(R.id.public_dialog_button_cancel);

            CheckBox checkBox = (CheckBox) dialogs.findViewById(R.id.checkExit);
            pushTemp = true;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pushTemp = isChecked;
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    if (User.getInstance().getAutologin()) {
                        // For a logged-in user, an unchecked box logs out and a checked box
                        // re-checks the chat login. The choice is saved as pushTemp for the next
                        // start.
                        if (!pushTemp) {
                            MyApplication.getMyApplication().unlogin();
                        } else {
                            MyApplication.getMyApplication().checkAVLoginStatus();
                        }
                        PreferencesUtils.addConfigInfo(getApplicationContext(), "pushTemp", pushTemp);
                    }
                    // Exit status and object clean-up run before finish(); the main cache is
                    // cleared last, after finish() has been requested.
                    StaticMethodUtils.initExitStatus();
                    clearObject();
                    finish();
                    StaticMethodUtils.clearMainCacheByExit();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        try {
            MyLog.d("xiangxiang", "MainActivity onResume");
            if(null!=fragments&&fragments.size()>0){
                // Starts page tracking for the fragment at the current tab; the tab index must be
                // 0 to 4 or get() throws, which the catch absorbs.
                onPageStart(fragments.get(application.getCurrentTab()));
            }
            checkStackStatus();
            Utils.hideSoftInputDelayed(getWindow().getDecorView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Dismisses the exit dialog so it is not left attached to a paused window.
            if(dialogs!=null&&dialogs.isShowing()){
                dialogs.dismiss();
            }
            if(null!=fragments&&fragments.size()>0){
                MyLog.d("xiangxiang", "fragments.size = "+fragments.size());
                onPageEnd(fragments.get(application.getCurrentTab()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MyLog.d("xiangxiang", "-------MainActivity onDestroy");
            // Undoes the registrations from onCreate; the receiver field is null-checked because
            // registration may have failed inside the try there.
            EventBus.getDefault().unregister(this);
            if (null != sbReceiver) {
                unregisterReceiver(sbReceiver);
                sbReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        WriteLogToFile.getInstance().writeFile("main activity onlowmemory","fragment.txt");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 判断当前任务栈顶是否为 com.tencent.connect.common.AssistActivity
     *
     * @param context 上下文
     * @return 栈顶为本应用中的该页面时返回 true
     */
    public static boolean isNeedRestart(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, so the loop logs one entry at most; the result is true only
        // when that task's top activity belongs to this package and has the given class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            for (int i = 0; i < runningTaskInfos.size(); i++) {
                MyLog.e("ComponentName = " + runningTaskInfos.get(i).topActivity.getClassName());
            }
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName()) && topActivity.getClassName().equals("com.tencent.connect.common.AssistActivity")) {
                return true;
            }
        }
        return false;
    }
}

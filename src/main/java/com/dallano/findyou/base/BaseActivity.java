/*
 * Builds, in code, the layout shared by every screen: a title bar, a content frame that holds a
 * subclass's view or the main tab fragments, and a bottom tab bar. On each resume the activity
 * registers itself as the application's current activity and on the static stack, and it removes
 * itself again on destroy. Request callbacks go through callBackSuccess and callBackMiddle, so
 * every reply updates the badge flags in MyApplication and refreshes the current activity's tab
 * bubbles, and special codes open dialogs or other screens. Photo picking stores a receiver in
 * photoTarget, and deliverPhoto later hands it the File from either the album selector or a camera
 * result. Other helpers launch screens, show dialogs, pick the push-service key and report to the
 * statistics services.
 */
package com.dallano.findyou.base;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.WzznPush;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.common.amap.DistanceUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.bean.AdSelfBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserViewHolder;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.control.UpdateManager;
import com.dallano.findyou.engine.ImageCompressEngine;
import com.dallano.findyou.engine.ImageEngine;
import com.dallano.findyou.fragment.DatingFragment;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.fragment.MyFragment;
import com.dallano.findyou.fragment.SquareFrament;
import com.dallano.findyou.interfaces.HandlePhotoCallBack;
import com.dallano.findyou.interfaces.OnChangeListener;
import com.dallano.findyou.listener.OnPhotoPickedListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.receiver.ToBackgroundReceive;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.LoginActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.ModifyPhotoDesActivity;
import com.dallano.findyou.ui.MoreDeviceExitDialog;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.ShieldActivity;
import com.dallano.findyou.ui.SplashActivity;
import com.dallano.findyou.ui.UserAgreeMent;
import com.dallano.findyou.ui.ZanListActivity;
import com.dallano.findyou.ui.issincere.AuthorHead;
import com.dallano.findyou.ui.issincere.AuthorIdcard;
import com.dallano.findyou.ui.issincere.AuthorVideoActivity;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.ui.issincere.RecorderVideoActivity;
import com.dallano.findyou.ui.wallet.RechargeActivity;
import com.dallano.findyou.ui.wallet.WalletActivity;
import com.dallano.findyou.ui.wallet.WalletDetailActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.CustomBottomLayout;
import com.dallano.findyou.widget.HomeAdView;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.LayoutDialog;
import com.dallano.findyou.widget.dialog.NormalDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有界面的基类: 标题栏 (tab_top_relative 里的 tab_top_left_button / tab_title / tab_top_right_button),
 * 内容区 content_frame, 底部 tab 栏 (CustomBottomLayout); 主界面五个 tab 的切换; 各种提示框;
 * 跳转; 请求回调的公共处理 (mystatus 气泡, 999/-3/-4/888); 推送服务的开关; 界面栈 stack.
 */
public class BaseActivity extends FragmentActivity implements NetDateCallBack, View.OnClickListener {

	/** 打开着的界面, 在 onResume 时加入, onDestroy 时移除 (StaticMethodUtils 管理) */
	public static Stack<Activity> stack;
	/** 主界面的五个 tab 页, 下标即 tab 号 */
	public static List<Fragment> fragments;
	/**
	 * Static, and reassigned by every instance's onCreate, so static helpers and instance code
	 * read the same application object.
	 */
	public static MyApplication application;
	/** 待发送的聊天消息, 一条一条地发 */
	private static final Queue<ChatBean> messageQueue = new ConcurrentLinkedQueue<ChatBean>();

	private static final int REQUEST_PHOTO_PERMISSION = 0x0c1;
	/**
	 * cameraResult acts only on results that carry this request code, so the camera screen must be
	 * started with 128 for its photo to be delivered.
	 */
	private static final int CAMERA_REQUEST = 128;

	/** "我知道了" 提示框 */
	public LayoutDialog layoutDialog;
	/**
	 * Holds the NormalDialog most recently shown for this activity, so dismissDialog and onDestroy
	 * can close it; an earlier one is no longer referenced.
	 */
	private NormalDialog normalDialog;

	/** 子类自己的状态 (添加好友前的视频广告时间, 网页首屏完成时间, 侧滑返回) */
	protected long clickTTtime;
	protected long fristPageFinishedTime;
	protected boolean isScrolling;
	/** 为 true 时侧滑返回不再被关掉 */
	protected boolean swipeBackLocked;
	/** 打开着的界面 (即 stack) */
	protected Stack<Activity> activityList, activityStack;

	/**
	 * Outer container around the title bar: hideTopAll hides this whole region, while hideTopTitle
	 * hides only the RelativeLayout inside it.
	 */
	private LinearLayout topAll;
	private CustomBottomLayout tabBar;
	/**
	 * Starts at -1 until the first switchTab, so the first switch can never count as leaving tab
	 * 3.
	 */
	private int currentTab = -1;
	/**
	 * Set by showBanner: 0 when no banner is shown or the ad's size could not be parsed, otherwise
	 * the scaled pixel height.
	 */
	private int bannerHeight;
	private View scrollCloseView;
	/**
	 * Y position of the last ACTION_DOWN, used by dispatchTouchEvent to measure how far a drag has
	 * moved.
	 */
	private float downY;
	/**
	 * Permission hint overlay; null whenever no hint is shown.
	 */
	private TextView permissionView;
	/** 拍照/相册选图的接收者: HandlePhotoCallBack 或 OnPhotoPickedListener */
	private Object photoTarget;
	/** 系统相机拍照写入的文件 (prepareCamera 时取名) */
	private String cameraFileName;
	/**
	 * Created while the activity is constructed, so it runs on the looper of the thread that
	 * builds activities, which is the main thread. sendHandler can therefore be called from any
	 * thread.
	 */
	private final BaseHandler handler = new BaseHandler(this);

	/**
	 * Holds the activity only weakly, so messages still queued do not keep a destroyed activity in
	 * memory; onDestroy also clears the queue.
	 */
	static class BaseHandler extends Handler {
		WeakReference<BaseActivity> mActivity;

		BaseHandler(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = mActivity.get();
			// Messages that arrive after the activity is gone or finishing are dropped rather than
			// opening screens from it.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
				case 998: // 帐号在另一台设备登录
					// Does not open a second exit screen when the activity handling the message is
					// that exit screen itself.
					if (!(activity instanceof MoreDeviceExitDialog)) {
						activity.startActivity(new Intent(activity, MoreDeviceExitDialog.class));
					}
					break;
				case -3: // 帐号被封
					goShieldActivity(activity);
					break;
				case 133: // 相册/认证有新消息
					activity.updateMaoPao(false);
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set on every create, so static code that reads application works as soon as any screen
		// exists.
		application = MyApplication.getMyApplication();
		// The stack is created once and then shared by all instances; activityList and
		// activityStack below are the same object, so a change through any of the three names is
		// seen through the others.
		if (stack == null) {
			stack = new Stack<Activity>();
		}
		activityList = activityStack = stack;
		// The system can recreate the activity while the camera app is in front, and cameraResult
		// needs this path to find the photo afterwards.
		if (savedInstanceState != null) {
			cameraFileName = savedInstanceState.getString("cameraFileName");
		}
		// Subclasses put their layout in with addContentView; calling setContentView again would
		// replace this root along with the title and tab bars.
		setContentView(createBaseView());
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cameraFileName", cameraFileName);
	}

	/**
	 * 顶部 (标题栏), 内容区, 底部 tab 栏.
	 */
	private View createBaseView() {
		// Vertical root: title area, then content, then tab bar. The content frame gets height 0
		// and weight 1, so it fills whatever space the two bars leave.
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		topAll = new LinearLayout(this);
		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setId(R.id.tab_top_relative);
		titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.top_title_color));
		topAll.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.tab_top_height)));

		Button left = new Button(this);
		left.setId(R.id.tab_top_left_button);
		left.setText("返回");
		left.setTextColor(Color.WHITE);
		left.setBackgroundColor(Color.TRANSPARENT);
		// Hidden until setTopLeftViewListener or initTitleBar makes it visible and gives it a
		// click handler.
		left.setVisibility(View.GONE);
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(left, leftParams);

		TextView title = new TextView(this);
		title.setId(R.id.tab_title);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, titleParams);

		Button right = new Button(this);
		right.setId(R.id.tab_top_right_button);
		right.setTextColor(Color.WHITE);
		right.setBackgroundColor(Color.TRANSPARENT);
		// Hidden until setTopRightView gives it text, a background and a listener.
		right.setVisibility(View.GONE);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(right, rightParams);
		root.addView(topAll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content_frame);
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		tabBar = new CustomBottomLayout(this, null);
		tabBar.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_bottom_color));
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** 把子类的界面放进内容区 */
	public void addContentView(View view) {
		// This one-argument version is separate from the platform's addContentView(View,
		// LayoutParams). It fills the content frame, and each further call stacks the new view on
		// top of the earlier ones.
		FrameLayout content = (FrameLayout) findViewById(R.id.content_frame);
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes this activity the one that checkMystatus refreshes after replies arrive.
		application.setBaseActivity(this);
		// onResume runs many times, so the activity is pushed only when it is not on the stack
		// yet.
		if (stack == null || !stack.contains(this)) {
			StaticMethodUtils.pushActivity(this);
		}
		// 同意用户协议后才统计 (启动页同意时自己开始)
		if (!TextUtils.isEmpty(PreferencesUtils.getValueByKey(this, SplashActivity.LOCALVERSON, ""))) {
			com.baidu.mobstat.StatService.onResume(this);
			com.dallano.findyou.tj.StatService.onResume(this);
		}
		// Badge flags in MyApplication may have changed while another screen was in front, so the
		// bubbles are redrawn on every resume.
		updateMaoPao(false);
		if (!isSpecialPage(this)) {
			checkLocationUpdate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same agreement check as onResume, so pause is reported only when resume was
		// reported too.
		if (!TextUtils.isEmpty(PreferencesUtils.getValueByKey(this, SplashActivity.LOCALVERSON, ""))) {
			com.baidu.mobstat.StatService.onPause(this);
			com.dallano.findyou.tj.StatService.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops handler messages and delayFinish runnables that are still pending, so none of them
		// runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		dismissDialog();
		if (stack != null) {
			stack.remove(this);
		}
		// The next screen usually resumes before this one is destroyed, so the current activity is
		// cleared only if it is still this one.
		if (application.getBaseActivity() == this) {
			application.setBaseActivity(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every permission result of every subclass is passed on to PermissionUtils.
		PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/** 在界面顶部说明正在申请哪些权限, 系统对话框关闭后 hintPermission 去掉 */
	public void showPermission(String[] permissions) {
		// Any earlier hint is removed first, so at most one overlay is ever on screen.
		hintPermission();
		StringBuilder names = new StringBuilder();
		PackageManager pm = getPackageManager();
		for (String permission : permissions) {
			try {
				// Shows the system's readable label for each permission; a name the package
				// manager does not know is shown as the raw string. Each entry is preceded by a
				// space.
				names.append(' ').append(pm.getPermissionInfo(permission, 0).loadLabel(pm));
			} catch (PackageManager.NameNotFoundException e) {
				names.append(' ').append(permission);
			}
		}
		permissionView = new TextView(this);
		permissionView.setText(getString(R.string.permission_title) + ":" + names);
		permissionView.setTextColor(Color.WHITE);
		// ARGB colour: black with alpha 0xcc, so the screen stays partly visible behind the hint.
		permissionView.setBackgroundColor(0xcc000000);
		permissionView.setPadding(30, 30, 30, 30);
		((ViewGroup) findViewById(android.R.id.content)).addView(permissionView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public void hintPermission() {
		// The parent check makes repeated calls, or a call when no hint was shown, do nothing
		// harmful.
		if (permissionView != null && permissionView.getParent() != null) {
			((ViewGroup) permissionView.getParent()).removeView(permissionView);
		}
		permissionView = null;
	}

	/* ---------------- 标题栏 ---------------- */

	public View getTitleBarView() {
		return findViewById(R.id.tab_top_relative);
	}

	public Button getTopLeftView() {
		return (Button) findViewById(R.id.tab_top_left_button);
	}

	public TextView getTopMiddleTitle() {
		return (TextView) findViewById(R.id.tab_title);
	}

	public Button getTopRightView() {
		return (Button) findViewById(R.id.tab_top_right_button);
	}

	public Button getLeftButton() {
		return getTopLeftView();
	}

	public Button getRightButton() {
		return getTopRightView();
	}

	public void setTopMiddleTitle(String title) {
		getTopMiddleTitle().setText(title);
	}

	/** 显示返回键, 点击收起键盘并关闭界面 */
	public Button setTopLeftViewListener() {
		Button left = getTopLeftView();
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		return left;
	}

	public void initTitleBar() {
		showTopAll();
		getTitleBarView().setVisibility(View.VISIBLE);
		setTopLeftViewListener();
	}

	private void back(View v) {
		// Every tap on the back button is written to sendbtn.txt.
		WriteLogToFile.getInstance().writeFile("left btn click ", "sendbtn.txt");
		// The keyboard is hidden before the activity finishes, so it does not stay open over the
		// previous screen.
		Utils.hideSoftInputFromWindow(v);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the left button is handled here, for when a subclass points it at this listener.
		// Subclasses handle tab_top_right_button in their own onClick override.
		if (v.getId() == R.id.tab_top_left_button) {
			back(v);
		}
	}

	public Button setTopRightView(String text, int background) {
		Button right = getTopRightView();
		right.setText(text);
		// Takes a drawable resource id; 0 removes the background.
		right.setBackgroundResource(background);
		right.setVisibility(View.VISIBLE);
		// 调用者在自己的 onClick 里处理 tab_top_right_button
		right.setOnClickListener(this);
		return right;
	}

	public void hideBackArrow() {
		getTopLeftView().setVisibility(View.GONE);
	}

	public void hideCenterTitle() {
		getTopMiddleTitle().setVisibility(View.GONE);
	}

	public void hideTopTitle() {
		getTitleBarView().setVisibility(View.GONE);
	}

	/** 整个顶部区域 (标题栏所在的一层) */
	public void hideTopAll() {
		topAll.setVisibility(View.GONE);
	}

	public void showTopAll() {
		topAll.setVisibility(View.VISIBLE);
	}

	/** 标题栏背景色, 0 为透明 */
	public void changeTopTitleColor(int color) {
		getTitleBarView().setBackgroundColor(color);
	}

	/* ---------------- 状态栏 ---------------- */

	/** 状态栏透明, 由界面里的 statusBarView 占位 (高度设为状态栏高度) */
	public void setStatusBarColor(View statusBarView) {
		// Params are null when the view has no layout parent yet; the height is then left as it
		// is, but the view is still shown.
		ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
		if (params != null) {
			params.height = Utils.getStatusBarHeight(this);
			statusBarView.setLayoutParams(params);
		}
		statusBarView.setVisibility(View.VISIBLE);
		// FLAG_TRANSLUCENT_STATUS would override the colour set below, and setStatusBarColor only
		// takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		showStatusBar();
	}

	/** 恢复被全屏隐藏的状态栏, 内容仍画在状态栏下面 */
	public void showStatusBar() {
		// Replaces all system UI flags, which clears any earlier fullscreen flag while keeping the
		// layout drawn under the status bar.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/**
	 * Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
	 */
	public void setStatusBarColor(int colorRes) {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
	}

	public void initStatusBar() {
		setStatusBarColor(R.color.top_title_color);
	}

	/* ---------------- 底部 tab ---------------- */

	public View getTabBar() {
		return tabBar;
	}

	public void hideTabBar() {
		tabBar.setVisibility(View.GONE);
	}

	public void showTabBar() {
		tabBar.setVisibility(View.VISIBLE);
	}

	public TextView getMy_tab_pao() {
		return tabBar.getMy_tab_pao();
	}

	public TextView getFriend_tab_pao() {
		return tabBar.getFriend_tab_pao();
	}

	public TextView getDynamic_tab__pao() {
		return tabBar.getDynamic_tab__pao();
	}

	/** 按 MyApplication 里的标志刷新 tab 上的气泡 */
	public void updateMaoPao(boolean clickTab) {
		// Reads the badge flags from MyApplication; clickTab tells the tab bar whether a tap
		// caused the refresh.
		tabBar.setBubbl(this, clickTab);
	}

	/**
	 * 选中 tab. 不在主界面时回到主界面的这个 tab; isClick 为用户点击, 让该页刷新.
	 */
	public void onSelect(int index, boolean isClick) {
		// The tab is recorded first, so MainActivity reads the right tab even when this call only
		// forwards to it.
		application.setCurrentTab(index);
		// From any other screen, selecting a tab means returning to MainActivity on that tab.
		if (!(this instanceof MainActivity)) {
			goMainActivity(index, isClick);
			return;
		}
		switchTab(index);
		if (isClick) {
			clickTab(index);
			// The extra true argument is passed only after a tap, once the page itself has been
			// refreshed.
			tabBar.setBubbl(this, false, true);
		}
	}

	/** 只显示 fragments 中的第 index 页 (第一次显示时加入) */
	public void switchTab(int index) {
		// Does nothing until MainActivity has filled fragments, and also for an index outside the
		// list.
		if (fragments == null || index < 0 || index >= fragments.size()) {
			return;
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// 界面重建时系统恢复的旧页面不再使用
		for (Fragment old : manager.getFragments()) {
			if (old.getId() == R.id.content_frame && !fragments.contains(old)) {
				transaction.remove(old);
			}
		}
		// Pages are added on first display and after that only hidden or shown, so each page keeps
		// its views and state across switches.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == index) {
				if (fragment.isAdded()) {
					transaction.show(fragment);
				} else {
					transaction.add(R.id.content_frame, fragment);
				}
			} else if (fragment.isAdded()) {
				transaction.hide(fragment);
			}
		}
		// Allowing state loss means a switch made after onSaveInstanceState does not throw; the
		// change may then be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
		int oldTab = currentTab;
		currentTab = index;
		application.setCurrentTab(index);
		tabBar.selectedIndex(index);
		// leaving the dating tab (a tap, or a live room's exit) pauses its room
		if (oldTab == 3 && index != 3) {
			DatingFragment datingFragment = MainActivity.getDatingFragment();
			if (datingFragment != null && datingFragment.getView() != null) {
				datingFragment.switchOtherView();
			}
		}
	}

	/** 点击已创建的 tab 页 */
	private void clickTab(int index) {
		// A page whose view has not been created yet ignores taps.
		Fragment fragment = fragments == null || index < 0 || index >= fragments.size() ? null : fragments.get(index);
		if (fragment == null || fragment.getView() == null) {
			return;
		}
		// Each cast assumes fragments keeps this order: square, message, dynamic, dating, my. Any
		// other order throws ClassCastException here.
		switch (index) {
			case 0:
				((SquareFrament) fragment).clickTab();
				break;
			case 1:
				((MessageFragment) fragment).clickTab();
				break;
			case 2:
				((DynamicFragment) fragment).clickTab();
				break;
			case 3:
				((DatingFragment) fragment).clickTab();
				break;
			case 4:
				((MyFragment) fragment).isResume = false;
				((MyFragment) fragment).clickTab(true);
				break;
		}
	}

	/* ---------------- 请求回调 ---------------- */

	@Override
	public void callBackSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj) {
		// Subclasses that override callBackSuccess skip this badge update unless they call super.
		checkMystatus(result, tag);
	}

	@Override
	public void callBackMiddle(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj) {
		// Replies that carry a status code go here, and handleMiddleResult acts on the special
		// codes.
		handleMiddleResult(result, code);
	}

	@Override
	public void callBackFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
		// A failed request is only logged to logcat and to http.txt; nothing is shown to the user.
		MyLog.e("xiangxiang", "request failed " + tag + " " + e);
		WriteLogToFile.getInstance().writeFile(tag + " request failed " + e, "http.txt");
	}

	/**
	 * The onRequest* methods only forward to the callBack* methods, so subclass overrides of the
	 * latter also apply here.
	 */
	public void onRequestSuccess(String tag, JSONObject result, Map<String, String> map, boolean flag, BaseBean baseBean, Object... obj) {
		callBackSuccess(tag, result, map, flag, baseBean, obj);
	}

	public void onRequestSuccessBasic(String tag, JSONObject result, int code, Map<String, String> map, boolean flag, Object... obj) {
		callBackMiddle(tag, result, code, map, flag, obj);
	}

	public void onRequestFailed(String tag, Exception e, Map<String, String> map, boolean flag, Object... obj) {
		callBackFailed(tag, e, map, flag, obj);
	}

	/**
	 * 回复里的公共部分: mystatus (各处的新消息数), matchmaker.flag (是否有直播), aiflag (认证服务).
	 */
	public static void checkMystatus(JSONObject result, String tag) {
		// Static, so callers without an activity can process a reply; a null reply is ignored.
		if (result == null) {
			return;
		}
		try {
			MyApplication app = MyApplication.getMyApplication();
			// aiflag and the live flag are read before the login check, so they are applied for
			// logged-out users too.
			if (result.containsKey("aiflag")) {
				app.aiflag = result.getIntValue("aiflag");
			}
			if (result.containsKey("matchmaker")) {
				// If matchmaker is not an object, the exception is caught below and the rest of
				// this reply is skipped.
				app.setLiveStreaming(result.getJSONObject("matchmaker").getIntValue("flag"));
			}
			// mystatus is ignored unless the user is logged in.
			if (!result.containsKey("mystatus") || !User.getInstance().getAutologin()) {
				return;
			}
			// 只更新回复里带了的项 (有的接口只带一部分, 如打赏列表只带 dreward)
			JSONObject mystatus = result.getJSONObject("mystatus");
			MyLog.d("xiangxiang", "checkMystatus " + tag + " mystatus = " + mystatus);
			// Each count is reduced to a 0/1 flag. Example: fri_news 5 gives 1, fri_news 0 gives
			// 0, and a missing key keeps the current flag.
			int one = mystatus.containsKey("fri_news") ? (mystatus.getIntValue("fri_news") > 0 ? 1 : 0) : app.getChatFriendPaoOne();
			int two = mystatus.containsKey("ast_news") ? (mystatus.getIntValue("ast_news") > 0 ? 1 : 0) : app.getChatFriendPaoTwo();
			int three = mystatus.containsKey("val_news") ? (mystatus.getIntValue("val_news") > 0 ? 1 : 0) : app.getChatFriendPaoThree();
			// Computed before the setters run, so it compares the new flags with the old ones.
			boolean chatChanged = one != app.getChatFriendPaoOne() || two != app.getChatFriendPaoTwo() || three != app.getChatFriendPaoThree();
			app.setChatFriendPaoOne(one);
			app.setChatFriendPaoTwo(two);
			app.setChatFriendPaoThree(three);
			DynamicFragment dynamicFragment = MainActivity.getDynamicFragment();
			if (mystatus.containsKey("drnews")) {
				// The tab badge gets a 0/1 flag while DynamicFragment keeps the exact count, for
				// example drnews 3 gives flag 1 and count 3.
				app.setDynamicPaoTwo(mystatus.getIntValue("drnews") > 0 ? 1 : 0);
				DynamicFragment.setDynamicNewsCnt(mystatus.getIntValue("drnews"));
				if (dynamicFragment != null) {
					dynamicFragment.showNewsNum();
				}
			}
			if (mystatus.containsKey("certnews")) {
				app.setMyPhotoManagerPao(mystatus.getIntValue("certnews") > 0 ? 1 : 0);
			}
			if (mystatus.containsKey("dreward")) {
				// Stored under a key that begins with the user id, so each account keeps its own
				// count.
				PreferencesUtils.addConfigInfo(app, User.getInstance().getUid() + "hongbaonumber", mystatus.getIntValue("dreward"));
				if (dynamicFragment != null) {
					dynamicFragment.makeHongbao(mystatus.getIntValue("dreward") > 0);
				}
			}
			if (mystatus.containsKey("praise")) {
				ZanListActivity.setZanNum(mystatus.getIntValue("praise"));
			}
			// Redraws the bubbles of whichever screen is current, not necessarily this one.
			BaseActivity current = app.getBaseActivity();
			if (current != null) {
				current.updateMaoPao(false);
			}
			// The event is posted only when one of the three chat flags actually changed, not on
			// every reply.
			if (chatChanged) {
				EventBus.getDefault().post(new ChatFriendEvent(7));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 888 强制升级, 999 服务器维护, -3 帐号被封, -4 服务器的提示.
	 */
	public void handleMiddleResult(JSONObject result, int code) {
		if (result == null) {
			return;
		}
		try {
			// The error field is parsed for every code, though only 999 and -4 show its errinfo.
			BaseBean baseBean = JSON.parseObject(result.getString("error"), BaseBean.class);
			switch (code) {
				case 888:
					// The whole reply is handed to UpdateManager with -1 as its first argument.
					UpdateManager.getInstance().showDialog(-1, result);
					break;
				case 999:
					// The maintenance message is shown in a dialog that cannot be cancelled and
					// has a single button.
					showIknowDialog(this, baseBean.getErrinfo(), null);
					break;
				case -3:
					goShieldActivity(this);
					break;
				case -4:
					// Shown with the application context, so the message still appears if this
					// activity finishes.
					MyToast.makeText(getApplicationContext(), baseBean.getErrinfo()).show();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Understood codes are 998, -3 and 133; BaseHandler ignores any other value.
	 */
	public void sendHandler(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * A lock-free concurrent queue, so threads can add and take messages without extra locking.
	 */
	public static Queue<ChatBean> getMessageQueue() {
		return messageQueue;
	}

	/* ---------------- 推送 ---------------- */

	/** 启动推送服务: 登录用登录 key, 未登录用匿名 key */
	public static void initPushService() {
		MyApplication app = MyApplication.getMyApplication();
		// Logged-in users connect with their login key; everyone else connects with the anonymous
		// key.
		String key = User.getInstance().getAutologin()
				? PreferencesUtils.getValueByKey(app, User.KEY, "")
				: PreferencesUtils.getValueByKey(app, User.UN_POST_KEY, "");
		WzznPush.init(app, key);
	}

	/** 未登录进入直播间: 用匿名 key 加房间号订阅房间消息 */
	public static void initPushServiceagora(String roomid) {
		MyApplication app = MyApplication.getMyApplication();
		// The key is the anonymous key, an underscore and the room id, for example key "k" and
		// room "42" give "k_42".
		WzznPush.init(app, PreferencesUtils.getValueByKey(app, User.UN_POST_KEY, "") + "_" + roomid);
	}

	public static void closeSocket() {
		WzznPush.close(MyApplication.getMyApplication());
	}

	/** 视频通话帐号登录 (登录/注册成功后) */
	public void checkAVLogin() {
		application.checkAVLoginStatus();
	}

	/* ---------------- 登录状态 ---------------- */

	/** 退出登录: 通知服务器, 断开推送, 清登录状态 (调用者决定之后去哪) */
	public void exitLogin() {
		// The server is told first, before StaticMethodUtils and the application clear the local
		// login state; the event with -1 is posted last.
		RequestMethod.getInstance().exitLoginStatus();
		closeSocket();
		StaticMethodUtils.initExitLoginStatus();
		application.unlogin();
		application.setClearAllFriends(true);
		EventBus.getDefault().post(new ChatFriendEvent(-1));
	}

	/** 登录失效/被封/注销后: 清登录状态, 推送改用匿名 key, 关掉其它界面, 去登录 */
	public void exitLoginActivity() {
		// Unlike exitLogin, no logout request is sent to the server.
		closeSocket();
		StaticMethodUtils.initExitLoginStatus();
		application.unlogin();
		// Runs after unlogin, so initPushService picks its key from the updated login state.
		initPushService();
		// Other screens are closed before the login screen opens.
		StaticMethodUtils.popOtherActivities();
		goLoginActivity();
	}

	/** 要求登录并通过身份认证 */
	public static boolean checkLoginAuthor(BaseActivity activity) {
		if (!User.getInstance().getAutologin()) {
			activity.goLoginActivity();
			return false;
		}
		// Only the exact string "1" counts as verified. The dialog is posted to the UI thread, so
		// this check can be made from a background callback.
		if (!"1".equals(User.getInstance().getIssincere())) {
			activity.runOnUiThread(() -> InstanceUtils.getInstanceUtils().showIssincereDialog(activity, "身份认证后才能和对方聊天"));
			return false;
		}
		return true;
	}

	/** 关掉所有界面 (退出应用) */
	public void clearObject() {
		StaticMethodUtils.popAllActivities();
	}

	/** 去掉栈里已经结束的界面 */
	public void checkStackStatus() {
		if (stack == null) {
			return;
		}
		// Removal goes through the iterator, so the stack can change while it is being walked
		// without a ConcurrentModificationException.
		Iterator<Activity> it = stack.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.isFinishing() || activity.isDestroyed()) {
				it.remove();
			}
		}
	}

	public void cancelAllNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/* ---------------- 位置 ---------------- */

	/** 相机、录像、通话、直播和启动页不在中途更新位置 */
	public boolean isSpecialPage(BaseActivity activity) {
		// Tests the argument, not this, so any activity can be checked.
		return activity instanceof SplashActivity || activity instanceof CameraActivity
				|| activity instanceof RecorderVideoActivity || activity instanceof LiveRoomActivity
				|| activity instanceof AVChatActivity;
	}

	/** 距上次定位超过 locationtimes 秒时重新定位 */
	public void checkLocationUpdate() {
		// Relocates only when both location permissions are held and ToBackgroundReceive reports
		// that enough time has passed.
		if (PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
				&& PermissionUtils.isHasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				&& ToBackgroundReceive.getLocaladdressUpdateTimeDiff(getApplicationContext())) {
			BMapUtil.getInstance().getLocationAddress(this);
		}
	}

	/* ---------------- 跳转 ---------------- */

	public void goMainActivity(int tab) {
		goMainActivity(tab, false);
	}

	private void goMainActivity(int tab, boolean isClick) {
		application.setCurrentTab(tab);
		// If MainActivity is already on the stack, its tab is switched directly. onSelect there
		// goes straight to switchTab because that object is a MainActivity.
		BaseActivity main = StaticMethodUtils.getActivityFromStack(MainActivity.class.getSimpleName());
		if (main != null) {
			main.onSelect(tab, isClick);
		}
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tab", tab);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and finishes the
		// screens above it instead of creating a new one; the tab extra is for when no
		// MainActivity is running.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/** 接口答复需重新登录 (errcode 3) */
	public void toLogin() {
		goLoginActivity();
	}

	public void setLoginError(boolean loginError) {
		// false does nothing; true sends the user to the login screen.
		if (loginError) {
			toLogin();
		}
	}

	public void goLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// SINGLE_TOP prevents a second login screen when one is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	public void goChatActivity(String uid) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatActivity.UID, uid);
		startActivity(intent);
	}

	public void goChatActivity(OnLineBean onLineBean) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra(ChatActivity.UID, String.valueOf(onLineBean.getUid()));
		intent.putExtra("onLineBean", onLineBean);
		startActivity(intent);
	}

	public void goOtherPersonPhoto(String uid, int fromwhere) {
		goOtherPersonPhoto(uid, null, fromwhere);
	}

	/** bean: 列表里已有的资料 (OnLineBean, ZanBean, XXDao...), 先显示 */
	public void goOtherPersonPhoto(String uid, Serializable bean, int fromwhere) {
		Intent intent = new Intent(this, OtherPersonPhoto.class);
		intent.putExtra(OtherPersonPhoto.UID, uid);
		// Without a bean, only the uid and fromwhere are passed.
		if (bean != null) {
			intent.putExtra(OtherPersonPhoto.FRISTBEAN, bean);
		}
		intent.putExtra(OtherPersonPhoto.FROMWHERE, fromwhere);
		startActivity(intent);
	}

	public static void goUserAgreeMent(Activity activity, int type, boolean isshare, String object) {
		Intent intent = new Intent(activity, UserAgreeMent.class);
		// The type is sent as a string, for example 2 becomes "2".
		intent.putExtra(UserAgreeMent.TYPE, String.valueOf(type));
		intent.putExtra(UserAgreeMent.ISSHARE, isshare);
		intent.putExtra("object", object);
		activity.startActivity(intent);
	}

	public static void goWalletActivity(Activity activity) {
		activity.startActivity(new Intent(activity, WalletActivity.class));
	}

	/** whichView: 0 红包明细, 1 像豆明细, 2 提现记录 */
	public static void goWalletDetailActivity(Activity activity, int whichView) {
		Intent intent = new Intent(activity, WalletDetailActivity.class);
		intent.putExtra(WalletDetailActivity.WHICHVIEW, whichView);
		activity.startActivity(intent);
	}

	public static void goRechargeActivity(Activity activity) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		// SINGLE_TOP prevents a second recharge screen when one is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static void goShieldActivity(Activity activity) {
		activity.startActivity(new Intent(activity, ShieldActivity.class));
	}

	/** 认证状态 4/5/6 去相册管理, 0 从身份证开始认证, 其它去上传头像 */
	public void goMyPhotoManagerOrAuthorActivity() {
		// Example: certFlag 5 opens the photo manager, 0 starts with the id card, and 2 or any
		// other value opens the head-photo upload.
		int certFlag = User.getInstance().getCertFlag();
		if (certFlag == 4 || certFlag == 5 || certFlag == 6) {
			goMyPhotoManager();
		} else if (certFlag == 0) {
			goAuthorActivity();
		} else {
			AuthorHead.start(this);
		}
	}

	/** 回到 page (不在了就回主界面) */
	public void backTo(Activity page) {
		// Falls back to the main screen on the current tab when page is missing, is this activity,
		// or is finishing.
		if (page == null || page == this || page.isFinishing()) {
			goMainActivity(application.getCurrentTab());
			return;
		}
		Intent intent = new Intent(this, page.getClass());
		// REORDER_TO_FRONT moves an existing instance of page's class to the front without
		// recreating it; if there is none, a new one is started.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/** 离开本页, 回到进入前的界面 */
	public void exitPage() {
		// The back page comes from MyApplication, so it has to be recorded there before this
		// screen is left.
		backTo(application.getBackPage());
	}

	public void goMyPhotoManager() {
		startActivity(new Intent(this, MyPhotoManager.class));
	}

	public void goAuthorActivity() {
		AuthorIdcard.start(this);
	}

	public void goModifyPhotoDesActivity() {
		startActivity(new Intent(this, ModifyPhotoDesActivity.class));
	}

	public void delayFinish(final Activity activity) {
		// The 500 ms delay goes through this activity's handler, so if this activity is destroyed
		// first, the target is not finished.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, 500);
	}

	/* ---------------- 提示框 ---------------- */

	public void showToast(String msg) {
		// Uses the application context, so the toast does not depend on this activity staying
		// alive.
		MyToast.makeText(getApplicationContext(), msg).show();
	}

	public static void showToast(Context context, String msg) {
		MyToast.makeText(context, msg).show();
	}

	/** 只有 "我知道了" 一个按钮的提示, listener 在关闭后执行 */
	public void showIknowDialog(BaseActivity activity, String content, View.OnClickListener listener) {
		showIknowDialog(activity, content, activity.getString(R.string.i_know), listener);
	}

	/**
	 * 不可取消的提示, buttons 用 "|" 分开多个按钮 (第一个是 btn_know), 点任一按钮关闭后把按钮交给 listener.
	 */
	public void showIknowDialog(BaseActivity activity, String content, String buttons, final View.OnClickListener listener) {
		// A dialog shown on a finishing activity can fail, so nothing is shown then.
		if (activity.isFinishing()) {
			return;
		}
		final LayoutDialog dialog = new LayoutDialog(activity, R.style.Normal_Dialog, R.layout.remove_friend_relation);
		// Stored on the target activity, not on this one, so that activity's dismissDialog and
		// onDestroy close it; only the latest dialog is kept.
		activity.layoutDialog = dialog;
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
		// Shown before its views are looked up, since a Dialog usually sets its content during its
		// first show.
		dialog.show();
		// Cannot be cancelled by back or outside touches, so only a button closes it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.content)).setText(content);
		// Every button shares this listener: it closes the dialog, then passes the tapped button
		// on, and the receiver can tell the buttons apart by the view it gets.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
		// Example: "OK|Later" puts "OK" on btn_know and appends a new "Later" button to the same
		// parent with the same layout params; text without "|" gives only btn_know.
		String[] texts = buttons.split("\\|");
		Button know = (Button) dialog.findViewById(R.id.btn_know);
		know.setText(texts[0]);
		know.setOnClickListener(click);
		for (int i = 1; i < texts.length; i++) {
			Button button = new Button(activity);
			button.setText(texts[i]);
			button.setOnClickListener(click);
			((ViewGroup) know.getParent()).addView(button, know.getLayoutParams());
		}
	}

	/** 上一个 "我知道了" 提示的文字颜色 */
	public void setContextColor(int color) {
		// Affects only the dialog most recently stored in layoutDialog, and only while it is
		// showing.
		if (layoutDialog != null && layoutDialog.isShowing()) {
			((TextView) layoutDialog.findViewById(R.id.content)).setTextColor(color);
		}
	}

	/** 同 showIknowDialog, 内容 "标题#内容" 时分开显示 */
	public void showIknowDialogTwo(BaseActivity activity, String content, final View.OnClickListener listener) {
		if (activity.isFinishing()) {
			return;
		}
		final NormalDialog dialog = new NormalDialog(activity, R.style.Normal_Dialog);
		// Stored on the target activity so its dismissDialog can close it.
		activity.normalDialog = dialog;
		dialog.setCancelable(false);
		dialog.show();
		String title = activity.getString(R.string.wenxin_tishi);
		// The text is split at the first '#', for example "Notice#a#b" gives title "Notice" and
		// content "a#b"; without '#' the default title is used.
		if (content != null && content.contains("#")) {
			title = content.substring(0, content.indexOf('#'));
			content = content.substring(content.indexOf('#') + 1);
		}
		dialog.setTitle(title);
		dialog.setContent(content);
		// Only the confirm button is shown.
		dialog.getCancleText().setVisibility(View.GONE);
		dialog.setSaveText(activity.getString(R.string.i_know));
		dialog.setSaveOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/** 被降权 (状态 5): 需要录视频激活 */
	public void showJqDialog() {
		if (isFinishing()) {
			return;
		}
		// The local status is set to 5 before the dialog appears, whichever button the user then
		// taps.
		User.getInstance().setUserstatus(5);
		final NormalDialog dialog = new NormalDialog(this, R.style.Normal_Dialog);
		normalDialog = dialog;
		dialog.show();
		dialog.setTitle(getString(R.string.wenxin_tishi));
		dialog.setContent(User.getInstance().getDynamicinfo());
		dialog.setSaveText(getString(R.string.mobile_jihuo));
		dialog.setCancleText(getString(R.string.falses));
		dialog.setSaveOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog closes before the video check starts, so it is not left behind that
				// screen.
				AuthorVideoActivity.startCheck(BaseActivity.this);
			}
		});
		dialog.setCancleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void dismissDialog() {
		// Only the last dialog of each kind is known here, so earlier ones are not closed.
		if (layoutDialog != null && layoutDialog.isShowing()) {
			layoutDialog.dismiss();
		}
		if (normalDialog != null && normalDialog.isShowing()) {
			normalDialog.dismiss();
		}
	}

	/* ---------------- 界面工具 ---------------- */

	public void setBackground(View view, int resId) {
		view.setBackground(ContextCompat.getDrawable(this, resId));
	}

	public void setViewBackground(View view, int resId) {
		setBackground(view, resId);
	}

	public void setButtonBackground(Button button, int resId) {
		setBackground(button, resId);
	}

	/** 滑动界面时收起 view 的键盘 */
	public void onScrollToClose(View view) {
		// One view at a time; passing null turns the keyboard hiding off.
		scrollCloseView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollCloseView != null) {
			// After a down event, every move that drifts vertically beyond the touch slop hides
			// the keyboard again. The event is always passed on as usual.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE
					&& Math.abs(ev.getY() - downY) > ViewConfiguration.get(this).getScaledTouchSlop()) {
				Utils.hideSoftInputFromWindow(scrollCloseView);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根布局高度变化 (软键盘弹出/收起) 时回调 listener: onChange(1, 键盘高度是否变了) 弹出, onChange(0, ...) 收起.
	 * hideTabBar 时键盘弹出期间隐藏 tab 栏, 否则由 listener 自己处理.
	 */
	public void addOnLayoutChangeListener(Activity activity, final View view, final OnChangeListener listener, final boolean hideTabBar) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// The first layout pass (bottom 0) and passes that did not change the height are
				// ignored.
				if (oldBottom == 0 || bottom == 0 || oldBottom == bottom) {
					return;
				}
				// The keyboard height is handed to InstanceUtils on every height change, even ones
				// too small to count as the keyboard.
				boolean changed = InstanceUtils.getInstanceUtils().setKeyboardHeight(oldBottom, bottom);
				int keyboard = Math.abs(oldBottom - bottom);
				// Only changes above 30% of the root height count. Example: root 2000 px gives max
				// 600, so an 800 px change is the keyboard and a 100 px change is ignored.
				int max = (int) (view.getRootView().getHeight() * 0.3);
				if (keyboard <= max) {
					return;
				}
				// A smaller bottom means the view shrank, which is treated as the keyboard
				// opening.
				boolean open = bottom < oldBottom;
				if (hideTabBar) {
					tabBar.setVisibility(open ? View.GONE : View.VISIBLE);
				}
				if (listener != null) {
					listener.onChange(open ? 1 : 0, changed);
				}
			}
		});
	}

	public void addOnLayoutChangeListener(Activity activity, View view, OnChangeListener listener) {
		// By default the tab bar is hidden while the keyboard is open.
		addOnLayoutChangeListener(activity, view, listener, true);
	}

	/** 拍照用的文件名 */
	public String createLocalPhotoName() {
		// Unique only to the millisecond, for example "IMG_1700000000000.jpg".
		return "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/** 本界面横幅广告 (个人主页/好友动态页, 开关和内容来自登录和资料的回复) */
	public void showBanner(ViewGroup container) {
		// The banner is reset first, so it stays hidden unless every check below passes.
		container.removeAllViews();
		container.setVisibility(View.GONE);
		bannerHeight = 0;
		boolean isOther = this instanceof OtherPersonPhoto;
		// OtherPersonPhoto reads its own preference keys, and every other screen reads the shared
		// ones.
		String open = PreferencesUtils.getValueByKey(this, isOther ? OtherPersonPhoto.BANNEROPENOPP : "banneropendoa", "0");
		String content = PreferencesUtils.getValueByKey(this, isOther ? OtherPersonPhoto.BANNEROPPCONTENT : "bannerdoacontent", "");
		if (!"1".equals(open) || TextUtils.isEmpty(content)) {
			return;
		}
		AdSelfBean adSelfBean = JSON.parseObject(content, AdSelfBean.class);
		if (adSelfBean == null || TextUtils.isEmpty(adSelfBean.getImgs())) {
			return;
		}
		// isize 为 "宽_高", 按屏幕宽度等比
		int width = getResources().getDisplayMetrics().widthPixels;
		try {
			String[] size = adSelfBean.getIsize().split("_");
			// Example: isize "720_240" on a 1080 px wide screen gives 1080*240/720 = 360.
			// Multiplying first keeps the integer division exact; a malformed size leaves 0, so
			// WRAP_CONTENT is used.
			bannerHeight = width * Integer.parseInt(size[1]) / Integer.parseInt(size[0]);
		} catch (Exception e) {
			MyLog.d("xiangxiang", "banner isize = " + adSelfBean.getIsize());
		}
		HomeAdView homeAdView = new HomeAdView(this);
		homeAdView.setPics(adSelfBean);
		container.addView(homeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				bannerHeight > 0 ? bannerHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setVisibility(View.VISIBLE);
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	/**
	 * 资料卡片: 头像, 年龄性别, 学历职业, 身高地区, 婚姻, 距离, 简介 (id 同列表项).
	 * type 1 为聊天界面: 显示卡片, 星标图标和星标按钮.
	 */
	public void showCardView(BaseActivity activity, View card, OnLineBean bean, int type, TextView xbBtn, LinearLayout cardLayout, ImageView xbImg) {
		if (card == null || bean == null) {
			return;
		}
		// Views are looked up by list item ids; each field whose view is missing from this card is
		// skipped.
		UserViewHolder holder = new UserViewHolder(card);
		if (holder.getFace() != null) {
			ImageTools.displayImageRounded(activity, ImageTools.getSizePath(bean.getFace()), holder.getFace(), 0);
		}
		TextView sex = holder.getSex();
		if (sex != null) {
			// Only the exact value "男" selects R.drawable.man; any other value, including null,
			// selects R.drawable.woman.
			sex.setBackgroundResource("男".equals(bean.getSex()) ? R.drawable.man : R.drawable.woman);
			sex.setText(" " + bean.getAge() + " ");
		}
		String place = TextUtils.isEmpty(bean.getPlace()) ? activity.getString(R.string.location_noknow) : bean.getPlace();
		if (holder.getWork() != null) {
			holder.getWork().setText(bean.getEducation() + " | 职业:" + bean.getVocation());
		}
		if (holder.getEducation() != null) {
			holder.getEducation().setText(bean.getHeight() + " | " + place);
		}
		if (holder.getTvmarry() != null) {
			holder.getTvmarry().setText(bean.getMarry());
		}
		if (holder.getTvdistance() != null) {
			String distance = DistanceUtils.getDistance(bean.getLat(), bean.getLng(), User.getInstance().getLat(), User.getInstance().getLng());
			// An empty result from DistanceUtils is replaced by fixed text.
			holder.getTvdistance().setText(TextUtils.isEmpty(distance) ? "距离未知" : distance);
		}
		if (holder.getLiebiao_des() != null) {
			holder.getLiebiao_des().setText(bean.getDescrip());
		}
		if (type == 1) {
			// A kind of 1 means the star is set: the star icon is shown, and the button offers to
			// remove the star.
			boolean asterisk = bean.getKind() == 1;
			if (cardLayout != null) {
				cardLayout.setVisibility(View.VISIBLE);
			}
			if (xbImg != null) {
				xbImg.setVisibility(asterisk ? View.VISIBLE : View.GONE);
			}
			if (xbBtn != null) {
				xbBtn.setText(activity.getString(asterisk ? R.string.set_unasterisk : R.string.set_asterisk));
			}
		}
	}

	/* ---------------- 拍照/相册 ---------------- */

	/** 选择拍照或相册, 得到的图片交给 callBack.handleSuccess */
	public void upFace(Activity activity, HandlePhotoCallBack callBack) {
		pickPhoto(callBack);
	}

	/** 同 upFace, 交给 listener.onPhotoPicked */
	public void choosePhoto(OnPhotoPickedListener listener) {
		pickPhoto(listener);
	}

	private void pickPhoto(Object target) {
		// Only one receiver is kept: the latest caller replaces any earlier one.
		photoTarget = target;
		// A one-element array lets the anonymous listener refer to the dialog it is being passed
		// to.
		final ButtonToTopDialog[] dialog = new ButtonToTopDialog[1];
		dialog[0] = new ButtonToTopDialog(this, R.style.Bottom_Dialog, R.array.photos, new ButtonToTopDialog.OnDialogSelectButtonListener() {
			@Override
			public boolean onSelectDialog(int which) {
				dialog[0].dismiss();
				// 0 opens the camera once the permission is granted, 1 opens the album, and any
				// other choice only closes the dialog; a denied permission does nothing.
				if (which == 0) {
					PermissionUtils.requestPermissions(BaseActivity.this, REQUEST_PHOTO_PERMISSION, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							// The photo comes back through onActivityResult, and it reaches
							// photoTarget only if a subclass passes it to onPhotoResult or
							// handleActivityResult.
							CameraActivity.start(BaseActivity.this, true, false, false);
						}

						@Override
						public void onPermissionDenied(String[] deniedPermissions) {
						}
					});
				} else if (which == 1) {
					openAlbum();
				}
				return false;
			}
		});
		dialog[0].show();
		// Called after show, so the dialog's views exist by then.
		dialog[0].hidenTitleView();
	}

	private void openAlbum() {
		// Single-image selection with no camera tile and no GIFs; the result is compressed by
		// ImageCompressEngine, and only its first item is delivered.
		PictureSelector.create(this)
				.openGallery(SelectMimeType.ofImage())
				.setImageEngine(ImageEngine.createGlideEngine())
				.setCompressEngine(new ImageCompressEngine())
				.setSelectionMode(SelectModeConfig.SINGLE)
				.isDisplayCamera(false)
				.isGif(false)
				.forResult(new OnResultCallbackListener<LocalMedia>() {
					@Override
					public void onResult(java.util.ArrayList<LocalMedia> result) {
						// A null or empty result, like a cancel, leaves photoTarget waiting with
						// nothing.
						if (result != null && result.size() > 0) {
							deliverPhoto(new File(ImageTools.getPickureSelectionPath(result.get(0))));
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	private void deliverPhoto(File file) {
		// Dispatches by the receiver's type; a null receiver, or one of neither type, means the
		// photo is dropped.
		if (photoTarget instanceof HandlePhotoCallBack) {
			((HandlePhotoCallBack) photoTarget).handleSuccess(file);
		} else if (photoTarget instanceof OnPhotoPickedListener) {
			((OnPhotoPickedListener) photoTarget).onPhotoPicked(file);
		}
	}

	/** 拍照返回 (CameraActivity, 请求码 128) */
	public void onPhotoResult(HandlePhotoCallBack callBack, int requestCode, int resultCode, Intent data) {
		// The argument replaces any receiver stored by pickPhoto.
		photoTarget = callBack;
		cameraResult(requestCode, resultCode, data);
	}

	public void handleActivityResult(OnPhotoPickedListener listener, int requestCode, int resultCode, Intent data) {
		photoTarget = listener;
		cameraResult(requestCode, resultCode, data);
	}

	/** 为系统相机 (MediaStore.EXTRA_OUTPUT) 取一个新的照片文件名 */
	public void prepareCamera() {
		// Each call picks a new name in the photo cache directory; onSaveInstanceState keeps it
		// across recreation.
		cameraFileName = new File(SDCardUtils.getPhotoCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public String getCameraFileName() {
		return cameraFileName;
	}

	private void cameraResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// CameraActivity gives the path back; the system camera wrote to cameraFileName
			String path = data != null ? data.getStringExtra(CameraActivity.EXTRA_RESULT) : null;
			if (TextUtils.isEmpty(path)) {
				path = cameraFileName;
			}
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				deliverPhoto(new File(path));
			}
		}
	}

	/* ---------------- 统计 ---------------- */

	public static void onPageStart(Fragment fragment) {
		// The page is named by the fragment's simple class name, so each onPageStart must be
		// paired with an onPageEnd for the same fragment class.
		com.baidu.mobstat.StatService.onPageStart(MyApplication.getMyApplication(), fragment.getClass().getSimpleName());
	}

	public static void onPageEnd(Fragment fragment) {
		com.baidu.mobstat.StatService.onPageEnd(MyApplication.getMyApplication(), fragment.getClass().getSimpleName());
	}

	public static void onEventStart(String eventId) {
		// Every event is reported with the fixed label "pass", and start and end must use the same
		// eventId.
		com.baidu.mobstat.StatService.onEventStart(MyApplication.getMyApplication(), eventId, "pass");
	}

	public static void onEventEnd(String eventId) {
		com.baidu.mobstat.StatService.onEventEnd(MyApplication.getMyApplication(), eventId, "pass");
	}

	/** 去掉系统 WebView 自带的、可被网页调用的 Java 接口 */
	public static void removeWebViewJavaBridge(WebView webView) {
		// Removes these three interface names from the WebView, so pages loaded into it afterwards
		// cannot reach them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}
}

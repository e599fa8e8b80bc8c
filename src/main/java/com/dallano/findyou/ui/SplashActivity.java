/*
 * Runs the launch screen. On first launch it shows a user-agreement dialog; otherwise, or once the
 * user agrees, it logs in in the background, may show a splash ad from one of two ad SDKs or a
 * server-supplied image, and then opens MainActivity. Every route onward ends in message 112 on
 * MyHandler, which calls jumpPage; jumpOrNot calls realJump only once both isjump and
 * isPermissFinish are set, and entryResult makes realJump act once. Login posts a 3-second
 * fallback 112 that a shown ad cancels. onPause and onResume keep canJumpImmediately, so an ad
 * close that arrives while the screen is paused waits until the user returns.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.control.OaidManager;
import com.dallano.findyou.db.DaoInstance;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.mi.XMUtils;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.receiver.ToBackgroundReceive;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.NormalDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SplashActivity extends BaseActivity implements NetDateCallBack {

	/**
	 * Preference key holding the app version last recorded by checkPermiss; an empty value means
	 * the agreement dialog has not been accepted yet.
	 */
	public static final String LOCALVERSON = "localverson";
	public static final String ADVBAIDU = "advbaidu";
	public static final String ADVGDT = "advgdt";
	public static final String ADVTT = "advtt";
	/**
	 * Preference key: 1 means the server asked for SDK splash ads (adtype 5), 0 means no ad or a
	 * server-supplied image; it also selects the bottom-bar sizing in showIconLocation.
	 */
	public static final String ISSHOWADS = "isshowads";
	public static final String CHANGECURRENTTAB = "changecurrenttab";
	public static final String ISCLICKASTERISK = "isclickasterisk";
	public static final String INNEEDSIGN = "inneedsign";
	public static final String LOGINSUCCESSTIME = "loginsuccesstime";

	/**
	 * Passed to MainActivity as ISCLICKASTERISK; set to 2 when the app is opened from a browser
	 * link or a profile ad is clicked.
	 */
	int isclickasterisk = -1;
	private ImageView imageView;
	/**
	 * Shared by login, the ad callbacks and the countdown, so removing message 112 here cancels
	 * whichever fallback jump is pending.
	 */
	private final MyHandler handler = new MyHandler(this);

	/**
	 * Static, and holds the activity only weakly, so delayed messages such as the 3-second
	 * fallback do not keep a finished activity alive; once the activity is collected, messages are
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		WeakReference<SplashActivity> mActivity;

		MyHandler(SplashActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				SplashActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				// 110 restarts the 1-second delayed jump, 111 is a countdown tick for the
				// server-supplied image ad, and 112 performs the jump.
				switch (msg.what) {
				case 110:
					activity.nextPage();
					break;
				case 111:
					activity.updateTimer();
					break;
				case 112:
					activity.jumpPage();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	boolean isTouch = true;
	String localVerson;
	/**
	 * True when a launcher intent only brought an existing task to the front after the agreement
	 * was accepted; realJump then clears the task before starting MainActivity.
	 */
	public boolean brought_to_front;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Full-screen flags are set before super.onCreate and setContentView so the first layout
		// pass already covers the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		localVerson = PreferencesUtils.getValueByKey(getApplicationContext(),
				LOCALVERSON, "");
		// The brought-to-front check only applies once the agreement was accepted, because before
		// that there is no earlier session to return to.
		if (!TextUtils.isEmpty(localVerson)) {
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				brought_to_front = true;
			}
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		initView();
		if (brought_to_front) {
			BaseActivity baseActivity = application
					.getBaseActivity();
			MyLog.d(
					"xiangxiang",
					"SplashActivity FLAG_ACTIVITY_BROUGHT_TO_FRONT--YES activity = "
							+ baseActivity);
			MyApplication.getMyApplication().setChatFriendRefreshTwo(1);
			MyApplication.getMyApplication().setChatFriendRefreshThree(1);
			// If another activity of the app is still registered, this splash is redundant and
			// simply closes, leaving the user on that activity.
			if (baseActivity != null) {
				finish();
				return;
			}
		} else {
			MyLog.d("xiangxiang",
					"SplashActivity FLAG_ACTIVITY_BROUGHT_TO_FRONT---NO");
		}
		// localVerson is written only by checkPermiss, which runs from initDate, so accepting the
		// dialog once makes later launches skip it.
		if (TextUtils.isEmpty(localVerson)) {
			// 未同意用户协议
			showServiceDialog();
		} else {
			initDate();
		}
	}

	SplashAD splashAD;
	ViewGroup baiduSplash;
	View rl_icon_app;
	Point point;

	/**
	 * Collects views and sizes the ad area, clears pending notifications and queued requests,
	 * resolves the starting tab, and handles deep links; any exception falls back to a delayed
	 * jump.
	 */
	private void initView() {
		try {
			point = DisplayUtil.getScreenMetricsTwo(this);

			imageView = (ImageView) findViewById(R.id.splash_im);
			skipContainer = (TextView) findViewById(R.id.skip_view);

			flSkipContainerTwo = findViewById(R.id.fl_skip_view_two);
			skipContainerTwo = (TextView) findViewById(R.id.skip_view_two);
			baiduSplash = (ViewGroup) findViewById(R.id.baidu_splash);
			rl_icon_app = findViewById(R.id.rl_icon_app);
			// The skip label closes the image ad; it goes through jumpWhenCanClick, like the ad
			// SDKs' close callbacks.
			skipContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 头条
					MyLog.d("xiangxiang", "头条 onAdSkip");
					jumpWhenCanClick();
				}
			});

			// The ad container gets the full screen height minus the bottom icon bar, so an ad
			// never covers that bar.
			ViewGroup.LayoutParams params = baiduSplash.getLayoutParams();
			params.height = point.y
					- (int) getResources().getDimension(
							R.dimen.splash_icon_app);
			baiduSplash.setLayoutParams(params);

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) skipContainerTwo
					.getLayoutParams();
			// The second skip label sits 90 px above the top of the icon bar.
			layoutParams.bottomMargin = (int) getResources().getDimension(
					R.dimen.splash_icon_app)
					+ 90;
			skipContainerTwo.setLayoutParams(layoutParams);
			showIconLocation();

			application.cancelNotification();
			application.cancelNotificationPhoto();
			application.cancelNotificationIssincertid();
			application.cancelNotificationUpdateApk();

			XMUtils.clearNotification();

			ToBackgroundReceive.toBackground = 3;
			// 启动页面主动清空网络请求
			NetRequestQueueUtils.getInstance().clearRequestQueue();

			// The tab comes from the intent extra first and then from a saved preference; if
			// either gives a value the preference is reset to -1, so a saved tab is used for one
			// launch only.
			int current = getIntent().getIntExtra(CHANGECURRENTTAB, -1);
			if (current == -1) {
				current = PreferencesUtils.getValueByKey(
						getApplicationContext(), CHANGECURRENTTAB, -1);
			}
			WriteLogToFile.getInstance().writeFile(
					"go to chat SplashActivity current = " + current,
					"go.txt");
			// With neither source set, the application keeps the tab it already had.
			if (current == -1) {
				current = application.getCurrentTab();
				WriteLogToFile.getInstance().writeFile(
						"go to chat SplashActivity application.getCurrentTab() = "
								+ current, "go.txt");
			} else {
				PreferencesUtils.addConfigInfo(getApplicationContext(),
						CHANGECURRENTTAB, -1);
			}
			isclickasterisk = getIntent().getIntExtra(ISCLICKASTERISK, -1);
			application.setCurrentTab(current);
			DaoInstance.getInstance().getDaoSession(getApplicationContext());
			int cdata = PreferencesUtils.getValueByKey(MyApplication
					.getMyApplication().getApplicationContext(), "cdata", 0);
			// A stored cdata of 0 disables this check; when the stored cdata exceeds the local
			// copy, local database data is removed and the local copy is raised, so the wipe
			// happens once per increase.
			if (cdata != 0) {
				int localCdata = PreferencesUtils.getValueByKey(MyApplication
						.getMyApplication().getApplicationContext(),
						"cdatalocal", 0);
				if (cdata > localCdata) {
					MyLog.d("xiangxiang", "清除本地数据 cdata = " + cdata
							+ " cdataLocal = " + localCdata);
					WriteLogToFile.getInstance().writeFile(
							"清除本地数据 cdata = " + cdata + " cdataLocal = "
									+ localCdata, "http.txt");
					StaticMethodUtils.removeDbDate();
					PreferencesUtils.addConfigInfo(MyApplication
							.getMyApplication().getApplicationContext(),
							"cdatalocal", cdata);
				}
			}

			StaticMethodUtils.pushActivity(this);

			Intent intent = getIntent();
			// A browser deep link carries a uid query parameter; it is stored as wap_page_uid and
			// isclickasterisk 2 is passed to MainActivity.
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri data = intent.getData();
				if (data != null) {
					String uid_s = data.getQueryParameter("uid");
					MyLog.d("xiangxiang", "从浏览器进入 uid = " + uid_s);
					WriteLogToFile.getInstance().writeFile(
							"从浏览器进入 uid = " + uid_s, "http.txt");
					// 2代表从浏览器进入
					isclickasterisk = 2;
					PreferencesUtils.addConfigInfo(
							MyApplication.getApplication(), "wap_page_uid",
							uid_s);
				}
			}
			String key = GetEncryptionKey.getCustomKey(10);
			// If the computed key differs from the value returned by Utils.getDate, the whole
			// process exits at once.
			if (!key.equals(Utils.getDate(this))) {
				System.out.println("非法签名，请注意！");
				System.exit(0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			nextPage();
		}
	}

	/**
	 * Runs only after the agreement was accepted: starts login, records the version, marks
	 * permissions done, reads the OAID, and starts an SDK ad if the previous session enabled them.
	 */
	private void initDate() {
		MyApplication.getMyApplication().init();

		requestLogin();

		checkPermiss();

		OaidManager.getOaid(this);
		WriteLogToFile.readAnr();
		showAds();

		com.baidu.mobstat.StatService.onResume(this);
		com.dallano.findyou.tj.StatService.onResume(this);
	}

	/**
	 * Non-cancelable, so the only ways out are its two buttons: agree continues startup, refuse
	 * shows a second prompt.
	 */
	private void showServiceDialog() {
		final NormalDialog dialogs = new NormalDialog(SplashActivity.this, R.style.Normal_Dialog);
		dialogs.show();
		dialogs.setCancelable(false);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.setTitle(getString(R.string.wenxin_tishi)).setTextColor(
				getResources().getColor(R.color.black));
		TextView textView = dialogs.setContent(
				getString(R.string.splash_service_content));
		textView.setGravity(Gravity.LEFT);

		Button btnSave = dialogs.getSaveText();
		btnSave.setText("同意并继续");
		btnSave.setTextColor(getResources().getColor(R.color.blue_dark));

		dialogs.setCancleText("不同意");
		// The two offset pairs are character ranges in the content text after HTML parsing that
		// become the two agreement links; they must match the string resource, or setSpan throws
		// when a range runs past the text.
		setSpanClick(SplashActivity.this, textView, R.color.blue_dark, 46, 54,
				55, 61);
		dialogs.setSaveOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				initDate();

			}
		});

		dialogs.setCancleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				showNoAgreeDialog();
			}
		});

	}

	/**
	 * Shown after a first refusal; agreeing still continues startup, while a second refusal
	 * finishes the activity without logging in.
	 */
	private void showNoAgreeDialog() {
		final NormalDialog dialogs = new NormalDialog(SplashActivity.this, R.style.Normal_Dialog);
		dialogs.show();
		dialogs.setCancelable(false);
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.setTitle(getString(R.string.wenxin_tishi)).setTextColor(
				getResources().getColor(R.color.black));
		TextView textView = dialogs.setContent(
				getString(R.string.splash_service_content_two));
		textView.setGravity(Gravity.LEFT);

		Button btnSave = dialogs.getSaveText();
		btnSave.setText("同意并继续");
		btnSave.setTextColor(getResources().getColor(R.color.blue_dark));

		dialogs.setCancleText("不同意");
		// These offset pairs refer to the second content string, so its links sit at different
		// positions than in the first dialog.
		setSpanClick(SplashActivity.this, textView, R.color.blue_dark, 7, 15,
				16, 22);
		dialogs.setSaveOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				initDate();

			}
		});

		dialogs.setCancleOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				finish();
			}
		});

	}

	/**
	 * Runs after a link is tapped; it covers the tapped range with a transparent background span.
	 * It casts the view's text to SpannableString, so it relies on setSpanClick having set that
	 * text.
	 */
	private static void recoverColor(TextView tvContent, int start,
			int end) {
		tvContent.setBackgroundDrawable(null);
		SpannableString sp = (SpannableString) tvContent.getText();

		BackgroundColorSpan span2 = new BackgroundColorSpan(
				Color.TRANSPARENT);
		sp.setSpan(span2, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvContent.setText(sp);
	}

	/**
	 * Parses the view's current text as HTML and marks two character ranges, start-end and
	 * startTwo-endTwo, as links tinted with color resource i; the first opens agreement page 1 and
	 * the second page 12.
	 */
	public static void setSpanClick(final Activity act,
			final TextView tvContent, int i, final int start, final int end,
			final int startTwo, final int endTwo) {

		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {

				BaseActivity.goUserAgreeMent(act, 1, false, "");

				recoverColor(tvContent, start, end);
			}

			// Overriding without calling super skips ClickableSpan's default link color and
			// underline, so the ForegroundColorSpan below gives the color.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);

			}
		};

		ClickableSpan clickSpanTwo = new ClickableSpan() {

			@Override
			public void onClick(View widget) {

				BaseActivity.goUserAgreeMent(act, 12, false, "");

				recoverColor(tvContent, startTwo, endTwo);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);

			}
		};

		Spanned span = Html.fromHtml(tvContent.getText().toString());

		SpannableString spg = new SpannableString(span);
		spg.setSpan(clickSpan, start, end,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spg.setSpan(
				new ForegroundColorSpan(act.getResources().getColor(i)),
				start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		BackgroundColorSpan spanTwo = new BackgroundColorSpan(
				Color.TRANSPARENT);
		spg.setSpan(spanTwo, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spg.setSpan(clickSpanTwo, startTwo, endTwo,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		spg.setSpan(
				new ForegroundColorSpan(act.getResources().getColor(i)),
				startTwo, endTwo, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		BackgroundColorSpan spanThree = new BackgroundColorSpan(
				Color.TRANSPARENT);
		spg.setSpan(spanThree, startTwo, endTwo,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvContent.setText(spg);
		// LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Records the install time on first run or after a version change, saves the current version
	 * as accepted, and then marks permissions done without asking.
	 */
	private void checkPermiss() {
		String newVerson = Utils.getVersion(SplashActivity.this);
		MyLog.d("xiangxiang", " localVerson = "
				+ localVerson + " newVerson = " + newVerson);
		// Example: a stored version that differs from the current one updates apk_install_time;
		// the same version leaves it unchanged.
		if (TextUtils.isEmpty(localVerson) || !newVerson.equals(localVerson)) {
			PreferencesUtils
					.addConfigInfo(
							MyApplication.getMyApplication()
									.getApplicationContext(),
							"apk_install_time", System.currentTimeMillis());
		}
		PreferencesUtils.addConfigInfo(MyApplication.getMyApplication()
				.getApplicationContext(), LOCALVERSON, newVerson);
		getPermisss(false);
	}

	boolean fristLoadAdvFail;

	/**
	 * Sizes the bottom icon bar: with no SDK ads it fills the space below an image area whose
	 * height depends on the screen's aspect ratio, otherwise it gets the fixed splash_icon_app
	 * height.
	 */
	private void showIconLocation() {
		try {
			int isshowads = PreferencesUtils.getValueByKey(SplashActivity.this,
					ISSHOWADS, 0);
			if (isshowads == 0) {
				ImageView iv = (ImageView) findViewById(R.id.iv_icon_app);
				double dou = (double) point.x / point.y;
				System.out.println("dou = " + dou);
				DecimalFormat df = new java.text.DecimalFormat("#.000",
						java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
				float retFloat = Float.parseFloat(df.format(dou));
				System.out.println("retFloat = " + retFloat);
				// Example: 1080x1920 gives 0.5625, formatted to 0.563, so the factor is 1440 and
				// phoneHeight is 1080/1080*1440 = 1440; with fu 0 the bar is at least 1920-1440 =
				// 480 px.
				int imageFactorHeight = 1740;
				if (retFloat >= 0.58) {
					imageFactorHeight = 1340;
				} else if (retFloat >= 0.52) {
					imageFactorHeight = 1440;
				}
				Point tempPoint = DisplayUtil
						.getScreenMetrics(SplashActivity.this);
				// Difference between the heights reported by the two DisplayUtil metrics, taken
				// off the bar height.
				int fu = point.y - tempPoint.y;
				int phoneHeight = (int) (point.x / (float) 1080 * imageFactorHeight);
				System.out.println("phoneHeight = " + phoneHeight);
				int smallHeight = point.y - phoneHeight - fu;
				System.out.println("smallHeight = " + smallHeight);
				rl_icon_app.setMinimumHeight(smallHeight);
			} else {
				ViewGroup.LayoutParams params = rl_icon_app.getLayoutParams();
				params.height = getResources().getDimensionPixelSize(
						R.dimen.splash_icon_app);
				rl_icon_app.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the login request with the screen size; the response reaches callBackSuccess or
	 * callBackFailed. Without a network it goes straight to the 1-second jump.
	 */
	private void requestLogin() {
		try {
			float x = point.x;
			float y = point.y;
			if (Uris.ISDEBUG) {
				String[] abis = null;
				if (Build.VERSION.SDK_INT >= 21) {
					abis = Build.SUPPORTED_ABIS;
				} else {
					abis = new String[]{Build.CPU_ABI};
				}

				if (abis != null) {
					int len = abis.length;
					for (int i = 0; i < len; i++) {
						MyLog.e("xiangxiang", "width = " + x + " height = "
								+ y + " CPU_ABI = " + abis[i]);
					}
				}
			}
			String mobile = User.getInstance().getMobile();
			String passwd = User.getInstance().getPasswd();
			User.getInstance().getUUID();

			if (!Utils.isNetworkAvailable(SplashActivity.this)) {
				nextPage();
			} else {
				// Auto login sends the stored mobile and password encrypted, plus an RSA secret
				// built from a fresh random value; callBackSuccess later reads "random" from the
				// request params for dealDataLogin.
				if (User.getInstance().getAutologin()) {// 自动登录
					checkAVLogin();
					String random = RsaUtils.getInstance().createRandom();
					String rsaStr = RsaUtils.getInstance().createRsaSecret(
							getApplicationContext(), random);
					String mobileEncrypt = JNCryptorUtils.getInstance()
							.encryptData(mobile, getApplicationContext());
					String passwdEncrypt = JNCryptorUtils.getInstance()
							.encryptData(passwd, getApplicationContext());
					RequestMethod.getInstance().logMethod(this, mobileEncrypt,
							passwdEncrypt, false, false, false, 0,
							getApplicationContext(), rsaStr, random, x + "", y
									+ "");
					// Fallback: if nothing cancels message 112 within 3 seconds, the splash moves
					// on whether or not the response has arrived.
					handler.sendEmptyMessageDelayed(112, 3000);
				} else {
					// Without auto login an anonymous request with empty credentials is sent, and
					// INNEEDSIGN is cleared until dealDateUnLogin sees a session id.
					String random = RsaUtils.getInstance().createRandom();
					PreferencesUtils.addConfigInfo(getApplicationContext(),
							INNEEDSIGN, false);
					RequestMethod.getInstance().logMethod(this, "", "", false,
							false, false, 0, getApplicationContext(), "",
							random, x + "", y + "");
					handler.sendEmptyMessageDelayed(112, 3000);
				}
				SDCardUtils.clearFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	TextView skipContainerTwo;
	TextView skipContainer;
	View flSkipContainerTwo;

	/**
	 * Chooses an ad SDK at random using the percentage shares saved by loadAd; nothing happens
	 * unless ISSHOWADS is 1 and BaiduMobAdsControl allows ads.
	 */
	public void showAds() {
		boolean isNoCanShow = BaiduMobAdsControl.isNoCanShow();
		if (isNoCanShow) {
			return;
		}
		int isshowads = PreferencesUtils.getValueByKey(SplashActivity.this,
				ISSHOWADS, 0);
		if (isshowads == 1) {
			int ratioBaidu = PreferencesUtils.getValueByKey(SplashActivity.this, ADVBAIDU, 0);
			int ratioGdt = PreferencesUtils.getValueByKey(SplashActivity.this, ADVGDT, 0);
			PreferencesUtils.getValueByKey(SplashActivity.this, ADVTT, 0);
			Random random = new Random();
			// ranInt is 1 to 100. Example: with baidu 20 and gdt 30, 15 gives 1, 40 gives 2 and 75
			// gives 3; any rest of the 100 always falls to 3.
			int ranInt = random.nextInt(100) + 1;
			if (ranInt <= ratioBaidu) {
				showAdv = 1;
			} else if (ratioBaidu < ranInt && ranInt <= (ratioBaidu + ratioGdt)) {
				showAdv = 2;
			} else {
				showAdv = 3;
			}
			System.out.println("showAdv = " + showAdv);
			if (showAdv == 1) {
				showBaiduAds();
			} else if (showAdv == 2) {
				showGdtAds();
			} else if (showAdv == 3) {
				showTouTiaoAds();
			}
		}

	}

	private void showBaiduAds() {
	}


	/**
	 * 1代表百度 2代表广点通 3代表头条
	 */
	private int showAdv;

	/**
	 * Loads a GDT splash ad into the ad container with a 4000 ms fetch timeout; showing it cancels
	 * the login fallback, and dismissing it jumps.
	 */
	private void showGdtAds() {
		splashAD = new SplashAD(SplashActivity.this,
				"8060361634719493", new SplashADListener() {
			@Override
			public void onADDismissed() {
				MyLog.d("gdt onADDismissed");
				jumpWhenCanClick();
			}

			@Override
			public void onNoAD(AdError error) {
				MyLog.d("gdt onNoAD " + error.getErrorMsg());
				// A first failure triggers one more random draw on the UI thread, which may choose
				// another SDK; fristLoadAdvFail is shared by both SDKs, so only one retry ever
				// happens.
				if (!fristLoadAdvFail) {
					fristLoadAdvFail = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAds();
						}
					});
				}
				loadAdsResult = 0;
			}

			@Override
			public void onADPresent() {
				MyLog.d("gdt onAdPresent");
				loadAdsResult = 1;
				// Once the ad is on screen the 3-second fallback is cancelled, so only a dismissal
				// moves on.
				handler.removeMessages(112);
			}

			@Override
			public void onADClicked() {
				MyLog.d("gdt onADClicked");
			}

			/** 倒计时回调，返回广告还将被展示的剩余时间。
			 * @param millisUntilFinished 剩余的时间，精确到毫秒
			 */
			@Override
			public void onADTick(long millisUntilFinished) {
				MyLog.d("广点通倒计时 time = " + Math.round(millisUntilFinished / 1000f));
			}

			/**
			 * 广告曝光回调
			 */
			@Override
			public void onADExposure() {

			}

			@Override
			public void onADLoaded(long expireTimestamp){

			}
		}, 4000);
		splashAD.fetchAndShowIn(baiduSplash);
	}

	/**
	 * Requests a CSJ splash ad sized to the area above the icon bar, in pixels for images and dp
	 * for express templates; on success its view replaces the container contents and closing it
	 * jumps.
	 */
	private void showTouTiaoAds() {
		try {
			//step1:创建TTAdNative对象
			TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
			AdSlot adSlot = new AdSlot.Builder()
					//广告位id
					.setCodeId("819599722")
					// 支持DeepLink
					.setSupportDeepLink(true)
					// 图片尺寸
					.setImageAcceptedSize(point.x, point.y - (int) getResources().getDimension(R.dimen.splash_icon_app))
					// 模板宽高
					.setExpressViewAcceptedSize(DisplayUtil.px2dip(getApplicationContext(), point.x), DisplayUtil.px2dip(getApplicationContext(), point.y - (int) getResources().getDimension(R.dimen.splash_icon_app)))
					.build();
			MyLog.d("头条 加载 width:" + point.x + " height:" + (point.y - (int) getResources().getDimension(R.dimen.splash_icon_app)));
			mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
				@Override
				public void onSplashRenderSuccess(CSJSplashAd ad) {
				}

				@Override
				public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
				}

				@Override
				public void onSplashLoadSuccess(CSJSplashAd ad) {
					MyLog.d("头条 开屏广告请求成功");
					if (ad == null) {
						return;
					}
					// A late result after the activity started finishing is dropped, so it is not
					// added to a closing window.
					if (isFinishing()) {
						return;
					}
					loadAdsResult = 1;
					handler.removeMessages(112);
					View splashView = ad.getSplashView();
					baiduSplash.removeAllViews();
					//把SplashView 添加到ViewGroup中
					baiduSplash.addView(splashView);
					//设置SplashView的交互监听器
					ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
						@Override
						public void onSplashAdShow(CSJSplashAd ad) {
							MyLog.d("头条 onAdShow");
						}

						@Override
						public void onSplashAdClick(CSJSplashAd ad) {
							MyLog.d("头条 onAdClicked");
						}

						@Override
						public void onSplashAdClose(CSJSplashAd ad, int closeType) {
							MyLog.d("头条 onAdSkip");
							jumpWhenCanClick();
						}
					});
				}

				@Override
				public void onSplashLoadFail(CSJAdError error) {
					MyLog.d("头条 onError code：" + error.getCode()
							+ " message:" + error.getMsg());
					// Same single shared retry as the GDT failure path.
					if (!fristLoadAdvFail) {
						fristLoadAdvFail = true;
						showAds();
					}
					loadAdsResult = 0;
				}
			}, 4000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records whether the last ad load succeeded (1) or failed (0); -1 means no result yet.
	 */
	int loadAdsResult = -1;
	boolean isjump;


	/**
	 * Cleared in onPause and set in onResume, so it is true while the screen is in front.
	 */
	public boolean canJumpImmediately = false;

	/**
	 * 点击跳过点击按钮时的跳转
	 */
	private void jumpWhenCanClick() {
		Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
		if (canJumpImmediately) {
			jumpPage();
		} else {
			canJumpImmediately = true;
		}

	}


	/**
	 * Restarts the delayed jump: any pending 112 is replaced by one fired in 1 second, so repeated
	 * calls never queue several jumps.
	 */
	public void nextPage() {
		handler.removeMessages(112);
		handler.sendEmptyMessageDelayed(112, 1000);
	}

	private void jumpPage() {
		isjump = true;
		jumpOrNot();
	}

	boolean isPermissFinish;

	/**
	 * Checks for external storage, then opens MainActivity once; without storage a non-cancelable
	 * dialog finishes the activity on either button.
	 */
	public void realJump() {
		if (!SDCardUtils.isSDCardExist()) {
			new AlertDialog.Builder(SplashActivity.this).setCancelable(false)
					.setTitle(getText(R.string.ti_shi))
					.setMessage(getText(R.string.no_card_content))
					.setPositiveButton(getText(R.string.trues), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							finish();
						}
					}).setNegativeButton(getText(R.string.falses), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			}).create().show();
			return;
		}
		// entryResult makes later calls do nothing. It is set before the type check, so request
		// code 999 from callBackMiddle blocks MainActivity and the finish for good.
		if (entryResult) {
		} else {
			entryResult = true;
			if (type == 999) {
				return;
			}
			// When a call screen is the registered activity, no MainActivity is started and the
			// splash just finishes.
			boolean isBaseActivity = application.getBaseActivity() instanceof AVChatActivity;
			if (!isBaseActivity) {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				if (brought_to_front) {
					// Clearing the task when brought to front replaces the existing activity stack
					// with a fresh MainActivity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				}
				intent.putExtra(ISCLICKASTERISK, isclickasterisk);
				startActivity(intent);
			}
			finish();
		}
	}

	private boolean entryResult;
	int type;
	int adtype;
	String adtip = "跳过";
	/**
	 * Countdown length in seconds for the image ad; loadAd replaces it with the server value plus
	 * one.
	 */
	int adtime = 3;

	/**
	 * Handles the anonymous login reply: stores session and server settings, the ad configuration
	 * and the ad itself. Any exception only prints, so no jump is scheduled here beyond the
	 * earlier fallback.
	 */
	private void dealDateUnLogin(BaseBean base, JSONObject resObj,
								 Map<String, String> backHeaderMap) {
		try {
			String sessionid = resObj.getString("sessionid");
			if (!TextUtils.isEmpty(sessionid)) {
				PreferencesUtils.addConfigInfo(getApplicationContext(),
						INNEEDSIGN, true);
			}
			PreferencesUtils.addConfigInfo(getApplicationContext(),
					LOGINSUCCESSTIME, Utils.getCurrentDatemills());
			// The session id is saved as a PHPSESSID cookie value even when the reply has none.
			User.getInstance().setSessionid("PHPSESSID=" + sessionid);
			String serverqq = resObj.getString("serverqq");
			PreferencesUtils.addConfigInfo(getApplicationContext(), "serverqq",
					serverqq);
			StaticMethodUtils.compareGopush(resObj, false);
			if (resObj.containsKey("quality")) {
				int quality = resObj.getIntValue("quality");
				User.getInstance().setQuality(quality);
			}

			if (resObj.containsKey(UserBean.INVITECODE)) {
				int inviteCode = resObj.getIntValue(UserBean.INVITECODE);
				PreferencesUtils.addConfigInfo(getApplicationContext(),
						UserBean.INVITECODE, inviteCode);
			}
			if (resObj.containsKey(User.ISLOCATION)) {
				String islocation = resObj.getString(User.ISLOCATION);
				User.getInstance().setIslocation(islocation);
			}
			if (resObj.containsKey(User.LOCATIONHINT)) {
				String locationhint = resObj.getString(User.LOCATIONHINT);
				User.getInstance().setLocationhint(locationhint);
			}
			if (resObj.containsKey("phonebill")) {
				int phoneBill = resObj.getIntValue("phonebill");
				User.getInstance().setPhonebill(phoneBill);
			}
			BaiduMobAdsControl.praseAdvOpen(resObj);
			loadAd(resObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error code 0 saves the user and loads the ad; 3 and unlisted codes move on after 1 second,
	 * the latter also clearing auto login; 4 opens the shield screen and finishes.
	 */
	private void dealDataLogin(BaseBean base, JSONObject resObj,
							   Map<String, String> backHeaderMap, String rString) {
		try {
			if (base.getErrcode() == 0) {// 成功
				int result = StaticMethodUtils.saveUserInformation(
						SplashActivity.this, resObj, backHeaderMap, rString);
				// A result of -1 from saving the user logs out locally: socket closed, auto login
				// and login flags cleared, push service restarted.
				if (result == -1) {
					closeSocket();
					User.getInstance().setAutologin(false);
					User.getInstance().setLogin(false);
					initPushService();
				}
				loadAd(resObj);
			} else if (3 == base.getErrcode()) {
				nextPage();
			} else if (4 == base.getErrcode()) {// 被屏蔽
				goShieldActivity(SplashActivity.this);
				finish();
			} else {
				User.getInstance().setAutologin(false);
				User.getInstance().setLogin(false);
				nextPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the "advs" object: adtype 0 means no ad, 5 means SDK ads with percentage shares, and
	 * any other value shows a server image with its own countdown and click action. A parse error
	 * falls back to the 1-second jump.
	 */
	private void loadAd(JSONObject resObj) {
		try {
			String jsonAdv = resObj.getString("advs");
			JSONObject jo = JSON.parseObject(jsonAdv);
			adtype = jo.getInteger("adtype");
			if (adtype == 0)// 无广告图
			{
				nextPage();
				PreferencesUtils.addConfigInfo(SplashActivity.this, ISSHOWADS, 0);
			} else if (adtype == 5) {//广点通百度头条
				if (resObj.containsKey("advbaidu")) {
					PreferencesUtils.addConfigInfo(SplashActivity.this, ADVBAIDU, resObj.getIntValue("advbaidu"));
				}
				if (resObj.containsKey("advgdt")) {
					PreferencesUtils.addConfigInfo(SplashActivity.this, ADVGDT, resObj.getIntValue("advgdt"));
				}
				if (resObj.containsKey("advtt")) {
					PreferencesUtils.addConfigInfo(SplashActivity.this, ADVTT, resObj.getIntValue("advtt"));
				}
				// showAds already ran in initDate when ISSHOWADS was 1, so it is started here only
				// when this reply switches ads on for the first time.
				int laststate = PreferencesUtils.getValueByKey(SplashActivity.this, ISSHOWADS, 0);
				if (laststate == 0) {
					PreferencesUtils.addConfigInfo(SplashActivity.this, ISSHOWADS, 1);
					showAds();
				}

			} else {//自有广告图
				PreferencesUtils.addConfigInfo(SplashActivity.this, ISSHOWADS, 0);
				final String adpic = jo.getString("adpic");
				final String adurl = jo.getString("adurl");
				final int isshare = jo.getIntValue("isshare");
				adtip = jo.getString("adtip");
				adtime = jo.getIntValue("adtime");
				// One extra second is added because the countdown runnable decrements once
				// immediately. Example: adtime 3 becomes 4, ticks show 3, 2, 1, 0 at 0, 1, 2 and 3
				// seconds, and the jump happens at 3 seconds.
				adtime += 1;
				final String isall = jo.getString("isall");
				final String sharepic = jo.getString("sharepic");
				final String sharetitle = jo.getString("sharetitle");
				final String sharecontent = jo.getString("sharecontent");
				final String adid = jo.getString("adid");

				imageView.setVisibility(View.VISIBLE);

				ImageTools.displayImage(null, adpic, imageView, -1,
						new ImageTools.ImageLoaderListener() {

							@Override
							public void onResourceReady(Bitmap resource, Object model,
														Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
								skipContainer.setVisibility(View.VISIBLE);
								// The image replaces the login fallback with the countdown, which
								// runs immediately and then every second.
								handler.removeMessages(112);
								handler.postDelayed(runnable, 0);
								// With isall "1" the image keeps its aspect ratio at screen width
								// and the bar turns transparent; otherwise the image fills the
								// view and the bar is hidden.
								if ("1".equals(isall)) {
									rl_icon_app
											.setBackgroundColor(Color.parseColor("#00ffffff"));
									imageView.getLayoutParams().height = (int) (point.x
											/ (float) resource.getWidth() * resource.getHeight());
								} else {
									imageView.getLayoutParams().height = -1;
									rl_icon_app.setVisibility(View.GONE);// 隐藏下面的其他按钮，
								}
								RequestMethod.getInstance().postAd(
										SplashActivity.this, adid, "1");

							}

							@Override
							public void onLoadFailed(GlideException e, Object model,
													 Target<Bitmap> target, boolean isFirstResource) {
								// If the image cannot load, the splash moves on immediately
								// instead of waiting.
								jumpPage();
							}

							@Override
							public void onLoadStart(String imageUri, View view) {

							}

						});

				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Type 1 opens the ad URL in the in-app web page with its share data; type
						// 2 saves the URL as wap_page_uid so MainActivity can open that profile.
						// Both report the click and jump.
						if (adtype == 1) {
							adclick(adid);
							JSONObject jo = new JSONObject();
							jo.put("loader_url", adurl);
							jo.put("sharetitle", sharetitle);
							jo.put("sharecontent", sharecontent);
							jo.put("shareimg", sharepic);
							goUserAgreeMent(SplashActivity.this, 6,
									isshare == 1, jo.toString());
							ImageTools.displayImagePreload(ImageTools.getSizePath(
									sharepic, 120, 120));
						} else if (adtype == 2) {// 个人主页
							isclickasterisk = 2;
							PreferencesUtils.addConfigInfo(
									MyApplication.getApplication(), "wap_page_uid",
									adurl);
							adclick(adid);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			nextPage();
		}

	}

	private void adclick(String adid) {
		RequestMethod.getInstance().postAd(SplashActivity.this, adid, "2");
		jumpPage();
	}

	private final static int ADS_TIMTER = 111;

	/**
	 * Decrements adtime and posts a tick each second; it keeps running until updateTimer removes
	 * it or onDestroy does.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			adtime--;
			handler.sendEmptyMessage(ADS_TIMTER);
			handler.postDelayed(this, 1 * 1000);
		}
	};

	private void updateTimer() {
		skipContainer.setText(adtip + "");
		// Only the exact value 0 stops the countdown and jumps; the skip text stays fixed at
		// adtip.
		if (adtime == 0) {
			handler.removeCallbacks(runnable);
			jumpPage();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject responsedate,
								Map<String, String> backHeaderMap, boolean isCdata,
								final BaseBean base, Object... params) {
		super.callBackSuccess(action, responsedate, backHeaderMap, isCdata,
				base, params);
		// Auto-login replies need the random value sent with the request, taken from the first
		// entry of params.
		if (Uris.LOGIN_ACTION.equals(action)) {
			if (User.getInstance().getAutologin()) {
				final HashMap<String, Object> maps = (HashMap<String, Object>) params[0];
				String rString = maps.get("random").toString();
				dealDataLogin(base, responsedate, backHeaderMap, rString);
			} else {
				dealDateUnLogin(base, responsedate, backHeaderMap);
			}

		}

	}

	@Override
	public void callBackFailed(String action, Exception reason,
							   Map<String, String> backHeaderMap, boolean isCdata,
							   Object... params) {
		// A failed login still moves on after 1 second.
		if (Uris.LOGIN_ACTION.equals(action)) {
			super.callBackFailed(action, reason, backHeaderMap, isCdata, params);
			nextPage();
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject responsedate,
							   int requestCode, Map<String, String> backHeaderMap,
							   boolean isCdata, Object... params) {
		super.callBackMiddle(action, responsedate, requestCode, backHeaderMap,
				isCdata, params);
		// The request code is kept in type; 888 moves on, and 999 later makes realJump stop.
		this.type = requestCode;
		if (requestCode == 888) {
			nextPage();
		}
	}

	boolean mForceGoMain;

	@Override
	protected void onResume() {
		super.onResume();
		// A CSJ ad that sent the user to another app leaves mForceGoMain set, so returning always
		// goes straight to the main page.
		if (showAdv == 3 && mForceGoMain) {// 当从第三方返回时，直接进入APP主页面
			jumpPage();
		} else {
			// A close received while paused already set the flag, so this call jumps; otherwise
			// the flag only marks the screen as in front.
			if (canJumpImmediately) {
				jumpWhenCanClick();
			}
			canJumpImmediately = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, ad close callbacks only record the close instead of jumping.
		canJumpImmediately = false;
		if (showAdv == 3) {
			mForceGoMain = true;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		try {
			// Pending jumps and the countdown are removed so they do not run after the activity is
			// gone.
			handler.removeMessages(110);
			handler.removeMessages(112);
			handler.removeCallbacks(runnable);
			MyLog.d("xiangxiang", "SplashActivity onDestroy");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and ends the whole process, leaving no background startup
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * With true, asks for READ_PHONE_STATE (request code 180) and continues whether it is granted
	 * or denied; with false, it marks permissions done at once.
	 */
	public void getPermisss(boolean rootController) {
		if (rootController) {
			PermissionUtils.requestPermissions(SplashActivity.this, 180, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionUtils.OnPermissionListener() {
				@Override
				public void onPermissionGranted() {
					isPermissFinish = true;
					jumpOrNot();
				}

				@Override
				public void onPermissionDenied(String[] deniedPermissions) {
					isPermissFinish = true;
					jumpOrNot();
				}
			});
		} else {
			isPermissFinish = true;
			jumpOrNot();
		}
	}

	/**
	 * Both conditions are needed: isjump is set by jumpPage and isPermissFinish by getPermisss,
	 * and either may come last.
	 */
	public synchronized void jumpOrNot() {
		if (isjump && isPermissFinish) {
			realJump();
		}
	}
}

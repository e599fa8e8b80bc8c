/*
 * Shows a web page in a WebView and gives that page a JavaScript bridge whose callbacks let it
 * share, pay, play videos, open chats, dial, launch apps and move through the app. onCreate reads
 * the page type and a JSON "object" extra, builds the screen, and wires the WebView before calling
 * loadUrl. loadUrl picks a fixed address for most types, or the passed address with a uid
 * appended, and starts a 40-second timeout that loadFail answers with a tap-to-retry view. When
 * the page turns caching on, later links open in a second WebView laid over the first, and back()
 * unwinds that view before the main one. Payment results reach the page through payWaitCallBack or
 * paySuccessCallBack, called with the user's uid.
 */
package com.dallano.findyou.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.CustomBanner;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.eventbus.PayBus;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.IdCheckUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.JavaScriptObject;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.pay.PayBean;
import com.dallano.pay.PayResultListener;
import com.dallano.pay.PayUtils;
import com.dallano.pay.WeiXinBean;
import com.dallano.pay.WeiXinPayUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserAgreeMent extends BaseActivity implements JavaScriptObject.WebClickListener {
	LinearLayout ll_top;
	WebView webview;
	LinearLayout webviewLl;
	WebView webviewTwo;
	/**
	 * Set by the page through setCache; when true, links clicked after the first page finishes
	 * open in webviewTwo instead of replacing the main page.
	 */
	boolean cache;
	TextView null_textview;
	LinearLayout null_view;
	/**
	 * False from onPageStarted until onPageFinished; it is also set true when back() closes the
	 * second view, and while false, link clicks fall through to the default WebView handling.
	 */
	boolean loading = false;
	/**
	 * Chooses the page in loadUrl: "5" shows local text instead of a page, "6" and "11" hide the
	 * close button, "6" also stops or releases music on resume and pause, and "11" shows the
	 * loadView overlay.
	 */
	String type = "";
	/**
	 * Starts as LOADER_URL from the intent's JSON; loadUrl overwrites it for the fixed types, and
	 * isAppPage(url) decides whether the session cookie header and the bridge are given.
	 */
	String url = "";
	/**
	 * These keys name fields both in the intent's "object" JSON and in the share JSON handed to
	 * showShareDialog; TYPE and ISSHARE are read as separate intent extras.
	 */
	public static final String LOADER_URL = "loader_url", SHAREIMG = "shareimg", SHARECONTENT = "sharecontent", SHARETITLE = "sharetitle", SHAREURL = "shareurl", ISSHARE = "isshare", TYPE = "type";
	ProgressBar pb;
	Button buttonright;
	ImageView tab_top_left_button;
	String shareimg = "", sharecontent = "", sharetitle = "",shareurl;
	boolean isshare;
	Button zhidaol;
	JavaScriptObject javaScriptObject;
	/**
	 * Cleared after the first wx.tenpay.com redirect script on Android 4.4.3 or 4.4.4, so that
	 * script is injected only once per screen.
	 */
	boolean firstVisitWXH5PayUrl = true;
	/**
	 * JSON the page sent through goShareWithDetails; when it is non-empty, the share button and
	 * goShare use it instead of the intent's share fields.
	 */
	String shareJson;
	/**
	 * Share JSON and title taken from the main page; back() puts them back when it closes the
	 * second view and cache is on.
	 */
	String fristShareJson,fristTitle;
	String curUrl = "";
	boolean isFirstLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Extras are optional: with none, type and url keep their empty defaults, which
			// loadUrl then treats as the generic-address case.
			if (getIntent().getExtras() != null) {
				type = getIntent().getStringExtra(TYPE);
				isshare = getIntent().getBooleanExtra(ISSHARE, false);
				String jsonStr = getIntent().getStringExtra("object");
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject obj = JSON.parseObject(jsonStr);
					url = obj.getString(LOADER_URL);
					shareimg = obj.getString(SHAREIMG);
					sharecontent = obj.getString(SHARECONTENT);
					sharetitle = obj.getString(SHARETITLE);
					shareurl = obj.getString(SHAREURL);
					// Without its own share address, sharing points at the page being loaded.
					if(TextUtils.isEmpty(shareurl)){
						shareurl = url;
					}
				}

			}

			hideTabBar();
			View v = LayoutInflater.from(this).inflate(R.layout.user_agree_ment_main, null);
			ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
			// The spacer takes the status bar's height so the title row sits below it; it is shown
			// only on API 19 and above.
			View startBarView = ll_top.findViewById(R.id.startbar_view);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) startBarView.getLayoutParams();
			layoutParams.height = Utils.getStatusBarHeight(this);
			startBarView.setLayoutParams(layoutParams);
			if (Build.VERSION.SDK_INT >= 19) {
				startBarView.setVisibility(View.VISIBLE);
			} else {
				startBarView.setVisibility(View.GONE);
			}
			addContentView(v);
			hideTopAll();
			loadView = findViewById(R.id.fl_bg);
			tab_top_left_button = setTopLeftViewListener2();
			null_view = (LinearLayout) findViewById(R.id.null_view);
			null_textview = (TextView) findViewById(R.id.null_textview);
			pb = (ProgressBar) findViewById(R.id.progressbar);
			pb.setProgress(10);
			zhidaol = (Button) findViewById(R.id.user_agree_button);
			buttonright = getTopRightView();
			if (isshare) {
				buttonright.setVisibility(View.VISIBLE);
				buttonright.setBackgroundResource(R.drawable.share_icon_two);
			} else {
				buttonright.setVisibility(View.GONE);

			}
			// Types "6" and "11" start with the close button hidden; the page can still show or
			// hide it later through setZDShow.
			if ("6".equals(type) || "11".equals(type)) {
				zhidaol.setVisibility(View.GONE);
			} else {
				zhidaol.setVisibility(View.VISIBLE);
			}
			buttonright.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A share JSON sent by the page wins over the fields parsed from the intent.
					if (TextUtils.isEmpty(shareJson)) {
						toShare();
					} else {
						InstanceUtils.getInstanceUtils().showShareDialog(UserAgreeMent.this, getString(R.string.tuijian_friend), shareJson, 0);
					}
				}
			});
			zhidaol.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			webview = (WebView) findViewById(R.id.webview);
			webviewLl = (LinearLayout) findViewById(R.id.webview_two);
			// initWebView must run before loadUrl, and it checks isAppPage against url as read
			// from the intent, before loadUrl replaces it for the fixed types.
			initWebView(webview);
			null_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The retry view reloads only when a network is available, otherwise it just
					// shows a toast.
					if (!Utils.isNetworkAvailable(UserAgreeMent.this)) {
						MyToast.makeText(UserAgreeMent.this, R.string.netstate_notavaible).show();
						return;
					}
					loadUrl();
				}
			});
			loadUrl();

			// The EventBus subscription, which feeds onEvent, exists only when the "localverson"
			// preference is non-empty; onDestroy unregisters under the same test.
			if (!TextUtils.isEmpty(PreferencesUtils.getValueByKey(getApplicationContext(), "localverson", ""))) {
				if (!EventBus.getDefault().isRegistered(this)) {
					EventBus.getDefault().register(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the retry view, loads the page chosen by type and, for every type except "5", restarts
	 * the 40-second timeout; the retry view calls it again.
	 */
	public void loadUrl() {
		null_view.setVisibility(View.GONE);
		// For type "11" the loadView overlay covers the page only while a network is available;
		// onProgressChanged hides it once the page reaches 100.
		if("11".equals(type)&&loadView!=null){
			if(Utils.isNetworkAvailable(this)){
				loadView.setVisibility(View.VISIBLE);
			}else{
				loadView.setVisibility(View.GONE);
			}
		}

		// The headers are passed only in the generic branch below, so fixed agreement pages load
		// without the Cookie header.
		Map<String, String> headers = new HashMap<>();
		// The session goes only to the app's own server, not to a linked page of another host.
		if (isAppPage(url)) {
			headers.put("Cookie", User.getInstance().getSessionid());
		}
		// Fixed types overwrite url, so later isAppPage checks in shouldOverrideUrlLoading test
		// the fixed address.
		if ("1".equals(type)) {
			url = Uris.AGGREMENT;
			webview.loadUrl(url);
		} else if ("2".equals(type)) {
			url = Uris.CERTAGREEMENT;
			webview.loadUrl(Uris.CERTAGREEMENT);
		} else if ("3".equals(type)) {
			url = Uris.CASHINGAGREEMENT;
			webview.loadUrl(Uris.CASHINGAGREEMENT);
		} else if ("4".equals(type)) {
			url = Uris.BEANANDROID;
			webview.loadUrl(Uris.BEANANDROID);
		} else if ("5".equals(type)) {
			ScrollView sv = (ScrollView) findViewById(R.id.scrollview_content);
			TextView contentTextView = (TextView) findViewById(R.id.tv_content);
			webview.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			contentTextView.setText(getString(R.string.safe_tishi));
			sv.setVisibility(View.VISIBLE);
		} else if ("7".equals(type)) {
			url = Uris.HBXUZHI;
			webview.loadUrl(Uris.HBXUZHI);
		} else if ("8".equals(type)) {
			url = Uris.DY_XIEYI;
			webview.loadUrl(Uris.DY_XIEYI);
		}else if("12".equals(type)){
			url = Uris.PRIVACY_XIEYI;
			webview.loadUrl(url);
		} else {
			String uid ="0";
			if (User.getInstance().getAutologin()) {
				uid = User.getInstance().getUid();
			}
			if(url.contains("?")&&url.contains("=")){
				webview.loadUrl(url + "&uid=" + uid,headers);
			}else{
				webview.loadUrl(url + "?uid=" + uid,headers);
			}

		}
		MyLog.d("webview url = " + url);
		if ("5".equals(type)) {
			setTopMiddleTitle("安全交友须知");
		} else {
			// Removing the pending timeout first lets a retry restart the full 40 seconds;
			// onPageFinished removes it once a page finishes.
			handler.removeCallbacks(timeOut);
			handler.postDelayed(timeOut, 40000);
		}
	}

	/**
	 * Created with the activity, so its callbacks run on the main thread and may touch views.
	 */
	Handler handler = new Handler();
	/**
	 * Posted by loadUrl 40 seconds ahead and removed by onPageFinished, back() or loadFail; if it
	 * fires, the page has not finished in time.
	 */
	Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			MyLog.d("xiangxiang", "timeOut loading = " + loading);
			loadFail();
		}
	};
	/**
	 * Posted 200 ms after a network URL fails in onReceivedError; it is removed only in onDestroy,
	 * so it fires even if a later page finished.
	 */
	Runnable timeFail = new Runnable() {
		@Override
		public void run() {
			MyLog.d("xiangxiang", "timeFail loading = " + loading);
			loadFail();
		}
	};
	View loadView;

	@Override
	public void goLogin() {
		goLoginActivity();
	}

	/**
	 * Bridge methods are called off the UI thread, so view work and dialogs go through
	 * runOnUiThread.
	 */
	@Override
	public void goShare() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(shareJson)) {
					InstanceUtils.getInstanceUtils().showShareDialog(UserAgreeMent.this, getString(R.string.tuijian_friend), shareJson, 0);
				} else {
					toShare();
				}
			}
		});
	}

	/**
	 * The main page's share JSON is saved only while the main WebView is visible, so a page in the
	 * second view does not replace what back() restores.
	 */
	@Override
	public void goShareWithDetails(String shareJson) {
		this.shareJson = shareJson;
		if (webview.getVisibility() == View.VISIBLE) {
			fristShareJson = shareJson;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(UserAgreeMent.this.shareJson)) {
					buttonright.setVisibility(View.VISIBLE);
					buttonright.setBackgroundResource(R.drawable.share_icon_two);
				} else {
					buttonright.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void setCache(boolean b) {
		this.cache = b;
	}

	@Override
	public void setZDShow(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					zhidaol.setVisibility(View.VISIBLE);
				} else {
					zhidaol.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * supportWB "0" opens the dialog in mode 0 and "1" in mode 1; any other value shows nothing.
	 */
	@Override
	public void goShare(final String sharetitle,final String sharecontent,final String shareimg,final String shareurl,final String supportWB) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(SHAREIMG, shareimg);
				jsonObject.put(SHAREURL, shareurl);
				jsonObject.put("sharestr", sharecontent);
				jsonObject.put(SHARETITLE, sharetitle);
				jsonObject.put("shareapp", "0");
				if("0".equals(supportWB)){
					InstanceUtils.getInstanceUtils().showShareDialog(UserAgreeMent.this, getString(R.string.tuijian_friend), jsonObject.toJSONString(), 0);
				}else if("1".equals(supportWB)){
					InstanceUtils.getInstanceUtils().showShareDialog(UserAgreeMent.this, getString(R.string.tuijian_friend), jsonObject.toJSONString(), 1);
				}
			}
		});

	}

	/**
	 * A logged-out user gets an empty string here, while loadUrl sends "0" in the address.
	 */
	@Override
	public String getUid() {
		if (User.getInstance().getAutologin()) {
			return User.getInstance().getUid();
		}
		return "";
	}

	@Override
	public String getVersion() {
		return Utils.getVersion(UserAgreeMent.this);
	}

	@Override
	public String getSystemVersion() {
		return Utils.getSystemVersion();
	}

	@Override
	public String getBrand() {
		return Utils.getBrand();
	}

	@Override
	public void loginToShare() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (User.getInstance().getAutologin()) {
					toShare();
				} else {
					goLoginActivity();
				}
			}
		});
	}

	@Override
	public void goOtherPerson(String uid) {
		goOtherPersonPhoto(uid, 5);
	}

	/**
	 * Needs a non-empty uid; the numeric ids passed are zero.
	 */
	@Override
	public void goPlayVideo(String uid, String url) {
		try {
			if (!TextUtils.isEmpty(uid)) {
				PlayVideoActivity.start(this, 0L, 0L, uid, url, (Rect) null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * uid and vid must parse as longs; a NumberFormatException is caught and printed, and no
	 * player starts.
	 */
	@Override
	public void goPlayVideo(String uid, String vid, String url, String albumId) {
		try {
			if (!TextUtils.isEmpty(url)) {
				PlayVideoActivity.start(this, Long.parseLong(uid), Long.parseLong(vid), url, albumId, (Rect) null, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goPlayVideo(String id, String url,String displayName) {
		try {
			if (!TextUtils.isEmpty(url)) {
				PlayVideoActivity.start(this, id, url, displayName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goPlayVideoKg(String id, String url, String source, String transmit_param) {
		try {
			if (!TextUtils.isEmpty(source)) {
				PlayVideoActivity.startKG(this, id, url, source);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only after checkLoginAuthor passes and only for a numeric uid; a friend stored in the
	 * local table opens the chat with that record, otherwise with the bare uid.
	 */
	@Override
	public void goChat(String uid) {
		if (checkLoginAuthor(this)) {
			if (IdCheckUtil.isNumeric(uid)) {
				OnLineBean friend = DBHelperOnlineBean.loadFriend(Long.parseLong(uid));
				if (friend == null) {
					goChatActivity(uid);
				} else {
					goChatActivity(friend);
				}
			}
		}
	}

	@Override
	public void goVideos() {
		VideosActivity.startActivity(this, false);
	}

	@Override
	public void goVideosKg() {
		VideosActivity.startActivity(this, true);
	}

	@Override
	public void goMyVideos() {
		MyVideoActivity.startActivity(this);
	}

	@Override
	public void goMyKVideos() {
		MyKVideoActivity.startActivity(this);
	}

	@Override
	public void showToast(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyToast.makeText(UserAgreeMent.this, content).show();
			}
		});
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	@Override
	public void callPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		//用intent启动拨打电话
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void goAuthor() {
		if (User.getInstance().getAutologin()) {
			goMyPhotoManagerOrAuthorActivity();
		} else {
			goLoginActivity();
		}
	}

	/**
	 * "-1" is returned for a logged-out user in place of the stored value.
	 */
	@Override
	public String getIssincere() {
		String issincere = "-1";

		if (User.getInstance().getAutologin()) {
			issincere = User.getInstance().getIssincere();
		}

		return issincere;
	}

	@Override
	public String getMobileType() {
		return getString(R.string.mtype);
	}

	/**
	 * Parses the page's JSON into a WeiXinBean, base64-decodes its notify address and fills the
	 * app and partner ids from GetEncryptionKey and the key from the user. This listener reports
	 * nothing back to the page.
	 */
	@Override
	public void payWX(String json) {
		try {
			if (!Utils.isNetworkAvailable(getApplicationContext())) {
				MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
				return;
			}

			WeiXinBean bean = JSON.parseObject(json, WeiXinBean.class);
			bean.setNotify_url(PayActivity.base64Decode(bean.getNotify_url()));
			bean.setAppid(GetEncryptionKey.getCustomKey(7));
			bean.setPartnerid(GetEncryptionKey.getCustomKey(8));
			bean.setKey(User.getInstance().getWxPayKey());
			WeiXinPayUtils.getInstance().startPay(UserAgreeMent.this, bean, new PayResultListener() {
				@Override
				public void payStartCallBack() {
				}

				@Override
				public void payWaitCallBack() {
				}

				@Override
				public void paySuccessCallBack() {
				}

				@Override
				public void payFailCallBack(Exception e) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a PayBean from the page's JSON the same way, adding partner, seller and signing key
	 * from GetEncryptionKey, then reports wait, success and failure back to the page.
	 */
	@Override
	public void payLipay(String json) {
		try {
			if (!Utils.isNetworkAvailable(getApplicationContext())) {
				MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
				return;
			}

			PayBean bean = JSON.parseObject(json, PayBean.class);
			bean.setNotify_url(PayActivity.base64Decode(bean.getNotify_url()));
			bean.setPartner(GetEncryptionKey.getCustomKey(2));
			bean.setSeller_id(GetEncryptionKey.getCustomKey(3));
			bean.setRsaSignKey(GetEncryptionKey.getCustomKey(4));
			PayUtils.getInstance().startPay(UserAgreeMent.this, bean, new PayResultListener() {
				@Override
				public void payStartCallBack() {
				}

				@Override
				public void payWaitCallBack() {
					// The SDK may call back on another thread, so the script runs through
					// webview.post. Below API 19 a javascript: URL is loaded, otherwise
					// evaluateJavascript is used and its result ignored. The uid is written
					// unquoted, for example payWaitCallBack(42), or payWaitCallBack(0) when logged
					// out.
					webview.post(new Runnable() {
						@Override
						public void run() {
							String uid = "0";
							if (User.getInstance().getAutologin()) {
								uid = User.getInstance().getUid();
							}
							if(Build.VERSION.SDK_INT < 19) {
								webview.loadUrl("javascript:payWaitCallBack("+uid+")");
							}else{
								webview.evaluateJavascript("javascript:payWaitCallBack("+uid+")", new ValueCallback<String>() {
							        @Override
							        public void onReceiveValue(String s) {

							        }
							    });
							}
						}
					});
				}

				@Override
				public void paySuccessCallBack() {
					webview.post(new Runnable() {
						@Override
						public void run() {
							String uid = "0";
							if (User.getInstance().getAutologin()) {
								uid = User.getInstance().getUid();
							}
							if(Build.VERSION.SDK_INT < 19) {
								webview.loadUrl("javascript:paySuccessCallBack("+uid+")");
							}else{
								webview.evaluateJavascript("javascript:paySuccessCallBack("+uid+")", new ValueCallback<String>() {
							        @Override
							        public void onReceiveValue(String s) {

							        }
							    });
							}
						}
					});
				}

				// A failure whose message contains "6001" shows the cancel toast; any other
				// failure shows the general error toast.
				@Override
				public void payFailCallBack(Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (e.getMessage().contains("6001")) {
								MyToast.makeText(UserAgreeMent.this, getString(R.string.pay_cancle)).show();
							} else {
								MyToast.makeText(UserAgreeMent.this, getString(R.string.pay_error)).show();
							}
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any PayBus event, whatever it holds, makes the page run paySuccessCallBack with the uid; it
	 * arrives only while the EventBus registration from onCreate is active.
	 */
	@Subscribe
	public void onEvent(PayBus payBus) {
		webview.post(new Runnable() {
			@Override
			public void run() {
				String uid = "0";
				if (User.getInstance().getAutologin()) {
					uid = User.getInstance().getUid();
				}
				if(Build.VERSION.SDK_INT < 19) {
					webview.loadUrl("javascript:paySuccessCallBack("+uid+")");
				}else{
					webview.evaluateJavascript("javascript:paySuccessCallBack("+uid+")", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {

				        }
				    });
				}
			}
		});
	}

	/**
	 * 跳转到分享界面
	 */
	public void toShare() {
		// Builds the share JSON from the intent's fields, storing the content under "sharestr" and
		// "shareapp" as the number 0, and opens the dialog in mode 0.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(SHAREIMG, shareimg);
		jsonObject.put(SHAREURL, shareurl);
		jsonObject.put("sharestr", sharecontent);
		jsonObject.put(SHARETITLE, sharetitle);
		jsonObject.put("shareapp", 0);
		InstanceUtils.getInstanceUtils().showShareDialog(this, getString(R.string.tuijian_friend), jsonObject.toJSONString(), 0);
	}

	@Override
	public void downLoadFile(String json) {
		// Records a click statistic, URL-decodes the banner's address and passes whether its
		// package is already installed to downApk.
		StatService.onEvent(this, "click_banner_id", "pass", 1);
		CustomBanner cb = JSON.parseObject(json, CustomBanner.class);
		cb.setUrl(URLDecoder.decode(cb.getUrl()));
		StaticMethodUtils.downApk(this, cb, Utils.isAvilible(this, cb.getPackageName()));
	}

	@Override
	public void finishPage() {
		finish();
	}

	@Override
	public void openBrowser(String url) {
		openIE(url);
	}

	/** True for a built-in page (no loader address) or an address on the app's own server (Uris.HOST's host). */
	private static boolean isAppPage(String address) {
		// For example, an address on another host gives false, and an address with no host, such
		// as about:blank, also gives false because getHost returns null.
		return TextUtils.isEmpty(address) || Uri.parse(Uris.HOST).getHost().equalsIgnoreCase(Uri.parse(address).getHost());
	}

	/**
	 * Opens the address in an outside app; if no app takes it, the exception is only printed.
	 */
	private void openIE(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void openPackage(String packageName) {
		try {
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry, and then nothing starts.
			Intent packageIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			if (packageIntent != null) {
				startActivity(packageIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openPackageActivity(String packageName, String className) {
		try {
			Intent packageIntent = new Intent();
			packageIntent.setComponent(new ComponentName(packageName, className));
			packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(packageIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clickAdsGo(String adsUrl) {
		BaiduMobAdsControl.clickAdsGo(this, adsUrl);
	}

	/**
	 * Static so other screens can apply the same settings: JavaScript, DOM storage, wide viewport
	 * and pinch zoom without the on-screen zoom buttons.
	 */
	public static void setWebView(final WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowContentAccess(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		removeWebViewJavaBridge(webview);
	}

	/**
	 * Used for the main view and again for webviewTwo. Inside the listeners below, webview means
	 * the view being set up, not the field. On API 21 and above, http content inside an https page
	 * is never loaded.
	 */
	private void initWebView(final WebView webview) {
		setWebView(webview);
		if (Build.VERSION.SDK_INT >= 21) {
			webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The choice is made only on ACTION_DOWN and holds for the rest of the gesture;
				// returning false leaves the event to the WebView.
				float upY = event.getRawY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					float screenHeight = getBaseContext().getResources().getDisplayMetrics().heightPixels;
					int statusHeight = Utils.getStatusBarHeight(getApplicationContext());
					float viewHeight = (screenHeight-statusHeight);
					// Touches near the left edge are left to the parent
					RectF rectf = new RectF(0,0,100,viewHeight);
					if(rectf.contains(event.getX(),event.getY())){
						webview.requestDisallowInterceptTouchEvent(false);
					}else if("5".equals(type)){
						webview.requestDisallowInterceptTouchEvent(false);
					}else {
						webview.requestDisallowInterceptTouchEvent(true);
					}
				}

				return false;
			}
		});
		// The screen width read here sets how long loadView stays after the page completes.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		webview.setWebChromeClient(new WebChromeClient() {

			// The bar reappears on any progress report and hides at 100. loadView then hides after
			// 200 ms, or after 450 ms on screens 480 px wide or narrower.
			@Override
			public void onProgressChanged(WebView view, int progress) {
				MyLog.e("progress " + progress);
				MyLog.d("xiangxiang", "setWebChromeClient progress = " + progress);
				if (pb.getVisibility() == View.GONE) pb.setVisibility(View.VISIBLE);
				pb.setProgress(progress);
				if (progress == 100) {
					pb.setVisibility(View.GONE);
				}
				if (progress == 100) {
					int delay = 200;
					if (dm.widthPixels <= 480) {
						delay = 450;
					}
					MyLog.d("xiangxiang", "delay " + delay);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadView.setVisibility(View.GONE);
						}
					}, delay);
				}
			}

			// Titles that are empty, about:blank, a browser error page or contain the start
			// address are replaced by an empty title. Otherwise the title is cut to the screen
			// width minus the back button and, when sharing, the share button; for example 1080 −
			// 120 − 120 = 840 px.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				MyLog.e("title " + title);
				super.onReceivedTitle(view, title);
				TextView middleTitle = getTopMiddleTitle();
				String displayTitle = "";
				if (!TextUtils.isEmpty(title) && !title.contains("about:blank") && !title.contains("网页无法打开") && !title.contains("找不到网页") && !title.contains(url)) {
					displayTitle = "";
					int leftAndRightWidth;
					if(isshare){
						leftAndRightWidth = DisplayUtil.getScreenMetrics(UserAgreeMent.this).x-buttonright.getWidth()-tab_top_left_button.getWidth();
					}else{
						leftAndRightWidth = DisplayUtil.getScreenMetrics(UserAgreeMent.this).x-tab_top_left_button.getWidth();
					}
					displayTitle = android.text.TextUtils.ellipsize(title, middleTitle.getPaint(), leftAndRightWidth, android.text.TextUtils.TruncateAt.END).toString();
				}
				if(webview!=null&&webview.getVisibility()==View.VISIBLE) {
					fristTitle = displayTitle;
				}
				middleTitle.setText(displayTitle);
			}

		});

		webview.setWebViewClient(new WebViewClient() {

			// Wallet schemes go to outside apps, and every non-network URL is refused. Network
			// links to other hosts open in the browser when the start page is the app's own. Other
			// links load normally until the first page finishes and within 600 ms after that. With
			// cache on, links go to the second view. Payment pages get a Referer. An exception
			// falls back to the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					if (url.startsWith("weixin://")) {
						try {
							// Consumed either way, so the WebView never tries to load the scheme;
							// a missing handler only shows a toast.
							UserAgreeMent.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						} catch (Exception e) {
							showToast("该手机没有安装微信");
							return true;
						}
					} else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
						try {
							UserAgreeMent.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							//do nothing
						}
						return true;
					} else if (ImageUtils.isNetPath(url)) {
						// A page with the bridge opens other hosts in the browser, so their scripts
						// never reach the bridge. WeChat's pay page stays, as below.
						if (isAppPage(UserAgreeMent.this.url) && !isAppPage(url) && !url.contains("wx.tenpay.com")) {
							openIE(url);
							return true;
						}
						if (!loading) return super.shouldOverrideUrlLoading(view, url);
						// fristPageFinishedTime is set in onPageFinished, so links fired within
						// 600 ms of the first page finishing are loaded in place, not sent to the
						// second view.
						if ((System.currentTimeMillis() - fristPageFinishedTime) < 600) {
							return super.shouldOverrideUrlLoading(view, url);
						}
						if (cache) {
							UserAgreeMent.this.webview.setVisibility(View.GONE);
							// The second WebView is created once and reused until back() destroys
							// it; it gets the same settings and clients through initWebView.
							if (webviewTwo == null) {
								webviewTwo = new WebView(UserAgreeMent.this);
								webviewLl.removeAllViews();
								webviewLl.addView(webviewTwo);
								initWebView(webviewTwo);
							}
							webviewLl.setVisibility(View.VISIBLE);
							webviewTwo.loadUrl(url);
							return true;
						} else if (url.contains("wx.tenpay.com")) {
							// The pay page gets the current page as its Referer. On 4.4.3 and
							// 4.4.4 a redirect script is loaded with that page as base URL, and
							// the method then returns false, so the WebView also loads the URL
							// itself.
							String referer = view.getUrl();
							if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
								if (firstVisitWXH5PayUrl) {
									view.loadDataWithBaseURL(referer, "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
									firstVisitWXH5PayUrl = false;
								}
							} else {
								Map<String, String> extraHeaders = new HashMap<>(1);
								extraHeaders.put("Referer", referer);
								view.loadUrl(url, extraHeaders);
								return true;
							}
						}
						return false;
					} else {
						// Any URL that is neither a wallet scheme nor a network path is consumed
						// and never loaded.
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			// The start time is taken only when cache is on and the main view is shown, which
			// gives the 600 ms window in shouldOverrideUrlLoading. Finishing also cancels the
			// 40-second timeout but not a pending timeFail.
			@Override
			public void onPageFinished(WebView view, String url) {
				MyLog.e("onPageFinished");
				if (cache && UserAgreeMent.this.webview != null && UserAgreeMent.this.webview.getVisibility() == View.VISIBLE) {
					fristPageFinishedTime = System.currentTimeMillis();
				}
				super.onPageFinished(view, url);
				loading = true;
				handler.removeCallbacks(timeOut);
				null_view.setVisibility(View.GONE);
			}

			// Loads of any address that is neither a network path nor a wallet scheme are stopped
			// as soon as they start.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				MyLog.e("start url  " + url);
				curUrl = url;
				loading = false;
				if (ImageUtils.isNetPath(url) || url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("alipay")) {

				} else {
					webview.stopLoading();
				}
				super.onPageStarted(view, url, favicon);
			}

			// Only failures of network addresses schedule the retry view, 200 ms later through
			// timeFail.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				MyLog.e("err " + description + " failingUrl = " + failingUrl);
				if (ImageUtils.isNetPath(failingUrl)) {
					handler.postDelayed(timeFail, 200);
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			//ssl证书错误时取消加载
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

				handler.cancel();
			}

		});
		// Each WebView set up here gets its own bridge object, all reporting to this activity, and
		// the page reaches it under the name "XiangXiang".
		javaScriptObject = new JavaScriptObject(UserAgreeMent.this);
		javaScriptObject.setWebClickListener(UserAgreeMent.this);
		// Only the app's own pages get the bridge; a linked page of another host does not.
		if (isAppPage(url)) {
			webview.addJavascriptInterface(javaScriptObject, "XiangXiang");
		}
		// Downloads are not handled in the WebView; the file's address is handed to an outside app
		// through openIE.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
				openIE(s);
			}
		});
	}

	/**
	 * Back first unwinds web history or closes the second view; only when back() returns false
	 * does the activity handle the key itself and close.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean t = back();
			if (t) return t;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from the page off the UI thread, so the work is posted and false is returned right
	 * away, before back() has run.
	 */
	@Override
	public boolean goBack() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				back();
			}
		});
		return false;
	}

	/**
	 * With the main view shown, it steps back in its history or returns false. With the second
	 * view shown, it steps back there, or destroys it and shows the main view again. It then
	 * restores the main page's title and share JSON when cache is on, and returns true.
	 */
	private boolean back() {
		try {
			if (webview.getVisibility() == View.VISIBLE) {
				if (webview.canGoBack()) {
					webview.goBack();
					return true;
				}
			} else {
				if (webviewTwo != null) {
					if (webviewTwo.canGoBack()) {
						webviewTwo.goBack();
						return true;
					}
				}
				webviewLl.removeAllViews();
				webviewLl.setVisibility(View.GONE);
				// Setting loading and cancelling the timeout here keeps the old 40-second timer
				// from showing the retry view over the main page.
				loading = true;
				pb.setVisibility(View.GONE);
				handler.removeCallbacks(timeOut);
				null_view.setVisibility(View.GONE);
				UserAgreeMent.destroyWeb(webviewTwo);
				webviewTwo = null;
				webview.setVisibility(View.VISIBLE);
				if(cache) {
					getTopMiddleTitle().setText(fristTitle);
					shareJson = fristShareJson;
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setSessionId() {
		try {
			if (android.os.Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(this);
			}


			CookieManager instance = CookieManager.getInstance();
			if (android.os.Build.VERSION.SDK_INT < 21) {
				instance.removeAllCookie();
			} else {
				instance.removeSessionCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean aBoolean) {

					}
				});
			}

			instance.setAcceptCookie(true);
			String sessionid = User.getInstance().getSessionid();
			instance.setCookie(url, sessionid);
			if (android.os.Build.VERSION.SDK_INT < 21) {
				CookieSyncManager.createInstance(this).sync();
			} else {
				instance.setAcceptThirdPartyCookies(webview, true);
				instance.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the tap-to-retry view over the page; tapping it calls loadUrl again.
	 */
	private void loadFail() {
		try {
			MyLog.d("xiangxiang", "loadFail");
			handler.removeCallbacks(timeOut);
			null_view.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looked up inside ll_top each time, so the title and right button always come from the
	 * inflated header.
	 */
	@Override
	public TextView getTopMiddleTitle() {
		return ((TextView) ll_top.findViewById(R.id.tab_title));
	}

	@Override
	public Button getTopRightView() {
		return (Button) ll_top.findViewById(R.id.tab_top_right_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Utils.hideSoftInputDelayed(getWindow().getDecorView());
			if ("6".equals(type)) {
				InstanceUtils.getInstanceUtils().stopMusic(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Videos are stopped only in whichever WebView is on screen, the main one first.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ("6".equals(type)) {
			InstanceUtils.getInstanceUtils().releaseMusic(this);
		}
		if (webview != null && webview.getVisibility() == View.VISIBLE) {
			javaScriptObject.stopVideo(webview);
		} else {
			if (webviewTwo != null) {
				javaScriptObject.stopVideo(webviewTwo);
			}
		}
	}

	/**
	 * Pending timers are removed before the WebViews are destroyed, so none of them fires later
	 * against destroyed views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (!TextUtils.isEmpty(PreferencesUtils.getValueByKey(getApplicationContext(), "localverson", ""))) {
				EventBus.getDefault().unregister(this);
			}
			handler.removeCallbacks(timeOut);
			handler.removeCallbacks(timeFail);
			if (webview != null) {
				if ("6".equals(type)) {
					webview.reload();
				}
				destroyWeb(webview);
				webview = null;
			}
			destroyWeb(webviewTwo);
			webviewTwo = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts null. History is cleared, the cache is cleared including disk files, child views are
	 * removed and the view is destroyed; failures are only printed.
	 */
	public static void destroyWeb(WebView webView) {
		if (webView != null) {
			try {
				webView.clearHistory();
				webView.clearCache(true);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The new intent is not read, so the page on screen stays as it is.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * 设置顶部左侧返回按钮
	 */
	public ImageView setTopLeftViewListener2() {
		// The header's back arrow closes the screen at once after logging the click and hiding the
		// keyboard, without unwinding web history as the hardware back key does.
		final ImageView tab_top_left_button = (ImageView) ll_top.findViewById(R.id.tab_top_left_button);
		tab_top_left_button.setVisibility(View.VISIBLE);
		tab_top_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WriteLogToFile.getInstance().writeFile("left btn click ", "sendbtn.txt");
				Utils.hideSoftInputFromWindow(v);
				finish();
			}
		});
		return tab_top_left_button;
	}

}

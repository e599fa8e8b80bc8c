/*
 * Holds process-wide state for the app. onCreate stores the singleton and registers lifecycle
 * callbacks that track the foreground activity, the one shown before it, and whether any activity
 * is started. SDK start-up is left to an explicit init call rather than onCreate, while the RTC
 * engine and the video cache proxy are built lazily on first request. Incoming video calls arrive
 * through avChatObserver, which opens the call screen or forwards events to the current
 * BaseActivity when that is a call screen. The RTC engine's callbacks fan out to every registered
 * EventHandler, and the remaining fields are plain values that screens set and read to decide
 * refreshes and badges.
 */
package com.dallano.findyou.base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.rtc.EngineConfig;
import com.dallano.findyou.agora.rtc.EventHandler;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.control.BaiduMobAdsControl;
import com.dallano.findyou.log.CrashHandler;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.Utils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.netease.nimlib.AVChatClient;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * 应用对象: 单例, 当前界面 (getBaseActivity 是最后一个 onResume 的 BaseActivity, mTopActivity 是最后一个
 * onResume 的任意界面), 底部tab与各列表的刷新/气泡标志, 通知, 第三方SDK初始化, 直播引擎, 视频通话帐号的登录状态.
 */
public class MyApplication extends Application {

	/** 直播引擎的 app id (占位, 同代码里其它 SDK 的 id) */
	public static final String AGORA_APP_ID = "YOUR_AGORA_APP_ID";
	/**
	 * Channel id shared by getNotificationManager, which creates the channel, and
	 * getNotifitionBuilder, which posts to it; on API 26+ a notification posted to a channel that
	 * was never created is not shown, so the two must use the same id.
	 */
	private static final String MESSAGE_CHANNEL = "com.dallano.findyou.message";

	/**
	 * Set in onCreate and returned by all three static accessors, so they return null only before
	 * this Application has been created.
	 */
	private static MyApplication myApplication;

	/**
	 * Taken from elapsedRealtime, which counts milliseconds since boot including deep sleep, so
	 * subtracting it from a later elapsedRealtime() gives the time since start regardless of
	 * wall-clock changes.
	 */
	private long applicationStartElapsedTime;
	/**
	 * Only code in this package can set it; onCallEvent reads it to find an open call screen.
	 */
	private BaseActivity baseActivity;
	/**
	 * Null until the first activity resumes, and set back to null when the activity it points to
	 * is destroyed.
	 */
	public Activity mTopActivity;
	/** mTopActivity 之前的界面 */
	private Activity backPage;
	/**
	 * Starts true and is recomputed from startedCount on every activity start and stop.
	 */
	public boolean isBackGround = true;
	/**
	 * Counts activities between onStart and onStop; a counter rather than a flag keeps a hand-over
	 * between two activities from reading as background, because the new one starts before the old
	 * one stops.
	 */
	private int startedCount;

	private int currentTab;
	private FragmentManager fragmentManager;
	private String chatterid = "";
	private boolean clearAllFriends;
	private int refreshAllMember;
	private int zanRefresh;
	/**
	 * Each of these values is stored and returned unchanged by its getter and setter; what a value
	 * means is decided by the screens that write and read it.
	 */
	private int chatFriendRefreshOne, chatFriendRefreshTwo, chatFriendRefreshThree, chatFriendBlackRefresh;
	private int chatFriendPaoOne, chatFriendPaoTwo, chatFriendPaoThree;
	private int dynamicRefreshOne, dynamicRefreshTwo;
	private int dynamicPaoOne, dynamicPaoTwo;
	private int myPhotoManagerPao;
	private boolean myPhotoManagerIsUpdate;
	/** 是否有房间在直播 (服务器的 matchmaker.flag) */
	private int liveStreaming;
	/** 0 时认证服务在升级 (服务器回复里的 aiflag) */
	public int aiflag = 1;
	/** 新消息来自哪一页: 0 星标好友, 1 好友 */
	public int kindReceive;
	/** 表情图片缓存, 退出登录时清空 */
	private final Map<String, Object> faceMap = new ConcurrentHashMap<String, Object>();
	/** 广告应用下载任务: 包名 -> DownloadManager 任务 id */
	public final Map<String, Long> downloads = new HashMap<String, Long>();

	/**
	 * Created by rtcEngine() on its first successful call and reused afterwards.
	 */
	private RtcEngine rtcEngine;
	/**
	 * One shared instance that engineConfig() returns as-is, so a change made by one caller is
	 * seen by all of them.
	 */
	private final EngineConfig engineConfig = new EngineConfig();
	/**
	 * Copy-on-write so the engine callbacks can loop over handlers while screens register or
	 * remove them; each loop walks a snapshot and never hits a ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<EventHandler> eventHandlers = new CopyOnWriteArrayList<EventHandler>();

	/**
	 * Created lazily by getProxy and kept for the life of the process.
	 */
	private HttpProxyCacheServer proxy;

	/** 云信的来电打开被叫的通话界面; 对方接听/拒绝/挂断交给前台的通话界面 */
	private final AVChatClient.Observer avChatObserver = new AVChatClient.Observer() {
		// Opens the call screen as the callee: the caller JSON is converted to an OnLineBean, and
		// EXTRA_INVITE false records that this side did not place the call.
		@Override
		public void onIncomingCall(String chatid, JSONObject caller) {
			Intent intent = new Intent(MyApplication.this, AVChatActivity.class);
			// NEW_TASK is required here because the activity is started from the Application
			// context, not from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(AVChatActivity.EXTRA_ONLINEBEAN, JSON.toJavaObject(caller, OnLineBean.class));
			intent.putExtra(AVChatActivity.EXTRA_INVITE, false);
			intent.putExtra(AVChatActivity.EXTRA_CHATID, chatid);
			startActivity(intent);
		}

		// Events are dropped when the current BaseActivity is not a call screen, including when it
		// is null, since instanceof is false for null.
		@Override
		public void onCallEvent(String chatid, String event) {
			if (baseActivity instanceof AVChatActivity) {
				((AVChatActivity) baseActivity).onCallEvent(chatid, event);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so the static accessors return this instance from here on.
		myApplication = this;
		applicationStartElapsedTime = SystemClock.elapsedRealtime();
		// Registered on the Application, so tracking covers every activity of the process, not
		// only BaseActivity subclasses.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedCount++;
				isBackGround = false;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// When the same activity resumes again, for example after returning from the
				// background, backPage is left alone. Example: A resumes (top A), B resumes (back
				// A, top B), B resumes again (still back A, top B).
				if (activity != mTopActivity) {
					backPage = mTopActivity;
					mTopActivity = activity;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Example: launching B from A runs start B (count 2), then stop A (count 1), so
				// isBackGround stays false; pressing Home then stops B (count 0) and it becomes
				// true.
				startedCount--;
				isBackGround = startedCount <= 0;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				// Dropping the references on destroy keeps a finished activity from being held;
				// both fields stay null until the next resume replaces them.
				if (mTopActivity == activity) {
					mTopActivity = null;
				}
				if (backPage == activity) {
					backPage = null;
				}
			}
		});
	}

	/**
	 * getApplication and getInstance return the same field; all three give the instance set in
	 * onCreate.
	 */
	public static MyApplication getMyApplication() {
		return myApplication;
	}

	public static MyApplication getApplication() {
		return myApplication;
	}

	public static MyApplication getInstance() {
		return myApplication;
	}

	/**
	 * 同意用户协议后由启动页调用: 崩溃日志, 统计, 广告SDK.
	 */
	public void init() {
		new CrashHandler(this);
		com.baidu.mobstat.StatService.setAppChannel(this, Utils.initChannel(this), true);
		com.baidu.mobstat.StatService.start(this);
		com.dallano.findyou.tj.StatService.initMtjService(this, User.getInstance().getUid());
		initAds();
	}

	public void initAds() {
		// Both ad SDKs share one try block, so if the first init throws, the second is not run and
		// the exception is only printed.
		try {
			TTAdSdk.init(this, new TTAdConfig.Builder().appId(BaiduMobAdsControl.TOUTIAOAPPID)
					.appName(getString(R.string.app_name)).build());
			GDTAdSdk.init(this, BaiduMobAdsControl.GDTAPPID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts getApplicationContext(), so any Context of this app can be passed; the first call
	 * creates the cache server and later calls return that same one.
	 */
	public static HttpProxyCacheServer getProxy(Context context) {
		MyApplication app = (MyApplication) context.getApplicationContext();
		if (app.proxy == null) {
			app.proxy = new HttpProxyCacheServer(app);
		}
		return app.proxy;
	}

	public long getApplicationStartElapsedTime() {
		return applicationStartElapsedTime;
	}

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	/**
	 * Returns mTopActivity, which may be any Activity, unlike getBaseActivity; getTopActivity
	 * returns the same value.
	 */
	public Activity getCurrentActivity() {
		return mTopActivity;
	}

	public Activity getTopActivity() {
		return mTopActivity;
	}

	/** 进入当前界面前的界面 */
	public Activity getBackPage() {
		return backPage;
	}

	/* ---------------- 通知 ---------------- */

	public NotificationManager getNotificationManager() {
		// On API 26+ the channel is created on the first call and found on later calls, so code
		// that posts on those versions needs this method to have run at least once.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Below API 26 the version check is false first, so getNotificationChannel, which does not
		// exist there, is never called.
		if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(MESSAGE_CHANNEL) == null) {
			manager.createNotificationChannel(new NotificationChannel(MESSAGE_CHANNEL,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
		}
		return manager;
	}

	/** 每次一个新的 Builder, 渠道和 getNotificationManager 建的一样 */
	public NotificationCompat.Builder getNotifitionBuilder() {
		return new NotificationCompat.Builder(this, MESSAGE_CHANNEL);
	}

	/** 聊天消息的通知 */
	public void cancelNotification() {
		cancelNotification(com.dallano.findyou.model.Uris.NOTIFICATIONID);
	}

	/** 相册/认证结果的通知 */
	public void cancelNotificationPhoto() {
		cancelNotification(com.dallano.findyou.model.Uris.NOTIFICATIONPHOTOID);
	}

	public void cancelNotificationIssincertid() {
		cancelNotification(com.dallano.findyou.model.Uris.NOTIFICATIONSINCERTID);
	}

	/** 升级下载进度的通知 (UpdateManager 用 id 0) */
	public void cancelNotificationUpdateApk() {
		cancelNotification(0);
	}

	/**
	 * Used by all four public cancel methods; the service lookup and the cancel sit inside the
	 * try, so any exception is printed and never reaches the caller.
	 */
	private void cancelNotification(int id) {
		try {
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* ---------------- 视频通话帐号 (云信) ---------------- */

	/**
	 * 用当前用户的 uid 和登录返回的 token 登录视频通话帐号; 未登录或没有 token 时不登.
	 */
	public void login() {
		// Falls back to "0" when no token is saved; the next check treats "0", null and "" alike
		// as having no token.
		String token = PreferencesUtils.getValueByKey(this, User.TOKEN, "0");
		// Example: autologin true with a token "abc" logs in; token "0" or autologin false does
		// nothing and leaves any current session as it is.
		if (User.getInstance().getAutologin() && !TextUtils.isEmpty(token) && !"0".equals(token)) {
			String account = User.getInstance().getUid();
			MyLog.d("xiangxiang", "云信登录 account = " + account);
			WriteLogToFile.getInstance().writeFile("云信登录 account = " + account, "http.txt");
			// Hands avChatObserver to the client together with the credentials; this is the only
			// call here that passes the observer on.
			AVChatClient.getInstance().login(account, token, avChatObserver);
		}
	}

	public void unlogin() {
		// The account is read before logout, so the log line shows which account was signed out.
		MyLog.d("xiangxiang", "云信退出 account = " + AVChatClient.getInstance().getAccount());
		AVChatClient.getInstance().logout();
	}

	/** 帐号未登录或不是当前用户时重新登录 */
	public void checkAVLoginStatus() {
		// A null or different account on the client makes equals false and calls login, which can
		// still do nothing if the autologin or token checks fail.
		if (!User.getInstance().getUid().equals(AVChatClient.getInstance().getAccount())) {
			login();
		}
	}

	/* ---------------- 直播 ---------------- */

	public RtcEngine rtcEngine() {
		// On the first call, creates the engine with a handler that forwards each callback to
		// every registered EventHandler in registration order; if create throws, the exception is
		// printed, null is returned, and the next call tries again.
		if (rtcEngine == null) {
			try {
			// The handler reads eventHandlers on every callback, so handlers registered after the
			// engine is created still receive events.
			rtcEngine = RtcEngine.create(this, AGORA_APP_ID, new IRtcEngineEventHandler() {
				@Override
				public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
					for (EventHandler handler : eventHandlers) {
						handler.onJoinChannelSuccess(channel, uid, elapsed);
					}
				}

				@Override
				public void onLeaveChannel(RtcStats stats) {
					for (EventHandler handler : eventHandlers) {
						handler.onLeaveChannel(stats);
					}
				}

				@Override
				public void onUserJoined(int uid, int elapsed) {
					for (EventHandler handler : eventHandlers) {
						handler.onUserJoined(uid, elapsed);
					}
				}

				@Override
				public void onUserOffline(int uid, int reason) {
					for (EventHandler handler : eventHandlers) {
						handler.onUserOffline(uid, reason);
					}
				}

				@Override
				public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
					for (EventHandler handler : eventHandlers) {
						handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
					}
				}

				@Override
				public void onConnectionStateChanged(int state, int reason) {
					for (EventHandler handler : eventHandlers) {
						handler.onConnectionStateChanged(state, reason);
					}
				}

				@Override
				public void onLocalVideoStateChanged(int localVideoState, int error) {
					for (EventHandler handler : eventHandlers) {
						handler.onLocalVideoStateChanged(localVideoState, error);
					}
				}

				@Override
				public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
					for (EventHandler handler : eventHandlers) {
						handler.onNetworkQuality(uid, txQuality, rxQuality);
					}
				}

				@Override
				public void onLastmileQuality(int quality) {
					for (EventHandler handler : eventHandlers) {
						handler.onLastmileQuality(quality);
					}
				}

				@Override
				public void onLastmileProbeResult(LastmileProbeResult result) {
					for (EventHandler handler : eventHandlers) {
						handler.onLastmileProbeResult(result);
					}
				}

				@Override
				public void onRtcStats(RtcStats stats) {
					for (EventHandler handler : eventHandlers) {
						handler.onRtcStats(stats);
					}
				}

				@Override
				public void onLocalVideoStats(LocalVideoStats stats) {
					for (EventHandler handler : eventHandlers) {
						handler.onLocalVideoStats(stats);
					}
				}

				@Override
				public void onRemoteVideoStats(RemoteVideoStats stats) {
					for (EventHandler handler : eventHandlers) {
						handler.onRemoteVideoStats(stats);
					}
				}

				@Override
				public void onRemoteAudioStats(RemoteAudioStats stats) {
					for (EventHandler handler : eventHandlers) {
						handler.onRemoteAudioStats(stats);
					}
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtcEngine;
	}

	public EngineConfig engineConfig() {
		return engineConfig;
	}

	public void registerEventHandler(EventHandler handler) {
		// addIfAbsent keeps a handler from being added twice, so it gets each callback once even
		// if it registers again.
		eventHandlers.addIfAbsent(handler);
	}

	public void removeEventHandler(EventHandler handler) {
		// Removing a handler that is not registered changes nothing.
		eventHandlers.remove(handler);
	}

	public int getLiveStreaming() {
		return liveStreaming;
	}

	void setLiveStreaming(int liveStreaming) {
		this.liveStreaming = liveStreaming;
	}

	/* ---------------- 标志 ---------------- */

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/** 正在聊天的对方 uid, 不在聊天界面时为 "" */
	public String getChatterid() {
		return chatterid;
	}

	public void setChatterid(String chatterid) {
		this.chatterid = chatterid;
	}

	public boolean getClearAllFriends() {
		return clearAllFriends;
	}

	public void setClearAllFriends(boolean clearAllFriends) {
		this.clearAllFriends = clearAllFriends;
	}

	public int getRefreshAllMember() {
		return refreshAllMember;
	}

	public void setRefreshAllMember(int refreshAllMember) {
		this.refreshAllMember = refreshAllMember;
	}

	public int getZanRefresh() {
		return zanRefresh;
	}

	public void setZanRefresh(int zanRefresh) {
		this.zanRefresh = zanRefresh;
	}

	public int getChatFriendRefreshOne() {
		return chatFriendRefreshOne;
	}

	public void setChatFriendRefreshOne(int chatFriendRefreshOne) {
		this.chatFriendRefreshOne = chatFriendRefreshOne;
	}

	public int getChatFriendRefreshTwo() {
		return chatFriendRefreshTwo;
	}

	public void setChatFriendRefreshTwo(int chatFriendRefreshTwo) {
		this.chatFriendRefreshTwo = chatFriendRefreshTwo;
	}

	public int getChatFriendRefreshThree() {
		return chatFriendRefreshThree;
	}

	public void setChatFriendRefreshThree(int chatFriendRefreshThree) {
		this.chatFriendRefreshThree = chatFriendRefreshThree;
	}

	public int getChatFriendBlackRefresh() {
		return chatFriendBlackRefresh;
	}

	public void setChatFriendBlackRefresh(int chatFriendBlackRefresh) {
		this.chatFriendBlackRefresh = chatFriendBlackRefresh;
	}

	public int getChatFriendPaoOne() {
		return chatFriendPaoOne;
	}

	public void setChatFriendPaoOne(int chatFriendPaoOne) {
		this.chatFriendPaoOne = chatFriendPaoOne;
	}

	public int getChatFriendPaoTwo() {
		return chatFriendPaoTwo;
	}

	public void setChatFriendPaoTwo(int chatFriendPaoTwo) {
		this.chatFriendPaoTwo = chatFriendPaoTwo;
	}

	public int getChatFriendPaoThree() {
		return chatFriendPaoThree;
	}

	public void setChatFriendPaoThree(int chatFriendPaoThree) {
		this.chatFriendPaoThree = chatFriendPaoThree;
	}

	public int getDynamicRefreshOne() {
		return dynamicRefreshOne;
	}

	public void setDynamicRefreshOne(int dynamicRefreshOne) {
		this.dynamicRefreshOne = dynamicRefreshOne;
	}

	public int getDynamicRefreshTwo() {
		return dynamicRefreshTwo;
	}

	public void setDynamicRefreshTwo(int dynamicRefreshTwo) {
		this.dynamicRefreshTwo = dynamicRefreshTwo;
	}

	public int getDynamicPaoOne() {
		return dynamicPaoOne;
	}

	void setDynamicPaoOne(int dynamicPaoOne) {
		this.dynamicPaoOne = dynamicPaoOne;
	}

	public int getDynamicPaoTwo() {
		return dynamicPaoTwo;
	}

	void setDynamicPaoTwo(int dynamicPaoTwo) {
		this.dynamicPaoTwo = dynamicPaoTwo;
	}

	public int getMyPhotoManagerPao() {
		return myPhotoManagerPao;
	}

	public void setMyPhotoManagerPao(int myPhotoManagerPao) {
		this.myPhotoManagerPao = myPhotoManagerPao;
	}

	public boolean isMyPhotoManagerIsUpdate() {
		return myPhotoManagerIsUpdate;
	}

	public void setMyPhotoManagerIsUpdate(boolean myPhotoManagerIsUpdate) {
		this.myPhotoManagerIsUpdate = myPhotoManagerIsUpdate;
	}

	/** 服务器给的需要旋转相机画面的机型 */
	public void setIsRotationMobile(String isRotationMobile) {
		// Written through PreferencesUtils under the key "isRotationMobile" instead of a field;
		// this class has no getter for it.
		PreferencesUtils.addConfigInfo(this, "isRotationMobile", isRotationMobile);
	}

	/**
	 * Returns the live map, not a copy; being a ConcurrentHashMap, it can be updated from several
	 * threads, but it rejects null keys and null values.
	 */
	public Map<String, Object> getFaceMap() {
		return faceMap;
	}
}

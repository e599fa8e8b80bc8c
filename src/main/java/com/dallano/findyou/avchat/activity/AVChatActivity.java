/*
 * Runs one call through the state field, which goes from OUTGOING or INCOMING to CALLING and then
 * CLOSED; setState also shows or hides the buttons, the timer and the danmaku input to match.
 * Server replies arrive in callBackSuccess and callBackFailed, matched on an action string plus
 * sid, and peer events arrive through onCallEvent; both can move the state. Every timer is posted
 * to one main-thread Handler, so endCall's removeCallbacksAndMessages(null) stops the no-answer
 * timeout, the clock and the heartbeat together. closeCall returns early once state is CLOSED and
 * endCall sets CLOSED, so the button, back key, timeout and onDestroy paths report the close to
 * the server at most once.
 */
package com.dallano.findyou.avchat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.avchat.SoundPlayer;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.TanMuBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;

import java.util.Map;

/**
 * 1对1视频通话界面。云信的音视频引擎不在这里：远端和本地画面是两张头像占位图，界面跑通话的请求流程
 * （开始 VIDEOINDEX_START、每10秒心跳 VIDEOINDEX_HEART、挂断 VIDEOINDEX_CLOSE、拒接 VIDEOINDEX_REFURE）
 * 和它的界面（计时、挂断、弹幕 SENDDYNAMIC，收到的弹幕来自 ReceiveMessage 的本地广播）。
 * 被叫的界面由云信的来电打开 (MyApplication)；对方接听、拒绝、挂断由云信报来 (onCallEvent)。
 * Extras: EXTRA_ONLINEBEAN (对方), EXTRA_INVITE (true 主叫 / false 被叫), EXTRA_CHATID (被叫时带来的通话id).
 */
public class AVChatActivity extends BaseActivity {

	public static final String EXTRA_ONLINEBEAN = "onLineBean";
	public static final String EXTRA_INVITE = "isInvite";
	public static final String EXTRA_CHATID = "chatid";
	/**
	 * The action the receiver is registered for in onCreate. A broadcast must use exactly this
	 * string to reach it.
	 */
	public static final String TANMU_ACTION = "com.dallano.findyou.tanmu";

	static final int STATE_OUTGOING = 0;
	static final int STATE_INCOMING = 1;
	static final int STATE_CALLING = 2;
	static final int STATE_CLOSED = 3;

	/** 心跳间隔，和直播间的心跳一样 10 秒一次 */
	static final long HEART_INTERVAL = 10000L;
	/** 主叫等待接通的最长时间 */
	static final long NO_RESPONSE_TIMEOUT = 60000L;
	/** 挂断原因：接通前结束（取消、无应答、失败）/ 通话中挂断 */
	static final String FLAG_NOT_CONNECTED = "0";
	static final String FLAG_HANGUP = "1";
	static final int MAX_TANMU_LINES = 6;

	OnLineBean onLineBean;
	String sid = "";
	String cid = "";
	String chatId;
	boolean isInvite;
	/**
	 * Starts as CLOSED, so onCallEvent and the close paths do nothing until onCreate sets a real
	 * state.
	 */
	int state = STATE_CLOSED;
	/**
	 * 0 until the call connects. getCallSeconds returns 0 in that case, so a close before
	 * connecting reports a duration of 0.
	 */
	long startTime;
	/**
	 * The time the screen opened, sent with a refusal.
	 */
	long inviteTime;
	/**
	 * Reset to 0 on connect and raised before each heartbeat request; the final value goes with
	 * the close request.
	 */
	int heartCount;

	TextView nameText, statusText, timerText;
	Button hangupButton, acceptButton, refuseButton, sendButton;
	LinearLayout tanmuLayout, tanmuInputLayout;
	EditText tanmuEdit;

	final Handler handler = new Handler(Looper.getMainLooper());
	LocalBroadcastManager localBroadcastManager;

	/**
	 * Reschedules itself every second until the Handler is cleared.
	 */
	final Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// For example, 75 elapsed seconds shows as "01:15".
			timerText.setText(formatDuration(getCallSeconds()));
			handler.postDelayed(this, 1000);
		}
	};

	final Runnable heartTask = new Runnable() {
		@Override
		public void run() {
			// The first heartbeat goes out with count 1, 10 seconds after connecting.
			heartCount++;
			RequestMethod.getInstance().videoHeart(AVChatActivity.this, sid, heartCount, chatId);
			handler.postDelayed(this, HEART_INTERVAL);
		}
	};

	final Runnable noResponseTask = new Runnable() {
		@Override
		public void run() {
			// Checks the state as well, so it does nothing if the call has already left OUTGOING;
			// onCallStarted also removes it.
			if (state == STATE_OUTGOING) {
				MyToast.makeText(AVChatActivity.this, "对方无应答").show();
				closeCall(FLAG_NOT_CONNECTED);
			}
		}
	};

	final BroadcastReceiver tanmuReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects "content" to be JSON whose "msg" field is itself JSON text with a "content"
			// key. Any exception while parsing is caught and the message is dropped.
			try {
				JSONObject json = JSON.parseObject(intent.getStringExtra("content"));
				JSONObject msg = JSON.parseObject(json.getString("msg"));
				String content = msg == null ? null : msg.getString("content");
				// Incoming danmaku appear only while the call is connected.
				if (state == STATE_CALLING && !TextUtils.isEmpty(content)) {
					addTanmu(content, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		onLineBean = (OnLineBean) intent.getSerializableExtra(EXTRA_ONLINEBEAN);
		// Defaults to true, so an intent without this extra makes the screen act as the caller.
		isInvite = intent.getBooleanExtra(EXTRA_INVITE, true);
		// Without a bean the screen finishes before any views exist. All later code assumes
		// onLineBean is non-null.
		if (onLineBean == null) {
			finish();
			return;
		}
		sid = String.valueOf(onLineBean.getUid());
		cid = String.valueOf(onLineBean.getCid());
		chatId = intent.getStringExtra(EXTRA_CHATID);
		if (TextUtils.isEmpty(chatId)) {
			// When no id is passed in, one is built from the own uid, the peer uid and the current
			// millis; for example, uids 10 and 20 give "10_20_" followed by the time. onCallEvent
			// ignores any event carrying a different id.
			chatId = User.getInstance().getUid() + "_" + sid + "_" + System.currentTimeMillis();
		}
		inviteTime = System.currentTimeMillis();
		// The views must exist before setState, which sets their visibility and text.
		setContentView(buildViews());
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Registered here and unregistered in onDestroy.
		localBroadcastManager.registerReceiver(tanmuReceiver, new IntentFilter(TANMU_ACTION));
		WriteLogToFile.getInstance().writeFile("AVChatActivity isInvite = " + isInvite + " sid = " + sid + " chatid = " + chatId, "video.txt");
		if (isInvite) {
			setState(STATE_OUTGOING);
			SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.RingerTypeEnum.CONNECTING);
			RequestMethod.getInstance().videoStart(this, sid, chatId);
			// The no-answer timeout applies only to the caller: after 60s still in OUTGOING, the
			// call closes as not connected.
			handler.postDelayed(noResponseTask, NO_RESPONSE_TIMEOUT);
		} else {
			setState(STATE_INCOMING);
			SoundPlayer.getInstance(getApplicationContext()).play(SoundPlayer.RingerTypeEnum.RING);
		}
	}

	private View buildViews() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		// 远端画面占位：对方头像铺满
		ImageView remoteView = new ImageView(this);
		remoteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(remoteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageTools.displayImage(this, ImageTools.getSizePath(onLineBean.getFace()), remoteView, 2);
		// 本地画面占位：右上角小窗显示自己的头像
		ImageView localView = new ImageView(this);
		localView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A 96x128dp preview in the top-end corner, with 24dp from the top and 12dp from the end.
		FrameLayout.LayoutParams localParams = new FrameLayout.LayoutParams(dp(96), dp(128), Gravity.TOP | Gravity.END);
		localParams.setMargins(0, dp(24), dp(12), 0);
		root.addView(localView, localParams);
		ImageTools.displayImage(this, ImageTools.getSizePath(User.getInstance().getFace()), localView, 2);

		LinearLayout top = new LinearLayout(this);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setPadding(dp(16), dp(24), dp(16), 0);
		nameText = textView(18);
		nameText.setText(cid);
		statusText = textView(14);
		timerText = textView(16);
		timerText.setText(formatDuration(0));
		top.addView(nameText);
		top.addView(statusText);
		top.addView(timerText);
		root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setPadding(dp(12), 0, dp(12), dp(24));
		tanmuLayout = new LinearLayout(this);
		tanmuLayout.setOrientation(LinearLayout.VERTICAL);
		bottom.addView(tanmuLayout);
		tanmuInputLayout = new LinearLayout(this);
		tanmuEdit = new EditText(this);
		tanmuEdit.setHint("发送弹幕");
		tanmuEdit.setSingleLine(true);
		tanmuEdit.setTextColor(Color.WHITE);
		sendButton = button("发送");
		// Width 0 with weight 1 makes the text field take the room left beside the send button.
		tanmuInputLayout.addView(tanmuEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tanmuInputLayout.addView(sendButton);
		bottom.addView(tanmuInputLayout);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		refuseButton = button("拒绝");
		acceptButton = button("接听");
		hangupButton = button("挂断");
		buttons.addView(refuseButton);
		buttons.addView(acceptButton);
		buttons.addView(hangupButton);
		bottom.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// One listener, which tells the buttons apart by object identity.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == hangupButton) {
					hangup();
				} else if (v == acceptButton) {
					accept();
				} else if (v == refuseButton) {
					refuse();
				} else if (v == sendButton) {
					sendTanmu();
				}
			}
		};
		hangupButton.setOnClickListener(listener);
		acceptButton.setOnClickListener(listener);
		refuseButton.setOnClickListener(listener);
		sendButton.setOnClickListener(listener);
		return root;
	}

	private TextView textView(int sp) {
		TextView textView = new TextView(this);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(sp);
		return textView;
	}

	private Button button(String text) {
		Button button = new Button(this);
		button.setText(text);
		return button;
	}

	private int dp(int value) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 12dp at density
		// 2.625 is 31.5 + 0.5 = 32px.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	void setState(int newState) {
		state = newState;
		// Accept and refuse show only while ringing, hang-up shows while calling out or connected,
		// and the input and the timer show only while connected.
		acceptButton.setVisibility(state == STATE_INCOMING ? View.VISIBLE : View.GONE);
		refuseButton.setVisibility(state == STATE_INCOMING ? View.VISIBLE : View.GONE);
		hangupButton.setVisibility(state == STATE_OUTGOING || state == STATE_CALLING ? View.VISIBLE : View.GONE);
		tanmuInputLayout.setVisibility(state == STATE_CALLING ? View.VISIBLE : View.GONE);
		timerText.setVisibility(state == STATE_CALLING ? View.VISIBLE : View.GONE);
		if (state == STATE_OUTGOING) {
			statusText.setText("正在等待对方接受邀请…");
		} else if (state == STATE_INCOMING) {
			statusText.setText("邀请你视频通话");
		} else if (state == STATE_CALLING) {
			statusText.setText("视频通话中");
		} else {
			statusText.setText("通话已结束");
		}
	}

	/** 被叫接听：和主叫一样向服务器发开始，成功后进入通话 */
	void accept() {
		// Guards against a second accept, and the button is also disabled below. The reply to
		// videoStart is handled in callBackSuccess, where the callee moves straight to CALLING.
		if (state != STATE_INCOMING) {
			return;
		}
		SoundPlayer.getInstance(getApplicationContext()).stopSound();
		statusText.setText("正在连接…");
		acceptButton.setEnabled(false);
		RequestMethod.getInstance().videoStart(this, sid, chatId);
	}

	void refuse() {
		if (state != STATE_INCOMING) {
			return;
		}
		// A refusal is reported only through videoRefure. endCall then closes the screen without
		// sending a close request.
		RequestMethod.getInstance().videoRefure(this, sid, cid, inviteTime);
		endCall();
	}

	void hangup() {
		// The close flag depends on the state. Hangup does nothing while ringing or closed.
		if (state == STATE_CALLING) {
			closeCall(FLAG_HANGUP);
		} else if (state == STATE_OUTGOING) {
			closeCall(FLAG_NOT_CONNECTED);
		}
	}

	/** 开始接口成功：通话建立，开始计时和心跳 */
	void onCallStarted() {
		// Ignored unless the call is still connecting, so a second start signal cannot reset the
		// clock or the heartbeat count.
		if (state != STATE_OUTGOING && state != STATE_INCOMING) {
			return;
		}
		handler.removeCallbacks(noResponseTask);
		SoundPlayer.getInstance(getApplicationContext()).stopSound();
		startTime = System.currentTimeMillis();
		heartCount = 0;
		setState(STATE_CALLING);
		handler.post(timerTask);
		// The clock ticks at once, and the first heartbeat waits one full interval.
		handler.postDelayed(heartTask, HEART_INTERVAL);
	}

	/** 云信报来的对方动作：接听 (主叫进入通话)，拒绝或挂断 (结束这边的通话) */
	public void onCallEvent(String chatid, String event) {
		// Events for another call id, or events after the call has closed, are dropped.
		if (!chatid.equals(chatId) || state == STATE_CLOSED) {
			return;
		}
		// Accept matters only to the caller. The callee reaches CALLING through its own start
		// reply.
		if ("accept".equals(event)) {
			if (isInvite) {
				onCallStarted();
			}
		} else if (state == STATE_INCOMING) {
			MyToast.makeText(this, "对方已挂断").show();
			endCall();
		} else {
			MyToast.makeText(this, "refuse".equals(event) ? "对方拒绝了你的视频邀请" : "对方已挂断").show();
			// Covers the caller waiting and either side while connected. hangup picks the close
			// flag from the state.
			hangup();
		}
	}

	int getCallSeconds() {
		return startTime == 0 ? 0 : (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	/** 主叫: 对方通过视频通话检查后打开通话界面 */
	public static void start(Context context, OnLineBean onLineBean) {
		Intent intent = new Intent(context, AVChatActivity.class);
		intent.putExtra(EXTRA_ONLINEBEAN, onLineBean);
		intent.putExtra(EXTRA_INVITE, true);
		context.startActivity(intent);
	}

	static String formatDuration(int seconds) {
		// Minutes are not wrapped into hours; for example, 3725 seconds formats as "62:05".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 告诉服务器通话结束（时长、心跳次数、原因），然后关闭界面 */
	void closeCall(String flag) {
		if (state == STATE_CLOSED) {
			return;
		}
		// Sends the elapsed seconds and the heartbeat count along with the reason flag.
		RequestMethod.getInstance().videoClose(this, sid, isInvite, flag, getCallSeconds(), heartCount, cid, chatId);
		endCall();
	}

	private void endCall() {
		state = STATE_CLOSED;
		// Passing a null token removes every pending runnable on this Handler: timer, heartbeat
		// and timeout.
		handler.removeCallbacksAndMessages(null);
		SoundPlayer.getInstance(getApplicationContext()).stopSound();
		finish();
	}

	void sendTanmu() {
		String content = tanmuEdit.getText().toString().trim();
		if (state != STATE_CALLING || TextUtils.isEmpty(content)) {
			return;
		}
		// The line is shown locally right away, without waiting for the reply; a rejection later
		// appears as a toast through the SENDDYNAMIC_ACTION branch.
		RequestMethod.getInstance().sendTanMu(this, this, cid, content, new TanMuBean());
		tanmuEdit.setText("");
		addTanmu(content, true);
	}

	void addTanmu(String content, boolean mine) {
		TextView line = textView(14);
		line.setText((mine ? "我：" : "对方：") + content);
		tanmuLayout.addView(line);
		// Keeps at most six lines, so adding a seventh removes the oldest.
		if (tanmuLayout.getChildCount() > MAX_TANMU_LINES) {
			tanmuLayout.removeViewAt(0);
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject json, Map<String, String> params, boolean simpleJson, BaseBean basebean, Object... obj) {
		super.callBackSuccess(action, json, params, simpleJson, basebean, obj);
		MyLog.d("xiangxiang", "AVChatActivity " + action + " errcode = " + basebean.getErrcode());
		// Action keys include sid, so replies meant for another peer do not match here.
		if (action.equals(Uris.VIDEOINDEX_START + sid)) {
			if (basebean.getErrcode() == 0) {
				// 主叫等被叫接听 (onCallEvent)
				if (!isInvite) {
					onCallStarted();
				}
			} else if (state == STATE_OUTGOING || state == STATE_INCOMING) {
				showError(basebean);
				closeCall(FLAG_NOT_CONNECTED);
			}
		} else if (action.equals(Uris.VIDEOINDEX_HEART_ACTION + sid)) {
			// 心跳被拒（如像豆不足）时结束通话
			if (basebean.getErrcode() != 0 && state == STATE_CALLING) {
				showError(basebean);
				closeCall(FLAG_HANGUP);
			}
		} else if (action.equals(Uris.SENDDYNAMIC_ACTION)) {
			if (basebean.getErrcode() != 0) {
				showError(basebean);
			}
		}
	}

	private void showError(BaseBean basebean) {
		if (!TextUtils.isEmpty(basebean.getErrinfo())) {
			MyToast.makeText(this, basebean.getErrinfo()).show();
		}
	}

	@Override
	public void callBackFailed(String action, Exception e, Map<String, String> params, boolean simpleJson, Object... obj) {
		super.callBackFailed(action, e, params, simpleJson, obj);
		// Only a failed start request ends the call. Failed heartbeat or danmaku requests are not
		// handled here.
		if (action.equals(Uris.VIDEOINDEX_START + sid) && (state == STATE_OUTGOING || state == STATE_INCOMING)) {
			MyToast.makeText(this, "网络不给力，通话未能接通").show();
			closeCall(FLAG_NOT_CONNECTED);
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject json, int progress, Map<String, String> params, boolean simpleJson, Object... obj) {
		super.callBackMiddle(action, json, progress, params, simpleJson, obj);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never leaves the screen directly: while ringing it refuses, otherwise it hangs up.
		// The key press is always consumed, even when the state is CLOSED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (state == STATE_INCOMING) {
				refuse();
			} else {
				hangup();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// 界面被系统关掉时也要告诉服务器通话结束
		if (state == STATE_CALLING) {
			closeCall(FLAG_HANGUP);
		} else if (state == STATE_OUTGOING) {
			closeCall(FLAG_NOT_CONNECTED);
		}
		// Clears the Handler again for paths that never reached endCall, such as a screen that is
		// destroyed while ringing.
		handler.removeCallbacksAndMessages(null);
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(tanmuReceiver);
		}
		super.onDestroy();
	}
}

package com.dallano.findyou.ui;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AudioMessageBean;
import com.dallano.findyou.bean.AudioUpdateBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListView.IXListViewListener {

	// 自动发语音的bean，为了触发子线程操作
	public static ChatBean autoSpeexChatBean = null;

	private TextView img1;
	private TextView sc_img1;
	// 正在录音
	public boolean isRecoding;

	private long startVoiceT, endVoiceT;
	private Button textViewAudio;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private LinearLayout voice_rcd_hint_rcding, del_re, linearlayoutRecoder;

	private LinearLayout linearLayoutMobile;
	private ImageView volume;

	/**
	 * Holds one file name per press. It is offered on ACTION_DOWN and polled on release, on
	 * cancel, or when the 60 s auto-send runs, so each recording's name is taken exactly once.
	 */
	private ConcurrentLinkedQueue<String> audioQueue = new ConcurrentLinkedQueue<String>();

	Dialog alertDialog;

	// 发送录音
	public boolean sendAudioResult;

	// 超过60秒结束录制
	public boolean isAutoAudio;
	private boolean longAudio;

	private boolean isAutoSend;

	private long lastTimer;

	private Timer timerAudio;
	private TimerTask taskAudio;

	private boolean isAudioOver;

	public boolean isShow;// 避免在close后继续显示

	/**
	 * 语音的开头按钮
	 */
	class SpeakTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// 用户按下录音按钮
				case MotionEvent.ACTION_DOWN:
					try {
						if (!Utils.isNetworkAvailable(getApplication())) {
							MyToast.makeText(getApplicationContext(), getText(R.string.netstate_notavaible)).show();
							return false;
						}
						if (!Environment.getExternalStorageDirectory().exists()) {
							MyToast.makeText(getApplicationContext(), "请插入SD卡").show();
							return false;
						}
						if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
							MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
							return false;
						}
						SwipeBackHelper.setConfigControl(ChatActivity.this, false);
						//停止音乐播放
						InstanceUtils.getInstanceUtils().stopMusic(ChatActivity.this);
						// Presses within 1000 ms of the last accepted press are ignored, as is any
						// press while isAudioOver is set. Returning false on ACTION_DOWN means no
						// MOVE or UP events arrive for this gesture.
						long intX = System.currentTimeMillis();// 防止快速点击
						if (Math.abs((intX - lastTimer)) < 1000 || isAudioOver) {
							return false;
						}
						MyLog.e("tag", "========ACTION_DOWN========");
						lastTimer = intX;
						isRecoding = true;

						permission = false;

						// Cancels any running timer before a new one is started for this press.
						initAudioTimerCancel();

						autoSpeexChatBean = null;

						//停止当前可能正在播放的语音
						if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null)
							InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);

						// Any wake lock left from an earlier press is released before a new one is
						// acquired, so at most one is held. The screen then stays bright while
						// recording.
						if (pm != null) {
							pm = null;
						}
						if (wl != null) {
							wl.release();
							wl = null;
						}
						pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
						wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());
						wl.acquire();
						// 我是按住说话的button
						textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
						// 我是录音显示的layout
						linearlayoutRecoder.setVisibility(View.VISIBLE);
                        // 我是录音中显示的layout
						voice_rcd_hint_rcding.setVisibility(View.GONE);

						img1.setVisibility(View.VISIBLE);
						img1.setText(getText(R.string.canle_send_no));
						// 我是删除显示的文字layout
						del_re.setVisibility(View.GONE);

						voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
						linearLayoutMobile.setVisibility(View.VISIBLE);
						setSelectionBottom(6);
						textViewAudio.setText(getText(R.string.unpress_end));
						// 以当前时间为文件名开始录音并计时
						if (!isAudioOver) {

							isAudioOver = true;
							// The current time in milliseconds is the file name; ".spx" is
							// appended wherever the file is opened.
							String str = String.valueOf(System.currentTimeMillis());
							MyLog.e("tag", "========ACTION_DOWN========" + startVoiceT + "time" + str);
							// 记录文件名，抬起时取出
							audioQueue.offer(str);

							startRecoder(str);
							startVoiceT = System.currentTimeMillis();

                            WriteLogToFile.getInstance().writeFile("  startVoice ==  " + startVoiceT, "audittimer.txt");
                            //录音计时
							initAudioTimer();

                            refershTimerView();

						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

					break;
				// 用户抬起
				case MotionEvent.ACTION_UP:
					try {
						SwipeBackHelper.setConfigControl(ChatActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    WriteLogToFile.getInstance().writeFile("  ACTION_UP ==  ", "audittimer.txt");
					isRecoding = false;
					MyLog.i("tag", "=======ACTION_UP======" +sendAudioResult);
					textViewAudio.setText(getText(R.string.press_txt));
					textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_nor);

					initAudioTimerCancel();

					linearlayoutRecoder.setVisibility(View.GONE);
					linearLayoutMobile.setVisibility(View.GONE);
					endVoiceT = System.currentTimeMillis();
					MyLog.i("tag", "=======ACTION_UP======" + endVoiceT);
					// Whole seconds, truncated: 999 ms gives 0 and is discarded as too short,
					// while 1999 ms gives 1.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					// Clears the countdown state so the next press's MOVE events update the view
					// again.
					isShow = false;
                    WriteLogToFile.getInstance().writeFile("  endVoiceT ==  " + endVoiceT, "audittimer.txt");
					// 如果录音时间小于1秒等为制空处理，用户可能为点击了一下
					if (time < 1) {
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						stopRecoder();
						String fileName = audioQueue.poll();
						if (!"".equals(fileName)) {
							File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), fileName + ".spx");
							if (mMediaFile.exists()) {
								mMediaFile.delete();
							}
						}
						// The "too short" toast is skipped while a dialog is on screen.
						if (alertDialog == null || !alertDialog.isShowing())
							MyToast.makeText(getApplicationContext(), "录音时间太短").show();
						sendAudioResult = true;
						releaseRecoder();
						MyLog.e("tag", "=====录音时间太短=======");

					}
					// 已经完成了录音，就要关闭录音
					else {
						MyLog.i("tag", "=======ACTION_UP====>1==");
						stopRecoder();
						String fileName = audioQueue.poll();
						// sendAudioResult is false only after the finger slid up into the cancel
						// area in ACTION_MOVE. The file is deleted and the flag is reset to true
						// so the next press sends by default.
						if (!sendAudioResult) {
							if (!"".equals(fileName)) {
								File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), fileName + ".spx");
								if (mMediaFile.exists()) {
									mMediaFile.delete();
								}
							}
							sendAudioResult = true;
							releaseRecoder();
							return false;
						}
						// permission is cleared on every press; if it has been set by the time the
						// finger lifts, nothing is sent.
						if (permission) {
							return false;
						}
						// 权限
						if (isCanRecord) {
							isAutoAudio = false;
							// When longAudio is set, this release sends nothing and clears the
							// flag, so only one release is skipped.
							if (!longAudio) {
								// 判断录音时时间是否超过限定时长
								if (time > 60) {
									// 页面显示
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer("60");
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsoluteFile() + "/" + fileName + ".spx";
									// Content format is "<seconds>|0|<absolute .spx path>".
									bean.setContent("60|" + '0' + "|" + filePath);
									localMessageSendToServer(false, bean);
								} else {
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer(String.valueOf(time));
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsoluteFile() + "/" + fileName + ".spx";
									bean.setContent(String.valueOf(time) + "|" + '0' + "|" + filePath);
									localMessageSendToServer(false, bean);
								}
								MyLog.e("tag", "localMessageSendToServer");
								setSelectionBottom(7);
							} else {
								longAudio = false;
							}

						}
						releaseRecoder();
					}
					break;
				// 手指在录音按钮上向上滑动
				case MotionEvent.ACTION_MOVE:
					if (!longAudio) {
						// 这里代表用户已经想要取消发送
						if (event.getY() < -50) {
							img1.setVisibility(View.VISIBLE);

							del_re.setVisibility(View.VISIBLE);
							linearLayoutMobile.setVisibility(View.GONE);
							sc_img1.setVisibility(View.VISIBLE);

							sc_img1.setText(getText(R.string.canle_send_text));
							del_re.setBackgroundResource(R.drawable.voice_rcd_hint_bg);
							sendAudioResult = false;
							textViewAudio.setText(getText(R.string.press_txt));
						} else {
							// isShow is set by the countdown messages. While it is set, sliding
							// back down leaves the countdown view as it is, until ACTION_UP clears
							// it.
							if (isShow) {
								return true;
							}
							linearLayoutMobile.setVisibility(View.VISIBLE);
							img1.setVisibility(View.VISIBLE);
							del_re.setVisibility(View.GONE);
							del_re.setBackgroundResource(0);
							textViewAudio.setText(getText(R.string.unpress_end));
							sendAudioResult = true;
						}
					}
					break;
				// 触摸被取消，丢弃本次录音
				case MotionEvent.ACTION_CANCEL:
					try {
						SwipeBackHelper.setConfigControl(ChatActivity.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MyLog.i("tag", "=======ACTION_CANCEL====>1==");
					isRecoding = false;
					textViewAudio.setText(getText(R.string.press_txt));
					textViewAudio.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
					linearlayoutRecoder.setVisibility(View.GONE);
					linearLayoutMobile.setVisibility(View.GONE);
					stopRecoder();
					String cancelFileName = audioQueue.poll();
					if (!"".equals(cancelFileName)) {
						File mMediaFile = new File(SDCardUtils.getVoiceCacheDir(), cancelFileName + ".spx");
						if (mMediaFile.exists()) {
							mMediaFile.delete();
						}
					}
					releaseRecoder();
					initAudioTimerCancel();
					return false;
				default:
					return false;
			}
			// Returning true keeps this view receiving the rest of the gesture's events.
			return true;
		}
	}

	// 处理器循环
	static class MyHandler extends Handler {
		WeakReference<ChatActivity> mActivity;

		MyHandler(ChatActivity activity) {
			mActivity = new WeakReference<ChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				MyLog.e("tag", "handleMessage" + msg.what);
				ChatActivity theActivity = mActivity.get();
				if (null == theActivity) {
					return;
				}
				switch (msg.what) {
                    case 127:
                        theActivity.setSelectionBottomAdd();
					break;
				case 117:
					try {
						// For 117, msg.obj is the elapsed second count. At 4 the normal recording
						// view is restored. From 55 to 59 a countdown text is shown, and at 60
						// recording stops and is sent automatically.
						int times = (Integer) msg.obj;
						    if (times == 4)
                            {
                                theActivity.linearLayoutMobile.setVisibility(View.VISIBLE);
                                theActivity.img1.setVisibility(View.VISIBLE);
                                theActivity.del_re.setVisibility(View.GONE);
                                theActivity.del_re.setBackgroundResource(0);
                            }	
							else
							{
                                theActivity.isShow = true;

								theActivity.linearLayoutMobile.setVisibility(View.VISIBLE);
								theActivity.del_re.setVisibility(View.GONE);
								theActivity.del_re.setBackgroundResource(R.drawable.voice_rcd_hint_bg);

								theActivity.sc_img1.setVisibility(View.GONE);
                                WriteLogToFile.getInstance().writeFile("start recoding timer  every timer count handler" + times, "recoder.txt");
                                if (times == 55) {
									theActivity.volume.setImageResource(R.drawable.amp1);
									theActivity.img1.setText(theActivity.getString(R.string.last_audio_fifth));
								} else if (times == 56) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_fourth));
								} else if (times == 57) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_thirth));
								} else if (times == 58) {
									theActivity.img1
											.setText(theActivity.getString(R.string.last_audio_sencond));
								} else if (times == 59) {
									theActivity.img1.setText(theActivity.getString(R.string.last_audio_first));
								} else if (times == 60) {

									theActivity.linearLayoutMobile.setVisibility(View.GONE);
									theActivity.linearlayoutRecoder.setVisibility(View.GONE);
									theActivity.img1.setVisibility(View.GONE);
									theActivity.del_re.setVisibility(View.GONE);
									theActivity.stopRecoder();
									// Takes this recording's name from the queue, so a later
									// release finds no name for it.
									String fileName = theActivity.audioQueue.poll();
									theActivity.isAutoAudio = true;
									AudioMessageBean bean = new AudioMessageBean();
									bean.setFileName(fileName);
									bean.setTimer("60");
									String filePath = SDCardUtils.getVoiceCacheDir().getAbsolutePath()
											+ File.separator + fileName + ".spx";
									bean.setContent("60|" + '0' + "|" + filePath);
									theActivity.localMessageSendToServer(false, bean);
									theActivity.isAutoSend = true;
									// Setting isAudioOver makes new presses return at the debounce
									// check.
									theActivity.isAudioOver = true;
									if (theActivity.timerAudio != null) {
										theActivity.timerAudio.cancel();
									}
									if (theActivity.taskAudio != null) {
										theActivity.taskAudio = null;
									}
									theActivity.setSelectionBottom(13);
									theActivity.textViewAudio.setText(theActivity.getText(R.string.press_txt)
											.toString());
								}

							}


					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 114:
					try {
						theActivity.dealAudio((AudioUpdateBean) msg.obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 118:
					// "1" shows the view; any other value, including null, hides it.
					if ("1".equals((String)msg.obj)) {

						theActivity.immView(true);
					} else {
						theActivity.immView(false);

					}
					break;
					//关闭buuble
				case 131:
					theActivity.closeBuuble((Long)msg.obj);
					break;


        case 123:
			theActivity.audioFailed((Integer)msg.obj);
			break;

				case 143:
					try {
						theActivity
								.showHongbaoDialog((ChatBean) msg.obj, msg.arg2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 140:
					theActivity.hidenToolBar();
					break;
				case 141:
					theActivity.notifyDataSetChanged();
					break;
        case 142:
            try {
                View view = (View) msg.obj;
				theActivity.showLongTouchView(msg.arg1, view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        case 113:
			theActivity.reSendMessage((ChatBean) msg.obj);
			break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 声音权限判断入口
	 */
	boolean isCanRecord;

	boolean permission = false;

}

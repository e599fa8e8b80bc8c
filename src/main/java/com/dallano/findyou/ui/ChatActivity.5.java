package com.dallano.findyou.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.AudioUpdateBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.TextMessageBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.multimageselect.MultiImageSelectorActivity;
import com.dallano.findyou.picfinal.BrowseActivity2;
import com.dallano.findyou.receiver.ReceiveMessage;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.recorder.speex.encode.SpeexRecorder;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity
		implements View.OnClickListener, ChatListView.IXListViewListener {

	private EditText edittextMessage;
	LinearLayout pb;
	TextView pb_ll_pb_textview;
	private Button buttonSend;
	private Button emojBtn;

	private View emoParent;
	private GridView gridViewOther;
	private ViewPager emoViewPager;
	RelativeLayout buttonClickView;
	private Button imageViewAudioQie;
	/**用于展示按住说话以及松开发送的文本控件**/
	private Button textViewAudio;
	/**用于表示音频的图片控件***/
	private ImageView volume;
	/**
	 * Holds every volume reading of the current recording for the no-permission check.
	 */
	ArrayList<Integer> voiceList; //统计无音频
	/**
	 * Set true when the readings look like the microphone gives no sound.
	 */
	boolean permission; //解决没有录音权限的问题
	public String otherUid;
	private List<ChatBean> user = new ArrayList<ChatBean>();

	private int page = 1;
	public boolean isLocalHaveBean;
	public  boolean isCard;
	
	public ChatAdapter chatAdapter;
	public OnLineBean onLineBean;
	public boolean sendAudioResult;
    private Timer timerAudio;
    private TimerTask taskAudio;
    /**
     * Latched true once the 60-second cap is reached, and cleared by initAudioTimer.
     */
    private boolean longAudio;
    private long startVoiceT, endVoiceT;
    private int audioTimerView;
	// 定义录音类对象
	private SpeexRecorder recorderInstance;

	LinearLayout linearText;
	View nullView;
	/**
	 * True while a recording is running. The video, more and voice buttons ignore taps while it is
	 * set.
	 */
	private boolean isAudioOver;

	private int voice;
	/**
	 * 轮询读取音频数值
	 */
	private Runnable mPollTask;


	boolean chatRecorderAll;

	private MyHandler handler;

	// 根据分贝值切换音量图片
	private boolean updateDisplay(double signalEMA) {
		// Every reading goes into voiceList, including negative ones, because the silence check
		// needs the full count. A negative value returns false and leaves the image unchanged.
		int db = (int) signalEMA;
		System.out.println("updateDisplay result:" + db);
		voice = db;
		voiceList.add(voice);
		if (db < 0) {
			return false;
		}
		// There are nine steps. Anything from 0 to 19 shows amp1, and 80 or above shows amp9.
		if (db < 20) {
			volume.setImageResource(R.drawable.amp1);
		} else if (db < 30) {
			volume.setImageResource(R.drawable.amp2);
		} else if (db < 35) {
			volume.setImageResource(R.drawable.amp3);
		} else if (db < 40) {
			volume.setImageResource(R.drawable.amp4);
		} else if (db < 50) {
			volume.setImageResource(R.drawable.amp5);
		} else if (db < 60) {
			volume.setImageResource(R.drawable.amp6);
		} else if (db < 70) {
			volume.setImageResource(R.drawable.amp7);
		} else if (db < 80) {
			volume.setImageResource(R.drawable.amp8);
		} else {
			volume.setImageResource(R.drawable.amp9);
		}
		return true;
	}

	/**
	 * Same as recordFailed, except that the audio timer is also cancelled. Removing mPollTask
	 * stops the volume polling.
	 */
	private void stopRecoder() {
		WriteLogToFile.getInstance().writeFile("  stopRecoder ==  ", "audittimer.txt");
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		if (handler != null) {
			handler.removeCallbacks(mPollTask);
		}
		volume.setImageResource(R.drawable.amp1);
		initAudioTimerCancel();
	}

	private void recordFailed() {
		if (recorderInstance != null) {
			recorderInstance.setRecording(false);
		}
		if (handler != null) {
			handler.removeCallbacks(mPollTask);
		}
		volume.setImageResource(R.drawable.amp1);
	}
	
	private void refershTimerView(){
		// The first tick is after one second, then one per second. A TimerTask can be scheduled
		// only once, so initAudioTimer must run before each call to create a fresh Timer and task.
		timerAudio.schedule(taskAudio, 1000, 1000);
	}
	
	private void initAudioTimer(){
		longAudio=false;
		timerAudio = new Timer();
        taskAudio = new TimerTask() {
        	
        	
			@Override
			public void run() {
				String msgString = "";
				// The silence check runs only when the latest reading is exactly zero.
				if (voice==0) {

				try {

					ArrayList<Integer> cVoice = voiceList;
				 msgString =  cVoice.toString();
					MyLog.e("cVoice" + msgString);
					        if (cVoice.size()==0) {
								return;
							}
							String  voices;
							StringBuffer sb = new StringBuffer();
							int tVoice = 0;
							// Zero and negative readings are left out of both the sum and the
							// logged list.
							for (int i = 0; i < cVoice.size(); i++) {
								if (cVoice.get(i)>0) {
									tVoice = tVoice + cVoice.get(i);
								sb.append(cVoice.get(i)).append(" ");
								}
							}
							 voices= sb.toString();
					      WriteLogToFile.getInstance().writeFile("cVoice.size():  "+cVoice.size()  +"=====   "+voices, "voice.txt");
					// With more than six readings, the recording counts as having no microphone
					// permission when the positive readings sum to at most half the reading count,
					// rounded down. For example, 8 readings give a limit of 4 and 7 readings give
					// 3, so a run of all zero readings always trips it.
					if (cVoice.size()>6) {
								if (cVoice.size()%2==0) {
									int temp = cVoice.size()/2;
									if (tVoice<=temp) {

										permission = true;
										initAudioTimerCancel();
										sendAudioResult = false;
										MyLog.e("无音频权限");
										// Message 123 carries 0 and goes out after the timer is
										// cancelled and isAudioOver is cleared. Any pending 123 is
										// removed first, so only one is queued.
										Message message = new Message();
										message.obj = 0;
										message.what = 123;
										handler.removeMessages(123);
										handler.sendMessage(message);
										isAudioOver = false;
										return;
									}
								}else {
									int temp = (cVoice.size()-1)/2;
									if (tVoice<=temp) {
										permission = true;
										initAudioTimerCancel();
										sendAudioResult = false;
										MyLog.e("无音频权限1");
										Message message = new Message();
										message.obj = 0;
										message.what = 123;
										handler.removeMessages(123);
										handler.sendMessage(message);
										isAudioOver = false;
										return;
									}
								}
							}
				} catch (Exception e) {
					e.printStackTrace();
				}
				MyLog.d("xiangxiang", "recorder error");
				}
				endVoiceT = System.currentTimeMillis();
				// Whole seconds since startVoiceT, truncated. For example, 55,900 ms gives 55.
				int nums=(int)((endVoiceT - startVoiceT) / 1000);
				audioTimerView = nums;
		
				MyLog.d("xiangxiang", "isAudioOver"+isAudioOver);
				MyLog.d("xiangxiang", "longAudio"+longAudio);
				// The timer keeps running only while isAudioOver is true; a tick after it is
				// cleared cancels the timer.
				if (!isAudioOver) {
					initAudioTimerCancel();
					return;
				}else {
					if (longAudio) {
					longAudio=true;
					initAudioTimerCancel();
					}else {
						
										
						if (nums>=1) {
						WriteLogToFile.getInstance().writeFile("start recoding timer  every timer count " + nums + " longAudio  " + longAudio, "recoder.txt");
							// From 55 to 59 seconds, one message 117 is posted per tick, carrying
							// the elapsed second. A pending 117 is dropped first so the handler
							// only sees the latest value.
							if (nums==55) {
								if (!longAudio) {
									handler.removeMessages(117);
									Message message=new Message();
									message.what=117;
									message.obj=55;
									handler.sendMessage(message);
								}

							}else if (nums==56) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=56;
								handler.sendMessage(message);
								}

							}else if (nums==57) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=57;
								handler.sendMessage(message);
								}
								
							}else if (nums==58) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=58;
								handler.sendMessage(message);
								}

							}else if (nums==59) {
								if (!longAudio) {
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=59;
								handler.sendMessage(message);
								}

							}else if (nums==60) {
								// At 60 seconds longAudio is latched, so a later tick takes the
								// cancel branch and no second 117 message for 60 is sent.
								if (!longAudio) {
									longAudio=true;
								handler.removeMessages(117);
								Message message=new Message();
								message.what=117;
								message.obj=60;
								handler.sendMessage(message);
								
								initAudioTimerCancel();
								}
							}
							}
						}
				}
						
						
			

			}
		};
	}
	
	private void dealAudio(AudioUpdateBean updateBean){
		// Scans from the newest message backwards and updates only the first match. A sendTimer of
		// 0 means the match is made by audio time; otherwise it is made by send time.
		for(int i=user.size()-1;i>=0;i--){
			if (updateBean.getSendTimer()==0) {
				if (user.get(i).getMessageBean().getAtime()==updateBean.getAtimer()) {
					user.get(i).setStarting(false);
					MyLog.d("播放停止 content1 = "+user.get(i).getMessageBean().getContent());
					WriteLogToFile.getInstance().writeFile("end 1 "+updateBean.getAtimer(), "audiot.txt");
					chatAdapter.notifyDataSetChanged();
					// Playback resources are released only when the update asks for it.
					if (updateBean.isReleaseMusic()) {
					InstanceUtils.getInstanceUtils().releaseMusic(this);
					}
					break;
				}
			}else if (user.get(i).getMessageBean().getSendtime()==updateBean.getSendTimer()) {
				user.get(i).setStarting(false);
				MyLog.d("播放停止2 content = "+user.get(i).getMessageBean().getContent());
				WriteLogToFile.getInstance().writeFile("end 2 "+updateBean.getAtimer(), "audiot.txt");
				listViewModeNotScroller();
				chatAdapter.notifyDataSetChanged();
				if (updateBean.isReleaseMusic()) {
					InstanceUtils.getInstanceUtils().releaseMusic(this);	
				}
				break;
			}
		}

	}



	@Override
	protected void onResume() {
		super.onResume();

		// The notification is cleared only when the last push came from the person in this chat.
		if (!TextUtils.isEmpty(ReceiveMessage.pushId)&&ReceiveMessage.pushId.equals(otherUid)) {
			application.cancelNotification();
		}
		updateShiPinBtn();

		User user= User.getInstance();
		user.getFace();
		

			Utils.thLastClick = System.currentTimeMillis() - 450;

		// 隐藏打开的图片控件
		handler.postDelayed(new Runnable() {
			@Override
             public void run() {
				try {
					for (int i = 0; i < stack.size(); i++) {
						if (stack.get(i) instanceof BrowseActivity2) {
							((BrowseActivity2)stack.get(i)).finish();
						}else if (stack.get(i) instanceof ImagePagerActivity) {
							((ImagePagerActivity)stack.get(i)).finishNormal();
						}else if (stack.get(i) instanceof  MultiImageSelectorActivity){
							((MultiImageSelectorActivity)stack.get(i)).finishNormal();
						}else if (stack.get(i) instanceof  PicViewActivity){
							((PicViewActivity)stack.get(i)).finishNormal();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

             }
         },100);
		
	}
	
	
	  /**
	   * Keeps the keyboard hidden on entry and pans the window instead of resizing it. This is
	   * used while the emoji or more panel is shown below the input.
	   */
	  public static void setKeyBoardModelPan(BaseActivity activity) {
		 activity.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    }
	  
	  /**
	   * Resize mode is restored after a text message is sent.
	   */
	  public static void setKeyBoardModelResize(BaseActivity activity) {
		  activity.getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    }
	    
	
	@Override
	protected void onPause() {
		super.onPause();
			MyLog.e("tag", "onPause isPictureMsg");

			// The draft is saved before playback is stopped. A failure while stopping playback is
			// caught so the pause still completes.
			saveChatDraft(otherUid);

		try {
			if (InstanceUtils.getInstanceUtils().getSpeekPlay() != null) {
				InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	private void showEdittextMessage(){
		edittextMessage.setVisibility(View.VISIBLE);

		edittextMessage.setFocusable(true);
		edittextMessage.setFocusableInTouchMode(true);
		edittextMessage.setCursorVisible(true);
		edittextMessage.requestFocus();
	}
	
	private void setemojBtnBackground(){
		setBackground(emojBtn,  R.drawable.chatting_setkey_board_btn);
	}
	
	private void setImageViewAudioQie(){
		setBackground(imageViewAudioQie,  R.drawable.chatting_setmode_msg_btn);
	}
	
	private void setImageViewAudioQiePress(){
		setBackground(imageViewAudioQie,  R.drawable.chatting_setkey_board_btn);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			immView(false);

			finish();
			break;
		case R.id.xb_btn:
			// This only applies when there is a card and a partner with a non-zero uid.
			if (onLineBean == null || onLineBean.getUid()==0||!isCard) {
				return ;
			}
			if (!Utils.isNetworkAvailable(this)) {
				MyToast.makeText(this,
						R.string.netstate_notavaible).show();
				return;
			}
			// Returns only when both the progress view and its text are showing.
			if (pb.getVisibility()==View.VISIBLE&&pb_ll_pb_textview.getVisibility()==View.VISIBLE) {
				return ;
			}
			pb.setVisibility(View.VISIBLE);
			pb_ll_pb_textview.setVisibility(View.GONE);
			RequestMethod.getInstance().setAsterisk(this, onLineBean,false);

			if (!isLocalHaveBean) {
				page = 1;
				sendRequest(page, true, true, false);
			}
			break;
		case R.id.null_view:
			if (!Utils.isNetworkAvailable(getApplication())) {
				MyToast.makeText(getApplicationContext(),
						getText(R.string.netstate_notavaible)).show();
				return;
			}
			if (chatRecorderAll) {
				closeSoftInput();
				hidenToolBar();
				changeSmile();
			} else {
				nullView.setVisibility(View.GONE);
				pb.setVisibility(View.VISIBLE);
				page = 1;
				realRequest(page, false);

			}
			break;
		case R.id.xb_shipin:
			if (isAudioOver) {
				return;
			}
			clickVideoBtn();
			break;
		case R.id.more_view:
			try {
				if (!isCard) {
					return;
				}
				if (isAudioOver) {
					return;
				}
				// A send-button tag of 1 means this tap toggles the panels; any other value sends
				// the typed text. A missing tag makes the cast throw, and the catch below swallows
				// it.
				if ((Integer) buttonSend.getTag() == 1) {
					setKeyBoardModelPan(this);
					setSelectionBottom(6);
					if (textViewAudio.getVisibility() == View.VISIBLE) {
						textViewAudio.setVisibility(View.GONE);
						linearText.setVisibility(View.VISIBLE);
						emojBtn.setVisibility(View.VISIBLE);
						setImageViewAudioQie();
						edittextMessage.setVisibility(View.VISIBLE);
						buttonClickView.setVisibility(View.VISIBLE);
						gridViewOther.setVisibility(View.VISIBLE);
						changeSmile();
					}else {
						if (gridViewOther.getVisibility() == View.VISIBLE) {
							showEdittextMessage();
							immView(true);

							if (edittextMessage.getText().toString().trim().length()>0) {
								showSendBtnRight();

							}
							// Any pending 140 is cleared so repeated taps leave only one delayed
							// message.
							handler.removeMessages(140);

							handler.sendEmptyMessageDelayed(140, 200);
						}else{
							emoViewPager.setVisibility(View.GONE);
							emoParent.setVisibility(View.GONE);
							SwipeBackHelper.setConfigControl(this,true);
							buttonClickView.setVisibility(View.VISIBLE);
							gridViewOther.setVisibility(View.VISIBLE);
							edittextMessage.setFocusable(true);
							//隐藏键盘
							immView(false);
							changeSmile();
							emojBtn.setTag(1);
						}
					}
				} else {
					String cText = edittextMessage.getText().toString().trim();
					// The trimmed text is checked in order: it must not be empty, the network must
					// be available, and it must be at most 1200 characters.
					if (TextUtils.isEmpty(cText)) {
						MyToast.makeText(getApplicationContext(),
								getText(R.string.chat_empty_null)).show();
						return;
					}
					if (!Utils.isNetworkAvailable(getApplication())) {
						MyToast.makeText(getApplicationContext(),
								getText(R.string.netstate_notavaible)).show();
						return;
					}
					if (cText.length() > 1200) {
						MyToast.makeText(getApplicationContext(),getString(R.string.send_msg_large)).show();
						return;
					}
					TextMessageBean message = new TextMessageBean();
					message.setContent(cText);
					localMessageSendToServer(true,message);
					buttonClickView.setVisibility(View.GONE);
					gridViewOther.setVisibility(View.GONE);
					emoViewPager.setVisibility(View.GONE);
					emoParent.setVisibility(View.GONE);
					SwipeBackHelper.setConfigControl(this,true);
					closeSoftInput();
					changeSmile();
					setKeyBoardModelResize(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		
		case R.id.emoj_btn:

			if (!isCard) {
				return;
			}
			if (textViewAudio.getVisibility()==View.VISIBLE) {
				textViewAudio.setVisibility(View.GONE);
				linearText.setVisibility(View.VISIBLE);
				emojBtn.setVisibility(View.VISIBLE);
				setImageViewAudioQie();
				edittextMessage.setVisibility(View.VISIBLE);
				buttonClickView.setVisibility(View.VISIBLE);
				gridViewOther.setVisibility(View.VISIBLE);
			}
			setSelectionBottom(6);
			setKeyBoardModelPan(this);
			edittextMessage.requestFocus();


			// Opening the emoji pager hides the other panels and the keyboard, and switches off
			// swipe-back config control. The tag becomes 2.
			if (emoParent.getVisibility()==View.GONE) {
				buttonClickView.setVisibility(View.GONE);
				gridViewOther.setVisibility(View.GONE);
				emoViewPager.setVisibility(View.VISIBLE);
				emoParent.setVisibility(View.VISIBLE);
				SwipeBackHelper.setConfigControl(this,false);
				immView(false);
				setemojBtnBackground();
				emojBtn.setTag(2);
				try {
					showEdittextMessage();
					if (edittextMessage.getText().toString().trim().length()>0) {
						showSendBtnRight();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// When the pager is already open, tag 1 switches to the pager with the keyboard
				// hidden. Tag 2 switches back to the keyboard with the tag set to 1.
				if ((Integer)emojBtn.getTag()==1) {
					setemojBtnBackground();
					emojBtn.setTag(2);
					immView(false);
				}else {
					changeSmile();
					emojBtn.setTag(1);
					edittextMessage.setSelected(true);
					edittextMessage.setFocusable(true);
					edittextMessage.setCursorVisible(true);
					immView(true);
					handler.removeMessages(140);
					handler.sendEmptyMessageDelayed(140, 200);
				}
			}




			break;


		case R.id.iv_popup:
			if (!isCard) {
				return;
			}
			if (isAudioOver) {
				return;
			}

			// A partner with ugroup 1 gets a dialog instead of a recording.
			if (onLineBean.getUgroup()==1) {
				showSystemAccountDialog(getText(R.string.system_account_yuyin_ststem).toString());return;
			}
			// The encryption key is loaded before recording starts.
			GetEncryptionKey.getInstance().load();
			clickAudioBtn();

			break;
		default:
			break;
		}

	}

}

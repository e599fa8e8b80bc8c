package com.dallano.findyou.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dallano.chatservice.utils.Net;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.control.OpenVideoControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.recorder.speex.encode.SpeexRecorder;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.chatlistview.ChatListView.IXListViewListener;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog.OnDialogSelectButtonListener;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity implements OnClickListener,
		IXListViewListener {

	private List<ChatBean> user = new ArrayList<ChatBean>();
	private int page = 1;
	private MyHandler handler;

	private boolean isAutoSend;
	private Button buttonSend;
	public ChatListView listView;
	public ChatAdapter chatAdapter;
	public RelativeRecord relativeRecord;
	private boolean sendContentRequest;
	public OnLineBean onLineBean;
	public int curLvDataState;

	RelativeLayout buttonClickView;
	ButtonToTopDialog buttonTopDialog;
	private View card_temp_id;
	LinearLayout chatButtonLl;
	private View emoParent;
	OpenVideoControl openVideoControl;
	public String otherUid;
	RelativeLayout relativeLayout;
	long windowTimer;

	/**
	 * A second call while the dialog is visible is ignored, so dialogs never stack.
	 */
	public void deleteChatContent(){
		if (buttonTopDialog != null && buttonTopDialog.isShowing()) {
			return;
		}
		String[] listString = new String[]{"删除全部聊天记录", getText(R.string.falses).toString()};

		buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog,
				listString, new OnDialogSelectButtonListener(){

			@Override
			public boolean onSelectDialog(int nPos) {
				if(nPos == 0){
					if (!Utils.isNetworkAvailable(ChatActivity.this)) {
						MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
					}else{
						DialogTools.showViewText(ChatActivity.this, "删除中");
						RequestMethod.getInstance().postDelall(ChatActivity.this,ChatActivity.this, otherUid);
					}
					// Dismissed both when offline and after the request is sent.
					buttonTopDialog.dismiss();
				} else {
					if (buttonTopDialog != null) {
						buttonTopDialog.dismiss();
					}
				}
				return false;
			}

		});
		buttonTopDialog.show();
	}
	private TimerTask taskAudio;
	private Timer timerAudio;
	/**
	 * A cancelled Timer cannot be scheduled again, so both fields are nulled and a later start
	 * must create new ones.
	 */
	private void initAudioTimerCancel() {
		if (timerAudio != null) {
			timerAudio.cancel();
			timerAudio = null;
		}
		if (taskAudio != null) {
			taskAudio.cancel();
			taskAudio = null;
		}
	}
	private boolean isAudioOver;
	private PowerManager.WakeLock wl;

	/**
	 * The wake lock is nulled after release, so a repeated call does not release it a second time.
	 */
	private void releaseRecoder() {
		try {
			isAutoSend = false;
			isAudioOver = false;
			if (wl != null) {
				wl.release();
				wl = null;
			}
			InstanceUtils.getInstanceUtils().releaseMusic(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PopupWindow popupWindow;
	private void showLongTouchView(int position, final View view) {
		try {
			if (user == null) {
				return;
			}
			if (user.size() == 0) {
				return;
			}
			// position must be below the list size, otherwise no popup is shown.
			if (user.size() <= position) {
				return;
			}
			MyLog.e("tag","position "+position);
			final int p = position;
			final ChatBean bean = user.get(position);
			if (bean == null) {
				return;
			}

			// a message still being sent (less than five minutes old) gets no popup
			if (bean.getMessageBean().getSuccessfull() == 0
					&& bean.getMessageBean().getSendtime() != 0) {
				if (System.currentTimeMillis() - bean.getMessageBean().getSendtime() < 5 * 60 * 1000) {
					return;
				}
			}
			
			int type = user.get(position).getMessageBean().getType();
			int ctype = user.get(position).getMessageBean().getCtype();

			// isNoCopy true means the copy button is kept and the wider popup is used. The message
			// types below, and any content equal to a page-4 emoticon text, get a delete-only
			// popup.
			boolean isNoCopy = true;
			if (0 == type) {
				if (3 == ctype || 2 == ctype) {
					isNoCopy = false;
				}
			} else if (1 == type) {
				if (2 == ctype || 3 == ctype || 4 == ctype) {
					isNoCopy = false;
				}
			}

			for (int i = 0; i < ChatSmileParse.chatEmoPage4Text.length; i++) {
				if(ChatSmileParse.chatEmoPage4Text[i].equals(bean.getMessageBean().getContent())){
					isNoCopy = false;
					break;
				}
			}

			int[] location = new int[2];
			view.getLocationOnScreen(location);
			View contentView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.chat_item_popup, null);
			if(!isNoCopy){
				contentView.findViewById(R.id.pop_line).setVisibility(View.GONE);
				contentView.findViewById(R.id.delete_labelcopy).setVisibility(View.GONE);
				TextView deletelabel = ((TextView) contentView.findViewById(R.id.delete_label));
                deletelabel.setBackgroundResource(R.drawable.delete_selecter);
			}
			int height = card_temp_id.getHeight();

			int width = 0;
			int hei = 0;
			if(isNoCopy){
				width = (int) this.getResources().getDimension(R.dimen.delete_double_width);
			}else{
				width = (int) this.getResources().getDimension(R.dimen.delete_width);
			}
			hei = (int) this.getResources().getDimension(R.dimen.delete_height);
			// An item lower than card_temp_id gets the popup above it: y = item top - popup height
			// - default gap.
			if(height < location[1]){
				height = location[1] - hei - (int) this.getResources().getDimension(R.dimen.delete_delfult_height);
			}else if(location[1] >= 0 && height - location[1] <= 50) {
				// too close to the top: show the popup below the item instead
				height = location[1] + view.getHeight() + (int) getResources().getDimension(R.dimen.delete_delfult_height);
				TextView delete_label = (TextView) contentView.findViewById(R.id.delete_label);
				TextView delete_labelcopy = (TextView) contentView.findViewById(R.id.delete_labelcopy);
				View pop_line = contentView.findViewById(R.id.pop_line);
				LinearLayout.LayoutParams deleteParam = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
				deleteParam.setMargins(0, DisplayUtil.dip2px(this, 10f), 0, DisplayUtil.dip2px(this, 5f));
				pop_line.setLayoutParams(deleteParam);
				setBackground(delete_label, R.drawable.delete_up_selecter_right);
				setBackground(delete_labelcopy, R.drawable.delete_up_selecter_left);
			}
			int[] location2 = new int[2];
			chatButtonLl.getLocationOnScreen(location2);
			// If the computed y falls below the top of the input bar, it is halved so the popup
			// stays above the bar.
			if(height > location2[1]){
				height /= 2;
			}
			// A second long press within 300 ms of the last show is ignored, so the popup is not
			// rebuilt while the dismiss listener may be re-showing it.
			if(System.currentTimeMillis() - windowTimer < 300){
				return;
			}
			if(popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			if(contentView == null)
				return;

			popupWindow = new PopupWindow(contentView, width, hei);
			popupWindow.setOutsideTouchable(true);
			// PopupWindow needs a background drawable before an outside touch will dismiss it, so
			// setOutsideTouchable alone is not enough.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Stamped before showing, so both the 300 ms guard above and the dismiss listener
			// measure from this moment.
			windowTimer = System.currentTimeMillis();
			// Centres the popup over the item, e.g. item at x=40 with width 600 and popup width
			// 200 gives 40 + (600 - 200) / 2 = 240.
			final int x =  location[0] + (view.getWidth() - width ) / 2;
			MyLog.d("xiangxiang","showLongTouchView x = " + x + " y = " + height + " view.getWidth() = " + view.getWidth());
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, height);
			final int lastY = height;
			popupWindow.setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// dismissed right after showing: show it again
							if(System.currentTimeMillis() - windowTimer < 300){
								MyLog.v("tag", "=========300====");
								popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x,lastY);
							}else{
								popupWindow = null;
							}
							MyLog.e("tag","setOnDismissListener");
						}

					}
			);
			contentView.findViewById(R.id.delete_label).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(popupWindow != null){
								popupWindow.dismiss();
							}
							if (!Net.isNetworkAvailable(ChatActivity.this)) {
								MyToast.makeText(getApplicationContext(), getText(R.string.netstate_notavaible)).show();
							} else {
								// The list may have shrunk between showing the popup and the
								// click, so p is range-checked again here.
								if (user != null && user.size() > p) {
									// A voice message that is playing is stopped before its entry
									// is removed.
									if (user.get(p).isStarting()) {
										if (null != InstanceUtils.getInstanceUtils().getSpeekPlay()) {
											InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
										}
									}
									// The local list and adapter are updated first, then the
									// database row is deleted and the server request is sent.
									user.remove(p);
									if(user.size() == 0){
										listView.stopRefresh();
										listView.resetHeaderHeight();
									}
									chatAdapter.notifyDataSetChanged();
									DBHelpMessageBean.deleteBean(bean.getMessageBean());
									RequestMethod.getInstance().deleteMessage(getApplicationContext(), ChatActivity.this, bean, otherUid);
									// With five or fewer entries left, state 1 loads the next
									// page. When the list is empty in state 3, the page is reset
									// to 1 and null view 4 is shown.
									if(user.size() <= 5){
										if(curLvDataState == 1) {
											page++;
											sendRequest(page, false, false, false);
										}else if(user.size() == 0){
											if(curLvDataState == 3) {
												page = 1;
												DBHelpRelativeRecode.updateRelativeRecord(relativeRecord);
												updateNullView(4);
											}
										}
									}

								}
							}

						}
					});
			contentView.findViewById(R.id.delete_labelcopy).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(popupWindow != null){
						popupWindow.dismiss();
					}
					// For ctype 6 content containing "|", the copied text drops the last two
					// characters, e.g. "hello|x" (length 7) copies "hello". The trim applies only
					// to the check, not to the copied text.
					if (user.get(p).getMessageBean()
							.getCtype() == 6) {
						if (user.get(p).getMessageBean()
								.getContent().trim()
								.contains("|")) {
							String con = user
									.get(p)
									.getMessageBean()
									.getContent();

							Utils.copyClipboard(
									ChatActivity.this,
									con.substring(0, con.length() - 2));
						} else {
							Utils.copyClipboard(
									ChatActivity.this,
									user.get(p)
											.getMessageBean()
											.getContent());
						}
					}else {
						String con = user.get(p).getMessageBean().getContent();
						// For ugroup 1 the content passes through replaceEnter before it is
						// copied.
						if(onLineBean.getUgroup() == 1){
							con = Utils.replaceEnter(con);
						}
						Utils.copyClipboard(ChatActivity.this,con);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	ArrayList<Integer> voiceList;
	private void showSendBtnRight() {
		try {
			// Tag 2 means send-text mode and tag 1 means voice mode. A null tag throws on
			// unboxing; the exception is caught, and the setup below still runs.
			if (2 == (Integer) buttonSend.getTag()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null == alphaAnimin) {
				alphaAnimin = AnimationUtils.loadAnimation(this,
						R.anim.chat_btn_in);
			}
			setBackground(buttonSend,R.drawable.chat_sender_selector);
				buttonSend.setText("发送");
			buttonSend.setTag(2);
			buttonSend.startAnimation(alphaAnimin);
			buttonSend.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showSendBtnLeft() {
		try {
			if (1 == (Integer) buttonSend.getTag()) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null == alphaAnimin) {
				alphaAnimin = AnimationUtils.loadAnimation(this,
						R.anim.chat_btn_in);
			}
				buttonSend.setVisibility(View.VISIBLE);
			setBackground(buttonSend, R.drawable.chatting_setmode_voice_btn_new);
			buttonSend.setText("");
					
			buttonSend.setTag(1);
			buttonSend.startAnimation(alphaAnimin);
			
			MyLog.e("tag","showSendBtnLeft");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Animation alphaAnimin;

	private void reloadView() {
		try {
			// Layout is only rebuilt when not in send mode. A null tag is caught and treated like
			// any non-2 tag.
			if (2 != (Integer) buttonSend.getTag()) {
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// keyHeight is a stored pixel height, and 0 means none was stored, so the layout stays
			// unchanged.
			int height = PreferencesUtils.getValueByKey(getApplicationContext(), "keyHeight", 0);

			if (0 != height) {
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.chat_button_ll);
				RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				// Resulting stack: the list sits above the bottom bar, which is pinned to the
				// parent bottom. buttonClickView and emoParent, both of the stored height, are
				// stacked under the button row.
				layoutParams2.addRule(RelativeLayout.ABOVE, relativeLayout.getId());
				listView.setLayoutParams(layoutParams2);

				RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams3
						.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relativeLayout.setLayoutParams(layoutParams3);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, height);
				layoutParams.addRule(RelativeLayout.BELOW,
						linearLayout.getId());
				buttonClickView.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams layoutParamsForEmo = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, height);
				layoutParamsForEmo.addRule(RelativeLayout.BELOW,
						buttonClickView.getId());
				emoParent.setLayoutParams(layoutParamsForEmo);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int getIntPx(int width) {
		return DisplayUtil.dip2px(getApplicationContext(), width);
	}
	int delType;
	public void delDialog(int type, String titleTxt) {
		delType = type;
		if (delType == 1) {
			// The "|" in the text yields two buttons. btn_know closes the chat and the other
			// button opens a report.
			showIknowDialog(this, titleTxt, getString(R.string.i_know)+"|我要举报",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSoftInput();
							if(v.getId()==R.id.btn_know){
								finish();
							}else{
								openVideoControl.requestJuBaoMethod(ChatActivity.this,onLineBean);
							}
						}
					});
		} else {
			showIknowDialog(this, titleTxt,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSoftInput();
						}
					});
		}
	}
	boolean isCanRecord;
	private void deleteChat(){
		 String[] listString = new String[]{getText(R.string.lahei_other).toString(), getText(R.string.falses).toString()};

		buttonTopDialog = new ButtonToTopDialog(this, R.style.Bottom_Dialog,
				listString, new OnDialogSelectButtonListener(){

			@Override
			public boolean onSelectDialog(int nPos) {
				if(nPos == 0){
					if (!Utils.isNetworkAvailable(ChatActivity.this)) {
						MyToast.makeText(getApplicationContext(), getString(R.string.netstate_notavaible)).show();
					}else{

						OnLineBean bean = new OnLineBean();
						// otherUid must be numeric; parseInt throws NumberFormatException
						// otherwise.
						bean.setUid(Integer.parseInt(otherUid));
						RequestMethod.getInstance().delChatter(getApplicationContext(),
								ChatActivity.this, bean.getUid());
						buttonTopDialog.dismiss();
						// The friend is removed locally and the activity finishes right after the
						// request is sent, without waiting for its result.
						FriendsControl.deleteFriendBean(onLineBean,true);
						finish();
					}
				} else {
					if (buttonTopDialog != null) {
						buttonTopDialog.dismiss();
					}
				}
				return false;
			}
		});
		buttonTopDialog.show();
	}

	private void reSendMessage(final ChatBean bean){
		try{
		    AlertDialog.Builder build = new AlertDialog.Builder(
		    		ChatActivity.this);
			build.setTitle("重新发送");
			build.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!Utils.isNetworkAvailable(ChatActivity.this)) {
								MyToast.makeText(ChatActivity.this, getString(R.string.netstate_notavaible)).show();
								return;
							}
							if (2 == bean.getMessageBean().getCtype()
									|| 3 == bean.getMessageBean().getCtype()) {

								bean.setProgress(0);
								String[] con = bean.getMessageBean().getContent()
										.split("\\|");
								String path;
								// ctype 2 keeps the local path in the first "|" field and ctype 3
								// in the third, so ctype 3 content needs at least three fields.
								if(2 == bean.getMessageBean().getCtype()){
									path = con[0];
								}else{
									path = con[2];
								}
								// already uploaded: just mark it as sent
								if (ImageUtils.isNetPath(path)) {
									bean.getMessageBean().setSuccessfull(1);
									DBHelpMessageBean.updateMessageBean(bean
											.getMessageBean());
									ChatActivity.this.notifyDataSetChanged();
									return;
								}

							}
							// The message is reset to unsent with a fresh time, so the five-minute
							// guard in the long-press popup applies to it again.
							bean.getMessageBean().setSuccessfull(0);
							long time = System.currentTimeMillis();
							bean.getMessageBean().setAtime(time);
							bean.getMessageBean().setSendtime(time);

							// Moves the message to the end of the list. Its send time was just
							// overwritten, so the first entry matching the new time is normally
							// this bean itself; it is removed and then appended.
							for (int i = 0; i < user.size(); i++) {
								if (user.get(i)
										.getMessageBean()
										.getSendtime() == bean
										.getMessageBean()
										.getSendtime()) {
									user.remove(i);
									break;
								}
							}

							user.add(bean);
							setSelectionBottom(4);
							getMessageQueue().offer(bean);
							// The bean is always queued, but pullBean only runs while
							// sendContentRequest is true.
							if (sendContentRequest) {
								pullBean();
							}

							DBHelpMessageBean.updateMessageBean(bean
									.getMessageBean());

							updateFriendTop(onLineBean);
						}
					});
			build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			build.create().show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private SpeexRecorder recorderInstance;

	/**
	 * handler and mPollTask must be set before this is called. The recorder writes to <voice cache
	 * dir>/str.spx on its own thread, and polling starts 200 ms later.
	 */
	private void startRecoder(String str) {

		if(voiceList != null){
			voiceList.clear();
		}

		this.isCanRecord = true;
		File file = new File(SDCardUtils.getVoiceCacheDir(),str+".spx");
		System.out.println("保存文件名：＝＝ "+file.getAbsolutePath());
		recorderInstance = new SpeexRecorder(file.getAbsolutePath(),handler);
		Thread th = new Thread(recorderInstance);
		th.start();
		recorderInstance.setRecording(true);
		handler.postDelayed(mPollTask, 200);

	}
	private Runnable mPollTask;


}

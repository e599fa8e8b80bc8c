package com.dallano.findyou.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AudioMessageBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatCallBackBean;
import com.dallano.findyou.bean.ImageMessageBean;
import com.dallano.findyou.bean.TextMessageBean;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelpChatDraft;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.db.DBHelperOnlineBean;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChatActivity extends BaseActivity implements View.OnClickListener,ChatListView.IXListViewListener
{
	public OnLineBean onLineBean;
	private ImageView xb_img;
	private TextView xb_btn;
	LinearLayout pb;
	LinearLayout relativeLayoutCard;
	private View card_temp_id;
	public ChatListView listView;
	public ChatAdapter chatAdapter;
	private List<ChatBean> user=new ArrayList<ChatBean>();
	private List<ChatBean> temp=new ArrayList<ChatBean>();
	public static int pageSize=20;
	private int page=1;

	private boolean sendContentRequest;
	public RelativeRecord relativeRecord;

	public int curLvDataState;

	private MyHandler handler;
	private long lasttimer;
	public boolean isLocalHaveBean;
	private InputMethodManager imm;
	private EditText edittextMessage;
	public PopupWindow popupWindow;
	public String otherUid;
	public boolean sendResult;
	List<MessageBean> netReturn;

	public static void updateFriendTop(OnLineBean onLineBean)
	{
		try {
			setUpdateAtime(onLineBean);
			DBHelperOnlineBean.insertOrReplace(onLineBean);
			MessageFragment.addFriendTop(onLineBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改置顶时间 最大值时间 + 1000  否则 当前时间
	 */
	public static void setUpdateAtime(OnLineBean onLineBean)
	{
		// The pin time must be strictly greater than every stored atime so this friend sorts
		// first. If the clock is not ahead of the stored maximum, one second is added to that
		// maximum instead. Example: max 5000, now 4000 gives 6000.
		long currentDatemills= Utils.getCurrentDatemills();
		long maxUpdateTime = DBHelperOnlineBean.getMaxAtime();
		if(currentDatemills<=maxUpdateTime)
		{
			onLineBean.setAtime(maxUpdateTime+1000);
		}
		else
		{
			onLineBean.setAtime(currentDatemills);
		}
	}


	public void updateCard(OnLineBean onlinebean) {
		// A card update only applies when a local bean exists and the uid matches.
		if(isLocalHaveBean)
		{
			if(onlinebean.getUid()==onLineBean.getUid() )
			{
				onLineBean.setDescrip(onlinebean.getDescrip());
				onLineBean.setFstyle(onlinebean.getFstyle());
				onLineBean.setIssincere(onlinebean.getIssincere());
				onLineBean.setIsnormal(onlinebean.getIsnormal());
				showCardView(this, card_temp_id, onLineBean, 1, xb_btn, relativeLayoutCard, xb_img);
			}
		}

	}

	private void immView(boolean show)
	{
		if(show)
		{
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else
		{
			imm.hideSoftInputFromWindow(edittextMessage.getWindowToken(), 0);
		}
	}

	/**
	 * 延迟通知 handler 更新输入框提示
	 */
	private void onFocusChange(final boolean hasFocus)
	{
		// The 100 ms delay lets focus settle. Removing pending 118 messages means only the latest
		// focus state is delivered.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeMessages(118);
				Message msg=new Message();
				msg.what=118;
				if(hasFocus)
				{
					msg.obj="1";
				}
				else
				{
					msg.obj="0";
				}
				handler.sendMessage(msg);
			}
		},100);
	}

	/**
	 * Merges a fetched page into the shown list by matching sendtime. Matched entries are removed
	 * from tempList, so only beans not yet shown are returned for insertion. An empty shown list
	 * returns tempList unchanged.
	 */
	private List<ChatBean> removeFailedMessage(List<ChatBean> tempList)
	{
		if(user !=null && user.size()==0)
		{
			return tempList;
		}
		try {
			for(int i=0;i< user.size();i++)
			{
				ChatBean dBeans= user.get(i);
				for (int j = 0; j < tempList.size(); j++)
				{
					ChatBean tBeans= tempList.get(j);
					if(tBeans.getMessageBean().getSendtime()==dBeans.getMessageBean().getSendtime())
					{
						// A local entry already marked successful is not updated.
						if(dBeans.getMessageBean().getSuccessfull()==1)
						{
							continue;
						}
						// Image messages keep the local bean so its local path stays, and only
						// take the server's success flag and atime. Other types are replaced by
						// the server bean.
						if(2==dBeans.getMessageBean().getCtype())
						{
							dBeans.getMessageBean().setSuccessfull(1);
							dBeans.getMessageBean().setAtime(tBeans.getMessageBean().getAtime());
							user.set(i, dBeans);
						}
						else
						{
							WriteLogToFile.getInstance().writeFile("removeFailedMessage "+dBeans.getMessageBean().getSendtime(),"zz.txt");
							user.set(i, tBeans);
						}
						tempList.remove(j);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempList;
	}

	/**
	 * Returns the msgid of the first successfully sent entry in the shown list, or 0 when there is
	 * none. Unsent entries carry a local timestamp as msgid, so they are skipped.
	 */
	private long getFirstMsgid()
	{
		long firstMsgid=0;
		try {
			if(user !=null && user.size()>0)
			{
				for(int i=0;i<user.size();i++)
				{
					if(user.get(i).getMessageBean().getSuccessfull() ==1)
					{
						firstMsgid=user.get(i).getMessageBean().getMsgid();
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firstMsgid;
	}

	private void haveNewChatRecord(JSONObject jsonObject,int isStepRecord_1)
	{
		try {
			int isnew=onLineBean.getIsnew();
			MyLog.d("lanlan","isnew = "+isnew);

			// isnew is read before it is cleared, so the old value still decides the status
			// change.
			onLineBean.setIsnew(0);
			FriendsControl.changeIsNewStatus(1==isnew || isStepRecord_1!=0,onLineBean);
			FriendsControl.updateLocalField(this, onLineBean);
			long newAtime=0;
			// The interaction time comes from chatterinfo when present, otherwise from the last
			// item of list. A time of 0 changes nothing.
			if(jsonObject.containsKey("chatterinfo"))
			{
				JSONObject chatterinfo= jsonObject.getJSONObject("chatterinfo");
				newAtime=chatterinfo.getLongValue("atime");
			}
			else
			{
				JSONArray contents=jsonObject.getJSONArray("list");
				MyLog.d("lanlan","检测是否有新聊天记录 size = "+contents.size()+"  onLineBean = "+onLineBean);
				if(contents.size()>0)
				{
					JSONObject messageBean = (JSONObject) contents.get(contents.size() - 1);
					newAtime = messageBean.getLongValue("atime");
				}
			}
			MyLog.d("lanlan","获取最新互动时间 newAtime = "+newAtime);
			if(newAtime>0)
			{
				boolean isCheckFriend=false;
				// With no local bean, the server time is taken even if it is not newer.
				if(newAtime>onLineBean.getAtime() || !isLocalHaveBean )
				{
					//如果有新的聊天记录
					onLineBean.setAtime(newAtime);
					isCheckFriend=true;
				}
				MyLog.d("lanlan","haveNewChatRecord isCheckFriend = "+isCheckFriend);
				if(!isLocalHaveBean)
				{
					isLocalHaveBean=true;
				}
				DBHelperOnlineBean.insertOrReplace(onLineBean);
				if(isCheckFriend)
				{
					MessageFragment messageFragment=MainActivity.getMessageFragment();
					if(messageFragment!=null)
					{
						messageFragment.changeLocationByTime(onLineBean);
					}
					else
					{
						// With no message list open, a blacklisted friend only moves the blacklist
						// page's time forward.
						if(onLineBean.getKind()==2)
						{
							//黑名单页面的聊天时间也需要更新
							long currentForegroundTime=FriendsBlackActivity.getFriendBlackChatTime();
							if(onLineBean.getAtime()>currentForegroundTime)
							{
								FriendsBlackActivity.setFriendBlackChatTime(onLineBean.getAtime());
							}
						}

					}
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void closeSoftInput() {
		try {
			if(edittextMessage!=null){
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittextMessage.getWindowToken(), 0);
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
			listViewModeNotScroller();
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// otherUid and isLocalHaveBean are restored after recreation, because later calls read
		// them.
		outState.putString("other_uid",otherUid);
		outState.putBoolean("isLocalHaveBean",isLocalHaveBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		otherUid=savedInstanceState.getString("other_uid");
		isLocalHaveBean=savedInstanceState.getBoolean("isLocalHaveBean");
		super.onRestoreInstanceState(savedInstanceState);
	}


	public synchronized void localMessageSendToServer(boolean isText,Object times)
	{
		try {

			ChatBean dBeans=new ChatBean();
			MessageBean messageBean=new MessageBean();
			final Long now=System.currentTimeMillis();
			if(times instanceof TextMessageBean)
			{
				messageBean.setCtype(1);
				messageBean.setContent(((TextMessageBean) times).getContent());
			}
			else if(times instanceof AudioMessageBean)
			{
				messageBean.setCtype(3);
				messageBean.setContent(((AudioMessageBean) times).getContent());
				dBeans.setAudioTimer(((AudioMessageBean) times).getTimer());
				((AudioMessageBean) times).getContent().split("\\|");
			}
			else if(times instanceof ImageMessageBean)
			{
				ImageMessageBean imgs=((ImageMessageBean) times);
				File file = new File(imgs.getMaxPath());
				// An image whose file no longer exists is dropped without notice.
				if(!file.exists())
				{
					return;
				}
				messageBean.setCtype(2);
				// Image content follows the five-field layout that dealData and ChatAdapter split
				// on '|'.
				messageBean.setContent(imgs.getMaxPath()+"|"+imgs.getMaxPath()+"|0|"+imgs.getWidth()+"|"+imgs.getHeight());
				messageBean.setLocalPath(imgs.getMaxPath());
			}
			else
			{
				return;
			}
			messageBean.setType(0);
			// The same timestamp serves as msgid and sendtime. sendtime is the key
			// removeFailedMessage later uses to pair this bean with the server copy.
			messageBean.setMsgid(now);
			messageBean.setSendtime(now);
			// A non-numeric otherUid throws here, and the message is dropped by the catch below.
			messageBean.setChatterid(Integer.valueOf(otherUid));
			messageBean.setAtime(now);
			// 0 means pending. callBackFailed sets 2 on a send failure.
			messageBean.setSuccessfull(0);
			dBeans.setCount(1);
			dBeans.setMessageBean(messageBean);
			temp.clear();
			temp.add(dBeans);
			if(isText)
			{
				edittextMessage.setText("");
				DBHelpChatDraft.deleteDraft(otherUid);
			}
			// The bean is shown first, then queued and saved. pullBean is only started here when
			// sendContentRequest allows it.
			addMessage(1, temp, false);
			Message msg=new Message();
			msg.what=127;
			handler.sendMessageDelayed(msg, 200);
			MyLog.d("消息入队列 befer "+getMessageQueue().size()+" "+dBeans.getMessageBean().getContent()+" "+sendContentRequest);
			WriteLogToFile.getInstance().writeFile("消息入队列 befer "+getMessageQueue().size()+" "+dBeans.getMessageBean().getContent()+" "+sendContentRequest,"http.txt");
			getMessageQueue().offer(dBeans);
			ChatControl.getInstance().saveSendMessage(dBeans);
			if(sendContentRequest)
			{
				pullBean();
			}
			updateFriendTop(onLineBean);
		}
		catch (Exception e)
		{
			MyLog.d("保存到数据库,发送异常"+e.getLocalizedMessage());
			WriteLogToFile.getInstance().writeFile("保存到数据库,发送异常"+e.getLocalizedMessage(),"http.txt");
			e.printStackTrace();
		}
	}

	/**
	 * @param isLocal 数据来自本地数据库（倒序），否则来自网络并保存到数据库
	 */
	public synchronized void dealData(String jsonString, boolean isLocal, JSONObject jsonObject, boolean addUpdate, ChatCallBackBean callBackBean, boolean isScreenButton) {
		int isRemove = 0;
		if (jsonObject != null && jsonObject.containsKey("isremove")) {
			isRemove = jsonObject.getIntValue("isremove");
		}
		temp.clear();
		JSONArray contents = null;
		int count = 0;
		boolean removeAll = false;
		try {
			contents = JSON.parseArray(jsonString);
			MyLog.d("lanlan", "array " + contents.size());
			count = contents.size();
			if (isLocal) {
				Collections.reverse(contents);
			}
			// isremove 1 means the server history replaces the local one. The incremental merge is
			// turned off and the list is cleared below.
			if (isRemove == 1) {
				removeAll = true;
				addUpdate = false;
			}
			if (callBackBean != null) {
				if (callBackBean.isscrool()) {
					// A page shorter than pageSize means there is no older history, so state 3
					// marks everything as loaded.
					if (count < pageSize) {
						curLvDataState = 3;
					} else {
						curLvDataState = 1;
					}
				}
			} else if (isLocal && count < pageSize && relativeRecord.getRecordall()) {
				curLvDataState = 3;
			} else {
				curLvDataState = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!isLocal) {
			netReturn = new ArrayList<MessageBean>();
		}
		MyLog.i("tag", "addUpdate  " + addUpdate);
		if (addUpdate) {
			if (user != null) {
				temp = ChatControl.getInstance().removeDuplicateRename(contents, true, false, null, user, otherUid, relativeRecord);
			}
		} else {
			try {
				int start = 0;
				// Only the newest pageSize beans are shown. Example: count 35, pageSize 20 gives
				// start 15.
				if (!removeAll && count > pageSize) {
					start = count - pageSize;
				}
				long firstMsgid = getFirstMsgid();
				for (int i = start; i < count; i++) {
					ChatBean chatBean = ChatControl.getInstance().generateMessageBean((JSONObject) contents.get(i), isLocal, otherUid);
					long msgid = chatBean.getMessageBean().getMsgid();
					// Only beans older than the first confirmed one are added, so a history page
					// does not repeat shown rows. If firstMsgid is 0, or the list is being
					// replaced, every bean is taken.
					if (removeAll || msgid < firstMsgid || firstMsgid == 0) {
						temp.add(chatBean);
					}
					// Every network bean is kept for saving, including those filtered out of the
					// display.
					if (!isLocal) {
						netReturn.add(chatBean.getMessageBean());
					}
				}
				if (temp.size() > 0) {
					lasttimer = temp.get(temp.size() - 1).getMessageBean().getAtime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//预加载图片消息
			try {
				for (ChatBean chatBean : temp) {
					String content = chatBean.getMessageBean().getContent();
					if (chatBean.getMessageBean().getCtype() == 2 && !TextUtils.isEmpty(content)) {
						String[] parts = content.split("\\|");
						// Image content must have at least five '|' fields. Field 1 is the path
						// passed to the preload.
						if (parts.length >= 5) {
							Point point = ChatAdapter.calculatePoint(content);
							ImageTools.displayImagePreload(ImageTools.getSizePath(parts[1], point.x, point.y));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!isLocal) {
				saveRelativeRecord(netReturn, jsonObject, callBackBean);
			}
		}

		try {
			MyLog.i("tag", "temp  " + temp.size());
			listView.stopRefresh();
			if (curLvDataState == 3) {
				listView.loadDataAll();
			}
			initAdapter();
			// The first local page and a full replace both start from an empty list.
			if ((page == 1 && isLocal) || removeAll) {
				user.clear();
			}
			MyLog.i("lanlan", "show message " + temp.size());
			WriteLogToFile.getInstance().writeFile("show message " + temp.size() + " addUpdate = " + addUpdate + " page = " + page, "zz.txt");

			if (temp.size() != 0) {
				// Taken before the merge, which may drop matched beans from temp.
				int nowPosition = temp.size();
				if (!isLocal && page == 1) {
					if (addUpdate) {
						if (user.size() == 0) {
							user.addAll(temp);
						} else {
							for (int i = 0; i < user.size(); i++) {
								long atime = user.get(i).getMessageBean().getAtime();
								for (int j = 0; j < temp.size(); j++) {
									if (temp.get(j).getMessageBean().getAtime() != atime) {
										user.add(user.size(), temp.get(j));
										temp.remove(j);
										break;
									}
								}
							}
							ChatControl.getInstance().sortList(user);
						}
					} else {
						List<ChatBean> removeFailedMessage = removeFailedMessage(temp);
						if (removeFailedMessage != null && removeFailedMessage.size() > 0) {
							user.addAll(0, removeFailedMessage);
							ChatControl.getInstance().sortList(user);
						}
					}
				} else {
					List<ChatBean> removeFailedMessage = removeFailedMessage(temp);
					if (removeFailedMessage != null && removeFailedMessage.size() > 0) {
						user.addAll(0, removeFailedMessage);
						ChatControl.getInstance().sortList(user);
					}
				}
				if (isScreenButton) {
					setSelectionBottom(3);
					MyLog.e("tag", "isscreenButton");
				} else {
					MyLog.e("tag", "isscreenButton else" + user.size() + "  position  " + nowPosition);
					listViewModeNormalScroller();
					chatAdapter.notifyDataSetChanged();
					listView.setSelection(nowPosition + 1);
				}
			}
			temp.clear();
			updateNullView(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRelativeRecord(List<MessageBean> list, JSONObject jsonObject, ChatCallBackBean callBackBean) {
		try {
			if (list != null && list.size() > 0) {
				// A short page means the whole history is now stored.
				if (list.size() < pageSize) {
					relativeRecord.setRecordall(true);
				} else {
					relativeRecord.setRecordall(false);
				}
				relativeRecord.setLoadAll(true);
				if (jsonObject != null) {
					int isRemove = jsonObject.getIntValue("isremove");
					relativeRecord.setIsremove(isRemove);
					if (1 == isRemove) {
						DBHelpMessageBean.deleteMessageAndInsert(otherUid, list);
					} else {
						DBHelpMessageBean.insertListMessageBean(list);
					}
				}
				if (callBackBean != null) {
					// The saved lasttimer only moves forward. When nothing was kept, the newest
					// shown atime is used.
					if (lasttimer != 0) {
						if (relativeRecord.getLasttimer() == 0) {
							relativeRecord.setLasttimer(lasttimer);
						} else if (lasttimer > relativeRecord.getLasttimer()) {
							relativeRecord.setLasttimer(lasttimer);
						}
					} else if (relativeRecord.getLasttimer() < user.get(user.size() - 1).getMessageBean().getAtime()) {
						relativeRecord.setLasttimer(user.get(user.size() - 1).getMessageBean().getAtime());
					}
				}
				DBHelpRelativeRecode.insertRelativeRecord(relativeRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackFailed(String settings, Exception e, Map<String, String> postMap, boolean loadPrevPage, Object... datas) {
		try {
			String sid=postMap.get("sid");
			if(pb!=null)
			{
				pb.setVisibility(View.GONE);
			}

			if(settings.equals(Uris.CHATWINDOW_ACTION+otherUid) && !isLocalHaveBean )
			{
				application.setChatFriendRefreshTwo(1);
			}
			else if(settings.equals(Uris.DELALL_ACTION))
			{
				DialogTools.dimssView();
			}

			// The base handling only runs for responses about this chat partner.
			if (otherUid.equals(sid)) {
				super.callBackFailed(settings, e, postMap, loadPrevPage, datas);
			}

			// For a failed page load, page is reset to the requested page minus one, never below
			// 1, so the same page is asked for again. Example: page 3 becomes 2.
			if (datas[0]!=null&&datas[0] instanceof ChatCallBackBean) {
				if(!((ChatCallBackBean) datas[0]).isDealPage())
				{
					page=((ChatCallBackBean) datas[0]).getPage();
					if(page!=1){
						page-=1;
					}
				}
			}

			if(user !=null && user.size()==0 && page==1)
			{
				updateNullView(5);
			}

			if(settings.equals(Uris.HISTORYLIST_ACTION+otherUid)){
				listView.stopRefresh();
			}

			// A failed text send is stored as failed, and the queue continues with the next
			// message.
			if (settings.equals(Uris.SENDTEXT_ACTION)) {
				Object obj = datas[0];
				if (obj instanceof ChatBean) {
					((ChatBean) obj).getMessageBean()
							.setSuccessfull(2);
					DBHelpMessageBean.updateMessageBean(((ChatBean) obj).getMessageBean());
					sendTextResult(false, (ChatBean) obj);
				}
				pullBean();
			}
			if (settings.contains(Uris.CHATWINDOW_ACTION)) {
				String endtime=postMap.get("endtime");
				WriteLogToFile.getInstance().writeFile("聊天窗口获取数据失败 nettype "+Utils.getNetwork(MyApplication.getApplication())+" endtime = "+endtime, "haoran_friend.txt");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			// sendResult is cleared on every failure path, including exceptions.
			sendResult=false;
		}
	}

	@Override
	public void callBackMiddle(String settings, JSONObject jsonObject, int count, Map<String, String> postMap, boolean loadPrevPage, Object... datas) {
		super.callBackMiddle(settings, jsonObject, count, postMap, loadPrevPage, datas);
	}
}

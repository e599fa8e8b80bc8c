/*
 * Receives push messages as PushMessage extras under two broadcast actions, parses their JSON and
 * routes each one by its numeric "type" and its inner "ctype" to a handler. Handlers update the
 * User singleton, badge flags on MyApplication and activities on the back stack, and post
 * notifications. The online action carries one message; the offline action carries a list whose
 * type 1 text messages are gathered and handled in one batch. Every handler reads the context and
 * application fields and the static isbackground flag, so onReceive must set them before it
 * dispatches anything. The notification senders reuse the application's single builder and
 * manager, and differ only in notification ID and target activity.
 */
package com.dallano.findyou.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.chatservice.PushMessage;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.amap.BMapUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.avchat.activity.AVChatActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.ShowMessage;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.eventbus.ChatFriendEvent;
import com.dallano.findyou.bean.eventbus.MainActivityEvent;
import com.dallano.findyou.bean.eventbus.VideoPaoBus;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.ChatActivity;
import com.dallano.findyou.ui.MainActivity;
import com.dallano.findyou.ui.MyFragmentMain;
import com.dallano.findyou.ui.MyVideoActivity;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.ui.PicViewActivity;
import com.dallano.findyou.ui.PushJumpActivity;
import com.dallano.findyou.ui.ShieldActivity;
import com.dallano.findyou.ui.SplashActivity;
import com.dallano.findyou.ui.VideosActivity;
import com.dallano.findyou.ui.issincere.AuthorHead;
import com.dallano.findyou.ui.issincere.AuthorIdcard;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.notifition.HeadsUpManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class ReceiveMessage extends BroadcastReceiver {
	/**
	 * Action for a batch: its extras hold an ArrayList of PushMessage under MESSAGEKEY, plus the
	 * same "isbackground" flag as the online action.
	 */
	public static final String OFFLINEMESSAGE = "OFFLINEMESSAGE_ACTION";
	/**
	 * 接收在线消息的ACTION
	 */
	public static final String ONLINEMESSAGE = "ONLINEMESSAGE_ACTION";
	/**
	 * MESSAGEKEY 为消息的key
	 */
	public static final String MESSAGEKEY = "msg_key";

	/**
	 * Refetched at the start of every onReceive, and checked for null before most foreground
	 * decisions.
	 */
	MyApplication application;
	/**
	 * Context from the latest delivery; used for strings, preferences, system services and local
	 * broadcasts.
	 */
	Context context;
	/**
	 * Overwritten from the "isbackground" extra on each delivery and read by the handlers. It
	 * chooses between a notification and a plain vibration, and is passed to HeadsUpManager.
	 * Because it is static, the last delivered value stays visible to other code after onReceive
	 * returns.
	 */
	public static boolean isbackground;

	/**
	 * Set to the sender uid when a chat notification is built to open ChatActivity.
	 */
	public static String pushId;

	/**
	 * Both actions need a non-null intent, action and extras, or nothing happens. Any exception
	 * from parsing or from a handler is caught below and written to a log file. In the offline
	 * loop, an exception thrown while handling one message therefore also skips every message
	 * after it in that batch.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d("xiangxiang","===========接收消息");
		this.context = context;
		application = MyApplication.getMyApplication();
		try {
			if (intent != null && intent.getAction() != null && intent.getExtras() != null) {
				if (intent.getAction().equals(ONLINEMESSAGE)) {

                    // While SplashActivity is the current activity, the message is dropped, not
                    // kept for later.
                    if(application!=null&&application.getBaseActivity() instanceof  SplashActivity){
                        return;
                    }
					PushMessage pushMessage = (PushMessage) intent
							.getExtras().get(MESSAGEKEY);
					isbackground = intent.getExtras().getBoolean("isbackground");
					if (Uris.ISDEBUG) {
						MyLog.d("xiangxiang","===========接收在线消息 = "+pushMessage.getMsg());
						WriteLogToFile.getInstance().writeFile("===========接收在线消息 = "+pushMessage.getMsg(),"PushServer.txt");
					}
					// The outer object holds an int "type" and a "msg" field that is itself JSON
					// text. getIntValue yields 0 when "type" is missing, and 0 falls through to
					// the last else branch of receiveMessage.
					JSONObject jsonObject = JSON.parseObject(pushMessage.getMsg());
					int type = jsonObject.getIntValue("type");
					JSONObject jo = JSON.parseObject(jsonObject.getString("msg")) ;
					// Starts as "" so that a missing inner object can never match "12".
					String ctype = "" ;
					if(jo!=null){
						ctype = jo.getString("ctype") ;
					}
					WriteLogToFile.getInstance().writeFile(" ========接收在线消息 \n = "+pushMessage.getMsg(),
						"tanmu.txt");
					// ctype "12" messages skip the login check and the type dispatch, and are only
					// rebroadcast locally.
					if("12".equals(ctype)){
						WriteLogToFile.getInstance().writeFile(" tanmu" + pushMessage.getMsg(),
							"tanmu.txt");
						receiveTanMuMessage(jsonObject);
					}else{
						// The "pushTemp" preference defaults to true. It reaches the handlers as
						// isClose, which decides whether a notification is posted when no activity
						// is in front. Both branches pass the same value that is held in pushtemp.
						boolean pushtemp  = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(),"pushTemp",true) ;
						MyLog.d("xiangxiang","pushtemp = "+pushtemp+" isbackground  "+isbackground);
						if(pushtemp){
							receiveMessage(type, jsonObject, true, isbackground,true);
						}else{
							receiveMessage(type, jsonObject,false, isbackground,true);
						}
					}

				} else if (intent.getAction().equals(OFFLINEMESSAGE)) {

					if(application!=null&&application.getBaseActivity() instanceof  SplashActivity){
						return;
					}

					ArrayList<PushMessage> pushMessages = intent.getExtras()
							.getParcelableArrayList(MESSAGEKEY);
					isbackground = intent.getExtras().getBoolean("isbackground");
					JSONArray jArry = new JSONArray() ;
					// Read once, so every message in the batch sees the same setting.
					boolean pushtemp  = PreferencesUtils.getValueByKey(context.getApplicationContext(),"pushTemp",true) ;
					for (PushMessage m : pushMessages) {

						if (Uris.ISDEBUG) {
							WriteLogToFile.getInstance().writeFile("OFFLINEMESSAGE receive",
									"connect.txt");
							MyLog.d("xiangxiang","===========接收离线消息 = "+m.getMsg());
							WriteLogToFile.getInstance().writeFile("===========接收离线消息 = "+m.getMsg(),"PushServer.txt");
						}
						JSONObject jsonObject = JSON.parseObject(m.getMsg());
						int type = jsonObject.getIntValue("type");
						String ctype = "" ;
						if(jsonObject.containsKey("msg")) {
							JSONObject jo = JSON.parseObject(jsonObject.getString("msg"));
							if(jo.containsKey("ctype")) {
								ctype = jo.getString("ctype");
							}
						}
						// In this path ctype "12" messages are dropped, with no rebroadcast.
						// Non-text types are handled inside the loop with isOnline false, so type
						// 15 falls to the last else branch. Example: a batch of three type 1
						// messages and one type 2 handles the type 2 at once, and the three texts
						// after the loop.
						if(!"12".equals(ctype)){
							if (type == 1) {
								jArry.add(jsonObject);
							} else {
								receiveMessage(type, jsonObject, pushtemp, isbackground, false);
							}
						}

					}

					// One call for all gathered texts, so the batch yields at most one chat
					// notification.
					if(jArry.size()>0){
						receiveTextMessage(jArry,pushtemp);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
               WriteLogToFile.getInstance().writeFile(" catch = "
                       + WriteLogToFile.getErrorInfo(e), "tanmu.txt");
		}
	}

	/**
	 * Types 10 and 14 skip the login check. For every other type, when auto-login is off, the push
	 * socket is closed, the push service is re-initialised and the message is dropped. Types 3 and
	 * 5 share one handler, as do 6 and 7, and 12 and 13. Type 15 goes to the live-room handler
	 * only when the message came online.
	 */
	private void receiveMessage(int type, JSONObject jsonObject,boolean pushtemp,boolean isbackground, boolean isOnline) {
		if(type!=10 && type!=14) {
			if (!User.getInstance().getAutologin()) {//不登录 service 啥事不干
				BaseActivity.closeSocket();
				BaseActivity.initPushService();
				MyLog.d("未登录抛掉" + jsonObject);
				WriteLogToFile.getInstance().writeFile("未登录抛掉" + jsonObject, "PushServer.txt");
				return;
			}
		}
		if (type == 1) {
			JSONArray jo = new JSONArray() ;
			jo.add(jsonObject) ;
			// A single online text is wrapped in an array so it follows the same path as an
			// offline batch.
			receiveTextMessage(jo,pushtemp);
		} else if (type == 2) {
			receiveAuthorSuccessMessage(jsonObject,pushtemp);
			if(application!=null){
				// Runs after the handler has updated the User fields and the stored UserBean.
				application.login();
			}
		} else if (type == 3) {
			receiveFristAuthorFailMessage(jsonObject,pushtemp);
		}else if(type == 4){
			receiveFriendVerityMessage(jsonObject);
		}else if(type == 5){
			receiveFristAuthorFailMessage(jsonObject,pushtemp);
		}else if(type == 6){
			receiveChangeHeadSuccessMessage(jsonObject);
		}else if(type == 7){
			receiveChangeHeadSuccessMessage(jsonObject);
		}else if(type == 8){
			receiveShieldMessage();
		}else if(type == 10){
			// Posted only while in the background. Passing true limits this kind to one
			// notification per day.
			if(isbackground){
				receiveAuthorInfor(jsonObject,true);
			}else{
				if(Uris.ISDEBUG){
					WriteLogToFile.getInstance().writeFile("message receive not background",
							"connect.txt");
				}
			}
		}else if(type == 11){
			receiveMoreDeviceMessage(jsonObject);
		}else if(type == 12 || type ==13){
			receiveVideoMessage(jsonObject) ;
		}else if(type == 14){
			receiveAgoraGroupMessage(jsonObject);
		}else if(isOnline && type == 15){
			receiveAgoraMessage(jsonObject);
		}else{
			// Any other type gets the same notification as type 10 but without the daily limit,
			// and again only while in the background.
			if(isbackground){
				receiveAuthorInfor(jsonObject,false);
			}else{
				if(Uris.ISDEBUG){
					WriteLogToFile.getInstance().writeFile("message receive not background2",
							"connect.txt");
				}
			}
		}
	}

	/**
	 * Sends the whole outer JSON as a string under "content" with the action
	 * "com.dallano.findyou.tanmu". Because it goes through LocalBroadcastManager, only receivers
	 * registered in this process get it.
	 */
	public void receiveTanMuMessage(JSONObject jsonObject) {
		WriteLogToFile.getInstance().writeFile(" tanmu receiveTanMuMessage",
				"tanmu.txt");

		Intent intent = new Intent();
		intent.setAction("com.dallano.findyou.tanmu");
		intent.putExtra("content", jsonObject.toString());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Synchronized because both the online path and the offline path call it. Each entry's inner
	 * "msg" object is parsed in turn. sid, cid, ugroup, title and ctype keep the values of the
	 * last entry, while asterisk joins the values of all entries. Entries whose sid equals the
	 * application's current chatter id are collected in arTem. isClose is the pushTemp preference.
	 */
	private synchronized void receiveTextMessage(JSONArray  msgArray ,boolean isClose) {
		try {
			String ugroup  = "0";
			String title  = "";
			String sid = null;
			ArrayList<ShowMessage> arTem = new ArrayList<ShowMessage>();
			String cid = null;
			String asterisk = "";
			String msgid = "" ;
			int ctype = 0 ;
			for(int i=0 ; i< msgArray.size();i++){
				MessageBean message = new MessageBean() ;

				JSONObject jo = (JSONObject) msgArray.get(i) ;
				jo = jo.getJSONObject("msg") ;
				// getInteger and getLong return boxed values, so a missing "ctype", "sendtime" or
				// "atime" throws on unboxing. The outer catch then drops the whole batch.
				ctype = jo.getInteger("ctype") ;
				sid = jo.getString("sid");
				cid = jo.getString("cid");
				msgid = jo.getString("msgid");
				String nickname = jo.getString("nickname");
				String content = jo.getString("content");
				long sendtime = jo.getLong("sendtime");
				String myface = jo.getString("myface");
				long atime = jo.getLong("atime");
				ugroup = jo.getString("ugroup");
				// Title defaults to the content and is replaced when a "title" key is present.
				title = jo.getString("content");
				if(jo.containsKey("title")){
					title = jo.getString("title");
				}
				// Example: entries with asterisk "0" and then "1" give "01". Later, endsWith
				// checks only the last character, while setMessagePao checks for each digit
				// anywhere in the string.
				asterisk += jo.getString("asterisk");

				ShowMessage showMessage = new ShowMessage(String.valueOf(ctype),
						sid, cid, msgid, nickname, content, sendtime, myface,
						atime);
				if(application==null){
					application  = MyApplication.getMyApplication();
				}

				// Messages for the open conversation are set aside so they can be pushed into that
				// chat by broadcast.
				if(!TextUtils.isEmpty(application.getChatterid())  && sid.equals(application.getChatterid())){
					arTem.add(showMessage);
				}
				message.setAtime(atime);
				message.setSuccessfull(1);
				message.setMsgid(Long.valueOf(msgid));
				message.setChatterid(Integer.valueOf(sid));
				message.setContent(content);
				message.setType(1);
				message.setSendtime(sendtime);
				message.setCtype(ctype);
				if(ctype!=3&&ctype!=2){
					message.setIsread(1);
				}else{
					message.setIsread(0);
				}
			}
			int curNum = arTem.size() ;  //当前聊天对象的消息个数
			boolean isCunstFriend = false ;
			// True only when at least one message in the batch came from the current chat partner.
			if (curNum > 0 && !TextUtils.isEmpty(application.getChatterid())
					&& application.getChatterid().equals(arTem.get(0).getSid())) {
				isCunstFriend = true ;
			}
			String sa = "";
			// Gives the notification text a fallback when the last entry has no cid.
			if(TextUtils.isEmpty(cid)){
				cid = "未知";
			}

			// For ugroup "1", the text is the title cut at the first "|" and then at the first
			// "^". Example: title "hi^a|b" gives prefix, cid, ": hi".
			boolean istempmsg = "1".equals(ugroup);
			if(istempmsg){
				if(!title.contains("|")) {
					sa = "像像号 " + cid + ": " + title.split("\\^")[0];
				}else{
					sa = "像像号 " + cid + ": " + title.split("\\|")[0].split("\\^")[0];
				}
			}else{
				// Otherwise the last entry's ctype picks the text: 5, 6 and 11 show cid and title,
				// 4 shows a fixed sentence with the cid, and any other ctype shows a generic line.
				switch (ctype){
					case 5:
						sa = "像像号 "+cid +": "+title ;
						break ;
					case 4://视频请求红包消息
						sa = cid +"请求和你视频，接听可获红包 >";
						break ;
					case 6:
						sa = "像像号 "+cid  +": " + title;
						break ;
					case 11:
						sa = "像像号 "+cid  +": " + title;
						break ;
					default:
						sa = " 你有一条新消息";
						break;
				}
			}


			// Three cases. First, the user has exited or no activity is in front: notify only if
			// isClose, and still set the badges. Second, no message is from the open chat partner:
			// set badges, update an OtherPersonPhoto on the stack, and always notify. Third, some
			// messages belong to the open chat.
			if (User.getInstance().getExit() || application == null || application.getBaseActivity()==null) {
					MyLog.d("xiangxiang","=================推送消息 用户退出程序==================");
					if(isClose){
						userSendNotification(sid, sa, true,asterisk);
					}
				if (application != null) {
					setMessagePao(true, asterisk);
				}
			} else if (!isCunstFriend||arTem.size()<=0) {
				MyLog.d("xiangxiang","=================推送消息 用户在当前程序==================");
				setMessagePao(true, asterisk);
				BaseActivity activity = StaticMethodUtils.getActivityFromStack(OtherPersonPhoto.class.getSimpleName());
				if(activity!=null) {
					((OtherPersonPhoto) activity).updateIschat(sid);
				}
				userSendNotification(sid, sa,false,asterisk);

			}else{

				MyLog.d("xiangxiang","=================推送消息 当前在聊天窗口==================");
				application.getNotifitionBuilder();
				application.getNotificationManager();
				MyLog.d("xiangxiang","application.getBaseActivity()  " + application.getBaseActivity()+"   "+System.currentTimeMillis());
				// With ChatActivity on the stack, a foreground app with the screen on only
				// vibrates; otherwise a notification is posted. Badges are raised only when the
				// batch also held messages from other senders, i.e. the batch size differs from
				// arTem's size.
				if (StaticMethodUtils.getActivityFromStack(ChatActivity.class.getSimpleName()) instanceof ChatActivity) {
					if (!isbackground&&(Utils.isScreenOn(context))) {
						sendVibrateNotification(context);
					} else {
						userSendNotification(sid, sa,false,asterisk);
					}
					try {
						if (msgArray.size()!=arTem.size()&&application != null) {
							MyLog.e("tag","=======application !=null========   ");
							setMessagePao(true, asterisk);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					MyLog.e("tag","=======setMessagePao !=null========   ");
					setMessagePao(true, asterisk);
					userSendNotification(sid, sa,false,asterisk);
				}
				// Delivers the open partner's messages to in-process receivers under
				// "findyou_showmessage_key", so the chat can show them.
				Intent intent = new Intent() ;
				intent.setAction("com.dallano.findyou.chatmessage");
				intent.putExtra("type", "message");
				intent.putParcelableArrayListExtra("findyou_showmessage_key", arTem);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles types 12 and 13. Sets both static video status values to 1 and posts VideoPaoBus. If
	 * MyVideoActivity is on the stack it is reloaded; for type 12, isReceive is set before
	 * loadData so the reload sees it.
	 */
	public void receiveVideoMessage(JSONObject jsonObject) {
		try {
			final int type = jsonObject.getIntValue("type") ;
			VideosActivity.setVideostatus(1);
			VideosActivity.setVideostatusLocal(1);
			EventBus.getDefault().post(new VideoPaoBus());
			final BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(MyVideoActivity.class.getSimpleName());
			if(baseActivity!=null){
			  if(type==12){
				  ((MyVideoActivity) baseActivity).isReceive = true;
			  }
				((MyVideoActivity) baseActivity).loadData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 发送聊天消息通知
	 */
	private void userSendNotification(String uid, String content,
			boolean issplash,String asterisk) {
		// Posts the chat notification under Uris.NOTIFICATIONID, so each new one replaces the
		// previous one. It then hands the same text and PendingIntent to HeadsUpManager.
		try {
			// No notification at all while AVChatActivity is the current activity.
			if (application != null) {
				if (application.getBaseActivity() instanceof AVChatActivity) {
					return;
				}
			}

			// Only the last character of asterisk counts. '0' sets kindReceive to 0, '1' sets it
			// to 1, and '2' ends the method with no notification; any other ending leaves
			// kindReceive unchanged. Example: "01" sets kindReceive to 1.
			if(asterisk.endsWith("0")){
				application.kindReceive = 0;
			}else if(asterisk.endsWith("1")){
				application.kindReceive = 1;
			}else if(asterisk.endsWith("2")){
				return ;
			}
             // Hour of day, 0 to 23, in the default time zone. Hours 23 through 7 count as quiet:
             // 07:59 gives 7, which is quiet, and 08:00 gives 8, which is not.
             java.text.DateFormat formatter = new SimpleDateFormat("HH");
    		 String  hour = formatter.format(new Date());
    		 boolean nodisturb = false;
     		 Integer hours = Integer.valueOf(hour);  
    	     //if日期在23至08之间
    		 if(hours>=23 || hours<8){
    			 //免打扰
    			 nodisturb = true;
    		 }
			Intent notificationIntent = null;
			// The builder is shared through the application, so any field not set here keeps its
			// value from the last notification built with it.
			NotificationCompat.Builder notifitionBuilder = application.getNotifitionBuilder();
			NotificationManager notificationManager = application
					.getNotificationManager();
			notifitionBuilder.setWhen(System.currentTimeMillis());
			setSmallIcon(notifitionBuilder);
			// Removes the "|0" and "|1" markers before the text is shown.
			if(content.contains("|0")||content.contains("|1")){
				content = content.replace("|0","").replace("|1","");
			}
			notifitionBuilder.setContentText(content);
			notifitionBuilder.setContentTitle(context.getString(R.string.app_name));
			notifitionBuilder.setOngoing(false);
			notifitionBuilder.setAutoCancel(true);
			notifitionBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			System.out.println("--------getBaseFragment = "
					+ application.getBaseActivity());
			// When the caller forces it, or no activity is in front, the tap opens SplashActivity.
			// isclickasterisk is 1 when asterisk ends in '0' and 0 when it ends in '1', and the
			// "changecurrenttab" preference is set to 1. Otherwise the tap opens ChatActivity for
			// the sender.
			if (issplash || (application.getBaseActivity() == null)) {

				   try {
					   WriteLogToFile.getInstance().writeFile("go to chat SplashActivity type"+issplash, "go.txt");
					   WriteLogToFile.getInstance().writeFile("go to chat SplashActivity",
							   "go.txt");
					   WriteLogToFile.getInstance().writeFile("go to chat SplashActivity application"+application,
							   "go.txt");
					   WriteLogToFile.getInstance().writeFile("go to chat SplashActivity getBaseActivity"+application.getBaseActivity(),
							   "go.txt");
				   }catch (Exception e){
					   e.printStackTrace();
				   }
				notificationIntent = new Intent(application.getApplicationContext(), SplashActivity.class);
				if(asterisk.endsWith("0")){
					notificationIntent.putExtra("isclickasterisk", 1);
				}else if(asterisk.endsWith("1")){
					notificationIntent.putExtra("isclickasterisk", 0);
				}
				PreferencesUtils.addConfigInfo(context.getApplicationContext(), "changecurrenttab",
						1);
			} else {

				WriteLogToFile.getInstance().writeFile("go to chat activity",
						"go.txt");
				notificationIntent = new Intent(
						application.getApplicationContext(), ChatActivity.class);

				MyLog.i("xiangxiang","===============ChatActivity ============");
				notificationIntent.putExtra("uid", uid);
				ReceiveMessage.pushId = uid;

			}

			 // The random request code gives each PendingIntent its own identity, so
			 // FLAG_UPDATE_CURRENT does not overwrite the intent of an earlier chat notification.
			 PendingIntent pendingIntent = PendingIntent.getActivity(
					application.getApplicationContext(), UUID.randomUUID()
							.hashCode(), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			notifitionBuilder.setContentIntent(pendingIntent);
			   // In quiet hours, vibration is added only when the screen is on and the app is in
			   // front. Otherwise setDefaults is not called, so the builder keeps its previous
			   // defaults. Outside quiet hours, all defaults apply.
			   if(nodisturb){
				   MyLog.i("xiangxiang","===============免打扰============");
					boolean isScreenOn = false;
                      try{
                          // If the screen query fails, the screen is treated as off.
                          PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE); 
                          isScreenOn = pm.isScreenOn();
                      }catch (Exception e) {
                    	  e.printStackTrace();
					}
					  //判断是否显示跳出的推送通知

                     if(isScreenOn && !isbackground){
                         notifitionBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                     }
                     notificationManager.notify(Uris.NOTIFICATIONID, notifitionBuilder.build());
			} else {
                  //判断是否显示跳出的推送通知
                 notifitionBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
			     notificationManager.notify(Uris.NOTIFICATIONID, notifitionBuilder.build());
			 }
			 //大图标显示以及跳出效果
			 HeadsUpManager.getInstant(context.getApplicationContext()).notify(Uris.NOTIFICATIONID,content, pendingIntent,isbackground);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so that other notification code can apply the same icon setup. On API 21 and above,
	 * the large icon is the bitmap of notifition_icon and a separate small icon is used. If that
	 * drawable is not a BitmapDrawable, the cast throws and the catch falls back to the plain
	 * small icon.
	 */
	public static void setSmallIcon(NotificationCompat.Builder builder){
		Context context = MyApplication.getMyApplication().getApplicationContext();
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.notifition_icon);
				if(drawable!=null) {
					builder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
				}
				builder.setSmallIcon(R.drawable.notifition_icon_smaill);
				builder.setColor(context.getResources().getColor(R.color.blue));
			}else{
				builder.setSmallIcon(R.drawable.notifition_icon);
				builder.setColor(context.getResources().getColor(R.color.blue));
			}
		}catch (Exception e){
			e.printStackTrace();
			builder.setSmallIcon(R.drawable.notifition_icon);
		}
	}
	
	/**
	 * Reads uid and content from the inner "msg" object. They go to LiveRoomActivity when it is on
	 * the stack, and otherwise to the fragment returned by MainActivity.getDatingFragment().
	 */
	private void receiveAgoraMessage(JSONObject jsonObject){
			JSONObject  jObject  = jsonObject.getJSONObject("msg");
			String uid = jObject.getString("uid") ;
			String data = jObject.getString("content") ;
			BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(LiveRoomActivity.class.getSimpleName()) ;
			if(baseActivity!=null){
				   ((LiveRoomActivity)baseActivity).receiverMsg(uid, data);
			}else{
				MainActivity.getDatingFragment().receiverMsg(uid,data);
			}
	}

	/**
	 * Passes the whole outer object on, using the same live room or fragment choice as
	 * receiveAgoraMessage.
	 */
	private void receiveAgoraGroupMessage(JSONObject jsonArray){
		BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(LiveRoomActivity.class.getSimpleName()) ;
			if(baseActivity!=null){
				((LiveRoomActivity)baseActivity).receiverGroupMsg(jsonArray);
			}else{
				MainActivity.getDatingFragment().receiverGroupMsg(jsonArray);
			}
	}

	/**
	 * Handles type 11. When the server's "uuid" differs from the locally stored one, the account
	 * is logged out. If "uuid" is missing, equals throws and onReceive's catch logs it. Both
	 * branches reset login status, remove database data and stop location; only the foreground
	 * branch also cancels notifications and signals the current activity.
	 */
	private void receiveMoreDeviceMessage(JSONObject jsonObject){
		if(!User.getInstance().getAutologin()){//未登录不处理
			return;
		}
		String uuidlocal = User.getInstance().getUUID() ;
        String uuid = jsonObject.getString("uuid") ;
		MyLog.d("xiangxiang","uuidlocal = "+uuidlocal+" uuid = "+uuid);
		WriteLogToFile.getInstance().writeFile("uuidlocal = "+uuidlocal+" uuid = "+uuid, "PushServer.txt");
        if(!uuid.equals(uuidlocal)){
        	MyLog.d("xiangxiang","退出当前帐户");
            if(!User.getInstance().getExit() && application != null && application.getBaseActivity()!=null){
                WriteLogToFile.getInstance().writeFile("在前台", "PushServer.txt");
				application.cancelNotification();
				application.cancelNotificationPhoto();
                application.getBaseActivity().sendHandler(998);
                BMapUtil.getInstance().stopLocation();
				StaticMethodUtils.initExitLoginStatus();
				StaticMethodUtils.removeDbDate();
            }else{
				WriteLogToFile.getInstance().writeFile("不在前台", "PushServer.txt");
				StaticMethodUtils.initExitLoginStatus();
				StaticMethodUtils.removeDbDate();
				BMapUtil.getInstance().stopLocation();
			}
			if(application!=null){
				application.unlogin();
			}
        }
        
	}

	                                /*以下为一系列推送处理*/  
	
	/**
	 * 实名认证通过
	 * 
	 * @param jsonObject
	 */
	private void receiveAuthorSuccessMessage(JSONObject jsonObject,boolean isClose) {
		// Handles type 2. Sets issincere "1" and certFlag 5 and saves a provided token. It copies
		// sex, age and cid into the stored UserBean, and path and sex into User.
		try {
			User.getInstance().setIssincere("1");
			User.getInstance().setCertFlag(5);
			if(jsonObject.containsKey("token")){
				PreferencesUtils.addConfigInfo(context.getApplicationContext(), User.TOKEN,jsonObject.getString(User.TOKEN));
			}
			String content = jsonObject.getString("title");
			String nsex = jsonObject.getString("sex");
			String age = jsonObject.getString("age");
			String nface = jsonObject.getString("path");
			// All spaces are stripped from the path: "a b.jpg" becomes "ab.jpg".
			nface = nface.replaceAll(" ", "");
			String nCid = jsonObject.getString("cid");
			UserBean bean = (UserBean) PreferencesUtils.getSerializationObject(context.getApplicationContext(), UserBean.class);
			bean.setSex(nsex);
			bean.setAge(age);
			bean.setCid(nCid);
			PreferencesUtils.saveSerializeObject(context.getApplicationContext(), bean);
			User.getInstance().setFace(nface);
			User.getInstance().setSex(nsex);
			MainActivity.issincereSuccess(true);
			// With no activity in front, notify only if isClose, set the photo badge, and return
			// before NetworkUpdate.
			if (User.getInstance().getExit() || application == null
                    || application.getBaseActivity() == null) {
				 if(isClose){
					          sendMyPhotoManagerNotification(content,4);
				  	}
				if (application != null) {
					  application.setMyPhotoManagerPao(1);
				}
				return;
			} else {
				BaseActivity activity = StaticMethodUtils.getActivityFromStack(MyPhotoManager.class.getSimpleName()) ;
				// With MyPhotoManager on the stack, it refreshes and then notifies in the
				// background or vibrates in the foreground. Otherwise an open AuthorIdcard or
				// AuthorHead screen is closed, MyFragmentMain info is reloaded when its type is
				// "1", and the notification uses certFlag 5, which targets MyPhotoManager.
				if(activity!=null){
						((MyPhotoManager) activity).refresh(false);
						if(isbackground) {
							sendMyPhotoManagerNotification(content, 4);
						}else{
							sendVibrateNotification(context);
						}
						EventBus.getDefault().post(new MainActivityEvent(2));
				}else{
					BaseActivity baseActivity = application.getBaseActivity();
					if(baseActivity instanceof  AuthorIdcard || baseActivity instanceof  AuthorHead){
						baseActivity.finish();
					}
					if(application.getBaseActivity() instanceof MyFragmentMain){
						MyFragmentMain maintwo = (MyFragmentMain)application.getBaseActivity();
						if("1".equals(maintwo.type) && maintwo.getMyInformation()!=null){
							maintwo.getMyInformation().initData();
						}
					}
					setMyPao();
					sendMyPhotoManagerNotification(content,User.getInstance().getCertFlag());
				}
			}
			MainActivity.NetworkUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 头像审核成功
	 * 
	 * @param jsonObject
	 */
	private void receiveChangeHeadSuccessMessage(JSONObject jsonObject) {
		// Handles type 6, which stores "path" as the face and clears the AuthorBean path, and type
		// 7, which clears both AuthorBean paths. With no activity in front it returns with no
		// notification. Otherwise MyPhotoManager refreshes, and only type 6 posts the event; or,
		// if it is absent, the badge is set.
		try {
			int type = jsonObject.getIntValue("type");
			String nface;
			AuthorBean bean = User.getInstance().getAuthorBean();
			if(type==6){
				nface = jsonObject.getString("path") ;
				User.getInstance().setFace(nface);
				if(bean!=null){
				   bean.setPath("");
				   User.getInstance().setAuthorBean(bean);
				}
			}else if(type == 7 ){
				if(bean!=null){
				   bean.setLocalPath("");
				   bean.setPath("");
				   User.getInstance().setAuthorBean(bean);
				}
			}
			if (User.getInstance().getExit() || application == null
					|| application.getBaseActivity() == null) {
				return;
			} else {
				BaseActivity activity = StaticMethodUtils.getActivityFromStack(MyPhotoManager.class.getSimpleName()) ;
				if(activity!=null){
					((MyPhotoManager)activity).refresh(false);
					if(type==6) {
						EventBus.getDefault().post(new MainActivityEvent(2));
					}
				}else{
					setMyPao();
				}
			}
			MainActivity.NetworkUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实名认证未通过
	 * 
	 * @param jsonObject
	 */
	private void receiveFristAuthorFailMessage(JSONObject jsonObject,boolean isClose) {
		// Handles types 3 and 5. Stores the pushed certflag, sets issincere "0" and userstatus 0,
		// and saves a non-empty "content" under "certInfo".
		try {
			int certflag = jsonObject.getIntValue("certflag");
			User.getInstance().setCertFlag(certflag);
			MyLog.d("推送过来的certflag = "+certflag);
			int type = jsonObject.getIntValue("type");
			User.getInstance().setIssincere("0");
			User.getInstance().setUserstatus(0);
			String content = jsonObject.getString("title");
			String authorContent = jsonObject.getString("content");
			if(!TextUtils.isEmpty(authorContent)) {
				PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "certInfo", authorContent);
			}
			MainActivity.issincereSuccess(false);
			// Read before unlogin is called, so the foreground check below uses the exit flag as
			// it was before that call.
			boolean isExit = User.getInstance().getExit();
			if(application!=null  && (type==5 || type==3)){
				application.unlogin();
			}
			if (isExit || application == null || application.getBaseActivity() == null) {
				if(isClose){
					       sendMyPhotoManagerNotification(content,certflag);
				}
				if (application != null) {
					  application.setMyPhotoManagerPao(1);
				}
			} else {
				// In the foreground, every ChatActivity on the stack is closed after hiding its
				// keyboard, and so is any AuthorIdcard or AuthorHead.
				for(Activity activity:BaseActivity.stack){
					if(activity instanceof ChatActivity){
						((ChatActivity) activity).closeSoftInput();
						activity.finish();
					}
					if(activity instanceof  AuthorIdcard || activity instanceof  AuthorHead){
						activity.finish();
					}
				}
				BaseActivity baseActivity = StaticMethodUtils.getActivityFromStack(MyPhotoManager.class.getSimpleName()) ;
				// With MyPhotoManager on the stack, an open PicViewActivity is closed first. In
				// the foreground, the current activity routes to the photo or verification screen,
				// the phone vibrates, MyPhotoManager finishes after a delay, and the method
				// returns with no notification. In the background, MyPhotoManager finishes now and
				// the general path continues.
				if(baseActivity!=null){
					    final MyPhotoManager mp = (MyPhotoManager) baseActivity ;
					    if(application.getBaseActivity() instanceof  PicViewActivity){
							((PicViewActivity) application.getBaseActivity()).finish();
						}
					    if(!isbackground) {
							setMyPao();
							application.getBaseActivity().goMyPhotoManagerOrAuthorActivity();
							sendVibrateNotification(context);
							mp.delayFinish(mp);
							return;
						 }else{
					    	mp.finish();
						}
				}
				MainActivity.NetworkUpdate();
				setMyPao();
				// certflag picks the target: 0 opens AuthorIdcard, 4 to 6 open MyPhotoManager, and
				// since issincere is now "0", any other value opens AuthorHead.
				sendMyPhotoManagerNotification(content,certflag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置加入好友的小心跳
	 * 
	 * @param jsonObject
	 */
	private void receiveFriendVerityMessage(JSONObject jsonObject) {
		// Handles type 4, only while an activity is in front; passing false raises the third chat
		// badge.
		if (!User.getInstance().getExit() && application != null
				&& application.getBaseActivity() != null) {
			setMessagePao(false,"");
		}
	}

	/**
	 * With isVisitor set, at most one notification per day: the stored Utils.getMouthDayTime()
	 * string is compared with today's and the method stops if they match. The date is saved before
	 * the notification is built, so a later failure still uses up the day. Uses
	 * NOTIFICATIONSINCERTID, which is separate from the chat notification ID.
	 */
	private void receiveAuthorInfor(JSONObject jsonObject,boolean isVisitor){
		try {
			if(isVisitor) {
				String timerStr = PreferencesUtils.getValueByKey(context.getApplicationContext(), "receiverAuthorNotifitionTime", "");
				MyLog.d("xiangxiang", "time  " + timerStr);
				boolean isSameDay = timerStr.equals(Utils.getMouthDayTime());
				MyLog.d("xiangxiang", "Utils.getMouthDayTime()  " + isSameDay);
				if (isSameDay) {
					if (Uris.ISDEBUG) {
						WriteLogToFile.getInstance().writeFile("timer equals",
								"connect.txt");
					}
					return;
				}
				PreferencesUtils.addConfigInfo(context.getApplicationContext(), "receiverAuthorNotifitionTime", Utils.getMouthDayTime());
			}
			NotificationCompat.Builder notifitionBuilder = application
					.getNotifitionBuilder();
			NotificationManager notificationManager = application
					.getNotificationManager();
			notifitionBuilder.setWhen(System.currentTimeMillis());
			setSmallIcon(notifitionBuilder);
			notifitionBuilder.setContentText(jsonObject.getString("content"));
			notifitionBuilder.setContentTitle(context.getString(R.string.app_name));
			notifitionBuilder.setOngoing(false);
			notifitionBuilder.setAutoCancel(true);
			notifitionBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
			notifitionBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
			Intent notificationIntent = new Intent(
					application.getApplicationContext(), PushJumpActivity.class);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent pendingIntent = PendingIntent.getActivity(
					application.getApplicationContext(), UUID.randomUUID()
							.hashCode(), notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			notifitionBuilder.setContentIntent(pendingIntent);
			notificationManager.notify(Uris.NOTIFICATIONSINCERTID, notifitionBuilder.build());
			if (Uris.ISDEBUG) {
				WriteLogToFile.getInstance().writeFile("start notification",
						"connect.txt");
			}
			HeadsUpManager.getInstant(context.getApplicationContext()).notify(Uris.NOTIFICATIONSINCERTID,jsonObject.getString("content"), pendingIntent,isbackground);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 帐号被封
	 */
	private void receiveShieldMessage(){
		// Handles type 8. With no activity in front, it notifies and clears the session id.
		// Otherwise it signals the current activity, notifies only in the background, and then
		// cancels the photo notification, resets login status and unlogs.
		try {
			if (User.getInstance().getExit() || application == null
                    || application.getBaseActivity() == null) {
				sendShieldNotifition();
				User.getInstance().setSessionid("");
			} else {
				application.getBaseActivity().sendHandler(-3);
               if(isbackground){
            	   sendShieldNotifition();
               }
				if (application != null) {
					application.cancelNotificationPhoto();
					StaticMethodUtils.initExitLoginStatus();
					StaticMethodUtils.removeStatus();
					application.unlogin();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	                        /*以下为一系列设置消息提示处的处理*/
	/**
	 * 设置消息提示红点的推送
	 */
	public void setMessagePao(boolean isChatMsg, String asterisk) {
		// For chat messages, each digit found anywhere in asterisk raises its own flags: '0' sets
		// PaoTwo, '1' sets PaoOne, and '2' sets the two refresh flags. Example: "01" raises PaoTwo
		// and PaoOne. Non-chat calls raise PaoThree. The application is dereferenced without a
		// check, so callers must make sure it is non-null.
		MyLog.e("tag","setMessagePao isChatMsg = "+isChatMsg);
		if(isChatMsg){
			if(asterisk.contains("0")) {
				application.setChatFriendPaoTwo(1);
			}
			if(asterisk.contains("1")) {
				application.setChatFriendPaoOne(1);
			}
			if(asterisk.contains("2")) {
				application.setChatFriendRefreshTwo(1);
				application.setChatFriendBlackRefresh(1);
			}

		}else{
			application.setChatFriendPaoThree(1);
		}
		// The bubble on the current activity is refreshed only when the user has not exited;
		// ChatFriendEvent(7) is posted in every case.
		if (application.getBaseActivity() != null) {
			if(!User.getInstance().getExit()) {
				application.getBaseActivity().updateMaoPao(true);
			}
		}
		EventBus.getDefault().post(new ChatFriendEvent(7));
	}

	/**
	 * 开启个人相册推送
	 */
	public void setMyPao(){
		// Like setMessagePao, this needs a non-null application.
		application.setMyPhotoManagerPao(1);
		EventBus.getDefault().post(new MainActivityEvent(2));

		if (application.getBaseActivity() != null) {
			  application.getBaseActivity().sendHandler(133);
		}

	}

	                              /*以下为一些推送消息*/
	
	/**
	 * 认证通知
	 * 
	 * @param content 消息内容
	 * @param certflag 认证状态
	 */
	private void sendMyPhotoManagerNotification(String content,int certflag) {

		// Posts under NOTIFICATIONPHOTOID, so each one replaces the last. The request code is
		// fixed at 0, so a later intent for the same activity reuses and updates the earlier
		// PendingIntent.
		NotificationCompat.Builder notifitionBuilder = application.getNotifitionBuilder();
		NotificationManager notificationManager = application
				.getNotificationManager();
		notifitionBuilder.setWhen(System.currentTimeMillis());
		setSmallIcon(notifitionBuilder);
		notifitionBuilder.setContentText(content);
		notifitionBuilder.setContentTitle(context.getString(R.string.app_name));
		notifitionBuilder.setOngoing(false);
		notifitionBuilder.setAutoCancel(true);
		notifitionBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		notifitionBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
		Intent notificationIntent = null;

		// With no activity in front, the tap opens SplashActivity and "changecurrenttab" is stored
		// as 4, whereas the chat path stores 1.
		if (User.getInstance().getExit() || (application == null)
                || application.getBaseActivity() == null) {
			notificationIntent = new Intent(
					application.getApplicationContext(), SplashActivity.class);
			PreferencesUtils.addConfigInfo(context.getApplicationContext(), "changecurrenttab",
					4);
		} else {
			// An issincere value of "1", or certflag 4, 5 or 6, opens MyPhotoManager; 0 opens
			// AuthorIdcard; any other value opens AuthorHead.
			if(("1").equals(User.getInstance().getIssincere())||certflag == 4||certflag == 5 ||certflag == 6) {

				notificationIntent = new Intent(application.getApplicationContext(), MyPhotoManager.class);
				MyLog.d("aaaaaaa");
			}else if(certflag == 0){
				MyLog.d("bbbbbb");
				notificationIntent = new Intent(application.getApplicationContext(), AuthorIdcard.class);
			}else{
				MyLog.d("ccccccc");
				notificationIntent = new Intent(application.getApplicationContext(), AuthorHead.class);
			}


		}
		PendingIntent pendingIntent = PendingIntent.getActivity(
				application.getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notifitionBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(Uris.NOTIFICATIONPHOTOID, notifitionBuilder.build());
		HeadsUpManager.getInstant(context.getApplicationContext()).notify(Uris.NOTIFICATIONPHOTOID,content, pendingIntent,isbackground);
	}

	/**
	 * 帐号封停推送
	 */
	private void sendShieldNotifition(){
		// Uses NOTIFICATIONID, the same ID as chat notifications, so it replaces any chat
		// notification on screen.
		NotificationCompat.Builder notifitionBuilder = application
				.getNotifitionBuilder();
		NotificationManager notificationManager = application
				.getNotificationManager();
		notifitionBuilder.setWhen(System.currentTimeMillis());
		setSmallIcon(notifitionBuilder);
		String content = "你的帐号已被屏蔽，查看详情 >";
		notifitionBuilder.setContentText(content);
		notifitionBuilder.setContentTitle(context.getString(R.string.app_name));
		notifitionBuilder.setOngoing(false);
		notifitionBuilder.setAutoCancel(true);
		notifitionBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		notifitionBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
		Intent notificationIntent = null;

		if (User.getInstance().getExit() || (application == null)
				|| (application.getBaseActivity() == null)) {
			// Here "changecurrenttab" is sent as an intent extra, whereas the other senders write
			// it to preferences.
			notificationIntent = new Intent(application.getApplicationContext(), SplashActivity.class);
			notificationIntent.putExtra("changecurrenttab", 0);
		} else {
			notificationIntent = new Intent(application.getApplicationContext(), ShieldActivity.class);
		}
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				application.getApplicationContext(), 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notifitionBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(Uris.NOTIFICATIONID, notifitionBuilder.build());
		HeadsUpManager.getInstant(context.getApplicationContext()).notify(Uris.NOTIFICATIONID,content, pendingIntent,isbackground);

	}

	/**
	 * Static, so code without an instance can use it. Vibrates once for 300 ms, and any exception
	 * from the service lookup or the call is only printed.
	 */
	public static void sendVibrateNotification(Context context) {
		try {
			Vibrator vibratorOther = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibratorOther.vibrate(300L);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

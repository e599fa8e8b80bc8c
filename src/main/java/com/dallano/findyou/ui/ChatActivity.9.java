package com.dallano.findyou.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.adapter.ChatAdapter;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatInstance;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.OnLineBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.control.FriendsControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.fragment.MessageFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.recorder.speex.encode.SpeexPlayer;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.chatlistview.ChatListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatListView.IXListViewListener {


    /**
     * otherUid 是聊天对象的id
     */
    public String otherUid;

    public OnLineBean onLineBean;

    public ChatListView listView;
    public RelativeRecord relativeRecord;
    /**
     * Static, so it outlives this activity and is shared by every instance until a download_over
     * match clears it.
     */
    public static ChatBean autoSpeexChatBean;//准备下载完成自动播放的消息

    private List<ChatBean> user = new ArrayList<ChatBean>();// 信息集合
    public ChatAdapter chatAdapter;

    int delType;
    int state;
    private ChatActivity.MyHandler handler;
    public PopupWindow popupWindow;

    /**
     * Set while a send is in flight. Cleared after every send callback and whenever a broadcast
     * arrives while logged out.
     */
    private boolean sendContentRequest;//发送请求的上锁和解锁

    public class ChatReceiveMessage extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                boolean auto_login = User.getInstance().getAutologin();
                if (!auto_login) {
                    // A logged-out session drops every broadcast, but still releases the send lock
                    // so a later send is not blocked.
                    sendContentRequest = false;
                    return;
                }
                // Serializes broadcasts delivered with the same context, so list edits from two
                // callbacks do not interleave.
                synchronized (context) {
                    if (intent != null && intent.getExtras() != null) {
                        String type = intent.getExtras().getString("type");
                        // Nothing is handled until a type and the chat partner's id are both
                        // known.
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(otherUid) ) {
                            if ("message".equals(type)) {
                                ArrayList list = intent.getExtras().getParcelableArrayList("findyou_showmessage_key");
                                // An empty push list or delType 1 returns before anything is saved
                                // to the DB.
                                if(list==null || list.size()==0)return;

                                if(delType == 1)return;
                                MyLog.e("tag", "推送消息条数 " + list.size());
                                WriteLogToFile.getInstance().writeFile("聊天窗口接收消息通知 消息数量 = "+list.size(), "PushServer.txt");
                                List<ChatBean> l = new ArrayList<>();
                                // Pushed messages are stored first, and only the stored result is
                                // shown.
                                l = ChatControl.getInstance().saveReceiveMessageToDB(list,true);
                                try {
                                    addMessage(2, l, true);//服务器推送最新的消息，增加
                                    Message msg =new Message();
                                    msg.what = 127;
                                    handler.sendMessage(msg);
                                    // The friend entry is moved to the top only when a face value
                                    // is present.
                                    if(!TextUtils.isEmpty(onLineBean.getFace()))updateFriendTop(onLineBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The history request is skipped offline. A failure here does
                                    // not undo the messages already shown.
                                    if (!Utils.isNetworkAvailable(getApplicationContext()))
                                        return;
                                    sendHirstyRequest();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if ("download_over".equals(type)) {//下载成功
                                try {
                                    intent.getExtras().getString("path");
                                    if (autoSpeexChatBean != null && user != null && user.size() > 0) {
                                        for (int i = 0; i < user.size(); i++) {
                                            ChatBean bean = user.get(i);
                                            // Voice messages are matched by sendtime equality.
                                            // Only the first match is handled.
                                            if (autoSpeexChatBean.getMessageBean().getSendtime() ==bean.getMessageBean().getSendtime()) {
                                                bean.setLoading(0);
                                                String content1 = autoSpeexChatBean.getMessageBean().getContent();
                                                // The content is split on '|' and the third field is
                                                // hashed into the cache file name. For example,
                                                // "a|b|c" gives vals[2] = "c" and the file
                                                // md5Url("c") + "auto.spx". Fewer than three fields
                                                // throws, which the catch below absorbs, and then
                                                // autoSpeexChatBean stays set.
                                                String[] vals = content1.split("\\|");
                                                String newString = vals[2];
                                                String filename = ImageTools.md5Url(newString)+"auto.spx";
                                                File file = new File(SDCardUtils.getVoiceCacheDir(), filename);
                                                // Play only a downloaded, non-empty file. Otherwise
                                                // the bubble just stops its loading state.
                                                if(file.exists() && file.length()!=0){
                                                    MyLog.e("语音下载完成，自动播放 file = " + file.getAbsolutePath());
                                                    SpeexPlayer speexPlayer = new SpeexPlayer(file.getAbsolutePath(), handler,
                                                            autoSpeexChatBean.getMessageBean().getSendtime(),autoSpeexChatBean.getMessageBean().getAtime());
                                                    // The player is registered globally before it
                                                    // starts, so the same holder can reach the current
                                                    // playback.
                                                    InstanceUtils.getInstanceUtils().setSpeekPlay(speexPlayer);
                                                    speexPlayer.startPlay();
                                                    bean.setStarting(true);
                                                    // Auto-played voice counts as read. The flag is
                                                    // persisted and passed to the adapter.
                                                    if (bean.getMessageBean().getIsread() == 0) {//如果还是未读，更新成已读
                                                        bean.getMessageBean().setIsread(1);
                                                    }

                                                    DBHelpMessageBean.updateMessageBean(bean.getMessageBean());
                                                    chatAdapter.initMessageToRead(bean.getMessageBean().getMsgid(), bean);
                                                }
                                                // Cleared whether or not the file was playable, so
                                                // auto-play is tried once for a matched message and
                                                // a later download_over does not replay it.
                                                autoSpeexChatBean = null;
                                                if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else if("download_over_error".equals(type)){
                                if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                            } else if ("sendcallBack".equals(type)) {
                                try {
                                    long sendTimer = intent.getExtras()
                                            .getLong("sendtimer");
                                    MyLog.e("xiangxiang", "接收回调 发送ok sendTimer = " + sendTimer);
                                    WriteLogToFile.getInstance().writeFile("接收回调 发送ok sendTimer = " + sendTimer, "http.txt");
                                    String result = intent.getExtras().getString("result");
                                    String removeData = intent.getExtras().getString("removeData");
                                    if(user != null){
                                        // Walk from the end with i-1 indexing and stop at the
                                        // first match, so removing that entry inside the loop
                                        // never shifts an index still to be visited. The newest
                                        // message with this sendtime is the one updated.
                                        for (int i = user.size(); i > 0; i--) {
                                            if (user.get(i-1).getMessageBean().getSendtime() == sendTimer) {
                                                if ("sendcallBackFailed".equals(result)) {
                                                    // With no error payload the send is treated as
                                                    // failed (2).
                                                    if(TextUtils.isEmpty(removeData)){//无错误数据，默认为失败
                                                        user.get(i-1).getMessageBean().setSuccessfull(2);
                                                        DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                    }else{
                                                        // A payload without "error" or "errcode" throws
                                                        // here. The message is then left untouched, and the
                                                        // finally block still runs.
                                                        org.json.JSONObject jsonObject = new org.json.JSONObject(removeData);
                                                        org.json.JSONObject errorObject = jsonObject.getJSONObject("error");
                                                        int errcode = errorObject.getInt("errcode");
                                                        if(errcode == 0){
                                                            user.get(i-1).getMessageBean().setSuccessfull(2);
                                                            DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                        }else if(errcode == 6 || errcode == 7){
                                                            // Codes 6 and 7 drop the pending message from both
                                                            // the list and the DB and refresh the blocked or
                                                            // cancelled view. Code 10 drops it without a view
                                                            // change. Code 8 also drops it and deletes the
                                                            // friend record. Code 0 and any other code keep it
                                                            // and mark it failed (2).
                                                            DBHelpMessageBean.deleteBean(user.remove(i-1).getMessageBean());
                                                            updatePingbiZhuXiaoView(errcode);
                                                        }
                                                        else if(errcode == 8){
                                                            delDialog(1,getText(R.string.remove_friend_relation).toString());
                                                            DBHelpMessageBean.deleteBean(user.remove(i-1).getMessageBean());
                                                            FriendsControl.deleteFriendBean(onLineBean,false);
                                                        }
                                                        else if(errcode == 10){
                                                            DBHelpMessageBean.deleteBean(user.get(i-1).getMessageBean());
                                                            user.remove(i-1);
                                                        }else{
                                                            user.get(i-1).getMessageBean().setSuccessfull(2);
                                                            DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                        }
                                                    }
                                                    if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                    if(user.size() == 0)updateNullView(state);
                                                } else if (result.equals("sendcallBackSuccess")) {
                                                    JSONObject _json_ = JSON.parseObject(removeData);
                                                    JSONArray array = _json_.getJSONArray("list");
                                                    List<ChatBean> list = ChatControl.getInstance().removeDuplicateRename(array, false, false,ChatInstance.getInstance().getChatBean(),
                                                            user,otherUid,relativeRecord);
                                                    // 没有新增的消息时，当成发送成功
                                                    if(list == null || list.size()==0){
                                                        // An empty result from removeDuplicateRename means
                                                        // nothing new came back, so the pending entry itself
                                                        // is marked sent (1) and persisted.
                                                        user.get(i-1).getMessageBean().setSuccessfull(1);
                                                        DBHelpMessageBean.updateMessageBean(user.get(i-1).getMessageBean());
                                                    }
                                                    MyLog.e("xiangxiang",
                                                            "接收发送图片语音成功的通知更新界面 sendTimer = " + sendTimer);
                                                    WriteLogToFile.getInstance()
                                                            .writeFile("接收发送图片语音成功的通知更新界面 sendTimer = "
                                                                    + sendTimer, "http.txt");
                                                    boolean pustdown = false;
                                                    if (list != null &&
                                                            list.size() > 0) {
                                                        pustdown = true;
                                                        // With more than one returned message,
                                                        // removeFailedMessage filters them before appending.
                                                        // A single message is appended as is.
                                                        if(list.size()>1){
                                                            List<ChatBean> titleChatBean = removeFailedMessage(list);
                                                            MyLog.e("xiangxiang","发送图片语音 文本11" +titleChatBean.size());
                                                            user.addAll(user.size(), titleChatBean);
                                                        }else{
                                                            user.addAll(user.size(), list);
                                                        }
                                                    }
                                                    if (list != null && list.size() > 0) {
                                                        // The list is re-sorted only when messages were
                                                        // appended, since appended entries may not be in
                                                        // time order.
                                                        ChatControl.getInstance().sortList(user);
                                                    } else {
                                                        getMessageQueue().size();
                                                    }
                                                    if (chatAdapter != null) {
                                                        if (pustdown) {
                                                            // 把点移动到当前的位置
                                                            listViewModeScroller();
                                                            chatAdapter.notifyDataSetChanged();
                                                            // Selecting past the last index after
                                                            // notifyDataSetChanged scrolls the list to the
                                                            // newest message.
                                                            listView.setSelection(user.size());
                                                        } else {
                                                            chatAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                    if (array != null && array.size() > 0) {
                                                        // The atime of the last returned entry is handed to
                                                        // the message list so its conversation time follows
                                                        // the send.
                                                        long atime = array.getJSONObject(array.size() - 1).getLongValue("atime");
                                                        BaseActivity activity = StaticMethodUtils.getActivityFromStack(MainActivity.class.getSimpleName());
                                                        if (activity != null) {
                                                            MainActivity mainActivity = (MainActivity) activity;
                                                            MessageFragment messagefragment = MainActivity.getMessageFragment();
                                                            if (messagefragment != null) messagefragment.updateAtimeBySendMsgSuccess(atime, onLineBean);
                                                        }
                                                    }
                                                }
                                                // Reached for both a failed and a successful
                                                // callback of the matched message, so the
                                                // new-message flag is cleared either way.
                                                int isnew = onLineBean.getIsnew();
                                                MyLog.d("xiangxiang", "sendtext isnew = "+isnew);
                                                if(isnew == 1){         // 新消息
                                                    onLineBean.setIsnew(0);
                                                    FriendsControl.changeIsNewStatus(true,onLineBean);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }finally {
                                    // Runs even when parsing or a branch above throws, so the send
                                    // lock is always released and pullBean always runs after a
                                    // send callback.
                                    sendContentRequest = false;
                                    pullBean();
                                }
                            }else if("sendcallBackprogress".equals(type)){
                                long sendTimer = intent.getExtras().getLong("sendtimer");
                                String result = intent.getExtras().getString("result");
                                MyLog.e("tag","发送进度"+result);
                                if(user != null){
                                    // Progress also searches from the newest entry. A non-numeric
                                    // result is caught and leaves the progress unchanged.
                                    for (int i = user.size() - 1; i >= 0; i--) {
                                        if (user.get(i).getMessageBean().getSendtime() == sendTimer) {
                                            if(!TextUtils.isEmpty(result)){
                                                try {
                                                    int progress = Integer.valueOf(result);
                                                    user.get(i).setProgress(progress);
                                                    user.set(i, user.get(i));
                                                    if(chatAdapter!=null)chatAdapter.notifyDataSetChanged();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }

                                    }
                                }

                            }else if("softinput".equals(type)){//关闭所有的键盘
                                // Hides the keyboard, the tool bar, the emoji panel and any open
                                // popup together. A failure in one step skips the remaining steps.
                                try {
                                    closeSoftInput();
                                    hidenToolBar();
                                    changeSmile();
                                    if(popupWindow!=null)popupWindow.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

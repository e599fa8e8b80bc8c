/*
 * Turns chat messages from server JSON, send results and pushed payloads into ChatBean/MessageBean
 * pairs, and reconciles them with the in-memory chat list and the local database. Server arrays go
 * through generateMessageBean. removeDuplicateRename then matches each item against the shown list
 * by sendtime, replaces matches in place and returns the unmatched ones. It also queues deletes
 * and inserts, which insertrelativeRecordDB writes together with the per-chatter RelativeRecord.
 * Voice files share one cache name, the ImageTools.md5Url hash of the remote address plus
 * "auto.spx", used both when a sent recording is renamed and when a download finishes. Outgoing
 * sends and downloads run on the shared executor, and a download's completion is reported by a
 * local broadcast.
 */
package com.dallano.findyou.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ShowMessage;
import com.dallano.findyou.bean.eventbus.MainActivityEvent;
import com.dallano.findyou.bean.greenDao.MessageBean;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.ShowProgressUpload;
import com.dallano.findyou.model.TextNormalRequest;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatControl {
    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static ChatControl chatControl;
    /**
     * Atime of the last item processed by the latest removeDuplicateRename call; it is reset to 0
     * at the start of each call and handed to insertrelativeRecordDB as the record's last timer.
     */
    long lastRecordTimer = 0;
    private ChatControl(){

    }
    public static ChatControl getInstance(){
        if(chatControl == null){
            chatControl = new ChatControl();
        }
        return chatControl;
    }


	/*
	 * 保存发送消息
	 */
    public synchronized void saveSendMessage(ChatBean beans){
        // Only the MessageBean part is stored; view state held on the ChatBean, such as audio
        // timer or loading, is not persisted here.
        DBHelpMessageBean.insertMessageBeanSubThread(beans.getMessageBean());
    }

	/*
	 * json转tabbean
	 */
    public ChatBean generateMessageBean(JSONObject jsonObj ,boolean isHttp, String Sids){
        // Builds the pair from one server message: chatter id from Sids, then type, ctype,
        // content, read flag, send time, msgid and atime. Any failure makes the finally block
        // return null instead of a half-filled bean. Examples are a non-numeric Sids, or a missing
        // ctype that cannot unbox in the comparisons.
        MessageBean mMsgBean = new MessageBean();
        ChatBean cBeans = new ChatBean();
        boolean return_now = false;
        try {
            // Integer.valueOf throws on a non-numeric Sids, which leads to the null result.
            mMsgBean.setChatterid(Integer.valueOf(Sids));
            mMsgBean.setType(jsonObj.getInteger("type"));
            if (("" + 1).equals(jsonObj.getInteger("type"))) {
                mMsgBean.setCtype(jsonObj.getInteger("ctype"));
                if(3 == jsonObj.getInteger("ctype")){
                    cBeans.setAudioTimer(jsonObj.getString("content").split("\\|")[0]);
                    mMsgBean.setContent(jsonObj.getString("content"));
                }else if(2 == jsonObj.getInteger("ctype")){
                    String content = jsonObj.getString("content");
                    content.split("\\|");
                    mMsgBean.setContent(content);

                }else{
                    String cont = jsonObj.getString("content").replace("<br />", "\r");
                    mMsgBean.setContent(cont);
                }
                mMsgBean.setIsread(jsonObj.getIntValue("isread"));
                mMsgBean.setSendtime(jsonObj.getLongValue("sendtime"));
            } else {
                mMsgBean.setCtype(jsonObj.getInteger("ctype"));
                if(3 == jsonObj.getInteger("ctype")){
                    String content = jsonObj.getString("content");
                    // Voice content is pipe-separated. The first field becomes the audio timer, so
                    // "5|x|y" gives "5". The full string stays in content because
                    // removeDuplicateRename later hashes its third field.
                    cBeans.setAudioTimer(content.split("\\|")[0]);
                    mMsgBean.setContent(content);

                }else if(2 == jsonObj.getInteger("ctype")){
                    String content = jsonObj.getString("content");
                    String localpat = "";
                    // localpath is optional; only a non-empty value is set, so an absent or empty
                    // key leaves the local path unset.
                    if (jsonObj.containsKey("localpath")) {
                        localpat = jsonObj.getString("localpath");
                    }
                    if (!TextUtils.isEmpty(localpat)) {
                        mMsgBean.setLocalPath(localpat);
                    }
                    mMsgBean.setContent(content);
                }else{
                    // Text content carries HTML line breaks; each "<br />" becomes a carriage
                    // return.
                    String cont = jsonObj.getString("content").replace("<br />", "\r");
                    mMsgBean.setContent(cont);
                }
                mMsgBean.setIsread(jsonObj.getIntValue("isread"));
                mMsgBean.setSendtime(jsonObj.getLongValue("sendtime"));
            }
            mMsgBean.setMsgid(jsonObj.getLong("msgid"));
            mMsgBean.setAtime(jsonObj.getLong("atime"));
            // Server-fetched records carry their own delivery flag; messages from other sources
            // are marked delivered (1).
            if(isHttp){
                mMsgBean.setSuccessfull(jsonObj.getInteger("successfull"));
            }else{
                mMsgBean.setSuccessfull(1);
            }
            cBeans.setMessageBean(mMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
            return_now = true;
        }finally{
            // Returning from finally means the caught exception never propagates; callers must
            // check for null.
            if(return_now){
                return null;
            }else {
                return cBeans;
            }
        }
    }

    /**
     * Merges a server array into the shown list by sendtime. A match replaces the list entry in
     * place and queues the old row for deletion and the new one for insertion. An item matching
     * nothing is returned as new and queued for insertion. Example: with list sendtimes [100,
     * 200], item 200 replaces index 1, while item 300 reaches the last index unmatched and is
     * returned.
     */
    public List<ChatBean> removeDuplicateRename(JSONArray array, boolean isRead,
                                                boolean ishttp, ChatBean errorBean,
                                                List<ChatBean> list, String Sids, RelativeRecord record){
        List<ChatBean> l_chats = new ArrayList<>();

        try{
            MyLog.d("chatlog", "removeDuplicateRename");
            // A null or empty array, or a null list, returns an empty result with no database or
            // record change.
            if(array == null || array.size() == 0 || list == null){
                return l_chats;
            }
            List<MessageBean> l_messages_insert = new ArrayList<>();
            List<MessageBean> l_messages_delete = new ArrayList<>();
            // Reset so the stored last timer reflects only this batch; it ends as the atime of the
            // last item processed, in array order.
            lastRecordTimer = 0;
            for (int i = 0; i < array.size(); i++) {
                ChatBean childChats = null;
                if (errorBean == null) {
                    childChats = generateMessageBean((JSONObject) array.get(i), ishttp, Sids);
                }else {
                    childChats = generateMessageBean((JSONObject) array.get(i),ishttp, Sids);
                }
                // Items that fail to parse are skipped silently.
                if(childChats == null){
                    continue;
                }
                // With an empty list, every item is new.
                if(list.size() != 0) {
                    for (int j = 0; j < list.size(); j++) {
                        // Send time is the matching key; the first entry with an equal sendtime is
                        // replaced and the inner loop stops.
                        if (list.get(j).getMessageBean().getSendtime() == childChats.getMessageBean().getSendtime()) {
                            if (childChats.getMessageBean().getCtype() == 2) {
                                try {
                                    // Images keep the local file path of the entry being replaced,
                                    // so the file already on the device stays linked to the server
                                    // copy.
                                    String localPath = list.get(j).getMessageBean().getLocalPath();
                                    childChats.getMessageBean().setLocalPath(localPath);
                                    l_messages_delete.add(list.get(j).getMessageBean());
                                    list.set(j, childChats);
                                    l_messages_insert.add(childChats.getMessageBean());
                                    lastRecordTimer = childChats.getMessageBean().getAtime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            } else if (childChats.getMessageBean().getCtype() == 3) {
                                // The server's third content field is hashed into the same cache
                                // name downingAudio writes, so a renamed local recording and a
                                // downloaded copy land at one path.
                                String audioName = ImageTools
                                        .md5Url(
                                                childChats
                                                        .getMessageBean()
                                                        .getContent()
                                                        .split("\\|")[2]
                                        ) + "auto.spx";
                                File file = new File(SDCardUtils.getVoiceCacheDir(), audioName);
                                // When errorBean is the pending send with this sendtime, its local
                                // recording (third field of its content) is moved to that cache
                                // name if the file exists.
                                if(errorBean != null) {
                                    String[] s = errorBean.getMessageBean().getContent().split("\\|");
                                    if(s.length >= 3 && new File(s[2]).exists()) {
                                        if (errorBean.getMessageBean().getSendtime() == childChats.getMessageBean().getSendtime()) {
                                            boolean status = new File(s[2]).renameTo(file);
                                            MyLog.d("发送语语音成功后，更新本地语音地址reName = " + status);
                                        }
                                    }
                                }
                                // If the replaced entry was playing, playback is stopped and the
                                // player released; as a result the new bean always starts as not
                                // playing.
                                if(list.get(j).isStarting()) {
                                    childChats.setStarting(false);
                                    list.get(j).setStarting(false);
                                    InstanceUtils.getInstanceUtils().getSpeekPlay().stopPlay(true);
                                    InstanceUtils.getInstanceUtils().releaseMusic(MyApplication.getApplication().getApplicationContext());
                                }
                                l_messages_delete.add(list.get(j).getMessageBean());
                                MyLog.e("http 去重复" + childChats.getMessageBean().getContent());
                                // Download progress carries over to the replacement so the view
                                // keeps its state.
                                childChats.setLoading(list.get(j).getLoading());
                                childChats.setStarting(list.get(j).isStarting());
                                list.set(j, childChats);
                                l_messages_insert.add(childChats.getMessageBean());
                                lastRecordTimer = childChats.getMessageBean().getAtime();
                                break;
                            } else {
                                l_messages_delete.add(list.get(j).getMessageBean());
                                list.set(j, childChats);
                                l_messages_insert.add(childChats.getMessageBean());
                                lastRecordTimer = childChats.getMessageBean().getAtime();
                                break;
                            }
                        } else {
                            // Only reaching the last index without a match marks the item as new;
                            // earlier non-matching indices just continue.
                            if (j == list.size() - 1) {
                                l_chats.add(childChats);
                                l_messages_insert.add(childChats.getMessageBean());
                                lastRecordTimer = childChats.getMessageBean().getAtime();
                                break;
                            }
                        }
                    }
                }else {
                    l_chats.add(childChats);
                    l_messages_insert.add(childChats.getMessageBean());
                    lastRecordTimer = childChats.getMessageBean().getAtime();
                }
            }
            // HTTP fetches only change the list; for other sources the queued deletes, inserts and
            // the record are written.
            if (!ishttp) {
                insertrelativeRecordDB(record, l_messages_insert, l_messages_delete, isRead, array, lastRecordTimer);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            // Returning from finally hides exceptions; callers get whatever new items were
            // collected before a failure.
            return l_chats;
        }
    }

    /**
     * Widens the chatter's stored range. The start timer takes the atime of the first queued
     * insert if the record had none (0) or that atime is earlier: stored 500 with first insert 300
     * becomes 300, while 700 leaves 500. The first insert is in processing order, not the minimum.
     * The last timer is overwritten unconditionally, even with 0.
     */
    private void insertrelativeRecordDB(RelativeRecord record, List< MessageBean> l_messages_insert, List<MessageBean> l_messages_delete, boolean ishttp, JSONArray array, long timer) {
        if (l_messages_insert.size() >0) {
                long start_timer = l_messages_insert.get(0).getAtime();
                if (record.getStarttimer() == 0) {
                    record.setStarttimer(start_timer);
                    MyLog.e("tag", "更新 0 start timer" + start_timer);
                }else if (start_timer < record.getStarttimer()) {
                    record.setStarttimer(start_timer);
                    MyLog.e("tag", "更新start timer" + start_timer);
                }
        }
        record.setLasttimer(timer);
        DBHelpRelativeRecode.insertRelativeRecord(record);
        DBHelpMessageBean.deleteMessageBeanAndSaveMessageBean(l_messages_delete ,l_messages_insert);
    }

    /**
     * Completes a send whose result arrived while the chat screen was not showing. It parses the
     * stored result's "list", replaces the pending row with the server copy of the same sendtime
     * and stores any other returned messages. It then marks the chatter record as fully recorded.
     * With no list, the pending row is just updated.
     */
    public void currentPageNotChatActivity(ChatBean errorBean){
        MyLog.d("currentPageNotChatActivity");
        // Debug builds log the current activity to http.txt.
        if(Uris.ISDEBUG){
            BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
            WriteLogToFile.getInstance().writeFile("currentPageNotChatActivity baseActivity = " + baseActivity, "http.txt");
        }
        if(errorBean == null){
            return;
        }
        String result = errorBean.getSendResult();
        if (TextUtils.isEmpty(result)) {
            return;
        }
        List<MessageBean> l_messages_insert = new ArrayList<>();
        List<MessageBean> l_messages_delete = new ArrayList<>();
        try {
            JSONObject jo = JSON.parseObject(result);
            JSONArray localjsonarray = JSON.parseArray(jo.getString("list"));
            if (localjsonarray != null && localjsonarray.size() > 0) {
                long lastrecordTimer = 0;
                for (int j = 0; j < localjsonarray.size(); j++) {
                    // errorBean's send time identifies which returned message is the echo of this
                    // send.
                    long oldTimer = errorBean.getMessageBean().getSendtime();
                    ChatBean childChats = generateMessageBean((JSONObject) localjsonarray.get(j), false, String.valueOf(errorBean.getMessageBean().getChatterid()));
                    if (childChats == null) {
                        continue;
                    }
                    long nowTimer = childChats.getMessageBean().getSendtime();
                    // Tracks the atime of the last parsed item, which becomes the record's last
                    // timer.
                    lastrecordTimer = childChats.getMessageBean().getAtime();
                    if (oldTimer == nowTimer) {
                        // Image echoes take the pending message's local content and path in place
                        // of what the server returned.
                        if(errorBean.getMessageBean().getCtype() == 2) {
                            String localPath = errorBean.getMessageBean().getLocalPath();
                            String content = errorBean.getMessageBean().getContent();
                            childChats.getMessageBean().setContent(content);
                            childChats.getMessageBean().setLocalPath(localPath);

                            l_messages_delete.add(errorBean.getMessageBean());
                            l_messages_insert.add(childChats.getMessageBean());
                        }else if(errorBean.getMessageBean().getCtype() == 3){
                            // The pending recording is moved under the cache name derived from the
                            // server's third content field, the naming downingAudio also uses.
                            String audioName = ImageTools.md5Url(childChats.getMessageBean().getContent().split("\\|")[2]) + "auto.spx";
                            File file = new File(SDCardUtils.getVoiceCacheDir(), audioName);
                            String[] s = errorBean.getMessageBean().getContent().split("\\|");
                            if(s.length >= 3 && new File(s[2]).exists()) {
                                boolean status = new File(s[2]).renameTo(file);
                                MyLog.e("tag", "not page audioName " + status);
                            }
                            l_messages_delete.add(errorBean.getMessageBean());
                            l_messages_insert.add(childChats.getMessageBean());
                        }else {
                            l_messages_delete.add(errorBean.getMessageBean());
                            l_messages_insert.add(childChats.getMessageBean());
                        }
                    } else {
                        l_messages_insert.add(childChats.getMessageBean());
                    }
                }
                RelativeRecord relativeRecord = DBHelpRelativeRecode.queryRelativeRecord(String.valueOf(errorBean.getMessageBean().getChatterid()));
                relativeRecord.setRecordall(true);
                // A 0 means no item parsed, so the stored last timer is left as it was.
                if (lastrecordTimer != 0) {
                    relativeRecord.setLasttimer(lastrecordTimer);
                }
                DBHelpRelativeRecode.insertRelativeRecord(relativeRecord);
                DBHelpMessageBean.deleteMessageBeanAndSaveMessageBean(l_messages_delete, l_messages_insert);
            } else {
                DBHelpMessageBean.updateMessageBean(errorBean.getMessageBean());
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally{
            // Posted after success and after caught exceptions alike, but not after the early
            // returns above the try.
            EventBus.getDefault().post(new MainActivityEvent(5));
        }
    }
    /**
     * Sends at most one queued outgoing message per call. Ctype 1 goes to TextNormalRequest and
     * ctypes 2 and 3 go to ShowProgressUpload, both on the shared executor. A message of any other
     * ctype is removed from the queue without being sent.
     */
    public static void autoChatMessage(BaseActivity baseActivity) {
        try{
            if(BaseActivity.getMessageQueue() == null){
                return;
            }
            if(BaseActivity.getMessageQueue().size() == 0){
                return;
            }
            ChatBean chatBean = BaseActivity.getMessageQueue().poll();
            int cytpe = chatBean.getMessageBean().getCtype();
            if(1 == cytpe){
                InstanceUtils.getInstanceUtils().getExecutors().
                        submit(new TextNormalRequest(chatBean, MyApplication.getApplication()));
            }else if(2 ==  cytpe || 3 == cytpe){
                InstanceUtils.getInstanceUtils().getExecutors().
                        submit(new ShowProgressUpload(chatBean, MyApplication.getApplication()));
            }
                  }catch(Exception ex){
            ex.printStackTrace();
                 }
    }
    /*
	 * 下载语音
	 */
    public synchronized void downingAudio(final Context cons, final String mAdress, final ChatBean bean, final List<ChatBean> mTab_chat){
        // Downloads one voice file on the shared executor; synchronized covers only the
        // scheduling, so several downloads can run at once. The body is written under the hash
        // plus ".spx" and renamed to the hash plus "auto.spx" only when complete and non-empty, so
        // this method leaves no partial body under the final name. The caller learns the result
        // from a local broadcast.
        InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
            @Override
            public void run() {
                String fileName = "";
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                boolean isSuccess = false;
                File file = null;
                FileOutputStream outputStream = null;
                try {
                    fileName = ImageTools.md5Url(mAdress) + ".spx";
                    String fileAudio = ImageTools.md5Url(mAdress) + "auto.spx";
                    MyLog.d("下载音频文件 mAdress = " + mAdress +" fileName = " + fileName);
                    file = new File(SDCardUtils.getVoiceCacheDir(),fileName);
                    // A leftover empty temp file from an earlier attempt is removed first.
                    if(file.exists() && file.length() == 0){
                        MyLog.e("delete file = " + file.getAbsolutePath());
                        file.delete();
                    }
                    URL url = new URL(mAdress);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    // 10 s to connect, 20 s to read.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.connect();
                    // The output file is opened before the status check, so a non-200 reply leaves
                    // an empty temp file, which the failure path below deletes.
                    outputStream = new FileOutputStream(file);
                    if (connection.getResponseCode() == 200) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        inputStream = connection.getInputStream();
                        while ((len = connection.getInputStream().read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                        // Success needs a non-empty body and a successful rename; a failed rename
                        // turns it back to failure.
                        if(file.exists() && file.length() > 0){
                            isSuccess = true;
                            boolean status = file.renameTo(new File(SDCardUtils.getVoiceCacheDir(),fileAudio));
                            if(status){
                            }else{
                                isSuccess = false;
                            }
                        }

                    } else {
                        isSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = false;
                } finally {
                    // Connection and streams are closed before the result is handled; errors while
                    // closing are only logged.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (isSuccess) {
                        // Only a successful download updates the stored message; a failure deletes
                        // the temp file.
                        DBHelpMessageBean.updateMessageBean(bean.getMessageBean());
                    } else {
                        if (file != null) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // The entry with the same sendtime is replaced by bean with loading 0 and
                    // downloading false whether or not the download worked, so the view stops
                    // showing progress either way.
                    for(int i = 0; i < mTab_chat.size(); i++){
                        if(mTab_chat.get(i).getMessageBean().getSendtime() == bean.getMessageBean().getSendtime()){
                            bean.setLoading(0);
                            bean.setDownloading(false);
                            mTab_chat.set(i, bean);
                            break;
                        }
                    }
                    MyLog.e("tag", "下载完一条语音 isSuccess = " + isSuccess +" mAdress = " + mAdress + " fileName = " + fileName);
                    // Receivers of this action tell the outcome by "type" and the message by
                    // "path", the download address.
                    Intent intent = new Intent();
                    intent.setAction("com.dallano.findyou.chatmessage");
                    if(isSuccess){
                        intent.putExtra("type", "download_over");
                    }else{
                        intent.putExtra("type", "download_over_error");
                    }
                    intent.putExtra("path", mAdress);
                    LocalBroadcastManager.getInstance(cons).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Sorts in place by atime ascending, e.g. atimes [30, 10, 20] become [10, 20, 30]; a
     * comparison that throws, such as on a missing MessageBean, counts as equal.
     */
    public void sortList(List<ChatBean> list){
        Collections.sort(list, new Comparator<ChatBean>() {
            @Override
            public int compare(ChatBean o1, ChatBean o2) {
                try{
                    if(o1.getMessageBean().getAtime() > o2.getMessageBean().getAtime()){
                        return 1;
                    }else if(o1.getMessageBean().getAtime() == o2.getMessageBean().getAtime()){
                        return 0;
                    }else{
                        return -1;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }

    /**
     * Converts pushed ShowMessage items into received (type 1), delivered (successfull 1) chat
     * beans with count 1, storing each only when isSave is true. An item whose ctype, msgid or sid
     * is not numeric throws in valueOf and is skipped alone. Null or empty input gives an empty
     * list.
     */
    public List<ChatBean> saveReceiveMessageToDB(ArrayList<ShowMessage> tab, boolean isSave){
        List<ChatBean> list = new ArrayList<>();
        try{
            if (tab == null) {
                return list;
            }
            if(tab.size() == 0){
                return list;
            }
            for(int i = 0; i < tab.size(); i++){
                try{
                    ChatBean mchatBeans = new ChatBean();
                    MessageBean mMsgBean = new MessageBean();
                    mMsgBean.setType(1);
                    mMsgBean.setCtype(Integer.valueOf(tab.get(i).getCtype()));
                    mMsgBean.setMsgid(Long.valueOf(tab.get(i).getMsgid()));
                    mMsgBean.setSendtime(tab.get(i).getSendtime());
                    mMsgBean.setChatterid(Integer.valueOf(tab.get(i).getSid()));
                    mMsgBean.setContent(tab.get(i).getContent());
                    mMsgBean.setAtime(tab.get(i).getAtime());
                    mMsgBean.setSuccessfull(1);
                    // Images and voice start unread (0); other ctypes keep the bean's default read
                    // flag.
                    if(2 == Integer.valueOf(tab.get(i).getCtype())){
                        tab.get(i).getContent().split("\\|");
                        mMsgBean.setContent(tab.get(i).getContent());
                        mMsgBean.setIsread(0);
                    }else if(3 == Integer.valueOf(tab.get(i).getCtype())){

                        String content = tab.get(i).getContent();
                        // The first pipe field of voice content becomes the audio timer, as in
                        // generateMessageBean.
                        mchatBeans.setAudioTimer(content.split("\\|")[0]);
                        mMsgBean.setContent(tab.get(i).getContent());
                        mMsgBean.setIsread(0);
                    }
                    mchatBeans.setCount(1);
                    mchatBeans.setMessageBean(mMsgBean);
                    if(isSave){
                        DBHelpMessageBean.insertMessageBeanSubThread(mMsgBean);
                    }
                    list.add(mchatBeans);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            return list;
        }
    }
}

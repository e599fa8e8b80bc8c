/*
 * Sends a chat message through RequestMethod.sendMessageNew and acts as its NetDateCallBack,
 * turning the outcome into a status on the message and notifying the UI. run looks up the
 * chatter's RelativeRecord for its last timer. The callbacks then follow the same rules as the
 * file upload: status 1 on errcode 0, otherwise 2. The outcome goes as a broadcast to an open chat
 * for the same chatter, or else to ChatControl or the database.
 */
package com.dallano.findyou.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatInstance;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.control.UpdateManager;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;

import java.util.Map;

public class TextNormalRequest implements Runnable,NetDateCallBack{
    String uid;
    ChatBean mBean;
    Context context;
    MyApplication application;
    public TextNormalRequest(ChatBean mBean,Context context) {
        this.uid = String.valueOf(mBean.getMessageBean().getChatterid());
        this.mBean = mBean;
        this.context = context;
        this.application = MyApplication.getMyApplication();
    }

    @Override
    public void run() {
        RelativeRecord record = DBHelpRelativeRecode.queryRelativeRecord(mBean.getMessageBean().getChatterid() + "");
        // Passes this object as the callback, along with the chatter id as text, the message
        // ctype, and the record's last timer, or 0 when no record exists. Results arrive later
        // through the callback methods.
        RequestMethod.getInstance().sendMessageNew(context,this,mBean,mBean.getMessageBean().getChatterid()+"",mBean.getMessageBean().getCtype(), record == null ? 0 : record.getLasttimer());
    }

    @Override
    public void callBackSuccess(String url,JSONObject result, Map<String, String> map, boolean isAsyn, BaseBean bs,Object... byObjects) {
        try {
            // The showing activity gets the generic callback first, and the message outcome is
            // then read from the reply's error object.
            BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
            if(baseActivity!=null){
                baseActivity.callBackSuccess(url, result, map, isAsyn,bs,byObjects);
            }
            MyLog.e("tag","callBackSuccess text baseActivity = "+baseActivity);
            BaseBean baseBs = JSON.parseObject(result.getString("error"),BaseBean.class);
            // Errcode 0 marks status 1 and keeps the reply. An open chat for this chatter gets the
            // bean through ChatInstance plus a success broadcast; otherwise the bean goes to
            // ChatControl.
            if(baseBs.getErrcode() == 0){
                mBean.setSendResult(result.toString());
                mBean.getMessageBean().setSuccessfull(1);
                if (!TextUtils.isEmpty(application.getChatterid())) {
                    if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                        ChatInstance.getInstance().setChatBean(mBean);
                        updateChatActivity(mBean.getMessageBean().getSendtime(), context, "sendcallBack", "sendcallBackSuccess", result.toString());
                    } else {
                        ChatControl.getInstance().currentPageNotChatActivity(mBean);
                    }
                } else {
                    ChatControl.getInstance().currentPageNotChatActivity(mBean);
                }
            }else{
                // Any non-zero errcode marks status 2. An open chat for this chatter receives a
                // failure broadcast, and any other case saves the message.
                mBean.setSendResult(result.toString());
                mBean.getMessageBean().setSuccessfull(2);
                if (!TextUtils.isEmpty(application.getChatterid())) {
                    if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                        updateChatActivity(mBean.getMessageBean().getSendtime(), context, "sendcallBack", "sendcallBackFailed", result.toString());
                    }else{
                        DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                    }
                } else {
                    DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                }
            }
        }catch (Exception e){
            // An exception here, for example from an error field that does not parse, is printed
            // and stops the update at the step where it happened.
            e.printStackTrace();
        }
    }

    @Override
    public void callBackFailed(String url, Exception e, Map<String, String> map, boolean isAsyn,Object... byObjects) {
        try {
            // A transport failure clears the stored reply and marks status 2. An open chat for
            // this chatter gets a failure broadcast with an empty reply; otherwise the state is
            // saved.
            mBean.setSendResult("");
            mBean.getMessageBean().setSuccessfull(2);
            if (!TextUtils.isEmpty(application.getChatterid())) {
                if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                    updateChatActivity(mBean.getMessageBean().getSendtime(), context, "sendcallBack", "sendcallBackFailed", "");
                }else{
                    DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                }
            } else {
                DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void callBackMiddle(String url, JSONObject obj, int handRes, Map<String, String> map, boolean isAsyn,Object... byObjects) {
        // Intermediate results go to the showing activity. With no activity, only handRes 888 is
        // handled, by UpdateManager.showDialog with -1.
        BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
        if(baseActivity!=null) {
            baseActivity.callBackMiddle(url, obj, handRes, map, isAsyn,byObjects);
        }else{
            if(handRes == 888){
                UpdateManager.getInstance().showDialog(-1,obj);
            }
        }
    }


    /**
     * Same broadcast as the file upload uses: the chat message action with type, sendtimer, result
     * and removeData extras, delivered only within this process.
     */
    private void updateChatActivity(long sendTime,Context context,String type,String result,String removeData) {
        try {
            Intent mBroadcastIntent = new Intent();
            mBroadcastIntent.setAction("com.dallano.findyou.chatmessage");
            mBroadcastIntent.putExtra("type", type);
            mBroadcastIntent.putExtra("sendtimer", sendTime);
            mBroadcastIntent.putExtra("result", result);
            mBroadcastIntent.putExtra("removeData", removeData);
            LocalBroadcastManager.getInstance(context).sendBroadcast(mBroadcastIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

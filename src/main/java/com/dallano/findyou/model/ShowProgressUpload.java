/*
 * Uploads the file of one pending chat message as a multipart POST on a background thread, then
 * records whether the send succeeded and tells the UI. The constructor pulls the file path out of
 * the message's pipe-separated content. run calls uploadFile, turns the JSON reply into a status
 * of 1 or 2 on the message, then broadcasts the outcome to an open chat with the same chatter,
 * hands the bean to ChatControl, or stores it through DBHelpMessageBean. uploadFile shares
 * totalSize with its progress listener, which broadcasts percentages for messages of ctype 2 while
 * the body streams.
 */
package com.dallano.findyou.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.ChatBean;
import com.dallano.findyou.bean.ChatInstance;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.greenDao.RelativeRecord;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.control.ChatControl;
import com.dallano.findyou.db.DBHelpMessageBean;
import com.dallano.findyou.db.DBHelpRelativeRecode;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.AndroidMultiPartEntity;
import com.dallano.findyou.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ShowProgressUpload implements Runnable {

    Context context;
    ChatBean mBean;
    MyApplication application;
    String filePath;
    /**
     * Content length of the multipart body. It is set just before the request runs and read by the
     * progress listener as the divisor, so progress means nothing until it is set.
     */
    long totalSize;
    String uid;
    /**
     * Loads the encryption key first because uploadFile signs the request with
     * GetEncryptionKey.getCustomKey. For ctype 2 the path is field 0 of the pipe-separated
     * content, otherwise field 2; content with too few fields throws
     * ArrayIndexOutOfBoundsException here.
     */
    public ShowProgressUpload(ChatBean mBean,Context context) {
        GetEncryptionKey.getInstance().load();
        if(2 == mBean.getMessageBean().getCtype()){
            filePath = mBean.getMessageBean().getContent().split("\\|")[0];
        } else{
            filePath = mBean.getMessageBean().getContent().split("\\|")[2];
        }
        // The chatter id is sent as the sid form field, and run compares it with the chat that is
        // currently open.
        uid = String.valueOf(mBean.getMessageBean().getChatterid());
        this.mBean = mBean;
        this.context = context;
        this.application = MyApplication.getMyApplication();
    }

    @Override
    public void run() {

            WriteLogToFile.getInstance().writeFile("kaishi-----  start","tupianfasong.txt");
            String result = uploadFile();
            System.out.println("result = "+result);
            WriteLogToFile.getInstance().writeFile("发送图片的结果 uid = "+uid+" sendtime = "+mBean.getMessageBean().getSendtime()+" result = "+result,"http.txt");
            // uploadFile returns an empty string after an exception and null on a non-200 status,
            // and isEmpty treats both as a failure with no stored result.
            if(TextUtils.isEmpty(result)){
                mBean.setSendResult(null);
                mBean.getMessageBean().setSuccessfull(2);
            }else{
                // The reply's error object decides the outcome, while checkMystatus gets the whole
                // reply on the UI thread whenever an activity is showing.
                final JSONObject obj = JSON.parseObject(result);
                BaseBean baseBs = JSON.parseObject(obj.getString("error"),BaseBean.class);
                final BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
                if(baseActivity!=null){
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseActivity.checkMystatus(obj, "");
                        }
                    });
                }
                // A handleRes of 0 lets the error object be judged directly: errcode 0 gives
                // status 1, any other errcode gives 2, and the raw reply is kept either way. Any
                // other handleRes leaves the status untouched and passes the reply to the
                // activity's handleMiddleResult.
                final int handleRes =  NetRequestQueueUtils.handleResult(baseBs);
                if(handleRes == 0) {
                    if (baseBs.getErrcode() == 0) {
                        mBean.setSendResult(result);
                        mBean.getMessageBean().setSuccessfull(1);
                    } else {
                        mBean.setSendResult(result);
                        mBean.getMessageBean().setSuccessfull(2);
                    }
                }else{
                    if(baseActivity!=null){
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                baseActivity.handleMiddleResult(obj, handleRes);
                            }
                        });
                    }
                }
            }

            // Where the result goes depends on the open chat. If the same chatter's chat is open,
            // the bean is parked in ChatInstance and a success broadcast carries the reply. Any
            // other page, or none, goes to ChatControl. If that hand-off throws, the message drops
            // to 2 and is saved.
            if(mBean.getMessageBean().getSuccessfull() == 1){
                try {
                    if (!TextUtils.isEmpty(application.getChatterid())) {
                        if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                            ChatInstance.getInstance().setChatBean(mBean);
                            updateChatActivity(mBean.getMessageBean().getSendtime(), context, "sendcallBack", "sendcallBackSuccess", result);
                        } else {
                            ChatControl.getInstance().currentPageNotChatActivity(mBean);
                        }
                    } else {
                        ChatControl.getInstance().currentPageNotChatActivity(mBean);
                    }
                }catch(Exception e){
                    mBean.getMessageBean().setSuccessfull(2);
                    DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                    e.printStackTrace();
                }
            }else{
                // Every status other than 1 is forced to 2 here, including one left untouched by a
                // non-zero handleRes. An open chat for this chatter receives a failure broadcast;
                // otherwise the failed state is written to the database.
                mBean.getMessageBean().setSuccessfull(2);
                if (!TextUtils.isEmpty(application.getChatterid())) {
                    if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                        updateChatActivity(mBean.getMessageBean().getSendtime(), context, "sendcallBack", "sendcallBackFailed", result);
                    }else {
                        DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                    }
                } else {
                    DBHelpMessageBean.updateMessageBean(mBean.getMessageBean());
                }
            }

        WriteLogToFile.getInstance().writeFile("jiesu-----   end","tupianfasong.txt");

    }


    /**
     * Sends a local broadcast that only receivers inside this app process get. sendtimer carries
     * the message's send time so the receiver can find its row, result holds the outcome or
     * progress text, and removeData holds the raw reply. Errors are printed and dropped.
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

    /**
     * Builds and runs the upload synchronously. It returns the response body on HTTP 200, null on
     * any other status, or the initial empty string if anything throws before a status is read.
     */
    private String uploadFile() {
        String responseString = "";
        System.out.print("start send image audio");
        try {
            // Messages of ctype 3 wait one second before uploading; an interrupt is only printed.
            if (mBean.getMessageBean().getCtype() == 3) {
                Thread.sleep(1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The session id from preferences goes out as the raw Cookie header value, with the device
        // UUID and channel in custom headers.
        String sessionId = PreferencesUtils.getValueByKey(MyApplication.getApplication(), User.SESSIONID, "");
        String uuid = User.getInstance().getUUID();
        String channelId = Utils.initChannel(context);
        // 获取HttpClient的一个实例
        HttpClient httpclient = new DefaultHttpClient();
        // Connect and read timeouts are both 120000 ms, so a stalled upload can block this thread
        // for up to two minutes per phase.
        httpclient.getParams().setParameter("http.connection.timeout", 120000);
        httpclient.getParams().setParameter("http.socket.timeout", 120000);
        // 设置文件上传的url

        String url = Uris.AUDIOIMAGE;

        HttpPost post = new HttpPost(url);
        post.addHeader("Cookie", sessionId);
        post.addHeader("DEVICE", uuid);
        post.addHeader("MARKET", channelId);
        post.addHeader("Connection", "close");

        HttpEntity httpEntity = null;
        try {
            // 采用AndroidMultipartEntity类自定义了一个具有进度监听功能的entity
            AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                    new AndroidMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // The percentage is num over the body length, truncated: 512 of 2048
                            // bytes gives 25. Only ctype 2 reports progress, and only to an open
                            // chat with the same chatter.
                            int progress = (int) ((num / (float) totalSize) * 100);
                            if(mBean.getMessageBean().getCtype() == 2){
                                // A full transfer is reported as 99, so this listener never
                                // broadcasts 100; completion arrives through the sendcallBack
                                // broadcast in run.
                                if(progress == 100){
                                    mBean.setProgress(99);
                                    if (!TextUtils.isEmpty(application.getChatterid())) {
                                        if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                                            updateChatActivity(mBean.getMessageBean().getSendtime(),context, "sendcallBackprogress", "99", null);
                                        }
                                    }
                                }else{
                                    mBean.setProgress(progress);
                                    if (!TextUtils.isEmpty(application.getChatterid())) {
                                        if (application.getChatterid().equals(String.valueOf(mBean.getMessageBean().getChatterid()))) {
                                            updateChatActivity(mBean.getMessageBean().getSendtime(),context, "sendcallBackprogress", "" + progress,null);
                                        }
                                    }
                                }
                            }
                        }
                    });
            // 向MultipartEntity中增加文件
            File sourceFile = new File(filePath);
            // The file and each text field become multipart parts. map mirrors the text fields
            // only for the log lines below, and the signature is computed from map1 instead.
            entity.addPart("path", new FileBody(sourceFile));
            entity.addPart("sid", new StringBody(uid));
            entity.addPart("sendtime",
                    new StringBody(mBean.getMessageBean().getSendtime()+""));

            entity.addPart("version", new StringBody(Utils.getVersion(context)));
            String mtype = MyApplication.getMyApplication().getApplicationContext()
                    .getResources().getString(R.string.mtype);
            entity.addPart("mtype", new StringBody(mtype));

            Map<String, String> map = new HashMap<String, String>();
            // 如果是语音传送，传送 时间 times
            if (mBean != null && mBean.getMessageBean().getCtype() == 3) {
                // The audio timer is sent as the times field only for ctype 3.
                map.put("times", mBean.getAudioTimer());
                entity.addPart("times", new StringBody(mBean.getAudioTimer()));
            }
            // 签名使用的参数表，保持为空
            Map<String, String> map1 = new HashMap<String, String>();
            map.put("sendtime", mBean.getMessageBean().getSendtime()+"");
            map.put("sid", uid);
            map.put("version", Utils.getVersion(context));
            map.put("mtype", MyApplication.getMyApplication().getApplicationContext()
                    .getResources().getString(R.string.mtype));

            // endtime is the RelativeRecord's last timer for this chatter, or 0 when no record
            // exists.
            RelativeRecord record = DBHelpRelativeRecode.queryRelativeRecord(mBean.getMessageBean().getChatterid() + "");
            if (record == null) {
                entity.addPart("endtime", new StringBody("0"));
                map.put("endtime", "0");
            } else {
                entity.addPart("endtime", new StringBody(record.getLasttimer() + ""));
                map.put("endtime", record.getLasttimer() + "");
            }
            MyLog.d("xiangxiang", "发送语音 图片 map = " + map.toString()+ filePath);
            WriteLogToFile.getInstance().writeFile("发送语音 图片 map = "+map.toString()+filePath,"http.txt");
            //发送加密
            String sing = DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), map1);
            entity.addPart("sign", new StringBody(sing));
            // The length must be read before execute, because the progress listener divides by
            // totalSize while bytes are written.
            totalSize = entity.getContentLength();
            post.setEntity(entity);
            HttpResponse response = httpclient.execute(post);
            httpEntity = response.getEntity();

            int statusCode = response.getStatusLine().getStatusCode();
            // A non-200 response returns null without reading the body, and closeConnection still
            // consumes it.
            if (statusCode == 200) {
                // 取出应答字符串
                String result = EntityUtils.toString(httpEntity);
                responseString = result;
            } else {
                responseString = null;
            }
            closeConnection(httpclient, httpEntity);
        } catch (FileNotFoundException e) {
            // Each error path also closes the client, so the connection manager is shut down
            // whether or not the request finished.
            closeConnection(httpclient, httpEntity);
            e.printStackTrace();
        } catch (Exception e1) {
            closeConnection(httpclient, httpEntity);
            e1.printStackTrace();
        }
        return responseString;
    }

    /** 关闭连接 */
    private void closeConnection(HttpClient httpClient, HttpEntity httpEntity) {
        // Consumes any remaining entity content, then shuts down the connection manager. Each
        // upload creates its own DefaultHttpClient, so no other request uses this manager.
        // Failures while closing are printed and ignored.
        try {
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().closeExpiredConnections();
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}

/*
 * Publishes a user's post to the server as text, pictures or a single video, and keeps its local
 * database row and the on-screen list in step with each outcome. generateBean builds the local
 * record, sendFile copies pictures into the photo cache and uploads them or hands a lone video to
 * sendVideo, reSendDate restarts a stored post, and compressVideo re-encodes a video off the main
 * thread. Each state change is written to the bean's status, posted through
 * DynamicFragment.sendDynamicEvent and saved through updatePic or DBHelperDynamicBean.insertData,
 * and a confirmed send deletes the local row. Server error codes decide whether a post is marked
 * with a failure status, sent again, or left to a dialog.
 */
package com.dallano.findyou.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.bean.UserBean;
import com.dallano.findyou.bean.eventbus.SendDynamicEvent;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.fragment.DynamicFragment;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.ninegridlayout.NineGridLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SendDynamic {

    private static final int MAXSENDCOUNT = 2;
    /**
     * The one shared instance, created lazily on the first getInstance call and kept for the life
     * of the process.
     */
    private static SendDynamic sendDynamic;

    private SendDynamic() {
    }

    /**
     * Synchronized so that two threads making the first call cannot both see null and each build
     * their own instance.
     */
    public static synchronized SendDynamic getInstance() {
        if (sendDynamic == null) {
            sendDynamic = new SendDynamic();
        }
        return sendDynamic;
    }

    /**
     * Builds the local record for a new post from the chosen file paths and text, taking uid and
     * face from User and sex, age and marry from the UserBean stored in preferences. The returned
     * bean is not saved here; callers pass it on to sendFile, which stores it.
     */
    public static DynamicBean generateBean(List<String> list, String content) {
        DynamicBean message = new DynamicBean();
        //用来过滤文件列表带进去的空格
        if (list.contains("")) {
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String s = it.next();
                if ("".equals(s)) {
                    it.remove();
                }
            }
        }
        // One timestamp feeds id, atime and sendtime so they agree; sendtime later goes to the
        // server and is how a success reply is matched back to this bean.
        long time = System.currentTimeMillis();
        UserBean userBean = (UserBean) PreferencesUtils.getSerializationObject(MyApplication.getApplication(), UserBean.class);
        message.setUid(Long.valueOf(User.getInstance().getUid()));
        message.setId(time);
        message.setAtime(time);
        message.setSid(0L);
        message.setFace(User.getInstance().getFace());
        message.setSex(userBean.getSex());
        // Age is set only when the stored string is non-empty; a non-numeric value would make
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(userBean.getAge())) {
            message.setAge(Integer.valueOf(userBean.getAge()));
        }
        message.setMarry(userBean.getMarry());
        message.setContent(content);
        message.setPraise(0);
        message.setCmts(0);
        message.setPlace("");
        message.setSendtime(time);
        // A new post starts with status 2 and sendcount 1; reSendDate puts status back to 2 when
        // it restarts a send.
        message.setStatus(2);
        message.setSendcount(1);
        // Paths are joined with "|" and no trailing separator, so ["a.jpg", "b.jpg"] becomes
        // "a.jpg|b.jpg", the form reSendDate later splits apart.
        if (list.size() > 0) {
            StringBuilder pics = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    pics.append(list.get(i));
                } else {
                    pics.append(list.get(i));
                    pics.append("|");
                }
            }
            message.setPics(pics.toString());
            // Inside this branch the list is never empty, so dtype ends up 2 when the text is
            // empty and 0 when there is text as well, e.g. two pictures plus "hi" gives 0.
            if (!content.isEmpty() && list.size() == 0) {
                message.setDtype(1);
            } else if (content.isEmpty() && list.size() > 0) {
                message.setDtype(2);
            } else {
                message.setDtype(0);
            }
        } else {
            // With no files the post is text only: pics is set to "" and dtype to 1.
            message.setPics("");
            message.setDtype(1);
        }
        return message;
    }


    /**
     * Restarts the upload of a post already held locally: the "|" list in pics is turned back into
     * paths and the bean goes through sendFile again. Any exception is printed and dropped, so the
     * caller gets no signal of failure.
     */
    public void reSendDate(DynamicBean dynamicBean, Context context) {
        try {
            List<String> list = new ArrayList<String>();
            String content = dynamicBean.getContent();
            if (!dynamicBean.getPics().isEmpty()) {
                // split takes a regular expression, so the bar must be escaped; a bare "|" would
                // split between every character.
                String[] picArr = dynamicBean.getPics().split("\\|");
                for (int i = 0; i < picArr.length; i++) {
                    list.add(picArr[i]);
                }
            }
            // The new attempt time and status 2 are posted as an event of type 3 and saved before
            // the upload begins, so the list shows the post as pending while the files are
            // prepared.
            dynamicBean.setAtime(System.currentTimeMillis());
            dynamicBean.setStatus(2);
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
            updatePic(dynamicBean);
            // isReSend true lets one failed attempt retry itself, and needDelte false keeps
            // sendFile from posting the bean as a new entry a second time.
            sendFile(context, list, content, true, false, dynamicBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not used by compressVideo, which keeps its own flag for each run, set to true only from the
     * progress listener.
     */
    boolean result;

    /**
     * Re-encodes a video into the video cache on an io thread and hands the new path, or "" when
     * the run does not reach full progress or throws, to callBack on the main thread. A null
     * callBack is allowed and just drops the result.
     */
    public void compressVideo(final Context context, final String videoPath, final CompressCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                try {
                    // The output name is the part after the last "/", so "/sdcard/DCIM/a.mp4" is
                    // written as "<video cache>/compress-a.mp4"; a path with no "/" gives
                    // lastIndexOf -1, and the whole path is used.
                    String fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    final String outPath = SDCardUtils.getVideoCacheDir().getAbsolutePath() + "/compress-" + fileName;
                    MyLog.d("压缩视频开始");
                    // A one-element array serves as a mutable flag, since the anonymous listener
                    // can only capture effectively final locals.
                    final boolean[] done = {false};
                    // The target bitrate is 8 * 1024 * 1024 = 8388608 bits per second. done[0] is
                    // read right after process() returns.
                    VideoProcessor.processor(context)
                            .input(videoPath)
                            .bitrate(8 * 1024 * 1024)
                            .output(outPath)
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float v) {
                                    // The cast truncates, so 0.999 gives 99 and only a reported
                                    // fraction of 1.0 or more counts as finished.
                                    int progress = (int) (100 * v);
                                    MyLog.d("压缩视频：" + progress);
                                    if (progress == 100) {
                                        done[0] = true;
                                    }
                                }
                            })
                            .process();
                    MyLog.d("压缩视频结束");
                    // The output path is sent only when progress reached 100; otherwise "" tells
                    // the callback that no usable file was made.
                    if (done[0]) {
                        emitter.onNext(outPath);
                    } else {
                        emitter.onNext("");
                    }
                } catch (Exception e) {
                    // Exceptions from the processor are swallowed and mapped to "", so callers
                    // learn of failure only through the empty string.
                    e.printStackTrace();
                    emitter.onNext("");
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (callBack != null) {
                            callBack.result(s);
                        }
                    }
                });
    }

    /**
     * Uploads a single video as a multipart request with field name "video" and turns the outcome
     * into a status on dynamicBean. Only path.get(0) is sent; any further entries are ignored.
     */
    public void sendVideo(final Context context, final List<String> path, final String content, final boolean isReSend,
                          final boolean needDelte, final DynamicBean dynamicBean) {
        final String videoPath = path.get(0);
        final File file = new File(videoPath);
        // A missing or zero-length file ends the send at once with status 3, posted and saved, and
        // no request is made.
        if (!file.exists() || file.length() <= 0) {
            WriteLogToFile.getInstance().writeFile("start send video not found", "senddynimac.txt");
            dynamicBean.setStatus(3);
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
            updatePic(dynamicBean);
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("version", Utils.getVersion(MyApplication.getApplication()));
        params.put("mtype", MyApplication.getApplication().getResources().getString(R.string.mtype));
        params.put("sendtime", dynamicBean.getSendtime() + "");
        params.put("endtime", PreferencesUtils.getValueByKey(MyApplication.getApplication(), "dynamicMyendtime", Long.valueOf(0)) + "");
        params.put("dtype", "3");
        params.put("duration", String.valueOf(dynamicBean.getVideoDuration()));
        // The signature is computed over only the six entries already in the map; place, content
        // and checkstr are added after it and are not covered. Moving any put above this line
        // changes the signed text.
        params.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(params)));
        params.put("place", "");

        params.put("content", content);
        final List<File> list = new ArrayList<File>();
        list.add(file);
        // checkstr carries the MD5 of the video file.
        params.put("checkstr", Utils.getFileMD5(file));
        MyLog.e("发送动态视频 " + params.toString() + " file = " + file.getAbsolutePath());
        WriteLogToFile.getInstance().writeFile("发送动态视频 " + params.toString() + " file = " + file.getAbsolutePath(), "senddynimac.txt");
        // For a new post the bean is marked as video (dtype 3), posted as an event of type 1,
        // saved, and the local video path is preloaded for display before the upload starts.
        if (needDelte) {
            dynamicBean.setDtype(3);
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(1, dynamicBean, null, null));
            DBHelperDynamicBean.insertData(dynamicBean);
            ImageTools.displayImagePreload(videoPath);
        }
        MultipartRequest multipartRequest = new MultipartRequest(Uris.SEND_DYNAMIC_VIDEO, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Responses that arrive after auto-login has been turned off are ignored, and the
                // bean keeps its current status.
                if (!User.getInstance().getAutologin()) {
                    return;
                }
                MyLog.e("发送动态视频返回结果失败 " + error.toString());
                WriteLogToFile.getInstance().writeFile("发送动态视频返回结果失败 " + error.toString(), "senddynimac.txt");
                try {
                    if (Utils.isNetworkAvailable(MyApplication.getApplication())) {
                        // With a working network, an attempt that was itself a resend tries once
                        // more with isReSend false, so at most one automatic retry follows; a
                        // first attempt is marked with status 1 and saved.
                        if (isReSend) {
                            WriteLogToFile.getInstance().writeFile("re send file result error", "senddynimac.txt");
                            sendVideo(context, path, content, false, false, dynamicBean);
                        } else {
                            dynamicBean.setStatus(1);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            DBHelperDynamicBean.insertData(dynamicBean);

                        }
                    } else {
                        // Without a network the post is marked with status 1 and saved, and a
                        // toast tells the user the network is unavailable.
                        dynamicBean.setStatus(1);
                        DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                        DBHelperDynamicBean.insertData(dynamicBean);
                        if (!Utils.isNetworkAvailable(MyApplication.getApplication())) {
                            MyToast.makeText(MyApplication.getApplication(), context.getString(R.string.netstate_notavaible)).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try {
                    if (!User.getInstance().getAutologin()) {
                        return;
                    }
                    MyLog.e("xiangxiang", "发送视频动态返回结果 = " + arg0);
                    WriteLogToFile.getInstance().writeFile("发送动态视频返回结果成功" + arg0, "senddynimac.txt");
                    // The reply is a JSON object whose "error" member holds the errcode that picks
                    // the branch below; a parse failure lands in the catch at the end and marks
                    // status 1.
                    JSONObject jsonObject = JSON.parseObject(arg0);// 获取json对象
                    BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
                    if (baseActivity != null) {
                        BaseActivity.checkMystatus(jsonObject, "");
                    }
                    BaseBean mErrorBean2 = JSON.parseObject(jsonObject.getString("error"), BaseBean.class);
                    int errcode = mErrorBean2.getErrcode();// 错误信息
                    switch (errcode) {
                        // Errcode 2 starts a fresh login. After a successful login, a first
                        // attempt is marked with status 1, while a resend goes through sendFile
                        // again with isReSend false.
                        case 2: {
                            LoginCallBack loginCallBack = new LoginCallBack() {
                                @Override
                                public void LoginSuccess(String url, BaseBean result, JSONObject resultObject) {
                                    if (!isReSend) {
                                        dynamicBean.setStatus(1);
                                        DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                        updatePic(dynamicBean);
                                    } else {
                                        sendFile(context, path, content, false, false, dynamicBean);
                                    }
                                }

                                @Override
                                public void LoginFailed(String url, Exception e) {

                                }

                                @Override
                                public void LoginMiddle(String url, JSONObject jsonObject1, BaseBean baseBean) {
                                    // LoginMiddle sends the user out to the login screen through
                                    // the current BaseActivity.
                                    MyApplication.getMyApplication().getBaseActivity().exitLoginActivity();
                                }

                            };
                            NetRequestQueueUtils.getInstance().requestLogin(context, Uris.LOGIN_ACTION, Uris.LOGIN, loginCallBack);
                            break;
                        }
                        // Errcode 0 means the post was accepted: the local row is deleted by id
                        // and uid, and the server's copy is passed on in an event of type 4.
                        case 0:
                            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("list"));
                            DBHelperDynamicBean.delete(dynamicBean.getId(), dynamicBean.getUid());
                            try {
                                // When the reply carries rcnt, it is stored in preferences with
                                // the current time under rcnt_time.
                                if (jsonObject.containsKey("rcnt")) {
                                    int rcnt = jsonObject.getIntValue("rcnt");
                                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt", rcnt);
                                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt_time", System.currentTimeMillis());
                                }
                                BaseActivity.checkMystatus(jsonObject, Uris.SEND_DYNAMIC_VIDEO);
                                DynamicBean sendSuccessDynamicBean = null;
                                // Entries are scanned for the one whose sendtime equals the local
                                // bean's, and its first picture is preloaded at size -2, -2. With
                                // no match the variable holds the last entry parsed, and with an
                                // empty list it stays null; that value is what the event receives.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    sendSuccessDynamicBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("dynamicInfo"), DynamicBean.class);
                                    if (dynamicBean.getSendtime() == sendSuccessDynamicBean.getSendtime()) {
                                        ImageTools.displayImagePreload(ImageTools.getSizePath(sendSuccessDynamicBean.getPics().split("\\|")[0], -2, -2));
                                        break;
                                    }
                                }
                                DynamicFragment.sendDynamicEvent(new SendDynamicEvent(4, dynamicBean, sendSuccessDynamicBean, jsonObject));

                                // getIntValue gives 0 when the key is absent, so the recording
                                // limit is updated only when the reply has a non-zero
                                // video_maxtimes.
                                int video_maxtimes = jsonObject.getIntValue("video_maxtimes");
                                if (video_maxtimes != 0) {
                                    StaticMethodUtils.setDynamicRecordTimes(video_maxtimes);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // For errcodes 5, 10, 7 and 12 the errcode itself becomes the bean's
                        // status, which is posted and saved.
                        case 5:
                            dynamicBean.setStatus(5);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;
                        case 10:
                            dynamicBean.setStatus(10);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;
                        // Errcode 15 only shows a dialog when an activity is available; the bean's
                        // status is not changed.
                        case 15:
                            if (baseActivity != null) {
                                baseActivity.showJqDialog();
                            }
                            break;
                        case 7: {
                            dynamicBean.setStatus(7);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;
                        }
                        case 8: {
                            // Errcode 8 also sets the user's status to 2 before storing 8 on the
                            // bean.
                            User.getInstance().setUserstatus(2);
                            dynamicBean.setStatus(8);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;
                        }
                        case 12: {
                            dynamicBean.setStatus(12);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;
                        }
                        // Any other errcode marks the post with status 1.
                        default:
                            dynamicBean.setStatus(1);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the reply, such as a missing "error" member,
                    // also leaves the post with status 1.
                    dynamicBean.setStatus(1);
                    DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                    updatePic(dynamicBean);
                }
            }
        }, "video", list, params);

        // A 120000 ms timeout with zero retries and backoff multiplier 1, so each attempt is a
        // single long request and retries come only from the listeners above.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1));
        multipartRequest.setOnFileErrorListener(new MultipartRequest.FileErrorListener() {
            @Override
            public void errorListener() {
                // When the request reports a file error, the post gets status 3, which is posted
                // and saved.
                dynamicBean.setStatus(3);
                DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                updatePic(dynamicBean);
            }
        });

        // Adding the request to the shared queue starts the upload; results come back through the
        // listeners defined above.
        NetRequestQueueUtils.instanceRequestQueue(MyApplication.getApplication()).add(multipartRequest);
    }

    /**
     * Sends a text or picture post, or routes a single video path to sendVideo. The first picture
     * is copied on the caller's thread so its size can be stored; the remaining copies, signing
     * and the upload run on a pooled executor thread.
     */
    public void sendFile(final Context context, final List<String> path, final String content, final boolean isReSend,
                         final boolean needDelte, final DynamicBean dynamicBean) {
        // Paths of the cache copies, filled by scalePic in the same order as path; these copies,
        // not the originals, are uploaded.
        final ArrayList<String> localPath = new ArrayList<String>();
        boolean isFileNotFound = false;//图片找不到标记
        boolean isError = false;//图片格式不正确或其余异常处理
        // An empty path list skips copying, and the post is uploaded as text only.
        if (path.size() > 0) {
            if (path.size() == 1 && ImageUtils.isVideo(path.get(0))) {
                sendVideo(context, path, content, isReSend, needDelte, dynamicBean);
                return;
            }
            try {
                // The first picture sets psize as width_height of the decoded copy, e.g.
                // "1080_1920"; the bitmap is recycled right away because only its size is needed.
                Bitmap follow = scalePic(localPath, path.get(0));
                if (follow != null) {
                    dynamicBean.setPsize(follow.getWidth() + "_" + follow.getHeight());
                    follow.recycle();
                }
            } catch (FileNotFoundException e) {
                // A missing first picture gives status 3 and skips the upload; any other failure
                // below gives status 6.
                e.printStackTrace();
                WriteLogToFile.getInstance().writeFile("发送动态图片FileNotFoundException " + e.getMessage(), "senddynimac.txt");
                isFileNotFound = true;
            } catch (Exception e) {
                WriteLogToFile.getInstance().writeFile("发送动态图片Exception " + e.getMessage(), "senddynimac.txt");
                e.printStackTrace();
                isError = true;
            }
        }
        if (isFileNotFound) {
            dynamicBean.setStatus(3);
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
            DBHelperDynamicBean.insertData(dynamicBean);
        }
        if (isError) {
            dynamicBean.setStatus(6);
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
            updatePic(dynamicBean);
        }
        // For a new post an event of type 1 is posted and the bean saved; this runs even when a
        // failure flag was set above.
        if (needDelte) {
            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(1, dynamicBean, null, null));
            updatePic(dynamicBean);
        }
        if (!isFileNotFound && !isError) {
            // Only posts whose first picture copied without error reach the upload.
            InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // These flags are separate from the outer ones, which cannot be reassigned
                        // from inside the Runnable.
                        boolean isFileNotFound = false;//图片找不到标记
                        boolean isError = false;//图片格式不正确或其余异常处理
                        Map<String, String> params = new HashMap<String, String>();
                        // the remaining pictures are copied here; the first failure stops the loop
                        for (int i = 1; i < path.size(); i++) {
                            try {
                                Bitmap bitmap = scalePic(localPath, path.get(i));
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                isFileNotFound = true;
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isError = true;
                                break;
                            }
                        }
                        // Failures among the later pictures map to the same statuses as the first
                        // one: 3 when a file is missing, 6 for any other error.
                        if (isFileNotFound) {
                            dynamicBean.setStatus(3);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            WriteLogToFile.getInstance().writeFile("发送动态图片FileNotFoundException 2", "senddynimac.txt");
                            return;
                        }
                        if (isError) {
                            dynamicBean.setStatus(6);
                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                            updatePic(dynamicBean);
                            WriteLogToFile.getInstance().writeFile("发送动态图片Exceptio2", "senddynimac.txt");
                            return;
                        }
                        params.put("version", Utils.getVersion(MyApplication.getApplication()));
                        params.put("mtype", MyApplication.getApplication().getResources().getString(R.string.mtype));
                        params.put("sendtime", dynamicBean.getSendtime() + "");
                        params.put("endtime", PreferencesUtils.getValueByKey(MyApplication.getApplication(), "dynamicMyendtime", Long.valueOf(0)) + "");
                        // dtype follows the copied files: text only gives "1", pictures with empty
                        // text give "2", and every other case, including empty text with no
                        // pictures, gives "0".
                        if (!content.isEmpty() && localPath.size() == 0) {
                            params.put("dtype", "1");
                        } else if (content.isEmpty() && localPath.size() > 0) {
                            params.put("dtype", "2");
                        } else {
                            params.put("dtype", "0");
                        }
                        // As in sendVideo, only the entries present so far are signed; place,
                        // content and checkstr are added afterwards.
                        params.put("sign", DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(params)));
                        params.put("place", "");
                        params.put("content", content);
                        final List<File> list = new ArrayList<File>();
                        for (int i = 0; i < localPath.size(); i++) {
                            File fileupload = new File(localPath.get(i));
                            list.add(fileupload);
                        }
                        // checkstr is the files' MD5 values joined with "|" in upload order, e.g.
                        // "m1|m2|m3" for three pictures; a text-only post sends no checkstr.
                        StringBuffer buffer = new StringBuffer();
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                buffer.append(Utils.getFileMD5(list.get(i)));
                                if (i != list.size() - 1) {
                                    buffer.append("|");
                                }
                            }
                            params.put("checkstr", buffer.toString());
                        }
                        MyLog.d("xiangxiang", "发送动态图片 " + params.toString());
                        WriteLogToFile.getInstance().writeFile("发送动态图片 " + params.toString(), "senddynimac.txt");
                        MultipartRequest multipartRequest = new MultipartRequest(Uris.SEND_DYNAMICMY, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (!User.getInstance().getAutologin()) {
                                    return;
                                }
                                MyLog.e("发送动态图片返回结果失败 again = " + isReSend + " error=" + error.toString());
                                WriteLogToFile.getInstance().writeFile("发送动态图片返回结果失败 again = " + isReSend, "senddynimac.txt");
                                try {
                                    if (Utils.isNetworkAvailable(MyApplication.getApplication())) {
                                        // A network failure on a resend tries once more with
                                        // isReSend false; otherwise, or without a network, the
                                        // post gets status 1, and the toast shows only when the
                                        // network is down.
                                        if (isReSend) {
                                            sendFile(context, path, content, false, false, dynamicBean);
                                        } else {
                                            dynamicBean.setStatus(1);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);

                                        }
                                    } else {
                                        dynamicBean.setStatus(1);
                                        DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                        updatePic(dynamicBean);

                                        if (!Utils.isNetworkAvailable(MyApplication.getApplication())) {
                                            MyToast.makeText(MyApplication.getApplication(), context.getString(R.string.netstate_notavaible)).show();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                try {
                                    if (!User.getInstance().getAutologin()) {
                                        return;
                                    }
                                    MyLog.d("xiangxiang", "发送动态图片返回结果成功 = " + arg0);
                                    WriteLogToFile.getInstance().writeFile("发送动态图片返回结果成功" + arg0, "senddynimac.txt");
                                    JSONObject jsonObject = JSON.parseObject(arg0);// 获取json对象
                                    BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
                                    if (baseActivity != null) {
                                        BaseActivity.checkMystatus(jsonObject, "");
                                    }
                                    BaseBean mErrorBean2 = JSON.parseObject(jsonObject.getString("error"), BaseBean.class);
                                    int errcode = mErrorBean2.getErrcode();// 错误信息
                                    switch (errcode) {
                                        // Errcode 2 handles login the same way as in sendVideo.
                                        case 2: {
                                            LoginCallBack loginCallBack = new LoginCallBack() {
                                                @Override
                                                public void LoginSuccess(String url, BaseBean result, JSONObject resultObject) {
                                                    if (!isReSend) {
                                                        dynamicBean.setStatus(1);
                                                        DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                                        updatePic(dynamicBean);
                                                    } else {
                                                        sendFile(context, path, content, false, false, dynamicBean);
                                                    }
                                                }

                                                @Override
                                                public void LoginFailed(String url, Exception e) {

                                                }

                                                @Override
                                                public void LoginMiddle(String url, JSONObject jsonObject1, BaseBean baseBean) {
                                                    MyApplication.getMyApplication().getBaseActivity().exitLoginActivity();
                                                }
                                            };
                                            NetRequestQueueUtils.getInstance().requestLogin(context, Uris.LOGIN_ACTION, Uris.LOGIN, loginCallBack);
                                            break;
                                        }
                                        case 0:
                                            // On success the local row is deleted, rcnt is stored,
                                            // and the server's copy is matched by sendtime as in
                                            // sendVideo, but every returned picture is preloaded.
                                            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("list"));
                                            DBHelperDynamicBean.delete(dynamicBean.getId(), dynamicBean.getUid());
                                            StringBuilder pics = new StringBuilder();
                                            try {
                                                if (jsonObject.containsKey("rcnt")) {
                                                    int rcnt = jsonObject.getIntValue("rcnt");
                                                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt", rcnt);
                                                    PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt_time", System.currentTimeMillis());
                                                }
                                                BaseActivity.checkMystatus(jsonObject, Uris.SEND_DYNAMICMY);
                                                DynamicBean sendSuccessDynamicBean = null;
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    sendSuccessDynamicBean = JSON.parseObject(jsonArray.getJSONObject(i).getString("dynamicInfo"), DynamicBean.class);
                                                    if (dynamicBean.getSendtime() == sendSuccessDynamicBean.getSendtime()) {
                                                        if (!sendSuccessDynamicBean.getPics().isEmpty()) {
                                                            String[] picstr = sendSuccessDynamicBean.getPics().trim().split("\\|");
                                                            for (int j = 0; j < picstr.length; j++) {
                                                                // Several pictures are preloaded at the square grid
                                                                // cell size, while a single picture uses the size
                                                                // that NineGridLayout.getSinglePoint derives from
                                                                // the stored psize.
                                                                if (picstr.length > 1) {
                                                                    ImageTools.displayImagePreload(ImageTools.getSizePath(picstr[j], NineGridLayout.mSingleWidth, NineGridLayout.mSingleWidth));
                                                                } else {
                                                                    Point point = NineGridLayout.getSinglePoint(sendSuccessDynamicBean.getPsize());
                                                                    ImageTools.displayImagePreload(ImageTools.getSizePath(picstr[j], point.x, point.y));
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    }
                                                }
                                                DynamicFragment.sendDynamicEvent(new SendDynamicEvent(4, dynamicBean, sendSuccessDynamicBean, jsonObject));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 5:
                                            dynamicBean.setStatus(5);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                        case 10:
                                            dynamicBean.setStatus(10);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                        // Errcode 6 is handled like a network error: a resend
                                        // tries once more, and a first attempt gets status 1.
                                        case 6:
                                        {
                                            if (!isReSend) {
                                                dynamicBean.setStatus(1);
                                                DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                                updatePic(dynamicBean);
                                            } else {
                                                sendFile(context, path, content, false, false, dynamicBean);
                                            }
                                        }
                                        break;
                                        // Errcode 11 shows the same dialog that errcode 15
                                        // triggers for videos, and the post's status is left
                                        // unchanged.
                                        case 11:
                                            if (baseActivity != null) {
                                                baseActivity.showJqDialog();
                                            }
                                            break;
                                        case 7: {
                                            dynamicBean.setStatus(7);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                        }
                                        case 8: {
                                            User.getInstance().setUserstatus(2);
                                            dynamicBean.setStatus(8);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                        }
                                        case 9: {
                                            // Errcode 9 is stored as the post's status, like 5, 7
                                            // and 10.
                                            dynamicBean.setStatus(9);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                        }
                                        default:
                                            dynamicBean.setStatus(1);
                                            DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                            updatePic(dynamicBean);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dynamicBean.setStatus(1);
                                    DynamicFragment.sendDynamicEvent(new SendDynamicEvent(3, dynamicBean, null, null));
                                    updatePic(dynamicBean);
                                }
                            }
                        }, "f_file[]", list, params);
                        // The timeout grows with the number of files, 40000 ms for each, so three
                        // pictures get 120000 ms; a text-only post gets 20000 ms, and no request
                        // is retried.
                        if (localPath.size() > 0) {
                            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(localPath.size() * 40000, 0, 1));
                        } else {
                            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
                        }
                        multipartRequest.setOnFileErrorListener(new MultipartRequest.FileErrorListener() {
                            @Override
                            public void errorListener() {
                                // On a file error the post gets status 3 and is saved; unlike the
                                // video path, no event is posted here.
                                dynamicBean.setStatus(3);
                                DBHelperDynamicBean.insertData(dynamicBean);
                            }
                        });
                        NetRequestQueueUtils.instanceRequestQueue(MyApplication.getApplication()).add(multipartRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Copies the file at pathStr into the photo cache under a new millisecond-based .jpg name,
     * records that name in localPath, and returns the bitmap that ImageCacheUtils.getPathFile
     * builds from the copy. Callers must recycle the bitmap, and a missing source surfaces as
     * FileNotFoundException.
     */
    private Bitmap scalePic(ArrayList<String> localPath, String pathStr) throws Exception {
        Bitmap photoBitmap = null;
        String filename = SDCardUtils.getPhotoCacheDir() + File.separator + System.currentTimeMillis() + ".jpg";
        // The name is added before the source is opened, so even a failed copy leaves an entry in
        // localPath.
        localPath.add(filename);
        File targetFile = new File(pathStr);
        FileInputStream fileInputStream = new FileInputStream(targetFile);
        // The nested finally blocks close the output stream first and then the input stream, each
        // even when the copy throws.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(new File(filename));
            try {
                ImageCacheUtils.copyStream(fileInputStream, fileOutputStream);
            } finally {
                fileOutputStream.close();
            }
        } finally {
            fileInputStream.close();
        }
        photoBitmap = ImageCacheUtils.getPathFile(filename);
        return photoBitmap;
    }

    /**
     * Saves the whole bean, not just its pictures, through insertData; a database error is printed
     * and dropped so that status updates never throw to their callers.
     */
    public void updatePic(DynamicBean dynamicBean) {
        try {
            DBHelperDynamicBean.insertData(dynamicBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

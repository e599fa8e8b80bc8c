/*
 * Checks the server for a newer app version, shows an update dialog, downloads the package and
 * opens the system installer. updateVersion sends the request with this object as its callback.
 * callBackSuccess, after a version comparison, or callBackMiddle passes the updateinfo object to
 * showDialog. showDialog chooses a forced dialog (-1), an optional one (positive value), or
 * releasing the singleton. downLoadFile streams the package with FinalHttp, and its callbacks post
 * DOWNLOAD_* codes to MyHandler, which moves the dialog's progress bar or a notification and, on
 * success, launches the install. State lives in the fields of one shared instance, and onDestroy
 * clears that instance so the next getInstance builds a fresh one.
 */
package com.dallano.findyou.control;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.model.NetDateCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.receiver.ReceiveMessage;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.LayoutDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class UpdateManager implements NetDateCallBack {

    private String downUrl;
    private String title;
    private String content;
    /**
     * Expected checksum from the checkstr field. A finished download is accepted only if
     * Utils.getFileMD5 of the file equals it, and an empty value always fails the check.
     */
    private String md5;
    Context context;
    private ImageView buttom;
    /**
     * Guards against repeated taps starting the download twice. It is set on the first tap and
     * cleared by downloadErrorInit and by DOWNLOAD_OK.
     */
    private boolean isClick;
    private int fileSize = 0;
    /**
     * Bytes received so far: 0 means idle, onStart sets 1, and onLoading raises it. Only
     * DOWNLOAD_OK resets it to 0, and the version callbacks read 0 as no download running.
     */
    public int downloadProcess = 0;
    /**
     * Total size, taken from the first onLoading count while this is still 0. It is reset to 0
     * only after DOWNLOAD_OK and compared with downloadProcess before the file is accepted.
     */
    private int maxProcess;

    /**
     * Set by onStart and cleared on success or error. downLoadFile refuses to start while it is
     * true.
     */
    public boolean isLoading;
    /**
     * Last result handed to showDialog: -1 selects the forced dialog and a positive value the
     * optional one.
     */
    public int isupdate;


    /**
     * Message codes posted by the download callbacks and handled in MyHandler.handleMessage.
     */
    private static final int DOWNLOAD_PREPARE = 0;
    private static final int DOWNLOAD_WORK = 1;
    private static final int DOWNLOAD_OK = 2;
    private static final int DOWNLOAD_ERROR = 3;

    private NotificationManager manager;
    private Notification notification;
    /**
     * Static so MyHandler can update the notification's progress bar. Each
     * initDownloadNotification call replaces it.
     */
    private static RemoteViews contentView;
    private TextView tv;
    /**
     * Set only by the forced dialog. While it is null, progress is drawn in the notification
     * instead.
     */
    private ProgressBar uploadPb;
    public AlertDialog updateDialog;
    public static UpdateManager updateManager;
    HttpHandler httpHandler;
    /**
     * Holds this object weakly. Because Handler() takes the current thread's looper, it is bound
     * to the thread that constructs the instance.
     */
    private final MyHandler handler = new MyHandler(this);

    private UpdateManager() {
    }

    /**
     * Creates the instance lazily. After onDestroy nulls the field, the next call builds a new one
     * with default field values.
     */
    public static UpdateManager getInstance() {
        if (updateManager == null) {
            updateManager = new UpdateManager();
        }
        return updateManager;
    }

    /**
     * Calling this when no instance exists creates one through getInstance. Nulling updateDialog
     * lets showDialog build a fresh dialog next time.
     */
    public static void dismiss() {
        try {
            if (getInstance().updateDialog != null) {
                getInstance().updateDialog.dismiss();
                getInstance().updateDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no dialog exists or the check throws.
     */
    public static boolean isShowing() {
        try {
            if (getInstance().updateDialog != null) {
                return getInstance().updateDialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Reached when no update is needed, when the skip link is tapped, when the check fails or ends
     * with a status other than 888 while no download runs, and after the installer starts. It
     * dismisses the dialog and drops the singleton reference.
     */
    private static void onDestroy() {
        try {
            dismiss();
            getInstance().httpHandler = null;
            updateManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills an ACTION_VIEW intent so the package installer opens the given file.
     */
    public static void setIntent(Context context, Intent intent, File file) {
        // From API 24 a plain file URI cannot be handed to another app. The file is wrapped by the
        // FileProvider whose authority is the package name plus ".fileprovider", and read
        // permission is granted to the receiver, so that provider must cover the download
        // directory.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * Runs 200 ms after a back press in the forced dialog and clears isdown, so the next back
     * press sends the user home again.
     */
    Runnable backRunnable = new Runnable() {
        @Override
        public void run() {
            isdown = false;
        }
    };

    /**
     * Keeps the application context, not the activity, so the long-lived singleton holds no
     * activity. The response arrives in callBackSuccess, callBackFailed or callBackMiddle.
     */
    public void updateVersion(BaseActivity context) {
        this.context = context.getApplicationContext();
        RequestMethod.getInstance().updateVersion(context, this);
    }


    /**
     * Appends the last path segment of url to the directory from Utils.setMkdir. A url ending in
     * "/pkg/app.apk" yields that directory plus "app.apk". Without any "/", lastIndexOf gives -1
     * and the whole url is used.
     */
    public static String getPath(Context context, String url) throws IOException {
        return Utils.setMkdir(context) + url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Starts or resumes the package download, or goes straight to installing when a renamed copy
     * already exists. Each early return clears isClick so a later tap can try again.
     */
    public void downLoadFile() {
        try {
            MyLog.i("xiangxiang", "downUrl ===" + downUrl + " isLoading = " + isLoading);
            if (TextUtils.isEmpty(downUrl) || isLoading) {
                isClick = false;
                return;
            }
            if (!Utils.isNetworkAvailable(context)) {
                isClick = false;
                return;
            }
            // Only the forced dialog sets uploadPb. There, the first call marks the tap and
            // switches the dialog to progress mode, while a second call during the same attempt
            // returns here.
            if (uploadPb != null) {
                if (isClick) {
                    return;
                } else {
                    isClick = true;
                }
                tv.setText(content);
                tv.setTextColor(Color.BLACK);
                uploadPb.setVisibility(View.VISIBLE);
                buttom.setImageResource(R.drawable.update_view_btn_two);
            }

            // Example: a downUrl ending in "/app_v2.apk" gives string "app_v2.apk" and prefix
            // "app_v2", because the last four characters are dropped. Bytes go to "app_v2.apk",
            // and a verified copy is renamed to "app_v2singauto.apk" in the same directory. A file
            // name shorter than four characters makes subSequence throw, which lands in the catch
            // at the end.
            String canonicalPath = MyApplication.getApplication().getExternalCacheDir().getAbsolutePath();
            String[] sp2 = downUrl.split("/");
            String string = sp2[sp2.length - 1];
            String prefix = (String) string.subSequence(0, string.length() - 4);
            File dir = new File(canonicalPath + Uris.LOCALAPKPATH);
            final File downloadFile = new File(canonicalPath + Uris.LOCALAPKPATH + string);
            final File filePath = new File(canonicalPath + Uris.LOCALAPKPATH + prefix + "singauto.apk");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The renamed file is created only by the rename in onSuccess after the size and MD5
            // checks pass. When it exists, it is installed without touching the network.
            if (filePath.exists()) {
                handler.removeMessages(DOWNLOAD_OK);
                Message msg = new Message();
                msg.what = DOWNLOAD_OK;
                msg.obj = filePath.getAbsolutePath();
                handler.sendMessage(msg);
                return;
            }

            if (httpHandler != null && httpHandler.isStop()) {
                httpHandler.stop();
            }
            // FinalHttp gets a 300000 ms timeout (5 × 60 × 1000). The two system properties set
            // process-wide URLConnection defaults of 10 s to connect and 300 s to read. Retries
            // are set to 0 so a failure goes straight to onFailure.
            FinalHttp finalHttp = InstanceUtils.getInstanceUtils().getFinalHttp();
            finalHttp.configTimeout(5 * 60 * 1000);
            System.setProperty("sun.net.client.defaultConnectTimeout", "10000");
            System.setProperty("sun.net.client.defaultReadTimeout", "" + 5 * 60 * 1000);
            finalHttp.configRequestExecutionRetryCount(0);
            // The true argument asks FinalHttp to resume into an existing partial file. That is
            // why onFailure deletes the partial file only when the server rejects the range.
            httpHandler = finalHttp.download(downUrl, downloadFile.getAbsolutePath(), true, new AjaxCallBack<File>() {
                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);

                    MyLog.e("xiangxiang", "onSuccess downloadProcess = " + downloadProcess + " maxProcess = " + maxProcess);

                    // The file is accepted only if the last reported position equals the total
                    // from the first onLoading and the MD5 matches. For example, a 5,000,000-byte
                    // package must have reported current 5,000,000 and a checksum equal to md5.
                    // Anything else counts as a failure, and the partial file is removed so the
                    // next try starts from zero.
                    String fileMD5 = Utils.getFileMD5(file);
                    if (downloadProcess == maxProcess && !TextUtils.isEmpty(md5) && md5.equals(fileMD5)) {
                        // If the rename fails, the file is still installed under its download
                        // name. The next call will not find the renamed copy and will download
                        // again.
                        boolean rename = downloadFile.renameTo(filePath);//设置下载完成后标志
                        MyLog.d("xiangxiang", "onSuccess isRename = " + rename);
                        if (rename) {
                            handler.removeMessages(DOWNLOAD_OK);
                            Message msg = new Message();
                            msg.what = DOWNLOAD_OK;
                            msg.obj = filePath.getAbsolutePath();
                            handler.sendMessage(msg);
                        } else {
                            handler.removeMessages(DOWNLOAD_OK);
                            Message msg = new Message();
                            msg.what = DOWNLOAD_OK;
                            msg.obj = downloadFile.getAbsolutePath();
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.removeMessages(DOWNLOAD_ERROR);
                        handler.sendEmptyMessage(DOWNLOAD_ERROR);
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // An HTTP 416 "Requested Range Not Satisfiable" means the partial file cannot
                    // be resumed, so it is deleted and the next attempt downloads the whole
                    // package. Other failures keep the partial file for resuming.
                    String errMsg = t.getMessage();
                    MyLog.e("xiangxiang", "onFailure = " + errMsg);
                    handler.removeMessages(DOWNLOAD_ERROR);
                    handler.sendEmptyMessage(DOWNLOAD_ERROR);
                    if (!TextUtils.isEmpty(errMsg) && errMsg.contains("Requested Range Not Satisfiable")) {
                        if (downloadFile.exists()) {
                            downloadFile.delete();
                        }
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    MyLog.e("xiangxiang", "onStart");
                    // The notification must be built here, before any progress message, because
                    // the notification branches of DOWNLOAD_PREPARE and DOWNLOAD_WORK use manager,
                    // notification and contentView. Setting downloadProcess to 1 marks a running
                    // download for the version callbacks, and a first report of 0 bytes does not
                    // pass the check in onLoading.
                    initDownloadNotification();
                    downloadProcess = 1;
                    isLoading = true;
                    handler.removeMessages(DOWNLOAD_PREPARE);
                    handler.sendEmptyMessage(DOWNLOAD_PREPARE);
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    MyLog.d("xiangxiang", "count = " + count + " current = " + current);
                    // Example: reports (5,000,000, 0) then (5,000,000, 1,200,000) set maxProcess
                    // to 5,000,000 once and move downloadProcess to 1,200,000. A report not larger
                    // than the stored value posts nothing. Pending WORK messages are dropped so
                    // only the newest progress is drawn.
                    if (maxProcess == 0) {
                        maxProcess = (int) count;
                    }
                    if (current > downloadProcess) {
                        downloadProcess = (int) current;
                        handler.removeMessages(DOWNLOAD_WORK);
                        handler.sendEmptyMessage(DOWNLOAD_WORK);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while setting up returns the dialog to its retry state.
            e.printStackTrace();
            downloadErrorInit();
        }
    }

    /**
     * Builds the download notification from the application's shared builder with the
     * notification_view layout but does not post it. sendDownloadNotification and DOWNLOAD_WORK
     * post it under id 0, and DOWNLOAD_OK cancels that id.
     */
    public void initDownloadNotification() {
        try {
            NotificationCompat.Builder notifitionBuilder = MyApplication.getMyApplication().getNotifitionBuilder();
            manager = MyApplication.getMyApplication().getNotificationManager();
            notifitionBuilder.setWhen(System.currentTimeMillis());
            ReceiveMessage.setSmallIcon(notifitionBuilder);
            notifitionBuilder.setContentText("正在下载像像...");
            notifitionBuilder.setOngoing(false);
            notifitionBuilder.setAutoCancel(true);
            contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
            notifitionBuilder.setContent(contentView);
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            notifitionBuilder.setContentIntent(contentIntent);
            notification = notifitionBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notification with an empty bar of the given maximum. When maxProcess is still 0
     * before the first onLoading, the bar has no range until DOWNLOAD_WORK redraws it.
     */
    public void sendDownloadNotification(int maxProcess) {
        try {
            contentView.setProgressBar(R.id.downloadPB, maxProcess, 0, false);
            manager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the forced dialog back into its retry state: error text in red, the first button image,
     * and a hidden bar. isLoading and isClick are cleared so the next tap downloads again, and the
     * null checks let it run when no dialog widgets were captured.
     */
    private void downloadErrorInit() {
        try {
            isLoading = false;
            if (tv != null) {
                tv.setTextColor(Color.RED);
                tv.setText("网络不给力,升级失败,请重试");
            }
            if (buttom != null) {
                buttom.setImageResource(R.drawable.update_view_btn);
            }
            if (uploadPb != null) {
                uploadPb.setVisibility(View.INVISIBLE);
            }
            isClick = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查版本是否有更新
     *
     * @param obj obj
     */
    private void checkUpdate(JSONObject obj) {
        JSONObject updateInfo = obj.getJSONObject("updateinfo");
        String version = updateInfo.getString("version");
        MyLog.i("TAG", "net version = " + version);
        // Utils.isUpdate compares the installed version with the server's, and its result selects
        // the branch in showDialog.
        int isupdate = Utils.isUpdate(Utils.getVersion(context), version);
        MyLog.i("tag", "=========isupdate========" + isupdate);
        showDialog(isupdate, obj);
    }

    /**
     * Debounces back presses in the forced dialog. backRunnable clears it 200 ms after it is set.
     */
    boolean isdown = false;

    /**
     * 直接展示升级对话框
     *
     * @param obj obj
     */
    public void showDialog(int isupdate, JSONObject obj) {
        // The fields below are overwritten even when a dialog is already showing, so a later
        // downLoadFile uses the newest url and checksum.
        this.isupdate = isupdate;
        BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
        MyLog.d("xiangxiang", "showDialog baseActivity = " + baseActivity);
        // Without a current activity there is nothing to attach the dialog to. The response is
        // ignored, and only isupdate has changed.
        if (baseActivity == null) {
            return;
        }
        JSONObject updateInfo = obj.getJSONObject("updateinfo");
        // 设置全局CONTEXT
        context = baseActivity.getApplicationContext();
        // 下载路径
        downUrl = updateInfo.getString("url");
        title = updateInfo.getString("title");
        content = updateInfo.getString("content");
        md5 = updateInfo.getString("checkstr");

        MyLog.d("xiangxiang", "showDialog updateDialog = " + updateDialog + " title = " + title + " content = " + content);
        // The forced update cannot be cancelled and has no skip link. It keeps uploadPb, tv and
        // buttom so progress and errors are drawn inside the dialog.
        if (isupdate == -1) {
            if (updateDialog != null && updateDialog.isShowing()) {
                return;
            }
            isdown = false;
            updateDialog = new LayoutDialog(baseActivity, R.style.Normal_Dialog_CannotCanceled_OnTouchOutside,
                    R.layout.update_apk_view);
            updateDialog.show();
            uploadPb = (ProgressBar) updateDialog.findViewById(R.id.progressBar1_new_version);
            uploadPb.setVisibility(View.INVISIBLE);
            tv = (TextView) updateDialog.findViewById(R.id.tv_content);
            TextView title = (TextView) updateDialog.findViewById(R.id.tv_title);
            title.setText(this.title);
            tv.setText(this.content);
            TextView cancle_tv = (TextView) updateDialog.findViewById(R.id.cancle_tv);
            cancle_tv.setVisibility(View.GONE);
            buttom = (ImageView) updateDialog.findViewById(R.id.down_btn);
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            // Back does not close the dialog. On key-up it sends the user to the home screen, and
            // isdown blocks repeats until backRunnable runs. Returning false leaves the event to
            // the dialog, which is not cancelable.
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        MyLog.d("xiangxiang", "KEYCODE_BACK");
                        if (isdown) {
                            return false;
                        } else {
                            isdown = true;
                        }
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        context.startActivity(startMain);
                        handler.postDelayed(backRunnable, 200);
                    }
                    return false;
                }
            });
            // isLoading is cleared so the guard in downLoadFile does not block a retry. Repeated
            // taps are stopped by isClick inside downLoadFile instead.
            buttom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (!Utils.isNetworkAvailable(context)) {
                            MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                        } else {
                            isLoading = false;
                            downLoadFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The optional dialog keeps its widgets in locals, so uploadPb is left as it was. If
            // uploadPb is null, progress goes to the notification once the dialog closes.
            if (isupdate > 0) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    return;
                }
                isClick = false;
                updateDialog = new LayoutDialog(baseActivity,
                        R.style.Normal_Dialog_CannotCanceled_OnTouchOutside,
                        R.layout.update_apk_view);
                updateDialog.show();
                ProgressBar progressBar = (ProgressBar) updateDialog
                        .findViewById(R.id.progressBar1_new_version);
                progressBar.setVisibility(View.GONE);
                TextView contentTv = (TextView) updateDialog.findViewById(R.id.tv_content);
                TextView title = (TextView) updateDialog
                        .findViewById(R.id.tv_title);
                title.setText(this.title);
                contentTv.setText(this.content);
                final ImageView buttom = (ImageView) updateDialog
                        .findViewById(R.id.down_btn);
                final TextView jump_tv = (TextView) updateDialog.findViewById(R.id.cancle_tv);

                jump_tv.setVisibility(View.VISIBLE);
                // The skip label's own text is parsed as HTML, then colored yellow and underlined
                // over the raw text length.
                String str = jump_tv.getText().toString();
                Spanned spannedString = Html.fromHtml(str);
                SpannableString string = new SpannableString(spannedString);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(
                        R.color.yellow));
                string.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                string.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                jump_tv.setText(string);

                // Unlike the forced dialog, this one can be closed with back, but not by touching
                // outside it.
                updateDialog.setCancelable(true);
                updateDialog.setCanceledOnTouchOutside(false);
                buttom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!Utils.isNetworkAvailable(context)) {
                                MyToast.makeText(context, context.getString(R.string.netstate_notavaible)).show();
                            } else {
                                // isClick is set before downLoadFile so a second tap before the
                                // dialog closes does nothing.
                                if (isClick) {
                                    return;
                                } else {
                                    isClick = true;
                                }
                                isLoading = false;
                                downLoadFile();

                                buttom.setImageResource(R.drawable.update_view_btn_two);
                                if (updateDialog != null) {
                                    updateDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (updateDialog != null) {
                                updateDialog.dismiss();
                            }
                        }
                    }
                });
                // Skipping drops the singleton without downloading anything.
                jump_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onDestroy();
                    }
                });
            } else {
                // Zero, or a negative value other than -1, means no update is needed, so the
                // singleton is dropped.
                onDestroy();
            }
        }

    }

    /**
     * The response is first passed to the current activity so it can handle it as well. The update
     * check runs only for errcode 0, when the shared instance has downloadProcess 0 and the
     * response has updateinfo. A repeated check during a download therefore opens no second
     * dialog.
     */
    @Override
    public void callBackSuccess(String HttpMethodName, JSONObject obj, Map<String, String> memMap, boolean isCache, BaseBean netBean, Object... param) {
        BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
        if (baseActivity != null) {
            baseActivity.callBackSuccess(HttpMethodName, obj, memMap, isCache, netBean, param);
        }
        if (netBean.getErrcode() == 0) {
            MyLog.d("xiangxiang", "升级接口回调判断 updateManager = " + updateManager + " downloadProcess = " + getInstance().downloadProcess);
            if (updateManager == null || getInstance().downloadProcess == 0) {
                if (obj.containsKey("updateinfo")) {
                    checkUpdate(obj);
                }
            }
        }
    }

    @Override
    public void callBackFailed(String HttpMethodName, Exception e, Map<String, String> memMap, boolean isCache, Object... param) {
        if (updateManager != null && downloadProcess == 0) {
            onDestroy();
        }
    }

    @Override
    public void callBackMiddle(String HttpMethodName, JSONObject obj, int status, Map<String, String> memMap, boolean isCache, Object... param) {
        if (status == 888) {
            MyLog.d("xiangxiang", "callBackMiddle = " + obj.toString());
            showDialog(-1, obj);
        } else {
            if (updateManager != null && downloadProcess == 0) {
                onDestroy();
            }
        }
    }

    /**
     * Applies download events on the handler's thread. The weak reference lets the manager be
     * collected, and messages that arrive after that are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<UpdateManager> mActivity;

        MyHandler(UpdateManager activity) {
            mActivity = new WeakReference<UpdateManager>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                final UpdateManager activity = mActivity.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {

                    // Draws downloadProcess against maxProcess in the dialog bar, or in the
                    // notification when no dialog bar exists.
                    case DOWNLOAD_WORK:
                        if (activity.uploadPb != null) {
                            activity.uploadPb.setMax(activity.maxProcess);
                            activity.uploadPb.setProgress(activity.downloadProcess);
                        } else {
                            contentView.setProgressBar(R.id.downloadPB, activity.maxProcess, activity.downloadProcess,
                                    false);
                            activity.manager.notify(0, activity.notification);
                        }
                        break;
                    // msg.obj carries the path to install. State is reset to idle first so
                    // callBackSuccess may offer an update again. Only if the file exists is the
                    // installer started from the application context, relying on
                    // FLAG_ACTIVITY_NEW_TASK set by setIntent; then the current activity is
                    // finished and the singleton released.
                    case DOWNLOAD_OK:
                        try {
                            if (activity.context != null) {
                                MyToast.makeText(activity.context, activity.context.getString(R.string.finish_download))
                                        .show();
                            }

                            if (activity.updateDialog != null) {
                                activity.updateDialog.dismiss();
                                activity.updateDialog = null;
                            }
                            activity.maxProcess = 0;
                            activity.downloadProcess = 0;
                            activity.isClick = false;
                            activity.isLoading = false;
                            if (activity.manager != null) {
                                activity.manager.cancel(0);
                            }

                            String filepath = (String) msg.obj;
                            File filePath = new File(filepath);
                            if (filePath.exists()) {
                                activity.fileSize = 0;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                setIntent(MyApplication.getApplication(), intent, filePath);
                                MyApplication.getMyApplication().getApplicationContext().startActivity(intent);
                                BaseActivity baseActivity = MyApplication.getMyApplication().getBaseActivity();
                                if (baseActivity != null) {
                                    baseActivity.finish();
                                }
                                onDestroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Shows the failure toast and returns the dialog to its retry state.
                    case DOWNLOAD_ERROR:
                        MyToast.makeText(activity.context, activity.context.getString(R.string.fail_download)).show();
                        activity.downloadErrorInit();
                        break;
                    // With a dialog bar, the bar is set to the stored values. Otherwise the user
                    // gets a start toast and the notification is posted.
                    case DOWNLOAD_PREPARE:
                        if (activity.uploadPb != null) {
                            activity.uploadPb.setMax(activity.maxProcess);
                            activity.uploadPb.setProgress(activity.downloadProcess);
                        } else {
                            MyToast.makeText(activity.context, activity.context.getString(R.string.begin_download)).show();
                            activity.sendDownloadNotification(activity.maxProcess);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

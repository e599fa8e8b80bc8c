/*
 * Runs a two-step identity check: a scanned ID card image, then a face liveness capture, each
 * uploaded to the server in turn. IDCardScanActivity returns the card bytes, which are cached to a
 * file and sent through RequestMethod. The server reply comes back through callBackSuccess or
 * callBackFailed, which route by action to the success or failure handlers. Once the decrypted
 * name and number are shown, the next button launches LivenessActivity, and its best image and
 * delta are uploaded the same way. Before any of this, network() makes sure both SDK licenses are
 * cached. progressDialog is shared by the license fetch and both uploads, and doubles as the busy
 * guard against a second submission.
 */
package com.dallano.findyou.ui.issincere;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.megvii.idcardquality.IDCardQualityLicenseManager;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.util.SharedUtil;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.interfaces.ClickDialogListener;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.widget.dialog.AuthorFailDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Passes itself to RequestMethod as the callback target, so the upload results arrive in the
 * callBack overrides below.
 */
public class AuthorIdcard extends BaseActivity {
    TextView edittextName;
    TextView edittextCard;

    Button btn_next;
    AuthorFailDialog authorFailDialog;
    ProgressDialog progressDialog;

    View view;
    LinearLayout ll_show_idcard;
    LinearLayout ll_tishi;
    ImageView ivCardImage, ivCardImageHint;
    ImageView ivCamera;
    TextView tvIdcardTishi;
    Button upIdcardPhoto;
    /**
     * Path of the cached card image written from the scan result; empty means no card has been
     * scanned yet. The file is deleted when a new scan starts and when the activity is destroyed.
     */
    String idcardFile;
    /**
     * Holds the "bestimage" value from the liveness result; it is uploaded with delta and later
     * opened as a File and deleted.
     */
    String livenessmage;
    String delta;
    String idCardName;
    String idCardNum;
    /**
     * Preference key for a one-shot flag: the stored rejection message is shown only while this
     * flag is true, and it is reset to false once shown.
     */
    public static final String ISSHOWCERTINFO = "isShowCertInfo";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AuthorIdcard.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.d("AuthorIdcard onCreate");
        // Inflated without a parent and handed to the base activity's addContentView, so the base
        // class keeps its own title bar around this content.
        view = LayoutInflater.from(this).inflate(R.layout.author_idcard, null);
        addContentView(view);
        initView();
    }

    private void initView() {
        setTopMiddleTitle(getString(R.string.get_author_title));
        setTopLeftViewListener();
        hideTabBar();
        this.tvIdcardTishi = findViewById(R.id.tv_idcard_tishi);
        this.edittextName = findViewById(R.id.edit_text_name);
        this.edittextCard = findViewById(R.id.edit_text_card);
        this.ivCardImage = findViewById(R.id.iv_cardpath);
        this.ivCamera = findViewById(R.id.iv_camera);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivCardImage.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        // The preview height comes from the y of CutCameraActivity's cut size, so the card preview
        // and its width stretch to the parent.
        layoutParams.height = CutCameraActivity.getCutSize(this).y;
        ivCardImage.setLayoutParams(layoutParams);
        //布局
        ll_show_idcard = findViewById(R.id.ll_show_idcard);
        ll_tishi = findViewById(R.id.ll_tishi);
        ivCardImageHint = findViewById(R.id.iv_cardpath_hint);
        upIdcardPhoto = findViewById(R.id.up_idcard_photo);
        DisplayUtil.setParamsScreenHalf(upIdcardPhoto, 40);
        TextView tvCopyQQ = findViewById(R.id.author_copyqq);
        tvCopyQQ.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Utils.copyServerPhone(AuthorIdcard.this);
                // Returning false leaves the long press unconsumed after the copy.
                return false;
            }
        });
        TextView tvXieyi = findViewById(R.id.tv_xieyi);
        setAuthorXieYi(this, tvXieyi);
        upIdcardPhoto.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        //初始化联网授权证书
        network();
        // An empty path puts the card area into its placeholder state.
        showIdCardView("");
        showJuJueDialog();
    }

    /**
     * Parses the TextView's current text as HTML and colours the whole string blue. A tap opens
     * the user agreement page with argument 2, and any exception is caught and only printed. It is
     * static so other screens can apply the same styling.
     */
    public static void setAuthorXieYi(final Activity activity, TextView tvXieyi) {
        try {
            String s2 = tvXieyi.getText().toString().trim();
            Spanned htmlText = Html.fromHtml(s2);//解析HTML代码
            SpannableString spannableString = new SpannableString(htmlText);
            spannableString.setSpan(
                    new ForegroundColorSpan(MyApplication.getApplication().getResources().getColor(R.color.blue)), 0,
                    tvXieyi.getText().toString().trim().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvXieyi.setText(spannableString);
            tvXieyi.setMovementMethod(LinkMovementMethod.getInstance());
            tvXieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.goUserAgreeMent(activity, 2, false, "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty path shows the placeholder bitmap, the camera icon and the yellow upload button.
     * Otherwise it loads the file with rounded corners of 9 and restyles the button as a "change
     * photo" action. All exceptions are swallowed.
     */
    private void showIdCardView(String idcardFile) {
        try {
            if (TextUtils.isEmpty(idcardFile)) {
                tvIdcardTishi.setText(getString(R.string.author_idcard_tishi));
                upIdcardPhoto.setText(getResources().getString(R.string.upload_idcard_path));
                upIdcardPhoto.setTextColor(getResources().getColor(R.color.white));
                setBackground(upIdcardPhoto, R.drawable.btn_yellow_selector);
                ivCardImageHint.setVisibility(View.GONE);
                ivCamera.setVisibility(View.VISIBLE);
                try {
                    // Decodes the placeholder as a bitmap; if decoding throws, it falls back to
                    // setting the same drawable by resource id.
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.cardpath_normal_two);
                    ivCardImage.setImageBitmap(bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    ivCardImage.setImageResource(R.drawable.cardpath_normal_two);
                }
            } else {
                tvIdcardTishi.setText(getString(R.string.author_idcard_tishi_two));
                ivCamera.setVisibility(View.GONE);
                upIdcardPhoto.setText(getResources().getString(R.string.upload_change_idcard_path));
                upIdcardPhoto.setTextColor(getResources().getColor(R.color.author_three_sizecolor));
                setBackground(upIdcardPhoto, R.drawable.author_three_btn_selector);
                ImageTools.displayImageRounded(this, idcardFile, this.ivCardImage, 9, new ImageTools.ImageLoaderListener() {
                    @Override
                    public void onLoadStart(String url, View target) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The hint overlay becomes visible only after the image has actually
                        // loaded, so it stays hidden if loading fails.
                        ivCardImageHint.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyLog.d("onConfigurationChanged = " + newConfig.orientation);
    }

    /**
     * Full reset: returns the card area to its placeholder and also clears the recognised fields.
     */
    private void restoreAllView() {
        showIdCardView("");
        restoreCardView();
    }

    /**
     * Clears only the recognised name and number, hides the result panel and the next button, and
     * shows the tip panel again. The card image is left as it is.
     */
    private void restoreCardView() {
        this.edittextName.setText("");
        this.edittextCard.setText("");
        ll_show_idcard.setVisibility(View.GONE);
        ll_tishi.setVisibility(View.VISIBLE);
        btn_next.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The upload button and the camera icon both start a card scan (type 0); the next button
        // starts the liveness step (type 1).
        switch (v.getId()) {
            case R.id.up_idcard_photo://选择图片
                enterNextPage(0);
                break;
            case R.id.iv_camera://选择图片
                enterNextPage(0);
                break;
            case R.id.btn_next://下一步
                enterNextPage(1);
                break;
        }
    }

    /**
     * Debounces rapid taps, then requests camera and storage permission under request code 191
     * before launching anything. Type 0 opens the card scanner for side 0 in landscape with
     * request 110; type 1 opens the liveness screen with request 111. If permission is denied,
     * nothing happens.
     */
    private void enterNextPage(final int type) {
        if (Utils.isFastDoubleClick()) {
            return;
        }
        PermissionUtils.requestPermissions(this, 191, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // A return of 1 from the storage-size helper is handled as a storage error: a
                // toast is shown and no screen is launched.
                if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
                    MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
                } else {
                    if (type == 0) {
                        AuthorIdcard.this.startActivityForResult(new Intent(AuthorIdcard.this, IDCardScanActivity.class).putExtra("side", 0).putExtra("isvertical", false), 110);
                        MyLog.d("startActivityForResult AuthorIdcard");
                        // The previous card file is deleted off the main thread; idcardFile keeps
                        // its old path until a new result replaces it.
                        deleteLocalFile(idcardFile);
                    } else if (type == 1) {
                        AuthorIdcard.this.startActivityForResult(new Intent(AuthorIdcard.this, LivenessActivity.class), 111);
                    }
                }
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
            }
        });
    }

    /**
     * With no card file, it resets the whole screen instead of uploading. While a progress dialog
     * is showing, it returns, so a retry tap cannot send a second request. The dialog is
     * indeterminate and cannot be cancelled, so it stays until the reply arrives.
     */
    private void upIdCard() {
        if (TextUtils.isEmpty(idcardFile)) {
            restoreAllView();
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // Hides any previous recognition result while the new card is being checked.
        ll_show_idcard.setVisibility(View.GONE);
        progressDialog = ProgressDialog.show(this, "", "身份证识别中...", true, false);
        RequestMethod.getInstance().sendCardPathNew(idcardFile, this);
    }


    /**
     * Does nothing without a liveness image. Like upIdCard, it uses the showing progress dialog as
     * a guard against duplicate sends.
     */
    private void upLiveness() {
        if (TextUtils.isEmpty(this.livenessmage)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = ProgressDialog.show(this, "", "身份核实中...", true, false);
        RequestMethod.getInstance().sendLiveness(livenessmage, delta, this);
    }

    /**
     * Any exception thrown while dismissing is caught and only printed.
     */
    private void dismiss() {
        try {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            // The scanner returns raw image bytes under "idcardImg"; they are written to a cache
            // file and only that path is kept.
            final byte[] path = data.getByteArrayExtra("idcardImg");
            MyLog.d("返回身份证的地址byte：" + path);
            idcardFile = ImageCacheUtils.savebyteToFile(path);
            MyLog.d("返回身份证的地址：" + idcardFile);
            if (!TextUtils.isEmpty(idcardFile)) {
                // The preview is drawn 400 ms later, while the upload starts at once. The progress
                // dialog therefore appears before the card image does.
                ivCardImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showIdCardView(idcardFile);
                    }
                }, 400);
                upIdCard();
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            // The liveness result is a JSON string whose "result" field is compared with the
            // verify_success string resource. On a match, the best image and delta are stored and
            // uploaded. Any other text is shown in a dialog whose button does nothing.
            JSONObject jsonObject = JSON.parseObject(data.getStringExtra("result"));
            if (jsonObject.getString("result").equals(this.getResources().getString(R.string.verify_success))) {
                livenessmage = jsonObject.getString("bestimage");
                delta = jsonObject.getString("delta");
                upLiveness();
            } else {
                showIknowDialogTwo(this, jsonObject.getString("result"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

    }

    /**
     * Reads the stored "certInfo" message and shows it only when it is non-empty and the
     * ISSHOWCERTINFO flag is set. The flag is then cleared, so the same message is not shown again
     * on the next visit.
     */
    private void showJuJueDialog() {
        String certInfo = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "certInfo", "");
        if (!TextUtils.isEmpty(certInfo) && PreferencesUtils.getValueByKey(MyApplication.getApplication(), ISSHOWCERTINFO, false)) {
            showIknowDialogTwo(AuthorIdcard.this, certInfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            PreferencesUtils.addConfigInfo(MyApplication.getApplication(), ISSHOWCERTINFO, false);
        }
    }

    /**
     * Type 0 is a card failure and type 1 a liveness failure. AuthorFailDialog receives
     * "|"-separated texts: for type 0 the body is "身份证上传失败|请重新提交" and the buttons are "返回|重新提交".
     * If the dialog is already showing, only the progress dialog is dismissed.
     */
    private void submitIdcardFail(int type) {
        try {
            dismiss();
            StringBuffer stringBufferNav = new StringBuffer();
            StringBuffer stringBufferBtn = new StringBuffer();
            if (type == 0) {
                stringBufferNav.append("身份证上传失败");
            } else if (type == 1) {
                stringBufferNav.append("人脸识别照上传失败");
            }
            stringBufferNav.append("|").append("请重新提交");
            stringBufferBtn.append("返回").append("|").append("重新提交");
            if (authorFailDialog != null && authorFailDialog.isShowing()) {
                return;
            }
            authorFailDialog = new AuthorFailDialog(AuthorIdcard.this, stringBufferBtn.toString(), stringBufferNav.toString());
            authorFailDialog.show();
            authorFailDialog.setClickDialogListener(new ClickDialogListener() {
                @Override
                public void onClick(int which, View view) {
                    // For a card failure, button 0 resets the screen and button 1 resends the same
                    // file. For a liveness failure, only button 1 acts, by resending; button 0
                    // simply closes.
                    if (type == 0) {
                        if (which == 0) {
                            restoreAllView();
                        } else if (which == 1) {
                            upIdCard();
                        }
                    } else if (type == 1) {
                        if (which == 1) {
                            upLiveness();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When application.aiflag is 0, it shows the service-update dialog and stops. Error code 0
     * means success: the name and number are decrypted with the request's random value, trimmed
     * and shown, and the next button appears. Codes 4, 5 and 6 open the retry dialog. Any other
     * code either skips ahead to AuthorHead, when the user's cert flag is 1, or shows the server's
     * errinfo, whose button clears the recognised fields.
     */
    private void submitIdcardSuccess(final BaseBean baseBean, final JSONObject jsonObject, String random) {
        try {
            dismiss();
            if (application.aiflag == 0) {
                showAuthorServiceUpdateDialog(AuthorIdcard.this);
                return;
            }
            int errorCode = baseBean.getErrcode();
            if (errorCode == 0) {
                idCardName = JNCryptorUtils.getInstance().decryptData(jsonObject.getString("name"), getApplicationContext(), random).trim();
                idCardNum = JNCryptorUtils.getInstance().decryptData(jsonObject.getString("idcard"), getApplicationContext(), random).trim();
                edittextName.setText(idCardName);
                edittextCard.setText(idCardNum);
                ll_show_idcard.setVisibility(View.VISIBLE);
                ll_tishi.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
                SwipeBackHelper.setConfigControl(AuthorIdcard.this, false);
            } else if (errorCode == 4 || errorCode == 5 || errorCode == 6) {
                //身份证识别失败
                submitIdcardFail(0);
            } else {
                if (User.getInstance().getCertFlag() == 1) {
                    AuthorIdcard.this.finish();
                    AuthorHead.start(AuthorIdcard.this);
                } else {
                    //显示对话框
                    showIknowDialogTwo(AuthorIdcard.this, baseBean.getErrinfo(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restoreCardView();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same aiflag gate as the card handler, but the retry codes here are 6, 7 and 8. On success,
     * any stored local paths in the AuthorBean are cleared, then the activity finishes, AuthorHead
     * opens and the liveness image file is deleted. On the retry codes the file is kept, so
     * upLiveness can send it again.
     */
    private void submitLivenessSuccess(BaseBean bean, JSONObject jsonObject) {
        try {
            dismiss();
            if (application.aiflag == 0) {
                showAuthorServiceUpdateDialog(AuthorIdcard.this);
                return;
            }
            int errorCode = bean.getErrcode();
            if (errorCode == 0) {
                AuthorBean authorBean = User.getInstance().getAuthorBean();
                if (!TextUtils.isEmpty(authorBean.getLocalPath())) {
                    authorBean.setPath("");
                    authorBean.setLocalPath("");
                    authorBean.setLocalUpPath("");
                    User.getInstance().setAuthorBean(authorBean);
                }
                // finish() does not end this method, so the file deletion below still runs.
                AuthorIdcard.this.finish();
                AuthorHead.start(AuthorIdcard.this);
                File file = new File(livenessmage);
                if (file.exists()) {
                    file.delete();
                }
            } else if (errorCode == 6 || errorCode == 7 || errorCode == 8) {
                //人脸识别照上传失败
                submitIdcardFail(1);
            } else {
                if (User.getInstance().getCertFlag() == 1) {
                    AuthorIdcard.this.finish();
                    AuthorHead.start(AuthorIdcard.this);
                } else {
                    //显示对话框
                    showIknowDialogTwo(AuthorIdcard.this, "认证失败#" + bean.getErrinfo(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restoreAllView();
                        }
                    });
                }
                File file = new File(livenessmage);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callBackSuccess(String action, final JSONObject jsonObject, Map<String, String> encryptMap, boolean isAes, final BaseBean baseBean, Object... o) {
        super.callBackSuccess(action, jsonObject, encryptMap, isAes, baseBean, o);
        if (action.equals(Uris.CHECKIDCARD_ACTION)) {
            HashMap<Object, Object> myMap = (HashMap<Object, Object>) o[0];
            submitIdcardSuccess(baseBean, jsonObject, myMap.get("random").toString());
        } else if (action.equals(Uris.COMPARE_ACTION)) {
            submitLivenessSuccess(baseBean, jsonObject);
        }
    }

    @Override
    public void callBackFailed(String action, Exception e, Map<String, String> encryptMap, boolean isAes, Object... o) {
        super.callBackFailed(action, e, encryptMap, isAes, o);
        if (action.equals(Uris.CHECKIDCARD_ACTION)) {
            submitIdcardFail(0);
        } else if (action.equals(Uris.COMPARE_ACTION)) {
            submitIdcardFail(1);
        }

    }

    @Override
    public void callBackMiddle(String action, JSONObject jsonObject, int total, Map<String, String> encryptMap, boolean isAes, Object... o) {
        // The only local work here is closing the progress dialog.
        super.callBackMiddle(action, jsonObject, total, encryptMap, isAes, o);
        dismiss();
    }

    @Override
    protected void onResume() {
        // Clears the photo notification on each return to the screen. A user whose issincere value
        // is not "1" is shown the service-update dialog while aiflag is 0.
        super.onResume();
        application.cancelNotificationPhoto();
        if (!"1".equals(User.getInstance().getIssincere()) && application.aiflag == 0) {
            showAuthorServiceUpdateDialog(AuthorIdcard.this);
        }
    }

    /**
     * Static so other BaseActivity screens can show it as well. Its button finishes whichever
     * activity passed it in.
     */
    public static void showAuthorServiceUpdateDialog(final BaseActivity act) {
        act.showIknowDialogTwo(act, act.getString(R.string.author_server_update), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes any open progress dialog as the activity goes away and removes the cached card
        // image.
        super.onDestroy();
        dismiss();
        deleteLocalFile(idcardFile);
    }

    /**
     * 删除本地文件
     */
    public void deleteLocalFile(final String path) {
        if (!TextUtils.isEmpty(path)) {
            InstanceUtils.getInstanceUtils().getExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * If both cached license checks return a value above 0, nothing further is done. With no
     * network, the failure dialog is shown at once. Otherwise both managers are registered with
     * one Manager, which fetches licenses from the network on a new thread using the stored UUID.
     * Both are then checked again, and the outcome is sent back to the UI thread.
     */
    public void network() { // 联网授权
        final IDCardQualityLicenseManager idCardLicenseManager = new IDCardQualityLicenseManager(AuthorIdcard.this);
        final LivenessLicenseManager licenseManager = new LivenessLicenseManager(AuthorIdcard.this);

        final long idCardLicense = idCardLicenseManager.checkCachedLicense();
        final long faceLicense = licenseManager.checkCachedLicense();
        if (idCardLicense > 0 && faceLicense > 0) {
            return;
        }
        if (!Utils.isNetworkAvailable(this)){
            UIAuthState(false);
            return;
        }
        // Assigned to the shared progressDialog field, so upIdCard and upLiveness also refuse to
        // start while the license fetch is running.
        progressDialog = ProgressDialog.show(this, "", "正在连接身份认证中心", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager manager = new Manager(AuthorIdcard.this);
                manager.registerLicenseManager(idCardLicenseManager);
                manager.registerLicenseManager(licenseManager);
                manager.takeLicenseFromNetwork(getUUIDString(AuthorIdcard.this));
                if (idCardLicenseManager.checkCachedLicense() > 0 && licenseManager.checkCachedLicense() > 0)
                    UIAuthState(true);
                else UIAuthState(false);
            }
        }).start();
    }

    /**
     * Called from the worker thread, so the dialog work is posted to the UI thread; the progress
     * dialog is closed first.
     */
    private void UIAuthState(final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                authState(isSuccess);
            }
        });
    }

    /**
     * Nothing is shown on success. On failure, a dialog offers to run network() again or to finish
     * the activity.
     */
    private void authState(boolean isSuccess) {
        if (!isSuccess) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AuthorIdcard.this);
            dialog.setMessage("联网授权失败！请检查网络是否正常");
            dialog.setPositiveButton("重新联网授权", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    network();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
            dialog.setCancelable(false);

        }
    }

    /**
     * Returns a stable identifier kept under "key_uuid" in SharedUtil. If none is stored or it is
     * blank, a random UUID is made: its 36-character text gives 36 bytes, which Base64.DEFAULT
     * encodes to 48 characters plus a trailing newline. That string is saved and returned, so
     * later calls get the same value back.
     */
    public static String getUUIDString(Context context) {
        String uuid = "";
        SharedUtil sharedUtil = new SharedUtil(context);
        String uuid_key = "key_uuid";
        uuid = sharedUtil.getStringValueByKey(uuid_key);
        if (uuid == null || uuid.trim().length() == 0) {
            String encodeStr = "";
            // 生成随机UUID并以Base64保存
            String timeStr = UUID.randomUUID().toString();
            byte[] bytes = timeStr.getBytes();
            encodeStr = Base64.encodeToString(bytes, Base64.DEFAULT);
            sharedUtil.saveStringValue(uuid_key, encodeStr);
            uuid = encodeStr;
        }
        return uuid;
    }
}

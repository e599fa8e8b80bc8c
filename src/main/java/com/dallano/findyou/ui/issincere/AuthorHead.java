/*
 * Lets the user pick a face photo, crop it, preview it and upload it for verification, then moves
 * on according to the server's reply. Picking goes through upFace and onPhotoResult from
 * BaseActivity; handleSuccess sends the file to CutPhotoActivity, and a result code of 130 carries
 * the cropped path into updateFaceImage. That method stores the path in the user's AuthorBean and
 * starts upHead. Every upload reply goes through the callbacks to submitHeadSuccess or
 * submitHeadFail. Preference flags under CERTINFO, ISSHOWCERTINFO and ISREFUSEFACE control whether
 * a stored refusal message and the refusal hint are shown; restoreData resets them.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.MyLog;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.interfaces.ClickDialogListener;
import com.dallano.findyou.interfaces.HandlePhotoCallBack;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.ui.PicViewActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.cut.CutPhotoActivity;
import com.dallano.findyou.widget.dialog.AuthorFailDialog;

import java.io.File;
import java.util.Map;

/**
 * 提交头像
 */
public class AuthorHead extends BaseActivity implements HandlePhotoCallBack {
  public static final String CERTINFO = "certInfo";
  public static final String ISREFUSEFACE = "isRefuseFace";
  public  static final String ISSHOWCERTINFO = "isShowCertInfo";
  /**
   * Fast repeated taps are ignored so the screen is not opened twice.
   */
  public static void start(Activity activity){
    if (Utils.isFastDoubleClick()) {
      return;
    }
    activity.startActivity(new Intent(activity,AuthorHead.class));
  }
  ProgressDialog progressDialog;
  ImageView imageFace;
  Button up_photo;
  TextView refuse_tishi;//  拒绝显示
  /**
   * The photo currently shown and uploaded. It is kept across re-creation by onSaveInstanceState
   * and onRestoreInstanceState, and onClick needs it before it will open the preview.
   */
  public String  path;
  /**
   * Set only by the loadImage listener: true once Glide delivers the bitmap, false at load start
   * or on failure. The preview opens only while it is true.
   */
  boolean isImageLoadFinish ;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = LayoutInflater.from(this);
    View contentview = inflater.inflate(R.layout.author_head, null);
    addContentView(contentview);
    initView();
  }

  private void initView(){
    setTopMiddleTitle(getString(R.string.get_author_title));
    setTopLeftViewListener();
    hideTabBar();
    imageFace = (ImageView) findViewById(R.id.author_face);
    up_photo = (Button) findViewById(R.id.up_photo);
    DisplayUtil.setParamsScreenHalf(up_photo,40);
    refuse_tishi = (TextView) findViewById(R.id.refuse_tishi);
    imageFace.setOnClickListener(this);
    up_photo.setOnClickListener(this);
    TextView authorCopyQQ = findViewById(R.id.author_copyqq);
    authorCopyQQ.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        Utils.copyServerPhone(AuthorHead.this);
        return false;
      }
    });
    TextView textViewXieYi = (TextView) findViewById(R.id.tv_xieyi);
    AuthorIdcard.setAuthorXieYi(this,textViewXieYi);
    // A face saved from an earlier upload is shown again only if its stored path is non-empty and
    // the file still exists. In that case the stored refusal message may appear, and the refusal
    // hint shows when the cert flag is 2 or 3 and ISREFUSEFACE is true (its default).
    AuthorBean authorBean = User.getInstance().getAuthorBean();
    String localPath = authorBean.getLocalUpPath();
    if (!TextUtils.isEmpty(localPath)&&new File(localPath).exists()) {
      showFaceView(localPath);
      path = localPath;
      showJuJueDialog();//   显示拒绝dialog；
      if ((User.getInstance().getCertFlag() == 2||User.getInstance().getCertFlag() == 3)&&PreferencesUtils.getValueByKey(this,ISREFUSEFACE,true)){
        refuse_tishi.setVisibility(View.VISIBLE);
        refuse_tishi.setText("该头像不符合认证要求");
      }
    }
  }
  /**
   * With a path, the button text changes to the "change" wording, the full image is preloaded and
   * a square copy sized by author_frist_face is loaded into imageFace. An empty path only resets
   * the button text.
   */
  private void showFaceView(String localPath){
    try {
      setBackground(up_photo, R.drawable.btn_yellow_selector);
      if (TextUtils.isEmpty(localPath)) {
        up_photo.setText(getResources().getString(R.string.upload_face));
      } else {
        up_photo.setText(getResources().getString(R.string.upload_change_face_two));
        int face_size = (int) getResources().getDimension(R.dimen.author_frist_face);
        ImageTools.displayImagePreload(ImageTools.getDefaultPath(localPath));
        loadImage(ImageTools.getSizePath(localPath,face_size,face_size));
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  /**
   * Before uploading, it records the chosen image as both the local and upload path in AuthorBean.
   * It also hides the refusal hint and sets ISREFUSEFACE to false, so the hint stays hidden on
   * later visits until a rejected reply sets it back.
   */
  public void updateFaceImage(String imagePath) {
    try {
      path = imagePath;
      showFaceView(path);

      AuthorBean authorBean = User.getInstance().getAuthorBean();
      authorBean.setLocalPath(imagePath);
      authorBean.setLocalUpPath(imagePath);
      User.getInstance().setAuthorBean(authorBean);
      refuse_tishi.setVisibility(View.GONE);
      PreferencesUtils.addConfigInfo(this,ISREFUSEFACE,false);
      upHead();
    }catch (Exception e){
      e.printStackTrace();
    }

  }
  private void upHead(){
    // A visible progress dialog means an upload is in flight, so a second call is dropped. The
    // dialog cannot be cancelled, which keeps the user here until dismiss runs from a callback or
    // onDestroy.
    if (progressDialog != null && progressDialog.isShowing()) {
      return;
    }
    progressDialog = ProgressDialog.show(this, "", "头像上传中...", true, false);
    RequestMethod.getInstance().sendHead(path, this);
  }
  private void dismiss() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  @Override
  public void onClick(View view) {
    // up_photo starts picking a photo; tapping the face opens the full-screen preview, but only
    // once an image has finished loading.
    switch (view.getId()){
      case R.id.up_photo:
        upFace(this,this);// 获取相册／照相的图片
        break;
      case R.id.author_face:
        if (!TextUtils.isEmpty(path) && isImageLoadFinish) {
          int face_size = (int) getResources().getDimension(R.dimen.author_frist_face);
          String showPath = ImageTools.getSizePath(path,face_size,face_size);
          PicViewActivity.start(this, imageFace, showPath, path, 2);
        }
        break;
    }
  }
  private void loadImage(String url) {
    try {
      MyLog.d("xiangxiang", "path = " + url);
      ImageTools.displayImage(this,url, imageFace, 4, new ImageTools.ImageLoaderListener() {
        @Override
        public void onLoadStart(String url, View view) {
          isImageLoadFinish = false;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
          isImageLoadFinish = true;
        }

        @Override
        public void onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
          isImageLoadFinish = false;
        }
      });
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    MyLog.d("xiangxiang", "onActivityResult----");
    // Only the result code is checked, not the request code. A value of 130 means a crop returned
    // its file path in the "result" extra; every other result goes to the shared photo handling.
    if (resultCode == 130) {
      updateFaceImage(data.getExtras().getString("result"));// 剪切的头像
    } else {
      onPhotoResult(this,requestCode, resultCode, data);
    }
  }

  /**
   * The picked photo is always cropped before use; type 1 is passed to CutPhotoActivity and its
   * result comes back through onActivityResult.
   */
  @Override
  public void handleSuccess(File file) {
    Intent intent = new Intent(this, CutPhotoActivity.class);
    intent.putExtra("path", file.getAbsolutePath());
    intent.putExtra("type", 1);
    startActivityForResult(intent, 130);
  }

  /**
   * Shows the stored refusal text at most once per time ISSHOWCERTINFO is turned on. It needs a
   * non-empty CERTINFO, a cert flag of 2 or 3, and the flag set, and it clears the flag right
   * after showing.
   */
  private void showJuJueDialog(){
    String  certInfo = PreferencesUtils.getValueByKey(MyApplication.getApplication(),CERTINFO,"");
    if (!TextUtils.isEmpty(certInfo)&&(User.getInstance().getCertFlag() == 2||User.getInstance().getCertFlag() == 3)&&PreferencesUtils.getValueByKey(MyApplication.getApplication(),ISSHOWCERTINFO,false)){
      showIknowDialogTwo(this, certInfo, new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      PreferencesUtils.addConfigInfo(MyApplication.getApplication(),ISSHOWCERTINFO,false);
    }

  }
  /**
   * The dialog's text and button labels are passed as two "|"-joined strings. If a failure dialog
   * is already showing, no second one is opened. A click reported with id 1 calls upHead again
   * with the same path.
   */
  private void submitHeadFail(){
    try {
      dismiss();
      StringBuffer content = new StringBuffer();
      StringBuffer buttonName = new StringBuffer();
      content.append("头像上传失败").append("|").append("请重新提交");
      buttonName.append("返回").append("|").append("重新提交");
      if (authorFailDialog != null && authorFailDialog.isShowing()) {
        return;
      }
      authorFailDialog = new AuthorFailDialog(this, buttonName.toString(), content.toString());
      authorFailDialog.show();
      authorFailDialog.setClickDialogListener(new ClickDialogListener() {
        @Override
        public void onClick(int id, View v) {
          if (id == 1) {
            upHead();
          }
        }
      });

    }catch (Exception e){
      e.printStackTrace();
    }

  }
  /**
   * If the application's aiflag is 0, the service-update dialog is shown and the reply is not
   * looked at. errcode 0 sets the cert flag to 4 and opens the photo manager, which is marked for
   * refresh; errcodes 4 and 5 offer a retry. Any other errcode is handled by cert flag: 0 goes to
   * the author flow, 4 to 6 go to the photo manager, and any other flag shows the server's errinfo
   * and sets ISREFUSEFACE to true so the refusal hint returns on the next visit.
   */
  public void submitHeadSuccess(BaseBean baseBean,
      JSONObject jsonObject){
    try {
      dismiss();
      if (application.aiflag == 0) {
        AuthorIdcard.showAuthorServiceUpdateDialog(this);
        return;
      }
      int errCode = baseBean.getErrcode();
      if (errCode == 0) {
        //如果提交成功，跳转到照片管理列表界面并刷新
        User.getInstance().setCertFlag(4);
        finish();
        application.setMyPhotoManagerIsUpdate(true);
        goMyPhotoManager();
      }else if(errCode == 4||errCode == 5){
        submitHeadFail();
      }else {

        int certFlag = User.getInstance().getCertFlag();
        if (certFlag == 0) {
          finish();
          goAuthorActivity();
        } else if (certFlag == 4 || certFlag == 5 ||certFlag == 6) {
          //如果提交失败，跳转到照片管理列表
          finish();
          application.setMyPhotoManagerIsUpdate(true);
          goMyPhotoManager();
        } else{
          String msg = baseBean.getErrinfo();
          showIknowDialogTwo(this, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
          });
          PreferencesUtils.addConfigInfo(this,ISREFUSEFACE,true);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }

  /**
   * Every successful response is treated as the upload reply, since the URL is not checked.
   */
  @Override
  public void callBackSuccess(String url, JSONObject jsonObject,
      Map<String, String> paramsMap, boolean encrypt,
      BaseBean baseBean, Object... values) {
    super.callBackSuccess(url, jsonObject, paramsMap, encrypt, baseBean, values);
    submitHeadSuccess(baseBean,jsonObject);
  }

  @Override
  public void callBackFailed(String url, Exception e,
                             Map<String, String> paramsMap, boolean encrypt,
                             Object... values) {
    super.callBackFailed(url, e, paramsMap, encrypt, values);
    submitHeadFail();
  }

  /**
   * This path only closes the progress dialog; it shows no retry dialog and no message.
   */
  @Override
  public void callBackMiddle(String url, JSONObject jsonObject,
                             int requestErrorId, Map<String, String> paramsMap,
                             boolean encrypt, Object... values) {
    super.callBackMiddle(url, jsonObject, requestErrorId, paramsMap, encrypt, values);
    dismiss();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    dismiss();
  }

  AuthorFailDialog authorFailDialog;

  /**
   * Each time the screen comes back, photo notifications are cancelled. For a user whose issincere
   * value is not "1", the service-update dialog is shown again while aiflag is 0.
   */
  @Override
  protected void onResume() {
    super.onResume();
    application.cancelNotificationPhoto();
    if(!"1".equals(User.getInstance().getIssincere())){
      if (application.aiflag == 0) {
        AuthorIdcard.showAuthorServiceUpdateDialog(this);
      }
    }
  }
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putString("path",path);
  }
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    path = savedInstanceState.getString("path");
  }
  /**
   * Resets the stored refusal state: CERTINFO becomes empty, ISSHOWCERTINFO false and ISREFUSEFACE
   * true, so the next stored refusal can be shown again.
   */
  public static void restoreData(){
    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),CERTINFO,"");
    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),ISSHOWCERTINFO,false);
    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),ISSHOWCERTINFO,false);
    PreferencesUtils.addConfigInfo(MyApplication.getApplication(),ISREFUSEFACE,true);
  }
}

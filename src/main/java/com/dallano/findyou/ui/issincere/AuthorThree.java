/*
 * Shows a user's real name, ID-card number and ID-card photo from the AuthorBean held by
 * AuthorActivity. It lets the user edit the two text fields in a dialog or capture a new card
 * photo with the camera, saves each change with PrefStore and hands it to AuthorDataManager for
 * submission. Instance methods work on the activity's bean and refresh the views. Static helpers
 * read or take a bean directly, so they still work when no live fragment is attached. JSON results
 * come back through handleUploadResult, handleCertResult and the saveNet methods, which write
 * status codes into the bean and persist it.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dallano.common.PrefStore;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.UserSession;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.log.FileLog;
import com.dallano.findyou.util.ConnectivityUtil;
import com.dallano.findyou.util.FileUtil;
import com.dallano.findyou.util.ImageUtil;
import com.dallano.findyou.util.ScreenUtil;
import com.dallano.findyou.widget.dialog.CustomDialog;

import java.io.File;
import java.util.Map;

public class AuthorThree extends BaseFragment  implements View.OnClickListener{
	public ScrollView scrollView;
	/**
	 * Set to true as the first step of initViews, before any view lookups, and never reset in this
	 * class.
	 */
	public boolean viewsInitialized;
	public TextView  nameText, cardText;
	ImageView cardPathImage, cameraImage;
	ImageView  cardPathHintImage;
	
	public FrameLayout authorFrame;
	/**
	 * Path currently shown in the card area. An empty value makes the upload button open the
	 * camera; any other value opens the card model screen instead.
	 */
	public String cardPath;
	/**
	 * Dismissed in onDestroy and whenever a new card image arrives in updateCardPathImage.
	 */
	CustomDialog dialog;
	AuthorActivity authorActivity;
	Button  idcardPhotoButton; 
	public Button tanchuangButton;
	/**
	 * Cleared before every image load starts; the loading listener receives this fragment and can
	 * read or change it.
	 */
	boolean cardLoading;	
	private TextView copyQqView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is always an AuthorActivity; any other host throws here.
		authorActivity = (AuthorActivity) getActivity();
		FileLog.getInstance().write("AuthorThree onCreateView " + getActivity().getLocalClassName(), "author.txt");
		View view = null;
		// If inflation throws, the host activity is finished rather than showing a broken page.
		try {
			view = inflater.inflate(R.layout.author_three, container, false);
		} catch (Exception e) {
			e.printStackTrace();
			authorActivity.finish();
		}
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		viewsInitialized = true;
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		nameText = (TextView) view.findViewById(R.id.edit_text_name);
		cardText = (TextView) view.findViewById(R.id.edit_text_card);
		cardPathImage = (ImageView) view.findViewById(R.id.iv_cardpath);
		cameraImage = (ImageView) view.findViewById(R.id.iv_camera);
		cardPathImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The image height is fixed to the card height from getCutSize, so the frame keeps that
		// size before any photo loads.
		cardPathImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
				, CutCameraActivity.getCutSize((Context) authorActivity).y));
		
		authorFrame = (FrameLayout) view.findViewById(R.id.authorthree_frame);
		tanchuangButton = (Button) view.findViewById(R.id.btn_tanchuang);
		tanchuangButton.setOnClickListener(this);
		cardPathHintImage = (ImageView) view.findViewById(R.id.iv_cardpath_hint);
		idcardPhotoButton = (Button) view.findViewById(R.id.up_idcard_photo);
		AuthorActivity.setHalfWidthAndHeight(idcardPhotoButton, 40);
		authorActivity.setAuthorXieYi(view);
		nameText.setOnClickListener(this);
		cardText.setOnClickListener(this);
		idcardPhotoButton.setOnClickListener(this);
		cameraImage.setOnClickListener(this);
		// Existing data is shown only when the activity already holds a bean; otherwise the fields
		// keep their layout defaults.
		if (authorActivity.getAuthorBean() != null) {
			showAuthorInfo(authorActivity.getAuthorBean());
		}
		copyQqView = (TextView) view.findViewById(R.id.author_three_copyqq);
		copyQqView.setOnLongClickListener(new CopyQqLongClickListener(this));
	}

	/**
	 * Shared with listeners created from this fragment; onDestroy clears its activity reference.
	 */
	final ActivityHolder holder = new ActivityHolder(this);

	/**
	 * Static form of saveNetPath for callers without a fragment: stores the returned "path" as the
	 * card path, marks its status 2, caches the image and saves the bean. If any step throws, for
	 * example because the JSON lacks a key, the remaining steps are skipped and the error is only
	 * printed.
	 */
	public static void saveNetCardPath(AuthorBean authorBean, JSONObject jsonobj){
    	try {
    		AppLog.log("xiangxiang", "saveNetPathStatic cardpath");
			String picurl = jsonobj.getString("path");
			authorBean.setCardpath(picurl);
			authorBean.setCardpathStatus(2);
			
			AuthorActivity.moveImageToCache(authorBean, 3);
			PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), authorBean);
			int login_key_certnext = jsonobj.getIntValue("certnext");
			UserSession.getInstance().setCertNext(login_key_certnext);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Needs authorActivity and its bean; without them the NullPointerException is caught and
     * nothing is saved.
     */
    public void saveNetPath(JSONObject jsonobj){
    	try {
    		AppLog.log("xiangxiang", "saveNetPath cardpath");
			String picurl = jsonobj.getString("path");
			authorActivity.getAuthorBean().setCardpath(picurl);
			authorActivity.getAuthorBean().setCardpathStatus(2);
			
			AuthorActivity.moveImageToCache(authorActivity.getAuthorBean(), 3);
			PrefStore.saveObject(authorActivity, authorActivity.getAuthorBean());
			int login_key_certnext = jsonobj.getIntValue("certnext");
			UserSession.getInstance().setCertNext(login_key_certnext);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	/**
	 * Applies a certification reply to the given bean. The map carries "field" ("realname" or
	 * "idcard") and "value". Errcode 0 stores the value with status 2 and reports success. Errcode
	 * 3 only flags that a login is needed. Errcode 7 sets the ID-card status to 4 and reports
	 * failure with false. Any other code sets the field's status to 3 and reports failure with
	 * true. Example: field "idcard", errcode 5 gives idcardStatus 3 and onCertFailed(bean, true).
	 */
	public static void handleCertResult(AuthorBean authorBean, Map map, BaseBean baseBean, JSONObject jsonobj) {
		try {
			// certnext is updated only when the reply contains it, unlike saveNetPath, which reads
			// it unconditionally.
			if(jsonobj.containsKey("certnext")){
				int login_key_certnext = jsonobj.getIntValue("certnext");
				UserSession.getInstance().setCertNext(login_key_certnext);
			}
			String field = (String)map.get("field");
			if(baseBean.getErrcode() == 0){
				if("realname".equals(field)){
					authorBean.setRealname((String)map.get("value"));
					authorBean.setRealnameStatus(2);
				}else if("idcard".equals(field)){
					authorBean.setIdcard((String)map.get("value"));
					authorBean.setIdcardStatus(2);
				}
				AuthorDataManager.getInstance().onCertSuccess(authorBean);
			}else {
				if(3 == baseBean.getErrcode()){
					UserSession.getInstance().setNeedLogin("1");
					if(MyApplication.getInstance().getCurrentActivity() instanceof MyPhotoManager){
						((MyPhotoManager)MyApplication.getInstance().getCurrentActivity()).setLoginError(true);
					}
				}else if(7 == baseBean.getErrcode()){
					authorBean.setIdcardStatus(4);
					AuthorDataManager.getInstance().onCertFailed(authorBean, false);
				}else{
					if("realname".equals(field)){
						authorBean.setRealnameStatus(3);
					}else if("idcard".equals(field)){
						authorBean.setIdcardStatus(3);
					}
					AuthorDataManager.getInstance().onCertFailed(authorBean, true);
				}
			}
			// Reached on every branch that does not throw, so the bean is persisted even for
			// errcode 3.
			PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), authorBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static entry point that lets code outside the instance reach the private saveInformation.
	 */
	static void requestSaveInformation(AuthorThree authorThree, String requestTypeKey, String content) {
		authorThree.saveInformation(requestTypeKey, content);
	}

	// Keeps the edited value locally and submits it; without an activity the stored bean is used
	private void saveInformation(String requestTypeKey, String content) {
		try {
			PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, Boolean.valueOf(true));
			// Without an activity, the bean is read back from PrefStore, the local value is set
			// ("1" means real name, any other key means ID card) and the bean is saved. It is then
			// submitted from the current activity, and AuthorActivity is reopened on tab 2.
			if (authorActivity == null) {
				FileLog.getInstance().write("saveInformation authorActivity == null " + authorActivity, "author.txt");
				AppLog.log("xiangxiang", "authorActivity = " + authorActivity);
				PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, Boolean.valueOf(true));
				AuthorBean authorBean = (AuthorBean) PrefStore.readObject(MyApplication.getInstance().getApplicationContext(), AuthorBean.class);
				if ("1".equals(requestTypeKey)) {
					authorBean.setLocalrealname(content);
				} else {
					authorBean.setLocalidcard(content);
				}
				PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), authorBean);
				AuthorDataManager.getInstance().submitCertInfo(MyApplication.getInstance().getCurrentActivity(), authorBean, requestTypeKey, content);
				Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), AuthorActivity.class);
				intent.putExtra(AuthorActivity.selectTabKey, 2);
				MyApplication.getInstance().getCurrentActivity().startActivity(intent);
			} else {
				// With an activity, only the in-memory bean is updated here before submission;
				// persistence is left to the result handlers.
				if ("1".equals(requestTypeKey)) {
					authorActivity.getAuthorBean().setLocalrealname(content);
				} else {
					authorActivity.getAuthorBean().setLocalidcard(content);
				}
				AuthorDataManager.getInstance().submitCertInfo(authorActivity, authorActivity.getAuthorBean(), requestTypeKey, content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		holder.activity = null;
		// A dialog still showing when its host goes away would leak its window, so it is closed
		// here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Instance counterpart of handleCertResult that also updates the views. Errcode 3 sends the
	 * user to login and returns before saving. Errcode 7 opens the customer-service dialog and
	 * sets the ID-card status to 4. Any other failure drops the local value, resets the status to
	 * 0 and shows the server value again. Example: field "realname", errcode 5 sets localrealname
	 * to "", realnameStatus to 0, and nameText to getRealname().
	 */
	public void handleUploadResult(Map map, BaseBean baseBean, JSONObject jsonobj) {
		try {
			if(jsonobj.containsKey("certnext")){
				int login_key_certnext = jsonobj.getIntValue("certnext");
				UserSession.getInstance().setCertNext(login_key_certnext);
			}
			String field = (String)map.get("field");
			if(baseBean.getErrcode() == 0){
				if("realname".equals(field)){
					authorActivity.getAuthorBean().setRealname((String)map.get("value"));
					authorActivity.getAuthorBean().setRealnameStatus(2);
				}else if("idcard".equals(field)){
					authorActivity.getAuthorBean().setIdcard((String)map.get("value"));
					authorActivity.getAuthorBean().setIdcardStatus(2);
				}
			}else {
				
				if(3 == baseBean.getErrcode()){
					UserSession.getInstance().setNeedLogin("1");
					authorActivity.toLogin();
					return;
				}else if(7 == baseBean.getErrcode()){
					authorActivity.showKefuDialog();
					authorActivity.getAuthorBean().setIdcardStatus(4);
				}else{
					if("realname".equals(field)){
						authorActivity.getAuthorBean().setLocalrealname("");
						authorActivity.getAuthorBean().setRealnameStatus(0);
						nameText.setText(authorActivity.getAuthorBean().getRealname());
					}else if("idcard".equals(field)){
						authorActivity.getAuthorBean().setLocalidcard("");
						authorActivity.getAuthorBean().setIdcardStatus(0);
						cardText.setText(authorActivity.getAuthorBean().getIdcard());
					}
				}
			}
			PrefStore.saveObject(authorActivity.getApplicationContext(), authorActivity.getAuthorBean());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Key "1" edits the real name and "2" the ID number. Both photo entries call prepareCamera
		// first, then let the camera app write to the activity's camera file. They start the
		// capture from the activity with request code 128, so the activity receives the result.
		switch (v.getId()) {
		case R.id.edit_text_name:
			showEditDialog("1", nameText.getText().toString().trim());
			break;
		case R.id.edit_text_card:
			showEditDialog("2", cardText.getText().toString().trim());
			break;
		case R.id.up_idcard_photo:
			
			if(TextUtils.isEmpty(cardPath)){
				authorActivity.setUploadType(2);
				authorActivity.prepareCamera();
				try{
					Intent openCameraIntent = new Intent(
		                    MediaStore.ACTION_IMAGE_CAPTURE);
		            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		                    Uri.fromFile(FileUtil.getFile(authorActivity.getCameraFileName())));
		           
		            authorActivity.startActivityForResult(openCameraIntent, 128);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				checkCardModel();
			}
			break;
		case R.id.iv_camera:
			authorActivity.setUploadType(2);
			authorActivity.prepareCamera();
			try{
				Intent openCameraIntent = new Intent(
	                    MediaStore.ACTION_IMAGE_CAPTURE);
	            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Uri.fromFile(FileUtil.getFile(authorActivity.getCameraFileName())));
	           
	            authorActivity.startActivityForResult(openCameraIntent, 128);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		// This case falls through to default, which only breaks.
		case R.id.btn_tanchuang:
			CustomDialog shenfenDialog = new CustomDialog(authorActivity, R.style.Normal_Dialog_CannotCanceled_OnTouchOutside, R.layout.dialog_shenfenzheng);
			shenfenDialog.getWindow().setBackgroundDrawableResource(R.drawable.xb_round_bg);
			shenfenDialog.show();
			// Touches outside do not close the info dialog, but the back key still does; only the
			// close button has its own listener.
			shenfenDialog.setCanceledOnTouchOutside(false);
			shenfenDialog.setCancelable(true);
			Button clsBtn = (Button)shenfenDialog.findViewById(R.id.dialog_shenfen_clsbtn);
			clsBtn.setOnClickListener(new DialogCloseListener(this, shenfenDialog));
		default:
			break;
		}
		
	}
	
    /**
     * Builds the edit dialog. Names are capped at 12 characters and ID numbers at 18. ID input
     * also gets a watcher that can write red hints into zhuceinfo.
     */
    private void showEditDialog(String requestTypeKey, String contentStr) {
    	
    	try {
    		android.view.View view = LayoutInflater.from(authorActivity).inflate(R.layout.information_edit, null);
        	
        	final EditText contentEdit = (EditText) view.findViewById(R.id.edit_contact_item);
        	contentEdit.setText(contentStr);
        	// Puts the cursor after the existing text.
        	contentEdit.setSelection(contentStr.length());
        	final TextView zhuceinfo = (TextView) view.findViewById(R.id.text_zhuceinfo);
        	zhuceinfo.setText("");
        	zhuceinfo.setTextColor(getResources().getColor(R.color.red));
        	if("1".equals(requestTypeKey)){
        		((TextView)view.findViewById(R.id.dialog_title)).setText("请输入身份证上的真实姓名");
        		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        	}else{
        		((TextView)view.findViewById(R.id.dialog_title)).setText("请输入身份证号码");
        		contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        		contentEdit.addTextChangedListener(new IdcardTextWatcher(this, zhuceinfo));
        	}
        	final Dialog dialog = new Dialog(authorActivity, R.style.Normal_Dialog);
        	dialog.setContentView(view);
        	
        	dialog.setOnDismissListener(new DialogDismissListener(this));
        	
        	dialog.setCanceledOnTouchOutside(false);//防止点击外部取消
        	// Clearing these flags lets the dialog's EditText take the soft keyboard, and
        	// STATE_VISIBLE opens the keyboard with the dialog.
        	dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        	dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        	WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        	// Width is 82% of the screen, using integer math: on a 1080-pixel screen, 1080 * 82 /
        	// 100 = 885.
        	attributes.width = ScreenUtil.getScreenSize(getActivity()).x * 82 /100;
        	attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        	dialog.getWindow().setAttributes(attributes);
        	dialog.show();
        	Button ok = (Button) view.findViewById(R.id.button_ok);
        	Button cancel = (Button) view.findViewById(R.id.button_cancel);
        	
        	// The OK listener receives the original text as well as the edit field, so it can
        	// compare old and new values.
        	EditOkClickListener editOkClickListener = new EditOkClickListener(this, contentEdit, requestTypeKey, contentStr, dialog, zhuceinfo);
			ok.setOnClickListener(editOkClickListener);
        	
			EditCancelClickListener editCancelClickListener = new EditCancelClickListener(this, dialog);
			cancel.setOnClickListener(editCancelClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Opens CardModelActivity only when ConnectivityUtil.isAvailable() returns true.
	 */
	private void checkCardModel(){
		if(ConnectivityUtil.isAvailable()){
			Intent getmodel = new Intent(authorActivity, CardModelActivity.class);
			startActivity(getmodel);
		}
	}
	/**
	 * Used when no fragment can handle the photo. It marks the data as modified, stores the local
	 * path in the persisted bean and starts the upload. It then reopens AuthorActivity on tab 2
	 * from the current activity.
	 */
	public static void saveLocalCardPath(String localCardPath){
		PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, true);
		AuthorBean authorBean = (AuthorBean) PrefStore.readObject(MyApplication.getInstance().getApplicationContext(), AuthorBean.class);
		authorBean.setLocalCardpath(localCardPath);
		PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), authorBean);
		AuthorDataManager.getInstance().uploadCardPath(MyApplication.getInstance(), authorBean, localCardPath);
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), AuthorActivity.class);
        intent.putExtra(AuthorActivity.selectTabKey, 2);
        MyApplication.getInstance().getCurrentActivity().startActivity(intent);
	}

	/**
	 * Local, not yet confirmed values win over server values. For example, an empty localrealname
	 * with realname "A" shows "A". A local card file is used only if it exists and is non-empty;
	 * otherwise the server card path is shown.
	 */
	public void showAuthorInfo(AuthorBean authorBean){
		try {
			if(authorBean != null){
				if(TextUtils.isEmpty(authorBean.getLocalrealname())){
					nameText.setText(authorBean.getRealname());
				}else{
					nameText.setText(authorBean.getLocalrealname());
				}
				if(TextUtils.isEmpty(authorBean.getLocalidcard())){
					cardText.setText(authorBean.getIdcard());
				}else{
					cardText.setText(authorBean.getLocalidcard());
				}
				cardPath = authorBean.getLocalCardpath();
				if(!TextUtils.isEmpty(cardPath)){
					File file = new File(cardPath);
					if(!file.exists() || file.length() == 0){
						cardPath = "";
					}
				}
				if(TextUtils.isEmpty(cardPath)){
					cardPath = authorBean.getCardpath();
				}
				refreshCardView(cardPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * An empty path shows the upload label, the yellow button, the camera icon and a placeholder
	 * image. If decoding the placeholder throws, it falls back to setImageResource. Any other path
	 * shows the change label and hides the camera icon before loading the image.
	 */
	private  void refreshCardView(String cardPath){
		try {
			if(TextUtils.isEmpty(cardPath)){
				idcardPhotoButton.setText(getResources().getString(R.string.upload_idcard_path));
				idcardPhotoButton.setTextColor(authorActivity.getResources().getColor(R.color.white));
				authorActivity.setButtonBackground(idcardPhotoButton, R.drawable.btn_yellow_selector);
				cardPathHintImage.setVisibility(View.GONE);
				cameraImage.setVisibility(View.VISIBLE);
				try {
					Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.cardpath_normal_two);
					cardPathImage.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
					cardPathImage.setImageResource(R.drawable.cardpath_normal_two);
				}
			}else{
				cameraImage.setVisibility(View.GONE);
				idcardPhotoButton.setText(getResources().getString(R.string.upload_change_idcard_path));
				idcardPhotoButton.setTextColor(authorActivity.getResources().getColor(R.color.author_three_sizecolor));
				authorActivity.setButtonBackground(idcardPhotoButton, R.drawable.author_three_btn_selector);
				// The parameter shadows the field, so only the local copy becomes the sized path;
				// the field keeps the unsized one.
				cardPath = ImageUtil.getSizedPath(cardPath, CutCameraActivity.getCutSize((Context) authorActivity).x, CutCameraActivity.getCutSize((Context) authorActivity).y);
				loadCardImage(cardPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void loadCardImage(String imagePath){
		try {
			// Reset before each display call so the listener starts from a known state.
			cardLoading = false;
			AppLog.log("xiangxiang", "cardPath = " + imagePath);
			ImageLoader.getInstance().displayImage(imagePath, cardPathImage, ImageUtil.getDisplayOptions(3), new CardImageLoadingListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 保存当前照片 同时联网保存到服务器
	 */
	public void updateCardPathImage(String imagePath){
		try {
			// A dialog still open when the photo arrives is closed first.
			if(dialog != null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			StatService.onEvent(MyApplication.getInstance().getApplicationContext(), "open_camera_to_card_success", "pass", 1);
			PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, true);
	        // If the fragment has no activity or its views were never built, the static path saves
	        // and uploads from PrefStore and reopens AuthorActivity instead.
	        if(authorActivity == null || nameText == null || cardText == null){
	        	FileLog.getInstance().write("updateCardPathImage authorActivity == null " + authorActivity, "author.txt");
	        	AppLog.log("xiangxiang", "authorActivity = " + authorActivity);
	        	saveLocalCardPath(imagePath);
				return;
			}
	        // Otherwise the view is refreshed first, then the bean's local path is saved before
	        // the upload begins, so a restart can show the local file.
	        cardPath = imagePath;
			refreshCardView(cardPath);
			authorActivity.getAuthorBean().setLocalCardpath(imagePath);
			PrefStore.saveObject(authorActivity.getApplicationContext(), authorActivity.getAuthorBean());
			
			AuthorDataManager.getInstance().uploadCardPath(MyApplication.getInstance(), authorActivity.getAuthorBean(), imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

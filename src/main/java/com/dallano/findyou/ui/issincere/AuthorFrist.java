/*
 * Fragment for the face-photo tab of AuthorActivity: onCreateView inflates the layout, wires the
 * face image, upload button and copy-on-long-press text, then calls showFace with the activity's
 * AuthorBean. showFace picks a usable local file or falls back to the bean's network path and
 * passes it to updateFaceButton, which relabels the button and loads a square thumbnail through
 * ImageUtil. A newly chosen photo arrives through updateFaceImage, which stores the local path in
 * the bean, persists it with PrefStore and starts the upload; saveNetPath and saveNetPathStatic
 * record the server path and certnext from a JSON response.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.dallano.common.PrefStore;
import com.dallano.common.ToastUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseFragment;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.UserSession;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.log.FileLog;
import com.dallano.findyou.ui.PicViewActivity;
import com.dallano.findyou.util.ImageUtil;

import java.io.File;

public class AuthorFrist extends BaseFragment implements View.OnClickListener{

	TextView copyQqView;
	ImageView faceImage;
	Button uploadButton;
	AuthorActivity authorActivity;
	/**
	 * Cleared at the start of every loadFace; tapping the face opens the viewer only while this is
	 * true.
	 */
	boolean faceLoaded;
	
	/**
	 * Set true as soon as initViews starts binding the views.
	 */
	public boolean initialized;

	/**
	 * Holds either a local file path or, when that file is missing or empty, the bean's network
	 * path; taps on the face use it for the viewer.
	 */
	public String localFacePath;
	
	private void initViews(View root){
		initialized = true;
		faceImage = (ImageView)root.findViewById(R.id.author_face);
		uploadButton = (Button)root.findViewById(R.id.up_photo);
		AuthorActivity.setHalfWidthAndHeight(uploadButton,40);
		faceImage.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		authorActivity.setAuthorXieYi(root);
		
		copyQqView = (TextView)root.findViewById(R.id.author_first_copyqq);
		copyQqView.setOnLongClickListener(new OnLongClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				
				android.text.ClipboardManager manager = (android.text.ClipboardManager)authorActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setText(authorActivity.getString(R.string.qq_group));
				ToastUtil.makeText(authorActivity, authorActivity.getString(R.string.copy_qq_suc)).show();
				
				// Returning false leaves the long click unconsumed after the text is copied and
				// the toast is shown.
				return false;
			}
		});
		
		// Placeholder shown until updateFaceButton loads a thumbnail; it stays when there is no
		// path.
		faceImage.setImageResource(R.drawable.all_face_icon_big);
	}
	
	/**
	 * Static counterpart of saveNetPath for when no fragment instance is at hand: it updates the
	 * given bean, moves the image to the cache, saves the bean with the application context and
	 * stores certnext. A missing certnext reads as 0 through getIntValue; any exception is printed
	 * and the remaining steps are skipped.
	 */
	public static void saveNetPathStatic(AuthorBean authorBean,JSONObject object){
		try {
			AppLog.log("xiangxiang", "saveNetPathStatic face");
			authorBean.setPath(object.getString("path"));
			authorBean.setPathStatus(2);
			AuthorActivity.moveImageToCache(authorBean, 1);
			PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(),authorBean);
			int certnext=object.getIntValue("certnext");
			UserSession.getInstance().setCertNext(certnext);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as saveNetPathStatic but on authorActivity's bean, saved with the activity as
	 * context; a null activity or bean raises an exception that is caught, so nothing is saved.
	 */
	public void saveNetPath(JSONObject object){
		try {
			AppLog.log("xiangxiang", "saveNetPath face");
			String path=object.getString("path");
			authorActivity.getAuthorBean().setPath(path);
			authorActivity.getAuthorBean().setPathStatus(2);
			AuthorActivity.moveImageToCache(authorActivity.getAuthorBean(), 1);
			PrefStore.saveObject(authorActivity,authorActivity.getAuthorBean());

			int certnext=object.getIntValue("certnext");
			UserSession.getInstance().setCertNext(certnext);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * showAfterLoaded and path are handed to FaceLoadCallback together with this fragment, which
	 * receives the load result.
	 */
	private void loadFace(String path,final boolean showAfterLoaded){
		faceLoaded = false;
		try {
			AppLog.log("xiangxiang", "path = "+path);
			ImageUtil.loadImage(path, faceImage,10, new FaceLoadCallback(this, showAfterLoaded, path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void updateFaceButton(String path){
		try {
			// Empty path: the button invites a first upload and no image load starts. Otherwise it
			// offers a change and loads a thumbnail whose width and height both equal the
			// author_frist_face dimension.
			if(TextUtils.isEmpty(path)){
				uploadButton.setText(authorActivity.getResources().getString(R.string.upload_face));
				authorActivity.setViewBackground(uploadButton, R.drawable.btn_yellow_selector);
			}else{
				uploadButton.setText(authorActivity.getResources().getString(R.string.upload_change_face_two));
				uploadButton.setTextColor(getResources().getColor(R.color.author_three_sizecolor));
				authorActivity.setViewBackground(uploadButton, R.drawable.author_three_btn_selector);
				int width = (int) authorActivity.getResources().getDimension(R.dimen.author_frist_face);
				loadFace(ImageUtil.getThumbnailPath(path,width,width),true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Prefers the bean's local path but drops it when the file is missing or zero bytes. For
	 * example, a local path to an empty file becomes "" and bean.getPath() is used instead; if
	 * both are empty the button shows the first-upload label. A null bean changes nothing.
	 */
	public void showFace(AuthorBean bean){
		try {
			if(bean != null){
				localFacePath = bean.getLocalPath();
				if(!TextUtils.isEmpty(localFacePath)){
					File file = new File(localFacePath);
					if(!file.exists() || file.length() == 0){
						localFacePath = "";
					}
				}
				if(TextUtils.isEmpty(localFacePath)){
					localFacePath = bean.getPath();
				}
				updateFaceButton(localFacePath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called with a newly chosen photo path; it always logs a stat event and sets
	 * modifiedFinishKey first. Without an attached activity it works on the bean read from
	 * PrefStore and reopens AuthorActivity on tab 0 from the current activity; otherwise it
	 * updates the button and thumbnail and then saves and uploads the activity's bean.
	 */
	public void updateFaceImage(String path){
		try {
			StatService.onEvent(MyApplication.getInstance().getApplicationContext(), "open_camera_to_head_success", "pass", 1);
			PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, true);
			AppLog.log("xiangxiang", "authorActivity = "+authorActivity);
			if(authorActivity == null){
				FileLog.getInstance().write("updateFaceImage authorActivity == "+authorActivity, "author.txt");
				AuthorBean localBean = (AuthorBean)PrefStore.readObject(MyApplication.getInstance().getApplicationContext(), AuthorBean.class);
				// If readObject returns null, the exception here is caught, so no save, upload or
				// navigation happens.
				localBean.setLocalPath(path);
				PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), localBean);
				
				AuthorDataManager.getInstance().uploadFace(MyApplication.getInstance(),localBean,path);
				
				Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(),AuthorActivity.class);
				intent.putExtra(AuthorActivity.selectTabKey, 0);
				MyApplication.getInstance().getCurrentActivity().startActivity(intent);
				return;
			}
			
			// Set before the view update so that later taps on the face use the new image.
			localFacePath = path;
			
			updateFaceButton(path);
			
			authorActivity.getAuthorBean().setLocalPath(path);
			PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), authorActivity.getAuthorBean());
			AuthorDataManager.getInstance().uploadFace(MyApplication.getInstance(), authorActivity.getAuthorBean(),path);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.up_photo:
			authorActivity.setUploadType(1);
			authorActivity.choosePhoto(authorActivity);
			break;
		case R.id.author_face:
			// Needs both a path and a finished load; otherwise the tap is ignored.
			if(!TextUtils.isEmpty(localFacePath) && faceLoaded){
				int width = (int) authorActivity.getResources().getDimension(R.dimen.author_frist_face);
				// The viewer gets the same square thumbnail path that updateFaceButton loads, plus
				// the full path.
				PicViewActivity.launch(authorActivity,faceImage,ImageUtil.getThumbnailPath(localFacePath,width,width),localFacePath,2);
			}
			break;
			default:
				break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FileLog.getInstance().write("AuthorFrist onCreateView "+getActivity().getLocalClassName(), "author.txt");
		// The hosting activity must be an AuthorActivity, or this cast throws ClassCastException.
		authorActivity = (AuthorActivity)getActivity();
		View rootView = inflater.inflate(R.layout.author_frist, container,false);
		
		initViews(rootView);
		
		// With no bean the button and image keep the defaults set in initViews.
		if(authorActivity.getAuthorBean() != null){
			showFace(authorActivity.getAuthorBean());
		}
		
		return rootView;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}

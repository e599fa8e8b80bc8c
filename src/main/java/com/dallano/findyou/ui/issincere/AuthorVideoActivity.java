/*
 * Screen where a member records a short video of themselves, sees its thumbnail, uploads it and
 * follows its status. On open, the AuthorBean kept in User is read; if it is empty a progress bar
 * shows. The current video is then requested through RequestMethod, and callBackSuccess copies the
 * reply into the bean and redraws through updateView, showImage and showBtnView. A finished
 * recording enters through onRecordFinish, which keeps the local path and saves a first frame on a
 * worker thread. The title bar button posts the local file with a signed multipart request, and
 * every bean change is written back with User.setAuthorBean.
 */
package com.dallano.findyou.ui.issincere;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.AuthorBean;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.LoginCallBack;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/*录制降权视频*/
public class AuthorVideoActivity extends BaseActivity {
	/**
	 * Submit button in the title bar; it is hidden while the bean is empty and while a server
	 * video has status 0.
	 */
	Button tab_top_right_button;
	LinearLayout llPb;
	Button upVideoPhtot;
	ImageView imagVideoView;
	AuthorBean authorBean;
	ImageView imgPlay;
	/**
	 * Thumbnail source shared by showImage and the play button: a local image, a network path, or
	 * the video path itself when no image is usable.
	 */
	String fristPath = "";
	/**
	 * Video the play button opens: the local recording when its file exists and is non-empty, else
	 * the server video path.
	 */
	String path;

	/*根据用户状态决定进入视频认证或弹出提示*/
	public static void startCheck(BaseActivity baseActivity){
		int userstatus= User.getInstance().getUserstatus();
		MyLog.d("xiangxiang", "checkCommentPermission userstatus = " + userstatus);
		// Status 2 or 3 shows the dynamic info text from User, status 5 opens this screen, and any
		// other value shows the finished message.
		if (userstatus == 2 || userstatus == 3) {
			baseActivity.showIknowDialog(baseActivity,User.getInstance().getDynamicinfo(),null);
		} else if(userstatus == 5) {
			start(baseActivity);
		}else{
			baseActivity.showIknowDialog(baseActivity,baseActivity.getString(R.string.mobile_jihuo_finish),null);
		}
	}

	public static void start(BaseActivity baseActivity) {
		// A second tap that comes too soon is dropped, so the screen is not started twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		baseActivity.startActivity(new Intent(baseActivity, AuthorVideoActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(LayoutInflater.from(this).inflate(
				R.layout.author_video, null));
		// initView must run first because initData reads authorBean and the views that initView
		// assigns.
		initView();
		initData();
	}
	
	private void initView(){
		setTopMiddleTitle(getString(R.string.mobile_jihuo));
		tab_top_right_button=setTopRightView(getString(R.string.submit),R.drawable.save_yellow_btn_selector);
		hideTabBar();
		setTopLeftViewListener();
		llPb = (LinearLayout) findViewById(R.id.ll_pb);
		imagVideoView = (ImageView) findViewById(R.id.video_view);
		imgPlay = (ImageView) findViewById(R.id.play);
		upVideoPhtot = (Button) findViewById(R.id.up_video_photo);
		upVideoPhtot.setOnClickListener(this);
		imagVideoView.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		authorBean = User.getInstance().getAuthorBean();
		imgPlay.setOnClickListener(this);
		upVideoPhtot.setOnClickListener(this);
	}

	public void initData(){
		// An empty bean has nothing to draw yet, so the progress bar shows and upload and submit
		// stay hidden until a server reply arrives.
		if(authorBean.isNull()){
			llPb.setVisibility(View.VISIBLE);
			upVideoPhtot.setVisibility(View.INVISIBLE);
			tab_top_right_button.setVisibility(View.GONE);
		}else{
			llPb.setVisibility(View.GONE);
			updateView();
		}
		// The server query runs in both branches so cached data gets replaced by the current
		// state; its reply lands in callBackSuccess, callBackFailed or callBackMiddle.
		refresh();
	}

	private void refresh(){
		RequestMethod.getInstance().getSincereVideo(this);
	}

	public void updateView(){
		try {
			llPb.setVisibility(View.GONE);
			if(authorBean!=null){
				path = authorBean.getLocalJqVideoPath();
				if(!TextUtils.isEmpty(path)){
					File videofile = new File(path);
					// A recorded path whose file is gone or empty is cleared in the bean and
					// saved, so this and later opens fall back to the server video.
					if(!videofile.exists() || videofile.length()==0){
						path = "";
						authorBean.setLocalJqVideoPath("");
						User.getInstance().setAuthorBean(authorBean);
					}
				}
				if(TextUtils.isEmpty(path)){
					path = authorBean.getJqVideoPath();
				}
				// With no video at all the stored thumbnail is dropped, so showImage draws nothing
				// stale.
				if(TextUtils.isEmpty(path)){
					authorBean.setJqVideoFristPath("");
				}
				showImage();

				showBtnView();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showImage() {
		fristPath = authorBean.getJqVideoFristPath();
		// Only local thumbnails are checked on disk; network paths pass through unchanged.
		if(!TextUtils.isEmpty(fristPath) && !ImageUtils.isNetPath(fristPath)){
			File file = new File(fristPath);
			if(!file.exists() || file.length()==0){
				fristPath = "";
			}
		}
		// Without a usable image the video path is used as the image source instead.
		if(TextUtils.isEmpty(fristPath)){
			fristPath = path;
		}
		MyLog.d("showImage fristPath = " + fristPath);
		if(!TextUtils.isEmpty(fristPath)){
			imgPlay.setVisibility(View.VISIBLE);
			ImageTools.displayImage(this, ImageTools.getSizePath(fristPath, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT), imagVideoView, 5);
		}
	}

	public void showBtnView(){
		try {
			MyLog.d("xiangxiang", "video path = " + path);
			upVideoPhtot.setVisibility(View.VISIBLE);
			// Status 0 with a server video shows a non-clickable pending label on a transparent
			// background and hides submit; for example, right after a successful upload the status
			// is set to 0 and jqVideoPath to the returned url, so this branch is taken.
			if (authorBean.getJqVideoStatus()==0 && !TextUtils.isEmpty(authorBean.getJqVideoPath())) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upVideoPhtot.getLayoutParams();
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				upVideoPhtot.setLayoutParams(params);
				upVideoPhtot.setText(getString(R.string.mobile_jihuo_loading));
				upVideoPhtot.setTextColor(getResources().getColor(R.color.orange));
				upVideoPhtot.setClickable(false);
				setBackground(upVideoPhtot,R.drawable.transparent);
				tab_top_right_button.setVisibility(View.GONE);
				imgPlay.setVisibility(View.VISIBLE);
			}else{
				upVideoPhtot.setClickable(true);
				tab_top_right_button.setVisibility(View.VISIBLE);
				// Otherwise the button is clickable and sized from the screen width by
				// DisplayUtil.
				DisplayUtil.setParamsScreenHalf(upVideoPhtot,50);
				upVideoPhtot.setTextColor(getResources().getColor(R.color.white));
				// With no video the button offers an upload; with a video it offers a replacement
				// in a different style.
				if(TextUtils.isEmpty(path)){
					imgPlay.setVisibility(View.GONE);
					upVideoPhtot.setText(getString(R.string.upload_video));
					setBackground(upVideoPhtot,R.drawable.btn_yellow_selector);
				}else {
					imgPlay.setVisibility(View.VISIBLE);
					upVideoPhtot.setText(getString(R.string.upload_change_video));
					upVideoPhtot.setTextColor(getResources().getColor(R.color.author_three_sizecolor));
					setBackground(upVideoPhtot,R.drawable.author_three_btn_selector);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_video_photo:
			// Camera and microphone must both be granted before the recorder opens; a denial does
			// nothing.
			PermissionUtils.requestPermissions(this, 0x0bf, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},new PermissionUtils.OnPermissionListener(){
				@Override
				public void onPermissionGranted() {
					RecorderVideoActivity.start(AuthorVideoActivity.this);
				}
				@Override
				public void onPermissionDenied(String[] deniedPermissions) {

				}
			});
			break;
		case R.id.tab_top_right_button:
			// Only a fresh local recording can be submitted: a server video with no local file
			// asks for a new recording, no video at all asks for an upload, and no network shows
			// the offline message.
			if(TextUtils.isEmpty(authorBean.getLocalJqVideoPath()) && ! TextUtils.isEmpty(authorBean.getJqVideoPath())){
					MyToast.makeText(this, "请你重新拍摄本人5秒视频").show();
			}else if(TextUtils.isEmpty(authorBean.getLocalJqVideoPath())){
				MyToast.makeText(this, getString(R.string.upload_video_two)).show();
		    }else if(!Utils.isNetworkAvailable(this)){
				MyToast.makeText(this, getString(R.string.netstate_notavaible)).show();
			}else{
				uploadAuthorVideo(authorBean.getLocalJqVideoPath());
			}
			break;
		case R.id.play:
			// The local variable shadows the field, which is why the field is read as this.path.
			String path;
			// When the thumbnail is an image, the player gets the image and video paths joined by
			// a pipe; otherwise it gets only the video path.
			if(!TextUtils.isEmpty(fristPath) && !ImageUtils.isVideo(fristPath)){
				path = fristPath + "|" + this.path ;
			}else{
				path = this.path;
			}
			PlayVideoActivity.start(this,path);
			break;
		default:
			break;
		}
	}
	
	private	void uploadAuthorVideo(final String localPath){
		try {
			DialogTools.showViewText(this,getString(R.string.up_dialog_text)) ;
			// The keys must be loaded before GetEncryptionKey.getCustomKey is used for the
			// signature below.
			GetEncryptionKey.getInstance().load();
			String cookie = null;
			WriteLogToFile.getInstance().writeFile("上传降权视频 localPath = " +localPath,"http.txt");
			MyLog.d("xiangxiang", "上传降权视频 localPath = " + localPath);
			// Session cookie from preferences, empty when none is stored.
			cookie = PreferencesUtils.getValueByKey(application.getApplicationContext(), User.SESSIONID, "");
			String auth = User.getInstance().getUUID();
			final File file = new File(localPath);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("path",file);
			String version = Utils.getVersion(application.getApplicationContext());
			params.put("version",version);
			String mtype = MyApplication.getMyApplication().getApplicationContext().getResources().getString(R.string.mtype);
			params.put("mtype",mtype);
			String md5 = Utils.getFileMD5(file);
			params.put("checkstr",md5);
			// The signature covers only version, mtype and checkstr, ordered by
			// DesEncrypt.sortString; the file enters it only through its MD5.
			Map<String, String> map = new HashMap<>();
			map.put("version",version);
			map.put("mtype",mtype);
			map.put("checkstr",md5);
			String sign = DesEncrypt.getSing(GetEncryptionKey.getCustomKey(1), DesEncrypt.sortString(map));
			params.put("sign",sign);
			// Forty second timeout for the whole upload.
			client.setTimeout(40000);
			client.addHeader("Cookie",cookie);
			client.addHeader("DEVICE", auth);
			client.post("https://m.app.example/v220/cert/upSincereVideo/", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statuCode, Header[] headers,
						byte[] content) {
					try{
						DialogTools.dimssView();
						String data = new String(content) ;
						if (Uris.ISDEBUG) {
							WriteLogToFile.getInstance().writeFile("上传降权视频 onSuccess = " + data,"http.txt");
							MyLog.e("xiangxiang", "上传降权视频 onSuccess" + data);
						}
						JSONObject json= JSON.parseObject(data);
						// The nested error object decides the outcome; a non-zero code from
						// handleResult is passed on to handleMiddleResult instead.
						BaseBean base= JSON.parseObject(json.getString("error"), BaseBean.class);
						int code=NetRequestQueueUtils.handleResult(base);
						if(code==0){
							if(base.getErrcode()==0){
								//上传成功
								String video = json.getString("video");
								String photo = json.getString("pic");
								// The uploaded file is moved into the video cache and named from
								// the MD5 of the returned url plus auto.mp4; path switches to the
								// server url only if the move succeeds, else it keeps the old
								// local path.
								File cacheFile = new File(SDCardUtils.getVideoCacheDir(), ImageTools.md5Url(video)+"auto.mp4");
								boolean result = file.renameTo(cacheFile);
								if(result){
									//重新命名成功了
									AuthorVideoActivity.this.path = video;
								}
								// The bean now points at the server video with status 0 and no
								// local file, which makes showBtnView show the pending label.
								authorBean.setJqVideoPath(video);
								authorBean.setLocalJqVideoPath("");
								authorBean.setJqVideoStatus(0);
								User.getInstance().setAuthorBean(authorBean);
								showBtnView();
							}else if(base.getErrcode()==2){
								// Error code 2 logs in again and, on success, repeats the upload
								// with the same local path; LoginMiddle leaves through
								// exitLoginActivity, and a failed login does nothing.
								NetRequestQueueUtils.getInstance().requestLogin(application.getApplicationContext(), Uris.LOGIN_ACTION, Uris.LOGIN, new LoginCallBack() {

									@Override
									public void LoginSuccess(String action, BaseBean base,
															 JSONObject jsonObj) {
										uploadAuthorVideo(localPath);
									}

									@Override
									public void LoginMiddle(String action, JSONObject jsonObj,
															BaseBean base) {
										application.getBaseActivity().exitLoginActivity();
									}

									@Override
									public void LoginFailed(String errorMessage, Exception exception) {

									}
								});
							}else if(base.getErrcode()==6 || base.getErrcode() == 7 || base.getErrcode() == 8){
								MyToast.makeText(AuthorVideoActivity.this, "视频不正常，请重新上传").show();
							}else{
								MyToast.makeText(AuthorVideoActivity.this,getResources().getString(R.string.timeout)).show();
							}
						}else{
							handleMiddleResult(json,code);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onProgress(long current, long total) {
					System.out.println("上传降权视频 = "+current+"/"+total);
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] content, Throwable arg3) {
					// A network failure closes the dialog and shows the timeout text; the bean is
					// left unchanged.
					arg3.printStackTrace();
					DialogTools.dimssView();
					MyToast.makeText(AuthorVideoActivity.this, getResources().getString(R.string.timeout)).show();
				}
				@Override
				public void onStart() {
					super.onStart();
				}
			});
		} catch (Exception e) {
			// Any exception while building the request also closes the dialog and shows the
			// timeout text.
			MyToast.makeText(this, getResources().getString(R.string.timeout)).show();
			DialogTools.dimssView();
			e.printStackTrace();
		}
	}

	public void onRecordFinish(final String localPath, int wh, int duration) {
		MyLog.d("xiangxiang" , "localPath = " + localPath);
		// The new recording becomes the playable path and the submit candidate at once; the old
		// thumbnail is cleared because it belongs to the previous video.
		path = localPath;
		authorBean.setLocalJqVideoPath(localPath);
		authorBean.setJqVideoFristPath("");
		User.getInstance().setAuthorBean(authorBean);
		showBtnView();
		// Frame capture runs off the main thread; with or without a bitmap, showImage then runs on
		// the UI thread, so a missing frame falls back to the video path.
		InstanceUtils.getInstanceUtils().getExecutors().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getVideoBitmap(localPath);
				if (bitmap != null) {
					File file = ImageCacheUtils.saveBitmapToFile(bitmap, localPath);
					authorBean.setJqVideoFristPath(file.getAbsolutePath());
					User.getInstance().setAuthorBean(authorBean);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showImage();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showImage();
						}
					});
				}
			}
		});
	}

	public static Bitmap getVideoBitmap(String path) {
		if (path.startsWith("file://")) {
			path = path.substring(7);
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			try {
				if(!path.contains("http://")){
					retriever.setDataSource(path);
				}else if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					Map<String,String> headers = new HashMap<String,String>();
					retriever.setDataSource(path, headers);
				}
			}catch(IllegalArgumentException ee){
				ee.printStackTrace();
			}
			// The time is in microseconds, so 1 asks for the frame at the very start.
			bitmap = retriever.getFrameAtTime(1);
			String cpuABI = Build.CPU_ABI;
			System.out.print("CPU_ABI = "+cpuABI);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable throwable){
			throwable.printStackTrace();
		}finally{
			try {
				// The retriever is released on every path, including after a caught Throwable.
				retriever.release();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Clears every video field and resets the status to 0 in the stored bean; a null bean is
	 * skipped.
	 */
	public static void authorPass(){
		try {
			AuthorBean bean = User.getInstance().getAuthorBean();
			if(bean!=null){
				bean.setJqVideoFristPath("");
				bean.setJqVideoStatus(0);
				bean.setJqVideoPath("");
				bean.setLocalJqVideoPath("");
				User.getInstance().setAuthorBean(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject jsonObj, Map<String, String> params, boolean isLoadedMore, BaseBean bb, Object... state) {
		super.callBackSuccess(action, jsonObj, params, isLoadedMore, bb, state);
		// Only the sincere-video reply with error code 0 is handled. A status other than 5 resets
		// the stored video if the user had 5, saves the new status, shows the finished message and
		// closes; status 5 copies video, pic and flag into the bean and redraws.
		if(action.contains(Uris.GETSINCEREVIDEO_ACTION)){
			if(bb.getErrcode()==0){
				int userstatus = jsonObj.getIntValue("userstatus");
				if(userstatus!=5){
					if(User.getInstance().getUserstatus()==5){
						authorPass();
					}
					User.getInstance().setUserstatus(userstatus);
					MyToast.makeText(this,getString(R.string.mobile_jihuo_finish)).show();
					finish();
				}else{
					String video = jsonObj.getString("video");
					String pic = jsonObj.getString("pic");
					int flag =  jsonObj.getIntValue("flag");
					authorBean.setJqVideoPath(video);
					authorBean.setJqVideoStatus(flag);
					// The server picture replaces the thumbnail only when the current one is a
					// video path, so a saved local frame is kept; it is also preloaded into the
					// image cache.
					if(ImageUtils.isVideo(fristPath) && !TextUtils.isEmpty(pic)){
						authorBean.setJqVideoFristPath(pic);
						ImageTools.displayImagePreload(pic);
					}
					User.getInstance().setAuthorBean(authorBean);
					updateView();
				}
			}
		}
	}

	@Override
	public void callBackFailed(String action, Exception exception, Map<String, String> params, boolean isLoadedMore, Object... state) {
		super.callBackFailed(action, exception, params, isLoadedMore, state);
		// A failed query only hides the progress bar; for an empty bean, upload and submit stay
		// hidden.
		llPb.setVisibility(View.GONE);
	}

	@Override
	public void callBackMiddle(String action, JSONObject jsonObject, int handle, Map<String, String> params, boolean isLoadedMore, Object... state) {
		super.callBackMiddle(action, jsonObject, handle, params, isLoadedMore, state);
		llPb.setVisibility(View.GONE);
	}
}

/*
 * Fragment for the video tab of AuthorActivity. onCreateView builds the views and calls showVideo,
 * which picks a usable local video file or falls back to the bean's remote path, downloading it in
 * the background; updateVideoView then toggles the play button, relabels the upload button and
 * runs LoadVideoTask on the shared executor. The upload button opens RecorderVideoActivity, and a
 * recorded path comes back through onVideoRecorded, which refreshes the view and saves and uploads
 * it via updateVideo. The play button plays a local file or downloads a remote one first;
 * saveNetPath records the server path from a JSON response.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.dallano.findyou.config.AppConfig;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.log.FileLog;
import com.dallano.findyou.util.FileUtil;
import com.dallano.findyou.util.TaskManager;

import java.io.File;

public class AuthorSecond extends BaseFragment implements View.OnClickListener{

	ImageView videoView;
	private ImageView playButton;
	private TextView copyQqView;
	Button uploadVideoButton;
	AuthorActivity authorActivity;
	/**
	 * Either a local file path or a remote URL; onClick tells them apart by the substring http:.
	 */
	public String localVideoPath;
	
	public ScrollView scrollView;
	
	/**
	 * Built with a reference to this fragment when the fragment is constructed, before any view
	 * exists.
	 */
	public final VideoHandler videoHandler = new VideoHandler(this);
	
	public boolean initialized;
	
	private void initViews(View root){
		initialized = true;
		scrollView = (ScrollView)root.findViewById(R.id.scrollView);
		videoView = (ImageView) root.findViewById(R.id.video_view);
		playButton = (ImageView) root.findViewById(R.id.play);
		authorActivity.setViewBackground(playButton,R.drawable.play);
		uploadVideoButton = (Button) root.findViewById(R.id.up_video_photo);
		AuthorActivity.setHalfWidthAndHeight(uploadVideoButton,40);
		authorActivity.setAuthorXieYi(root);
		uploadVideoButton.setOnClickListener(this);
		videoView.setOnClickListener(this);
		playButton.setOnClickListener(this);
		
		copyQqView = (TextView)root.findViewById(R.id.author_second_copyqq);
		copyQqView.setOnLongClickListener(new OnLongClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				android.text.ClipboardManager manager = (android.text.ClipboardManager)authorActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				manager.setText(authorActivity.getString(R.string.qq_group));
				ToastUtil.makeText(authorActivity, authorActivity.getString(R.string.copy_qq_suc)).show();
				// Returning false leaves the long click unconsumed after the text is copied.
				return false;
				
			}
		});
		uploadVideoButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				return false;
			}
		});
	}
	/**
	 * Static counterpart of saveNetPath working on the given bean; unlike the face version it
	 * moves no file to the cache. A missing certnext reads as 0, and any exception skips the
	 * remaining steps.
	 */
	public static void saveNetPathStatic(AuthorBean authorBean,JSONObject object){
		try {
			AppLog.log("xiangxiang", "saveNetPathStatic video");
			authorBean.setVideopath(object.getString("path"));
			authorBean.setVideopathStatus(2);
			PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(),authorBean);
			int certnext=object.getIntValue("certnext");
			UserSession.getInstance().setCertNext(certnext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Instance form of saveNetPathStatic on authorActivity's bean; here certnext is stored before
	 * the bean is saved, so a failing save still leaves the new certnext in UserSession.
	 */
	public void saveNetPath(JSONObject object){
		try {
			AppLog.log("xiangxiang", "saveNetPath video");
			String path=object.getString("path");
			authorActivity.getAuthorBean().setVideopath(path);
			authorActivity.getAuthorBean().setVideopathStatus(2);
			int certnext=object.getIntValue("certnext");
			UserSession.getInstance().setCertNext(certnext);
			PrefStore.saveObject(authorActivity,authorActivity.getAuthorBean());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The local video wins if its file exists and is non-empty. Otherwise the remote path becomes
	 * localVideoPath and a download with play false starts, fetching the file without opening the
	 * player. A null bean changes nothing.
	 */
	public void showVideo(AuthorBean bean){
		try{
			if(bean != null){
				localVideoPath = bean.getLocalVideopath();
				if(!TextUtils.isEmpty(localVideoPath)){
					File localFile = new File(localVideoPath);
					if(!localFile.exists() || localFile.length() == 0){
						localVideoPath = "";
					}
				}
				if(TextUtils.isEmpty(localVideoPath)){
					localVideoPath = bean.getVideopath();
					if(!TextUtils.isEmpty(localVideoPath)){
						downloadVideoFile(localVideoPath, false);
					}
				}
				updateVideoView(localVideoPath);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateVideoView(String path){
		try{
			AppLog.log("xiangxiang", "video path = "+path);
			// No path: the play button is hidden and the label asks for a first upload; otherwise
			// the play button shows and LoadVideoTask runs for the path.
			if(TextUtils.isEmpty(path)){
				playButton.setVisibility(View.GONE);
				uploadVideoButton.setText(authorActivity.getResources().getString(R.string.upload_video));
				authorActivity.setViewBackground(uploadVideoButton, R.drawable.btn_yellow_selector);
			}else{
				playButton.setVisibility(View.VISIBLE);
				uploadVideoButton.setText(authorActivity.getResources().getString(R.string.upload_change_video));
				uploadVideoButton.setTextColor(authorActivity.getResources().getColor(R.color.author_three_sizecolor));
				authorActivity.setViewBackground(uploadVideoButton, R.drawable.author_three_btn_selector);
				downloadVideo(path);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Error codes map to toasts: 1 shows the no-permission string, 3 a camera start failure, 4 low
	 * storage, and any other value, 2 included, an unknown error.
	 */
	public void showError(int errorCode){
		if(errorCode == 1){
			ToastUtil.makeText(getActivity(), getText(R.string.no_permission_view)).show();
		}else if(errorCode == 3){
			ToastUtil.makeText(getActivity(), "初始化摄像头失败！").show();
		}else if(errorCode == 4){
			ToastUtil.makeText(getActivity(), "手机存储空间不足，请释放内存。").show();
		}else{
			ToastUtil.makeText(getActivity(), "未知错误！").show();
		}
	}
	
	/**
	 * Refreshes the view first, then saves and uploads the path through updateVideo, then records
	 * a stat event with authorActivity as context.
	 */
	public void onVideoRecorded(String path, int result, int random){
		AppLog.log("xiangxiang", "path = "+path);
		localVideoPath = path;
		updateVideoView(path);
		updateVideo(path);
		StatService.onEvent(authorActivity, "open_camera_to_5svideo_success", "pass", 1);
	}
	public void downloadVideoFile(String url,boolean play){
		AppLog.log("xiangxiang", "下载视频文件 url = "+url);
		try {
			// The file name is the text after the last slash: a URL ending in /v/abc.mp4 gives
			// abc.mp4, and a string without a slash is used whole because lastIndexOf returns -1.
			String fileName = url.substring(url.lastIndexOf("/")+1);
			File targetFile = FileUtil.getFile(FileUtil.getDirectory(Environment.getExternalStorageDirectory().getAbsolutePath()+
					File.separator+AppConfig.videoDir),fileName);
			
			// The listener gets the target file and the play flag, which onClick passes as true
			// and showVideo as false.
			TaskManager.getInstance().getDownloader().download(url, targetFile.getAbsolutePath(), new VideoDownloadListener(this, targetFile,play));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs LoadVideoTask for the path on the shared TaskManager executor rather than on the
	 * calling thread.
	 */
	private void downloadVideo(final String path){
		TaskManager.getInstance().getExecutor().execute(new LoadVideoTask(this, path));
	}
	
	/**
	 * Mirrors updateFaceImage for video: modifiedFinishKey is set first; without an attached
	 * activity the stored bean is updated, saved and uploaded and AuthorActivity is reopened on
	 * tab 1, otherwise the activity's bean gets the local path before it is saved and uploaded.
	 */
	public void updateVideo(String path){
		try{
			PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, true);
			if(authorActivity == null){
				FileLog.getInstance().write("updateVideo authorActivity == null "+authorActivity, "author.txt");
				
				AppLog.log("xiangxiang", "authorActivity = "+authorActivity);
				PrefStore.putValue(MyApplication.getInstance().getApplicationContext(), AuthorActivity.modifiedFinishKey, true);
				// If readObject returns null, the exception is caught and nothing is saved or
				// uploaded.
				AuthorBean localBean = (AuthorBean)PrefStore.readObject(MyApplication.getInstance().getApplicationContext(), AuthorBean.class);
				localBean.setLocalVideopath(path);
				PrefStore.saveObject(MyApplication.getInstance().getApplicationContext(), localBean);
				
				AuthorDataManager.getInstance().uploadVideo(MyApplication.getInstance(),localBean,path);
				
				Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(),AuthorActivity.class);
				intent.putExtra(AuthorActivity.selectTabKey, 1);
				MyApplication.getInstance().getCurrentActivity().startActivity(intent);
				return;
			}
			
			localVideoPath = path;
			
			// Only the label changes here; when called from onVideoRecorded, updateVideoView has
			// already set the play button, text colour and background.
			uploadVideoButton.setText(authorActivity.getResources().getString(R.string.upload_change_video));
			authorActivity.getAuthorBean().setLocalVideopath(localVideoPath);
			PrefStore.saveObject(authorActivity.getApplicationContext(), authorActivity.getAuthorBean());
			AuthorDataManager.getInstance().uploadVideo(MyApplication.getInstance(), authorActivity.getAuthorBean(),localVideoPath);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.e("tag", "onPause author second");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the host reference on every resume, so later clicks and updateVideo use the
		// current activity.
		authorActivity =(AuthorActivity)getActivity(); 
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.up_video_photo:
			RecorderVideoActivity.start(authorActivity);
			break;
		case R.id.play:
			try {
				if(!TextUtils.isEmpty(localVideoPath)){
					// A URL starting with https: lacks the substring http:, so it takes the file
					// branch, where no such file is found and it is downloaded as well.
					if(localVideoPath.contains("http:")){
						ToastUtil.makeText(authorActivity, authorActivity.getString(R.string.video_downloading)).show();
						downloadVideoFile(localVideoPath, true);
					}else{
						// 不是网络地址，按本地文件处理
						File mLocalPathFile = new File(localVideoPath);
						// A zero-byte file counts as missing and falls through to a download with
						// play true.
						if(mLocalPathFile.exists() && mLocalPathFile.length() != 0){
							PlayVideoActivity.start(authorActivity,localVideoPath);
						}else{
							ToastUtil.makeText(authorActivity, authorActivity.getString(R.string.video_downloading)).show();
							downloadVideoFile(localVideoPath, true);
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			default:
				break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FileLog.getInstance().write("AuthorSecond onCreateView "+getActivity().getLocalClassName(), "author.txt");
		// The hosting activity must be an AuthorActivity; the cast throws otherwise.
		authorActivity = (AuthorActivity)getActivity();
		
		View view = null;
		try {
			view = inflater.inflate(R.layout.author_second, container,false);
			
		} catch (Exception e) {
			// If inflation throws, the hosting activity is told to finish and view remains null.
			e.printStackTrace();
			authorActivity.finish();
		}
		initViews(view);
		// With no bean the views keep the defaults set in initViews.
		if(authorActivity.getAuthorBean() != null){
			showVideo(authorActivity.getAuthorBean());
			
		}
		return view;
	}
	
}

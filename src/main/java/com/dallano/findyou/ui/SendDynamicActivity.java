/*
 * Screen for composing a post of text plus up to six images or a single video. The path list is
 * shared with the grid adapter: it holds the chosen files followed by an empty-string entry that
 * draws as the add tile, and each picker result, preview result or restored draft is merged into
 * it before notifyDataSetChanged. Sending passes the text and paths to SendDynamic, sets toSend
 * and finishes; until then onPause stores any content as a draft that onCreate and later onResume
 * calls read back. A layout-change listener that learns the keyboard height drives an emoji bar
 * and panel, while the window soft-input mode is switched between resize and pan.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.lib.camerax.CameraImageEngine;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.common.widget.EditTextPreIme;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.greenDao.DynamicBean;
import com.dallano.findyou.bean.greenDao.SendDynamicDraft;
import com.dallano.findyou.camera.CameraActivity;
import com.dallano.findyou.control.DynamicControl;
import com.dallano.findyou.control.SendDynamicControl;
import com.dallano.findyou.db.DBHelperDynamicBean;
import com.dallano.findyou.engine.ImageCompressEngine;
import com.dallano.findyou.engine.ImageEngine;
import com.dallano.findyou.interfaces.OnChangeListener;
import com.dallano.findyou.interfaces.OnDataListener;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.SendDynamic;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.utils.ChatSmileParse;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements BackCodeListener so the edit text can hand back-key presses to clickBackCode while
 * that listener is registered.
 */
public class SendDynamicActivity extends BaseActivity implements EditTextPreIme.BackCodeListener {

	/**
	 * One request code shared by the camera, camera plus audio, and storage permission requests.
	 */
	static final int TAKEPHOTO_REQUEST = 191;

	private boolean mKeyboardUp;
	EditTextPreIme editText;
	GridView gridView;
	ImageAdapter imageAdapter;
	ProgressDialog progressDialog;
	TextView textViewHint;
	/**
	 * Set by the text watcher once the text passes 1200 characters; a send click is refused while
	 * it is true.
	 */
	boolean tolong;
	/**
	 * True from onCreate until the first onResume, so that resume does not reread the draft
	 * onCreate has just loaded.
	 */
	boolean oncreate;
	/**
	 * Set once a send begins; it stops further send clicks, grid tile clicks and the draft save in
	 * onPause, and it is kept across recreation through the instance state.
	 */
	boolean toSend;
	public static final int REQUEST_DEL_IMAGE=102;
	boolean isVisiableForLast;
	LinearLayout linearLayoutEmoj,linearLayoutViewPager;
	RelativeLayout relativeLayout;
	ScrollView scrollingView;
	private ButtonToTopDialog bottomDialog;
	/**
	 * Opens the composer only after the permission check and the double-click guard pass, and only
	 * while the stored rcnt counter (default 3) is positive or Utils.dateChange returns true for
	 * the last send time in rcnt_time; otherwise it shows the send_max_count dialog. Because
	 * sendDynamic decrements rcnt, three sends from the default leave it at 0, and from then on
	 * opening depends on dateChange.
	 */
	public static void start(BaseActivity activity) {
		if(DynamicControl.checkCommentPermission(activity,5)){
			if (Utils.isFastDoubleClick()) {
				return;
			}
			int cnt = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "rcnt", 3);
			long cnt_time = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "rcnt_time", 0l);
			MyLog.e("logtag"," dycnt "+cnt);
			if(cnt>0) {
				activity.startActivity(new Intent(activity, SendDynamicActivity.class));
			} else {
				boolean  dataChange = Utils.dateChange(cnt_time);
				MyLog.e("logtag"," dataChange "+dataChange);
				if(dataChange) {
					activity.startActivity(new Intent(activity, SendDynamicActivity.class));
				} else {
					activity.showIknowDialog(activity,activity.getString(R.string.send_max_count),null);
				}
			}
		}

	}
	/**
	 * Holds the activity only through a weak reference, so delayed messages still queued do not
	 * keep a finished activity alive; once the activity has been collected, each message is
	 * dropped.
	 */
	public final SendDynamicActivity.MyHandler handler=new MyHandler(this);
	static class MyHandler extends Handler {
		WeakReference<SendDynamicActivity> mActivity;
		MyHandler(SendDynamicActivity activity) {
			mActivity = new WeakReference<SendDynamicActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			try{
				SendDynamicActivity activity = mActivity.get();
				if (activity == null) {
					return;
				}
				// Message 4 is posted by the edit text click and 5 by createEmojView; both restore
				// resize mode and show the emoji bar.
				switch (msg.what) {
					case 3:
						activity.aboutKeyBroad();
						activity.handlerSetResize();
						break;
					case 4:
						activity.handlerSetResize();
						break;
					case 5: {
						activity.showTopEmoj();
						break;
					}
					default:
						break;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Restores resize mode so the layout shrinks above the keyboard, then shows only the emoji
	 * bar.
	 */
	public void handlerSetResize() {
		setKeyBoardModelResize(this);
		showTopEmoj(1);
	}
	ViewPager viewPager;
	/**
	 * Size and duration of the single selected video, filled from a camera result or the draft;
	 * sendDynamic copies them into the bean and onPause into the draft.
	 */
	int videoWidth,videoHeight,videoDuration;
	public void showTopEmoj() {
		showTopEmoj(1);
	}
	SendDynamicControl sendDynamicControl;
	FrameLayout parentLinear;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(this).inflate(R.layout.senddynamicactivity, null);
		addContentView(contentView);
		oncreate = true;
		// Restores toSend after recreation so a send that has already started is neither repeated
		// nor saved as a draft.
		if (savedInstanceState != null) {
			toSend = savedInstanceState.getBoolean("toSend");
		}
		sendDynamicControl = new SendDynamicControl();
		parentLinear = (FrameLayout) findViewById(R.id.parent_frame);
		setTopLeftViewListener();
		findViewById(R.id.tv_back).setVisibility(View.VISIBLE);
		getTopRightView().setText(getResources().getString(R.string.send_chat));
		getTopRightView().setOnClickListener(this);
		getTopRightView().setVisibility(View.VISIBLE);
		getTopRightView().setBackgroundResource(R.drawable.save_btn_selector);
		getTopRightView().setTextColor(getResources().getColor(R.color.blue));
		getTopRightView().setTextSize(15);
		setTopMiddleTitle("");
		hideTabBar();
		editText = (EditTextPreIme) findViewById(R.id.senddynamic_edt);
		editText.setBackCodeListener(this);
		textViewHint = (TextView) findViewById(R.id.senddynamic_tishi_textview);
		gridView = (GridView) findViewById(R.id.senddynamic_gridview);
		// Consumes move events so the grid itself never scrolls, while taps still reach the tiles.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		// Starts the list with the empty add-tile entry, which the adapter renders as the
		// add-photo image.
		path.add("");
		imageAdapter = new ImageAdapter(this, path);
		gridView.setAdapter(imageAdapter);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters of the raw text, so 1201 characters sets tolong and turns the
				// counter red, showing 1201/1200.
				int len = s.toString().length();
				if (len > 1200) {
					tolong = true;
					textViewHint.setTextColor(getResources().getColor(R.color.red));
				} else {
					tolong = false;
					textViewHint.setTextColor(getResources().getColor(R.color.new_coffer_color));
				}
				textViewHint.setText(len + "/1200");
			}
		});
		onScrollToClose(editText);
		getTopRightView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WriteLogToFile.getInstance().writeFile("sendclick 1", "sendbtn.txt");
				// Refused first on length, then on a send already in progress, so a double tap
				// cannot post twice.
				if (tolong) {
					Toast.makeText(SendDynamicActivity.this, "你输入的内容不能超过1200个字", Toast.LENGTH_SHORT).show();
					return;
				}
				if (toSend) {
					WriteLogToFile.getInstance().writeFile("sendclick two double", "sendbtn.txt");
					return;
				}
				// Trims the text and collapses any run of three or more newlines into one blank
				// line, e.g. a followed by four newlines and b becomes a, two newlines, b.
				String str = editText.getText().toString().trim().replaceAll("\\n{3,}","\n\n");
				// Refuses an empty post: empty text with a single non-video entry, which in the
				// usual state is only the add tile.
				if (str.isEmpty() && path.size() == 1 && !ImageUtils.isVideo(path.get(0))) {
					Toast.makeText(SendDynamicActivity.this, "发布内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				WriteLogToFile.getInstance().writeFile("sendclick 2", "sendbtn.txt");
				sendDynamic(path, str);
			}
		});
		TextView last_button_hint= (TextView) findViewById(R.id.last_button_hint);
		SpannableString spannable = new SpannableString(getText(R.string.send_dynamic_button_text));
		// Makes characters 44 to 49 of the send_dynamic_button_text string a link that calls
		// goUserAgreeMent, drawn in the title color without an underline.
		spannable.setSpan(new ClickableSpan() { // 这就就用ClickableSpan文本来设置不一样的颜色
					@Override
					public void onClick(View widget) {
						goUserAgreeMent(SendDynamicActivity.this, 8, false, "");
					}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);

					ds.setColor(getResources().getColor(R.color.top_title_color));
					ds.setUnderlineText(false);
				}
			},
				44, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		last_button_hint.setText(spannable);
		// LinkMovementMethod is what lets the span receive clicks; the transparent highlight hides
		// the press color.
		last_button_hint.setMovementMethod(LinkMovementMethod.getInstance());
		last_button_hint.setHighlightColor(Color.TRANSPARENT);
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-registers the back listener, which clickBackCode and the emoji toggle clear,
				// then merges repeated taps into a single message 4 after 100 ms.
				editText.setBackCodeListener(SendDynamicActivity.this);
				handler.removeMessages(4);
				handler.sendEmptyMessageDelayed(4,100l);
			}
		});
		// Passes true so the draft text is restored as well as its files.
		readSendDynamicContent(true);

		// Registers the layout listener that creates and shows the emoji views once the keyboard
		// height is known.
		getKeyBroadHeight();

	}
	/**
	 * Hides input, then, if the permission check passes, marks the send as started, charges one
	 * use against rcnt, stamps rcnt_time, builds the bean via SendDynamic and queues the upload on
	 * the application context before finishing. A single video path additionally gets psize as
	 * width_height, e.g. 720_1280, and its duration.
	 */
	public void sendDynamic(ArrayList<String> filePaths, String str) {
		closeSoftInput();
		if(DynamicControl.checkCommentPermission(this,4)) {
			// Set before finish, so the onPause that follows skips the draft save.
			toSend = true;
			int cnt = PreferencesUtils.getValueByKey(MyApplication.getApplication(), "rcnt", 3);
			if(cnt>0) {
				PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt", cnt-1);
			}
			PreferencesUtils.addConfigInfo(MyApplication.getApplication(), "rcnt_time", System.currentTimeMillis());
			SendDynamic sendDynamic = SendDynamic.getInstance();
			DynamicBean dynamicBean = sendDynamic.generateBean(filePaths, str);

			boolean isVideo = filePaths.size() == 1 && ImageUtils.isVideo(filePaths.get(0));
			if (isVideo) {
				dynamicBean.setPsize(videoWidth + "_" + videoHeight);
				dynamicBean.setVideoDuration(videoDuration);
				SendDynamic.getInstance().sendFile(getApplicationContext(), filePaths, str, true, true, dynamicBean);
				finish();
			} else {
				SendDynamic.getInstance().sendFile(getApplicationContext(), filePaths, str, true, true, dynamicBean);
				finish();
			}
		}
	}

	/**
	 * Hides the progress dialog if it is showing; any exception is printed and ignored.
	 */
	private void dismiss() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grid adapter over the activity's own path list rather than a copy, so the activity's edits
	 * appear after notifyDataSetChanged.
	 */
	class ImageAdapter extends BaseAdapter {

		private ArrayList<String> picPath;
		private LayoutInflater inflater;
		private SendDynamicActivity context;
		int width;

		public ImageAdapter(SendDynamicActivity context, ArrayList<String> picPath) {
			this.context = context;
			this.picPath = picPath;
			inflater = LayoutInflater.from(this.context);
			// Computed once; each tile is a square of this width.
			this.width = getWidth();
		}

		@Override
		public int getCount() {
			return picPath.size();
		}

		@Override
		public Object getItem(int position) {
			return picPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Recycled rows come back with their ViewHolder tag; only newly inflated rows get the
			// square layout params.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.send_dynamic_layout, null);
				holder.imageview = (ImageView) view.findViewById(R.id.adapter_imageview);
				FrameLayout.LayoutParams olp = new FrameLayout.LayoutParams(width, width);
				holder.imageview.setLayoutParams(olp);
				holder.playview = (ImageView) view.findViewById(R.id.play);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			String picName = picPath.get(position);

			// Videos show the play overlay over their thumbnail; the empty entry shows the
			// add-photo drawable and clears the imagetag tag.
			if (ImageUtils.isVideo(picName)) {
				holder.playview.setVisibility(View.VISIBLE);
				ImageTools.displayImage(SendDynamicActivity.this,picName, holder.imageview, 5);
			} else {
				holder.playview.setVisibility(View.GONE);
				if (TextUtils.isEmpty(picName)) {
					holder.imageview.setTag(R.id.imagetag, "");
					ImageTools.displayImageHigh(SendDynamicActivity.this, R.drawable.tianjiazhaopian, holder.imageview, 6, null);
				} else {
					ImageTools.displayImage(SendDynamicActivity.this,picName, holder.imageview, 6);
				}
			}
			holder.imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tiles ignore taps once a send has begun.
					if (toSend) {
						return;
					}
					// Add tile: the picker may fill the remaining slots, max = 6 - size + 1, so
					// two images plus the add tile (size 3) allow 4 more.
					if ("".equals(picPath.get(position))) {
						int max = 6;
						int size =picPath.size();
						if(size==1){
							max = 6;
						} else {
							max = 6 - picPath.size() + 1;
						}
						upFace(context,max);
					} else {
						// Any other tile opens the preview pager, where the entry can be deleted.
						toDelPic(picPath, position);
					}
				}
			});

			return view;
		}
	}

	/**
	 * Selected file paths in display order, with the empty add-tile entry last when present;
	 * capped at six entries, and a lone video stands without the add tile.
	 */
	ArrayList<String> path = new ArrayList<String>();


	/**
	 * Tile width is the screen width minus three of one margin dimension and two of the other,
	 * divided over four columns; e.g. 1080 px with 20 and 30 gives (1080 - 60 - 60) / 4 = 240.
	 */
	public static int getWidth() {
		int w = (int) application.getApplicationContext().getResources().getDimension(R.dimen.gridview_left_right);
		int p = (int) application.getApplicationContext().getResources().getDimension(R.dimen.gridview_left_right_ver);
		Point point = DisplayUtil.getScreenMetrics(application.getApplicationContext());
		return (point.x - w * 3 - p * 2) / 4;
	}
	 /**
	  * True only while nothing is selected yet; it picks the menu array that includes video and
	  * gates doVideo.
	  */
	 boolean upVideo;

	/**
	 * Shows the bottom menu for adding media, closing any menu still open and hiding the keyboard
	 * first. Position 0 asks for camera permission and calls takephoto, 1 calls album, 2 asks for
	 * camera and audio permission and calls doVideo, and 3 only closes the menu; the listener
	 * returns false after each choice.
	 */
	public void upFace(final Activity activity, int max ) {
		try {
			if(bottomDialog!=null&&bottomDialog.isShowing()){
				bottomDialog.dismiss();
			}
			closeSoftInput();
			upVideo = false;
			// A lone empty entry means nothing has been chosen, the only case in which a video may
			// be added.
			if(path.size()==1&& TextUtils.isEmpty(path.get(0))){
				upVideo = true;
			}
			int value = R.array.photos;
			if(upVideo) {
				value = R.array.photos_video;
			}
			bottomDialog = new ButtonToTopDialog(SendDynamicActivity.this, R.style.Bottom_Dialog, value,new ButtonToTopDialog.OnDialogSelectButtonListener() {
				@Override
				public boolean onSelectDialog(int position) {
					switch (position) {
						case 0:
							PermissionUtils.requestPermissions(SendDynamicActivity.this, TAKEPHOTO_REQUEST, new String[]{Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionListener() {
								@Override
								public void onPermissionGranted() {
									takephoto();
								}

								@Override
								public void onPermissionDenied(String[] deniedPermissions) {

								}
							});
							bottomDialog.dismiss();
							break;
						case 1:
							album(max);
							bottomDialog.dismiss();
							break;
						case 2:
							PermissionUtils.requestPermissions(SendDynamicActivity.this, TAKEPHOTO_REQUEST, new String[]{Manifest.permission.CAMERA,
									android.Manifest.permission.RECORD_AUDIO}, new PermissionUtils.OnPermissionListener() {
								@Override
								public void onPermissionGranted() {
									doVideo();
								}

								@Override
								public void onPermissionDenied(String[] deniedPermissions) {

								}
							});

							bottomDialog.dismiss();
							break;
						case 3:
							bottomDialog.dismiss();
							break;
					}
					return false;
				}
			});
			bottomDialog.show();
			bottomDialog.hidenTitleView();
			bottomDialog.setCanceledOnTouchOutside(true);
			bottomDialog.setCancelable(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	static class ViewHolder {
		ImageView imageview,playview;
	}

	/**
	 * Prepares a local photo name, then stops with the storage error when the storage helper
	 * returns 1; otherwise it opens CameraActivity.
	 */
	public void takephoto() {
		createLocalPhotoName();
		if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
			MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
			return;
		}
		CameraActivity.start(this,true,false,false);
	}

	/**
	 * Opens the multi-select image gallery, without GIFs or an in-gallery camera and capped at max
	 * items, after the storage checks.
	 */
	public void album(int max) {
		if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
			MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
			return;
		}
		PermissionUtils.requestPermissions(this,TAKEPHOTO_REQUEST,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},new PermissionUtils.OnPermissionListener(){
			@Override
			public void onPermissionGranted() {
				// 进入相册
				PictureSelector.create(SendDynamicActivity.this)
						.openGallery(SelectMimeType.ofImage())
						.setImageEngine(ImageEngine.createGlideEngine())
						.setCompressEngine(new ImageCompressEngine())
						.setSelectionMode(SelectModeConfig.MULTIPLE)
						.isDisplayCamera(false)
						.setMaxSelectNum(max)
						.isCameraRotateImage(true)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.isGif(false)
						.isPageStrategy(true, 60,true)
						.forResult(new OnResultCallbackListener<LocalMedia>() {
							@Override
							public void onResult(ArrayList<LocalMedia> result) {
								 // 结果回调
								 if(result!=null&&result.size()>0){
									 // Converts each picked item to a file path.
									 List<String> filePaths=new ArrayList<>();
									 for(LocalMedia localMedia:result){
										 filePaths.add(ImageTools.getPickureSelectionPath(localMedia));
									 }

									 if(imageAdapter!=null){

										 // Inserts the new paths before the add tile, which is
										 // last; when the list holds only the add tile they go in
										 // at index 0.
										 if(path.size()==1){
											 path.addAll(0,filePaths);
										 }else{
											 path.addAll(path.size()-1,filePaths);
										 }

										 // Dropping the last entry removes the add tile once six
										 // files are present, e.g. 5 images + add tile + 1 new = 7
										 // entries, trimmed to 6 images.
										 if(path.size()>6){
											 path.remove(path.size()-1);
										 }
										 imageAdapter.notifyDataSetChanged();
									 }
								 }


							}

							@Override
							public void onCancel() {
							}
						});
			}

			@Override
			public void onPermissionDenied(String[] deniedPermissions) {

			}
		});


	}

	/**
	 * Does nothing unless upVideo is set; otherwise it records a video through the selector with
	 * the CameraX interceptor, returning under request code 909.
	 */
	public void doVideo() {
		if(upVideo) {
			if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
				MyToast.makeText(getApplicationContext(), getText(R.string.sd_error_out)).show();
				return;
			}

			PictureSelector.create(this).openCamera(SelectMimeType.ofVideo())
					.setOutputAudioDir(SDCardUtils.getVideoCacheDir().getAbsolutePath())
					.setOutputCameraVideoFileName(System.currentTimeMillis() + ".mp4")
					.setCameraInterceptListener(new MeOnCameraInterceptListener())
					.forResultActivity(909);

		}
	}
	 /**
	  * Replaces the selector's own camera with SimpleCameraX, recording for 1 second up to
	  * StaticMethodUtils.getDynamicRecordTimes() seconds at 25 fps and 8 * 1024 * 1024 = 8388608
	  * bit/s into a timestamp-named MP4 in the video cache folder.
	  */
	 private class MeOnCameraInterceptListener implements OnCameraInterceptListener {

		@Override
		public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
			SimpleCameraX camera = SimpleCameraX.of();
			camera.isAutoRotation(true)
					.setCameraMode(2)
					.setCameraVideoFormat("MP4")
					.setRecordVideoMaxSecond(StaticMethodUtils.getDynamicRecordTimes())
					.setRecordVideoMinSecond(1)
					.setVideoFrameRate(25)
					.setCameraAroundState(true)
					.isZoomCameraPreview(true)
					.setVideoBitRate(8 * 1024 * 1024)
					.isDisplayRecordChangeTime(true)
					.isManualFocusCameraPreview(true)
					.isZoomCameraPreview(true)
					.setOutputPathDir(SDCardUtils.getVideoCacheDir().getAbsolutePath())
					.setCameraOutputFileName(System.currentTimeMillis() + ".mp4")
					.setImageEngine(new CameraImageEngine() {
						// Loads camera previews with Glide.
						@Override
						public void loadImage(Context context, String url, ImageView imageView) {
							Glide.with(context)
									.load(url)
									.into(imageView);
						}
					});
			// Uses the same 909 code, so the result reaches onActivityResult.
			camera.start(SendDynamicActivity.this,fragment,909);

		}
	}


	/**
	 * Opens the preview pager at the tapped entry. When the add tile is present, a clone without
	 * it is passed with zero video size, leaving path untouched, and positions stay valid because
	 * the tile is last; without the tile, the list itself goes along with the video size.
	 */
	public void toDelPic(ArrayList<String> paths, int position) {
		if(paths.contains("")){
			ArrayList<String> path=(ArrayList<String>) paths.clone();
			path.remove("");
			ImagePagerActivity.startImageDelActivity(this, path, position,0,0);
		} else {
			ImagePagerActivity.startImageDelActivity(this, paths, position,videoWidth,videoHeight);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e("=onResume onActivityResult= " + path.size());
		switch (requestCode) {
			case REQUEST_DEL_IMAGE:
				if (resultCode == RESULT_OK) {
					// The preview returns the remaining list; path is rebuilt from it, with the
					// add tile appended unless the first entry is a video, or only the add tile
					// when nothing remains.
					List<String> filePath = data.getStringArrayListExtra("select_result");
					if (imageAdapter != null) {
						path.clear();
						if (filePath != null && filePath.size()!=0) {
							path.addAll(filePath);
							if ( !ImageUtils.isVideo(path.get(0))) {
								path.add("");
							}
						}else {
							path.add("");
						}
						if (path.size() > 6) {
							path.remove(path.size() - 1);
						}
						imageAdapter.notifyDataSetChanged();
					}
				}
				break;
			// 拍照
			case 128:
				if (resultCode == RESULT_OK) {
					String newfileName = data.getStringExtra("select_result");
					File file = new File(newfileName);
					if (imageAdapter != null) {

						if(path.size()==1){
							path.add(0,file.toString());
						}else{
							path.add(path.size()-1, file.toString());
						}

						if (path.size() > 6) {
							path.remove(path.size() - 1);
						}
						imageAdapter.notifyDataSetChanged();
					}
				}
				break;

			// Code 129 returns a list, merged the same way.
			case 129:
				if (resultCode == RESULT_OK) {
					List<String> filePaths = data.getStringArrayListExtra("select_result");
					if (imageAdapter != null) {
						if(path.size()==1){
							path.addAll(0,filePaths);
						}else{
							path.addAll(path.size()-1,filePaths);
						}

						if (path.size() > 6) {
							path.remove(path.size() - 1);
						}
						imageAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Code 132 returns a video path with its size and duration as extras; the video
			// replaces every entry, including the add tile.
			case 132:
				if (resultCode == RESULT_OK) {
					String videoPath = data.getStringExtra("select_result");
					videoWidth = data.getIntExtra("mRecordWidth",0);
					videoHeight = data.getIntExtra("mRecordHeight",0);
					videoDuration = data.getIntExtra("mRecordDuration",0);
					path.clear();
					path.add(videoPath);
					imageAdapter.notifyDataSetChanged();
				}
				break;
			case 909:
				// Code 909 is the CameraX recording; its duration arrives in milliseconds and is
				// kept in seconds, e.g. 15300 becomes 15.
				ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
				if (selectList != null && selectList.size() > 0) {
					String videoPath = selectList.get(0).getRealPath();
					videoWidth = selectList.get(0).getWidth();
					videoHeight = selectList.get(0).getHeight();
					videoDuration = (int) (selectList.get(0).getDuration() / 1000);
					path.clear();
					path.add(videoPath);
					imageAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * On every resume after the first, rereads the draft without its text, which only prunes files
	 * that have disappeared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!oncreate) {
			readSendDynamicContent(false);
		}
		oncreate = false;
	}

	/**
	 * Reads the draft through DBHelperDynamicBean and merges it in the callback. With iscreate,
	 * the text is restored through the emoticon parser and the draft files are merged into path;
	 * otherwise the text is left alone and path is rebuilt only if some draft file no longer
	 * exists.
	 */
	public void readSendDynamicContent(final boolean iscreate) {
		try {
			DBHelperDynamicBean.readSendDynamicContent(new OnDataListener() {

				@Override
				public void onComplete(Object data) {
					if (data != null) {
						SendDynamicDraft sendDynamicDraft = (SendDynamicDraft) data;
						if (iscreate) {
							editText.setText(ChatSmileParse.textToFaceThree(SendDynamicActivity.this, sendDynamicDraft.getContent(), ChatSmileParse.chatEmoImg,
									ChatSmileParse.chatEmoText));
							editText.setSelection(sendDynamicDraft.getContent().length());
						}
						if (!TextUtils.isEmpty(sendDynamicDraft.getPic())) {

							ArrayList<String> pics = new ArrayList<>();
							// Draft paths are stored joined by |, as onPause writes them.
							Collections.addAll(pics, sendDynamicDraft.getPic().split("\\|"));
							ArrayList<String> temp = new ArrayList<>();
							temp.addAll(path);
							if(temp.contains("")){
								temp.remove("");
							}
							// A single video entry is stored as path_width_height; e.g.
							// /v/a.mp4_720_1280 yields /v/a.mp4, 720 and 1280, plus the saved
							// duration.
							if(pics.size()==1){
								String vidoeParth = pics.get(0);
								if(vidoeParth.contains("_")){
									String[] strings = vidoeParth.split("\\_");
									if(ImageUtils.isVideo(strings[0])){
										pics.clear();
										pics.add(strings[0]);
										videoWidth = Integer.parseInt(strings[1]);
										videoHeight = Integer.parseInt(strings[2]);
										videoDuration = sendDynamicDraft.getVideoDuration();
									}
								}
							}
							ArrayList<String> dels = new ArrayList<>();
							// Collects draft paths whose files are gone.
							for (int i = 0; i < pics.size(); i++) {
								String pt = pics.get(i);
								File file = new File(pt);
								if (!file.exists()) {
									dels.add(pt);
								}
							}

							if (iscreate) {
								pics.removeAll(dels);
								// With fewer than six files, they go in front of what path holds
								// (after a lone add tile is dropped); the list is then capped at
								// six, left alone for a lone video, or given an add tile.
								if (pics.size() < 6) {
									if(path.size()==1){
										path.clear();
									}
									path.addAll(0, pics);
									if (path.size() > 6) {
										path.remove(path.size() - 1);
									}else if(path.size()==1&&ImageUtils.isVideo(path.get(0))){
										// 单个视频不加添加按钮
									}else if(!path.contains("")){
										path.add("");
									}
								} else {
									// Six or more files replace path with no add tile.
									path.clear();
								    path.addAll(pics);
								}

								imageAdapter.notifyDataSetChanged();
							} else {

								// Later resumes rebuild the list only when files have vanished.
								if(dels.size()>0){
									pics.removeAll(dels);
									path.clear();
									if (pics.size() < 6) {
										path.addAll(pics);
										if (path.size() > 6) {
											path.remove(path.size() - 1);
										} else if (!path.contains("")) {
											path.add("");
										}
									} else {
										path.addAll(pics);
									}
									imageAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a draft unless a send has begun, and only when there is text or more than the lone add
	 * tile.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			closeSoftInput();
			if (!toSend) {
				String str = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(str) || path.size() != 1 || !TextUtils.isEmpty(path.get(0))) {
					SendDynamicDraft dynamicDraft = new SendDynamicDraft();
					// Every save uses the fixed id 1.
					dynamicDraft.setId(1l);
					dynamicDraft.setContent(str);
					if(videoDuration>0){
						dynamicDraft.setVideoDuration(videoDuration);
					}
					if(path.size()>0){
						// Joins the non-empty paths with a trailing |, e.g. /a.jpg, /b.jpg and the
						// add tile give /a.jpg|/b.jpg|, and the trailing bar is cut below.
						StringBuffer sb= new StringBuffer();
						for(int i=0;i<path.size();i++){
							String pali=path.get(i);
							if(!"".equals(pali)){
								sb.append(pali);
								sb.append("|");
							}
						}
						dynamicDraft.setPic(sb.toString());
					}else{
						dynamicDraft.setPic("");
					}
					if(!TextUtils.isEmpty(dynamicDraft.getPic())) {
						String name = dynamicDraft.getPic();
						name=name.substring(0, name.length()-1);
						// A lone video gets its size appended, e.g. /v.mp4_720_1280, the form that
						// readSendDynamicContent parses.
						if(ImageUtils.isVideo(name)){
							dynamicDraft.setPic(name+"_"+videoWidth+"_"+videoHeight);
						} else {
							dynamicDraft.setPic(name);
						}
					}

					DBHelperDynamicBean.saveSendDynamicContent(dynamicDraft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps toSend so a recreated screen still blocks resending and the draft save.
		outState.putBoolean("toSend", toSend);
		super.onSaveInstanceState(outState);
		MyLog.e("tag", "=onResume onSaveInstanceState = " + path.size());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			toSend = savedInstanceState.getBoolean("toSend");
		}

		MyLog.e("tag", "=onResume onRestoreInstanceState = " + path.size());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When the emoji panel is open, back only closes it and restores resize mode instead of
	 * leaving.
	 */
	@Override
	public void onBackPressed() {
		if(linearLayoutEmoj!=null){
			if(linearLayoutEmoj.getVisibility()==View.VISIBLE){
				closeView();
				setKeyBoardModelResize(this);
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Hides the keyboard and the emoji panel together; exceptions are printed and ignored.
	 */
	public void closeSoftInput() {
		try {

			Utils.hideSoftInputFromWindow(editText);

			closeView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toggleSoftInput flips the keyboard, hiding it when shown and showing it when hidden, which
	 * is what the emoji toggle relies on.
	 */
	public void aboutKeyBroad() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Sizes the emoji container to the bar's height so only the bar shows above the keyboard.
	 */
	public void showTopEmoj(int has) {
		if(linearLayoutEmoj!=null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams ) linearLayoutEmoj.getLayoutParams();
			layoutParams.height = relativeLayout.getLayoutParams().height;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			linearLayoutEmoj.setLayoutParams(layoutParams);
			linearLayoutEmoj.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Grows the container by the keyboard height and gives the emoji pager that height, so the
	 * panel fills the space the keyboard leaves.
	 */
	public void showAllEmoj(int keyH) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams ) linearLayoutEmoj.getLayoutParams();
		layoutParams.height = relativeLayout.getLayoutParams().height+keyH;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		linearLayoutEmoj.setLayoutParams(layoutParams);
		linearLayoutViewPager= (LinearLayout) findViewById(R.id.rl_emo);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,keyH);
		linearLayoutViewPager.setLayoutParams(layoutParams1);
		linearLayoutEmoj.setVisibility(View.VISIBLE);
		linearLayoutViewPager.setVisibility(View.VISIBLE);
	}
	 ImageView imageViewChange;
	/**
	 * On the first call, finds the emoji views, sizes them to keyH, builds the emoji pager bound
	 * to the edit text and wires the toggle; later calls only reset to keyboard mode with the bar
	 * shown.
	 */
	public void createEmojView(final int keyH) {
		if(linearLayoutEmoj==null) {
			linearLayoutEmoj = (LinearLayout) findViewById(R.id.emoj_all_view);
			linearLayoutEmoj.setVisibility(View.GONE);
			imageViewChange = (ImageView) findViewById(R.id.change_imageview);
			relativeLayout = (RelativeLayout) findViewById(R.id.click_emoj_view);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams ) linearLayoutEmoj.getLayoutParams();
			layoutParams.height = relativeLayout.getLayoutParams().height + keyH;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			linearLayoutEmoj.setLayoutParams(layoutParams);
			linearLayoutViewPager= (LinearLayout) findViewById(R.id.rl_emo);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,keyH);
			linearLayoutViewPager.setLayoutParams(layoutParams1);
			LinearLayout  linearLayout= (LinearLayout) findViewById(R.id.indicator_view_id);
			viewPager=findViewById(R.id.viewpager_emo);
			new DynamicControl().emoViewPager(this,viewPager,linearLayout,editText);
			setBackground(imageViewChange, R.drawable.chatting_smile);
			 // Tag 2 means the smile icon is showing (keyboard mode) and tag 1 means the keyboard
			 // icon is showing (emoji mode).
			 imageViewChange.setTag(2);
			 imageViewChange.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 int type = (int) imageViewChange.getTag();
					 if (type == 2) {
						 // Pan mode keeps the layout from resizing while the keyboard hides, so
						 // the full panel can take its place; the back listener is cleared while
						 // the panel is open.
						 setKeyBoardModelPan(SendDynamicActivity.this);
						 setBackground(imageViewChange, R.drawable.chatting_setkey_board_btn);
						 imageViewChange.setTag(1);
						 editText.setBackCodeListener(null);
						 showAllEmoj(keyH);

						 aboutKeyBroad();

					 } else if (type == 1) {
						 // Switching back restores resize mode, shows only the bar, re-registers
						 // the back listener and brings the keyboard back.
						 setKeyBoardModelResize(SendDynamicActivity.this);
						 showTopEmoj(keyH);
						 setBackground(imageViewChange, R.drawable.chatting_smile);
						 imageViewChange.setTag(2);
						 editText.setBackCodeListener(SendDynamicActivity.this);
						 aboutKeyBroad();
					 }
				 }
			 });

			linearLayoutEmoj.setVisibility(View.VISIBLE);
			showTopEmoj(keyH);
			// Shows the bar again after 500 ms through message 5.
			handler.sendEmptyMessageDelayed(5, 500);
		}else{
			setKeyBoardModelResize(this);
			showTopEmoj(keyH);
			setBackground(imageViewChange, R.drawable.chatting_smile);
			imageViewChange.setTag(2);
			linearLayoutEmoj.setVisibility(View.VISIBLE);
		}
	}

	public void closeView() {
		if(linearLayoutEmoj!=null) {
			linearLayoutEmoj.setVisibility(View.GONE);
		}
	}
	/**
	 * Keeps the keyboard hidden on entry and pans the window instead of resizing it.
	 */
	public static  void setKeyBoardModelPan(BaseActivity activity){
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	/**
	 * Keeps the keyboard hidden on entry and resizes the window above the keyboard.
	 */
	public static void setKeyBoardModelResize(BaseActivity activity){
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Hides the emoji panel, unregisters this listener until the next edit text tap and restores
	 * resize mode.
	 */
	@Override
	public void clickBackCode() {
		closeView();
		editText.setBackCodeListener(null);
		setKeyBoardModelResize(this);
	}

	/**
	 * Watches layout changes of the root frame; when position is 1 or show is true, it creates or
	 * refreshes the emoji views with the stored keyboard height.
	 */
	public void getKeyBroadHeight() {
		addOnLayoutChangeListener(this, parentLinear, new OnChangeListener() {
			@Override
			public void onChange(int position, boolean show) {

				MyLog.e("logtag", "show " + position + "change " + show);
				if (position == 1 || show) {
					int keyH = InstanceUtils.getInstanceUtils().getKeyboardHeight();
					createEmojView(keyH);
				} else {
					if (linearLayoutEmoj != null&&imageViewChange!=null) {
						if(imageViewChange.getVisibility()==View.VISIBLE) {
							int[] ye = new int[2];
							linearLayoutEmoj.getLocationOnScreen(ye);
							Point ps = DisplayUtil.getScreenMetrics(SendDynamicActivity.this);
							int h = (int) getResources().getDimension(R.dimen.send_dy_emoj);
							// With the toggle visible, closes the panel when its top plus the
							// send_dy_emoj height reaches the bottom of the screen.
							if (ye[1] + h >= ps.y) {
								closeView();
							}
						}
					}
				}
			}
		});
	}
}

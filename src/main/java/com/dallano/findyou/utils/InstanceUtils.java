/*
 * Holds one shared instance of helpers for the app's screens: a lazily built HTTP client and
 * thread pools, audio-focus control, keyboard-height caching, bottom dialogs for sharing, saving
 * and choosing, touch helpers that tell single clicks from double clicks, and saving of videos and
 * images into the album directory. Callers reach everything through getInstanceUtils.
 * setInstanceUtilsNUll tears the instance down so the next call rebuilds it with fresh pools and
 * empty fields. Dialog references, touch-tracking values and the download flag live in instance
 * fields, so the methods that use them share state across calls. File copying runs on RxJava io
 * threads, and results come back on the main thread.
 */
package com.dallano.findyou.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.dallano.common.ImageUtils;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.ShareBean;
import com.dallano.findyou.fragment.SharePage;
import com.dallano.findyou.interfaces.OnDoubleListener;
import com.dallano.findyou.interfaces.OnSaveImageListener;
import com.dallano.findyou.recorder.speex.encode.SpeexPlayer;
import com.dallano.findyou.ui.OtherPersonPhoto;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;
import com.dallano.findyou.widget.dialog.LayoutBottomDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;

public class InstanceUtils {
	/**
	 * Created lazily by getInstanceUtils without locking and set back to null by
	 * setInstanceUtilsNUll.
	 */
	private static InstanceUtils instanceUtils;
	/**
	 * Both touch thresholds are pixel distances compared against MotionEvent.getX/getY
	 * differences.
	 */
	private static final int MAX_DISTANCE_FOR_CLICK = 150;//手指抖动 
	/**
	 * Used as the postDelayed delay in milliseconds for the single-click timer.
	 */
	private static final int MAX_DOUBLE_CLICK_INTERVAL = 300;//两次点击时间间隔

	private InstanceUtils(){

	}

	/**
	 * After setInstanceUtilsNUll, the next call builds a new instance whose lazy members start
	 * empty.
	 */
	public static InstanceUtils getInstanceUtils(){
		if(instanceUtils == null)
			instanceUtils = new InstanceUtils();
		return instanceUtils;
	}

	/**
	 * Drops the HTTP client and voice player, closes both tracked dialogs, shuts down both pools
	 * (queued tasks still finish, new ones are rejected), clears the image data, then nulls the
	 * instance. Each step goes through getInstanceUtils, so with no instance one is made and then
	 * discarded. An exception is printed and leaves instanceUtils as it was at that point.
	 */
	public static void setInstanceUtilsNUll(){
		try {
			getInstanceUtils().speekPlay = null;
			getInstanceUtils().fh = null;
			getInstanceUtils().dismissDialog();
			if(getInstanceUtils().executors != null)
				getInstanceUtils().executors.shutdown();
			if(getInstanceUtils().executorsPic != null)
				getInstanceUtils().executorsPic.shutdown();
			if(getInstanceUtils().imgUrls!=null)
				getInstanceUtils().imgUrls = null;
			instanceUtils = null;
		}catch (Exception e){
			e.printStackTrace();
		}

	}


	//查看别人的详情页相片高度
	public int getCardTempHeightAtOtherPersonPhoto(OtherPersonPhoto otherPersonPhoto,int state){
		// Works entirely in dp: each pixel measure is converted with px2dip before any
		// subtraction.
		Point point=DisplayUtil.getScreenMetricsTwo(otherPersonPhoto);
		int screenWidth =  DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),point.x);//屏幕宽度
		int screenHeight =  DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),point.y);//屏幕高度
		int statusHeight = DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(), Utils.getStatusBarHeight(otherPersonPhoto));
		int tab_top_height = DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),otherPersonPhoto.getResources().getDimension(R.dimen.tab_top_height));
		int banner_height = DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),otherPersonPhoto.getResources().getDimension(R.dimen.banner_height));
		int tab_button_height = 0;
		// Only state 0 reserves the bottom tab height; any other state leaves it at 0.
		if(state == 0)//正常
			tab_button_height = DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),otherPersonPhoto.getResources().getDimension(R.dimen.tab_button_height));
		int bottomHeight = 0;
		int otherHeight = 0;
		// A visible banner adds its measured height from getBannerHeight on top of the bottom tab.
		if(otherPersonPhoto.getFr_banner().getVisibility() == View.VISIBLE){
			otherHeight += (tab_button_height + DisplayUtil.px2dip(otherPersonPhoto.getApplicationContext(),otherPersonPhoto.getBannerHeight()));
		}else{
			otherHeight += tab_button_height;
		}
		// screenWidth is subtracted as a height, i.e. a square block as wide as the screen, and 4
		// dp are added back. Example: 640 dp tall, 360 wide, status 24, top tab 48, bottom tab 50,
		// banner hidden gives 640-24-48-360-50+4 = 162.
		int smallcardHeight = screenHeight - statusHeight - tab_top_height - screenWidth - otherHeight - bottomHeight + 4;
		MyLog.e("xiangxiang", "smallcardHeight = " + smallcardHeight);
		return smallcardHeight;
	}



	private FinalHttp fh;
	private ExecutorService executors, executorsPic;

	String oldcid = "";
	public boolean isShareQQ = false;//是否分享qq
	public boolean isshareing;
	String result = "";


	//图片数据
	Object imgUrls;

	/**
	 * Built once with a 60 s timeout and reused until setInstanceUtilsNUll clears it.
	 */
	public FinalHttp getFinalHttp(){
		if(fh == null){
			fh = new FinalHttp();
			fh.configTimeout(60 * 1000);
		}
		return fh;
	}

	/**
	 * A scheduled pool with ten core threads, handed out as a plain ExecutorService. setExecutors
	 * can replace it, and setInstanceUtilsNUll shuts it down.
	 */
	public ExecutorService getExecutors() {
		if(executors == null){
			executors = Executors.newScheduledThreadPool(10);
		}
		return executors;
	}

	/**
	 * Single-thread executor, so tasks submitted here run one at a time in submission order.
	 */
	public ExecutorService getExecutorsPic() {
		if(executorsPic == null){
			executorsPic =  Executors.newSingleThreadExecutor();
		}
		return executorsPic;
	}

	/**
	 * Only logs focus changes. The same object is passed to abandonAudioFocus in releaseMusic, so
	 * the system matches that call to the request made in stopMusic.
	 */
	AudioManager.OnAudioFocusChangeListener listener =  new AudioManager.OnAudioFocusChangeListener(){
		@Override
		public void onAudioFocusChange(int focusChange){
			MyLog.e("onAudioFocusChange "+ focusChange);
		}
	};

	/**
	 * Asks for transient focus on the music stream only when music is already playing, which
	 * signals the current player to pause; with nothing playing, no request is made.
	 */
	public void stopMusic(Context context){
		//获取音频管理器
		AudioManager audioManager = (AudioManager)
				context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		//判断音乐是否是播放状态
		if(audioManager.isMusicActive()){
			//通知系统其他播放关闭
			audioManager.requestAudioFocus(listener,
					//申请的是背景音乐类型
					AudioManager.STREAM_MUSIC,
					//AUDIOFOCUS_GAIN_TRANSIENT : 临时获得焦点
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
	}

	public void releaseMusic(Context context){
		//获取音频管理器
		AudioManager audioManager = (AudioManager) context.getApplicationContext().
				getSystemService(Context.AUDIO_SERVICE);
		// Gives back the focus taken in stopMusic; it is harmless to call when no request is held.
		audioManager.abandonAudioFocus(listener);
	}

	/**
	 * Takes the difference between two layout heights as the keyboard height. It is stored only if
	 * it exceeds 30% of the screen's y metric and differs from the saved value, and the method
	 * returns true only then. Example: heights 1920 and 1100 on a 1920 px screen give 820 > 576,
	 * so 820 goes into keyboardHeight and the keyHeight preference.
	 */
	public boolean setKeyboardHeight(int oldHeight, int height){
		oldHeight = Math.abs(oldHeight - height);
		int max = (int)(DisplayUtil.getScreenMetrics(MyApplication.getMyApplication().getApplicationContext()).y * 0.3);
		if(oldHeight != 0 && oldHeight > max){
			int savedHeight = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "keyHeight", 0).intValue();
			if(savedHeight == 0 || savedHeight != oldHeight){
				keyboardHeight = oldHeight;
				PreferencesUtils.addConfigInfo(MyApplication.getMyApplication().getApplicationContext(), "keyHeight", oldHeight);
				return true;
			}
		}
		return false;
	}

	int keyboardHeight;
	/**
	 * Falls back to the persisted keyHeight while the cached value is 0; it stays 0 until some
	 * height has been saved.
	 */
	public int getKeyboardHeight(){
		if(keyboardHeight == 0){
			keyboardHeight = PreferencesUtils.getValueByKey(MyApplication.getMyApplication().getApplicationContext(), "keyHeight", 0).intValue();
		}
		return keyboardHeight;

	}
	public void showShareDialog(BaseActivity context, String title, String shareInfo, int state){
		// Same dialog with no dismiss callback.
		showShareDialog(context,title, shareInfo,state,null);
	}

	/**
	 * Builds a new bottom share dialog on each call and keeps it in shareDialog so dismissDialog
	 * can close it. Each share button dismisses the dialog first, then parses shareInfo as JSON
	 * into ShareBean. An empty shareInfo shares nothing, and parse or share errors are only
	 * printed.
	 */
	public void showShareDialog(BaseActivity context, String title, String shareInfo, int state, final DialogInterface.OnDismissListener onDismissListener){
		try {
			shareDialog = new LayoutBottomDialog(context, R.style.Bottom_Dialog, R.layout.share_layout);
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(true);
			shareDialog.show();
			ImageView qqFriend = (ImageView) shareDialog.findViewById(R.id.qq_friend);
			ImageView qqFriend_pyq = (ImageView) shareDialog.findViewById(R.id.qq_friend_pyq);
			TextView title_ = (TextView) shareDialog.findViewById(R.id.title);
			title_.setText(title);
			ImageView wxFriend_pyq = (ImageView) shareDialog.findViewById(R.id.wx_friend_pyq);
			ImageView wxFriend = (ImageView) shareDialog.findViewById(R.id.wx_friend);
			ImageView xlWeibo = (ImageView) shareDialog.findViewById(R.id.xl_weibo);
			TextView cancle = (TextView) shareDialog.findViewById(R.id.cancle);
			// On API 28 the two QQ entries are hidden and the remaining row gets dp_40/dp_20/dp_40
			// margins.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P){//android 9.0 version
				shareDialog.findViewById(R.id.ll_qq_friend).setVisibility(View.GONE);
				shareDialog.findViewById(R.id.ll_qq_friend_pyq).setVisibility(View.GONE);

				LinearLayout llDialogShare = (LinearLayout) shareDialog.findViewById(R.id.ll_dialog_share);
				LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) llDialogShare.getLayoutParams();
				layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.dp_40),
						(int) context.getResources().getDimension(R.dimen.dp_20),
						(int) context.getResources().getDimension(R.dimen.dp_40),
						0);
				llDialogShare.setLayoutParams(layoutParams);
			}
			qqFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					try {
						if(!TextUtils.isEmpty(shareInfo)){
							ShareBean shareBean = JSON.parseObject(shareInfo, ShareBean.class);
							// The third argument separates the two QQ targets: false here, true
							// for qq_friend_pyq.
							SharePage.shaerQQ(shareBean, context, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			qqFriend_pyq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					try {
						if(!TextUtils.isEmpty(shareInfo)){
							ShareBean shareBean = JSON.parseObject(shareInfo, ShareBean.class);
							SharePage.shaerQQ(shareBean, context, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			wxFriend_pyq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					try {
						if(!TextUtils.isEmpty(shareInfo)){
							// The flag is true for the wx_friend_pyq button and false for
							// wx_friend below.
							SharePage.shaerWxFriend(JSON.parseObject(shareInfo, ShareBean.class), context, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			wxFriend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					try {
						if(!TextUtils.isEmpty(shareInfo)){
							SharePage.shaerWxFriend(JSON.parseObject(shareInfo, ShareBean.class), context, false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			xlWeibo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					try {
						if(!TextUtils.isEmpty(shareInfo)){
							SharePage.shaerXlWb(JSON.parseObject(shareInfo, ShareBean.class), context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			// Forwards each dismissal, whether from a share button, cancel, back or an outside
			// touch, to the optional caller listener.
			shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(onDismissListener!=null){
						onDismissListener.onDismiss(dialog);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private  LayoutBottomDialog shareDialog;

	/**
	 * Closes and forgets shareDialog and buttonToTopDialog; buttonDialog from showButtomDialog is
	 * not touched here.
	 */
	public void dismissDialog(){
		try {
			if(shareDialog != null && shareDialog.isShowing())
				shareDialog.dismiss();
			shareDialog = null;
			if(buttonToTopDialog != null && buttonToTopDialog.isShowing())
				buttonToTopDialog.dismiss();
			buttonToTopDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shares the buttonToTopDialog field with showSaveDialog; while either of those dialogs is
	 * showing, this call does nothing.
	 */
	public void showIssincereDialog(final BaseActivity context, final String content){
		String[] args = new String[]{
				(String) context.getText(R.string.go_author),(String) context.getText(R.string.next_button)
		};
		if(buttonToTopDialog != null && buttonToTopDialog.isShowing())
			return;
		buttonToTopDialog = new ButtonToTopDialog(context,
				R.style.Bottom_Dialog,
				args,
				new ButtonToTopDialog.OnDialogSelectButtonListener() {
					@Override
					public boolean onSelectDialog(int which) {
						switch (which) {
							case 0:
								// Button 0 opens the photo-manager or author screen; button 1 only
								// closes the dialog.
								context.goMyPhotoManagerOrAuthorActivity();
								break;
							case 1:
								break;
							default:
								break;
						}
						buttonToTopDialog.dismiss();
						return false;
					}
				});
		buttonToTopDialog.show();
		buttonToTopDialog.setTitle(content);


	}

	private ButtonToTopDialog buttonToTopDialog;
	private ButtonToTopDialog buttonDialog;

	/**
	 * Unlike showIssincereDialog there is no showing check, so each call builds a new dialog and
	 * replaces the buttonToTopDialog reference. Choosing button 0 runs saveImage and shows a
	 * success or failure toast on the application context.
	 */
	public void showSaveDialog(final Context context,final String path){
		String[] buttons = new String[]{"保存","取消"};
		try {
			buttonToTopDialog = new ButtonToTopDialog(context,
					R.style.Bottom_Dialog,
					buttons,
					new ButtonToTopDialog.OnDialogSelectButtonListener() {
						@Override
						public boolean onSelectDialog(int index) {
							try {
								if(buttonToTopDialog!=null)
									buttonToTopDialog.dismiss();
								switch (index) {
									case 0:
										InstanceUtils.getInstanceUtils().saveImage(path, new OnSaveImageListener() {
											@Override
											public void onSaveImage(boolean isSucc) {
												if(isSucc)
													MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(),context.getString(R.string.save_image_success)).show();
												else
													MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(),context.getString(R.string.save_image_fail)).show();
											}
										});
										break;
									case 1:
										break;
									default:
										break;
								}
							}catch (Exception e){
								e.printStackTrace();
							}
							return false;
						}
					});
			buttonToTopDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps its own buttonDialog field, so it can open over a buttonToTopDialog but not over
	 * another buttonDialog. The caller's listener gets the index first, its return value is
	 * ignored, and the dialog is dismissed afterwards.
	 */
	public void showButtomDialog(final BaseActivity context, final String title, String[] args, final ButtonToTopDialog.OnDialogSelectButtonListener listener){
		if(buttonDialog != null && buttonDialog.isShowing())
			return;
		buttonDialog = new ButtonToTopDialog(context,
				R.style.Bottom_Dialog,
				args,
				new ButtonToTopDialog.OnDialogSelectButtonListener() {
					@Override
					public boolean onSelectDialog(int which) {
						if(listener!=null)
							listener.onSelectDialog(which);
						buttonDialog.dismiss();
						return false;
					}
				});
		buttonDialog.show();
		buttonDialog.setTitle(title);
	}

	/**
	 * 设置点击,不长按
	 */
	public void setOnTouchListener(View view, final View.OnClickListener listener) {
		// Consumes DOWN, MOVE and UP, so the view's own touch handling, long press included, never
		// runs. A click fires on UP only if the finger never moved more than 24 px from the DOWN
		// point on either axis. The tracking fields are shared by every view wired through this
		// method.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int x = (int) motionEvent.getX();
				int y = (int) motionEvent.getY();
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						MyLog.d("xiangxiang", "按下去");
						mLastMotionX = x;
						mLastMotionY = y;
						isMoved = false;
						return true;
					case MotionEvent.ACTION_MOVE:
						if (Math.abs(mLastMotionX - x) > 24 || Math.abs(mLastMotionY - y) > 24) {
							isMoved = true;
						}
						return true;
					case MotionEvent.ACTION_UP:
						MyLog.d("xiangxiang", "松开 isMoved = " + isMoved);
						if (!isMoved) {
							if (listener != null) {
								listener.onClick(view);
							}
						}
						return true;
				}
				// Other actions such as CANCEL are not consumed and leave isMoved as it was.
				return false;
			}
		});
	}


	boolean mIsWaitUpEvent = false;//mIsWaitUpEvent,当为true,是需要执行单击事件
	boolean mIsWaitDoubleClick = false;//为true,则再次接收到完整的单击事件,则执行双击事件
	int mDownX = 0;
	int mDownY = 0;
	int mTempX = 0;
	int mTempY = 0;
	private int mLastMotionX;
	private int mLastMotionY;
	View view;
	private boolean isMoved;
	OnDoubleListener onDoubleListener;
	/**
	 * Feeds one touch event into a click detector shared by the whole instance. Outside a gesture
	 * only ACTION_DOWN is accepted. A gesture counts as a click if the finger stays within
	 * MAX_DISTANCE_FOR_CLICK px of the DOWN point through MOVE and UP. A complete click is passed
	 * to onCheckClick. The method returns false in every case, so the event still reaches the
	 * view's own handling.
	 */
	public boolean onDoubleClick(View view, MotionEvent e,OnDoubleListener onDoubleListener) {
		try{
			if(!mIsWaitUpEvent && e.getAction() != MotionEvent.ACTION_DOWN)
				return false;
			// Each call overwrites the target view and listener, so the latest caller owns any
			// pending click.
			this.onDoubleListener = onDoubleListener;
			this.view = view;
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = (int) e.getX();
					mDownY = (int) e.getY();
					mIsWaitUpEvent=true;
					break;
				case MotionEvent.ACTION_MOVE:
					mTempX = (int) e.getX();
					mTempY = (int) e.getY();
					if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK || Math.abs(mTempY - mDownY) > MAX_DISTANCE_FOR_CLICK) {
						mIsWaitUpEvent=false;
						MyLog.d("xiangxiang", "The move distance too far:cancel the click");
					}
					break;
				case MotionEvent.ACTION_UP:
					mTempX = (int) e.getX();
					mTempY = (int) e.getY();
					// The UP check repeats the MOVE test because a gesture with no MOVE events
					// still has to be measured.
					if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK || Math.abs(mTempY - mDownY) > MAX_DISTANCE_FOR_CLICK) {
						mIsWaitUpEvent=false;
						MyLog.d("xiangxiang", "The touch down and up distance too far:cancel the click");
					}else{
						//一次完整的点击事件。
						mIsWaitUpEvent=false;
						onCheckClick();
						return false;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					mIsWaitUpEvent=false;
					MyLog.d("xiangxiang", "The touch cancel state:cancel the click");
					break;
				default:
					MyLog.d("xiangxiang", "irrelevant MotionEvent state:" + e.getAction());
			}
		}catch (Exception e1){
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * The first click arms mIsWaitDoubleClick and posts mTimerForSecondClick 300 ms later. A
	 * second click before the timer runs fires onDoubleClick, cancels the timer and clears the
	 * view and listener. Example: clicks at 0 and 200 ms give one double click; a lone click at 0
	 * gives onSingleClick at about 300 ms.
	 */
	public void onCheckClick(){
		try{
			if(mIsWaitDoubleClick){//这里 执行双击事件。
				MyLog.d("xiangxiang", "onDoubleClick");
				onDoubleListener.onDoubleClick(this.view);
				mIsWaitDoubleClick = false;
				// Removing the pending timer keeps a single-click callback from firing after the
				// double click.
				view.removeCallbacks(mTimerForSecondClick);
				onDoubleListener = null;
				this.view = null;
			}else{
				mIsWaitDoubleClick = true;
				//大于双击间隙,则把双击事件 标识 重置
				view.postDelayed(mTimerForSecondClick, MAX_DOUBLE_CLICK_INTERVAL);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Runs when no second click arrived within the interval: it reports a single click, then drops
	 * the view and listener references.
	 */
	Runnable mTimerForSecondClick = new Runnable() {
		@Override
		public void run() {
			try{
				if (mIsWaitDoubleClick) {
					//此处执行 单击事件。
					MyLog.d("xiangxiang", "onSingleClick");
					onDoubleListener.onSingleClick(view);
					mIsWaitDoubleClick = false;
				}else{
					MyLog.d("xiangxiang", "onDoubleClick2");
					System.out.println("onDoubleClick2");
				}
				view.removeCallbacks(this);
				onDoubleListener = null;
				InstanceUtils.this.view = null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * 图片下载标记
	 */
	int isDownload;
	/**
	 * isDownload is 1 while a save is running. Together with downloadTime it blocks new saves for
	 * up to 10 s; after that, a flag left at 1 no longer blocks.
	 */
	long downloadTime;
	/**
	 * Copies a video or image into the album directory. The outcome reaches listener on the main
	 * thread, or synchronously when the target already exists. Videos must be local, non-empty
	 * files; images may be local paths or remote URLs.
	 */
	public void saveImage(final String path, final OnSaveImageListener listener) {
		final String albumPath = SDCardUtils.getSaveImageDir().getAbsolutePath();

		// A call within 10 s of a started save only shows a toast and returns, without calling
		// listener.
		if(isDownload == 1 && System.currentTimeMillis() - downloadTime < 10 * 1000){
			if(ImageUtils.isVideo(path))
				MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(),"视频正在下载中，请稍等!").show();
			else
				MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(),"图片正在下载中，请稍等!").show();
			return;
		}

		//是视频
		if(ImageUtils.isVideo(path)){
			final File localFile = new File(path);
			if(!localFile.exists() || localFile.length() == 0){
				MyToast.makeText(MyApplication.getMyApplication().getApplicationContext(),"文件不存在，请尝试重新保存！").show();
				return;
			}
			// The name is the text after the last '/', e.g. '/x/y/clip.mp4' gives 'clip.mp4'.
			String fileName = path.substring(path.lastIndexOf("/")+1,path.length());
			final File file = new File(albumPath,fileName);
			// An existing file of that name counts as saved; its content is not compared.
			if(file.exists()){
				listener.onSaveImage(true);
			}else{
				MyLog.d("xiangxiang", "开始下载 path = " + path);
				downloadTime = System.currentTimeMillis();
				isDownload = 1;
				Observable.create(new ObservableOnSubscribe<Boolean>() {

					@Override
					public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) {
						boolean succ = false;
						try{
							if(!file.exists())
								file.createNewFile();
							ImageCacheUtils.copyStream(new FileInputStream(localFile),new FileOutputStream(file));
							folderScan(file);
							succ = true;
						}catch(Exception e){
							e.printStackTrace();
							if(file.exists())
								file.delete();
							succ = false;
						}
						// The flag is cleared on the io thread before the result is emitted.
						isDownload = 0;
						emitter.onNext(succ);
					}
				})
						.subscribeOn(Schedulers.io())               //切换到子线程
						.observeOn(AndroidSchedulers.mainThread())  //最后在主线程中执行
						.subscribe(new Consumer<Boolean>() {
							@Override public void accept(Boolean aBoolean){
								listener.onSaveImage(aBoolean);
							}
						});
			}
		}else{
			String name = ImageTools.getFileName(path);
			// Adds .jpg only when the name lacks it anywhere, e.g. 'abc' becomes 'abc.jpg' while
			// 'a.jpg.tmp' is kept.
			if(!name.contains(".jpg")){
				name = name + ".jpg";
			}
			final File fName = new File(albumPath, name);
			MyLog.d("xiangxiang", "fName.exists() = " + fName.exists());
			if(fName.exists()){
				listener.onSaveImage(true);
			}else{
				MyLog.d("xiangxiang", "开始下载 path = " + path);
				downloadTime = System.currentTimeMillis();
				isDownload = 1;
				// Paths starting with 'file' go through Uri.parse to strip the scheme, and paths
				// starting with '/' are used as they are. A missing source file reports false.
				if(path.startsWith("file") || path.startsWith("/")){
					Observable.create(new ObservableOnSubscribe<Boolean>() {

						@Override
						public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) {
							boolean succ = false;
							File file = new File(path.startsWith("file") ? Uri.parse(path).getPath() : path);
							MyLog.d("xiangxiang", "开始下载 file.exists() = " + file.exists());
							if(file.exists()){
								try {
									if(!fName.exists())
										fName.createNewFile();
									ImageCacheUtils.copyStream(new FileInputStream(file),new FileOutputStream(fName));
									folderScan(fName);
									succ = true;
								} catch (Exception e) {
									e.printStackTrace();
									if(fName.exists())
										fName.delete();
								}
							}
							isDownload = 0;
							emitter.onNext(succ);
						}
					})
							.subscribeOn(Schedulers.io())               //切换到子线程
							.observeOn(AndroidSchedulers.mainThread())  //最后在主线程中执行
							.subscribe(new Consumer<Boolean>() {
								@Override public void accept(Boolean aBoolean){
									listener.onSaveImage(aBoolean);
								}
							});
					return;
				}
				// Any other path is loaded as a Bitmap through ImageTools, then written as PNG at
				// quality 100 into fName on an io thread.
				ImageTools.displayImagePreload(path, new ImageTools.ImageLoaderListener() {
					@Override
					public void onLoadStart(String url,View view) {
						// Marks the save as running again once loading actually starts.
						isDownload = 1;
					}
					@Override
					public void onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean b) {
						Observable.create(new ObservableOnSubscribe<Boolean>() {

							@Override
							public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) {

								boolean succ = false;
								try {
									if(bitmap != null){
										if(!fName.exists())
											fName.createNewFile();
										FileOutputStream fout = new FileOutputStream(fName);
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
										fout.flush();
										fout.close();
										folderScan(fName);
										succ = true;
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								isDownload = 0;
								emitter.onNext(succ);
							}
						})
								.subscribeOn(Schedulers.io())               //切换到子线程
								.observeOn(AndroidSchedulers.mainThread())  //最后在主线程中执行
								.subscribe(new Consumer<Boolean>() {
									@Override public void accept(Boolean aBoolean){
										listener.onSaveImage(aBoolean);
									}
								});

					}

					@Override
					public void onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean b) {
						// A load failure resets the flag and reports false directly on the
						// callback's thread.
						isDownload = 0;
						listener.onSaveImage(false);
					}
				});
			}
		}
	}


	/**
	 * 扫描单个文件
	 */
	public void folderScan(File file){
		// Broadcasts a media-scan request for one file so the gallery indexes it.
		String path = file.getAbsolutePath();
		// Image paths with no .png or .jpg get .png added to the broadcast URI only; the file on
		// disk keeps its name.
		if(ImageUtils.isImg(path) && !path.contains(".png") && !path.contains(".jpg")){
			path += ".png";
		}
		MyApplication.getMyApplication().getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
	}





	MediaScannerConnection mMediaScanner = null;




	/**
	 * Replaces the lazily built pool; a later setInstanceUtilsNUll shuts down whatever pool is set
	 * here.
	 */
	public void setExecutors(ExecutorService executors) {
		this.executors = executors;
	}






	/**
	 * Holder for a voice player; setInstanceUtilsNUll sets it back to null.
	 */
	public SpeexPlayer getSpeekPlay() {
		return speekPlay;
	}

	public void setSpeekPlay(SpeexPlayer speekPlay) {
		this.speekPlay = speekPlay;
	}

	private SpeexPlayer speekPlay;

	/**
	 * Plain string holder that starts empty and is kept until the instance is torn down.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}



	/**
	 * Plain string holder that starts empty and is kept until the instance is torn down.
	 */
	public String getOldcid() {
		return oldcid;
	}

	public void setOldcid(String oldcid) {
		this.oldcid = oldcid;
	}

	/**
	 * Untyped image data holder; setInstanceUtilsNUll clears it.
	 */
	public Object getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(Object imgUrls) {
		this.imgUrls = imgUrls;
	}


}

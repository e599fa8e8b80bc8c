/*
 * Runs a press-and-hold video recording screen. A long press on the shoot button starts
 * MovieRecorderView recording, and the view reports back through the OnRecordFinishListener
 * callbacks. Each callback posts a Message to the handler, so finishing, error dialogs, cleanup
 * and progress-bar updates run on the main thread. When recording finishes, the file path and
 * preview size go to an AuthorVideoActivity or ForgetAccountThree found on the activity stack. The
 * touch listener, onPause and touchUp share the touchUpDialog flag, which decides whether a
 * partial file is deleted and recording stopped.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.camera.AlbumOrientationEventListener;
import com.dallano.findyou.ui.ForgetAccountThree;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

import java.lang.ref.WeakReference;

public class RecorderVideoActivity extends BaseActivity implements MovieRecorderView.OnRecordFinishListener
{
	MovieRecorderView mRecorderView;
	AlbumOrientationEventListener mAlbumOrientationEventListener;
	/**
	 * The handler holds the activity through a WeakReference, so queued messages do not keep a
	 * closed screen alive; once the activity is collected, handleMessage drops them.
	 */
	private final MyHandler handler = new MyHandler(this);
	public static void start(Activity act)
	{
		// Returns silently when Utils reports a fast double click, so repeated taps do not open
		// the screen twice.
		if(Utils.isFastDoubleClickTwo())
		{
			return;
		}
		Intent intent = null;

		intent = new Intent(act, RecorderVideoActivity.class);
		
		// SINGLE_TOP keeps a second copy from being stacked if this activity is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.push_down_up,	R.anim.push_up_down);
	}
	/**
	 * Bottom panel whose minimum height is computed in onLayoutParams.
	 */
	View id_bottom_recode;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.record_dialog_layout,null);
		addContentView(contentView);
		
		hideTabBar();
		setTopMiddleTitle(getString(R.string.record_require_one));
		
		mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
		mRecorderView.setOnRecordListener(this);
		id_bottom_recode = findViewById(R.id.id_bottom_recode);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mProgressBarTwo = (ProgressBar) findViewById(R.id.progressBar_two);
 
		// Progress values posted through onUIThreadRefersh are applied to both bars on this 0 to
		// 100 scale.
		mProgressBar.setMax(100);
		mProgressBarTwo.setMax(100);

		getTopLeftView().setVisibility(View.VISIBLE);
		getTopLeftView().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				mRecorderView.stop();
				finishAnim();
			}
		});

		Button mShootBtn = (Button) findViewById(R.id.shoot_button);
		
		mShootBtn.setOnLongClickListener(new View.OnLongClickListener()
		{
			
			@Override
			public boolean onLongClick(View v)
			{
				try
				{
					MyLog.d("xiangxiang","setOnLongClickListener");
					MyLog.d("xiangxiang","touchUpDialog = "+touchUpDialog+"  mRecorderView.mMediaRecorder =  "+mRecorderView.mMediaRecorder);
					// Consumes the long press without starting when a touch-up cleanup is pending
					// or a MediaRecorder already exists, so a second long press cannot start
					// another recording.
					if(touchUpDialog)
					{
						return true;
					}
					
					if(mRecorderView.mMediaRecorder != null)
					{
						return true;
					}
					mRecorderView.record(RecorderVideoActivity.this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});
		
		mShootBtn.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					// An ACTION_UP less than 500 ms after this press is ignored. For example, down
					// at 1000 ms and up at 1300 ms gives 300 < 500, so a short tap returns without
					// stopping anything.
					last = System.currentTimeMillis();
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					long time = System.currentTimeMillis();
					if(time-last<500)
					{
						return false;
					}
					try
					{
						MyLog.d("xiangxiang","ACTION_UP mRecorderView.mMediaRecorder = "+mRecorderView.mMediaRecorder+" mTimeCount = "+mRecorderView.mTimeCount+" recoding = "+mRecorderView.recoding);
						// With the count below 100 and recoding false, recording is stopped,
						// progress is reset to 0 and the file is deleted. Otherwise touchUpDialog
						// is set, so touchUp handles the file once onRelease arrives.
						if(mRecorderView.mTimeCount < 100 && mRecorderView.recoding == false)
						{
							mRecorderView.stopRecord();
							onUIThreadRefersh(0);
							if(mRecorderView.getmRecordFile() != null)
							{
								mRecorderView.getmRecordFile().delete();
								// type stays 0 until error() stores another value, so the
								// short-recording toast appears only when no error was reported.
								if(type == 0)
								{
									MyToast.makeTextGravity(RecorderVideoActivity.this, "视频录制不足5秒").show();
								}
							}
						}
						else
						{
							touchUpDialog = true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
				// Returns false in every case, so the button still gets its normal long-click
				// detection.
				return false;
			}
		});
		
        mAlbumOrientationEventListener = new AlbumOrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL);
        // If orientation cannot be detected, the listener stays disabled and getOrientation reads
        // whatever value it holds.
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            mAlbumOrientationEventListener.enable();
        }else{
        	MyLog.d("xiangxiang","Can't Detect Orientation");
        }
		
		StatService.onEvent(this, "open_camera_to_5svideo", "pass", 1);
	}
	
	/**
	 * Set on a late touch-up or on pause. While it is true a new long press is refused, and
	 * touchUp consumes it and clears it.
	 */
	public boolean touchUpDialog;
	/**
	 * Reached through message 3 from onRelease and directly from onPause. It deletes the file
	 * before stopping, then clears the flag whether or not cleanup ran.
	 */
	private void touchUp()
	{
		try
		{
			MyLog.d("xiangxiang","touchUp touchUpDialog = "+touchUpDialog);
			if(touchUpDialog)
			{
				if(mRecorderView.getmRecordFile() != null)
				{
					mRecorderView.getmRecordFile().delete();
				}
				
				mRecorderView.stopRecord();
			}
			touchUpDialog = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Last error type stored by error(); the touch listener checks that it is 0 before showing the
	 * toast.
	 */
	int type =0;
	/**
	 * Types 2 and 1 also hide the preview, while 5, 3 and 4 leave it visible. Any other value
	 * shows the generic failure text, and every dialog closes the screen when confirmed.
	 */
	private void error(int type)
	{
		try
		{
			this.type = type;
			mRecorderView.stop();
			if(2 == type)
			{
				showNoCameraDialog(getString(R.string.no_front_camera));
				mRecorderView.setVisibility(View.INVISIBLE);
			}
			else if(1 == type)
			{
				showNoCameraDialog(getString(R.string.no_permission_view));
				mRecorderView.setVisibility(View.INVISIBLE);
			}
			else if(5 == type)
			{
				showNoCameraDialog(getString(R.string.no_permission_view));
			}
			else if(type ==3)
			{
				showNoCameraDialog(getString(R.string.camera_init_fail));	
			}
			else if(type == 4)
			{
				showNoCameraDialog(getString(R.string.no_storage));	
			}
			else
			{
				showNoCameraDialog(getString(R.string.camera_nknow_fail));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes this screen first, then passes the path and the view's preview size to whichever of
	 * the two activities is on the stack, or to both if both exist.
	 */
	private void finish(String path)
	{
		try
		{
			finishAnim();
			BaseActivity activity = StaticMethodUtils.getActivityFromStack(AuthorVideoActivity.class.getSimpleName());
			if(activity != null)
			{
				((AuthorVideoActivity)activity).onRecordFinish(path,mRecorderView.getSupportPreviewWidth(),mRecorderView.getSupportPreviewHeight());
			}
			activity = StaticMethodUtils.getActivityFromStack(ForgetAccountThree.class.getSimpleName());
			if(activity != null)
			{
				((ForgetAccountThree)activity).onRecordFinish(path,mRecorderView.getSupportPreviewWidth(),mRecorderView.getSupportPreviewHeight());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	// Message codes: 1 finished, 2 error, 3 released, 4 progress update
	static class MyHandler extends Handler
	{
		WeakReference<RecorderVideoActivity> mActivity;
		
		MyHandler(RecorderVideoActivity activity)
		{  
			mActivity = new WeakReference<RecorderVideoActivity>(activity);  
		}
		  
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				RecorderVideoActivity activity = mActivity.get();
				if(activity == null){
					return;
				}
					
				
				switch (msg.what)
				{
				case 1:
					String path = (String) msg.obj;
					activity.finish(path); 
					break;
				case 2:
					// obj is the boxed type set in onRecordPressionError; the cast unboxes it.
					activity.error((Integer)msg.obj);
					break;
				case 3:
					activity.touchUp();
					break;
				case 4:
					int size = (Integer)msg.obj;
					activity.mProgressBar.setProgress(size);
					activity.mProgressBarTwo.setProgress(size);
					break;

				default:
					break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void showNoCameraDialog(String str)
	{

		// The dialog's button closes the screen with the slide animation.
		showIknowDialogTwo(this,str,new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finishAnim();
			}
		});

	}

	@Override
	public void onRecordPressionError(int type)
	{
		MyLog.d("xiangxiang","onRecordPressionError type = "+type);
		// The dialog appears only when the handler processes this message, not during this call.
		Message msg = new Message();
		msg.what = 2;
		msg.obj = type;
		handler.sendMessage(msg);
		StatService.onEvent(this, "open_camera_to_5svideo_fail", "pass", 1);
	}
	
	long last;
	@Override
	public void onRecordFinish(String path, int width, int height)
	{
		// width and height are not forwarded; finish reads the preview size from the view instead.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = path;
		handler.sendMessage(msg);
	}

	@Override
	public void onUIThreadRefersh(int size)
	{
		Message msg = new Message();
		msg.what = 4;
		msg.obj = size;
		handler.sendMessage(msg);
	}

	public ProgressBar mProgressBar,mProgressBarTwo;
	
	@Override
	public void onRelease()
	{
		Message msg = new Message();
		msg.what = 3;
		handler.sendMessage(msg);
	}
	
	/**
	 * Works in dp: screen height minus the status bar, the top bar and distanceTop, plus 20. For
	 * example, 640 - 24 - 48 - 400 + 20 = 188 dp.
	 */
	private int getBottomRecoderBtnHeight(Context context,int distanceTop)
    {
		Point point = DisplayUtil.getScreenMetricsTwo(context);
		int sh = DisplayUtil.px2dip(context.getApplicationContext(),point.y);
		int hd = DisplayUtil.px2dip(context.getApplicationContext(),Utils.getStatusBarHeight(context));
		int td = DisplayUtil.px2dip(context.getApplicationContext(), context.getResources().getDimension(R.dimen.tab_top_height));
		int dt = DisplayUtil.px2dip(context.getApplicationContext(), distanceTop);
		
    	return sh-hd-td-dt+20;
    }

	@Override
	public void onLayoutParams(int widht,int heght)
	{
		int value = getBottomRecoderBtnHeight(getApplicationContext(),heght);
		// The dp result is converted back to pixels and applied as the panel's minimum height.
		int height = DisplayUtil.dip2px(getApplicationContext(),value);
		
		int bottomHeight = id_bottom_recode.getLayoutParams().height;
		id_bottom_recode.setMinimumHeight(height);
	}

	private void finishAnim()
	{
		// Stops the recorder before the activity finishes.
		mRecorderView.stop();
		finish();
		overridePendingTransition(R.anim.push_down_up,	R.anim.push_up_down);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// After closing, the event is still passed to super.onKeyDown.
			finishAnim();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pausing while the count is below 100 forces cleanup: the flag is set so touchUp deletes
		// the file and stops recording, and the progress is reset to 0.
		if(mRecorderView.mTimeCount<100)
		{
			touchUpDialog = true;
			onUIThreadRefersh(0);
			touchUp();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops orientation callbacks that were enabled in onCreate.
		if (mAlbumOrientationEventListener != null) {
			mAlbumOrientationEventListener.disable();
		}
	}

	public int getOrientation() {
	    int mOrientation = 0;
	    // Returns 0 when no listener was created.
	    if (mAlbumOrientationEventListener != null) {
	        mOrientation = mAlbumOrientationEventListener.mOrientation;
	    }
	    return mOrientation;
	}
	
}

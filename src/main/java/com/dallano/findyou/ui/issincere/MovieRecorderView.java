/*
 * Shows a camera preview in a SurfaceView and records a short MP4 clip from it with MediaRecorder,
 * reporting progress and failures through OnRecordFinishListener. When the surface is created, a
 * camera is opened (front preferred, else back), configured, sized into the view and unlocked.
 * record() then creates an output file, prepares and starts the recorder on a background thread,
 * and starts a 50 ms timer whose count triggers onRecordFinish at 100 ticks. initRecord and
 * stopRecord share mRecorderLock and the mRecordStopped flag, so a stop cannot interleave with
 * recorder setup. stop() releases the recorder before the camera, and surface destruction frees
 * the camera.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.camera.CameraManager;
import com.dallano.findyou.utils.CamParaUtil;
import com.dallano.findyou.utils.SDCardUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the recorder's error listener, so a MediaRecorder error resets the recorder,
 * cancels the timer and reports error 5.
 */
public class MovieRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {

    private Camera mCamera;
    private int mWidth;
    private int mHeight;
    private int mRecordMaxTime;
    public MediaRecorder mMediaRecorder;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private File mRecordFile = null;
    /**
     * Default for mRecordMaxTime when the layout attribute at index 0 is absent; being public and
     * static, a change affects every view built afterwards.
     */
    public static int RECORDMAXTIME = 5;
    private Timer mTimer;
    /**
     * Number of 50 ms timer ticks counted since the current recording started; record() resets it
     * to 0 and getTimeCount() reads it.
     */
    public int mTimeCount;
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Taken by both the setup thread in initRecord and stopRecord, so prepare/start and
     * stop/reset/release never run at the same time.
     */
    private final Object mRecorderLock = new Object();
    /**
     * Set by stopRecord and cleared by record(); volatile so the setup thread sees a stop made on
     * another thread, and checked under the lock so a stop that takes the lock first cancels the
     * pending setup.
     */
    private volatile boolean mRecordStopped = false;
    private float previewRate;
    private final MyHandler handler = new MyHandler(this);
    /**
     * Set to true once initCamera has opened a front-facing camera.
     */
    boolean FRONT = false;
    /**
     * True while the setup thread configures the recorder; the timer skips its ticks while this is
     * set, so counting begins only after setup ends, whether it succeeded or failed.
     */
    public boolean recoding = false;
    int errorCount = 0;
    boolean check = true;
    /**
     * Index of the opened camera, passed to the orientation helper and to Camera.getCameraInfo
     * when the recording orientation is chosen.
     */
    private int cameraId;
    /**
     * True until the first record() call; that call reuses the camera opened on surface creation
     * instead of reopening it.
     */
    boolean isfirst;
    /**
     * Cast to Activity for the display orientation and to RecorderVideoActivity for the device
     * orientation, so the hosting context has to be such an activity.
     */
    Context context;
    public MovieRecorderView(Context context) {
        super(context);
        this.context = context;
    }

    public int getSupportPreviewWidth() {
        return supportPreviewWidth;
    }

    /**
     * Preview size chosen in setCameraParams; passed to onRecordFinish as the clip's width and
     * height.
     */
    int supportPreviewWidth, supportPreviewHeight;
    public int getSupportPreviewHeight() {
        return supportPreviewHeight;
    }

    /**
     * Video size queried from the camera at the end of setCameraParams; while it is null,
     * setCamcorderProfile uses 640x480.
     */
    Camera.Size  videoSize;
    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Reads the styleable attributes by index, defaulting to 320 wide, 240 high and RECORDMAXTIME,
     * inflates the layout and registers the surface callback that opens and frees the camera.
     */
    public MovieRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MovieRecorderView, defStyleAttr, 0);
        mWidth = typedArray.getInteger(2, 320);
        mHeight = typedArray.getInteger(1, 240);
        mRecordMaxTime = typedArray.getDimensionPixelOffset(0, RECORDMAXTIME);
        LayoutInflater.from(context).inflate(R.layout.recorder_view, this);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_surface_view);
        mSurfaceView.setKeepScreenOn(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new CustomCallBack());
        // Push buffers are needed on old platform versions for a camera preview surface; newer
        // versions ignore this setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        typedArray.recycle();
        isfirst=true;
    }

    /**
     * Ties the camera's lifetime to the surface: opened when the surface appears, released when it
     * goes away.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            freeCameraResource();
        }
    }

    /**
     * Opens the first front-facing camera, or the last back-facing one when no front camera is
     * listed, then configures it, starts the preview and unlocks it for MediaRecorder. Failures
     * report error 1 when opening or setup throws, 2 when the scan ends with no back camera, and 3
     * when no camera was opened at all.
     */
    private void initCamera() {
        try {
            // Releases any camera still held before another one is opened.
            if (mCamera != null) {
                freeCameraResource();
            }
            int numberOfCameras;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                numberOfCameras = Camera.getNumberOfCameras();//得到摄像头的个数

                int backId = -1;
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    // A front camera wins as soon as it is seen; break ends the scan, so back
                    // cameras later in the list are ignored.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        try {
                            cameraId = i;
                            mCamera = Camera.open(i); // attempt to get a Camera instance
                            FRONT = true;
                            break;
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            if (mOnRecordFinishListener != null) {
                                mOnRecordFinishListener.onRecordPressionError(1);
                            }
                            freeCameraResource();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            freeCameraResource();
                        }

                    } else {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                            cameraId = i;
                            backId = i;
                        }
                        // The back camera is opened only at the last index, so a front camera
                        // later in the list still takes priority. Example: with cameras [back,
                        // front], index 0 only records backId 0 and index 1 opens the front
                        // camera.
                        if (i == numberOfCameras - 1) {
                            if (backId != -1) {
                                mCamera = Camera.open(backId);
                            } else {
                                if (mOnRecordFinishListener != null) {
                                    mOnRecordFinishListener.onRecordPressionError(2);
                                }
                                return;
                            }
                        }
                    }
                }

            }
            // A null camera here means nothing was opened, for example when the device lists no
            // cameras.
            if (mCamera == null) {
                if (mOnRecordFinishListener != null) {
                    mOnRecordFinishListener.onRecordPressionError(3);
                }
                return;
            }
            // Parameters, orientation and preview display are all set before startPreview.
            setCameraParams();
            int rotation = CameraManager.setCameraDisplayOrientation((Activity) context, cameraId);
            mCamera.setDisplayOrientation(rotation);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            mCamera.startPreview();
            // Unlocking lets MediaRecorder.setCamera use the camera; freeCameraResource locks it
            // again before releasing it.
            mCamera.unlock();
        } catch (Exception ex) {
            if (mCamera != null) {
                freeCameraResource();
            }
            if (mOnRecordFinishListener != null) {
                mOnRecordFinishListener.onRecordPressionError(1);
            }
            ex.printStackTrace();
        }
    }



    /**
     * Creates an empty file named after the current time in milliseconds with an .mp4 suffix
     * inside the video cache directory. On any exception it returns what was assigned so far,
     * which may be null or a File that was never created.
     */
    public static  File createRecordDir(){
        File mediaStorageDir=null;
        try {
            mediaStorageDir = SDCardUtils.getVideoCacheDir();
            mediaStorageDir = new File(mediaStorageDir, System.currentTimeMillis()+".mp4");
            mediaStorageDir.createNewFile();
            Log.i("xiangxiang",mediaStorageDir.getAbsolutePath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mediaStorageDir;
    }

    /**
     * Configures and starts the recorder on a new thread so prepare() and start() do not block the
     * caller. Calls follow MediaRecorder's required order: camera and sources, then output format,
     * encoders and video size, then output file, prepare and start. Failures are only logged; the
     * finally block always clears recoding and calls onRelease, which lets the timer start
     * counting.
     */
    private void initRecord() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    synchronized (mRecorderLock) {
                    MyLog.d("xiangxiang","initRecord mMediaRecorder = "+mMediaRecorder);
                    // Skips setup when stopRecord already ran or the camera has been freed.
                    if(mRecordStopped || mCamera==null)return;
                    if (mMediaRecorder == null) {
                        mMediaRecorder = new MediaRecorder();
                        mMediaRecorder.setOnErrorListener(MovieRecorderView.this);

                    } else {
                        // An existing recorder has to be reset to its initial state before it can
                        // be configured again.
                        mMediaRecorder.reset();
                    }
                    if (mMediaRecorder == null) {
                        stop();
                        return;
                    }
                    recoding = true;
                    mMediaRecorder.setCamera(mCamera);

                    mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                    // A failure to set the microphone source reports error 5 but does not abort
                    // the setup.
                    try {
                        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        if (mOnRecordFinishListener != null) {
                            mOnRecordFinishListener.onRecordPressionError(5);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 480 * 1080 = 518,400 bits per second.
                    mMediaRecorder.setVideoEncodingBitRate(480 * 1080);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(cameraId, cameraInfo);
                        int degrees =cameraInfo.orientation;
                        // A sensor orientation of 270 degrees is remapped from the activity's
                        // orientation: 90 gives 180, 180 gives 90, 270 gives 0, and any other
                        // value keeps 270. Other sensor orientations are used unchanged.
                        if(degrees== 270){
                            int orientation=((RecorderVideoActivity)context).getOrientation();
                            if(orientation==90){
                                degrees=180;
                            }else if(orientation==180){
                                degrees=90;
                            }else if(orientation==270){
                                degrees=0;
                            }
                        }
                        mMediaRecorder.setOrientationHint(degrees);

                    }
                    setCamcorderProfile(true);
                     //设置录制视频文件输出的路径
                    mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
                      //准备、开始
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    checkPre(true);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    checkPre(true);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    checkPre(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    checkPre(true);
                } finally {
                    try {
                        MyLog.d("xiangxiang","initRecord end");
                        recoding = false;
                        if(mOnRecordFinishListener!=null) {
                            mOnRecordFinishListener.onRelease();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }
        }).start();
    }

    /**
     * Sets MPEG-4 output with H.264 video and, when isAudio is true, AAC audio, then the video
     * size: videoSize if known, else 640x480, and 320x240 if setting that size throws. Has to run
     * after the sources are set and before setOutputFile and prepare.
     */
    private void setCamcorderProfile(boolean isAudio){
        MyLog.d("xiangxiang","setVideoSize");
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if(isAudio){
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        try {
            if (videoSize == null) {

                mMediaRecorder.setVideoSize(640, 480);
                MyLog.d("xiangxiang","setVideoSize(640,480)");
            } else {

                mMediaRecorder.setVideoSize(videoSize.width, videoSize.height);
                MyLog.d("xiangxiang","setVideoSize videoSize.width = "+videoSize.width+" videoSize.height = "+videoSize.height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mMediaRecorder.setVideoSize(320, 240);
                MyLog.d("xiangxiang","setVideoSize(320, 240)");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Starts a new clip: keeps a non-null listener, creates the output file, resets the stop flag,
     * launches initRecord and restarts the tick timer. Reports error 3 and returns when no camera
     * is held, which is the case after stop() has freed it.
     */
    public void record(OnRecordFinishListener onRecordFinishListener) {
          if (onRecordFinishListener != null) {
              mOnRecordFinishListener = onRecordFinishListener;
          }
          try {
              mRecordFile = createRecordDir();
              if (mCamera == null) {
                  if (mOnRecordFinishListener != null) {
                      mOnRecordFinishListener.onRecordPressionError(3);
                  }
                  return;
              }

              // Later calls reopen the camera, since initCamera frees the old one first; the first
              // call uses the camera opened on surface creation.
              if(!isfirst) {
                  initCamera();
              }
              isfirst=false;
              mRecordStopped = false;
              initRecord();
          }catch (Exception e){
              e.printStackTrace();
          }
        try {
            mTimeCount = 0;//时间归零
            try {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // Ticks start after 1000 ms and repeat every 50 ms on the Timer's own thread, so
            // listener calls from here are not on the UI thread. At the 100th counted tick (100 ×
            // 50 ms = 5 s) onRecordFinish is sent if the file exists and is non-empty, otherwise
            // error 5; the timer keeps ticking until cancelled.
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(recoding)return;
                    mTimeCount++;
                    MyLog.d("xiangxiang", "mTimeCount  = " + mTimeCount);
                    if (mOnRecordFinishListener != null) {
                        mOnRecordFinishListener.onUIThreadRefersh(mTimeCount);
                    }
                    if (mTimeCount == 100) {
                        if (mOnRecordFinishListener != null) {
                            MyLog.d("xiangxiang","mRecordFile.exists() = "+mRecordFile.exists());
                            MyLog.d("xiangxiang","mRecordFile.length() = "+mRecordFile.length());
                            if(mRecordFile.exists()&&mRecordFile.length()>0) {
                                mOnRecordFinishListener.onRecordFinish(mRecordFile.getAbsolutePath(), supportPreviewWidth, supportPreviewHeight);
                            }else{
                                if (mOnRecordFinishListener != null) {
                                    mOnRecordFinishListener.onRecordPressionError(5);
                                }
                            }
                        }
                    }
                }
            }, 1000, 50);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
    private void checkPre(boolean isTwo){
    }
    /**
     * Holds the view through a WeakReference so queued messages do not keep it alive; a message is
     * dropped once the view is gone, otherwise checkPre(false) is called.
     */
    static class MyHandler extends Handler {
        WeakReference<MovieRecorderView> mActivity;

        MyHandler(MovieRecorderView activity) {
            mActivity = new WeakReference<MovieRecorderView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                MovieRecorderView theActivity = mActivity.get();
                if(theActivity == null){
                    return;
                }
                theActivity.checkPre(false);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the timer first so no refresh or finish callback fires during teardown, then, under
     * the recorder lock, marks the recording stopped and tears the recorder down. stop, reset and
     * release are each guarded on their own so one failing still runs the next, and the finally
     * block always drops the reference so the next setup builds a new recorder.
     */
    public void stopRecord() {
        try {

            MyLog.d("xiangxiang", "stopRecord");
            if (mTimer != null) {
                MyLog.d("xiangxiang", "stopRecord mTimer  " + mTimer.toString());
                mTimer.cancel();
                mTimer = null;
            }
            synchronized (mRecorderLock) {
            mRecordStopped = true;
            if (mMediaRecorder != null) {
                // Listeners are detached first so errors raised during teardown do not reach
                // onError.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                try {
                    try {
                        mMediaRecorder.stop();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        mMediaRecorder.reset();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        mMediaRecorder.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    mMediaRecorder = null;
                }

            }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The recorder is released before the camera because it uses the unlocked camera; afterwards
     * mCamera is null, so record() reports error 3 until the surface is created again.
     */
    public void stop() {
        MyLog.d("xiangxiang","stop");
        stopRecord();
        freeCameraResource();
    }
    /**
     * lock() takes the camera back from MediaRecorder after initCamera's unlock, before release;
     * with no camera held, nothing happens.
     */
    private void freeCameraResource() {
        try {
            MyLog.d("xiangxiang","mCamera = "+mCamera);
            if(mCamera!=null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmRecordFile() {
        return mRecordFile;
    }

    public void setOnRecordListener(OnRecordFinishListener mOnRecordFinishListener) {
        this.mOnRecordFinishListener = mOnRecordFinishListener;
    }

    /**
     * Resets the recorder, cancels the timer without clearing mTimer, and reports error 5. The
     * recorder stays non-null, so stopRecord or a later initRecord still handles it.
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {
        if(mediaRecorder!=null) {
            try {
                mediaRecorder.reset();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Timer timer = mTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (mOnRecordFinishListener != null) {
            mOnRecordFinishListener.onRecordPressionError(5);
        }

    }

    /**
     * Picks 4:3 picture and preview sizes, enables continuous video focus when supported, applies
     * the parameters, then sizes the SurfaceView to the preview's aspect ratio and queries the
     * video size the recorder will use.
     */
    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            // Set PreviewSize and PictureSize
            int degrees = CameraManager.setCameraDisplayOrientation((Activity) context, cameraId);
            parameters.setRotation(degrees);
            Camera.Size pictureSize = getProperSize(parameters.getSupportedPictureSizes());
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            Camera.Size previewSize = getProperSize(parameters.getSupportedPreviewSizes());
            MyLog.d("xiangxiang","PictureSize width = "+pictureSize.width+"PictureSize  heigth = "+pictureSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            MyLog.d("xiangxiang","mCamera width = "+previewSize.width+" mCamera height = "+previewSize.height);
            if (parameters.getSupportedFocusModes()!=null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            try {
                // An autofocus run starts only when the flash modes include auto; a successful
                // focus cancels the autofocus.
                if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes()!=null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean b, Camera camera) {
                            if (b) {
                                try {
                                    mCamera.cancelAutoFocus();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            mCamera.setParameters(parameters);
             supportPreviewWidth = previewSize.width;
             supportPreviewHeight= previewSize.height;
            // Set SurfaceView Layout
            int width=Math.min( CamParaUtil.getInstance().getScreenWH(context).widthPixels, CamParaUtil.getInstance().getScreenWH(context).heightPixels);
            int height = width * supportPreviewWidth / supportPreviewHeight;
            ViewGroup.LayoutParams layout = mSurfaceView.getLayoutParams();
            layout.width = width;
            layout.height = height;
            MyLog.d("xiangxiang","mSurfaceView width = "+width+" mSurfaceView height = "+height);
            mSurfaceView.setLayoutParams(layout);

            mSurfaceView.invalidate();
            if(mOnRecordFinishListener!=null){
                mOnRecordFinishListener.onLayoutParams(width,height);
            }
            videoSize=CamParaUtil.getInstance().getSupportVideoSize(mCamera);
        }
    }
    /**
     * Walks the sorted list from its end and returns the first size with an exact 4:3 ratio.
     * Without one, it walks again from the end and returns the size closest to 4:3, ties going to
     * the one met first. Returns null for an empty list.
     */
    private static Camera.Size getProperSize(List<Camera.Size> pictureSizes){
        CameraManager.sortCameraSize(pictureSizes);
        List<Camera.Size> uesSize = new ArrayList<>();
        float scale = 4.0f / 3;
        for (int i = pictureSizes.size() - 1; i >= 0; i--) {
            Camera.Size size = pictureSizes.get(i);
            // Both sides are computed in float, so an exact 4:3 size such as 640x480 gives exactly
            // 0.
            if ((float) size.width / (float) size.height - scale == 0) {
                uesSize.add(size);
            }
        }
        Camera.Size endSize = null;
        if (uesSize.size() > 0) {
            endSize = uesSize.get(0);
        }
        // Each size that beats the best distance so far is appended, so the last entry is the
        // closest. Example: 1280x720 (distance about 0.44) is appended, then 720x480 (ratio 1.5,
        // distance about 0.17) beats it and is returned.
        if (endSize == null) {
            float minus;
            // Starting at Integer.MAX_VALUE makes the first size examined always qualify.
            float min = Integer.MAX_VALUE;
            for (int i = pictureSizes.size() - 1; i >= 0; i--) {
                Camera.Size size = pictureSizes.get(i);
                float now = (float) size.width / (float) size.height;
                minus = Math.abs(now - scale);
                if (minus < min) {
                    min = minus;
                    uesSize.add(size);
                }
            }
            if (uesSize.size() > 0) {
                endSize = uesSize.get(uesSize.size() - 1);
            }
        }
        return endSize;
    }
    /**
     * Error codes passed to onRecordPressionError: 1 when opening or setting up the camera throws,
     * 2 when no back camera exists and no front one opened, 3 when no camera is held, 5 for a
     * microphone failure, a recorder error, or a missing or empty file at the finish tick.
     */
    public interface OnRecordFinishListener {
        /**
         * Called from the timer thread with the tick number on each counted tick.
         */
        void onUIThreadRefersh(int mTimeCount);

        void onRecordFinish(String path,int w,int h);

        void onRecordPressionError(int type);
        /**
         * Receives the SurfaceView size computed in setCameraParams.
         */
        public void onLayoutParams(int w,int h);
        /**
         * Called when the setup thread in initRecord ends, whether setup succeeded or failed.
         */
        public void onRelease();
    }
}

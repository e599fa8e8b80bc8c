/*
 * Runs a full-screen camera screen that takes one photo, shows it for review and hands its file
 * path back to the caller as the activity result. A static start method opens it for result with
 * flags for photo, video and front camera; onCreate reads them and wires the touch, capture and
 * confirm/cancel listeners to a CameraManager. The camera opens once the TextureView's surface
 * exists, either at once in onResume or later through the surface listener, and is closed again in
 * onPause. A capture writes the JPEG data to a cache file through the picture callback. Confirm
 * returns that path, while cancel deletes it and restarts the preview. The isClicking and
 * isPhotoTakingState flags, shared by these callbacks, block repeated captures and select which
 * cleanup runs.
 */
package com.dallano.findyou.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.agora.LiveRoomActivity;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.SDCardUtils;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

import java.io.File;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    ImageView imagePhoto;
    FrameLayout fraImagePhoto;
    CaptureLayout captureLayout;
    ImageView iv_facing;
    private TextView tv_flash;
    private CameraView mCameraView;

    /**
     * Guards against starting a second capture or a camera-facing switch while a picture request
     * is in flight; the picture callback does not clear it, so it stays true through the review
     * state until cancel, the 2000 ms timeout or a surface event resets it.
     */
    private boolean isClicking = false;
    // 照片拍摄状态，记录照片是否拍摄完成,如果获取图片数据正常,状态为true,异常为false
    private boolean isPhotoTakingState = false;

    private RelativeLayout rl_camera;
    public TextureView mTextureView;
    private boolean isRecording;//正在录制中


    private CameraManager cameraManager;
    private MediaPlayerManager playerManager;
    private String photoPath;
    private String recorderPath;
    /**
     * Photo capture defaults to enabled; onCreate overwrites this from the "takePhoto" extra,
     * again with a default of true.
     */
    boolean isSupportTakePhoto = true;
    boolean isSupportrecodeVideo;
    /**
     * Never set true in the shown code, so setCameraType receives 0 and btnSure always takes the
     * photo branch.
     */
    private boolean isSupportRecord;
    boolean isFront;
    AlbumOrientationEventListener mAlbumOrientationEventListener;//方向传感器

    /**
     * Result extra key under which btnSure returns the saved file path.
     */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Ignores fast repeated taps and refuses with a toast while a LiveRoomActivity is still on the
     * activity stack, since both would need the camera; callers receive the result under request
     * code 128.
     */
    public static void start(Activity mContext, boolean takePhoto, boolean recordVideo, boolean isFront) {
        if(Utils.isFastDoubleClickTwo()){
            return;
        }
        Object mActivity = StaticMethodUtils.getActivityFromStack(LiveRoomActivity.class.getSimpleName());
        if(mActivity != null){
            MyToast.makeText(mContext,mContext.getString(R.string.liveing_call_error_two)).show();
            return;
        }
        Intent intent = new Intent(mContext, CameraActivity.class);
        intent.putExtra("takePhoto", takePhoto);
        intent.putExtra("recodeVideo", recordVideo);
        intent.putExtra("isFront", isFront);
        mContext.startActivityForResult(intent, 128);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        MyLog.d("xiangxiang","CameraActivity onCreate");
        // Missing extras give photo on, video off and back camera.
        isSupportTakePhoto = getIntent().getBooleanExtra("takePhoto", true);
        isSupportrecodeVideo = getIntent().getBooleanExtra("recodeVideo", false);
        isFront = getIntent().getBooleanExtra("isFront", false);
        setContentView(R.layout.activity_camera);
        initView();
        initDatas();
        // Only created here; onResume enables it and onPause disables it, and getOrientation reads
        // its last angle for saving the photo.
        mAlbumOrientationEventListener = new AlbumOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
    }


    private void initView() {
        //打开图片显示布局
        fraImagePhoto = findViewById(R.id.fra_image_photo);
        imagePhoto = findViewById(R.id.image_photo);
        //相机显示视图
        mTextureView = (TextureView) findViewById(R.id.mTextureView);
        // Sizes the preview to the point returned by getScreenMetricsTwo rather than leaving it to
        // the layout.
        Point point = DisplayUtil.getScreenMetricsTwo(CameraActivity.this);
        RelativeLayout.LayoutParams textureParams = new RelativeLayout.LayoutParams(point.x, point.y);
        mTextureView.setLayoutParams(textureParams);
        //用户操作页面
        mCameraView = (CameraView) findViewById(R.id.mCameraView);
        //操作按钮布局
        rl_camera = findViewById(R.id.rl_camera);
        iv_facing = (findViewById(R.id.iv_facing));
        iv_facing.setOnClickListener(this);
        tv_flash = findViewById(R.id.tv_flash);
        tv_flash.setOnClickListener(this);
        captureLayout = findViewById(R.id.capture_layout);

        Point containerPoint = DisplayUtil.getScreenMetrics(CameraActivity.this);
        // The gap between the two screen metrics is treated as the virtual-key height; for
        // example, 2340 against 2200 gives a bottom margin of 140 + 40 = 180 px, so the capture
        // controls stay clear of the navigation bar.
        if(point.y - containerPoint.y > 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) captureLayout.getLayoutParams();
            //底部留给虚拟键 40的余量
            layoutParams.setMargins(0, 0, 0, (point.y - containerPoint.y) + 40);
            captureLayout.setLayoutParams(layoutParams);
        }
    }

    protected void initDatas() {
        // 初始化相机管理类
        cameraManager = new CameraManager(this);
        playerManager = new MediaPlayerManager(getApplication());
        cameraManager.setCameraType(isSupportRecord ? 1 : 0);
        setCameraFlashState();
        // The facing button appears only with a front camera, and the whole control bar only if
        // flash or front camera exists.
        iv_facing.setVisibility(cameraManager.isSupportFrontCamera() ? View.VISIBLE : View.GONE);
        rl_camera.setVisibility((cameraManager.isSupportFlashCamera() || cameraManager.isSupportFrontCamera()) ? View.VISIBLE : View.GONE);

        // The front camera is chosen only when photos are allowed as well as requested through
        // isFront.
        if (isSupportTakePhoto && isFront) {
            cameraManager.setCameraFrontFacing();
        }

        mCameraView.setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                // While the captured image is on screen (frame not GONE), focus and zoom gestures
                // are ignored so the hidden preview is not changed.
                if (fraImagePhoto.getVisibility() == View.GONE) {//图片显示状态，不处理手势
                    mCameraView.setFoucsPoint(x, y);
                    CameraManager.handleFocusMetering(cameraManager.getmCamera(), x, y);
                }
            }

            @Override
            public void handleZoom(boolean isZoom) {
                if (fraImagePhoto.getVisibility() == View.GONE) {//图片显示状态，不处理手势
                    boolean bl = CameraManager.handleZoom(cameraManager.getmCamera(), isZoom);
                    // isZoom is raised only when the camera actually zoomed, and handleZoomFinish
                    // clears it at the end of the gesture.
                    if (bl) {
                        mCameraView.isZoom = bl;
                    }
                }
            }

            @Override
            public void handleZoomFinish() {
                if (fraImagePhoto.getVisibility() == View.GONE && mCameraView.isZoom) {//图片显示状态，不处理手势
                    mCameraView.isZoom = false;
                }
            }
        });

        captureLayout.setCaptureLisenter(new CaptureButton.CaptureLisenter() {
            @Override
            public void takePictures() {
                if (!isSupportTakePhoto) {
                    //不支持拍照 取消点击操作
                    return;
                }
                MyLog.d("xiangxiang","takePictures 拍照 = " + isClicking);
                // A second press is dropped until the picture callback, cancel, or timeOut resets
                // the flag.
                if(isClicking ){
                    return;
                }
                isClicking = true;
                try {
                    if (cameraManager.getmCamera() != null) {
                        cameraManager.takePhoto(callback);
                        captureLayout.removeCallbacks(timeOut);
                        // If the camera never calls back, timeOut clears isClicking after 2000 ms
                        // so the button works again; onPictureTaken removes this pending timeout.
                        captureLayout.postDelayed(timeOut, 2000);
                    }else {
                        // Without an open camera, no callback can ever arrive, so the flag is
                        // released at once.
                        isClicking = false;
                    }
                    // Marks the pending result as a photo, so btnSure returns photoPath.
                    isSupportRecord = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    isClicking = false;
                }
            }
            @Override
            public void recordStart() {
            }

            @Override
            public void recordZoom(float zoom) {

            }

            @Override
            public void recordEnd(long time) {
            }
        });

        //确认 取消
        captureLayout.setTypeLisenter(new TypeButton.TypeLisenter() {
            @Override
            public void cancel() {
                btnCancle();
            }

            @Override
            public void confirm() {
                btnSure();
            }
        });
        //返回按钮
        captureLayout.setReturnLisenter(new ReturnButton.ReturnLisenter() {
            @Override
            public void onReturn() {
                finish();
            }
        });
    }
    /**
     * Only releases the click guard; it does not restart the preview or change any view.
     */
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if(isClicking){
                isClicking = false;
            }
        }
    };

    /**
     * Maps an error type to a message (1 or 5 permission, 3 camera init, 4 storage, anything else
     * unknown); dismissing the dialog finishes the activity.
     */
    public void failDialog(int type){
        String message = getString(R.string.camera_nknow_fail);
        if(1 == type || 5 == type){
            message = getString(R.string.no_permission_view_two);
        }else if(3 == type){
            message = getString(R.string.camera_init_fail);
        }else if(4 == type){
            message = getString(R.string.no_storage);
        }
        showIknowDialogTwo(this, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setCameraFlashState(){
        // Values 0 and 1 select the button, 2 deselects it; any other value leaves the label as it
        // was.
        int state = cameraManager.getCameraFlash();
        switch (state) {
            case 0: //自动
                tv_flash.setSelected(true);
                tv_flash.setText("自动");
                break;
            case 1: //开启
                tv_flash.setSelected(true);
                tv_flash.setText("开启");
                break;
            case 2: //关闭
                tv_flash.setSelected(false);
                tv_flash.setText("关闭");
                break;
        }
    }

    // 拍照时设置按钮是否可见
    private void setTakeButtonShow(boolean isTakePhoto) {
        if (isTakePhoto) {
            rl_camera.setVisibility((cameraManager.isSupportFlashCamera() || cameraManager.isSupportFrontCamera()) ? View.VISIBLE : View.GONE);
        }else{
            rl_camera.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtil.hideBottomNavigation(CameraActivity.this);
        // When the surface already exists, as on returning from the background, the camera opens
        // here because the listener would not fire again; otherwise opening waits for
        // onSurfaceTextureAvailable.
        if (mTextureView.isAvailable()) {
            if (recorderPath != null) {
                setTakeButtonShow(false);
                playerManager.playMedia(new Surface(mTextureView.getSurfaceTexture()), recorderPath);
            } else {
                setTakeButtonShow(true);
                cameraManager.openCamera(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
            }
        } else {
            mTextureView.setSurfaceTextureListener(listener);
        }
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            // Resets the listener's first-reading flag on every resume before enabling it.
            mAlbumOrientationEventListener.isFrist = true;
            mAlbumOrientationEventListener.enable();
        } else {
            MyLog.d("xiangxiang", "Can't Detect Orientation");
        }
    }

    private TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A fresh surface means no capture can still be pending, so the guard is cleared.
            isClicking  = false;
            if (recorderPath != null) {
                setTakeButtonShow(false);
            } else {
                setTakeButtonShow(true);
                cameraManager.openCamera(surface, width, height);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            isClicking  = false;
            // Returning true tells TextureView to release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
    private Camera.PictureCallback callback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            MyLog.d("xiangxiang", "takePictures 拍照结果返回");
            // Switches the controls to review mode before saving, so the confirm/cancel buttons
            // animate in while the file is written.
            setTakeButtonShow(false);
            captureLayout.startAlphaAnimation();
            captureLayout.startTypeBtnAnimator();
            File file = new File(SDCardUtils.getPhotoCacheDir(), createLocalPhotoName());
            photoPath = file.getAbsolutePath();
            // savePhoto writes the data to photoPath using the facing and current orientation, and
            // its result decides between showing the image and going back to the preview.
            isPhotoTakingState = FileUtils.savePhoto(imagePhoto, fraImagePhoto, photoPath, data, cameraManager.isCameraFrontFacing(), getOrientation());
            MyLog.d("xiangxiang", "takePictures 拍照结果处理完");
            if (isPhotoTakingState) {
                //显示拍照结果图片
                fraImagePhoto.setAlpha(1);
                //设置图片显示的窗口背景色为黑色
                fraImagePhoto.setBackgroundColor(Color.BLACK);
            } else {
                captureLayout.btnCancel();
                // Set true after a failed save so that a later btnCancle still runs its cleanup
                // branch: deleting the file, restarting preview and hiding the image frame.
                isPhotoTakingState = true;
                cameraManager.restartPreview();
            }
            // Only the timeout is removed; isClicking stays true until btnCancle or a surface
            // event.
            captureLayout.removeCallbacks(timeOut);
        }
    };

    @Override
    protected void onPause() {
        // 关闭摄像头
        cameraManager.closeCamera();
        // Recording and playback are stopped only when video was enabled for this screen.
        if(isSupportrecodeVideo){
            if (isRecording) {
                stopRecorder(false);//强制停止录像
            }
            // 停止播放音频
            playerManager.stopMedia();
        }
        if (mAlbumOrientationEventListener != null) {
            mAlbumOrientationEventListener.disable();
        }
        super.onPause();
    }

    /**
     * 停止录制视频
     */
    private void stopRecorder(boolean isSave) {
    }

    // 获取orientation,为了角度切换
    public int getOrientation() {
        // Falls back to 0 before the orientation listener exists.
        if (mAlbumOrientationEventListener != null) {
            return mAlbumOrientationEventListener.mOrientation;
        }
        return 0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is closed again here in case onDestroy runs without a matching onPause close.
        mCameraView.removeOnZoomListener();
        cameraManager.closeCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_flash://切换闪光灯
                // The current surface and size are passed because the change can reopen the
                // camera; the label is then refreshed from the new state.
                cameraManager.changeCameraFlash(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                setCameraFlashState();
                break;
            case R.id.iv_facing: //切换前后摄像头
                // Switching cameras while a picture is pending or under review is ignored.
                if(isClicking){
                    return;
                }
                cameraManager.changeCameraFacing(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
                break;
        }
    }

    //确定
    public void btnSure() {
        Intent intent = new Intent();
        if (isSupportRecord) {
            intent.putExtra(EXTRA_RESULT, recorderPath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Nothing happens when no photo file exists, for example after a cancel set photoPath
            // to "", so the activity stays open.
            if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                // Cleared before finishing so a later cancel does not delete the returned file.
                isPhotoTakingState = false;
                intent.putExtra(EXTRA_RESULT, photoPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    //取消
    public void btnCancle() {
        isClicking  = false;
        // The video branch deletes the recording, stops playback and reopens the camera, because a
        // recording replaces the preview on the surface.
        if (recorderPath != null) {
            File file = new File(recorderPath);
            FileUtils.delteFiles(file);
            recorderPath = null;
            // 停止播放
            playerManager.stopMedia();
            setTakeButtonShow(true);
            // 重新预览
            cameraManager.openCamera(mTextureView.getSurfaceTexture(), mTextureView.getWidth(), mTextureView.getHeight());
        } else {
            // Runs only when a photo is under review, which also covers a failed save since
            // onPictureTaken sets this flag.
            if (isPhotoTakingState) {
                isPhotoTakingState = false;
                if (!TextUtils.isEmpty(photoPath)) {
                    File f = new File(photoPath);
                    FileUtils.delteFiles(f);
                    // Emptied so btnSure cannot return the deleted file.
                    photoPath = "";
                }
                setTakeButtonShow(true);
                cameraManager.restartPreview();
                // Hides the image frame after 200 ms, but only if no new photo has set
                // isPhotoTakingState again in the meantime.
                imagePhoto.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPhotoTakingState) {
                            fraImagePhoto.setVisibility(View.GONE);
                        }
                    }
                }, 200);
            }
        }
    }
}

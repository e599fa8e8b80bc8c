/*
 * Shows a live camera preview on its own surface and saves a photo cropped to a rectangle taken
 * from a CutCameraRectView. The camera is opened when the surface is created, configured and
 * started when the surface size is known, and released when the surface is destroyed.
 * takePicture() delivers a JPEG to the jpeg callback, which decodes it, rotates it, scales it to
 * the rect view's size, crops it and writes it to a cache file. The result goes to the
 * OnCaptureCallback, either as a path or as a numbered error. diffHeight links setCameraParams to
 * the crop: the extra height added to the layout is subtracted from the crop's top.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dallano.common.MyLog;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.camera.CameraManager;
import com.dallano.findyou.camera.FileUtils;
import com.dallano.findyou.interfaces.OnCaptureCallback;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.SDCardUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CutCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera mCamera;
    private Context mContext;
    private int mScreenWidth, mScreenHeight;
    /**
     * Its own instance built in the constructor; only its view size and rect edges are read, and
     * they set the scale and crop of every saved photo.
     */
    private CutCameraRectView topView;
    OnCaptureCallback onCaptureCallback;
    /**
     * Set by setCameraParams only when the real screen height exceeds the measured one, and never
     * reset, so it keeps the last such difference.
     */
    int diffHeight = 0;


    public Camera getmCamera() {
        return mCamera;
    }


    public void setOnCaptureCallback(OnCaptureCallback onCaptureCallback) {
        this.onCaptureCallback = onCaptureCallback;
    }

    public CutCameraSurfaceView(Context context) {
        this(context, null);
    }

    public CutCameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to CutCameraActivity, so this view can only be inflated inside that
     * activity; its hideBottomN flag picks which screen metric helper sizes the preview.
     */
    public CutCameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Point screenDispaly;
        if (((CutCameraActivity) mContext).hideBottomN) {
            screenDispaly = DisplayUtil.getScreenMetricsTwo(context);
        } else {
            screenDispaly = DisplayUtil.getScreenMetrics(context);
        }
        mScreenWidth = screenDispaly.x;
        mScreenHeight = screenDispaly.y;
        topView = new CutCameraRectView(mContext, attrs);
        initView();
    }

    private void initView() {
        holder = getHolder();
        holder.addCallback(this);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opening here and configuring in surfaceChanged keeps the order the camera needs: preview
        // display first, then parameters, then startPreview.
        openCamera();

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            if (mCamera != null) {
                // Runs on every size change and always passes the screen size captured in the
                // constructor, not the surface's width and height; a failure reports error 3.
                setCameraParams(mCamera, mScreenWidth, mScreenHeight);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onCaptureCallback != null) {
                onCaptureCallback.onCaptureError(3);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    public void openCamera() {
        // Returns at once when a camera is already held, so repeated surface creation does not
        // open a second one.
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                mCamera.setPreviewDisplay(holder);
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (onCaptureCallback != null) {
                    onCaptureCallback.onCaptureError(1);
                }
                release();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
            if (mCamera == null) {
                if (onCaptureCallback != null) {
                    onCaptureCallback.onCaptureError(3);
                }
                return;
            }

        }

    }

    private void setCameraParams(Camera mCamera, int width, int height) {
        try {
            int mRealHeight = DisplayUtil.getScreenMetricsTwo(MyApplication.getApplication()).y;
            // Example: measured height 1920 and real height 2040 give diffHeight 120, and the
            // picture, preview and layout sizes are then chosen for 2040.
            if (mRealHeight > height) {
                int realDiff = mRealHeight - height;
                diffHeight = realDiff;
                height = mRealHeight;
            }
            Camera.Parameters parameters = mCamera.getParameters();


            int angel = CameraManager.setCameraDisplayOrientation((Activity) mContext, 0);
            parameters.setRotation(angel);

            // The names are crossed: previewSize is chosen from picture sizes and sets the picture
            // size, and pictureSize is chosen from preview sizes and sets the preview size.
            List<Camera.Size> previewSizeList = parameters.getSupportedPictureSizes();
            Camera.Size previewSize = CameraManager.getProperSize(previewSizeList, width, height);
            List<Camera.Size> pictureSizeList = parameters.getSupportedPreviewSizes();
            Camera.Size pictureSize = CameraManager.getProperSize(pictureSizeList, width, height);

            // Resizes this view to the possibly enlarged height, which is why the crop later
            // shifts up by diffHeight.
            this.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            if (pictureSize != null) {
                parameters.setPreviewSize(pictureSize.width, pictureSize.height);
            }
            // Unlike the preview size this is not null-checked; a null result throws into the
            // catch below, so setParameters is skipped and the camera keeps its defaults.
            parameters.setPictureSize(previewSize.width, previewSize.height);

            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setDisplayOrientation(angel);

            mCamera.setParameters(parameters);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap rotationBitmap = null;
            Bitmap backBitmap = null;
            BufferedOutputStream bos = null;
            topView.draw(new Canvas());
            try {
                if (data != null) {
                    backBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    File file = null;
                    // The file name comes from the hosting activity, which must be a BaseActivity.
                    file = new File(SDCardUtils.getPhotoCacheDir(), ((BaseActivity) mContext).createLocalPhotoName());

                    rotationBitmap = FileUtils.rotationBitmap(backBitmap, false, 0);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    MyLog.d("CutCamera", "w = "+rotationBitmap.getWidth());
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Scaling to topView's view size puts the rect coordinates in the same space
                    // as the bitmap; the crop then starts at (rectLeft, rectTop - diffHeight),
                    // e.g. rect 100,500 to 980,1100 with diffHeight 120 gives origin 100,380 and
                    // size 880x600, and a region outside the bitmap throws into the catch and
                    // reports failure.
                    Bitmap drawBitmap = Bitmap.createScaledBitmap(rotationBitmap, topView.getViewWidth(), topView.getViewHeight(), true);
                    MyLog.d("CutCamera", "w2 = "+drawBitmap.getWidth());

                    // the cropped bitmap replaces the decoded one and is the one recycled afterwards
                    backBitmap = Bitmap.createBitmap(drawBitmap, topView.getRectLeft(), topView.getRectTop() - diffHeight, topView.getRectRight() - topView.getRectLeft(), topView.getRectBottom() - topView.getRectTop());
                    backBitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
                    MyLog.d("CutCamera", "w3 = "+backBitmap.getWidth());
                    if (onCaptureCallback != null) {
                        onCaptureCallback.onCapture(true,file.getAbsolutePath());
                    }
                } else {
                    if (onCaptureCallback != null) {
                        onCaptureCallback.onCapture(false,"");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (onCaptureCallback != null) {
                    onCaptureCallback.onCapture(false,"");
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (onCaptureCallback != null) {
                    onCaptureCallback.onCaptureError(6);
                }
            }finally {
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (backBitmap != null) {
                        backBitmap.recycle();
                    }
                    // The preview is left stopped after every capture, successful or not;
                    // startPreview() must be called to take another photo.
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };



    public void takePicture() {
        // When the storage size check returns exactly 1, capture is refused with error 4.
        if (SDCardUtils.getAvailableExternalStorageSize() == 1) {
            if (onCaptureCallback != null) {
                onCaptureCallback.onCaptureError(4);
            }
            return;
        }
        if (mCamera != null) {
            // Only the JPEG callback is passed, so there is no shutter or raw-data handling; with
            // no camera held the call does nothing and no callback fires.
            mCamera.takePicture(null, null, jpeg);
        }
    }

    public void startPreview() {
        try {
            if (mCamera != null) {
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void autoFocus() {
        if (mCamera != null) {
            try {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {

                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        MyLog.d("CutCamera", "onAutoFocus success = "+success);
                        // Focus is cancelled after a successful lock so continuous focus can
                        // resume; a failed attempt is only logged.
                        if (success) {
                            try {
                                mCamera.cancelAutoFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        try {
            // If stopPreview or release throws, mCamera is not cleared, so a later openCamera()
            // will not reopen.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}

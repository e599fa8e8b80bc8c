/*
 * Stacks a camera SurfaceView under a mask overlay, and passes the surface size to the hosting
 * activity's camera helper. The mask dims everything outside a centered maskWidth by maskHeight
 * window and outlines that window in faint blue. width and height are filled in from
 * surfaceChanged, and the mask drawing and getMaskSize both read them, so they are zero until the
 * surface has a size. Opening and releasing the camera is left to the helper returned by
 * CutCameraActivityCopy.getCameraHelper().
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallano.common.MyLog;
import com.dallano.findyou.utils.DisplayUtil;

public class CutCameraSurfaceViewCopy extends FrameLayout {
    private MaskView imageView;
    public MSurfaceView msurfaceView;
    CutCameraActivityCopy cutCameraActivity;

    private int screenWidth, screenHeight;
    private int width, height;
    private int maskWidth, maskHeight;


    public CutCameraSurfaceViewCopy(Context context) {
        super(context);
        // This constructor adds no children; only the two-argument constructor used by layout
        // inflation builds the surface and the mask.
        cutCameraActivity = (CutCameraActivityCopy) context;
    }

    public CutCameraSurfaceViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutCameraActivity = (CutCameraActivityCopy) context;
        screenWidth = DisplayUtil.getScreenMetrics(cutCameraActivity).x;
        screenHeight = DisplayUtil.getScreenMetrics(cutCameraActivity).y;
        msurfaceView = new MSurfaceView(context);

        imageView = new MaskView(context);
        // The surface is sized to the screen and added first, so the full-size mask drawn after it
        // sits on top.
        addView(msurfaceView,screenWidth,screenHeight);
        addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        MyLog.d("CutCamera", "screenHeight = "+screenHeight+" screenWidth = "+screenWidth);
    }

    /**
     * Only stores the size without invalidating the mask, so it shows on the next redraw.
     */
    public void setMaskSize(Integer maskWidth, Integer maskHeight) {
        this.maskWidth = maskWidth;
        this.maskHeight = maskHeight;
    }

    public int[] getMaskSize() {
        // MaskSize reads the fields when it is created, so the returned array is a snapshot:
        // {maskWidth, maskHeight, surface width, surface height}.
        MaskSize maskSize = new MaskSize();
        return maskSize.size;
    }

    private class MaskSize {
        private int[] size = {maskWidth, maskHeight, width, height};

    }

    private class MaskView extends View {
        private Paint linePaint;
        private Paint rectPaint;

        public MaskView(Context context) {
            super(context);

            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(Color.BLUE);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3);
            // Called after setColor, which resets alpha to fully opaque, so this order is what
            // makes the outline faint.
            linePaint.setAlpha(30);

            rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            rectPaint.setColor(Color.BLACK);
            rectPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until setMaskSize has been given a non-zero size.
            if (maskHeight == 0 && maskWidth == 0) {
                return;
            }

            // 上
            int diffHeight = Math.abs((height - maskHeight) / 2);
            int diffWidth = Math.abs((width - maskWidth) / 2);
            // Example: surface 1080x1920 and mask 880x600 give diffWidth 100 and diffHeight 660;
            // bars cover y 0 to 660 and 1260 to 1920, and x 0 to 100 and 980 to 1080 between them,
            // leaving the window 100,660 to 980,1260.
            canvas.drawRect(0, 0, width, diffHeight, rectPaint);
            // 右
            canvas.drawRect(width - diffWidth, diffHeight, width, height - diffHeight, rectPaint);
            // 下
            canvas.drawRect(0, height - diffHeight, width, height, rectPaint);
            // 左
            canvas.drawRect(0, diffHeight, diffWidth, maskHeight + diffHeight, rectPaint);


            canvas.drawRect(diffWidth, diffHeight, maskWidth + diffWidth, maskHeight + diffHeight, linePaint);

            super.onDraw(canvas);
        }
    }

    public class MSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private SurfaceHolder holder;

        public MSurfaceView(Context context) {
            super(context);
            holder = getHolder();
            // A transparent surface format lets the mask view above show through where the camera
            // draws nothing.
            holder.setFormat(PixelFormat.TRANSPARENT);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                // The surface size is stored before opening the camera so the mask and getMaskSize
                // use the same size the helper receives.
                CutCameraSurfaceViewCopy.this.width = width;
                CutCameraSurfaceViewCopy.this.height = height;
                MyLog.d("CutCamera", "SurfaceView  width = "+CutCameraSurfaceViewCopy.this.width + " height = "+CutCameraSurfaceViewCopy.this.height);
                MyLog.d("CutCamera", "---surfaceChanged---");
                // The camera is opened here rather than in surfaceCreated because the helper needs
                // the surface and screen sizes, and this runs on every size change.
                cutCameraActivity.getCameraHelper().openCamera(holder, format, CutCameraSurfaceViewCopy.this.width, CutCameraSurfaceViewCopy.this.height,screenWidth, screenHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            try {
                if (cutCameraActivity != null && cutCameraActivity.getCameraHelper() != null) {
                    cutCameraActivity.getCameraHelper().releaseCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


}

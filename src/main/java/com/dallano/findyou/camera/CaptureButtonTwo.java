/*
 * Draws a record button as a stroked ring around a white circle, or around a rounded square while
 * recording, with a progress arc over the ring. When canRecord is false a tap only calls
 * takePictures. Otherwise each tap toggles recording, and while recording mHandler adds 100 to
 * mCurrentProgress every 100 ms and redraws until maxTime is reached. Start, stop and picture
 * events go to a CaptureButton.CaptureLisenter.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

public class CaptureButtonTwo extends View {
    private int mWidth;
    private int mHeight;

    private Paint mProgressCirclePaint;// 进度条画笔

    private Paint mBigCirclePaint;
    private Paint mSmallCirclePaint;
    private Paint mInnerSquarePaint;

    private float mBigRadius;
    private float mSmallRadius;
    /**
     * A non-zero resource id here replaces the default color chosen in init.
     */
    private int mBigCircleColorId = 0x00;
    private int mSmallCircleId = 0x00;
    private int mProgressCircleId = 0x00;
    private int mInnerSquareId = 0x00;

    private boolean isRecording = false;
    private long mCurrentProgress = 0;// 当前进度
    /**
     * Length at which recording stops on its own; it is also the scale for the arc's sweep.
     */
    private long maxTime=31000;
    /**
     * Stroke width of both rings; init sets it from the screen width.
     */
    private float mProgressW = 14;

    public CaptureButtonTwo(Context context) {
        super(context);
        init(context, null);
    }

    public CaptureButtonTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CaptureButtonTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mBigCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mBigCircleColorId != 0x00) {
            mBigCirclePaint.setColor(getResources().getColor(mBigCircleColorId));
        } else {
            mBigCirclePaint.setColor(getResources().getColor(R.color.record_btn_color));
        }

        mSmallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mSmallCircleId != 0x00) {
            mSmallCirclePaint.setColor(getResources().getColor(mSmallCircleId));
        } else {
            mSmallCirclePaint.setColor(getResources().getColor(R.color.white));
        }

        mProgressCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mProgressCircleId != 0x00) {
            mProgressCirclePaint.setColor(getResources().getColor(mProgressCircleId));
        } else {
            mProgressCirclePaint.setColor(getResources().getColor(R.color.record_btn_color_two));
        }

        mInnerSquarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mInnerSquareId != 0x00) {
            mInnerSquarePaint.setColor(getResources().getColor(mInnerSquareId));
        } else {
            mInnerSquarePaint.setColor(getResources().getColor(android.R.color.white));
        }

        Point point = DisplayUtil.getScreenMetrics(MyApplication.getApplication().getApplicationContext());
        // Screens wider than 720 get a stroke of 14, all others 8.
        if(point.x>720) {
            mProgressW = 14;
        }else{
            mProgressW = 8;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Both radii come from the width alone, using integer division: width 200 gives a big
        // radius of 100 and a small one of 80.
        mBigRadius = mWidth / 2;
        mSmallRadius = mBigRadius * (float)0.8;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画进度背景
        drawProgressBackground(canvas);

        // The rounded square covers the middle half of the view: for 200 by 200 it spans 50 to 150
        // on each axis.
        if (isRecording) {
            // 画正方形
            canvas.drawRoundRect(new RectF(mWidth/4, mHeight/4, mWidth - mWidth/4, mHeight - mHeight/4), 14, 14, mSmallCirclePaint);
        } else {
            // 画圆形
            canvas.drawCircle(mWidth/2, mHeight/2, mSmallRadius, mSmallCirclePaint);
        }

        // 画进度
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        mProgressCirclePaint.setStrokeWidth(mProgressW);
        mProgressCirclePaint.setStyle(Paint.Style.STROKE);

        // The sweep is elapsed time over maxTime times 360, starting at the top: 15500 of 31000
        // gives 180 degrees. The rect is inset by half the stroke, so radius 100 with stroke 14
        // draws at 93.
        canvas.drawArc(new RectF(mWidth/2 - (mBigRadius - mProgressW/2), mHeight/2 - (mBigRadius - mProgressW/2), mWidth/2 + (mBigRadius - mProgressW/2), mHeight/2 + (mBigRadius - mProgressW/2)), -90 , (float)mCurrentProgress / maxTime * 360, false, mProgressCirclePaint);
    }

    private void drawProgressBackground(Canvas canvas) {
        mBigCirclePaint.setStrokeWidth(mProgressW);
        mBigCirclePaint.setStyle(Paint.Style.STROKE);

        // A full 360-degree ring on the same rect as the progress arc, drawn first so the arc
        // covers it.
        canvas.drawArc(new RectF(mWidth/2 - (mBigRadius - mProgressW/2), mHeight/2 - (mBigRadius - mProgressW/2), mWidth/2 + (mBigRadius - mProgressW/2), mHeight/2 + (mBigRadius - mProgressW/2)), 0 , 360, false, mBigCirclePaint);
    }
    /**
     * Each message is one 100 ms tick, and progress counts ticks rather than reading the clock.
     * The tick that reaches maxTime clamps it, reports maxTime minus 1000 (30000 for the default
     * 31000) and returns to idle without queuing another tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mCurrentProgress += 100L;
            MyLog.d("mCurrentProgress = " + mCurrentProgress);
            if (mCurrentProgress >= maxTime) {
                mCurrentProgress = maxTime;
                if (captureLisenter != null) {
                    captureLisenter.recordEnd(mCurrentProgress - 1000);
                }
                mCurrentProgress = 0L;
                isRecording = false;
                invalidate();
            } else {
                sendEmptyMessageDelayed(0, 100);
                invalidate();
            }
        }
    };
    /**
     * Set through isCanRecord; while false, every accepted tap becomes a picture.
     */
    private boolean canRecord=false;
    long startRecordTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(event.getPointerCount()>1){
                    return true;
                }

                long currentRecodeTime=System.currentTimeMillis();
                // A down within 1000 ms of the last accepted one is ignored, whether it would take
                // a picture or toggle recording.
                if((currentRecodeTime-startRecordTime)<1000){
                    return true;
                }else{
                    startRecordTime=currentRecodeTime;
                }
                if (!canRecord){
                    if(captureLisenter!=null)
                        captureLisenter.takePictures();
                    return true;
                }
                // Each accepted tap flips recording; the first tick is queued 100 ms after the
                // start.
                isRecording = !isRecording;
                if (isRecording) {
                    mHandler.sendEmptyMessageDelayed(0, 100);
                    if (captureLisenter != null) {
                        captureLisenter.recordStart();
                    }
                } else {
                    // Stopping drops every pending tick, reports the counted progress, then zeroes
                    // it for the next recording.
                    mHandler.removeCallbacksAndMessages(null);
                    if (captureLisenter != null) {
                        captureLisenter.recordEnd(mCurrentProgress);
                    }
                    mCurrentProgress = 0;
                }
                invalidate();
                break;
        }
        return true;
    }

    //----------------
    //| 对外接口
    // --------------
    private CaptureButton.CaptureLisenter captureLisenter;
    public void setCaptureLisenter(CaptureButton.CaptureLisenter captureLisenter) {
        this.captureLisenter = captureLisenter;
    }

    /**
     * Reports the current progress whether or not isautoend is set, then resets.
     */
    public void recordEnd(boolean isautoend) {
        if (captureLisenter != null) {
            captureLisenter.recordEnd(mCurrentProgress);
        }


        resetRecordAnim();
    }
    /**
     * Queued ticks are cleared before progress is zeroed, so none can advance a stopped recording.
     */
    public void resetRecordAnim() {
        isRecording = false;
        mHandler.removeCallbacksAndMessages(null);
        mCurrentProgress = 0;
        invalidate();
    }
    public void isCanRecord(boolean canRecord){
        this.canRecord=canRecord;
    }

    /**
     * Changes maxTime for this instance only; it takes effect at the next tick check and redraw.
     */
    public void setDuration(int du){
      maxTime=du;
    }
}

/*
 * Draws a round capture button and turns touches into picture, record-start, record-end and zoom
 * callbacks on a CaptureLisenter. A plain tap takes a picture on release. When recording is
 * enabled through isRecord, one tap posts LongPressRunnable, which grows the outer circle and
 * shrinks the inner one. When that 100 ms animation ends, RecordRunnable starts a record_anim
 * whose values drive the progress arc. A second tap, or record_anim finishing, goes through
 * recordEnd, which reports the length and animates the circles back. The state field is shared by
 * the touch handler, the runnables and the animation listeners, and each checks it before going
 * on.
 */
package com.dallano.findyou.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dallano.common.MyLog;
import com.dallano.findyou.picfinal.valueanimator.MyValueAnimator;

/** 按钮 */
public class CaptureButton extends View{
    private float event_Y;//Touch_Event_Down时候记录的Y值

    /**
     * Holds one of the STATE_* values; the animation and end listeners check it for
     * STATE_PRESS_LONG_CLICK before starting or ending a recording.
     */
    private int state;//当前按钮状态

    /**
     * One of the BUTTON_STATE_* values, set through setButtonFeatures; picture callbacks need
     * ONLY_CAPTURE or BOTH, recording and zoom need ONLY_RECORDER or BOTH.
     */
    private int button_state;//按钮的可执行的点击类型

    //是否开始录像
    private boolean isRecorder;

    //按钮可能的三种状态
    public final static int STATE_NULL = 0;
    public final static int STATE_PRESS_CLICK= 1;
    public final static int STATE_UNPRESS_CLICK= 2;
    public final static int STATE_PRESS_LONG_CLICK= 3;
    public final static int STATE_UNPRESS_LONG_CLICK= 4;

    //按钮显示功能
    public final static int BUTTON_STATE_ONLY_CAPTURE= 0x101;//纯拍照
    public final static int BUTTON_STATE_ONLY_RECORDER= 0x102;//纯录像
    public final static int BUTTON_STATE_BOTH= 0x103;//兼容

    /** 长按的runnable */
    private LongPressRunnable  longPressRunnable;

    /** 长按录制的runnable */
    private RecordRunnable recordRunnable;

    private int button_size;//按钮大小

    private int outside_add_size;//长按后外圆的增加大小
    private int inside_reduce_size;//长按后内圈的缩小大小
    private Paint mPaint; //绘制圆的画笔
    private float button_outside_radius;//按钮外圆半径
    private float button_inside_radius;//按钮内圆半径
    private float button_radius;//按钮半径
    private RectF rectF; //长按的录制进度条rect
    private float strokeWidth; // 进度条宽度
    private float center_X;//中心坐标X
    private float center_Y;//中心坐标Y
    private float progress;//录制视频的进度

    /**
     * Static, so setDuration changes it for every instance; record_anim picks it up only when
     * RecordRunnable builds a new animator.
     */
    private static int duration=31000; //录制视频最大时间长度

    /**
     * Time of the last accepted ACTION_DOWN, used to drop downs that follow within 600 ms.
     */
    long startRecordTime;

    /**
     * True between the tap that starts a recording and the tap that stops it.
     */
    boolean clickRecord=false;//点击屏幕开始录制

    /**
     * Last length passed to the listener's recordEnd; resetRecordAnim sets it back to 0 right
     * after, so getRecordTime returns 0 once recordEnd has returned.
     */
    long recordTime;

    public CaptureButton(Context context) {
        super(context);

    }

    public CaptureButton(Context context, int size) {
        super(context);
        button_size = size;

        button_radius = button_size/2.0f;//半径

        button_outside_radius = button_radius;
        button_inside_radius = button_radius*0.75f; //内圆为半径的3/4
        strokeWidth = button_size/15;//录制视频按钮的进度条宽度为按钮的1/15
        outside_add_size = button_size/5;
        inside_reduce_size = button_size/8;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        progress = 0;

        longPressRunnable=new LongPressRunnable();
        recordRunnable = new RecordRunnable();

        state = STATE_NULL;
        button_state = BUTTON_STATE_BOTH;
        // The view is button_size plus outside_add_size on each side, so the outer circle has room
        // to grow; for size 150 this gives radius 75, inner radius 56.25, stroke 10, growth 30,
        // view 210 and center 105.
        center_X = (button_size + outside_add_size*2) / 2;
        center_Y = (button_size + outside_add_size*2) / 2;

        // The progress arc lies on the grown outer edge, inset by half the stroke so the stroke
        // stays inside the view: for size 150 the arc radius is 75 + 30 - 5 = 100, giving bounds 5
        // to 205.
        rectF = new RectF(center_X - (button_radius + outside_add_size - strokeWidth / 2),
                center_Y - (button_radius + outside_add_size - strokeWidth / 2),
                center_X + (button_radius + outside_add_size - strokeWidth / 2),
                center_Y + (button_radius + outside_add_size - strokeWidth / 2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and always reports the fixed square that fits the fully grown
        // outer circle.
        setMeasuredDimension(button_size + outside_add_size*2, button_size + outside_add_size*2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);

        //外圆（半透明灰色）
        mPaint.setColor(0xEEE7E7E7);
        canvas.drawCircle(center_X, center_Y, button_outside_radius, mPaint);

        //内圆（白色）
        mPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(center_X, center_Y, button_inside_radius, mPaint);
        // The arc starts at the top (-90 degrees) and sweeps clockwise by progress degrees; it is
        // drawn only while a recording is in progress.
        if(state==STATE_PRESS_LONG_CLICK){
            mPaint.setAntiAlias(true);
            mPaint.setColor(0x9900CC00);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            canvas.drawArc(rectF, -90, progress, false, mPaint);
        }

    }
    public void setDuration(int du){
        duration=du;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Downs with more than one finger are consumed without effect.
                if(event.getPointerCount()>1){
                    return true;
                }

                long currentRecodeTime=System.currentTimeMillis();
                // A down within 600 ms of the last accepted one is ignored, so a quick second tap
                // can neither stop nor restart a recording.
                if((currentRecodeTime-startRecordTime)<600){
                    return true;
                }else{
                    startRecordTime=currentRecodeTime;
                }
                event_Y = event.getY();//touch_down时候记录Y值
                state = STATE_PRESS_CLICK;
                // In record mode each tap toggles: the first posts LongPressRunnable at once to
                // begin recording, and the next ends it through handlerUnpressByState, which sees
                // STATE_PRESS_LONG_CLICK and calls recordEnd(false).
                if(isRecorder && (button_state == BUTTON_STATE_ONLY_RECORDER || button_state == BUTTON_STATE_BOTH)){
                    state = STATE_PRESS_LONG_CLICK;
                    if(clickRecord){
                        handlerUnpressByState();
                        clickRecord=false;
                    }else{
                        postDelayed(longPressRunnable,0);
                        clickRecord=true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Pictures are taken on release and only outside record mode; in record mode
                // ACTION_UP does nothing.
                if(!isRecorder){
                    handlerUnpressByState();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The zoom amount is how far the finger moved up since the down: a down at Y 300
                // and a move to 250 give 50, and moving down gives negative values.
                if(captureLisenter != null && state == STATE_PRESS_LONG_CLICK
                        && (button_state == BUTTON_STATE_ONLY_RECORDER || button_state == BUTTON_STATE_BOTH)) {
                    captureLisenter
                            .recordZoom(event_Y-event.getY());
                }
                break;
        }
        return true;
    }

    /** touch_up时按钮状态回到最初始画面*/
    private void handlerUnpressByState(){
        // Removes any LongPressRunnable still queued, so it cannot start a recording after this
        // point.
        removeCallbacks(longPressRunnable);
        switch (state) {
            case STATE_PRESS_CLICK:
                if(captureLisenter != null && (button_state == BUTTON_STATE_ONLY_CAPTURE || button_state == BUTTON_STATE_BOTH))
                    captureLisenter.takePictures();
                break;
            case STATE_PRESS_LONG_CLICK:
                state = STATE_UNPRESS_LONG_CLICK;
                recordEnd(false);
                break;
        }
        // Every path leaves the button idle, ready for the next down.
        state = STATE_NULL;
    }

    /** 长按事件 */
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            MyLog.d("长按事件");
            state = STATE_PRESS_LONG_CLICK;
            // Grows the outer circle by outside_add_size and shrinks the inner one by
            // inside_reduce_size; recording begins when the outer animation ends.
            startAnimation(button_outside_radius, button_outside_radius + outside_add_size, button_inside_radius, button_inside_radius - inside_reduce_size);
        }
    }


    public void isRecord(boolean isRecord){
        isRecorder=isRecord;
    }

    /** 录制结束 */
    public void recordEnd(boolean isautoend) {
        // The state is set first, so neither record_anim's end listener nor the radius animation's
        // end listener can start or end another recording.
        state=STATE_UNPRESS_LONG_CLICK;
        clickRecord=false;
        if (captureLisenter != null) {
            MyLog.d("recordEnd");
            // An automatic end reports the full duration; a manual stop reports how long
            // record_anim has played.
            if(isautoend){
                recordTime=duration;
                captureLisenter.recordEnd(recordTime);
            }else{
                recordTime=record_anim.getCurrentPlayTime();
                captureLisenter.recordEnd(recordTime);
            }

        }
        resetRecordAnim();
    }

    public long getRecordTime(){
        return recordTime;
    }
    /** 录制结束,重置按钮状态 */
    public void resetRecordAnim() {
        try{
            MyLog.d("resetRecordAnim");
            // A state other than long press also keeps the shrink animation below from posting
            // RecordRunnable when it ends.
            state = STATE_UNPRESS_LONG_CLICK;
            removeCallbacks(recordRunnable);
            record_anim.cancel();
            progress = 0;
            recordTime=0;
            invalidate();
            // Animates back to the starting radii: the full radius outside and three quarters of
            // it inside.
            startAnimation(button_outside_radius,button_radius,button_inside_radius,button_radius*0.75f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 长按动画 */
    private void startAnimation(float outside_start, float outside_end, float inside_start, float inside_end) {
        // Both radii animate in parallel over 100 ms, and each update redraws the view.
        ValueAnimator outside_anim = ValueAnimator.ofFloat(outside_start, outside_end);
        ValueAnimator inside_anim = ValueAnimator.ofFloat(inside_start, inside_end);
        outside_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                button_outside_radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        inside_anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                button_inside_radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Only the outer animation has an end listener, so it alone decides when recording starts,
        // and only if the state is still STATE_PRESS_LONG_CLICK.
        outside_anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(state == STATE_PRESS_LONG_CLICK){
                    post(recordRunnable);
                    if (captureLisenter != null) {
                        captureLisenter.recordStart();
                    }
                }
            }
        });
        outside_anim.setDuration(100);
        inside_anim.setDuration(100);
        outside_anim.start();
        inside_anim.start();
    }

    /**
     * Replaced by a new animator on each RecordRunnable run; recordEnd reads its play time as the
     * recorded length.
     */
    private MyValueAnimator record_anim = new MyValueAnimator(duration,0,362);

    private class RecordRunnable implements Runnable {

        @Override
        public void run() {
            // A still-running animator from an earlier recording is cancelled before it is
            // replaced.
            if(record_anim.isRunning())
                record_anim.cancel();
            MyLog.d("RecordRunnable run");
            record_anim = new MyValueAnimator(duration,0,362);
            record_anim.addUpdateListener(new MyValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(float value) {
                    // progress follows the animator only while recording; afterwards it keeps the
                    // 0 that resetRecordAnim set.
                    if(state == STATE_PRESS_LONG_CLICK)
                        progress = value;
                    invalidate();
                }
            });
            record_anim.addEndListener(new MyValueAnimator.AnimatorEndListener() {
                @Override
                public void onAnimationEnd() {
                    // Reaching the end while still recording is the automatic stop, reported as
                    // recordEnd(true).
                    if(state == STATE_PRESS_LONG_CLICK)
                        recordEnd(true);
                }
            });
            record_anim.setInterpolator();
            record_anim.start();
        }
    }
    //----------------
    //| 对外接口
    // --------------
    public void setCaptureLisenter(CaptureLisenter captureLisenter) {
        this.captureLisenter = captureLisenter;
    }

    public void setButtonFeatures(int state){
        button_state = state;
    }
    private CaptureLisenter captureLisenter;
    /**
     * recordEnd receives either the duration or record_anim's play time; recordZoom receives the
     * upward finger movement since the down.
     */
    public static interface CaptureLisenter{
        public void takePictures();
        public void recordStart();
        public void recordEnd(long time);
        public void recordZoom(float zoom);
    }

}

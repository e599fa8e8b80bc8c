/*
 * Builds, in code, a camera control bar with a centred capture button, cancel and confirm buttons
 * shown only after a capture, a return image on the left and a tip text at the top. The
 * constructor fixes the bar width, button size and height once from the display metrics, and
 * onMeasure reports those sizes instead of the parent's. Capture events from the inner button are
 * forwarded to the capture listener. startTypeBtnAnimator swaps capture and return for cancel and
 * confirm, which slide in. Confirm hides the tip and return through startAlphaAnimation, while
 * cancel restores the starting state through btnCancel. The isShow flag keeps those hide and show
 * steps from running twice in a row.
 */
package com.dallano.findyou.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallano.findyou.R;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.utils.DisplayUtil;

public class 		CaptureLayout extends FrameLayout {

    private CaptureButtonTwo btn_capture;

    private TypeButton btn_cancel;
    private TypeButton btn_confirm;
    private ImageView btn_return;

    private int layout_width;
    private int button_size;
    private int layout_height;

    private TextView txt_tip;

    /**
     * True while the tip text and return image are shown; startAlphaAnimation and
     * startAlphaAnimationShow act only when this flag changes, so repeated calls are ignored.
     */
    boolean isShow=true;

    private CaptureButton.CaptureLisenter captureLisenter;
    private TypeButton.TypeLisenter typeLisenter;
    private ReturnButton.ReturnLisenter returnLisenter;

    public void setTypeLisenter(TypeButton.TypeLisenter typeLisenter) {
        this.typeLisenter = typeLisenter;
    }

    public void setCaptureLisenter(CaptureButton.CaptureLisenter captureLisenter) {
        this.captureLisenter = captureLisenter;
    }

    public void setReturnLisenter(ReturnButton.ReturnLisenter returnLisenter) {
        this.returnLisenter = returnLisenter;
    }

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        DisplayMetrics dm;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT: in portrait the bar spans the full
        // display width, otherwise half of it, e.g. a 1920 px wide landscape display gives 960.
        if(getResources().getConfiguration().orientation ==1){
            layout_width = dm.widthPixels;
        }else{
            layout_width = dm.widthPixels/2;
        }

        // Worked example for a 1080 px wide portrait display: button_size = 216, and layout_height
        // = 216 + 43 * 2 + 100 = 402, since 216 / 5 is truncated to 43.
        button_size = (int) (layout_width / 5f);
        layout_height = button_size + (button_size / 5) * 2 + 100;
        initView();
        initEvent();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes fixed in the constructor replace whatever the parent offered; screens at least
        // 720 px wide get 30 px of extra height, e.g. 402 becomes 432.
        if(DisplayUtil.getScreenMetrics(MyApplication.getApplication().getApplicationContext()).x>=720){
            setMeasuredDimension(layout_width, layout_height + 30);
        }else{
            setMeasuredDimension(layout_width, layout_height);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * Must run after initView, which creates the buttons; it leaves only capture, return and tip
     * visible at start.
     */
    public void initEvent() {

        btn_cancel.setVisibility(INVISIBLE);
        btn_confirm.setVisibility(INVISIBLE);
    }


    public void startTypeBtnAnimator() {
        btn_capture.setVisibility(INVISIBLE);
        btn_return.setVisibility(INVISIBLE);
        btn_cancel.setVisibility(VISIBLE);
        btn_confirm.setVisibility(VISIBLE);
        // Both type buttons stay unclickable while sliding, so a tap mid-animation is ignored;
        // they are re-enabled only when the confirm animation ends.
        btn_cancel.setClickable(false);
        btn_confirm.setClickable(false);

        // Each button starts a quarter of the bar width toward the centre and slides back to its
        // laid-out place, e.g. for a 1080 px bar cancel starts at +270 and confirm at -270.
        ObjectAnimator animator_cancel =
                ObjectAnimator.ofFloat(btn_cancel, "translationX", layout_width / 4, 0);
        animator_cancel.setDuration(200);
        animator_cancel.start();
        ObjectAnimator animator_confirm =
                ObjectAnimator.ofFloat(btn_confirm, "translationX", -layout_width / 4, 0);
        animator_confirm.setDuration(200);
        animator_confirm.start();
        // One listener is enough because both animations start together and share the 200 ms
        // duration.
        animator_confirm.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                btn_cancel.setClickable(true);
                btn_confirm.setClickable(true);
            }
        });
    }

    @SuppressWarnings("Deprecated")
    private void initView() {
        // A FrameLayout skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);

        btn_capture = new CaptureButtonTwo(getContext());
        LayoutParams layout_params = new LayoutParams(button_size, button_size);
        layout_params.gravity = Gravity.CENTER;
        btn_capture.setLayoutParams(layout_params);
        // Each callback is forwarded only when a capture listener is set, so events before
        // setCaptureLisenter are dropped.
        btn_capture.setCaptureLisenter(new CaptureButton.CaptureLisenter() {
            @Override
            public void takePictures() {
                if (captureLisenter != null) {
                    captureLisenter.takePictures();
                }
            }


            @Override
            public void recordStart() {
                if (captureLisenter != null) {
                    captureLisenter.recordStart();
                }
            }

            @Override
            public void recordEnd(long time) {
                if (captureLisenter != null) {
                    captureLisenter.recordEnd(time);
                }

            }

            @Override
            public void recordZoom(float zoom) {
                if (captureLisenter != null) {
                    captureLisenter.recordZoom(zoom);
                }
            }
        });

        // MATCH_PARENT params with centre-vertical gravity and a left margin of layout_width / 5 -
        // button_size / 2, e.g. 216 - 108 = 108 px for a 1080 px bar; confirm mirrors this on the
        // right.
        btn_cancel = new TypeButton(getContext(), 1, button_size);
        LayoutParams layout_params_cancel = new LayoutParams(-1, -1);
        layout_params_cancel.gravity = Gravity.CENTER_VERTICAL;
        layout_params_cancel.setMargins(layout_width / 5 - button_size / 2, 0, 0, 0);
        btn_cancel.setLayoutParams(layout_params_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCancel();
            }
        });

        btn_confirm = new TypeButton(getContext(), 2, button_size);
        LayoutParams layout_params_confirm = new LayoutParams(-1, -1);
        layout_params_confirm.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        layout_params_confirm.setMargins(0, 0, layout_width / 5 - button_size / 2, 0);
        btn_confirm.setLayoutParams(layout_params_confirm);
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm notifies first, then disables both type buttons so a second tap cannot
                // confirm again; only the next startTypeBtnAnimator run makes them clickable
                // again.
                if (typeLisenter != null) {
                    typeLisenter.confirm();
                }
                btn_cancel.setClickable(false);
                btn_confirm.setClickable(false);
                startAlphaAnimation();
            }
        });

        btn_return = new ImageView(getContext());
        btn_return.setImageResource(R.drawable.camera_close);
        LayoutParams layout_params_return = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout_params_return.gravity = Gravity.CENTER_VERTICAL;
        // The left margin is one ninth of the bar width, e.g. 120 px for a 1080 px bar.
        layout_params_return.setMargins(layout_width / 9, 0, 0, 0);
        btn_return.setLayoutParams(layout_params_return);

        btn_return.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return callback fires only when a capture listener has also been set.
                if (captureLisenter != null && returnLisenter != null) {
                    returnLisenter.onReturn();
                }
            }
        });

        txt_tip = new TextView(getContext());
        LayoutParams txt_params = new LayoutParams(-1, -2);
        txt_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The tip text depends on whether the hosting context is a CameraActivity; the same check
        // later decides whether the tip fades or has its text swapped.
        if(getContext() instanceof CameraActivity){
            txt_tip.setText("轻触拍照");
        }else{
            txt_tip.setText("点击录制");
        }

        txt_tip.setTextColor(0xFFFFFFFF);
        txt_tip.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        txt_tip.setLayoutParams(txt_params);


        // Children are drawn in the order they are added, so the tip text sits above the buttons.
        addView(btn_capture);
        addView(btn_cancel);
        addView(btn_confirm);
        addView(btn_return);
        addView(txt_tip);
    }

    /**
     * Notifies the type listener, then restores the state before capture: the tip and return image
     * come back through startAlphaAnimationShow (which does nothing if they are already shown),
     * cancel and confirm are hidden and capture is shown.
     */
    public void btnCancel() {
        if (typeLisenter != null) {
            typeLisenter.cancel();
        }
        startAlphaAnimationShow();
        btn_cancel.setVisibility(INVISIBLE);
        btn_confirm.setVisibility(INVISIBLE);
        btn_capture.setVisibility(VISIBLE);
        btn_return.setVisibility(VISIBLE);
    }

    /**
     * Asks the capture button to end recording, passing false; the tip and return image are left
     * as they are.
     */
    public void recordEnd() {
        if(btn_capture!=null){
            btn_capture.recordEnd(false);
        }
    }

    /**
     * Resets the capture button's recording animation, then shows the tip and return image again.
     */
    public void resetRecordAnim() {
        if(btn_capture!=null){
            btn_capture.resetRecordAnim();
        }
        startAlphaAnimationShow();
    }

    /**
     * In a CameraActivity the tip fades from opaque to transparent over 200 ms; elsewhere it keeps
     * full alpha and only its text changes. In both cases the return image is hidden.
     */
    public void startAlphaAnimation() {
        if(isShow){
            if(getContext() instanceof CameraActivity){
                ObjectAnimator animator = ObjectAnimator.ofFloat(txt_tip, "alpha", 1f, 0f);
                animator.setDuration(200);
                animator.start();
            }else{
                txt_tip.setText("点击结束");
            }
            btn_return.setVisibility(INVISIBLE);
            isShow =false;
        }
    }

    /**
     * Inverse of startAlphaAnimation: fades the tip back to opaque or restores the initial
     * non-camera text, then shows the return image.
     */
    public void startAlphaAnimationShow() {
        if(!isShow){
            if(getContext() instanceof CameraActivity){
                ObjectAnimator animator = ObjectAnimator.ofFloat(txt_tip, "alpha", 0f,1f);
                animator.setDuration(200);
                animator.start();
            }else{
                txt_tip.setText("点击录制");
            }
            btn_return.setVisibility(VISIBLE);
            isShow =true;
        }
    }

    /**
     * Only empties the tip text and leaves its visibility unchanged; outside a CameraActivity the
     * next startAlphaAnimation or startAlphaAnimationShow sets text again.
     */
    public void setTxtTipGone(){
        txt_tip.setText("");
    }

    /**
     * Passed straight to the capture button.
     */
    public void setDuration(int duration) {
        btn_capture.setDuration(duration);
    }

    /**
     * Passed to the capture button's isCanRecord.
     */
    public void isRecord(boolean isRecord){
        if(btn_capture!=null){
            btn_capture.isCanRecord(isRecord);
        }
    }
}

/*
 * Runs a full-screen camera screen that captures a cropped photo through CutCameraSurfaceView and
 * lets the user keep it or take it again. The surface view reports back through onCapture and
 * onCaptureError. A successful capture stores the file path and the success flag, shows the
 * decoded image and relabels the buttons, while a failed one restarts the preview. The cancel
 * button reads that shared flag: after a capture it deletes the file and returns to preview,
 * otherwise it deletes any file and closes. Confirming closes this screen and any
 * CardModelActivity found on the stack, and the surface view is released in onDestroy.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.interfaces.OnCaptureCallback;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.StaticMethodUtils;
import com.dallano.findyou.utils.Utils;

import java.io.File;

public class CutCameraActivity extends BaseActivity implements OnCaptureCallback{
    private ImageView imageView;
    LinearLayout llImageView;

    private TextView btn_ok;
    private TextView btn_cancel;
    private String filepath;
    private Button btn_capture;
    CutCameraSurfaceView cutCameraSurfaceView;
    public boolean hideBottomN;


    /**
     * Ignores rapid repeated taps, has the caller create a local photo name before launching, and
     * uses single-top so an instance already on top is reused instead of stacked.
     */
    public static void start(BaseActivity activity) {
        if(Utils.isFastDoubleClickTwo()){
            return;
        }
        activity.createLocalPhotoName();
        Intent intent = new Intent(activity, CutCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Delegates to CutCameraRectView, so callers can get the crop size through this activity.
     */
    public static Point getCutSize(Context context) {
        return CutCameraRectView.getCutCameraSize(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remembered so the bottom bar can be lifted below when the navigation bar is hidden.
        hideBottomN = DisplayUtil.hideBottomNavigation(this);
        setContentView(R.layout.cut_camera_layout);

        cutCameraSurfaceView = (CutCameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        cutCameraSurfaceView.setOnCaptureCallback(this);
        imageView = (ImageView) findViewById(R.id.image_view);
        llImageView = (LinearLayout) findViewById(R.id.ll_image_view);

        RelativeLayout rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        FrameLayout.LayoutParams params2=(FrameLayout.LayoutParams)rl_bottom.getLayoutParams();
        if(hideBottomN){
            // Lift the bottom bar above the navigation bar
            Point screenWithNavi = DisplayUtil.getScreenMetricsTwo(this);
            Point screenWithOutNavi = DisplayUtil.getScreenMetrics(this);
            // Navigation bar height is the difference between the two screen heights; e.g. 2340
            // with and 2214 without gives 126, so the bottom margin becomes 166 px.
            int naviWeiget = screenWithNavi.y-screenWithOutNavi.y;
            if(naviWeiget>0){
                params2.setMargins(0, 0, 0, screenWithNavi.y-screenWithOutNavi.y+40);
                rl_bottom.setLayoutParams(params2);
            }
        }

        btn_capture = (Button) findViewById(R.id.btn_capture);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        btn_capture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Hidden so a second tap cannot start another capture while one is pending;
                    // the catch block or the capture callbacks bring it back.
                    btn_capture.setVisibility(View.INVISIBLE);
                    cutCameraSurfaceView.takePicture();
                } catch (Exception e) {
                    e.printStackTrace();
                    btn_capture.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is nothing to confirm until a capture has delivered a path.
                if(TextUtils.isEmpty(filepath)){
                    return;
                }
                // The CardModelActivity instance is looked up on the activity stack by its simple
                // name and closed too, so both screens go away together.
                BaseActivity cardModelActivity= StaticMethodUtils.getActivityFromStack(CardModelActivity.class.getSimpleName());
                if(cardModelActivity!=null){
                    cardModelActivity.finish();
                }
                CutCameraActivity.this.finish();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // A true flag means a photo is on display, so cancel acts as retake; otherwise
                    // it discards and leaves.
                    if (success) {
                        captureView();
                    } else {
                        deleteFile();
                        CutCameraActivity.this.finish();
                    }
            }
        });
        // Tapping the preview asks the surface view to autofocus.
        cutCameraSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutCameraSurfaceView.autoFocus();
            }
        });
    }

    /**
     * Set by onCapture and cleared by captureView; decides what the cancel button does.
     */
    boolean success;
    /**
     * Returns from photo review to live preview and deletes the captured file; filepath keeps its
     * value, so a later deleteFile finds no file and the exists check skips it.
     */
    private void captureView() {
        btn_ok.setVisibility(View.GONE);
        llImageView.setVisibility(View.GONE);
        btn_cancel.setText(getString(R.string.falses));
        deleteFile();
        cutCameraSurfaceView.startPreview();
        success = false;
        btn_capture.setVisibility(View.VISIBLE);
    }

    private void deleteFile() {

        // Null, empty or already-deleted paths are skipped.
        if (filepath != null && !filepath.equals("")) {
            File file = new File(filepath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onCapture(boolean success, String filepath) {
        this.filepath = filepath;
        this.success = success;
        // On failure the preview restarts and the capture button returns; the path is still
        // stored.
        if (!success) {
            cutCameraSurfaceView.startPreview();

            llImageView.setVisibility(View.GONE);
            btn_capture.setVisibility(View.VISIBLE);
        } else {
            llImageView.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
            btn_ok.setText("使用照片");
            btn_cancel.setText("重新拍摄");
            // Decodes the whole saved file into a bitmap on the UI thread for review.
            imageView.setImageBitmap(BitmapFactory.decodeFile(filepath));

        }

    }

    @Override
    public void onCaptureError(int errorCode) {
        // Code 6 is handled apart: preview restarts, the capture button returns and a toast is
        // shown, leaving the screen usable.
        if(errorCode==6){
            cutCameraSurfaceView.startPreview();
            btn_capture.setVisibility(View.VISIBLE);
            MyToast.makeText(this,"手机内存不足，请释放内存。").show();
            return;
        }
        String title = getString(R.string.camera_nknow_fail);
        // Other codes pick the dialog title: 1 or 5 the permission text, 3 init failure, 4
        // storage, anything else the generic failure; every path ends in a dialog whose button
        // finishes the activity.
        if(1==errorCode||5==errorCode){
            title = getString(R.string.no_permission_view_two);
        }else{
            if(3==errorCode){
                title =getString(R.string.camera_init_fail);
            }else if(4==errorCode){
                title =getString(R.string.no_storage);
            }
        }
        // Hides the preview behind the error dialog.
        cutCameraSurfaceView.setVisibility(View.INVISIBLE);
        showIknowDialogTwo(this, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CutCameraActivity.this.finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Camera resources are freed through the surface view after the base class teardown.
        cutCameraSurfaceView.release();
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Navigation hiding is reapplied on each resume, but the bottom margin set in onCreate is
        // not recomputed.
        hideBottomN = DisplayUtil.hideBottomNavigation(this);
    }
}

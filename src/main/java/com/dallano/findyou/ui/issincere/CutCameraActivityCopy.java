/*
 * Crop camera screen variant that drives the camera through CutCameraHelperCopy and a
 * CutCameraSurfaceViewCopy mask. onCreate builds the helper, links it to the surface view with
 * this activity as callback, and sizes the mask with getCutSize. Capture results reach onCapture,
 * which either shows the photo and stops the preview or restarts the preview. Confirm hands the
 * path back to the caller through setResult, and cancel either retakes or deletes and closes. The
 * helper is released and nulled in onDestroy.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.interfaces.OnCaptureCallback;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.Utils;

import java.io.File;

public class CutCameraActivityCopy extends BaseActivity implements OnCaptureCallback{
	private ImageView imageView;

	private TextView btn_ok;
	private TextView btn_cancel;
	private String filepath;
	private Button btn_capture;
	private CutCameraSurfaceViewCopy surfaceview;

	public CutCameraHelperCopy getCameraHelper() {
		return cameraHelper;
	}
	CutCameraHelperCopy cameraHelper;		// 相机预览管理类
	/**
	 * Full screen width by 68% of it, truncated; e.g. 1080 wide gives 1080*0.68 = 734.4, so a
	 * height of 734.
	 */
	public static Point getCutSize(Context context) {
		int width = DisplayUtil.getScreenMetrics(context).x;
		int height = (int)(width*0.68);
		return new Point(width,height);
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_camera_layout_copy);
		cameraHelper = new CutCameraHelperCopy(this);
		surfaceview = (CutCameraSurfaceViewCopy) findViewById(R.id.surface_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		surfaceview.setLayoutParams(params);
		// Needs the surface view found above; the helper reports captures and errors back to this
		// activity.
		cameraHelper.setMaskSurfaceView(surfaceview,this);
		imageView = (ImageView) findViewById(R.id.image_view);
		btn_capture = (Button) findViewById(R.id.btn_capture);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		btn_cancel = (TextView) findViewById(R.id.btn_cancel);
		//设置截取视图的大小
		surfaceview.setMaskSize(getCutSize(this).x,getCutSize(this).y);
	
		btn_capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_capture.setVisibility(View.INVISIBLE);
				// The capture button stays hidden during review; captureView shows it again.
				cameraHelper.tackPicture();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("result", filepath);
				// The caller receives the path under extra "result" with result code 130.
				CutCameraActivityCopy.this.setResult(130, intent);
				CutCameraActivityCopy.this.finish();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					if (success) {
						captureView();
					} else {
						deleteFile();
						CutCameraActivityCopy.this.finish();
					}
			}
		});
		surfaceview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Uses the helper's camera directly; exceptions are caught so a tap while the
					// camera is unavailable cannot crash the screen.
					cameraHelper.camera.autoFocus(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	boolean success;
	private void captureView() {
		btn_ok.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		surfaceview.setVisibility(View.VISIBLE);
		btn_cancel.setText(getString(R.string.falses));
		deleteFile();
		cameraHelper.startPreview();
		success = false;
		btn_capture.setVisibility(View.VISIBLE);
	}

	private void deleteFile() {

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
			if (!success) {
				cameraHelper.startPreview();

				imageView.setVisibility(View.GONE);
				surfaceview.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				btn_ok.setVisibility(View.VISIBLE);
				btn_ok.setText("使用照片");
				btn_cancel.setText("重新拍摄");
				// Preview is stopped while the photo is reviewed; captureView restarts it.
				cameraHelper.stopPreview();
				imageView.setImageBitmap(BitmapFactory.decodeFile(filepath));
			}

	}

	@Override
	public void onCaptureError(int errorCode) {
		// Code 1 shows a permission toast and closes, code 2 resets to live preview, and other
		// codes are ignored.
		if(errorCode==1){
			MyToast.makeText(this, getText(R.string.no_permission_view)).show();
			finish();
		}else if(errorCode==2){
			captureView();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is released once and nulled, and the null check keeps a repeated teardown
		// from touching it.
		surfaceview = null;
		if (cameraHelper != null) {
			cameraHelper.releaseCamera();
			cameraHelper = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishes when paused with the screen on, so leaving the screen closes it, while a pause
		// caused by the screen turning off keeps it open.
		if(Utils.isScreenOn(this)){
			finish();
		}
	}
	
}

/*
 * Previews a picked or captured image before it is sent: onCreate reads the image paths, file
 * names and size from the launching intent and shows the pathMax image. The send button hands the
 * same values back to the caller with result code 202 and finishes. The cancel button finishes
 * without setting a result, and sending is refused with a toast when the network is unavailable.
 */
package com.dallano.findyou.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallano.common.ToastUtil;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.log.AppLog;
import com.dallano.findyou.util.ConnectivityUtil;

import java.io.File;

public class ImagePreview extends BaseActivity{
	private ImageView previewImage;
	private String fileName;
	private String cameraFileName;
	private String pathMax,pathMin,pathFile;
	private int width,height;
	private LinearLayout buttonLayout;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_image_button_cancel:{
			finish();
			break;
		}
		case R.id.send_image_button:{
			if(ConnectivityUtil.isNetworkAvailable(this)){
				buttonLayout.setClickable(false);
				Intent intent=new Intent(getApplicationContext(), ChatActivity.class);
				intent.putExtra("pathMax", pathMax);
				intent.putExtra("pathMin", pathMin);
				intent.putExtra("fileName", fileName);
				// The key is spelled camerFileName, the same key onCreate reads, so both must
				// change together.
				intent.putExtra("camerFileName", cameraFileName);
				intent.putExtra("pathFile", pathFile);
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				setResult(202, intent);
				activityStack.pop();
				finish();
			}else{
				ToastUtil.makeText(this,getString(R.string.netstate_notavaible)).show();
			}
			break;
		}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView=LayoutInflater.from(this).inflate(R.layout.image_preview, null);
		addContentView(contentView);
		
		getTitleBarView().setVisibility(View.VISIBLE);
		getTitleBarView().setOnClickListener(this);
		hideBackArrow(); 
		hideCenterTitle();
		
		// getExtras() must be non-null here, and a missing int extra reads as 0 for width or
		// height.
		fileName=getIntent().getExtras().getString("fileName");
		pathMax=getIntent().getExtras().getString("pathMax");
		pathMin=getIntent().getExtras().getString("pathMin");
		cameraFileName=getIntent().getExtras().getString("camerFileName");
		pathFile=getIntent().getExtras().getString("pathFile");
		width=getIntent().getExtras().getInt("width");
		height=getIntent().getExtras().getInt("height");
		
		previewImage=(ImageView) findViewById(R.id.pre_imageview_content);
		previewImage.setBackgroundColor(getResources().getColor(R.color.black));
		
		// pathMax must be present, because new File with a null path throws a
		// NullPointerException.
		previewImage.setImageURI(Uri.fromFile(new File(pathMax)));
		
		buttonLayout=(LinearLayout) this.findViewById(R.id.button_ll);
		// Clicks on the bar itself reach onClick, which matches neither button id for it and so
		// only runs super.onClick.
		buttonLayout.setOnClickListener(this);
		// Alpha 204 of 255 draws the bar background at about 80 percent opacity; it changes the
		// background drawable object itself.
		buttonLayout.getBackground().setAlpha(204);
		
		findViewById(R.id.send_image_button).setOnClickListener(this);
		findViewById(R.id.send_image_button_cancel).setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.d("tag", "image  "+System.currentTimeMillis());
	}

}

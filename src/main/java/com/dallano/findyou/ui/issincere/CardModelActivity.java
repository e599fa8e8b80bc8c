/*
 * Screen with one button that opens CutCameraActivity to photograph an ID card once camera and
 * storage are granted. Results come back through onActivityResult to onPhotoResult, which gets
 * this activity as its HandlePhotoCallBack. handleSuccess sends the file path with type 3 to
 * CutPhotoActivity under request code 0x082.
 */
package com.dallano.findyou.ui.issincere;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.interfaces.HandlePhotoCallBack;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.cut.CutPhotoActivity;

import java.io.File;

/*拍摄证件*/
public class CardModelActivity extends BaseActivity implements HandlePhotoCallBack{
	public static void start(BaseActivity baseActivity) {
		// A repeated quick tap is ignored so the screen does not open twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		baseActivity.startActivity(new Intent(baseActivity, CardModelActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(LayoutInflater.from(this).inflate(
				R.layout.activity_author_three_window, null));
		init();
	}
	
	private void init(){
		hideTabBar();
		setTopLeftViewListener();
		setTopMiddleTitle(getResources().getString(R.string.get_info_personal));
		Button toinfo_photo=(Button) findViewById(R.id.toinfo_photo);
		toinfo_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A denial of either permission does nothing.
				PermissionUtils.requestPermissions(CardModelActivity.this, 0x0bf, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},new PermissionUtils.OnPermissionListener(){
					@Override
					public void onPermissionGranted() {
						CutCameraActivity.start(CardModelActivity.this);
					}
					@Override
					public void onPermissionDenied(String[] deniedPermissions) {

					}
				});
			}
		});
		// Button width is set from the screen width by DisplayUtil.
		DisplayUtil.setParamsScreenHalf(toinfo_photo,40);
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.d("xiangxiang", "onActivityResult----");
        // A result code of 0x082 is not passed on to onPhotoResult; every other result code is.
        if (resultCode != 0x082) {
            onPhotoResult(this, requestCode, resultCode, data);
	    }
	}

	@Override
	public void handleSuccess(File file) {
		// The cut screen receives the absolute file path and type 3.
		Intent intent=new Intent(CardModelActivity.this,CutPhotoActivity.class);
		intent.putExtra("path", file.getAbsolutePath());
		intent.putExtra("type",3);
		startActivityForResult(intent, 0x082);
	}
}

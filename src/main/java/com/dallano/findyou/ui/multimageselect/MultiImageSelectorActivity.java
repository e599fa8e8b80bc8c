/*
 * Hosts MultiImageSelectorFragment in the image_grid container and keeps the chosen paths, which
 * the fragment changes through the ImageSelectCallback methods. Mode 1 collects several images
 * behind a commit button; other modes hide the button, and a single pick or camera shot returns at
 * once. Results always go back as "select_result" with RESULT_OK, including lists forwarded from
 * the pager preview under request 101. The selection is saved across recreation in
 * onSaveInstanceState.
 */
package com.dallano.findyou.ui.multimageselect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class MultiImageSelectorActivity extends BaseActivity implements ImageSelectCallback{

	/** 选中的图片 */
	ArrayList selectedPaths = new ArrayList();

	private int maxSelectCount = 6;
	private Button commitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.addContentView(LayoutInflater.from(this).inflate(R.layout.mis_activity_default,null));
		this.initTitleBar();
		initStatusBar();

		((Button)findViewById(R.id.btn_return)).setOnClickListener(new ReturnClickListener(this));

		// 启动参数
		Intent intent = getIntent();
		// Defaults: cap 6, multi-select mode 1, camera shown.
		maxSelectCount = intent.getIntExtra("max_select_count", 6);
		int selectedMode = intent.getIntExtra("select_count_mode", 1);
		boolean isShow = intent.getBooleanExtra("show_camera", true);

		// 默认选择
		if (selectedMode == 1 && intent.hasExtra("default_list")) {
			selectedPaths = intent.getStringArrayListExtra("default_list");
		}
		// After recreation, the saved list replaces whatever the start extras gave.
		if (savedInstanceState != null && savedInstanceState.getStringArrayList("selected_paths") != null) {
			selectedPaths = savedInstanceState.getStringArrayList("selected_paths");
		}

		commitButton = (Button) findViewById(R.id.commit);
		if (selectedMode == 1) {
			updateCommitButton(selectedPaths);
			commitButton.setVisibility(View.VISIBLE);
			commitButton.setOnClickListener(new CommitClickListener(this));
		} else {
			commitButton.setVisibility(View.GONE);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("max_select_count", maxSelectCount);
		bundle.putInt("select_count_mode", selectedMode);
		bundle.putBoolean("show_camera", isShow);
		bundle.putStringArrayList("default_list", selectedPaths);

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, so adding it again would give a second grid.
		if (savedInstanceState == null) {
			Fragment fragment = Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.image_grid, fragment).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("selected_paths", selectedPaths);
	}

	/**
	 * 不带转场动画直接关闭（新消息打开聊天时关掉选图页）
	 */
	public void finishNormal() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Empty selection: plain "done" text and a disabled button. Otherwise the text is formatted
	 * with the count and the cap, for example 2 and 6.
	 */
	private void updateCommitButton(ArrayList selectedImages){
		int max = 0;
		if(selectedImages!=null&&selectedImages.size()>0){
			max = selectedImages.size();
			commitButton.setEnabled(true);
		}else{
			max = 0;
			commitButton.setText(R.string.mis_action_done);
			commitButton.setEnabled(false);
		}
		if (max == 0) {
			commitButton.setText(getString(R.string.mis_action_done));
		} else {
			commitButton.setText(getString(R.string.mis_action_button_string, getString(R.string.mis_action_done), max, maxSelectCount));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	@Override
	public void onCameraCaptured(File imageFile) {
		// The media scanner broadcast makes the new file visible to other apps. The shot is added
		// to the current selection and everything is returned at once.
		if (imageFile != null) {
			// notify system
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));	
			// 返回已选择的图片数据
			Intent data = new Intent();
			selectedPaths.add(imageFile.getAbsolutePath());
			data.putStringArrayListExtra("select_result", selectedPaths);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onSingleImageSelected(String path) {
		Intent data = new Intent();
		selectedPaths.add(path);
		data.putStringArrayListExtra("select_result", selectedPaths);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onImageSelected(String path) {
		// Duplicate selects are ignored, so each path appears once.
		if (!selectedPaths.contains(path)) {
			selectedPaths.add(path);
		}
		updateCommitButton(selectedPaths);
	}

	@Override
	public void onImageDeselected(String path) {
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		}
		updateCommitButton(selectedPaths);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 101 is the code ImagePagerActivity.startForSelect uses; the pager's list replaces this
		// screen's selection instead of being merged with it.
		case 101:
			if(resultCode==RESULT_OK){
				ArrayList<String> arrayList =	data.getStringArrayListExtra("select_result");
				//返回已选择的图片数据
				Intent intent = new Intent();
				intent.putStringArrayListExtra("select_result", arrayList);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the device's pictures in a three-column grid, newest first, with an optional camera cell
 * in front, and reports choices to the host activity. The host must implement ImageSelectCallback
 * and, for the camera, be a BaseActivity. onCreate reads the arguments and registers on the
 * EventBus, and onCreateView queries MediaStore before building the adapter. In single mode a tap
 * hands the picture to the host at once. In multi mode the corner badge toggles a picture, up to
 * maxCount of them, and a tap opens ImagePagerActivity, whose toggles come back as
 * MultiImageEvent. Both toggle paths edit the same selected list, which the adapter uses to number
 * the badges.
 */
package com.dallano.findyou.ui.multimageselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.multimageselect.ImagePagerActivity;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.SDCardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiImageEvent;

/**
 * 相册图片网格（按时间倒序），第一格可以是拍照。单选模式（select_count_mode 0）点图即返回；
 * 多选模式点右上角的勾选中/取消（最多 max_select_count 张），点图打开 ImagePagerActivity 预览，
 * 预览里的勾选通过 MultiImageEvent 同步回来。结果交给宿主的 ImageSelectCallback。
 */
public class MultiImageSelectorFragment extends Fragment {

	/**
	 * Value of select_count_mode for multi selection; any other value makes the grid
	 * single-select.
	 */
	static final int MODE_MULTI = 1;
	/**
	 * Request code that lets onActivityResult recognise the camera's reply.
	 */
	static final int REQUEST_CAMERA = 100;

	int maxCount;
	int mode;
	boolean showCamera;
	final ArrayList<String> images = new ArrayList<String>();
	/**
	 * Order matters: a path's index + 1 is the number drawn on its badge.
	 */
	ArrayList<String> selected = new ArrayList<String>();
	/**
	 * Target file of the capture in progress; null when no capture is waiting.
	 */
	File cameraFile;
	ImageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the defaults apply: up to 6 pictures, multi mode, camera cell shown.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		maxCount = args.getInt("max_select_count", 6);
		mode = args.getInt("select_count_mode", MODE_MULTI);
		showCamera = args.getBoolean("show_camera", true);
		// default_list is only taken in multi mode, and as a copy, so toggling never edits the
		// caller's list.
		if (mode == MODE_MULTI && args.getStringArrayList("default_list") != null) {
			selected = new ArrayList<String>(args.getStringArrayList("default_list"));
		}
		// Paired with unregister in onDestroy; it must be in place before the pager can post
		// MultiImageEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		// Gaps are 1/120 of the screen width, e.g. 9 px on a 1080 px screen.
		int space = getResources().getDisplayMetrics().widthPixels / 120;
		gridView.setHorizontalSpacing(space);
		gridView.setVerticalSpacing(space);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// The list is filled synchronously before the adapter exists, so the first layout shows
		// every picture.
		loadImages();
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					openCamera();
					return;
				}
				// The camera cell shifts every picture one place, e.g. position 3 maps to images
				// index 2.
				int index = showCamera ? position - 1 : position;
				if (mode == MODE_MULTI) {
					// Selection changes made inside the pager come back through onMultiImageEvent.
					ImagePagerActivity.multiImageSelectorStartImagePagerActivity(getActivity(), images, index, selected, maxCount);
				} else {
					callback().onSingleImageSelected(images.get(index));
				}
			}
		});
		return gridView;
	}

	private ImageSelectCallback callback() {
		// A host that does not implement ImageSelectCallback fails here with ClassCastException.
		return (ImageSelectCallback) getActivity();
	}

	private void loadImages() {
		images.clear();
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose file is gone from disk are skipped, so every listed path exists at
				// load time.
				if (path != null && new File(path).exists()) {
					images.add(path);
				}
			}
		} catch (Exception e) {
			// A failed query keeps the rows read so far; the cursor is still closed in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Badge click: removes a selected path, otherwise adds it. When maxCount are already chosen
	 * (e.g. 6 of 6) it shows a toast and changes nothing. Removing a middle entry renumbers the
	 * later badges on the next redraw.
	 */
	void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
			callback().onImageDeselected(path);
		} else {
			if (selected.size() >= maxCount) {
				MyToast.makeText(getActivity(), "最多只能选取" + maxCount + "张图片").show();
				return;
			}
			selected.add(path);
			callback().onImageSelected(path);
		}
		adapter.notifyDataSetChanged();
	}

	/** ImagePagerActivity 预览里勾选或取消了一张 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMultiImageEvent(MultiImageEvent event) {
		// Events arriving after the fragment has left its activity are ignored.
		if (event.path == null || getActivity() == null) {
			return;
		}
		// Flips the path's membership and tells the host, as toggle does.
		if (selected.contains(event.path)) {
			selected.remove(event.path);
			callback().onImageDeselected(event.path);
		} else {
			selected.add(event.path);
			callback().onImageSelected(event.path);
		}
		adapter.notifyDataSetChanged();
	}

	private void openCamera() {
		try {
			// The file name comes from the host BaseActivity; any failure, including no camera
			// app, ends in the toast below.
			cameraFile = new File(SDCardUtils.getPhotoCacheDir(), ((BaseActivity) getActivity()).createLocalPhotoName());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.makeText(getActivity(), "无法打开相机").show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			// Success needs both RESULT_OK and a written file; otherwise the file is deleted, so
			// no empty file is left behind.
			if (resultCode == Activity.RESULT_OK && cameraFile.exists()) {
				callback().onCameraCaptured(cameraFile);
			} else {
				cameraFile.delete();
			}
			// Cleared so a later unrelated result cannot reuse this file.
			cameraFile = null;
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Cell 0 is the camera when showCamera is set; the pictures follow, shifted by one.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// e.g. 10 pictures plus the camera give 11 cells.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			// null marks the camera cell; getView relies on this.
			return showCamera && position == 0 ? null : images.get(showCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is a third of the grid width, or of the screen width before the grid is
			// measured, e.g. 1080 / 3 = 360 px high.
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : getResources().getDisplayMetrics().widthPixels / 3;
			FrameLayout cell;
			ImageView imageView;
			TextView check;
			if (convertView == null) {
				cell = new FrameLayout(getActivity());
				imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				check = new TextView(getActivity());
				check.setGravity(Gravity.CENTER);
				check.setTextColor(Color.WHITE);
				// The badge is a quarter of the cell, e.g. 90 px for a 360 px cell.
				int checkSize = size / 4;
				cell.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END));
				// The tag keeps both child views, so a reused cell skips the lookups.
				cell.setTag(new Object[]{imageView, check});
			} else {
				cell = (FrameLayout) convertView;
				Object[] holder = (Object[]) cell.getTag();
				imageView = (ImageView) holder[0];
				check = (TextView) holder[1];
			}
			// Set on every bind, because the size changes once the grid has a measured width.
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			final String path = (String) getItem(position);
			if (path == null) {
				// A recycled cell may have shown a picture, so the scale type and badge are reset
				// for the camera.
				imageView.setImageResource(android.R.drawable.ic_menu_camera);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				check.setVisibility(View.GONE);
				return cell;
			}
			// Restored because a recycled camera cell left CENTER set.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageTools.displayImage(getActivity(), path, imageView, 1);
			if (mode == MODE_MULTI) {
				int index = selected.indexOf(path);
				check.setVisibility(View.VISIBLE);
				// Selected pictures show their 1-based order; unselected ones show an empty badge.
				check.setText(index >= 0 ? String.valueOf(index + 1) : "");
				check.setBackgroundResource(index >= 0 ? R.drawable.circle_bg : R.drawable.mis_btn_unselected);
				// Set again on every bind, since a reused cell may now hold a different path.
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggle(path);
					}
				});
			} else {
				check.setVisibility(View.GONE);
			}
			return cell;
		}
	}
}

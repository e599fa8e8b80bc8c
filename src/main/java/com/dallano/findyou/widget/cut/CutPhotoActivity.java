/*
 * Lets the user crop an image whose file path arrives in the launching intent, then writes the
 * crop back over that same file as a JPEG. onCreate reads the path and a type flag, and initView
 * loads the image into the clip layout, closing the screen when the path is empty or the image is
 * too tall. On confirm, type 1 returns the path with result code 130, while type 2 uploads the
 * file as a head image through RequestMethod. The upload's callBack methods then close the
 * progress dialog and return the server JSON, redirect, offer a recharge or show the error. Only
 * type is kept across instance-state save and restore.
 */
package com.dallano.findyou.widget.cut;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.model.RequestMethod;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.ui.issincere.MyPhotoManager;
import com.dallano.findyou.utils.ImageCacheUtils;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.InstanceUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.widget.dialog.ButtonToTopDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 剪切图片界面
 */
public class CutPhotoActivity extends BaseActivity implements View.OnClickListener {

	public static final float SCROLL = 0.68F;
	private ClipImageLayout mClipImageLayout;
	TextView btnSure;
	/**
	 * Stays -1 unless the intent supplies it; a missing "type" extra reads as 0, and any value
	 * other than 1 or 2 crops and saves without returning or uploading.
	 */
	int type = -1;
	String path;
	ProgressDialog progressDialog;

	public static final String PATH = "path";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (getIntent().getExtras() != null) {
				path = getIntent().getExtras().getString(PATH);
				type = getIntent().getExtras().getInt("type");

				MyLog.d("xiangxiang", "type = " + type + " path = " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.cut_photo_layout, null);
		addContentView(view);

		initView();

	}

	private void initView() {
		hideTabBar();
		hideTopAll();

		try {
			if (!TextUtils.isEmpty(path)) {
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipimagelayout);

				int w = 0;

				try {
					BitmapFactory.Options op = new BitmapFactory.Options();

					// 将 inJustDecodeBounds 设置成true，decode只读取尺寸，返回null
					op.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, op);
					// Only the height from the bounds-only decode is checked, despite the variable
					// name.
					w = op.outHeight;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The limit is 16384 pixels, so a 20000-pixel-tall image shows a failure toast and
				// closes.
				if (w > 16 * 1024) {
					MyToast.makeText(CutPhotoActivity.this, getString(R.string.select_photo_failed_two)).show();
					finish();
				} else {
					mClipImageLayout.getmZoomImageView().setImageURI(Uri.parse(path));
					mClipImageLayout.setType(type);
				}
			} else {
				MyToast.makeText(CutPhotoActivity.this, getString(R.string.select_photo_failed)).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			MyToast.makeText(CutPhotoActivity.this, getString(R.string.no_storage)).show();
			ImageTools.clearMemory();
			finish();
		}

		((LinearLayout) findViewById(R.id.button_ll)).getBackground().setAlpha(204);
		btnSure = (TextView) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:

			try {
				// The network check runs before clipping for every type, including type 1, which
				// never uploads.
				if (!Utils.isNetworkAvailable(this)) {
					MyToast.makeText(CutPhotoActivity.this, getString(R.string.netstate_notavaible)).show();
					return;
				}

				Bitmap canvasBp = mClipImageLayout.clip();

				if (type == 1 || type == 2) {
					canvasBp = ImageCacheUtils.getPathBitmap(canvasBp, 1080);
				}
				MyLog.d("xiangxiang", "send image w = " + canvasBp.getWidth() + "send image h = " + canvasBp.getHeight());

				// The crop overwrites the source file at path, so the result handed back points at
				// the same file name.
				File f = new File(path);
				if (!f.exists()) {
					f.createNewFile();
				}
				FileOutputStream stream = new FileOutputStream(f.getAbsolutePath());

				if (canvasBp != null) {
					try {
						// Quality 85 JPEG; the stream is flushed only when compress succeeds, but
						// the finally block always closes it.
						if (canvasBp.compress(Bitmap.CompressFormat.JPEG, 85, stream)) {
							stream.flush();
						}
					} finally {
						stream.close();
					}
					// The bitmap is recycled once written because the callers receive only the
					// file path.
					if (!canvasBp.isRecycled()) {
						canvasBp.recycle();
					}
					if (type == 1) {
						// The caller reads the saved file path from the "result" extra under
						// result code 130.
						setResult(130, getIntent().putExtra("result", path));
						finish();
					} else if (type == 2) {
						sendImage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				MyToast.makeText(CutPhotoActivity.this, getResources().getString(R.string.no_storage)).show();
			}
			break;
		case R.id.btn_cancle:
			finish();
			break;
		}
	}

	private void sendImage() {
		// The dialog cannot be cancelled and the confirm button is disabled, so only one upload
		// runs at a time until a callback re-enables it.
		progressDialog = ProgressDialog.show(this, "", "头像上传中...", true, false);
		btnSure.setClickable(false);
		RequestMethod.getInstance().changeHead(path, this);
	}

	private void dismiss() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void callBackSuccess(String action, JSONObject json, Map<String, String> params, boolean isobject, BaseBean baseinfo, Object... obj) {
		super.callBackSuccess(action, json, params, isobject, baseinfo, obj);
		// Matches any action string containing the face-update constant, so other requests from
		// this activity are ignored.
		if (action.contains(Uris.UPDATEFACE_ACTION)) {
			dismiss();
			// Error code 0 returns both the server JSON and the local path under code 130, the
			// same code type 1 uses.
			if (baseinfo.getErrcode() == 0) {
				Intent intent = getIntent();
				intent.putExtra("result", json.toString());
				intent.putExtra("path", path);
				setResult(130, intent);
				finish();
			} else if (baseinfo.getErrcode() == 3) {
				// Error code 3 leaves this screen for the photo manager or author screen.
				goMyPhotoManagerOrAuthorActivity();
				finish();
			} else if (baseinfo.getErrcode() == 7) {

				String[] str = { getString(R.string.insert_beans), getString(R.string.avchat_cancels), };
				String message = getString(R.string.doudou_number) + getString(R.string.doudou_number2);
				InstanceUtils.getInstanceUtils().showButtomDialog(this, message, str, new ButtonToTopDialog.OnDialogSelectButtonListener() {

					@Override
					public boolean onSelectDialog(int position) {
						// Position 0 opens the recharge screen; either choice closes this
						// activity.
						if (position == 0) {
							goRechargeActivity(CutPhotoActivity.this);
						}
						finish();
						return false;
					}
				});

				MyPhotoManager.setChanceFace(1);
				// The confirm button is re-enabled so the upload can be tried again while the
				// dialog is open.
				btnSure.setClickable(true);
			} else {
				// An empty server message falls back to a generic upload-failed string; the
				// activity closes once the dialog is acknowledged.
				String msg = baseinfo.getErrinfo();
				if (TextUtils.isEmpty(msg)) {
					msg = getResources().getString(R.string.up_photo_failed);
				}
				showIknowDialog(CutPhotoActivity.this, msg, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				btnSure.setClickable(true);
			}
		}
	}

	@Override
	public void callBackFailed(String url, Exception e, Map<String, String> params, boolean isobject, Object... args) {
		super.callBackFailed(url, e, params, isobject, args);
		// A failed request only closes the dialog and re-enables confirm, leaving the crop open
		// for another try.
		if (url.contains(Uris.UPDATEFACE_ACTION)) {
			dismiss();
			btnSure.setClickable(true);
		}
	}

	@Override
	public void callBackMiddle(String action, JSONObject json, int progress, Map<String, String> params, boolean isobject, Object... args) {
		super.callBackMiddle(action, json, progress, params, isobject, args);
		// A middle callback for the upload gets the same handling as a failure.
		if (action.contains(Uris.UPDATEFACE_ACTION)) {
			dismiss();
			btnSure.setClickable(true);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// A bundle without "type" gives 0 here, which neither returns nor uploads on confirm.
		type = savedInstanceState.getInt("type");
		super.onRestoreInstanceState(savedInstanceState);
	}

}

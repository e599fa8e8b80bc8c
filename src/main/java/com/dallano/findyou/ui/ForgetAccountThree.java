/*
 * Runs the account-recovery step where the user records a video and uploads it together with the
 * phone number and ID card carried over from ForgetAccountTwo. The upload button asks for camera
 * and audio permission and opens RecorderVideoActivity. onRecordFinish then stores the file path,
 * which onClick uses for playback and uploadVideo uses for the upload. The top-right submit button
 * starts a multipart POST whose text fields are also sorted and signed. A reply with errcode 0
 * opens ForgetAccountFour with the mobile number and closes this screen.
 */
package com.dallano.findyou.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dallano.common.MyLog;
import com.dallano.common.MyToast;
import com.dallano.common.PreferencesUtils;
import com.dallano.findyou.R;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.BaseBean;
import com.dallano.findyou.bean.User;
import com.dallano.findyou.cipher.DesEncrypt;
import com.dallano.findyou.log.WriteLogToFile;
import com.dallano.findyou.model.NetRequestQueueUtils;
import com.dallano.findyou.model.Uris;
import com.dallano.findyou.recorder.speex.encode.GetEncryptionKey;
import com.dallano.findyou.ui.issincere.PlayVideoActivity;
import com.dallano.findyou.ui.issincere.RecorderVideoActivity;
import com.dallano.findyou.utils.DisplayUtil;
import com.dallano.findyou.utils.ImageTools;
import com.dallano.findyou.utils.PermissionUtils;
import com.dallano.findyou.utils.Utils;
import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;
import com.dallano.findyou.widget.dialog.DialogTools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class ForgetAccountThree extends BaseActivity {

	ImageView imgPlay, imagVideoView;
	Button upVideoPhtot;

	String path, mobile, idcard;

	/**
	 * The mobile and idcard values travel as intent extras under the same keys that initView reads
	 * back.
	 */
	public static void start(BaseActivity mContext, String mobile, String idcard) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, ForgetAccountThree.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("idcard", idcard);
		mContext.startActivity(intent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.author_video,
				null);
		addContentView(view);
		initView();
	}

	private void initView() {
		// The extras are read first so that uploadVideo can encrypt them later; each one is null
		// if the caller did not put it.
		mobile = getIntent().getStringExtra("mobile");
		idcard = getIntent().getStringExtra("idcard");
		setTopMiddleTitle(getString(R.string.forget_account));
		// The top-right button is the submit action, and its clicks reach onClick as
		// tab_top_right_button.
		setTopRightView(getString(R.string.submit),
				R.drawable.save_yellow_btn_selector);
		hideTabBar();
		setTopLeftViewListener();
		imagVideoView = (ImageView) findViewById(R.id.video_view);
		imgPlay = (ImageView) findViewById(R.id.play);
		upVideoPhtot = (Button) findViewById(R.id.up_video_photo);
		upVideoPhtot.setOnClickListener(this);
		imagVideoView.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		upVideoPhtot.setOnClickListener(this);
	}

	/**
	 * The play icon and thumbnail appear only once a recording path exists; ImageTools draws the
	 * thumbnail from the video path itself.
	 */
	private void showImage() {
		if (!TextUtils.isEmpty(path)) {
			imgPlay.setVisibility(View.VISIBLE);
			ImageTools.displayImage(this, path, imagVideoView,
					5);
		}

	}

	/**
	 * The button has two states. With no path it shows upload_video on a yellow background; with a
	 * path it shows upload_change_video in another color and background. The white text color set
	 * first is overridden in the second state.
	 */
	public void showBtnView() {
		try {
			MyLog.d("xiangxiang", "video path = " + path);
			upVideoPhtot.setVisibility(View.VISIBLE);
			upVideoPhtot.setClickable(true);
			DisplayUtil.setParamsScreenHalf(upVideoPhtot, 50);
			upVideoPhtot.setTextColor(getResources().getColor(R.color.white));
			if (TextUtils.isEmpty(path)) {
				imgPlay.setVisibility(View.GONE);
				upVideoPhtot.setText(getString(R.string.upload_video));
				setBackground(upVideoPhtot, R.drawable.btn_yellow_selector);

			} else {
				imgPlay.setVisibility(View.VISIBLE);
				upVideoPhtot.setText(getString(R.string.upload_change_video));
				upVideoPhtot.setTextColor(getResources().getColor(
						R.color.author_three_sizecolor));

				setBackground(upVideoPhtot, R.drawable.author_three_btn_selector);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play://点击进入视频播放
			PlayVideoActivity.start(this, path);
			break;
		case R.id.tab_top_right_button:
			// Submitting needs a recorded video and then an available network; each missing
			// condition shows its own toast instead.
			if (TextUtils.isEmpty(path)) {
				MyToast.makeText(this, getString(R.string.upload_video_two))
						.show();
			} else if (Utils.isNetworkAvailable(this)) {
				uploadVideo();
			} else {
				MyToast.makeText(this, getString(R.string.netstate_notavaible))
						.show();
			}
			break;
		case R.id.up_video_photo:
			String[] permissions = { Manifest.permission.CAMERA,
					Manifest.permission.RECORD_AUDIO };
			// Request code 191 is used for the camera and audio request, and the recorder opens
			// only when permission is granted; on denial nothing happens.
			PermissionUtils.requestPermissions(this, 191, permissions,
					new PermissionUtils.OnPermissionListener() {
						@Override
						public void onPermissionGranted() {
							RecorderVideoActivity.start(ForgetAccountThree.this);
						}

						@Override
						public void onPermissionDenied(String[] deniedPermissions) {
						}
					});
			break;
		default:
			break;
		}
	}

	private void uploadVideo() {
		try {
			// The dialog goes up first, and onFailure, onSuccess and the outer catch all dismiss
			// it.
			DialogTools.showViewText(this, getString(R.string.up_dialog_text));
			// The key store is loaded before getCustomKey(1) is used below to sign the request.
			GetEncryptionKey.getInstance().load();
			String logstr = "上传找回帐号视频 localPath = " + path;
			WriteLogToFile.getInstance().writeFile(logstr,
					"http.txt");
			MyLog.d("xiangxiang", logstr);

			// The session cookie defaults to an empty string when none has been saved, and is sent
			// as the Cookie header.
			String sessionid = PreferencesUtils.getValueByKey(
					application.getApplicationContext(), User.SESSIONID, "");

			String device = User.getInstance().getUUID();

			File video = new File(path);

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("path", video);

			// The file's MD5 is sent as checkstr and is also part of the signed string.
			String checkstr = Utils.getFileMD5(video);
			params.put("checkstr", checkstr);
			String version = Utils.getVersion(application
					.getApplicationContext());
			params.put("version", version);
			String mtype = MyApplication.getMyApplication()
					.getApplicationContext().getResources()
					.getString(R.string.mtype);
			params.put("mtype", mtype);

			String randomKey = RsaUtils.getInstance().createRandom();
			String rsaSecret = RsaUtils.getInstance().createRsaSecret(
					getApplicationContext(), randomKey);

			String mobileSecret = JNCryptorUtils.getInstance().encryptData(mobile,
					getApplicationContext());
			String idcardSecret = JNCryptorUtils.getInstance().encryptData(idcard,
					getApplicationContext());

			params.put(User.MOBILE, mobileSecret);
			params.put("idcard", idcardSecret);
			params.put("secretkey", rsaSecret);

			// This map repeats every text parameter but leaves out the file and the sign.
			// DesEncrypt.sortString orders it, and the result is signed with custom key 1. A new
			// text parameter must be added both here and to params, or the signature will not
			// cover it.
			Map<String, String> stringMap = new HashMap<String, String>();
			stringMap.put("version", version);
			stringMap.put("mtype", mtype);
			stringMap.put("checkstr", checkstr);
			stringMap.put(User.MOBILE, mobileSecret);
			stringMap.put("idcard", idcardSecret);
			stringMap.put("secretkey", rsaSecret);
			String newcqs = DesEncrypt.sortString(stringMap);
			String sing = DesEncrypt.getSing(
					GetEncryptionKey.getCustomKey(1), newcqs);
			params.put("sign", sing);

			// The timeout is 40000 ms, that is 40 seconds.
			client.setTimeout(40000);
			client.addHeader("Cookie", sessionid);
			client.addHeader("DEVICE", device);
			client.post("https://app.example/v220/cert/upAVideo/", params, new AsyncHttpResponseHandler(){
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					String logstr = "上传找回认证帐号视频 = " + bytesWritten + "/"
							+ totalSize;
					System.out.println(logstr);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					e.printStackTrace();
					DialogTools.dimssView();
					MyToast.makeText(ForgetAccountThree.this,
							getResources().getString(R.string.timeout)).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						DialogTools.dimssView();
						String str = new String(responseBody);
						if (Uris.ISDEBUG) {
							String logstr = "上传找回认证账帐号视频 onSuccess = " + str;
							WriteLogToFile.getInstance().writeFile(logstr,
									"http.txt");
							MyLog.e("xiangxiang", "上传找回认证帐号视频 onSuccess"
									+ str);
						}
						// The reply carries its status in an "error" object, read as a BaseBean.
						// When handleResult returns a non-zero value, the whole reply goes to
						// handleMiddleResult instead of the errcode switch.
						JSONObject readObject = JSON.parseObject(str);
						BaseBean base = JSON.parseObject(
								readObject.getString("error"), BaseBean.class);
						int result = NetRequestQueueUtils.handleResult(base);
						if (result == 0) {
							// Errcode 0 advances with the plain mobile number, codes 6 to 9 share
							// the video_up_error message, and any other code shows the timeout
							// text.
							switch (base.getErrcode()) {
							case 0:
								ForgetAccountFour.start(ForgetAccountThree.this, mobile);
								finish();
								break;
							case 6:
							case 7:
							case 8:
							case 9:
								MyToast.makeText(ForgetAccountThree.this, getString(R.string.video_up_error)).show();
								break;
							default:
								MyToast.makeText(ForgetAccountThree.this,
										getResources().getString(R.string.timeout)).show();
								break;
							}
						} else {
							handleMiddleResult(readObject, result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			MyToast.makeText(this, getResources().getString(R.string.timeout))
					.show();
			DialogTools.dimssView();
			e.printStackTrace();
		}
	}

	/**
	 * The path is stored before the button and thumbnail are refreshed, because both read it.
	 */
	public void onRecordFinish(String localPath, int width, int height) {
		MyLog.d("xiangxiang", "localPath = " + localPath);
		path = localPath;
		showBtnView();
		showImage();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only mobile is written to the saved state, under the same key as the intent extra.
		outState.putString("mobile", mobile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mobile = savedInstanceState.getString("mobile");
	}

}

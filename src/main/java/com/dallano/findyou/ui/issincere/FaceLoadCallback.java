/*
 * Image-loader callback for the face photo on an AuthorFrist page; path is only used in log lines.
 */
package com.dallano.findyou.ui.issincere;

import android.graphics.Bitmap;
import android.view.View;

import com.dallano.findyou.R;
import com.dallano.findyou.log.AppLog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 人脸照片的加载结果：成功时记下 faceLoaded（之后才能点开大图），showAfterLoaded 时把图放进头像框；
 * 失败时换回默认头像。
 */
class FaceLoadCallback extends SimpleImageLoadingListener {
	private final AuthorFrist authorFrist;
	private final boolean showAfterLoaded;
	private final String path;

	FaceLoadCallback(AuthorFrist authorFrist, boolean showAfterLoaded, String path) {
		this.authorFrist = authorFrist;
		this.showAfterLoaded = showAfterLoaded;
		this.path = path;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AppLog.log("xiangxiang", "face loaded path = " + path);
		// faceLoaded becomes true only when a bitmap actually arrives.
		authorFrist.faceLoaded = loadedImage != null;
		// Without showAfterLoaded, or without an image view, a loaded bitmap only sets the flag.
		if (showAfterLoaded && loadedImage != null && authorFrist.faceImage != null) {
			authorFrist.faceImage.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		AppLog.log("xiangxiang", "face load failed path = " + path);
		authorFrist.faceLoaded = false;
		// On failure the default avatar is restored whether or not showAfterLoaded was set.
		if (authorFrist.faceImage != null) {
			authorFrist.faceImage.setImageResource(R.drawable.all_face_icon_big);
		}
	}
}

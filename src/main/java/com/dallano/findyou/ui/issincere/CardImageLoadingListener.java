/*
 * Image-loader callback for the ID card photo on an AuthorThree page: cardLoading becomes true
 * only when a bitmap arrives, and a failure clears it and restores the card placeholder.
 */
package com.dallano.findyou.ui.issincere;

import android.graphics.Bitmap;
import android.view.View;

import com.dallano.findyou.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 身份证照片的加载结果：成功时记下 cardLoading，失败时换回身份证占位图。
 */
class CardImageLoadingListener extends SimpleImageLoadingListener {
	private final AuthorThree authorThree;

	CardImageLoadingListener(AuthorThree authorThree) {
		this.authorThree = authorThree;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap counts as not loaded.
		authorThree.cardLoading = loadedImage != null;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		authorThree.cardLoading = false;
		// The image view may already be gone when loading fails.
		if (authorThree.cardPathImage != null) {
			authorThree.cardPathImage.setImageResource(R.drawable.cardpath_normal_two);
		}
	}
}

/*
 * Handler on the main looper that puts MSG_THUMBNAIL bitmaps from LoadVideoTask into
 * AuthorSecond.videoView; other messages, non-bitmap payloads or a missing view are ignored.
 */
package com.dallano.findyou.ui.issincere;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把后台做好的视频封面交回主线程，显示在 AuthorSecond 的视频框里
 */
class VideoHandler extends Handler {
	static final int MSG_THUMBNAIL = 1;
	private final AuthorSecond authorSecond;

	VideoHandler(AuthorSecond authorSecond) {
		// Bound to the main looper so a background thread can post here and the view is still
		// changed on the UI thread.
		super(Looper.getMainLooper());
		this.authorSecond = authorSecond;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_THUMBNAIL && msg.obj instanceof Bitmap && authorSecond.videoView != null) {
			authorSecond.videoView.setImageBitmap((Bitmap) msg.obj);
		}
	}
}

/*
 * Runnable that builds a cover bitmap for a video off the main thread and posts it to
 * AuthorSecond.videoHandler, which shows it on the main thread.
 */
package com.dallano.findyou.ui.issincere;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.HashMap;

/**
 * 在后台取视频的第一帧做封面（本地文件或网络地址），交给 AuthorSecond.videoHandler 显示
 */
class LoadVideoTask implements Runnable {
	private final AuthorSecond authorSecond;
	private final String path;

	LoadVideoTask(AuthorSecond authorSecond, String path) {
		this.authorSecond = authorSecond;
		this.path = path;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			// Paths starting with "http" are read over the network with no extra headers; any
			// other path is read as a local file.
			if (path.startsWith("http")) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(path, new HashMap<String, String>());
					bitmap = retriever.getFrameAtTime();
				} finally {
					// Released in finally so the retriever is freed even when the frame fetch
					// throws.
					retriever.release();
				}
			} else {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}
		} catch (Exception e) {
			// Any failure leaves bitmap null; then nothing is posted and the view keeps its old
			// image.
			e.printStackTrace();
		}
		if (bitmap != null) {
			authorSecond.videoHandler.obtainMessage(VideoHandler.MSG_THUMBNAIL, bitmap).sendToTarget();
		}
	}
}

/*
 * Download callback for the AuthorSecond certification video. On success it records the file as
 * the local video, stores it in the AuthorBean and refreshes the video view. When play is set it
 * then opens the player. On failure it deletes the target file.
 */
package com.dallano.findyou.ui.issincere;

import com.dallano.common.PrefStore;
import com.dallano.common.ToastUtil;
import com.dallano.findyou.log.AppLog;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

/**
 * 认证视频下载完成：记成本地视频（存进 AuthorBean），刷新视频框；play 时接着播放。失败时删掉半截文件。
 */
class VideoDownloadListener extends AjaxCallBack<File> {
	private final AuthorSecond authorSecond;
	private final File targetFile;
	private final boolean play;

	VideoDownloadListener(AuthorSecond authorSecond, File targetFile, boolean play) {
		this.authorSecond = authorSecond;
		this.targetFile = targetFile;
		this.play = play;
	}

	@Override
	public void onSuccess(File file) {
		String path = file.getAbsolutePath();
		AppLog.log("xiangxiang", "video downloaded path = " + path);
		// Set even if the activity is gone.
		authorSecond.localVideoPath = path;
		AuthorActivity activity = authorSecond.authorActivity;
		if (activity == null) {
			// Without an activity the bean and the view are not updated.
			return;
		}
		if (activity.getAuthorBean() != null) {
			activity.getAuthorBean().setLocalVideopath(path);
			// Saved so the local path survives the screen.
			PrefStore.saveObject(activity.getApplicationContext(), activity.getAuthorBean());
		}
		authorSecond.updateVideoView(path);
		if (play) {
			PlayVideoActivity.start(activity, path);
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		AppLog.log("xiangxiang", "video download failed " + strMsg);
		// Deleting the file keeps a partial download from later passing for a finished video.
		targetFile.delete();
		// The toast appears only when the user asked to play the video.
		if (play && authorSecond.authorActivity != null) {
			ToastUtil.makeText(authorSecond.authorActivity, "视频下载失败").show();
		}
	}
}

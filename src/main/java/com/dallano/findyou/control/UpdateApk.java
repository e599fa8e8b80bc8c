/*
 * downNewFile names the file after the last path segment of the URL, queues a system download into
 * root with a notification that stays after completion, stores the returned id in the
 * application's downloads under the banner's package name, and shows a toast. Nothing in this
 * class reads those stored ids back.
 */
package com.dallano.findyou.control;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dallano.common.MyToast;
import com.dallano.findyou.base.BaseActivity;
import com.dallano.findyou.base.MyApplication;
import com.dallano.findyou.bean.CustomBanner;
import com.dallano.findyou.model.Uris;

import java.io.File;

/**
 * Downloads a banner's APK with the system DownloadManager into root; the task id is kept in
 * MyApplication.downloads under the package name, so a second click sees it running.
 */
public class UpdateApk {
	/**
	 * Evaluated once, when the class loads, from the external storage root plus the app's APK
	 * folder.
	 */
	public static final String root = Environment.getExternalStorageDirectory().getAbsolutePath() + Uris.LOCALAPKPATH;
	private final BaseActivity activity;

	public UpdateApk(BaseActivity activity) {
		this.activity = activity;
	}

	public void downNewFile(CustomBanner banner) {
		String url = banner.getUrl();
		// Example: "a/b/demo.apk" gives "demo.apk"; a URL with no slash keeps the whole string,
		// because lastIndexOf returns -1.
		String apkName = url.substring(url.lastIndexOf("/") + 1);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(new File(root, apkName)));
		// An empty description falls back to the file name as the notification title.
		request.setTitle(TextUtils.isEmpty(banner.getDescrip()) ? apkName : banner.getDescrip());
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		long id = dm.enqueue(request);
		// The download id is stored under the banner's package name.
		MyApplication.getMyApplication().downloads.put(banner.getPackageName(), id);
		MyToast.makeText(activity, "开始下载，完成后点击安装").show();
	}
}

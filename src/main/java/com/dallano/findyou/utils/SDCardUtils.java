package com.dallano.findyou.utils;

import android.os.Environment;
import android.os.StatFs;

import com.dallano.findyou.model.Uris;

import java.io.File;

/**
 * The app's folders on external storage (under Uris.DIR), created when first asked for.
 */
public class SDCardUtils {
	/** Below this many free bytes the storage counts as full. */
	private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 1 when external storage is missing or has less than 10 MB free, otherwise 0.
	 */
	public static int getAvailableExternalStorageSize() {
		if (!isSDCardExist()) {
			return 1;
		}
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			return stat.getAvailableBytes() < MIN_FREE_BYTES ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	private static File getDir(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getPhotoCacheDir() {
		return getDir(Uris.CHATPATH);
	}

	public static File getVoiceCacheDir() {
		return getDir(Uris.CHATPATHVOICE);
	}

	public static File getVideoCacheDir() {
		return getDir(Uris.VIDEOPATH);
	}

	public static File getSaveImageDir() {
		return getDir(Uris.SAVECHATIMAGEDIR);
	}

	/**
	 * Deletes the cached pictures (the files directly in the photo cache); the voice folder
	 * inside it is kept.
	 */
	public static void clearFile() {
		File[] files = getPhotoCacheDir().listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}

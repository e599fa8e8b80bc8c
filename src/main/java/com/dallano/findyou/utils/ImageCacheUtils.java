package com.dallano.findyou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copying and saving pictures in the photo cache.
 */
public class ImageCacheUtils {
	/** Longest side of a picture decoded by getPathFile. */
	private static final int MAX_DECODE_SIDE = 2048;

	/**
	 * Copies in to out and closes both.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		copyStream(in, out);
	}

	/**
	 * Decodes the picture at path, sampled down so its longest side is at most 2048 pixels;
	 * null when it is not a picture.
	 */
	public static Bitmap getPathFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The bitmap scaled so its longest side is at most maxSide; a smaller one is returned as is.
	 */
	public static Bitmap getPathBitmap(Bitmap bitmap, int maxSide) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int longest = Math.max(width, height);
		if (longest <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / longest;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Saves the bitmap as a JPEG in the photo cache, named after the file it was taken from
	 * (a failed write is only logged).
	 */
	public static File saveBitmapToFile(Bitmap bitmap, String sourcePath) {
		File file = new File(SDCardUtils.getPhotoCacheDir(), ImageTools.md5Url(sourcePath) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Writes the picture bytes to a new file in the photo cache; its path, or "" on failure.
	 */
	public static String savebyteToFile(byte[] data) {
		if (data == null) {
			return "";
		}
		File file = new File(SDCardUtils.getPhotoCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * onStartCompress hands the whole list to one shared single-thread executor, so batches run one
 * after another off the main thread. Each Uri is compressed in order and its result is posted to
 * the main handler, giving one callback per source. compress reads the picture twice: first only
 * its bounds and its byte length, then the pixels at the chosen sample size. Any exception returns
 * null.
 */
package com.dallano.findyou.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dallano.common.Utils;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PictureSelector's compression: each picture larger than 100 KB is sampled down to at most
 * 1280 px on its longest side and written as a JPEG (quality 80) to the cache folder. The callback
 * gets the source and the compressed path (null keeps the original), on the main thread.
 */
public class ImageCompressEngine implements CompressFileEngine {
	private static final long MIN_BYTES = 100 * 1024;
	private static final int MAX_SIDE = 1280;
	/**
	 * Static, so every instance shares this one background thread and its queue.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void onStartCompress(final Context context, final ArrayList<Uri> source,
			final OnKeyValueResultCallbackListener call) {
		// The application context is kept because the work finishes after this call returns.
		final Context app = context.getApplicationContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				for (final Uri uri : source) {
					final String path = compress(app, uri);
					Utils.getHandler().post(new Runnable() {
						@Override
						public void run() {
							if (call != null) {
								call.onCallback(uri.toString(), path);
							}
						}
					});
				}
			}
		});
	}

	private static InputStream open(Context context, Uri uri) throws Exception {
		return context.getContentResolver().openInputStream(uri);
	}

	private static String compress(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
			// A length of -1 (no descriptor, or an unknown length) skips the size test below, so
			// such a picture is still compressed.
			long size = fd == null ? -1 : fd.getLength();
			if (fd != null) {
				fd.close();
			}
			InputStream in = open(context, uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Undecodable bounds, or a known size under 100 KB, return null: an 80 KB photo keeps
			// its original, while an unknown size goes on.
			if (options.outWidth <= 0 || options.outHeight <= 0 || (size >= 0 && size < MIN_BYTES)) {
				return null;
			}
			int sample = 1;
			// Example: for 4000x3000, 4000/1 and 4000/2 are above 1280 but 4000/4 = 1000 is not,
			// so the sample is 4 and the decode is about 1000x750; powers of two can land well
			// under 1280.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = open(context, uri);
			// A fresh stream is opened because the first one was consumed by the bounds pass.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			if (bitmap == null) {
				return null;
			}
			// The external cache is used when available, otherwise the internal cache.
			File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			// nanoTime keeps the names of files in one batch apart.
			File out = new File(dir, "compress_" + System.nanoTime() + ".jpg");
			OutputStream os = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
			} finally {
				// The stream is closed and the bitmap recycled even if compress throws.
				os.close();
				bitmap.recycle();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

package com.dallano.common.widget.huge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes parts of a large image (file or content Uri) at a chosen sample size, so TileDrawable
 * never has to hold the whole image at full resolution.
 */
public class HugeImageRegionLoader {
	private final Context context;
	private final Uri uri;
	private BitmapRegionDecoder decoder;

	public HugeImageRegionLoader(Context context, Uri uri) {
		this.context = context.getApplicationContext();
		this.uri = uri;
	}

	/**
	 * Opens the image and returns its size in pixels.
	 */
	synchronized Point init() throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		try {
			decoder = BitmapRegionDecoder.newInstance(in, false);
		} finally {
			in.close();
		}
		if (decoder == null) {
			throw new IOException("cannot decode " + uri);
		}
		return new Point(decoder.getWidth(), decoder.getHeight());
	}

	synchronized Bitmap decodeRegion(Rect region, int sampleSize) {
		if (decoder == null || decoder.isRecycled()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return decoder.decodeRegion(region, options);
	}

	synchronized void recycle() {
		if (decoder != null) {
			decoder.recycle();
			decoder = null;
		}
	}
}

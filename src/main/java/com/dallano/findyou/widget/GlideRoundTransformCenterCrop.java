/*
 * transform first center-crops with Glide's helper, then paints the cropped bitmap through a
 * clamped BitmapShader into a pooled ARGB_8888 bitmap of the same size, so drawRoundRect fills the
 * rounded rectangle with its pixels. equals, hashCode and updateDiskCacheKey all key on the class
 * ID plus radius, so Glide caches one result per radius.
 */
package com.dallano.findyou.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Center-crops the bitmap to the requested size first, then rounds its corners with the radius
 * given in pixels.
 */
public class GlideRoundTransformCenterCrop extends BitmapTransformation {
	private static final String ID = "com.dallano.findyou.widget.GlideRoundTransformCenterCrop";
	/**
	 * Encoded once with Glide's CHARSET for every disk-key update.
	 */
	private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
	private final int radius;

	public GlideRoundTransformCenterCrop(int radius) {
		this.radius = radius;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
		Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
		// Detaches the canvas so it no longer refers to the bitmap being returned.
		canvas.setBitmap(null);
		return bitmap;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GlideRoundTransformCenterCrop && ((GlideRoundTransformCenterCrop) o).radius == radius;
	}

	@Override
	public int hashCode() {
		return ID.hashCode() + radius;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
		// The radius goes in as four big-endian bytes after the ID, so radius 8 and radius 16 give
		// different disk keys.
		messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
	}
}

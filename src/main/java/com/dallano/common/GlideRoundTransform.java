/*
 * Glide bitmap transformation that redraws an image at its own size with rounded corners of a
 * fixed radius. Glide calls transform, which hands off to roundCrop to do the drawing. hashCode
 * and updateDiskCacheKey both combine the ID string with the radius, so instances with equal
 * radius produce the same key.
 */
package com.dallano.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners";
    private int radius;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    public GlideRoundTransform(int radius){
        this.radius = radius;
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result always keeps the source bitmap's own
        // dimensions.
        return roundCrop(pool, toTransform);
    }
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // A pooled bitmap of matching size is reused when available, and a new one is created
        // otherwise.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader fills the drawn shape with the source pixels, so only the rounded rectangle
        // receives image content.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The same radius is used for both x and y corner radii, e.g. radius 10 on a 100x100 image
        // gives circular 10-pixel corners.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }
    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is encoded as 4 big-endian bytes, e.g. 10 becomes 00 00 00 0A.
        byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
        messageDigest.update(radiusData);
    }
}

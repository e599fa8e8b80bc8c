/*
 * Runs init on a single background thread: it opens the image through the loader, picks a
 * power-of-two preview sample, decodes the whole image at that sample and posts the result to the
 * main thread, which sets the size, preview and sample and then calls the callback. draw always
 * stretches the preview over the bounds. When the canvas scale asks for finer detail than the
 * preview holds, draw walks the visible part of the 256-pixel tile grid at the needed sample,
 * drawing cached tiles and queueing the missing ones through loadTile. Tiles decode on the same
 * executor, and their results come back through the main handler, which updates the pending set
 * and the cache and then redraws.
 */
package com.dallano.common.widget.huge;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a large image through a HugeImageRegionLoader. init decodes a preview sampled down to
 * about the view size; while the image is zoomed in further, the visible part is drawn from
 * 256-pixel tiles decoded in the background at the detail the zoom needs. Its intrinsic size is
 * the image's own size.
 */
public class TileDrawable extends Drawable {

	/**
	 * onInit runs on the main thread once the preview is ready; fail if the image cannot be read.
	 */
	public abstract static class InitCallback {
		public abstract void onInit();

		public void fail() {
		}
	}

	/**
	 * Measured in image pixels at sample 1; at sample s a tile covers 256*s image pixels but still
	 * decodes to about 256x256 bitmap pixels.
	 */
	private static final int TILE_SIZE = 256;
	/**
	 * Limits the preview to 4M pixels, about 8 MB at the RGB_565 config the loader uses.
	 */
	private static final int PREVIEW_MAX_PIXELS = 4 * 1024 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * With a single thread, init and all tile decodes run one at a time in the order they are
	 * queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Keys of tiles that are queued but not yet back; only touched in draw and in runnables posted
	 * to the main handler.
	 */
	private final Set<String> pending = new HashSet<>();
	/**
	 * The budget is an eighth of the heap limit, capped at 32 MB; sizeOf counts bytes, so the
	 * limit is in bytes. For example, a 128 MB heap gives 16 MB.
	 */
	private final LruCache<String, Bitmap> tiles = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private InitCallback initCallback;
	private HugeImageRegionLoader loader;
	private Bitmap preview;
	/**
	 * draw uses tiles only when it needs a smaller sample than this one.
	 */
	private int previewSample = 1;
	private int imageWidth;
	private int imageHeight;

	public void setInitCallback(InitCallback callback) {
		initCallback = callback;
	}

	/**
	 * Opens the image in the background; viewSize is the area it will be shown in.
	 */
	public void init(final HugeImageRegionLoader regionLoader, final Point viewSize) {
		loader = regionLoader;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Point size = regionLoader.init();
					int sample = 1;
					// Doubles the sample while the preview would exceed the pixel cap, or while
					// one more halving would still cover the view in both directions; the long
					// cast keeps the product from overflowing. Example: 8000x6000 in a 1080x1920
					// view: at 1 and 2 the preview is over 4M pixels; at 4 it is 2000x1500 (3M),
					// and 1000 < 1080, so the sample is 4.
					while ((long) (size.x / sample) * (size.y / sample) > PREVIEW_MAX_PIXELS
							|| (size.x / (sample * 2) >= viewSize.x && size.y / (sample * 2) >= viewSize.y)) {
						sample *= 2;
					}
					final Bitmap bitmap = regionLoader.decodeRegion(new Rect(0, 0, size.x, size.y), sample);
					// A null preview is turned into an exception so that the fail path runs.
					if (bitmap == null) {
						throw new IllegalStateException("preview not decoded");
					}
					final int finalSample = sample;
					final Point finalSize = size;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							imageWidth = finalSize.x;
							imageHeight = finalSize.y;
							preview = bitmap;
							previewSample = finalSample;
							invalidateSelf();
							if (initCallback != null) {
								initCallback.onInit();
							}
						}
					});
				} catch (final Exception e) {
					// Any failure, whether the loader's IOException or the missing preview,
					// reaches fail on the main thread.
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (initCallback != null) {
								initCallback.fail();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public int getIntrinsicWidth() {
		return imageWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return imageHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (preview == null || bounds.isEmpty()) {
			return;
		}
		// Painting the preview first means that tiles not yet decoded show the coarser preview
		// underneath.
		canvas.drawBitmap(preview, null, bounds, paint);
		// Screen pixels per image pixel decide the detail needed.
		Matrix matrix = canvas.getMatrix();
		float[] values = new float[9];
		matrix.getValues(values);
		// Taking the length of the matrix's first column gives the scale even when the canvas is
		// rotated.
		float drawScale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
		// Bounds units per image pixel: for example, 1080-wide bounds for a 4320-pixel image give
		// 0.25.
		float unitsPerPixel = bounds.width() / (float) imageWidth;
		float screenPerImagePixel = drawScale * unitsPerPixel;
		int sample = 1;
		// Ends at the largest power of two whose sample times screenPerImagePixel is at most 1, or
		// at 1. Example: drawScale 2 with 0.25 units gives 0.5; 2*0.5 = 1 passes and 4*0.5 = 2
		// stops, so sample 2 is used.
		while (sample * 2 * screenPerImagePixel <= 1f) {
			sample *= 2;
		}
		// A sample as coarse as the preview's adds no detail, so the preview alone is enough.
		if (sample >= previewSample) {
			return;
		}
		Rect clip = new Rect();
		// The clip is in canvas units; without a clip or without overlap with the bounds, nothing
		// is visible to tile.
		if (!canvas.getClipBounds(clip) || !clip.intersect(bounds)) {
			return;
		}
		// Visible part in image pixels.
		int left = (int) ((clip.left - bounds.left) / unitsPerPixel);
		int top = (int) ((clip.top - bounds.top) / unitsPerPixel);
		// Rounding right and bottom up (left and top down) keeps partly visible edge tiles in the
		// range.
		int right = (int) Math.ceil((clip.right - bounds.left) / unitsPerPixel);
		int bottom = (int) Math.ceil((clip.bottom - bounds.top) / unitsPerPixel);
		int tileImageSize = TILE_SIZE * sample;
		// Starts at the tile holding the top-left visible pixel and stops before the first tile
		// past the visible end or the image edge; edge tiles are cut to the image size by the min
		// in region.
		for (int ty = top / tileImageSize; ty * tileImageSize < Math.min(bottom, imageHeight); ty++) {
			for (int tx = left / tileImageSize; tx * tileImageSize < Math.min(right, imageWidth); tx++) {
				Rect region = new Rect(tx * tileImageSize, ty * tileImageSize,
						Math.min((tx + 1) * tileImageSize, imageWidth), Math.min((ty + 1) * tileImageSize, imageHeight));
				Bitmap tile = tiles.get(key(sample, tx, ty));
				if (tile != null) {
					// Maps the tile's image rectangle back into bounds units; the canvas matrix
					// then scales it to the screen.
					RectF dst = new RectF(bounds.left + region.left * unitsPerPixel, bounds.top + region.top * unitsPerPixel,
							bounds.left + region.right * unitsPerPixel, bounds.top + region.bottom * unitsPerPixel);
					canvas.drawBitmap(tile, null, dst, paint);
				} else {
					// A missing tile is only queued here; invalidateSelf after its decode brings
					// the draw that shows it.
					loadTile(sample, tx, ty, region);
				}
			}
		}
	}

	private static String key(int sample, int tx, int ty) {
		// The sample is part of the key, so tiles of different zoom levels never collide.
		return sample + "_" + tx + "_" + ty;
	}

	private void loadTile(final int sample, int tx, int ty, final Rect region) {
		final String key = key(sample, tx, ty);
		// add returns false for a key that is already queued, so repeated draws do not decode the
		// same tile twice.
		if (!pending.add(key)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loader.decodeRegion(region, sample);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The key leaves pending even when decoding gave null, so a later draw can
						// queue it again.
						pending.remove(key);
						if (bitmap != null) {
							tiles.put(key, bitmap);
							invalidateSelf();
						}
					}
				});
			}
		});
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, whatever alpha or filter is set.
		return PixelFormat.TRANSLUCENT;
	}
}

/*
 * Stacks two full-size children: an ImageView driven by its own Matrix, and an overlay that
 * darkens everything outside a centred frame. getFrame computes the frame rectangle on demand from
 * the layout's width, height, side padding and type. Both children read it, so changing the type
 * refits the picture and redraws the overlay. The matrix is reset to cover the frame when the
 * image, size or type changes; pan and pinch gestures then edit it, and every move is corrected so
 * the frame stays covered. clip renders the image view into a bitmap of the layout's size and cuts
 * out the frame area.
 */
package com.dallano.findyou.widget.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The crop screen: a movable, zoomable picture under a frame; outside the frame the picture is
 * darkened. The frame is square for head photos and ID-card shaped (85.6 x 54) for type 3.
 * clip() returns the part of the picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	/**
	 * Width over height of the type 3 frame; a 640px wide frame is about 404px tall.
	 */
	private static final float CARD_RATIO = 85.6f / 54f;
	private final ClipZoomImageView zoomImageView;
	private final FrameView frameView;
	/**
	 * Space between each side edge of the layout and the frame.
	 */
	private final int horizontalPadding;
	private int type;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		zoomImageView = new ClipZoomImageView(context);
		frameView = new FrameView(context);
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getmZoomImageView() {
		return zoomImageView;
	}

	public void setType(int type) {
		this.type = type;
		requestLayout();
		// fit reads getFrame, which already uses the new type, so the matrix changes here; the
		// layout request by itself leaves the matrix untouched.
		zoomImageView.fit();
		frameView.invalidate();
	}

	RectF getFrame() {
		// At width 720 with 20dp padding at density 2 the frame is 640 wide, square for most types
		// and about 404 tall for type 3, and centred vertically.
		float width = getWidth() - 2 * horizontalPadding;
		float height = type == 3 ? width / CARD_RATIO : width;
		float top = (getHeight() - height) / 2;
		return new RectF(horizontalPadding, top, horizontalPadding + width, top + height);
	}

	public Bitmap clip() {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the image view with its current matrix, without the overlay, so the bitmap holds
		// the picture as the user placed it.
		zoomImageView.draw(new Canvas(whole));
		RectF frame = getFrame();
		// The frame area is cut at whole pixels, its coordinates truncated.
		Bitmap clipped = Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
		// The full bitmap is freed only when the cut is a different object, so the returned bitmap
		// is never recycled here.
		if (clipped != whole) {
			whole.recycle();
		}
		return clipped;
	}

	/**
	 * The picture always covers the frame: it can be zoomed in up to 4 times that size and moved
	 * only as far as the frame stays filled.
	 */
	private class ClipZoomImageView extends ImageView {
		/**
		 * The single transform of the picture: fit sets it, gestures change it, and it is handed
		 * to setImageMatrix after each change.
		 */
		private final Matrix matrix = new Matrix();
		/**
		 * Scale at which the picture just covers the frame; pinches never go below it or above 4
		 * times it.
		 */
		private float minScale = 1f;
		private float lastX;
		private float lastY;
		/**
		 * Finger distance at the last pinch step; 0 means no pinch baseline yet.
		 */
		private float lastSpacing;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			fit();
		}

		@Override
		public void setImageURI(Uri uri) {
			super.setImageURI(uri);
			fit();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			fit();
		}

		void fit() {
			Drawable d = getDrawable();
			// Without a drawable, a measured width or a known intrinsic size there is nothing to
			// fit, and the matrix keeps its last value.
			if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			RectF frame = getFrame();
			// The larger ratio makes the picture cover the frame on both axes: a 1000x500 image in
			// a 640x640 frame gets max(0.64, 1.28) = 1.28, so it is 1280 wide and overflows
			// sideways.
			minScale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
			matrix.setScale(minScale, minScale);
			// Centres the scaled picture on the frame, so in that example 320px hangs over each
			// side.
			matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * minScale / 2,
					frame.centerY() - d.getIntrinsicHeight() * minScale / 2);
			setImageMatrix(matrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touches are consumed even without a picture, so the gesture is not passed on.
			if (getDrawable() == null) {
				return true;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					lastSpacing = spacing(event);
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() >= 2) {
						float spacing = spacing(event);
						// A pinch step happens only once a baseline distance exists, set when the
						// second finger went down.
						if (lastSpacing > 0) {
							float[] values = new float[9];
							matrix.getValues(values);
							float scale = values[Matrix.MSCALE_X];
							// The factor is clamped so the resulting scale stays between minScale
							// and 4×minScale: at scale 1.28 with minimum 1.28, a shrinking factor
							// of 0.9 becomes max(1.0, 0.9) = 1.0.
							float s = Math.max(minScale / scale, Math.min(spacing / lastSpacing, minScale * 4 / scale));
							// Zooms around the midpoint of the first two fingers.
							matrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
						}
						lastSpacing = spacing;
					} else {
						// One finger pans by its movement since the last event.
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					}
					lastX = event.getX();
					lastY = event.getY();
					// Runs before the matrix is applied, so a pan or zoom never shows a gap inside
					// the frame.
					keepFrameCovered();
					setImageMatrix(matrix);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// A later pinch takes its baseline from its own second finger.
					lastSpacing = 0;
					// The finger left on screen continues the drag from where it is.
					int remaining = event.getActionIndex() == 0 ? 1 : 0;
					lastX = event.getX(remaining);
					lastY = event.getY(remaining);
					break;
				default:
					break;
			}
			return true;
		}

		private void keepFrameCovered() {
			Drawable d = getDrawable();
			// Maps the picture's own bounds through the matrix to on-screen bounds.
			RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(image);
			RectF frame = getFrame();
			float dx = 0;
			float dy = 0;
			// Each axis moves the picture back by its gap: an image left edge at 50 with the
			// frame's left edge at 40 gives dx = -10. Because the scale stays at or above
			// minScale, only one edge per axis can show a gap.
			if (image.left > frame.left) {
				dx = frame.left - image.left;
			} else if (image.right < frame.right) {
				dx = frame.right - image.right;
			}
			if (image.top > frame.top) {
				dy = frame.top - image.top;
			} else if (image.bottom < frame.bottom) {
				dy = frame.bottom - image.bottom;
			}
			matrix.postTranslate(dx, dy);
		}
	}

	private static float spacing(MotionEvent event) {
		// Distance between the first two pointers; it is called only while at least two are down.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * Darkens everything outside the frame and outlines the frame in white.
	 */
	private class FrameView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		FrameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF frame = getFrame();
			path.reset();
			// Even-odd filling of the outer rectangle plus the frame leaves the frame unfilled, a
			// hole in the dark layer.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			path.addRect(frame, Path.Direction.CW);
			paint.setStyle(Paint.Style.FILL);
			// Black at partial alpha, so the picture shows dimmed through it.
			paint.setColor(0xAA000000);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			// The outline is stroked on the frame edge itself, half inside and half outside.
			canvas.drawRect(frame, paint);
		}
	}
}

/*
 * Lets the user zoom and pan an image on top of its fit-center placement. Every change goes into
 * outerMatrix and then through applyMatrix, which composes it after the base fit matrix built from
 * the current drawable and view size. Gestures move the matrix directly, while settle, doubleTap
 * and fling pick a target and animate to it. settle and limitTranslate keep the image at least
 * fitted with its edges against the view. canScrollHorizontally tells the parent whether a
 * horizontal drag belongs to the image. The mask is drawn as a clip in onDraw and animates
 * separately from the matrix.
 */
package com.dallano.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that can be pinched, dragged, flung and double-tapped to zoom. The drawable is
 * first fitted into the view (fit center); the "outer" matrix is the user's zoom and pan on top of
 * that. A mask rectangle, when set, clips the drawing (used by the open/close animations).
 */
public class PinchImageView extends ImageView {

	/**
	 * Pinching stops at four times the fitted size.
	 */
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	/**
	 * Duration in milliseconds of the settle and double-tap animations.
	 */
	private static final int SETTLE_DURATION = 200;

	/**
	 * False turns off every gesture; the image then stays fitted.
	 */
	public boolean isCanScale = true;

	/**
	 * The user's zoom and pan in view coordinates, applied after the base fit; identity means
	 * fitted.
	 */
	private final Matrix outerMatrix = new Matrix();
	private RectF mask;
	private ValueAnimator matrixAnimator;
	private ValueAnimator maskAnimator;
	private ValueAnimator flingAnimator;
	private float lastX;
	private float lastY;
	/**
	 * Finger distance at the previous pinch move; 0 means the next move only records a new
	 * baseline.
	 */
	private float lastSpacing;
	/**
	 * Set by a second finger and cleared only when the last finger lifts, so lifting one finger of
	 * a pinch does not start a pan.
	 */
	private boolean pinching;
	private final GestureDetector gestureDetector;

	public PinchImageView(Context context) {
		this(context, null);
	}

	public PinchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		super.setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isCanScale) {
					doubleTap(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Single taps and long presses pass on as normal clicks, also when isCanScale is
				// false.
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (isCanScale && !pinching) {
					fling(velocityX, velocityY);
				}
				return true;
			}
		});
	}

	/**
	 * Back to the fitted image with no mask, stopping any animation.
	 */
	public void reset() {
		cancelAnimators();
		outerMatrix.reset();
		mask = null;
		applyMatrix();
		invalidate();
	}

	/**
	 * Moves the outer matrix to matrix, animated over duration ms (0 sets it at once).
	 */
	public void outerMatrixTo(Matrix matrix, long duration) {
		if (matrixAnimator != null) {
			matrixAnimator.cancel();
		}
		// A zero or negative duration sets the matrix at once.
		if (duration <= 0) {
			outerMatrix.set(matrix);
			applyMatrix();
			return;
		}
		final float[] from = new float[9];
		final float[] to = new float[9];
		outerMatrix.getValues(from);
		matrix.getValues(to);
		final float[] now = new float[9];
		matrixAnimator = ValueAnimator.ofFloat(0f, 1f);
		matrixAnimator.setDuration(duration);
		matrixAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (int i = 0; i < 9; i++) {
					// Each of the nine values moves linearly; for example, a scale going from 1 to
					// 2 is 1.5 at f = 0.5.
					now[i] = from[i] + (to[i] - from[i]) * f;
				}
				outerMatrix.setValues(now);
				applyMatrix();
			}
		});
		matrixAnimator.start();
	}

	/**
	 * Moves the clip rectangle to rect, animated over duration ms. A mask equal to the whole view
	 * is dropped at the end.
	 */
	public void zoomMaskTo(final RectF rect, long duration) {
		if (maskAnimator != null) {
			maskAnimator.cancel();
		}
		// With no current mask there is no start rectangle, so the new one is set at once whatever
		// the duration.
		if (duration <= 0 || mask == null) {
			mask = new RectF(rect);
			invalidate();
			return;
		}
		final RectF from = new RectF(mask);
		maskAnimator = ValueAnimator.ofFloat(0f, 1f);
		maskAnimator.setDuration(duration);
		maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				mask.set(from.left + (rect.left - from.left) * f, from.top + (rect.top - from.top) * f,
						from.right + (rect.right - from.right) * f, from.bottom + (rect.bottom - from.bottom) * f);
				// At the end, a mask covering the whole view is dropped, so no clipping is left.
				if (f >= 1f && rect.left <= 0 && rect.top <= 0 && rect.right >= getWidth() && rect.bottom >= getHeight()) {
					mask = null;
				}
				invalidate();
			}
		});
		maskAnimator.start();
	}

	public void animateToMatrix(Matrix matrix, int duration) {
		outerMatrixTo(matrix, duration);
	}

	public void animateToRect(RectF rect, int duration) {
		zoomMaskTo(rect, duration);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		drawableChanged();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		drawableChanged();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		drawableChanged();
	}

	private void drawableChanged() {
		// ImageView's constructor sets android:src before this class's fields exist.
		if (outerMatrix == null) {
			return;
		}
		outerMatrix.reset();
		applyMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The base fit depends on the view size, so the combined matrix is rebuilt.
		applyMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask != null) {
			canvas.save();
			canvas.clipRect(mask);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF bound = getImageBound();
		// When the image is fitted or nearly so (zoom up to 1.01), all horizontal scrolling is
		// left to the parent. The 1 px margins keep rounding at the edges from counting as
		// scrollable.
		if (bound == null || getOuterScale() <= 1.01f) {
			return false;
		}
		return direction > 0 ? bound.right > getWidth() + 1 : bound.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed first and on every event, so taps and flings are detected even when scaling is off.
		gestureDetector.onTouchEvent(event);
		if (!isCanScale) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any settle, fling or mask animation, so the finger takes over
				// wherever the image is.
				cancelAnimators();
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinching = true;
				lastSpacing = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() >= 2) {
					float spacing = spacing(event);
					if (lastSpacing > 0) {
						// Example: a current scale of 3 and a spacing ratio of 1.5 would give 4.5,
						// so s becomes 4/3 and the scale lands on 4. There is no lower limit here;
						// settle restores the fitted size.
						float s = spacing / lastSpacing;
						float scale = getOuterScale();
						if (scale * s > MAX_SCALE) {
							s = MAX_SCALE / scale;
						}
						outerMatrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
						applyMatrix();
					}
					lastSpacing = spacing;
				} else if (!pinching && getOuterScale() > 1.01f) {
					outerMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					applyMatrix();
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				lastSpacing = 0;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pinching = false;
				// The gesture detector, fed at the top, has already started a fling for this
				// ACTION_UP if there was one; settle is skipped then so the two animations do not
				// fight.
				if (flingAnimator == null || !flingAnimator.isStarted()) {
					settle();
				}
				break;
			default:
				break;
		}
		// The parent may intercept only while there is no pinch and the image cannot scroll
		// horizontally in either direction.
		getParent().requestDisallowInterceptTouchEvent(pinching || canScrollHorizontally(1) || canScrollHorizontally(-1));
		return true;
	}

	private void doubleTap(float x, float y) {
		Matrix target = new Matrix();
		// Below 2x, the image zooms to 2x around the tap; from 1.5, for example, s = 2 / 1.5 ≈
		// 1.33. At 2x or more, the identity target zooms back to fitted.
		if (getOuterScale() < DOUBLE_TAP_SCALE - 0.01f) {
			target.set(outerMatrix);
			float s = DOUBLE_TAP_SCALE / getOuterScale();
			target.postScale(s, s, x, y);
			limitTranslate(target);
		}
		outerMatrixTo(target, SETTLE_DURATION);
	}

	private void fling(float vx, float vy) {
		// The velocity in px per second, divided by 60, is used as the step for each animation
		// update, and each update shrinks it by 0.9. For example, 3000 px/s gives steps of 50, 45
		// and 40.5 px. The fling stops early once both steps are under 1 px.
		final float[] v = {vx / 60f, vy / 60f};
		flingAnimator = ValueAnimator.ofFloat(0f, 1f);
		flingAnimator.setDuration(1000);
		flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Matrix test = new Matrix(outerMatrix);
				test.postTranslate(v[0], v[1]);
				// Each step is clamped, so the fling stops at the image edges.
				limitTranslate(test);
				outerMatrix.set(test);
				applyMatrix();
				v[0] *= 0.9f;
				v[1] *= 0.9f;
				if (Math.abs(v[0]) < 1 && Math.abs(v[1]) < 1) {
					animation.cancel();
				}
			}
		});
		flingAnimator.start();
	}

	/**
	 * After a gesture: no smaller than fitted, and no gap between the image and the view edges
	 * where the image is larger than the view.
	 */
	private void settle() {
		Matrix target = new Matrix(outerMatrix);
		float scale = getOuterScale();
		if (scale < 1f) {
			target.reset();
		} else {
			// At a scale of 1 or more, limitTranslate alone corrects the position; below 1, the
			// matrix goes back to identity.
			limitTranslate(target);
		}
		outerMatrixTo(target, SETTLE_DURATION);
	}

	private void limitTranslate(Matrix outer) {
		RectF bound = getBaseBound();
		if (bound == null) {
			return;
		}
		outer.mapRect(bound);
		float dx = 0;
		float dy = 0;
		// On an axis where the image fits, it is centered; otherwise a gap at either edge is
		// closed. Example: with a view width of 1080 and an image 800 wide at left 100, dx = 140 −
		// 100 = 40.
		if (bound.width() <= getWidth()) {
			dx = (getWidth() - bound.width()) / 2 - bound.left;
		} else if (bound.left > 0) {
			dx = -bound.left;
		} else if (bound.right < getWidth()) {
			dx = getWidth() - bound.right;
		}
		if (bound.height() <= getHeight()) {
			dy = (getHeight() - bound.height()) / 2 - bound.top;
		} else if (bound.top > 0) {
			dy = -bound.top;
		} else if (bound.bottom < getHeight()) {
			dy = getHeight() - bound.bottom;
		}
		outer.postTranslate(dx, dy);
	}

	private float getOuterScale() {
		float[] values = new float[9];
		outerMatrix.getValues(values);
		// Only the x scale is read; the scalings made in this class use equal x and y factors.
		return values[Matrix.MSCALE_X];
	}

	private Matrix getBaseMatrix() {
		Drawable d = getDrawable();
		Matrix base = new Matrix();
		// Before layout (width 0), or without a sized drawable, the base is identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		return base;
	}

	private RectF getBaseBound() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		RectF bound = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getBaseMatrix().mapRect(bound);
		return bound;
	}

	private RectF getImageBound() {
		RectF bound = getBaseBound();
		if (bound != null) {
			outerMatrix.mapRect(bound);
		}
		return bound;
	}

	private void applyMatrix() {
		Matrix m = getBaseMatrix();
		// postConcat applies the outer matrix after the fit, so outer translations are in view
		// pixels.
		m.postConcat(outerMatrix);
		setImageMatrix(m);
		invalidate();
	}

	private void cancelAnimators() {
		if (matrixAnimator != null) {
			matrixAnimator.cancel();
		}
		if (maskAnimator != null) {
			maskAnimator.cancel();
		}
		if (flingAnimator != null) {
			flingAnimator.cancel();
		}
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	public static class MathUtils {

		/**
		 * Where a srcWidth x srcHeight image lands inside container under scaleType (FIT_CENTER,
		 * CENTER_CROP, CENTER, FIT_XY), written to result.
		 */
		public static void calculateScaledRectInContainer(RectF container, float srcWidth, float srcHeight,
				ImageView.ScaleType scaleType, RectF result) {
			// Degenerate sizes give the container itself.
			if (srcWidth <= 0 || srcHeight <= 0 || container.width() <= 0 || container.height() <= 0) {
				result.set(container);
				return;
			}
			float scale;
			switch (scaleType) {
				case CENTER_CROP:
					scale = Math.max(container.width() / srcWidth, container.height() / srcHeight);
					break;
				case CENTER:
					scale = 1f;
					break;
				case FIT_XY:
					result.set(container);
					return;
				// The default branch covers FIT_CENTER and every other scale type.
				default:
					scale = Math.min(container.width() / srcWidth, container.height() / srcHeight);
					break;
			}
			// Example: a container of 1080x1920 and an image of 500x1000 under FIT_CENTER give
			// scale min(2.16, 1.92) = 1.92, so the result is 960x1920 at left 60.
			float w = srcWidth * scale;
			float h = srcHeight * scale;
			result.set(container.centerX() - w / 2, container.centerY() - h / 2,
					container.centerX() + w / 2, container.centerY() + h / 2);
		}

		/**
		 * The matrix that maps rect from onto rect to (scale, then translate), written to result.
		 */
		public static void calculateRectTranslateMatrix(RectF from, RectF to, Matrix result) {
			result.reset();
			// A zero-size source leaves the identity matrix.
			if (from.width() == 0 || from.height() == 0) {
				return;
			}
			result.postTranslate(-from.left, -from.top);
			// Example: mapping (0,0,100,100) onto (10,20,210,220) gives scale 2, then a shift of
			// 10, 20. The x and y scales may differ.
			result.postScale(to.width() / from.width(), to.height() / from.height());
			result.postTranslate(to.left, to.top);
		}
	}
}

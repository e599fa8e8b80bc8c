package com.dallano.findyou.picfinal.pullback;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The zoomable image inside PullBackView. The image is fitted to the view (to its width when
 * isFullWidth, so a tall picture can be scrolled); one finger pans it, two fingers zoom, and
 * PullBackView forwards double taps (scaleDou) and long presses (longclick). myY is the image's
 * current top and stantY its top when not moved, so PullBackView starts the pull-back drag only
 * when the picture is at its top.
 */
public class ScaleImageView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_SCALE = 2f;
	private static final int ANIM_TIME = 200;

	/**
	 * Set by PullBackView while it animates the view into a thumbnail frame; the matrix then comes
	 * from setCenterCrop and layout does not replace it.
	 */
	public boolean centerCrop;
	public boolean isCanScale = true;
	public boolean isFullWidth;
	/**
	 * True until the opening animation ends; touches are ignored meanwhile.
	 */
	public boolean isStartLoad = true;
	public float myY;
	public float stantY;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private float lastX;
	private float lastY;
	private float lastSpacing;
	private boolean pinching;
	private ValueAnimator animator;

	public ScaleImageView(Context context) {
		this(context, null);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
	}

	public void setIsStartLoad(boolean startLoad) {
		isStartLoad = startLoad;
	}

	public void longclick() {
		performLongClick();
	}

	/**
	 * Back to the fitted image, e.g. when the pager leaves this page.
	 */
	public void setOutMatrix() {
		cancelAnimation();
		userMatrix.reset();
		applyMatrix();
	}

	/**
	 * Double tap: zoom in twice around (x, y), or back to fitted if already zoomed.
	 */
	public void scaleDou(float x, float y) {
		if (!isCanScale || isStartLoad) {
			return;
		}
		Matrix target = new Matrix();
		if (getUserScale() < DOUBLE_SCALE - 0.01f) {
			target.set(userMatrix);
			float s = DOUBLE_SCALE / getUserScale();
			target.postScale(s, s, x, y);
			limit(target);
		}
		animateTo(target);
	}

	/**
	 * Shows a dw x dh drawable in a vw x vh frame, progress of the way from fitted (0) to
	 * center-cropped (1).
	 */
	public void setCenterCrop(int dw, int dh, int vw, int vh, float progress) {
		if (dw <= 0 || dh <= 0) {
			return;
		}
		float fit = isFullWidth ? vw / (float) dw : Math.min(vw / (float) dw, vh / (float) dh);
		float crop = Math.max(vw / (float) dw, vh / (float) dh);
		float scale = fit + (crop - fit) * progress;
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
		setImageMatrix(m);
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
		if (userMatrix == null) {
			return;
		}
		userMatrix.reset();
		computeBase();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		computeBase();
	}

	private void computeBase() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw == 0) {
			applyMatrix();
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		float scale = isFullWidth ? vw / (float) dw : Math.min(vw / (float) dw, vh / (float) dh);
		float h = dh * scale;
		float top = isFullWidth && h > vh ? 0 : (vh - h) / 2;
		baseMatrix.setScale(scale, scale);
		baseMatrix.postTranslate((vw - dw * scale) / 2, top);
		stantY = top;
		applyMatrix();
	}

	private void applyMatrix() {
		if (centerCrop) {
			return;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(userMatrix);
		float[] values = new float[9];
		m.getValues(values);
		myY = values[Matrix.MTRANS_Y];
		setImageMatrix(m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isStartLoad || getDrawable() == null) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				cancelAnimation();
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if (isCanScale) {
					pinching = true;
					lastSpacing = spacing(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (pinching && event.getPointerCount() >= 2) {
					float spacing = spacing(event);
					if (lastSpacing > 0) {
						float s = spacing / lastSpacing;
						if (getUserScale() * s > MAX_SCALE) {
							s = MAX_SCALE / getUserScale();
						}
						userMatrix.postScale(s, s, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
						applyMatrix();
					}
					lastSpacing = spacing;
				} else if (!pinching) {
					Matrix test = new Matrix(userMatrix);
					test.postTranslate(event.getX() - lastX, event.getY() - lastY);
					limit(test);
					userMatrix.set(test);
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
				if (pinching) {
					pinching = false;
					Matrix target = new Matrix(userMatrix);
					if (getUserScale() < 1f) {
						target.reset();
					} else {
						limit(target);
					}
					animateTo(target);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Keeps the picture covering the view where it is larger than the view, centred where smaller.
	 */
	private void limit(Matrix user) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(user);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(r);
		float dx = 0;
		float dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		if (r.width() <= vw) {
			dx = (vw - r.width()) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < vw) {
			dx = vw - r.right;
		}
		if (r.height() <= vh) {
			dy = (vh - r.height()) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < vh) {
			dy = vh - r.bottom;
		}
		user.postTranslate(dx, dy);
	}

	private float getUserScale() {
		float[] values = new float[9];
		userMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void animateTo(Matrix target) {
		cancelAnimation();
		final float[] from = new float[9];
		final float[] to = new float[9];
		final float[] now = new float[9];
		userMatrix.getValues(from);
		target.getValues(to);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIM_TIME);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				for (int i = 0; i < 9; i++) {
					now[i] = from[i] + (to[i] - from[i]) * f;
				}
				userMatrix.setValues(now);
				applyMatrix();
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}

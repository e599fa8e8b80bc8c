/*
 * Each gesture is classified by whether a second finger ever came down: multi-touch gestures turn
 * changes in finger spacing into handleZoom callbacks and end with handleZoomFinish on lift, while
 * single-finger lifts that moved less than 20 px become handleFocus calls. A tap never draws the
 * square by itself; the host must call setFoucsPoint, which shows the square and schedules
 * hideFocus. setFoucsPoint, hideFocus and onDraw share focusX, where -1 means nothing to draw.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over the camera preview. A tap asks for focus at that point; spreading or
 * pinching two fingers asks to zoom in or out, one step per 20 px of finger travel. The focus
 * square is drawn at the last point for one second.
 */
public class CameraView extends View {

	public interface OnViewTouchListener {
		void handleFocus(float x, float y);

		void handleZoom(boolean isZoom);

		void handleZoomFinish();
	}

	/**
	 * Set by the activity while a zoom gesture has changed the camera zoom.
	 */
	public boolean isZoom;

	/**
	 * Milliseconds the focus square stays visible after setFoucsPoint.
	 */
	private static final long FOCUS_SHOW_TIME = 1000;
	private OnViewTouchListener onViewTouchListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float focusSize;
	private final float zoomStep;
	/**
	 * A negative x means no square; onDraw checks only focusX, and hideFocus resets only focusX.
	 */
	private float focusX = -1;
	private float focusY = -1;
	/**
	 * Finger distance at the last zoom callback, or at the second finger's down, which is the base
	 * the next 20 px step is measured from.
	 */
	private float lastSpacing;
	/**
	 * Set when a second pointer lands and cleared only by the next ACTION_DOWN, so a gesture that
	 * ever had two fingers never produces a focus tap, even after one finger lifts.
	 */
	private boolean multiTouch;
	private float downX;
	private float downY;

	private final Runnable hideFocus = new Runnable() {
		@Override
		public void run() {
			focusX = -1;
			invalidate();
		}
	};

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		focusSize = 36 * density;
		// zoomStep is in raw pixels, not scaled by density, and it also serves as the tap
		// tolerance in ACTION_UP.
		zoomStep = 20;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(0xFF00CC00);
	}

	public void setOnViewTouchListener(OnViewTouchListener listener) {
		onViewTouchListener = listener;
	}

	/**
	 * Also drops the pending hide, so focusX keeps whatever point was last set.
	 */
	public void removeOnZoomListener() {
		onViewTouchListener = null;
		removeCallbacks(hideFocus);
	}

	public void setFoucsPoint(float x, float y) {
		focusX = x;
		focusY = y;
		// Restarting the timer gives each new point the full second; without the remove, an
		// earlier hide could clear the new square early.
		removeCallbacks(hideFocus);
		postDelayed(hideFocus, FOCUS_SHOW_TIME);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				multiTouch = false;
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				multiTouch = true;
				lastSpacing = spacing(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (multiTouch && event.getPointerCount() >= 2) {
					float spacing = spacing(event);
					// Example: fingers 300 px apart at pointer-down, then 325 px gives a change of
					// 25 ≥ 20, so handleZoom(true) fires and the base becomes 325; a later 310 is
					// only 15 away and fires nothing.
					if (Math.abs(spacing - lastSpacing) >= zoomStep) {
						if (onViewTouchListener != null) {
							onViewTouchListener.handleZoom(spacing > lastSpacing);
						}
						lastSpacing = spacing;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (multiTouch) {
					if (onViewTouchListener != null) {
						onViewTouchListener.handleZoomFinish();
					}
				} else if (Math.hypot(event.getX() - downX, event.getY() - downY) < zoomStep && onViewTouchListener != null) {
					onViewTouchListener.handleFocus(event.getX(), event.getY());
				}
				break;
			default:
				break;
		}
		// Consuming every event keeps the later MOVE and UP events of the gesture coming to this
		// view.
		return true;
	}

	/**
	 * Reads pointers 0 and 1 only; both callers run when at least two pointers are down.
	 */
	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The square is focusSize wide and centred on the stored point.
		if (focusX >= 0) {
			float half = focusSize / 2;
			canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint);
		}
	}
}

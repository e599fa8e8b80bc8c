/*
 * Draws one line of text at a horizontal offset that a linear ValueAnimator moves from the view's
 * right edge (x = width) to just past its left edge (x = -textWidth), repeating once per requested
 * pass. Each animation frame updates offsetX and invalidates the view, and onDraw paints the text
 * there, centred vertically. stopScroll and detaching from the window cancel the run, and the
 * cancel keeps onRollOver from firing.
 */
package com.dallano.findyou.agora.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Fly-screen barrage: the text enters at the right edge and leaves at the left, as many times as
 * startScroll asks, then the listener hears onRollOver.
 */
public class MarqueeView extends View {

	public interface OnMargueeListener {
		void onRollOver();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	/**
	 * The x of the text's left edge, written by each animation frame.
	 */
	private float offsetX;
	private ValueAnimator animator;
	private OnMargueeListener onMargueeListener;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
	}

	public void setOnMargueeListener(OnMargueeListener listener) {
		onMargueeListener = listener;
	}

	/**
	 * Scrolls text across the view times times (at least once), at about 120 dp per second.
	 */
	public void startScroll(String content, int times) {
		// Cancels any earlier run first, so that its own canceled flag keeps its end from
		// reporting onRollOver.
		stopScroll();
		text = content == null ? "" : content;
		final float textWidth = paint.measureText(text);
		// getWidth() is 0 before layout, so the screen width is used instead.
		final int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float distance = width + textWidth;
		float speed = 120 * getResources().getDisplayMetrics().density;
		animator = ValueAnimator.ofFloat(width, -textWidth);
		// Worked example: at density 2.0 the speed is 240px/s. With a width of 1080 and text 360
		// wide, the distance is 1440px, which gives a 6000ms pass.
		animator.setDuration((long) (distance / speed * 1000));
		animator.setInterpolator(new LinearInterpolator());
		// setRepeatCount counts extra passes, so times 3 gives 2 repeats. A times of 0 or below
		// still gives one pass.
		animator.setRepeatCount(Math.max(times, 1) - 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offsetX = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// A separate flag for each animator, because onAnimationEnd also fires after cancel.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled && onMargueeListener != null) {
					onMargueeListener.onRollOver();
				}
			}
		});
		animator.start();
	}

	public void stopScroll() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// An empty text makes onDraw return early, so the view is cleared.
		text = "";
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels without clearing the text. The canceled flag again stops onRollOver from firing.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text.isEmpty()) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the glyphs vertically, since ascent is negative and descent positive. With
		// height 100, ascent -30 and descent 8, the baseline is 50 - (-22)/2 = 61.
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, offsetX, baseline, paint);
	}
}

/*
 * The first downward move at scroll position 0 starts a pull and records the header's resting
 * height; each later move sets the header's layout height to that rest plus half the travel,
 * capped at half the rest. Release or cancel animates the height back to rest, and moving above
 * the start ends the pull at once.
 */
package com.dallano.findyou.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose header picture stretches when the page is pulled down at its top, and
 * springs back on release.
 */
public class PullScrollView extends ScrollView {

	private static final float RATIO = 2f;
	/**
	 * The header grows by at most half its rest height: 400 px can reach 600.
	 */
	private static final float MAX_STRETCH = 0.5f;

	private ImageView header;
	private int headerHeight;
	private float startY;
	private boolean pulling;
	private ValueAnimator animator;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(ImageView view) {
		header = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (header == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!pulling && getScrollY() == 0 && ev.getY() > startY) {
					pulling = true;
					// A pull during the spring-back cancels it and keeps the earlier rest height,
					// since the header's current height is still stretched.
					if (animator != null && animator.isRunning()) {
						animator.cancel();
					} else {
						headerHeight = header.getHeight();
					}
					startY = ev.getY();
				}
				if (pulling) {
					float stretch = (ev.getY() - startY) / RATIO;
					if (stretch < 0) {
						pulling = false;
						setHeaderHeight(headerHeight);
						break;
					}
					// With rest 400, 300 px of travel gives 550; 600 px gives 300, capped at 200,
					// so 600.
					setHeaderHeight((int) (headerHeight + Math.min(stretch, headerHeight * MAX_STRETCH)));
					// Consumed, so the page does not scroll during the stretch.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					springBack();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
	}

	private void springBack() {
		// Animates from whatever height the release left back to the recorded rest.
		animator = ValueAnimator.ofInt(header.getHeight(), headerHeight);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}

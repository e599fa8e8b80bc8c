package com.dallano.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the image viewer. It leaves two-finger gestures to the image, pages only when the
 * shown PinchImageView cannot pan further (ViewPager asks canScrollHorizontally), and undoes the
 * zoom of a page once another page becomes the main one.
 */
public class PinchImageViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private PinchImageView mainPinchImageView;
	private OnPageChangeListener onPageChangeListener;

	public PinchImageViewPager(Context context) {
		super(context);
	}

	public PinchImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMainPinchImageView(PinchImageView view) {
		if (mainPinchImageView != null && mainPinchImageView != view) {
			mainPinchImageView.reset();
		}
		mainPinchImageView = view;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		if (onPageChangeListener != null) {
			removeOnPageChangeListener(onPageChangeListener);
		}
		onPageChangeListener = listener;
		if (listener != null) {
			addOnPageChangeListener(listener);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() > 1 && mainPinchImageView != null) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

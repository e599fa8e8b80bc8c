package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A ViewPager that pages up and down: touches are given to ViewPager with x and y swapped, and
 * each page is moved from the horizontal slot to the vertical one.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position < -1 || position > 1) {
					page.setAlpha(0);
				} else {
					page.setAlpha(1);
					page.setTranslationX(page.getWidth() * -position);
					page.setTranslationY(position * page.getHeight());
				}
			}
		});
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * The object the adapter's instantiateItem returned for the page at position, while that page
	 * is alive; null otherwise. ViewPager keeps these in its private item list.
	 */
	public Object objectForPosition(int position) {
		try {
			Field itemsField = ViewPager.class.getDeclaredField("mItems");
			itemsField.setAccessible(true);
			for (Object item : (List<?>) itemsField.get(this)) {
				Field positionField = item.getClass().getDeclaredField("position");
				positionField.setAccessible(true);
				if (positionField.getInt(item) == position) {
					Field objectField = item.getClass().getDeclaredField("object");
					objectField.setAccessible(true);
					return objectField.get(item);
				}
			}
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
		return null;
	}
}

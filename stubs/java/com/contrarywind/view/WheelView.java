// Replacement for the Android-PickerView (contrarywind) WheelView: a vertical wheel that draws the
// adapter's items around the current one, scrolls by dragging, snaps to the nearest item (or the
// tapped row) and reports the new selection to its OnItemSelectedListener on the main thread.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 7;

	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private final float itemHeight;
	private final int touchSlop;

	private WheelAdapter adapter;
	private OnItemSelectedListener listener;
	private boolean cyclic = true;
	private int currentItem;
	/** Drag distance in items: positive moves towards later items. */
	private float scrollItems;
	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		centerPaint.setTextSize(textSize);
		centerPaint.setColor(0xFF2A2A2A);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		outerPaint.setTextSize(textSize);
		outerPaint.setColor(0xFFA8A8A8);
		outerPaint.setTextAlign(Paint.Align.CENTER);
		dividerPaint.setColor(0xFFD5D5D5);
		itemHeight = textSize * 2f;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollItems = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		scrollItems = 0;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String label(int index) {
		Object item = adapter.getItem(index);
		return item == null ? "" : item.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < count(); i++) {
			textWidth = Math.max(textWidth, centerPaint.measureText(label(i)));
		}
		int width = resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
		float position = currentItem + scrollItems;
		int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
		for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
			int index = cyclic ? Math.floorMod(i, count) : i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + (i - position) * itemHeight;
			Paint paint = Math.abs(i - position) < 0.5f ? centerPaint : outerPaint;
			float baseline = y - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(label(index), centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = lastY = event.getY();
				dragged = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - downY) > touchSlop) {
					dragged = true;
				}
				scrollItems += (lastY - event.getY()) / itemHeight;
				lastY = event.getY();
				if (!cyclic) {
					scrollItems = Math.max(-currentItem, Math.min(count() - 1 - currentItem, scrollItems));
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				int steps = dragged ? Math.round(scrollItems)
						: Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				select(currentItem + steps);
				return true;
			case MotionEvent.ACTION_CANCEL:
				select(currentItem + Math.round(scrollItems));
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void select(int target) {
		int count = count();
		target = cyclic ? Math.floorMod(target, count) : Math.max(0, Math.min(count - 1, target));
		scrollItems = 0;
		currentItem = target;
		invalidate();
		final int selected = target;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onItemSelected(selected);
			}
		});
	}
}

/*
 * ImageView that can derive its height from its measured width using a width-to-height ratio, set
 * through setRatio or attribute index 0 of the RatioImageView styleable. A ratio of 0 keeps normal
 * ImageView measuring.
 */
package com.dallano.findyou.widget.ninegridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dallano.findyou.R;

/**
 * 高度可自适应、匹配宽的ImageView.
 */
public class RatioImageView extends ImageView {

	private float mRatio = 0f;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		this.mRatio = arr.getFloat(0, 0f);
		arr.recycle();
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRatio(float ratio) {
		this.mRatio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A nonzero ratio makes the height exact; for example, width 300 and ratio 1.5 give height
		// 200.
		if (mRatio != 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}

		// Touch handling is left entirely to ImageView.
		return super.onTouchEvent(event);
	}

}

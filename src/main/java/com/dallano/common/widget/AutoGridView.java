package com.dallano.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a scrolling list. With setAuto(true)
 * it fits as many columns as the width allows (cells of 40 dp) instead of the fixed count.
 */
public class AutoGridView extends GridView {

	public AutoGridView(Context context) {
		super(context);
	}

	public AutoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAuto(boolean auto) {
		if (auto) {
			setColumnWidth((int) (40 * getResources().getDisplayMetrics().density));
			setStretchMode(STRETCH_SPACING);
			setNumColumns(AUTO_FIT);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

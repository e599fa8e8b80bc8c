package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps its content below the status bar: the top system-window inset is
 * applied as top padding.
 */
public class FitLinearLayout extends LinearLayout {

	public FitLinearLayout(Context context) {
		super(context);
	}

	public FitLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		setPadding(getPaddingLeft(), insets.getSystemWindowInsetTop(), getPaddingRight(), getPaddingBottom());
		return insets;
	}
}

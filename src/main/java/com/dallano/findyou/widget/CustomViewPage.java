package com.dallano.findyou.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager base of InfiniteViewPager, which adds the scroll switch and the styleable read.
 */
public class CustomViewPage extends ViewPager {

	public CustomViewPage(Context context) {
		super(context);
	}

	public CustomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

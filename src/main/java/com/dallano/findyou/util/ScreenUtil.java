/*
 * Screen measurements and dp conversion, both taken from the context's display metrics.
 */
package com.dallano.findyou.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/**
	 * Screen width (x) and height (y) in pixels.
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	public static int dip2px(Context context, float dp) {
		// The + 0.5f rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 =
		// 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

/*
 * Each bar view is created the first time its tint is enabled and added to the decor view with
 * that bar's height and gravity; after that it is only shown or hidden, so repeated enable calls
 * do not stack views. setStatusBarTintResource affects only a status view that already exists, so
 * it has an effect only after setStatusBarTintEnabled(true).
 */
package com.dallano.findyou.control;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallano.findyou.utils.Utils;

/**
 * Tints the (translucent) status and navigation bars of an activity: a coloured view of the bar's
 * height is laid over the top / bottom of its decor view.
 */
public class SystemBarTintManager {
	private final Activity activity;
	private View statusBarView;
	private View navigationBarView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Disabling before any enable creates nothing.
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled && statusBarView == null) {
			statusBarView = addBar(Utils.getStatusBarHeight(activity), Gravity.TOP);
		}
		if (statusBarView != null) {
			statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		if (enabled && navigationBarView == null) {
			// The height comes from the platform's navigation_bar_height dimen; if that resource
			// is missing the id is 0 and the bar is added with height 0.
			int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			navigationBarView = addBar(height, Gravity.BOTTOM);
		}
		if (navigationBarView != null) {
			navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (statusBarView != null) {
			statusBarView.setBackgroundResource(res);
		}
	}

	private View addBar(int height, int gravity) {
		View bar = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		((ViewGroup) activity.getWindow().getDecorView()).addView(bar, params);
		return bar;
	}
}

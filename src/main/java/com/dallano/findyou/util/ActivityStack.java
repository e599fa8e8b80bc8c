package com.dallano.findyou.util;

import com.dallano.findyou.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The verification pages that are open, found again by class name.
 */
public class ActivityStack {
	private static final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

	public static synchronized void addActivity(BaseActivity activity) {
		activities.add(new WeakReference<BaseActivity>(activity));
	}

	/**
	 * The newest open activity whose class has this simple name, or null.
	 */
	public static synchronized BaseActivity findActivity(String simpleName) {
		BaseActivity found = null;
		Iterator<WeakReference<BaseActivity>> it = activities.iterator();
		while (it.hasNext()) {
			BaseActivity activity = it.next().get();
			if (activity == null || activity.isFinishing()) {
				it.remove();
			} else if (activity.getClass().getSimpleName().equals(simpleName)) {
				found = activity;
			}
		}
		return found;
	}
}

package com.dallano.findyou.widget.dialog;

import android.widget.PopupWindow;

/**
 * Keeps the one popup window of the verification screens, so the back key can close it first.
 */
public class PopupManager {

	private static PopupManager instance;
	private PopupWindow popupWindow;

	public static synchronized PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}

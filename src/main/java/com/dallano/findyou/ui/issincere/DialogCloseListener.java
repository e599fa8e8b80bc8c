/*
 * Click handler that dismisses the given dialog only while it exists and is showing; the
 * AuthorThree argument is not kept.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Dialog;
import android.view.View;

/**
 * 身份证说明弹窗的关闭按钮
 */
class DialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogCloseListener(AuthorThree authorThree, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

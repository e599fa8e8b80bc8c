/*
 * Closes the picture picker with RESULT_CANCELED and no data, so the caller gets no selection.
 */
package com.dallano.findyou.ui.multimageselect;

import android.app.Activity;
import android.view.View;

/**
 * 选图页的返回：不带结果关闭
 */
class ReturnClickListener implements View.OnClickListener {
	private final MultiImageSelectorActivity activity;

	ReturnClickListener(MultiImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}

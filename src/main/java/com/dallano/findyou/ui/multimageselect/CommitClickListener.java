/*
 * Finishes the picture picker with RESULT_OK and the chosen paths under "select_result". With
 * nothing selected the click does nothing and the picker stays open.
 */
package com.dallano.findyou.ui.multimageselect;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * 选图页的完成：把已选的图片路径以 "select_result" 返回
 */
class CommitClickListener implements View.OnClickListener {
	private final MultiImageSelectorActivity activity;

	CommitClickListener(MultiImageSelectorActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		if (activity.selectedPaths == null || activity.selectedPaths.isEmpty()) {
			return;
		}
		Intent data = new Intent();
		// The paths go out as a new list, so later changes to selectedPaths do not change the
		// returned result.
		data.putStringArrayListExtra("select_result", new ArrayList<String>(activity.selectedPaths));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}

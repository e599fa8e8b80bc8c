/*
 * Long-press handler that copies the qq_group string to the clipboard and shows a toast, using the
 * AuthorActivity the AuthorThree page holds.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.view.View;

import com.dallano.common.ToastUtil;
import com.dallano.findyou.R;

/**
 * 长按复制客服 QQ 群号（同 AuthorFrist / AuthorSecond 页）
 */
class CopyQqLongClickListener implements View.OnLongClickListener {
	private final AuthorThree authorThree;

	CopyQqLongClickListener(AuthorThree authorThree) {
		this.authorThree = authorThree;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onLongClick(View v) {
		AuthorActivity activity = authorThree.authorActivity;
		// With no activity nothing is copied.
		if (activity == null) {
			return false;
		}
		android.text.ClipboardManager manager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(activity.getString(R.string.qq_group));
		ToastUtil.makeText(activity, activity.getString(R.string.copy_qq_suc)).show();
		// Returns false in both cases, so the long press is not reported as consumed.
		return false;
	}
}

/*
 * Click handler that just dismisses the dialog, reading and saving nothing; the AuthorThree
 * argument is not kept.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Dialog;
import android.view.View;

/**
 * 姓名/身份证号输入框的取消：不保存，关闭弹窗
 */
class EditCancelClickListener implements View.OnClickListener {
	private final Dialog dialog;

	EditCancelClickListener(AuthorThree authorThree, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

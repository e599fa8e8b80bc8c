/*
 * When a dialog is dismissed, hides the soft keyboard using the window token of the AuthorThree
 * fragment's view.
 */
package com.dallano.findyou.ui.issincere;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * 姓名/身份证号输入框关闭时收起软键盘（弹窗打开时强制弹出了键盘）
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	private final AuthorThree authorThree;

	DialogDismissListener(AuthorThree authorThree) {
		this.authorThree = authorThree;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A detached fragment or one without a view has no token, so nothing is done.
		if (authorThree.getActivity() == null || authorThree.getView() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) authorThree.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(authorThree.getView().getWindowToken(), 0);
		}
	}
}

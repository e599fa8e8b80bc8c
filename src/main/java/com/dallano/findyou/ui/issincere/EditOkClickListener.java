/*
 * Confirms the name or ID number dialog. Errors are shown in infoText and the dialog stays open. A
 * changed value is put into the matching AuthorThree text view and passed to
 * AuthorThree.requestSaveInformation.
 */
package com.dallano.findyou.ui.issincere;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallano.findyou.utils.IdCheckUtil;

/**
 * 姓名/身份证号输入框的确定：空值和不合格的身份证号只在弹窗里提示；值没变时只关闭；
 * 变了就显示到页面上并保存提交（requestTypeKey "1" 姓名，其他为身份证号）。
 */
class EditOkClickListener implements View.OnClickListener {
	private final AuthorThree authorThree;
	private final EditText contentEdit;
	private final String requestTypeKey;
	private final String oldContent;
	private final Dialog dialog;
	private final TextView infoText;

	EditOkClickListener(AuthorThree authorThree, EditText contentEdit, String requestTypeKey, String oldContent, Dialog dialog, TextView infoText) {
		this.authorThree = authorThree;
		this.contentEdit = contentEdit;
		this.requestTypeKey = requestTypeKey;
		this.oldContent = oldContent;
		this.dialog = dialog;
		this.infoText = infoText;
	}

	@Override
	public void onClick(View v) {
		// Trimmed first, so " 张三 " is checked and compared as "张三".
		String content = contentEdit.getText().toString().trim();
		boolean isName = "1".equals(requestTypeKey);
		if (TextUtils.isEmpty(content)) {
			infoText.setText(isName ? "请输入身份证上的真实姓名" : "请输入身份证号码");
			return;
		}
		// The format check applies only to the ID number, never to the name.
		if (!isName && !IdCheckUtil.IDCardValidate(content)) {
			infoText.setText("身份证号码格式不正确");
			return;
		}
		// Dismissed before the comparison, so an unchanged value closes the dialog with no
		// request.
		dialog.dismiss();
		if (content.equals(oldContent)) {
			return;
		}
		if (isName) {
			authorThree.nameText.setText(content);
		} else {
			authorThree.cardText.setText(content);
		}
		AuthorThree.requestSaveInformation(authorThree, requestTypeKey, content);
	}
}

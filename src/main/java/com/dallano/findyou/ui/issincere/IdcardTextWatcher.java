/*
 * Text watcher for the ID number field; the AuthorThree argument is not kept.
 */
package com.dallano.findyou.ui.issincere;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dallano.findyou.utils.IdCheckUtil;

/**
 * 身份证号输入时的提示：输满18位且不合格时提示格式不正确，否则清空提示
 */
class IdcardTextWatcher implements TextWatcher {
	static final int IDCARD_LENGTH = 18;
	private final TextView infoText;

	IdcardTextWatcher(AuthorThree authorThree, TextView infoText) {
		this.infoText = infoText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = s.toString().trim();
		// Only exactly 18 trimmed characters are checked: 17 clears the hint, an invalid 18 shows
		// the error, 19 clears it again.
		if (value.length() == IDCARD_LENGTH && !IdCheckUtil.IDCardValidate(value)) {
			infoText.setText("身份证号码格式不正确");
		} else {
			infoText.setText("");
		}
	}
}

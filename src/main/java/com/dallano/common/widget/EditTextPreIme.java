package com.dallano.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that reports the back key while the soft keyboard is up. The keyboard would
 * otherwise swallow it, so screens could not close their input panel together with it. The key
 * still goes on to hide the keyboard.
 */
public class EditTextPreIme extends EditText {

	public interface BackCodeListener {
		void clickBackCode();
	}

	private BackCodeListener backCodeListener;

	public EditTextPreIme(Context context) {
		super(context);
	}

	public EditTextPreIme(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setBackCodeListener(BackCodeListener listener) {
		backCodeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backCodeListener != null) {
			backCodeListener.clickBackCode();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}

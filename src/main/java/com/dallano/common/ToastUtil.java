package com.dallano.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast in the app's toast style (MyToast).
 */
public class ToastUtil {

	public static Toast makeText(Context context, CharSequence text) {
		return MyToast.makeText(context, text);
	}
}

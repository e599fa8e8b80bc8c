// Stand-in for the Tencent GDT ad SDK's NativeExpressADView (never produced: loads find no ad).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
	public NativeExpressADView(Context context) {
		super(context);
	}

	/** Nothing to lay out: the stand-in never carries an ad template. */
	public void render() {
	}
}

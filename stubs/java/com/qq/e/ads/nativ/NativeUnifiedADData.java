// Stand-in for the Tencent GDT ad SDK's NativeUnifiedADData (never produced: loads find no ad).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
	String getTitle();

	String getDesc();

	String getIconUrl();

	String getImgUrl();

	List<String> getImgList();

	int getPictureWidth();

	int getPictureHeight();

	int getAdPatternType();

	void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
			List<View> clickViews);
}

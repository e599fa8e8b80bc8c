// Stand-in for the NetEase live player's AdvanceTextureView (the surface the video is drawn on).
package com.netease.neliveplayer.playerkit.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AdvanceTextureView extends TextureView {
	public AdvanceTextureView(Context context) {
		super(context);
	}

	public AdvanceTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

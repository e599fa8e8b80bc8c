// Stand-in for the Pangle (CSJ) TTFeedAd interface (never produced: loads find no ad).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
	String getDescription();

	TTImage getIcon();

	List<TTImage> getImageList();

	int getImageMode();

	TTImage getVideoCoverImage();

	View getAdView();

	void setActivityForDownloadApp(Activity activity);

	void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
			AdInteractionListener listener);
}

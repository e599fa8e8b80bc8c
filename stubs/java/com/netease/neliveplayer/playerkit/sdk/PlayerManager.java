// Stand-in for the NetEase live player's PlayerManager: builds LivePlayerImpl stand-ins, which
// have no decoder or renderer.
package com.netease.neliveplayer.playerkit.sdk;

import android.content.Context;

import com.netease.neliveplayer.playerkit.core.player.LivePlayerImpl;
import com.netease.neliveplayer.playerkit.sdk.model.SDKInfo;
import com.netease.neliveplayer.playerkit.sdk.model.SDKOptions;
import com.netease.neliveplayer.playerkit.sdk.model.VideoOptions;

public final class PlayerManager {
	private static SDKOptions options = new SDKOptions();

	private PlayerManager() {
	}

	public static void init(Context context, SDKOptions sdkOptions) {
		options = sdkOptions;
	}

	public static SDKInfo getSDKInfo(Context context) {
		SDKInfo info = new SDKInfo();
		info.version = "stand-in";
		info.deviceId = options.thirdUserId;
		return info;
	}

	public static LivePlayerImpl buildLivePlayer(Context context, String url, VideoOptions videoOptions) {
		return new LivePlayerImpl(url, videoOptions);
	}
}

// Stand-in for the NetEase live player's SDKOptions.
package com.netease.neliveplayer.playerkit.sdk.model;

public class SDKOptions {
	public String thirdUserId;
}

// Stand-in for the NetEase live player's SDKInfo.
package com.netease.neliveplayer.playerkit.sdk.model;

public class SDKInfo {
	public String version;
	public String deviceId;
}

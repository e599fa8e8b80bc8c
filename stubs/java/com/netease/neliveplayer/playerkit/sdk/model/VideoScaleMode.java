// Stand-in for the NetEase live player's VideoScaleMode.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoScaleMode {
	NONE, FULL
}

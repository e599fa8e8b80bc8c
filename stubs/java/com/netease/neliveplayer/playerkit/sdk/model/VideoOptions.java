// Stand-in for the NetEase live player's VideoOptions.
package com.netease.neliveplayer.playerkit.sdk.model;

public class VideoOptions {
	public boolean hardwareDecode;
	public boolean isPlayLongTimeBackground;
	public int loopCount;
	public VideoBufferStrategy bufferStrategy;
}

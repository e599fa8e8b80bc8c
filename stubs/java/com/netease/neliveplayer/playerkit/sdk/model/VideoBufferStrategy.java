// Stand-in for the NetEase live player's VideoBufferStrategy.
package com.netease.neliveplayer.playerkit.sdk.model;

public enum VideoBufferStrategy {
	LOW_LATENCY
}

// Stand-in for the Pangle (CSJ) TTAdLoadType.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
	LOAD
}

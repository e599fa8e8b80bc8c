// Stand-in for the Pangle (CSJ) TTAdConstant values the app passes.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
	public static final int VERTICAL = 1;

	private TTAdConstant() {
	}

	public enum RitScenes {
		CUSTOMIZE_SCENES
	}
}

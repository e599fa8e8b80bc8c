// Stand-in for Agora RTC's BeautyOptions.
package io.agora.rtc.video;

/**
 * The SDK also defines low and high contrast levels.
 */
public class BeautyOptions {
	public static final int LIGHTENING_CONTRAST_NORMAL = 1;

	public int lighteningContrastLevel;
	public float lighteningLevel;
	public float smoothnessLevel;
	public float rednessLevel;

	public BeautyOptions(int lighteningContrastLevel, float lighteningLevel, float smoothnessLevel, float rednessLevel) {
		this.lighteningContrastLevel = lighteningContrastLevel;
		this.lighteningLevel = lighteningLevel;
		this.smoothnessLevel = smoothnessLevel;
		this.rednessLevel = rednessLevel;
	}
}

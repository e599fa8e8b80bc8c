/*
 * Lookup tables that EngineConfig refers to by index, not by value: index 2 of VIDEO_DIMENSIONS is
 * 640x360, and index 0 of VIDEO_MIRROR_MODES is AUTO. Reordering either array changes what the
 * stored indexes select.
 */
package com.dallano.findyou.agora.mode;

import io.agora.rtc.Constants;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Encoder choices that rtc.EngineConfig indexes into, and the beauty filter setting.
 */
public class ConstantAgora {

	/**
	 * In order: contrast level, lightening 0.7, smoothness 0.5, redness 0.1.
	 */
	public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(
			BeautyOptions.LIGHTENING_CONTRAST_NORMAL, 0.7f, 0.5f, 0.1f);

	/**
	 * Width by height, in ascending order.
	 */
	public static final VideoEncoderConfiguration.VideoDimensions[] VIDEO_DIMENSIONS = {
			new VideoEncoderConfiguration.VideoDimensions(320, 240),
			new VideoEncoderConfiguration.VideoDimensions(480, 360),
			new VideoEncoderConfiguration.VideoDimensions(640, 360),
			new VideoEncoderConfiguration.VideoDimensions(640, 480),
			new VideoEncoderConfiguration.VideoDimensions(960, 540),
			new VideoEncoderConfiguration.VideoDimensions(1280, 720)
	};

	/**
	 * Index 0 lets the engine choose, index 1 always mirrors, and index 2 never mirrors.
	 */
	public static final int[] VIDEO_MIRROR_MODES = {
			Constants.VIDEO_MIRROR_MODE_AUTO,
			Constants.VIDEO_MIRROR_MODE_ENABLED,
			Constants.VIDEO_MIRROR_MODE_DISABLED
	};
}

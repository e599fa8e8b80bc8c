package com.dallano.findyou.agora.rtc;

/**
 * Encoder settings of the live room, as indexes into ConstantAgora.VIDEO_DIMENSIONS and
 * ConstantAgora.VIDEO_MIRROR_MODES: 640x360, mirror mode chosen by the engine.
 */
public class EngineConfig {
	private int videoDimenIndex = 2;
	private int mirrorEncodeIndex = 0;

	public int getVideoDimenIndex() {
		return videoDimenIndex;
	}

	public int getMirrorEncodeIndex() {
		return mirrorEncodeIndex;
	}
}

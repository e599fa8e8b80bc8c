package com.dallano.findyou.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Screen and camera sizes for the recorder and picture layouts.
 */
public class CamParaUtil {
	/** Preferred recording width (640x480 when the camera has it). */
	private static final int VIDEO_WIDTH = 640;
	private static CamParaUtil instance;

	public static synchronized CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	public DisplayMetrics getScreenWH(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * The camera's video size whose width is nearest 640 (4:3 first on a tie); the preview sizes
	 * when the camera lists no video sizes.
	 */
	public Camera.Size getSupportVideoSize(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		if (sizes == null || sizes.isEmpty()) {
			sizes = parameters.getSupportedPreviewSizes();
		}
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		for (Camera.Size size : sizes) {
			if (best == null) {
				best = size;
				continue;
			}
			int diff = Math.abs(size.width - VIDEO_WIDTH);
			int bestDiff = Math.abs(best.width - VIDEO_WIDTH);
			if (diff < bestDiff || (diff == bestDiff && size.width * 3 == size.height * 4)) {
				best = size;
			}
		}
		return best;
	}
}

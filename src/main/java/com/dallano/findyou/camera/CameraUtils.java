/*
 * Static helpers that read camera hardware through the legacy Camera API and the package manager,
 * and keep the flash choice in preferences under a single key; getCameraFlash passes 0 as the
 * default for when nothing was stored yet.
 */
package com.dallano.findyou.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.dallano.common.PreferencesUtils;

/**
 * What the device's cameras offer, and the flash mode the user chose last (0 auto, 1 on, 2 off),
 * kept in the settings.
 */
public class CameraUtils {

	private static final String CAMERA_FLASH = "camera_flash";

	/**
	 * Walks every camera id from 0 to getNumberOfCameras()-1 with one reused CameraInfo and stops
	 * at the first front-facing one; a device with no cameras returns false.
	 */
	public static boolean isSupportFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This is the system-wide feature flag, not whether a particular camera, such as the front
	 * one, has a flash.
	 */
	public static boolean isSupportFlashCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public static int getCameraFlash(Context context) {
		return PreferencesUtils.getValueByKey(context, CAMERA_FLASH, 0);
	}

	public static void setCameraFlash(Context context, int cameraFlash) {
		PreferencesUtils.addConfigInfo(context, CAMERA_FLASH, cameraFlash);
	}
}

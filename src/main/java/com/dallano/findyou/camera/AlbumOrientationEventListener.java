package com.dallano.findyou.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tracks how the phone is held, rounded to 0, 90, 180 or 270 degrees, for rotating photos and
 * recordings.
 */
public class AlbumOrientationEventListener extends OrientationEventListener {

	/**
	 * The last rounded orientation; 0 until the sensor reports.
	 */
	public int mOrientation = 0;
	/**
	 * Set before enable: the first reading is taken as it is. Later readings change mOrientation
	 * only once they are more than 15 degrees into another quarter, so holding the phone near
	 * 45 degrees does not make it flip back and forth.
	 */
	public boolean isFrist = true;

	public AlbumOrientationEventListener(Context context, int rate) {
		super(context, rate);
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		int rounded = ((orientation + 45) / 90 * 90) % 360;
		if (isFrist) {
			isFrist = false;
			mOrientation = rounded;
			return;
		}
		int diff = Math.abs(orientation - mOrientation);
		diff = Math.min(diff, 360 - diff);
		if (diff > 45 + 15) {
			mOrientation = rounded;
		}
	}
}

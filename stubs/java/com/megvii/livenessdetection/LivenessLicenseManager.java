// Stand-in for Megvii's liveness SDK licence manager: no licence is ever granted (always 0).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class LivenessLicenseManager implements ILicenseManager {
	public LivenessLicenseManager(Context context) {
	}

	@Override
	public long checkCachedLicense() {
		return 0;
	}
}

// Stand-in for Megvii's ID-card SDK licence manager: no licence is ever granted (always 0).
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

public class IDCardQualityLicenseManager implements ILicenseManager {
	public IDCardQualityLicenseManager(Context context) {
	}

	@Override
	public long checkCachedLicense() {
		return 0;
	}
}

// Stand-in for the Megvii licence Manager: the licence server always refuses, so no licence is
// ever stored and every registered manager stays unlicensed (checkCachedLicense() == 0).
package com.megvii.licensemanager;

import android.content.Context;

public class Manager {
	public Manager(Context context) {
	}

	public void registerLicenseManager(ILicenseManager manager) {
	}

	/** Refused: nothing is fetched or cached. */
	public void takeLicenseFromNetwork(String uuid) {
	}
}

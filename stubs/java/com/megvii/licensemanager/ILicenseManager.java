// Stand-in for the Megvii licence manager interface shared by the ID-card and liveness SDKs.
package com.megvii.licensemanager;

public interface ILicenseManager {
	/** Expiry time of the cached licence, or 0 when there is none. */
	long checkCachedLicense();
}

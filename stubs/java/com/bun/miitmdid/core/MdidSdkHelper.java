// Stand-in for the MSA OAID SDK (com.bun.miitmdid): it holds no trusted certificate, so InitCert
// refuses every certificate, and InitSdk reports the device as unsupported (empty ids).
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
	/** InitSdk result code: device not supported. */
	public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

	private MdidSdkHelper() {
	}

	public static boolean InitCert(Context context, String cert) {
		return false;
	}

	/** InitSdk answers at once, so no timeout applies. */
	public static void setGlobalTimeout(int timeoutMs) {
	}

	/** The listener gets, synchronously, a supplier that is not supported. */
	public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		listener.onSupport(new IdSupplier() {
			@Override
			public boolean isSupported() {
				return false;
			}

			@Override
			public String getOAID() {
				return "";
			}

			@Override
			public String getVAID() {
				return "";
			}

			@Override
			public String getAAID() {
				return "";
			}
		});
		return INIT_ERROR_DEVICE_NOSUPPORT;
	}
}

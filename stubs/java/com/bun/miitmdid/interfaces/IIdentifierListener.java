// Stand-in for the MSA OAID SDK's IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
	void onSupport(IdSupplier supplier);
}

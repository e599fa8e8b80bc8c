// Stand-in for the Tencent GDT ad SDK's AdError: code and message of a failed load.
package com.qq.e.comm.util;

public class AdError {
	/** GDT's code for "no ad filled". */
	public static final int NO_AD = 5004;

	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}

/*
 * Holds one success flag, fixed at construction because it has no setter.
 */
package com.dallano.findyou.bean.eventbus;

public class ShareResultEvent  {
	boolean isSuccess;

	public boolean isSuccess() {
		return isSuccess;
	}

	public ShareResultEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	
}

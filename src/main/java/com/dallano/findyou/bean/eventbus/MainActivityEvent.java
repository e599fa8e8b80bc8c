/*
 * Holds a single int type, which is 0 when built with the no-argument constructor.
 */
package com.dallano.findyou.bean.eventbus;

public class MainActivityEvent {

	private int type = 0;

	public MainActivityEvent() {
	}

	public MainActivityEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

}

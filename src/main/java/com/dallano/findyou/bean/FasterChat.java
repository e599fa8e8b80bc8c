/*
 * Serializable pair of a string content and an int value, with a getter and a setter for each.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class FasterChat implements Serializable {

	private String fcontent;
	/**
	 * An int, not a boolean; it reads 0 until setFisletter is called.
	 */
	private int fisletter;
	public String getFcontent() {
		return fcontent;
	}
	public void setFcontent(String fcontent) {
		this.fcontent = fcontent;
	}
	public int getFisletter() {
		return fisletter;
	}
	public void setFisletter(int fisletter) {
		this.fisletter = fisletter;
	}
}

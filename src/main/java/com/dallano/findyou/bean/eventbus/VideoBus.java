/*
 * Pairs an int type with three strings, vpic, vpath and psize, which stay null until their setters
 * run.
 */
package com.dallano.findyou.bean.eventbus;

public class VideoBus {
	/**
	 * Named values 0 to 3 for type; neither the constructor nor setType checks that a value is one
	 * of them.
	 */
	public static final int SENDING = 0;
	public static final int SEND_FAIL = 1;
	public static final int SEND_SUS = 2;
	public static final int NOTIFY = 3;
	private int type;
	String vpic;
	String vpath;
	String psize;

	public String getVpic() {
		return vpic;
	}

	public void setVpic(String vpic) {
		this.vpic = vpic;
	}

	public String getVpath() {
		return vpath;
	}

	public void setVpath(String vpath) {
		this.vpath = vpath;
	}

	public String getPsize() {
		return psize;
	}

	public void setPsize(String psize) {
		this.psize = psize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public VideoBus(int type) {
		super();
		this.type = type;
	}
	

}

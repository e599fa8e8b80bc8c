package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * The "error" object of every reply: errcode 0 is success, errinfo the message to show.
 */
public class BaseBean implements Serializable {
	private int errcode;
	private String errinfo;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrinfo() {
		return errinfo;
	}

	public void setErrinfo(String errinfo) {
		this.errinfo = errinfo;
	}
}

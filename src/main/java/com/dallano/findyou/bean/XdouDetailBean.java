/*
 * Holds one record as a serializable bean with plain getters and setters. Its fields mirror
 * WalletDetailBean one for one, but the two classes are not related by type, so neither can be
 * passed where the other is expected.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * One bean record (beanslist).
 */
public class XdouDetailBean implements Serializable {
	private int id;
	private long uid;
	private String cid;
	private String atime;
	private String content;
	/**
	 * money is text and atime is also a String, so sorting or summing records means parsing these
	 * fields first.
	 */
	private String money;
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

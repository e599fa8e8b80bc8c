/*
 * Holds one list record as a serializable bean of six fields. Each getter and setter stores and
 * returns its value unchanged, with no checks. money and atime are kept as Strings exactly as set,
 * so any sum or comparison must parse them first.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * One cash-out record (cashinglist).
 */
public class CashingDetailBean implements Serializable {
	/**
	 * id is the only int field, so when it is never set it reads as 0 rather than null.
	 */
	private int id;
	private String idc;
	private String accountid;
	private String atime;
	private String money;
	private String result;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdc() {
		return idc;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}

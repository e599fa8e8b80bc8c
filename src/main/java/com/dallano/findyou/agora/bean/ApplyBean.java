/*
 * A plain data holder for one request to go on mic. It is filled through setters, and its STATUS
 * value records whether the request is still waiting for the host or the user is already on mic.
 */
package com.dallano.findyou.agora.bean;

/**
 * A viewer who asked to go on mic. The String getters return "" instead of null, as in ActiveBean.
 */
public class ApplyBean {

	/**
	 * APPLYING: waiting for the host; CALLING: on mic.
	 */
	public enum STATUS {
		APPLYING, CALLING
	}

	private String uid;
	private String cid;
	private String sex;
	private String face;
	private String age;
	private String place;
	private String citycode;
	/**
	 * A primitive field, so it reads 0 until set.
	 */
	private int hidden;
	/**
	 * Unlike the String fields, this stays null until setStatus is called, and getStatus returns
	 * that null unchanged.
	 */
	private STATUS status;

	public String getUid() {
		// A uid that was never set reads as "", so callers can compare or display it without a
		// null check.
		return uid == null ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid == null ? "" : cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSex() {
		return sex == null ? "" : sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFace() {
		return face == null ? "" : face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getAge() {
		return age == null ? "" : age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPlace() {
		return place == null ? "" : place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getCitycode() {
		return citycode == null ? "" : citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public STATUS getStatus() {
		return status;
	}

	public void setStatus(STATUS status) {
		this.status = status;
	}
}

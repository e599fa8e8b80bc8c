/*
 * Holds the user's profile as Strings and publishes the JSON key for each field as a constant.
 * Each field is read and written by a plain getter and setter, and toString prints every field for
 * logging.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * The logged-in user's own profile (myinfo), saved with PreferencesUtils.saveSerializeObject.
 */
public class UserBean implements Serializable {
	/** Keys of these fields in the server's JSON (myinfo, register, profile update). */
	public static final String AGE = "age";
	/**
	 * Each constant is the key for the field of the same name, except PLACE below.
	 */
	public static final String CID = "cid";
	public static final String SEX = "sex";
	public static final String EDUCATION = "education";
	public static final String HEIGHT = "height";
	public static final String MARRY = "marry";
	public static final String VOCATION = "vocation";
	public static final String INVITECODE = "invitecode";
	/**
	 * PLACE maps to the key "city", not "place", so JSON built or read with these constants
	 * carries the place field under city.
	 */
	public static final String PLACE = "city";

	/**
	 * All nine fields are Strings, including age and height, so numbers are stored as text, e.g.
	 * age "30", and must be parsed before any comparison.
	 */
	private String cid;
	private String sex;
	private String age;
	private String height;
	private String education;
	private String marry;
	private String vocation;
	private String place;
	private String invitecode;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	@Override
	public String toString() {
		// Prints null fields as the text null rather than skipping them.
		return "UserBean{cid=" + cid + ", sex=" + sex + ", age=" + age + ", height=" + height + ", education="
				+ education + ", marry=" + marry + ", vocation=" + vocation + ", place=" + place + ", invitecode="
				+ invitecode + "}";
	}
}

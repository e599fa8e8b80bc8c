/*
 * Holds the filter for a nearby search, starting from the field defaults, and copies it between
 * instances with replace. replace ignores the object it is called on and reads only its two
 * arguments, so any instance can copy one condition into another.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * Search settings of the nearby list (defaults: any sex, ages 18 to 35), saved with PreferencesUtils.saveSerializeObject.
 */
public class NearBeanCondition implements Serializable {
	/**
	 * Every new instance starts with sex 0, ages 18 to 35, and 0 for education, marray, lat and
	 * lng. The setters do not check that minage stays at or below maxage.
	 */
	private int sex = 0;
	private int minage = 18;
	private int maxage = 35;
	private int education;
	private int marray;
	private float lat;
	private float lng;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getMinage() {
		return minage;
	}

	public void setMinage(int minage) {
		this.minage = minage;
	}

	public int getMaxage() {
		return maxage;
	}

	public void setMaxage(int maxage) {
		this.maxage = maxage;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	public int getMarray() {
		return marray;
	}

	public void setMarray(int marray) {
		this.marray = marray;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	/**
	 * Copies the search settings of from into to.
	 */
	public void replace(NearBeanCondition from, NearBeanCondition to) {
		// Copies all seven fields one by one. A null from or to throws NullPointerException on the
		// first call, and a field added to the class is not copied unless a line is added here.
		to.setSex(from.getSex());
		to.setMinage(from.getMinage());
		to.setMaxage(from.getMaxage());
		to.setEducation(from.getEducation());
		to.setMarray(from.getMarray());
		to.setLat(from.getLat());
		to.setLng(from.getLng());
	}

	@Override
	public String toString() {
		// Prints every field in declaration order for logging.
		return "NearBeanCondition{sex=" + sex + ", minage=" + minage + ", maxage=" + maxage + ", education=" + education
				+ ", marray=" + marray + ", lat=" + lat + ", lng=" + lng + "}";
	}
}

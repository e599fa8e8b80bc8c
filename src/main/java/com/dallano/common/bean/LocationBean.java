package com.dallano.common.bean;

/**
 * A location fix posted on the EventBus by the map listener: errorcode 0 is a fix, anything else
 * the locating error (coordinates are then 0). The city name is not kept.
 */
public class LocationBean {
	private double lat;
	private double lng;
	private String cityCode;
	private int errorcode;

	public LocationBean(double lat, double lng, String cityCode, String city, int errorcode) {
		this.lat = lat;
		this.lng = lng;
		this.cityCode = cityCode;
		this.errorcode = errorcode;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getErrorcode() {
		return errorcode;
	}
}

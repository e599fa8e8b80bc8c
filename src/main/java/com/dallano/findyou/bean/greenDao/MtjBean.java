/*
 * Holds one record's values as plain fields with a no-arg constructor, an all-fields constructor
 * and a getter/setter pair per field, with no logic, validation or defaults beyond Java's zero and
 * null. Times are kept as long, two flags as int, and everything else as String, including lat,
 * lng and mdate, so any parsing or formatting happens in the callers.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * One usage-statistics record waiting to be uploaded (MtjBeanDao).
 */
public class MtjBean {
	/**
	 * startTimer, endTimer and timers are independent longs: nothing here derives timers from the
	 * other two or checks that endTimer is not before startTimer.
	 */
	private long startTimer;
	private long endTimer;
	private int isstart;
	private String uid;
	private String outUid;
	private long timers;
	private String mdate;
	private int isrealTimer;
	private String cert;
	private String net;
	private String ip;
	/**
	 * lat and lng are Strings here, unlike the float coordinates in OnLineBean, so moving a
	 * position between the two types needs explicit parsing.
	 */
	private String lat;
	private String lng;
	private String imei;
	private String mobile;
	private String mobile_type;
	private String soft;

	public MtjBean() {
	}

	/**
	 * Arguments are positional and follow field declaration order, and many neighbours share a
	 * type (uid and outUid, or the run of Strings from cert to soft). Swapping two of them
	 * compiles without any warning, so keep calls in this exact order when a field is added.
	 */
	public MtjBean(long startTimer, long endTimer, int isstart, String uid, String outUid, long timers, String mdate, int isrealTimer, String cert, String net, String ip, String lat, String lng, String imei, String mobile, String mobile_type, String soft) {
		this.startTimer = startTimer;
		this.endTimer = endTimer;
		this.isstart = isstart;
		this.uid = uid;
		this.outUid = outUid;
		this.timers = timers;
		this.mdate = mdate;
		this.isrealTimer = isrealTimer;
		this.cert = cert;
		this.net = net;
		this.ip = ip;
		this.lat = lat;
		this.lng = lng;
		this.imei = imei;
		this.mobile = mobile;
		this.mobile_type = mobile_type;
		this.soft = soft;
	}

	public long getStartTimer() {
		return startTimer;
	}

	public void setStartTimer(long startTimer) {
		this.startTimer = startTimer;
	}

	public long getEndTimer() {
		return endTimer;
	}

	public void setEndTimer(long endTimer) {
		this.endTimer = endTimer;
	}

	public int getIsstart() {
		return isstart;
	}

	public void setIsstart(int isstart) {
		this.isstart = isstart;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOutUid() {
		return outUid;
	}

	public void setOutUid(String outUid) {
		this.outUid = outUid;
	}

	public long getTimers() {
		return timers;
	}

	public void setTimers(long timers) {
		this.timers = timers;
	}

	public String getMdate() {
		return mdate;
	}

	public void setMdate(String mdate) {
		this.mdate = mdate;
	}

	public int getIsrealTimer() {
		return isrealTimer;
	}

	public void setIsrealTimer(int isrealTimer) {
		this.isrealTimer = isrealTimer;
	}

	public String getCert() {
		return cert;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile_type() {
		return mobile_type;
	}

	public void setMobile_type(String mobile_type) {
		this.mobile_type = mobile_type;
	}

	public String getSoft() {
		return soft;
	}

	public void setSoft(String soft) {
		this.soft = soft;
	}
}

/*
 * Holds four primitive long values (sid, uid, did and a duration), so an unset field reads 0 and
 * none of them can be null.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * How long a video dynamic was watched, kept until it is reported.
 */
public class VideoDurationBean {
	private long sid;
	private long uid;
	private long did;
	private long duration;

	public VideoDurationBean() {
	}

	/**
	 * The argument order is the column order VideoDurationBeanDao reads, with sid first and
	 * duration last.
	 */
	public VideoDurationBean(long sid, long uid, long did, long duration) {
		this.sid = sid;
		this.uid = uid;
		this.did = did;
		this.duration = duration;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}

package com.dallano.findyou.bean.greenDao;

/**
 * Like count last seen on a member's profile and when the user liked them (IZanBeanDao).
 */
public class IZanBean {
	private long uid;
	private int praise;
	private long zantime;

	public IZanBean() {
	}

	public IZanBean(long uid, int praise, long zantime) {
		this.uid = uid;
		this.praise = praise;
		this.zantime = zantime;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public long getZantime() {
		return zantime;
	}

	public void setZantime(long zantime) {
		this.zantime = zantime;
	}
}

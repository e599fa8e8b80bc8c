package com.dallano.findyou.bean.greenDao;

/**
 * Like count of a video the user liked, keyed by the video id.
 */
public class VideoZanBean {
	private long id;
	private int praise;

	public VideoZanBean() {
	}

	public VideoZanBean(long id, int praise) {
		this.id = id;
		this.praise = praise;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
}

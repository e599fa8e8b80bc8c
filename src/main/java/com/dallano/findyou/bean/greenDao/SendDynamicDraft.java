/*
 * Holds one unsent draft, made of an id, text, a picture string and an int video duration, with
 * plain accessors; SendDynamicDraftDao maps these four fields in this order.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * The dynamic being written when SendDynamicActivity was left.
 */
public class SendDynamicDraft {
	/**
	 * A primitive long, so a draft built with the no-arg constructor has id 0, and that value is
	 * written as the primary key as is.
	 */
	private long id;
	private String content;
	private String pic;
	private int videoDuration;

	public SendDynamicDraft() {
	}

	public SendDynamicDraft(long id, String content, String pic, int videoDuration) {
		this.id = id;
		this.content = content;
		this.pic = pic;
		this.videoDuration = videoDuration;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}
}

/*
 * Holds one draft keyed by chatterid, together with uid and the text. It has an empty constructor
 * and a full one that fills all three fields.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * Unsent text of a chat, one per chatter (ChatDraftDao).
 */
public class ChatDraft {
	private long chatterid;
	private long uid;
	private String content;

	public ChatDraft() {
	}

	/**
	 * Arguments are taken in the order chatterid, uid, content. Swapping the two longs still
	 * compiles but stores each value in the wrong field.
	 */
	public ChatDraft(long chatterid, long uid, String content) {
		this.chatterid = chatterid;
		this.uid = uid;
		this.content = content;
	}

	public long getChatterid() {
		return chatterid;
	}

	public void setChatterid(long chatterid) {
		this.chatterid = chatterid;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

package com.dallano.findyou.bean.greenDao;

/**
 * Draft of the greeting typed for a friend request, one per uid (AddFriendDraftBeanDao).
 */
public class AddFriendDraftBean {
	private long uid;
	private String content;

	public AddFriendDraftBean() {
	}

	public AddFriendDraftBean(long uid, String content) {
		this.uid = uid;
		this.content = content;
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

/*
 * Serializable holder pairing a numeric draft id with its text content; the no-argument
 * constructor leaves draftid 0 and content null.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

public class DynamicDraft implements Serializable{
	/**
	 * Fixed so Java serialization keeps accepting stored instances across compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = 7628228031171354205L;
	
	public DynamicDraft(long draftid, String content) {
		super();
		this.draftid = draftid;
		this.content = content;
	}
	public DynamicDraft() {
		super();
	}
	private long draftid;
	private String content;
	
	public long getDraftid() {
		return draftid;
	}
	public void setDraftid(long draftid) {
		this.draftid = draftid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

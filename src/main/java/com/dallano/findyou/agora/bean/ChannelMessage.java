package com.dallano.findyou.agora.bean;

import com.dallano.findyou.agora.mode.MsgType;

/**
 * One line of the live-room chat: who sent it (uid, cid, sex, face, hidden), the text, the
 * message id lid used to drop repeats, and its kind.
 */
public class ChannelMessage {
	private String uid;
	private String cid;
	private String sex;
	private String face;
	private int hidden;
	private String content;
	private String lid;
	private MsgType msgType;

	public String getUid() {
		return uid == null ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCid() {
		return cid == null ? "" : cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSex() {
		return sex == null ? "" : sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFace() {
		return face == null ? "" : face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public String getContent() {
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLid() {
		return lid == null ? "" : lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public MsgType getMsgType() {
		return msgType;
	}

	public void setMsgType(MsgType msgType) {
		this.msgType = msgType;
	}
}

package com.dallano.findyou.agora.bean;

/**
 * A user shown in the live room's heads row (the "linkm" list of the heartbeat reply).
 */
public class HeadBean {
	private String uid;
	private String cid;
	private String sex;
	private String face;
	private int hidden;

	public String getUid() {
		return uid == null ? "" : uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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
}

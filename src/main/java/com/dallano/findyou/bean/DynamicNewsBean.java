/*
 * Carries one list entry as a serializable bean with twenty fields. Each field is read and written
 * by a getter and setter that do no checks or conversion. Identifiers are longs, counters and
 * flags are ints, and the profile and text fields are Strings. The class holds no logic tying them
 * together, so their consistency depends on whoever fills it.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * One entry of the dynamics news list (newMsg): a comment, praise or reward on one of my dynamics.
 */
public class DynamicNewsBean implements Serializable {
	/**
	 * The six long fields default to 0 when they are never set, so a stored 0 cannot be told apart
	 * from a missing value.
	 */
	private long id;
	private long did;
	private long uid;
	private long sid;
	private long commentid;
	/**
	 * atime is a long while ordertime below is a String, so the two cannot be compared directly.
	 * Sorting on ordertime compares text, where "9" sorts after "10".
	 */
	private long atime;
	private String ordertime;
	/**
	 * type and dtype are separate int codes. No values are checked or named here, so their meaning
	 * lives in the code that reads them.
	 */
	private int type;
	private int dtype;
	private int cmts;
	private int praise;
	private int reward;
	/**
	 * ischat and hidden are int flags, not booleans, so callers compare them against numbers. Any
	 * int is accepted.
	 */
	private int ischat;
	private int hidden;
	/**
	 * age is an int here, but sex, face and marry are Strings, so only age can be compared
	 * numerically without parsing.
	 */
	private int age;
	private String sex;
	private String face;
	private String marry;
	private String content;
	private String dcontent;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}

	public int getCmts() {
		return cmts;
	}

	public void setCmts(int cmts) {
		this.cmts = cmts;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDcontent() {
		return dcontent;
	}

	public void setDcontent(String dcontent) {
		this.dcontent = dcontent;
	}
}

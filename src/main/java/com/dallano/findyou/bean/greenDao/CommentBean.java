/*
 * Holds one row of the COMMENT_BEAN table and is read and written by CommentBeanDao. The DAO
 * builds it from a cursor with the thirteen-argument constructor and reads its getters when
 * binding an insert. The field order matches the table's column order, 0 to 12.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

/**
 * A comment, reply, like or reward on a dynamic. A top-level comment's commentid is its own id,
 * a reply carries its parent's id.
 */
public class CommentBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serial form stable, so adding a field leaves earlier
	 * serialized copies readable, while changing this number makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is the row's primary key. As a primitive long it is never null and defaults to 0.
	 */
	private long id;
	private long commentid;
	private long did;
	private long uid;
	private long sid;
	private int type;
	/**
	 * content, face and sex are the only fields that may be null, matching the three nullable TEXT
	 * columns; every other field maps to a NOT NULL column.
	 */
	private String content;
	private String face;
	private String sex;
	private int ischat;
	private int hidden;
	/**
	 * atime and ordertime are both longs here and are stored in INTEGER columns.
	 */
	private long atime;
	private long ordertime;

	public CommentBean() {
	}

	/**
	 * The parameter order must match readEntity in CommentBeanDao, which passes cursor columns 0
	 * to 12 by position. Reordering the parameters without changing that call would swap values
	 * silently, since most of them are longs.
	 */
	public CommentBean(long id, long commentid, long did, long uid, long sid, int type, String content, String face, String sex, int ischat, int hidden, long atime, long ordertime) {
		this.id = id;
		this.commentid = commentid;
		this.did = did;
		this.uid = uid;
		this.sid = sid;
		this.type = type;
		this.content = content;
		this.face = face;
		this.sex = sex;
		this.ischat = ischat;
		this.hidden = hidden;
		this.atime = atime;
		this.ordertime = ordertime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCommentid() {
		return commentid;
	}

	public void setCommentid(long commentid) {
		this.commentid = commentid;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}
}

/*
 * Holds one like record as a plain Serializable bean: a nullable localID, the did and sid ids,
 * face and sex strings, an atime value and two int flags, each with a getter and setter. Both
 * constructors store values as given, with no checks.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

/**
 * A like on a dynamic, mapped by DynamicZanDao (table DYNAMIC_ZAN).
 */
public class DynamicZan implements Serializable
{
	/**
	 * A fixed value keeps previously serialized instances readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 7628228031171354214L;
	/**
	 * Boxed Long, unlike the other numeric fields, so it alone can hold null.
	 */
	private Long localID;
	private long did;
	private long sid;
	private String face;
	private long atime;
	private int ischat;
	private int hidden;
	private String sex;
	public DynamicZan(Long localID, long did, long sid, String face, long atime, int ischat, int hidden, String sex) {
		this.localID = localID;
		this.did = did;
		this.sid = sid;
		this.face = face;
		this.atime = atime;
		this.ischat = ischat;
		this.hidden = hidden;
		this.sex = sex;
	}
	/**
	 * Leaves localID, face and sex null and every primitive field 0 until the setters fill them.
	 */
	public DynamicZan() {
	}
	public long getDid() {
		return did;
	}
	public void setDid(long did) {
		this.did = did;
	}
	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public long getAtime() {
		return atime;
	}
	public void setAtime(long atime) {
		this.atime = atime;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public Long getLocalID() {
		return localID;
	}
	public void setLocalID(Long localID) {
		this.localID = localID;
	}




}

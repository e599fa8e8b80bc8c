/*
 * Plain holder for one rewards/comments entry: localID is a boxed Long and every other value is a
 * primitive or a String. localID stays null until RewardBeanDao.updateKeyAfterInsert sets it to
 * the new row id, and RewardBeanDao.hasKey treats null as not yet stored. id, uid, sid and did are
 * primitive longs, so they default to 0 rather than null.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * One entry of the rewards/comments list about the user's dynamics. id is 0 when the comment was
 * deleted, so rows are keyed by localID and told apart by (uid, sid, atime).
 */
public class RewardBean {
	/**
	 * Boxed so that null can mean "no row yet". If it is given a value before insert, that value
	 * becomes the LOCAL_ID written, because the DAO binds it whenever it is non-null.
	 */
	private Long localID;
	private long id;
	private long uid;
	private long sid;
	private long did;
	private int type;
	private int dtype;
	private String content;
	private String dcontent;
	private String face;
	private String sex;
	/**
	 * A String here, although OnLineBean keeps age as an int, so values moving between the two
	 * types need conversion.
	 */
	private String age;
	private String marry;
	private int hidden;
	private int ischat;
	private int isdel;
	private long atime;
	/**
	 * Stored separately from atime and never derived from it here; the DAO keeps both as NOT NULL
	 * integers.
	 */
	private long ordertime;

	public RewardBean() {
	}

	/**
	 * The argument order is the column order that RewardBeanDao.readEntity passes positionally.
	 * Reordering parameters without changing that call mixes up the many adjacent longs and ints
	 * with no compile error.
	 */
	public RewardBean(Long localID, long id, long uid, long sid, long did, int type, int dtype, String content, String dcontent, String face, String sex, String age, String marry, int hidden, int ischat, int isdel, long atime, long ordertime) {
		this.localID = localID;
		this.id = id;
		this.uid = uid;
		this.sid = sid;
		this.did = did;
		this.type = type;
		this.dtype = dtype;
		this.content = content;
		this.dcontent = dcontent;
		this.face = face;
		this.sex = sex;
		this.age = age;
		this.marry = marry;
		this.hidden = hidden;
		this.ischat = ischat;
		this.isdel = isdel;
		this.atime = atime;
		this.ordertime = ordertime;
	}

	public Long getLocalID() {
		return localID;
	}

	public void setLocalID(Long localID) {
		this.localID = localID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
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

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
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

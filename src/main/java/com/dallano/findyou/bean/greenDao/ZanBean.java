/*
 * Holds a member profile with a primitive long id and twenty-four other fields, and implements
 * Serializable so Java serialization can write whole objects. It shares most profile fields with
 * XXDao but adds kind, atime, isnormal, fstyle and ugroup, and has no isvip or video field. The
 * full constructor and the setters are the two ways to fill it.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

/**
 * A member who liked the user (ZanBeanDao).
 */
public class ZanBean implements Serializable {
	/**
	 * A fixed version id keeps serialized ZanBean objects readable after compatible edits; without
	 * it, Java derives one from the class shape, and any change breaks old data.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, unlike XXDao's Long id: a fresh ZanBean has id 0, and no null state marks an
	 * unsaved object.
	 */
	private long id;
	private long uid;
	private int cid;
	/**
	 * A plain int with no range check; any value given is kept as is.
	 */
	private int kind;
	private String face;
	private String sex;
	private String education;
	private String vocation;
	private int age;
	private String height;
	private String place;
	private String marry;
	private String descrip;
	private int ischat;
	/**
	 * A long like id and uid, so values past the int range fit; the setter accepts any long.
	 */
	private long atime;
	private int isvisible;
	/**
	 * Floats keep about seven significant decimal digits, so a longitude such as 121.473701 is
	 * held only to roughly 121.4737.
	 */
	private float lat;
	private float lng;
	private int hidden;
	private int issincere;
	private int newcert;
	private int isnormal;
	private int fstyle;
	private int ugroup;
	private int praise;

	/**
	 * Leaves every number 0 and every string null, to be filled through the setters.
	 */
	public ZanBean() {
	}

	/**
	 * Arguments are positional and many neighbours share a type: cid and kind are both int, and
	 * isnormal, fstyle, ugroup and praise are four ints in a row. Swapping two of them compiles
	 * without error, so keep each call in the same order as this list.
	 */
	public ZanBean(long id, long uid, int cid, int kind, String face, String sex, String education, String vocation, int age, String height, String place, String marry, String descrip, int ischat, long atime, int isvisible, float lat, float lng, int hidden, int issincere, int newcert, int isnormal, int fstyle, int ugroup, int praise) {
		this.id = id;
		this.uid = uid;
		this.cid = cid;
		this.kind = kind;
		this.face = face;
		this.sex = sex;
		this.education = education;
		this.vocation = vocation;
		this.age = age;
		this.height = height;
		this.place = place;
		this.marry = marry;
		this.descrip = descrip;
		this.ischat = ischat;
		this.atime = atime;
		this.isvisible = isvisible;
		this.lat = lat;
		this.lng = lng;
		this.hidden = hidden;
		this.issincere = issincere;
		this.newcert = newcert;
		this.isnormal = isnormal;
		this.fstyle = fstyle;
		this.ugroup = ugroup;
		this.praise = praise;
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

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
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

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public int getIschat() {
		return ischat;
	}

	public void setIschat(int ischat) {
		this.ischat = ischat;
	}

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}

	public int getIsvisible() {
		return isvisible;
	}

	public void setIsvisible(int isvisible) {
		this.isvisible = isvisible;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public int getHidden() {
		return hidden;
	}

	public void setHidden(int hidden) {
		this.hidden = hidden;
	}

	public int getIssincere() {
		return issincere;
	}

	public void setIssincere(int issincere) {
		this.issincere = issincere;
	}

	public int getNewcert() {
		return newcert;
	}

	public void setNewcert(int newcert) {
		this.newcert = newcert;
	}

	public int getIsnormal() {
		return isnormal;
	}

	public void setIsnormal(int isnormal) {
		this.isnormal = isnormal;
	}

	public int getFstyle() {
		return fstyle;
	}

	public void setFstyle(int fstyle) {
		this.fstyle = fstyle;
	}

	public int getUgroup() {
		return ugroup;
	}

	public void setUgroup(int ugroup) {
		this.ugroup = ugroup;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}
}

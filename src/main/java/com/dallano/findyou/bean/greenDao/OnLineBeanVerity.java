/*
 * Holds the profile of a member behind a friend request, plus that request's greeting text and an
 * int isadd, as plain Serializable fields with a no-arg constructor, an all-fields constructor and
 * accessors. Compared with OnLineBean it has no kind, isnew, ischat, newcert, ugroup or adsBean,
 * and atime comes after greetcontent in its constructor. Code copying between the two types must
 * therefore map each field by name, not by position. There is no logic here, and every value is
 * stored exactly as given.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

/**
 * A member asking to be added as a friend (OnLineBeanVerityDao).
 */
public class OnLineBeanVerity implements Serializable {
	/**
	 * Changing this value breaks the reading back of instances serialized under the old one. Every
	 * field is a primitive or a String, so serialization needs no other class to be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private long uid;
	private int cid;
	private String face;
	private String sex;
	private String education;
	private String vocation;
	private int age;
	private String height;
	private String place;
	private String marry;
	private String descrip;
	/**
	 * Like the other Strings, greetcontent is null after the no-arg constructor, and nothing here
	 * turns null into an empty string, so readers must check for it.
	 */
	private String greetcontent;
	private long atime;
	private int isvisible;
	private int isvip;
	private float lat;
	private float lng;
	private int hidden;
	/**
	 * A plain int like the other flags. This class neither limits it to 0/1 nor updates it, so any
	 * change of state must be set by the caller.
	 */
	private int isadd;
	private int issincere;
	private int isnormal;
	private int fstyle;
	private int praise;
	private int video;

	public OnLineBeanVerity() {
	}

	/**
	 * The 24 arguments follow field declaration order. lat/lng and the runs of int flags around
	 * them are same-typed neighbours, so a swap between them compiles silently.
	 */
	public OnLineBeanVerity(long uid, int cid, String face, String sex, String education, String vocation, int age, String height, String place, String marry, String descrip, String greetcontent, long atime, int isvisible, int isvip, float lat, float lng, int hidden, int isadd, int issincere, int isnormal, int fstyle, int praise, int video) {
		this.uid = uid;
		this.cid = cid;
		this.face = face;
		this.sex = sex;
		this.education = education;
		this.vocation = vocation;
		this.age = age;
		this.height = height;
		this.place = place;
		this.marry = marry;
		this.descrip = descrip;
		this.greetcontent = greetcontent;
		this.atime = atime;
		this.isvisible = isvisible;
		this.isvip = isvip;
		this.lat = lat;
		this.lng = lng;
		this.hidden = hidden;
		this.isadd = isadd;
		this.issincere = issincere;
		this.isnormal = isnormal;
		this.fstyle = fstyle;
		this.praise = praise;
		this.video = video;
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

	public String getGreetcontent() {
		return greetcontent;
	}

	public void setGreetcontent(String greetcontent) {
		this.greetcontent = greetcontent;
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

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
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

	public int getIsadd() {
		return isadd;
	}

	public void setIsadd(int isadd) {
		this.isadd = isadd;
	}

	public int getIssincere() {
		return issincere;
	}

	public void setIssincere(int issincere) {
		this.issincere = issincere;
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

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getVideo() {
		return video;
	}

	public void setVideo(int video) {
		this.video = video;
	}
}

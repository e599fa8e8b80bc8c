/*
 * Holds one home-page list entry as cached by XXDaoDao: a nullable Long id, a user id and a set of
 * profile fields, each persisted field matching one column. XXDaoDao.readEntity builds new objects
 * from rows through the full constructor, and refills existing ones through the setters. Neither
 * the constructor nor XXDaoDao touches adsBean.
 */
package com.dallano.findyou.bean.greenDao;

import com.dallano.findyou.bean.AdsBean;

import java.io.Serializable;

/**
 * A member of the home page list, cached in list order (id). adsBean is not a column: it marks
 * a list slot that shows an ad.
 */
public class XXDao implements Serializable {
	/**
	 * A fixed version id keeps serialized XXDao objects readable after compatible changes; without
	 * it, Java derives one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed so that null can mean "not yet inserted"; XXDaoDao then binds NULL, and the id the
	 * database assigns is written back here.
	 */
	private Long id;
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
	private int ischat;
	private int isvisible;
	private int isvip;
	/**
	 * Floats, stored in REAL columns as doubles and narrowed back on read.
	 */
	private float lat;
	private float lng;
	private int hidden;
	private int issincere;
	private int newcert;
	private int praise;
	private int video;

	/**
	 * Not transient, so Java serialization of an XXDao carries adsBean along, while the database
	 * never sees it.
	 */
	AdsBean adsBean;

	public AdsBean getAdsBean() {
		return adsBean;
	}

	public void setAdsBean(AdsBean adsBean) {
		this.adsBean = adsBean;
	}

	/**
	 * Leaves id and every string null and every number 0, which is the state of a fresh entity
	 * before insert.
	 */
	public XXDao() {
	}

	/**
	 * The parameter order is the column order, with id first and video last; adding or moving a
	 * field means changing this list and the readEntity call in XXDaoDao together.
	 */
	public XXDao(Long id, long uid, int cid, String face, String sex, String education, String vocation, int age, String height, String place, String marry, String descrip, int ischat, int isvisible, int isvip, float lat, float lng, int hidden, int issincere, int newcert, int praise, int video) {
		this.id = id;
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
		this.ischat = ischat;
		this.isvisible = isvisible;
		this.isvip = isvip;
		this.lat = lat;
		this.lng = lng;
		this.hidden = hidden;
		this.issincere = issincere;
		this.newcert = newcert;
		this.praise = praise;
		this.video = video;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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

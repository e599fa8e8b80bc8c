/*
 * Plain data holder for one dynamic. The nineteen persisted fields come in through the full
 * constructor or the setters, while the comment list, the anim value and the ad object live only
 * in memory. The full constructor sets only the persisted fields, so commentBeans stays an empty
 * list, anim stays 0 and adsBean stays null.
 */
package com.dallano.findyou.bean.greenDao;

import com.dallano.findyou.bean.AdsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A dynamic shown on another user's page (DynamicOtherBeanDao). commentBeans, anim and adsBean are
 * not columns.
 */
public class DynamicOtherBean {
	private long uid;
	private long id;
	private long atime;
	private long sendtime;
	private String face;
	private String sex;
	private int ischat;
	private int hidden;
	private int age;
	private String marry;
	private String content;
	private String pics;
	private int praise;
	private int ispraise;
	private int cmts;
	private String place;
	private String psize;
	private int dtype;
	private int lines;

	/**
	 * Created eagerly, so getCommentBeans returns an empty list rather than null on a fresh
	 * object. There is no setter, so callers fill or clear the returned list itself, and every
	 * holder of that list sees the same changes.
	 */
	List<CommentBean> commentBeans = new ArrayList<>();

	public List<CommentBean> getCommentBeans() {
		return commentBeans;
	}

	/**
	 * Package-private and set by neither constructor, so it starts at 0 and changes only through
	 * setAnim or same-package code.
	 */
	int anim;

	public int getAnim() {
		return anim;
	}

	public void setAnim(int anim) {
		this.anim = anim;
	}

	/**
	 * Has a getter but no setter, so it stays null unless code in this package assigns the field
	 * directly; callers of getAdsBean must handle null.
	 */
	AdsBean adsBean;

	public AdsBean getAdsBean() {
		return adsBean;
	}

	public DynamicOtherBean() {
	}

	/**
	 * Arguments follow the field order above. Swapping two same-typed arguments such as praise and
	 * ispraise still compiles but stores the values in the wrong fields.
	 */
	public DynamicOtherBean(long uid, long id, long atime, long sendtime, String face, String sex, int ischat, int hidden, int age, String marry, String content, String pics, int praise, int ispraise, int cmts, String place, String psize, int dtype, int lines) {
		this.uid = uid;
		this.id = id;
		this.atime = atime;
		this.sendtime = sendtime;
		this.face = face;
		this.sex = sex;
		this.ischat = ischat;
		this.hidden = hidden;
		this.age = age;
		this.marry = marry;
		this.content = content;
		this.pics = pics;
		this.praise = praise;
		this.ispraise = ispraise;
		this.cmts = cmts;
		this.place = place;
		this.psize = psize;
		this.dtype = dtype;
		this.lines = lines;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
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

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public int getCmts() {
		return cmts;
	}

	public void setCmts(int cmts) {
		this.cmts = cmts;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getPsize() {
		return psize;
	}

	public void setPsize(String psize) {
		this.psize = psize;
	}

	public int getDtype() {
		return dtype;
	}

	public void setDtype(int dtype) {
		this.dtype = dtype;
	}

	public int getLines() {
		return lines;
	}

	public void setLines(int lines) {
		this.lines = lines;
	}
}

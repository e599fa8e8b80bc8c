/*
 * Groups contest types as static nested classes; VUser is the only one declared. VUser is a
 * serializable bean of eighteen fields with pass-through getters and setters. It holds either a
 * contestant's video data or an ad in adsBean, and nothing here enforces which one is filled.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * The marriage-video contest: VUser is one contestant's video (marry/index list, marry/video).
 */
public class MarryBean implements Serializable {

	/**
	 * One video: its owner (uid, sex, age, face, place, hidden, ischat), the video (id, vpath,
	 * vpic, psize), votes and praises, share texts, or an ad in its place (adsBean).
	 */
	public static class VUser implements Serializable {
		/**
		 * id and uid are Strings here, unlike the long ids of other beans, so they must be
		 * compared with equals rather than ==.
		 */
		private String id;
		private String uid;
		private String sex;
		/**
		 * age is a String, so it is shown as received and must be parsed before any range check.
		 */
		private String age;
		private String face;
		private String place;
		/**
		 * hidden, ischat and praise are ints that default to 0. votenum below is a String, so
		 * changing a vote count means parsing, adding and formatting it back, e.g. "12" to 13 to
		 * "13".
		 */
		private int hidden;
		private int ischat;
		private int praise;
		private String votenum;
		private String vpath;
		private String vpic;
		/**
		 * psize is kept as a String, and no format is enforced on it.
		 */
		private String psize;
		/**
		 * The four share fields are independent Strings. None is required, so any of them may be
		 * null when read.
		 */
		private String sharetitle;
		private String sharecontent;
		private String shareimg;
		private String shareurl;
		/**
		 * adsBean is the only field that is neither a String nor an int. AdsBean must itself be
		 * Serializable, since Java serialization writes every non-transient field and throws
		 * NotSerializableException otherwise.
		 */
		private AdsBean adsBean;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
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

		public String getFace() {
			return face;
		}

		public void setFace(String face) {
			this.face = face;
		}

		public String getPlace() {
			return place;
		}

		public void setPlace(String place) {
			this.place = place;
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

		public int getPraise() {
			return praise;
		}

		public void setPraise(int praise) {
			this.praise = praise;
		}

		public String getVotenum() {
			return votenum;
		}

		public void setVotenum(String votenum) {
			this.votenum = votenum;
		}

		public String getVpath() {
			return vpath;
		}

		public void setVpath(String vpath) {
			this.vpath = vpath;
		}

		public String getVpic() {
			return vpic;
		}

		public void setVpic(String vpic) {
			this.vpic = vpic;
		}

		public String getPsize() {
			return psize;
		}

		public void setPsize(String psize) {
			this.psize = psize;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public void setSharetitle(String sharetitle) {
			this.sharetitle = sharetitle;
		}

		public String getSharecontent() {
			return sharecontent;
		}

		public void setSharecontent(String sharecontent) {
			this.sharecontent = sharecontent;
		}

		public String getShareimg() {
			return shareimg;
		}

		public void setShareimg(String shareimg) {
			this.shareimg = shareimg;
		}

		public String getShareurl() {
			return shareurl;
		}

		public void setShareurl(String shareurl) {
			this.shareurl = shareurl;
		}

		public AdsBean getAdsBean() {
			return adsBean;
		}

		/**
		 * Stores the given AdsBean reference as it is; passing null clears it.
		 */
		public void setAdsBean(AdsBean adsBean) {
			this.adsBean = adsBean;
		}
	}
}

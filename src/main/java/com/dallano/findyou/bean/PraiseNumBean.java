/*
 * Holds the praise count of one item together with a list of DynamicZan rows, as a serializable
 * bean. The count and the list are separate fields, so nothing here keeps praise equal to the
 * list's size.
 */
package com.dallano.findyou.bean;

import com.dallano.findyou.bean.greenDao.DynamicZan;
import java.io.Serializable;
import java.util.List;

/**
 * Praise count of one dynamic (getDpraises).
 */
public class PraiseNumBean implements Serializable {
	private long did;
	private long uid;
	private int praise;
	private int isdel;
	/**
	 * The list is stored and returned by reference, not copied, so a caller's changes show up
	 * here. It is null until it is set.
	 */
	private List<DynamicZan> dynamicZans;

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

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getIsdel() {
		return isdel;
	}

	public void setIsdel(int isdel) {
		this.isdel = isdel;
	}

	public List<DynamicZan> getDynamicZans() {
		return dynamicZans;
	}

	public void setDynamicZans(List<DynamicZan> dynamicZans) {
		this.dynamicZans = dynamicZans;
	}
}

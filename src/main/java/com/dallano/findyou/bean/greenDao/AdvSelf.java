/*
 * Serializable record of six numeric fields, aid, uid, endtime, isclick, atype and sex, with a
 * getter and a setter for each; AdvSelfDao builds it through the six-argument constructor or fills
 * it through the setters.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

public class AdvSelf implements Serializable{
	/**
	 * Fixed id for Java serialization; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7628228031171354220L;
	private long aid;
    private long uid;
    private long endtime;
    private int isclick;
    private int atype;
    private int sex;

    /**
     * The argument order matches AdvSelfDao's column order, aid first and sex last, which
     * readEntity relies on when it passes values by position.
     */
    public AdvSelf(long aid, long uid, long endtime, int isclick, int atype, int sex) {
        this.aid = aid;
        this.uid = uid;
        this.endtime = endtime;
        this.isclick = isclick;
        this.atype = atype;
        this.sex = sex;
    }

    public AdvSelf() {
    }

    public long getAid() {
        return this.aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getEndtime() {
        return this.endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getIsclick() {
        return this.isclick;
    }

    public void setIsclick(int isclick) {
        this.isclick = isclick;
    }

    public int getAtype() {
        return this.atype;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public int getSex() {
        return this.sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

}

/*
 * Plain data holder for one video record keyed by uid, made of three parallel groups of picture,
 * path and size strings: the unprefixed group, the audit_ group marked in its comments as the
 * version under review, and the refuse_ group with a separate refuse text. Every field is a
 * String, including votenum and the sizes, so any numeric use must parse them. Implementing
 * Serializable lets the whole object go through Java serialization as is.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

public class MyMarryVideo2 implements Serializable{
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without the accessors.
     */
    String timestamp;
    String uid;
    String vpic;
    String vpath;
    String psize;
    /**
     * Kept as text; nothing here parses or range-checks it, so a non-numeric value is stored
     * unchanged.
     */
    String votenum;
    String audit_vpic;  //审核中的视频缩略图
    String audit_vpath; //审核中的视频URL
    String audit_psize;
    /**
     * Same three-part shape as the audit_ fields above; no setter keeps the groups consistent, so
     * a caller may fill one group and leave the others null.
     */
    String refuse_vpic;
    String refuse_vpath;
    String refuse_psize;
    /**
     * Nothing in this class ties this value to whether the refuse_ fields are set.
     */
    String refuse;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVpic() {
        return vpic;
    }

    public void setVpic(String vpic) {
        this.vpic = vpic;
    }

    public String getVpath() {
        return vpath;
    }

    public void setVpath(String vpath) {
        this.vpath = vpath;
    }

    public String getPsize() {
        return psize;
    }

    public void setPsize(String psize) {
        this.psize = psize;
    }

    public String getVotenum() {
        return votenum;
    }

    public void setVotenum(String votenum) {
        this.votenum = votenum;
    }

    public String getAudit_vpic() {
        return audit_vpic;
    }

    public void setAudit_vpic(String audit_vpic) {
        this.audit_vpic = audit_vpic;
    }

    public String getAudit_vpath() {
        return audit_vpath;
    }

    public void setAudit_vpath(String audit_vpath) {
        this.audit_vpath = audit_vpath;
    }

    public String getAudit_psize() {
        return audit_psize;
    }

    public void setAudit_psize(String audit_psize) {
        this.audit_psize = audit_psize;
    }

    public String getRefuse_vpic() {
        return refuse_vpic;
    }

    public void setRefuse_vpic(String refuse_vpic) {
        this.refuse_vpic = refuse_vpic;
    }

    public String getRefuse_vpath() {
        return refuse_vpath;
    }

    public void setRefuse_vpath(String refuse_vpath) {
        this.refuse_vpath = refuse_vpath;
    }

    public String getRefuse_psize() {
        return refuse_psize;
    }

    public void setRefuse_psize(String refuse_psize) {
        this.refuse_psize = refuse_psize;
    }

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }
}

/*
 * Serializable holder of six per-chatter fields that RelativeRecordDao stores as one
 * RELATIVE_RECORD row each, keyed by chatterid. The DAO creates instances through the six-argument
 * constructor when reading rows and refreshes existing ones through the setters.
 */
package com.dallano.findyou.bean.greenDao;

import java.io.Serializable;

/**
 * 有無聊天记录
 */
public class RelativeRecord implements Serializable{

    /**
     * The fixed value keeps earlier serialized instances readable; changing it makes Java
     * serialization reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 7628228031171354209L;

    /**
     * 关系用户ID
     */
    private long chatterid;
    /**
     * 是否有聊天记录
     */
    private boolean recordall;
    /**
     * 最后的时间
     */
    private long lasttimer;
    /**
     * 开始的时间
     */
    private long starttimer;
    /**
     * 当前是否點擊過删除
     */
    private int isremove;

    /**
     * 是否已经拿了所有消息并记录在本地
     */
    private boolean loadAll;

    /**
     * Parameter order matches the column order RelativeRecordDao.readEntity passes, so reordering
     * would silently swap same-typed values such as lasttimer and starttimer.
     */
    public RelativeRecord(long chatterid, boolean recordall, long lasttimer, long starttimer, int isremove,
                          boolean loadAll) {
        this.chatterid = chatterid;
        this.recordall = recordall;
        this.lasttimer = lasttimer;
        this.starttimer = starttimer;
        this.isremove = isremove;
        this.loadAll = loadAll;
    }

    /**
     * Leaves every field at its Java default: chatterid, lasttimer, starttimer and isremove at 0
     * and both booleans false.
     */
    public RelativeRecord() {
    }

    public long getChatterid() {
        return this.chatterid;
    }

    public void setChatterid(long chatterid) {
        this.chatterid = chatterid;
    }

    public boolean getRecordall() {
        return this.recordall;
    }

    public void setRecordall(boolean recordall) {
        this.recordall = recordall;
    }

    public long getLasttimer() {
        return this.lasttimer;
    }

    public void setLasttimer(long lasttimer) {
        this.lasttimer = lasttimer;
    }

    public long getStarttimer() {
        return this.starttimer;
    }

    public void setStarttimer(long starttimer) {
        this.starttimer = starttimer;
    }

    public int getIsremove() {
        return this.isremove;
    }

    public void setIsremove(int isremove) {
        this.isremove = isremove;
    }

    public boolean getLoadAll() {
        return this.loadAll;
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

}

/*
 * Plain holder for five values, uid, endtime, starttime, loadfinish and dynflag, set through the
 * full constructor or the setters; the empty constructor leaves the numbers at 0 and loadfinish
 * false.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * Paging state of one user's dynamic list (DynamicTimeDao).
 */
public class DynamicTime {
	private long uid;
	private long endtime;
	private long starttime;
	private boolean loadfinish;
	private int dynflag;

	public DynamicTime() {
	}

	/**
	 * endtime comes before starttime in the arguments, so two long values passed in start-then-end
	 * order land in swapped fields.
	 */
	public DynamicTime(long uid, long endtime, long starttime, boolean loadfinish, int dynflag) {
		this.uid = uid;
		this.endtime = endtime;
		this.starttime = starttime;
		this.loadfinish = loadfinish;
		this.dynflag = dynflag;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public boolean getLoadfinish() {
		return loadfinish;
	}

	public void setLoadfinish(boolean loadfinish) {
		this.loadfinish = loadfinish;
	}

	public int getDynflag() {
		return dynflag;
	}

	public void setDynflag(int dynflag) {
		this.dynflag = dynflag;
	}
}

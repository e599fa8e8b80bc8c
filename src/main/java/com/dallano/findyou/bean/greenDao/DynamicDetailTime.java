/*
 * Plain holder for three values, id, endtime and loadfinish, filled through the full constructor
 * or the setters; the empty constructor leaves them at 0, 0 and false.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * Paging state of one dynamic's comment list (DynamicDetailTimeDao).
 */
public class DynamicDetailTime {
	private long id;
	private long endtime;
	private boolean loadfinish;

	public DynamicDetailTime() {
	}

	public DynamicDetailTime(long id, long endtime, boolean loadfinish) {
		this.id = id;
		this.endtime = endtime;
		this.loadfinish = loadfinish;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public boolean getLoadfinish() {
		return loadfinish;
	}

	public void setLoadfinish(boolean loadfinish) {
		this.loadfinish = loadfinish;
	}
}

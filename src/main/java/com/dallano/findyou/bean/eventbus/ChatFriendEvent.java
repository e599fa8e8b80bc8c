/*
 * Carries an int type plus whichever of uid, atime, onLineBean, isLogin and isLocalHaveBean its
 * chosen constructor sets; any field left unset keeps its default of 0, false or null.
 */
package com.dallano.findyou.bean.eventbus;

import com.dallano.findyou.bean.greenDao.OnLineBean;

public class ChatFriendEvent {
	int type;
	boolean isLogin = false;
	long uid;
	long atime; //新来信时间
	OnLineBean onLineBean;
	boolean isRefresh;
	boolean isLocalHaveBean;
	
	
	public ChatFriendEvent() {
		
	}
	
	public ChatFriendEvent(int type) {
		this.type = type;
	}

	public ChatFriendEvent(int type,boolean isLogin) {
		this.type = type;
		this.isLogin = isLogin;
	}

	public ChatFriendEvent(int type, OnLineBean onLineBean) {
		this.type = type;
		this.onLineBean = onLineBean;
	}

	/**
	 * Sets only type and uid; onLineBean stays null, so readers of getOnLineBean must handle null
	 * for events built this way.
	 */
	public ChatFriendEvent(int type, long uid) {
		this.type = type;
		this.uid = uid;
	}
	
	
	/**
	 * The only constructor that sets atime and isLocalHaveBean; uid stays 0 and isLogin stays
	 * false.
	 */
	public ChatFriendEvent(int type, long atime, OnLineBean onLineBean, boolean isLocalHaveBean) {
		this.type = type;
		this.atime = atime;
		this.onLineBean = onLineBean;
		this.isLocalHaveBean = isLocalHaveBean;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public OnLineBean getOnLineBean() {
		return onLineBean;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public boolean isLocalHaveBean() {
		return isLocalHaveBean;
	}

	public long getAtime() {
		return atime;
	}

	public boolean isLogin() {
		return isLogin;
	}
}

/*
 * Holds one room as a serializable bean of six String fields and one int flag. Each is passed
 * through its getter and setter unchanged, and the class keeps no rule among them.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * A matchmaker live room (matchmaker/index): room, host uid and face, stream url and state flag.
 */
public class WaitBean implements Serializable {
	private String roomid;
	private String uid;
	private String rname;
	private String face;
	private String pulluri;
	/**
	 * pulluri and pathsrc are separate Strings; nothing here falls back from one to the other when
	 * one is null.
	 */
	private String pathsrc;
	/**
	 * flag defaults to 0 when it is never set, and its values are not checked.
	 */
	private int flag;

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getPulluri() {
		return pulluri;
	}

	public void setPulluri(String pulluri) {
		this.pulluri = pulluri;
	}

	public String getPathsrc() {
		return pathsrc;
	}

	public void setPathsrc(String pathsrc) {
		this.pathsrc = pathsrc;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

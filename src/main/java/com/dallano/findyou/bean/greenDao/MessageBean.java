/*
 * Plain holder for the ten values of one stored chat message, set through the full constructor or
 * the setters, in the column order MessageBeanDao reads them.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * One chat message. type 0 sent, 1 received; ctype is the content kind (2 image, 3 voice).
 * A message being sent uses its sendtime as msgid until the server copy replaces it.
 */
public class MessageBean {
	/**
	 * Written to the MSGID primary key column, so two messages with the same msgid share one row.
	 * The empty constructor leaves it 0, and storing such an object files it under key 0.
	 */
	private long msgid;
	private long chatterid;
	private int type;
	private int ctype;
	/**
	 * content and localPath are the only fields that may be null; MessageBeanDao stores null as
	 * NULL and reads it back as null.
	 */
	private String content;
	private String localPath;
	private int isread;
	private int successfull;
	private long sendtime;
	private long atime;

	public MessageBean() {
	}

	/**
	 * Ten arguments in the same order as MessageBeanDao's columns 0 to 9. Several ints and longs
	 * sit side by side, so a swap still compiles.
	 */
	public MessageBean(long msgid, long chatterid, int type, int ctype, String content, String localPath, int isread, int successfull, long sendtime, long atime) {
		this.msgid = msgid;
		this.chatterid = chatterid;
		this.type = type;
		this.ctype = ctype;
		this.content = content;
		this.localPath = localPath;
		this.isread = isread;
		this.successfull = successfull;
		this.sendtime = sendtime;
		this.atime = atime;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public long getChatterid() {
		return chatterid;
	}

	public void setChatterid(long chatterid) {
		this.chatterid = chatterid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getSuccessfull() {
		return successfull;
	}

	public void setSuccessfull(int successfull) {
		this.successfull = successfull;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public long getAtime() {
		return atime;
	}

	public void setAtime(long atime) {
		this.atime = atime;
	}
}

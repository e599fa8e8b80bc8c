/*
 * Pairs a stored MessageBean with fields for its on-screen state. All access goes through plain
 * getters and setters that hold values with no checks and no links between them. Nothing here
 * keeps the fields consistent; for example, downloading and progress are set independently, so
 * callers must update both.
 */
package com.dallano.findyou.bean;

import com.dallano.findyou.bean.greenDao.MessageBean;

/**
 * One row of a chat: the stored message plus its sending / loading state on screen.
 */
public class ChatBean {
	/**
	 * The setter stores the given MessageBean reference itself, not a copy, so changes made
	 * through it are seen by every holder of that object.
	 */
	private MessageBean messageBean;
	private String sendResult;
	private boolean starting;
	private String audioTimer;
	private int count;
	private int loading;
	private boolean downloading;
	/**
	 * progress has no enforced range and reads 0 until it is set; loading and count likewise
	 * default to 0.
	 */
	private int progress;

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}

	public String getSendResult() {
		return sendResult;
	}

	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}

	public boolean isStarting() {
		return starting;
	}

	public void setStarting(boolean starting) {
		this.starting = starting;
	}

	public String getAudioTimer() {
		return audioTimer;
	}

	public void setAudioTimer(String audioTimer) {
		this.audioTimer = audioTimer;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLoading() {
		return loading;
	}

	public void setLoading(int loading) {
		this.loading = loading;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}

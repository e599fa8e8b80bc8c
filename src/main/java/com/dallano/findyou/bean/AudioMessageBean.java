package com.dallano.findyou.bean;

/**
 * Content of a voice chat message: the file, its length (timer) and the text sent.
 */
public class AudioMessageBean {
	private String fileName;
	private String timer;
	private String content;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

package com.dallano.findyou.bean;

/**
 * Content of a text chat message.
 */
public class TextMessageBean {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

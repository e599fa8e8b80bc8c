/*
 * Holds one row of the TEXT table: a nullable Long id, which stays null until an insert assigns
 * it, and a string.
 */
package com.dallano.findyou.bean.greenDao;

/**
 * A bare text row (TextDao).
 */
public class Text {
	private Long id;
	private String text;

	public Text() {
	}

	public Text(Long id, String text) {
		this.id = id;
		this.text = text;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

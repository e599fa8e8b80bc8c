package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * A web ad entry: title and page url.
 */
public class BdAdvBean implements Serializable {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

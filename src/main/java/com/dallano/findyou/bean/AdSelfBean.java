/*
 * Holds one of the app's own ads as plain string properties, with a getter and a setter for each,
 * so bean-style mappers can fill it and it can be serialized. Nothing is parsed or checked here:
 * splitting imgs on "|" and pairing each part with isize is left to the code that reads the bean,
 * and isshowtip is kept as text that this class does not interpret.
 */
package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * One of the app's own ads (advs.normal / advs.top): pictures (imgs "|"-separated, isize their sizes), logo, title, text and the target (advpath).
 */
public class AdSelfBean implements Serializable {
	private String id;
	private String title;
	private String content;
	private String logo;
	private String imgs;
	private String isize;
	private String isshowtip;
	private String advpath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public String getIsize() {
		return isize;
	}

	public void setIsize(String isize) {
		this.isize = isize;
	}

	public String getIsshowtip() {
		return isshowtip;
	}

	public void setIsshowtip(String isshowtip) {
		this.isshowtip = isshowtip;
	}

	public String getAdvpath() {
		return advpath;
	}

	public void setAdvpath(String advpath) {
		this.advpath = advpath;
	}
}

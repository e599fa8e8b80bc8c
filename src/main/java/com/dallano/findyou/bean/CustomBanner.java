package com.dallano.findyou.bean;

import java.io.Serializable;

/**
 * A banner that offers an app: its APK url and md5, package name, text, tag 1 = download without asking.
 */
public class CustomBanner implements Serializable {
	private String url;
	private String md5;
	private String descrip;
	private String packageName;
	private int tag;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getDescrip() {
		return descrip;
	}

	public void setDescrip(String descrip) {
		this.descrip = descrip;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}

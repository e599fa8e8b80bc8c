/*
 * Plain holder for one item: a string id, an int visable value, two image name strings, a string
 * value and an int res.
 */
package com.dallano.findyou.bean;

public class CardPlateBean {

	private String id;
	/**
	 * An int, not a boolean, so callers compare it against numbers; it reads 0 until set.
	 */
	private int visable;
	private String imageName;
	private String imageBig;
	private String value;
	/**
	 * Kept as an int separately from the imageName and imageBig strings; it defaults to 0.
	 */
	private int res;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getVisable() {
		return visable;
	}
	public void setVisable(int visable) {
		this.visable = visable;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageBig() {
		return imageBig;
	}
	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public int getRes() {
		return res;
	}
	public void setRes(int res) {
		this.res = res;
	}
}

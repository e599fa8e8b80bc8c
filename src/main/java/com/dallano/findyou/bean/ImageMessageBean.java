package com.dallano.findyou.bean;

/**
 * Content of a picture chat message: the large picture and its size.
 */
public class ImageMessageBean {
	private String maxPath;
	private int width;
	private int height;

	public String getMaxPath() {
		return maxPath;
	}

	public void setMaxPath(String maxPath) {
		this.maxPath = maxPath;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}

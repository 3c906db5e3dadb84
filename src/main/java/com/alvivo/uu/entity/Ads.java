package com.alvivo.uu.entity;

/**
 * One banner of the home page carousel, from the "top" array of LoadHomeAds.
 */
public class Ads extends Entity {

	private static final long serialVersionUID = 1L;

	private int aid;
	private String img;
	private String title;

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Pairs a string id with an int img_src; both are fixed by the constructor and can later be
 * replaced through the setters.
 */
package com.lornera.wuliubaodriver.domain;

public class BannerBean {
	private String id;
	private int img_src;

	public BannerBean(String id, int img_src) {
		this.id = id;
		this.img_src = img_src;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getImg_src() {
		return img_src;
	}
	public void setImg_src(int img_src) {
		this.img_src = img_src;
	}
}

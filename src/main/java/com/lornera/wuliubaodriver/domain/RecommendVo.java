/*
 * A row of recommend_table. The afinal @Table annotation maps this class to that SQLite table,
 * with an int id, a json string, phone, objectid and a long time as its fields.
 */
package com.lornera.wuliubaodriver.domain;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "recommend_table")
public class RecommendVo {
	private int id;
	/**
	 * Held as raw text; nothing here parses it.
	 */
	private String json;
	private String phone;
	private String objectid;
	private long time;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}

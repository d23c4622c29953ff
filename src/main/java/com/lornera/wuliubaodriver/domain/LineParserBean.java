/*
 * Holds a route between two ends: an int id, district A and district B, and the city names for A
 * and B, all as plain fields.
 */
package com.lornera.wuliubaodriver.domain;

public class LineParserBean {
	private int id;
	private String districtA;
	private String districtB;
	private String cityAName;
	private String cityBName;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDistrictA() {
		return districtA;
	}
	public void setDistrictA(String districtA) {
		this.districtA = districtA;
	}
	public String getDistrictB() {
		return districtB;
	}
	public void setDistrictB(String districtB) {
		this.districtB = districtB;
	}
	public String getCityAName() {
		return cityAName;
	}
	public void setCityAName(String cityAName) {
		this.cityAName = cityAName;
	}
	public String getCityBName() {
		return cityBName;
	}
	public void setCityBName(String cityBName) {
		this.cityBName = cityBName;
	}
}

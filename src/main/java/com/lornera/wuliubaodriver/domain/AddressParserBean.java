/*
 * Holds an address record as plain string fields for id, area code and free-text detail, with no
 * validation.
 */
package com.lornera.wuliubaodriver.domain;

public class AddressParserBean {
	private String id;
	private String areaCode;
	private String detail;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}

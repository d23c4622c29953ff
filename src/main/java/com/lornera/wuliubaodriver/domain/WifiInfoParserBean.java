/*
 * Mutable data holder for one record: an id, a serial number, two double amounts and a long
 * expiration time. Each getter and setter reads or writes its field directly, with no validation
 * or conversion.
 */
package com.lornera.wuliubaodriver.domain;

public class WifiInfoParserBean {

	private long id;

	
	private String serialNo;

	
	private double used;

	
	private double setMeal;

	
	private long expirationTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public double getUsed() {
		return used;
	}

	public void setUsed(double used) {
		this.used = used;
	}

	public double getSetMeal() {
		return setMeal;
	}

	public void setSetMeal(double setMeal) {
		this.setMeal = setMeal;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

}

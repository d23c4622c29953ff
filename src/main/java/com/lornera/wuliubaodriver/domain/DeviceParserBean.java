/*
 * Device record with an id, serial number, used amount, setMeal value and expiry time. The numeric
 * fields are primitives, so any value that was never set reads as 0.
 */
package com.lornera.wuliubaodriver.domain;

/**
 * 设备信息
 *
 */
public class DeviceParserBean {
	
	private long id;
	private String serialNo;
	/**
	 * Stored as a double, so fractional amounts are kept.
	 */
	private double used;
	private int setMeal;
	/**
	 * A long with no unit fixed by this class.
	 */
	private long expirationTime;// 过期时间
	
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
	public int getSetMeal() {
		return setMeal;
	}
	public void setSetMeal(int setMeal) {
		this.setMeal = setMeal;
	}
	public long getExpirationTime() {
		return expirationTime;
	}
	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}
	
}

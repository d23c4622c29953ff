/*
 * A flat row of an order list with getter/setter pairs and no logic. It holds ids, area codes,
 * state, cargo, remark, three long time values, price, weight and a specific flag. Only the String
 * fields can be null. The numeric and boolean fields are primitives, so an unset value reads as 0,
 * 0.0 or false and cannot be told apart from a real zero.
 */
package com.lornera.wuliubaodriver.domain;

public class OrderListParserBean {
	private String id;
	private String wayBillId;
	private String fromAreaCode;
	private String toAreaCode;
	private String state;
	private String cargoName;
	private String remark;
	/**
	 * time and the two expected times share the long type; nothing here fixes a unit for them.
	 */
	private long time;
	private long expectedPickupTime;
	private long expectedDeliveryTime;
	private double price;
	private double weight;
	/**
	 * The accessors for this flag are isSpecific and setSpecific, without the field's is prefix.
	 */
	private boolean isSpecific;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getWayBillId() {
		return wayBillId;
	}
	public void setWayBillId(String wayBillId) {
		this.wayBillId = wayBillId;
	}
	public String getFromAreaCode() {
		return fromAreaCode;
	}
	public void setFromAreaCode(String fromAreaCode) {
		this.fromAreaCode = fromAreaCode;
	}
	public String getToAreaCode() {
		return toAreaCode;
	}
	public void setToAreaCode(String toAreaCode) {
		this.toAreaCode = toAreaCode;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCargoName() {
		return cargoName;
	}
	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getExpectedPickupTime() {
		return expectedPickupTime;
	}
	public void setExpectedPickupTime(long expectedPickupTime) {
		this.expectedPickupTime = expectedPickupTime;
	}
	public long getExpectedDeliveryTime() {
		return expectedDeliveryTime;
	}
	public void setExpectedDeliveryTime(long expectedDeliveryTime) {
		this.expectedDeliveryTime = expectedDeliveryTime;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public boolean isSpecific() {
		return isSpecific;
	}
	public void setSpecific(boolean isSpecific) {
		this.isSpecific = isSpecific;
	}
}

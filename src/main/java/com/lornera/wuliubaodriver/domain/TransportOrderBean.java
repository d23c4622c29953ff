/*
 * A full transport order: pickup and delivery text, consigner and consignee names and phones,
 * settlement type, remark, state and an unload notice time. It also holds expected pickup and
 * delivery times, price, weight, volume, and the two end points as nested Point objects. There are
 * only getter/setter pairs: each setter stores its argument as given, each getter returns the
 * stored value, and nothing converts between the mixed types.
 */
package com.lornera.wuliubaodriver.domain;

public class TransportOrderBean {
	private String fromDetail;
	private String toDetail;
	private String consignerName;
	private String consignerPhone;
	private String consigneeName;
	private String consigneePhone;
	private String settlementType;
	private String remark;
	private String state;
	/**
	 * Unlike the two expected times below, this time is held as a String, so it needs its own
	 * parsing.
	 */
	private String unloadNotifyTime;
	/**
	 * Primitive longs, so they read 0 when unset.
	 */
	private long expectedPickupTime;
	private long expectedDeliveryTime;
	/**
	 * Boxed Doubles, where null marks an absent value. Assigning a null one to a double unboxes it
	 * and throws NullPointerException.
	 */
	private Double price;
	private Double weight;
	private Double volume;
	/**
	 * Start and end points. Each stays null until set, so call getFromP().getLat() only after a
	 * null check.
	 */
	private Point fromP;
	private Point toP;

	public String getFromDetail() {
		return fromDetail;
	}
	public void setFromDetail(String fromDetail) {
		this.fromDetail = fromDetail;
	}
	public String getToDetail() {
		return toDetail;
	}
	public void setToDetail(String toDetail) {
		this.toDetail = toDetail;
	}
	public String getConsignerName() {
		return consignerName;
	}
	public void setConsignerName(String consignerName) {
		this.consignerName = consignerName;
	}
	public String getConsignerPhone() {
		return consignerPhone;
	}
	public void setConsignerPhone(String consignerPhone) {
		this.consignerPhone = consignerPhone;
	}
	public String getConsigneeName() {
		return consigneeName;
	}
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}
	public String getConsigneePhone() {
		return consigneePhone;
	}
	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}
	public String getSettlementType() {
		return settlementType;
	}
	public void setSettlementType(String settlementType) {
		this.settlementType = settlementType;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getUnloadNotifyTime() {
		return unloadNotifyTime;
	}
	public void setUnloadNotifyTime(String unloadNotifyTime) {
		this.unloadNotifyTime = unloadNotifyTime;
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
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public Double getVolume() {
		return volume;
	}
	public void setVolume(Double volume) {
		this.volume = volume;
	}
	public Point getFromP() {
		return fromP;
	}
	public void setFromP(Point fromP) {
		this.fromP = fromP;
	}
	public Point getToP() {
		return toP;
	}
	public void setToP(Point toP) {
		this.toP = toP;
	}
	public static class Point {
		/**
		 * Primitive doubles, so an unset Point sits at 0.0, 0.0.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
	}
}

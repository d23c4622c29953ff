/*
 * Groups one order's detail: a location of unspecified type, a state string, the waybill record
 * and the order record. Every field is null until set.
 */
package com.lornera.wuliubaodriver.domain;

public class OrderDetailParserBean {
	private Object location;
	private String state;
	private WaybillParserBean waybill;
	private OrderParserBean order;

	public Object getLocation() {
		return location;
	}

	public void setLocation(Object location) {
		this.location = location;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public WaybillParserBean getWaybill() {
		return waybill;
	}

	public void setWaybill(WaybillParserBean waybill) {
		this.waybill = waybill;
	}

	public OrderParserBean getOrder() {
		return order;
	}

	public void setOrder(OrderParserBean order) {
		this.order = order;
	}

	/**
	 * Builds the text by concatenation, so a null field prints as "null". The waybill part uses
	 * WaybillParserBean's inherited toString, because that class does not override it.
	 */
	@Override
	public String toString() {
		return "OrderDetailParserBean [location=" + location + ", state=" + state + ", waybill=" + waybill + ", order="
				+ order + "]";
	}
}

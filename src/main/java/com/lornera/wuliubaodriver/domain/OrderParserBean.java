/*
 * Order summary with an id, closed and type as Strings, a primitive price that reads 0.0 when
 * unset, and the vehicle owner as a nested UserInfoParserBean. It has getters and setters only,
 * and the owner reference is stored and returned as given.
 */
package com.lornera.wuliubaodriver.domain;

public class OrderParserBean {
	private String id;
	private String closed;
	private String type;
	private double price;
	private UserInfoParserBean vehicleOwner;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClosed() {
		return closed;
	}
	public void setClosed(String closed) {
		this.closed = closed;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public UserInfoParserBean getVehicleOwner() {
		return vehicleOwner;
	}
	public void setVehicleOwner(UserInfoParserBean vehicleOwner) {
		this.vehicleOwner = vehicleOwner;
	}
}

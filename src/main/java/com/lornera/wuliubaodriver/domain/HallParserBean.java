/*
 * Holds one hall listing: phone, vehicle model and length, from and to area codes, cargo type,
 * weight and publish time.
 */
package com.lornera.wuliubaodriver.domain;

public class HallParserBean {
	private String phone;
	private String vehicleModel;
	/**
	 * Kept as a string, unlike the numeric weight.
	 */
	private String vehicleLength;
	private String fromAreaCode;
	private String toAreaCode;
	private String cargoType;
	/**
	 * Primitive double, so it reads 0.0 when absent.
	 */
	private double weight;
	/**
	 * Primitive long, so it reads 0 when unset.
	 */
	private long publishTime;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getVehicleModel() {
		return vehicleModel;
	}
	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}
	public String getVehicleLength() {
		return vehicleLength;
	}
	public void setVehicleLength(String vehicleLength) {
		this.vehicleLength = vehicleLength;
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
	public String getCargoType() {
		return cargoType;
	}
	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
}

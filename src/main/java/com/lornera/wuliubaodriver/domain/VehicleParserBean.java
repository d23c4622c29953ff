/*
 * Vehicle record with the plate, model, driver phone, length, load, owner id, approval flag and
 * two further flags. Length is a double while load is a String, so only length can be used in
 * arithmetic directly. The approval flag is boxed, so it can be true, false or null, whereas
 * dipperPowered and contacted default to false.
 */
package com.lornera.wuliubaodriver.domain;

/**
 * 车辆信息
 *
 */
public class VehicleParserBean {
	
	private String id;
	private String plateNumber;//车牌号
	private String model;//车型
	private String driverPhone;//司机电话
	private double length;//车长
	private String load;//载重
	private String vehicleOwnerId;//车主ID
	/**
	 * Boxed Boolean, so an unknown approval stays null.
	 */
	private Boolean approved;//是否认证
	private boolean dipperPowered;
	private boolean contacted;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getDriverPhone() {
		return driverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public String getLoad() {
		return load;
	}
	public void setLoad(String load) {
		this.load = load;
	}
	public String getVehicleOwnerId() {
		return vehicleOwnerId;
	}
	public void setVehicleOwnerId(String vehicleOwnerId) {
		this.vehicleOwnerId = vehicleOwnerId;
	}
	/**
	 * Can return null. Using it directly in an if or a boolean expression unboxes it and throws
	 * NullPointerException when the value is unset.
	 */
	public Boolean isApproved() {
		return approved;
	}
	public void setApproved(Boolean approved) {
		this.approved = approved;
	}
	public boolean isDipperPowered() {
		return dipperPowered;
	}
	public void setDipperPowered(boolean dipperPowered) {
		this.dipperPowered = dipperPowered;
	}
	public boolean isContacted() {
		return contacted;
	}
	public void setContacted(boolean contacted) {
		this.contacted = contacted;
	}
	
}

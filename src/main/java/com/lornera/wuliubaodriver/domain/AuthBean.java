/*
 * Holds one driver certification submission in a single mutable object: identity and job code,
 * driving-licence and vehicle-licence numbers with their photos, the plate number, and vehicle
 * size, load and type. Each setter stores its argument unchanged, and each String getter returns
 * null for a field that was never set. Nothing here checks that the fields are present or
 * consistent with one another, for example that the plate number matches the vehicle-licence
 * photo, so any such check has to happen before the bean is filled or sent.
 */
package com.lornera.wuliubaodriver.domain;

/**
 * 司机用户认证提交信息
 *
 */
public class AuthBean {
	private String jobcode;//工牌号
	private String way_img;//行驶证+车辆+本人合照（路单）URL	
	private String name;//真实姓名
	private String jiashizheng_num;//驾驶证号
	private String jiashizheng_img;//驾驶证照片
	private String platenum;//车牌号
	private String xingshizheng_num;//行驶证证号
	private String xingshizheng_img;//行驶证图片
	private String car_img;//车辆图片
	/**
	 * Length and load are stored as free text, so no unit or number format is enforced.
	 */
	private String carLength;//车长
	private String carWeight;//载重
	/**
	 * Primitive int, so an unset type reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int cartype;//车辆类型

	public String getJobcode() {
		return jobcode;
	}

	public void setJobcode(String jobcode) {
		this.jobcode = jobcode;
	}

	public String getWay_img() {
		return way_img;
	}

	public void setWay_img(String way_img) {
		this.way_img = way_img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJiashizheng_num() {
		return jiashizheng_num;
	}

	public void setJiashizheng_num(String jiashizheng_num) {
		this.jiashizheng_num = jiashizheng_num;
	}

	public String getJiashizheng_img() {
		return jiashizheng_img;
	}

	public void setJiashizheng_img(String jiashizheng_img) {
		this.jiashizheng_img = jiashizheng_img;
	}

	public String getPlatenum() {
		return platenum;
	}

	public void setPlatenum(String platenum) {
		this.platenum = platenum;
	}



	public int getCartype() {
		return cartype;
	}

	public void setCartype(int cartype) {
		this.cartype = cartype;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarWeight() {
		return carWeight;
	}

	public void setCarWeight(String carWeight) {
		this.carWeight = carWeight;
	}

	public String getXingshizheng_num() {
		return xingshizheng_num;
	}

	public void setXingshizheng_num(String xingshizheng_num) {
		this.xingshizheng_num = xingshizheng_num;
	}

	public String getXingshizheng_img() {
		return xingshizheng_img;
	}

	public void setXingshizheng_img(String xingshizheng_img) {
		this.xingshizheng_img = xingshizheng_img;
	}

	public String getCar_img() {
		return car_img;
	}

	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}

}

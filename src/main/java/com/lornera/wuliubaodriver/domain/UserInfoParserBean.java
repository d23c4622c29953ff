/*
 * User profile with getter/setter pairs and no logic. It holds phone, account name, avatar, real
 * and nick names, gender, a favorable count, an approved flag and a nested VehicleParserBean.
 */
package com.lornera.wuliubaodriver.domain;

public class UserInfoParserBean {
	private String phone;
	private String accountName;
	private String avatar;
	private String realName;
	private String nickName;
	private String gender;
	/**
	 * Primitive int, so it reads 0 when unset.
	 */
	private int favorableCount;
	/**
	 * Boxed Boolean with three states: true, false, and null when unset. isApproved returns it
	 * boxed, so using it directly in a condition unboxes it and throws NullPointerException on
	 * null.
	 */
	private Boolean approved;
	private VehicleParserBean vehicle;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getFavorableCount() {
		return favorableCount;
	}
	public void setFavorableCount(int favorableCount) {
		this.favorableCount = favorableCount;
	}
	public Boolean isApproved() {
		return approved;
	}
	public void setApproved(Boolean approved) {
		this.approved = approved;
	}
	public VehicleParserBean getVehicle() {
		return vehicle;
	}
	public void setVehicle(VehicleParserBean vehicle) {
		this.vehicle = vehicle;
	}
}

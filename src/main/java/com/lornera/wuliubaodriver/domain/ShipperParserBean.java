/*
 * Shipper profile with id, real name, phone, avatar, an approved flag, a favorable count and a
 * nested Company, all through getter/setter pairs without logic.
 */
package com.lornera.wuliubaodriver.domain;

public class ShipperParserBean {
	private String id;
	private String realName;
	private String phone;
	private String avatar;
	/**
	 * Independent of Company.approved, so one can be true while the other is false; both read
	 * false when unset.
	 */
	private boolean approved;
	private int favorableCount;
	/**
	 * Null until set, so callers must check it before calling getCompany().isApproved().
	 */
	private Company company;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public boolean isApproved() {
		return approved;
	}
	public void setApproved(boolean approved) {
		this.approved = approved;
	}
	public int getFavorableCount() {
		return favorableCount;
	}
	public void setFavorableCount(int favorableCount) {
		this.favorableCount = favorableCount;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
	public static class Company {
		private boolean approved;

		public boolean isApproved() {
			return approved;
		}
		public void setApproved(boolean approved) {
			this.approved = approved;
		}
	}
}

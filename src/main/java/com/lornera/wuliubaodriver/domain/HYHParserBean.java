/*
 * Describes one record with an int id, plate number, type, text, publish time, read flag and
 * location. The location is held twice: as the lat and lng strings, and as a nested Location with
 * double coordinates. The two are independent fields and are not kept in sync.
 */
package com.lornera.wuliubaodriver.domain;

public class HYHParserBean {
	private int id;
	private String plateNumber;
	private String type;
	private String text;
	/**
	 * Stored as a string, unlike the double lat in Location.
	 */
	private String lat;
	private String lng;
	private long publishTime;
	/**
	 * An int rather than a boolean; it reads 0 until set.
	 */
	private int isread;
	private Location location;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	/**
	 * Numeric latitude and longitude pair; both read 0.0 when unset.
	 */
	public static class Location {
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

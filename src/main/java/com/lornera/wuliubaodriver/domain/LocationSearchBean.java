/*
 * Holds a located search result with coordinates, address, city and a time.
 */
package com.lornera.wuliubaodriver.domain;

public class LocationSearchBean {
	private double lat;
	private double lng;
	private String address;
	private String city;
	private long time;

	/**
	 * Leaves the coordinates and time at 0 and the address and city null, so the fields can be
	 * filled through the setters.
	 */
	public LocationSearchBean() {
	}
	/**
	 * Sets every field at once; no value is checked.
	 */
	public LocationSearchBean(double lat, double lng, String address, String city, long time) {
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.city = city;
		this.time = time;
	}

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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}

/*
 * Track history as a mileage value plus a list of TrackPoint entries, each holding time, speed,
 * lat and lon.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class TrackHistoryBean {
	/**
	 * Mileage and every TrackPoint field are Strings. Any numeric use needs parsing by the caller,
	 * and that parsing fails on null or non-numeric text.
	 */
	private String mileage;
	private List<TrackPoint> data;

	public String getMileage() {
		return mileage;
	}
	public void setMileage(String mileage) {
		this.mileage = mileage;
	}
	public List<TrackPoint> getData() {
		return data;
	}
	public void setData(List<TrackPoint> data) {
		this.data = data;
	}
	public static class TrackPoint {
		private String time;
		private String speed;
		private String lat;
		private String lon;

		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getSpeed() {
			return speed;
		}
		public void setSpeed(String speed) {
			this.speed = speed;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLon() {
			return lon;
		}
		public void setLon(String lon) {
			this.lon = lon;
		}
	}
}

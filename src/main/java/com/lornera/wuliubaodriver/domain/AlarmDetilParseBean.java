/*
 * Holds the response for one alarm's detail: the code and msg inherited from BaseParseBean, plus
 * one info object.
 */
package com.lornera.wuliubaodriver.domain;

public class AlarmDetilParseBean extends BaseParseBean {
	/**
	 * Null until set, so callers must check it before reading the detail fields.
	 */
	private INfoParseBean info;

	public INfoParseBean getInfo() {
		return info;
	}
	public void setInfo(INfoParseBean info) {
		this.info = info;
	}
	/**
	 * Stores the alarm's location, time, colour, handle time, type, source, number and remark as
	 * plain strings, plus an int status. No field is parsed or validated here, so times stay text
	 * in whatever format was given.
	 */
	public static class INfoParseBean {
		private String location;
		private String time;
		private String color;
		private String handleTime;
		private String type;
		private String from;
		private String number;
		private String remark;
		/**
		 * Being a primitive, status reads 0 until it is set.
		 */
		private int status;

		public String getLocation() {
			return location;
		}
		public void setLocation(String location) {
			this.location = location;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getColor() {
			return color;
		}
		public void setColor(String color) {
			this.color = color;
		}
		public String getHandleTime() {
			return handleTime;
		}
		public void setHandleTime(String handleTime) {
			this.handleTime = handleTime;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getFrom() {
			return from;
		}
		public void setFrom(String from) {
			this.from = from;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
	}
}

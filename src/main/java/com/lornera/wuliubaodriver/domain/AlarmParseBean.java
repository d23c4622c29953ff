/*
 * Holds a list response of alarm summaries together with the code and msg inherited from
 * BaseParseBean.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class AlarmParseBean extends BaseParseBean {
	/**
	 * Null until set, which is different from an empty list.
	 */
	private List<DataContentVo> data;

	public List<DataContentVo> getData() {
		return data;
	}
	public void setData(List<DataContentVo> data) {
		this.data = data;
	}
	/**
	 * One alarm row with id, number, type, time and handle time as strings.
	 */
	public static class DataContentVo {
		private String id;
		private String number;
		private String type;
		private String time;
		private String handleTime;
		/**
		 * Being a primitive, status defaults to 0 when it is never set.
		 */
		private int status;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getHandleTime() {
			return handleTime;
		}
		public void setHandleTime(String handleTime) {
			this.handleTime = handleTime;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
	}
}

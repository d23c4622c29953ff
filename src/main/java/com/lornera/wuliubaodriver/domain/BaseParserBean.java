/*
 * Holds a taken string and a message string, both of which stay null until set.
 */
package com.lornera.wuliubaodriver.domain;

public class BaseParserBean {
	private String taken;
	private String message;
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTaken() {
		return taken;
	}
	public void setTaken(String taken) {
		this.taken = taken;
	}
}

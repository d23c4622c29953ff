/*
 * Carries a push count and an event ID together. Both are ints that read 0 until set.
 */
package com.lornera.wuliubaodriver.domain;

public class HYHCommitBean {
	private int pushCount;
	private int eventID;
	
	public int getPushCount() {
		return pushCount;
	}
	public void setPushCount(int pushCount) {
		this.pushCount = pushCount;
	}
	public int getEventID() {
		return eventID;
	}
	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
	
}

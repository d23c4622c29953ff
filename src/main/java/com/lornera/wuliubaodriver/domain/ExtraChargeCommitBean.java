/*
 * Groups a transport order id with the before-loading and after-loading charge beans to be sent
 * together. Either charge bean may be null.
 */
package com.lornera.wuliubaodriver.domain;

public class ExtraChargeCommitBean {
	/**
	 * Kept as a String here, while ExtraChargeParserBean holds the same order id as a long.
	 */
	private String transportOrderId;
	private EarlyChargeBean earlyCharge;
	private LaterChargeBean laterCharge;
	
	public EarlyChargeBean getEarlyCharge() {
		return earlyCharge;
	}
	public void setEarlyCharge(EarlyChargeBean earlyCharge) {
		this.earlyCharge = earlyCharge;
	}
	public LaterChargeBean getLaterCharge() {
		return laterCharge;
	}
	public void setLaterCharge(LaterChargeBean laterCharge) {
		this.laterCharge = laterCharge;
	}
	public String getTransportOrderId() {
		return transportOrderId;
	}
	public void setTransportOrderId(String transportOrderId) {
		this.transportOrderId = transportOrderId;
	}
	
}

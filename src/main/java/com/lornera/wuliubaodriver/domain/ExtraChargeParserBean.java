/*
 * Charge record as read back: the transport order id, the record id, the early and later charge
 * beans, and the expense and transaction ids for each stage. The id fields mix primitive, boxed
 * and untyped forms, so how absence shows up differs from field to field.
 */
package com.lornera.wuliubaodriver.domain;

public class ExtraChargeParserBean {
	/**
	 * Primitive long, so a missing order id reads as 0.
	 */
	private long transportOrderId;	
	/**
	 * Boxed Long, so a missing expense id stays null. Unboxing it into a long would throw
	 * NullPointerException.
	 */
	private Long earlyExpenseId;
	private Long laterExpenseId;
	private int id;
	private EarlyChargeBean earlyCharge;
	/**
	 * Typed Object while laterTransactionId is a String, so callers must cast or call toString
	 * before using it as text.
	 */
	private Object earlyTransactionId;
	private LaterChargeBean laterCharge;
	private String laterTransactionId;
	public Long getEarlyExpenseId() {
		return earlyExpenseId;
	}
	public void setEarlyExpenseId(Long earlyExpenseId) {
		this.earlyExpenseId = earlyExpenseId;
	}
	public Long getLaterExpenseId() {
		return laterExpenseId;
	}
	public void setLaterExpenseId(Long laterExpenseId) {
		this.laterExpenseId = laterExpenseId;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public EarlyChargeBean getEarlyCharge() {
		return earlyCharge;
	}
	public void setEarlyCharge(EarlyChargeBean earlyCharge) {
		this.earlyCharge = earlyCharge;
	}
	public Object getEarlyTransactionId() {
		return earlyTransactionId;
	}
	public void setEarlyTransactionId(Object earlyTransactionId) {
		this.earlyTransactionId = earlyTransactionId;
	}
	public LaterChargeBean getLaterCharge() {
		return laterCharge;
	}
	public void setLaterCharge(LaterChargeBean laterCharge) {
		this.laterCharge = laterCharge;
	}
	public String getLaterTransactionId() {
		return laterTransactionId;
	}
	public void setLaterTransactionId(String laterTransactionId) {
		this.laterTransactionId = laterTransactionId;
	}
	public long getTransportOrderId() {
		return transportOrderId;
	}
	public void setTransportOrderId(long transportOrderId) {
		this.transportOrderId = transportOrderId;
	}
	
}

/*
 * Holds four bill summary amounts: allunpaid, paid, total and unpaid. As primitive doubles, each
 * reads 0.0 until it is set.
 */
package com.lornera.wuliubaodriver.domain;

public class BillMainpageParserBean {
	private double allunpaid;
	private double paid;
	private double total;
	private double unpaid;

	public double getAllunpaid() {
		return allunpaid;
	}
	public void setAllunpaid(double allunpaid) {
		this.allunpaid = allunpaid;
	}
	public double getPaid() {
		return paid;
	}
	public void setPaid(double paid) {
		this.paid = paid;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public double getUnpaid() {
		return unpaid;
	}
	public void setUnpaid(double unpaid) {
		this.unpaid = unpaid;
	}
}

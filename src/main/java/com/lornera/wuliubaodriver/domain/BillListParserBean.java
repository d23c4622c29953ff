/*
 * Holds a bill list: an overall total and a list of BillBrief rows, each describing one bill.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class BillListParserBean {
	/**
	 * Boxed Double, so an unset total stays null rather than 0.0.
	 */
	private Double total;
	private List<BillBrief> bills;

	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public List<BillBrief> getBills() {
		return bills;
	}
	public void setBills(List<BillBrief> bills) {
		this.bills = bills;
	}
	/**
	 * One bill with its order and waybill ids, from and to details, amount and creation time.
	 */
	public static class BillBrief {
		private String orderId;
		private String waybillId;
		private String fromDetail;
		private String toDetail;
		/**
		 * Boxed like the total, so a missing amount is null and unboxing it would throw.
		 */
		private Double amount;
		/**
		 * Primitive long, so it reads 0 when unset.
		 */
		private long createTime;

		public String getOrderId() {
			return orderId;
		}
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
		public String getWaybillId() {
			return waybillId;
		}
		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}
		public String getFromDetail() {
			return fromDetail;
		}
		public void setFromDetail(String fromDetail) {
			this.fromDetail = fromDetail;
		}
		public String getToDetail() {
			return toDetail;
		}
		public void setToDetail(String toDetail) {
			this.toDetail = toDetail;
		}
		public Double getAmount() {
			return amount;
		}
		public void setAmount(Double amount) {
			this.amount = amount;
		}
		public long getCreateTime() {
			return createTime;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}

/*
 * Holds one order's detail in three parts: a TransportOrderBean, a WaybillOffer and a list of
 * ShipmentsBean, each with a getter/setter pair and no other logic. Every reference stays null
 * until set. getShipments returns the stored list itself, so changes made through it show in this
 * object.
 */
package com.lornera.wuliubaodriver.domain;

import java.util.List;

public class OrderDetailNewParserBean {
	private TransportOrderBean transportOrder;
	private WaybillOffer waybillOffer;
	private List<ShipmentsBean> shipments;

	public TransportOrderBean getTransportOrder() {
		return transportOrder;
	}
	public void setTransportOrder(TransportOrderBean transportOrder) {
		this.transportOrder = transportOrder;
	}
	public WaybillOffer getWaybillOffer() {
		return waybillOffer;
	}
	public void setWaybillOffer(WaybillOffer waybillOffer) {
		this.waybillOffer = waybillOffer;
	}
	public List<ShipmentsBean> getShipments() {
		return shipments;
	}
	public void setShipments(List<ShipmentsBean> shipments) {
		this.shipments = shipments;
	}
	public static class WaybillOffer {
		private String waybillId;
		/**
		 * Primitive, so it reads false when never set. Its getter is isIsUnload because the field
		 * name already starts with is.
		 */
		private boolean isUnload;

		public String getWaybillId() {
			return waybillId;
		}
		public void setWaybillId(String waybillId) {
			this.waybillId = waybillId;
		}
		public boolean isIsUnload() {
			return isUnload;
		}
		public void setIsUnload(boolean isUnload) {
			this.isUnload = isUnload;
		}
	}
}

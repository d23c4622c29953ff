/*
 * One waybill record: pricing mode and bids, timing fields, shipper and consignor, cargo weight
 * and volume, vehicle requirements and the route. The start and end of the route use the inner
 * AreaParserBean, which holds an areaCode and a detail and is a different type from
 * AreaCodeParserBean.AreaParserBean. Timestamps are split across two representations:
 * approvedTime, deliveryTime and publishTime are longs, while the other times are strings, so they
 * must be read differently. Both inner classes are non-static, so each instance needs an enclosing
 * WaybillParserBean.
 */
package com.lornera.wuliubaodriver.domain;

public class WaybillParserBean {
	private boolean isSpecific;
	private String type;
	private String id;
	private String pricingMode;
	private long approvedTime;//认证通过时间
	/**
	 * Kept as a string, unlike the long time fields, so it cannot be compared numerically with
	 * them without parsing.
	 */
	private String expectedArrivalTime;
	private String shipperConfirmTime;
	private long deliveryTime;
	private String dealOrderId;
	private String signInTime;
	/**
	 * A string rather than a boolean, so what it holds is whatever text was stored.
	 */
	private String closed;
	private String closeReason;
	private boolean publishing;
	/**
	 * Stored separately from shipper below, and setting one does not update the other.
	 */
	private String shipperId;
	private ShipperParserBean shipper;
	private String audioRecordFileName;
	private String volume;
	private long publishTime;
	/**
	 * Weight is a double while volume is a String, so only weight can be used in arithmetic as is.
	 */
	private double weight;
	/**
	 * Boxed so a missing bid stays null, unlike realTimePrice.
	 */
	private Integer bid;
	private String vehicleModel;
	private boolean isDeleted;
	private String signReceivedTime;
	private String vehicleLength;
	private AreaParserBean from;
	private String review;
	private ConsignorParserBean consignor;
	private AreaParserBean to;
	private String dealTime;
	private Integer minBid;//最小价格
	/**
	 * Primitive int, so an unset price reads as 0.
	 */
	private int realTimePrice;//实时价格

	/**
	 * Route endpoint with an area code and a free-text detail, and no name field.
	 */
	public class AreaParserBean {
		private String areaCode;
		private String detail;

		public String getAreaCode() {
			return areaCode;
		}

		public void setAreaCode(String areaCode) {
			this.areaCode = areaCode;
		}

		public String getDetail() {
			return detail;
		}
		public void setDetail(String detail) {
			this.detail = detail;
		}

	}

	/**
	 * Consignor contact as a name and phone pair. Either may be null.
	 */
	public class ConsignorParserBean{

		private String name;
		private String phone;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPhone() {
			return phone;
		}
		public void setPhone(String phone) {
			this.phone = phone;
		}
	}

	public boolean isSpecific() {
		return isSpecific;
	}

	public void setSpecific(boolean isSpecific) {
		this.isSpecific = isSpecific;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getSignReceivedTime() {
		return signReceivedTime;
	}

	public void setSignReceivedTime(String signReceivedTime) {
		this.signReceivedTime = signReceivedTime;
	}

	/**
	 * Returns null when no minimum was set. Assigning it to an int unboxes it and throws
	 * NullPointerException in that case.
	 */
	public Integer getMinBid() {
		return minBid;
	}

	public void setMinBid(Integer minBid) {
		this.minBid = minBid;
	}

	public int getRealTimePrice() {
		return realTimePrice;
	}

	public void setRealTimePrice(int realTimePrice) {
		this.realTimePrice = realTimePrice;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}



	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShipperId() {
		return shipperId;
	}

	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}

	public long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}
	public String getVehicleModel() {
		return vehicleModel;
	}
	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	public String getVehicleLength() {
		return vehicleLength;
	}

	public void setVehicleLength(String vehicleLength) {
		this.vehicleLength = vehicleLength;
	}

	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public long getDeliveryTime() {
		return deliveryTime;
	}
	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
	}
	public String getExpectedArrivalTime() {
		return expectedArrivalTime;
	}
	public void setExpectedArrivalTime(String expectedArrivalTime) {
		this.expectedArrivalTime = expectedArrivalTime;
	}
	/**
	 * May be null, with the same unboxing risk as getMinBid.
	 */
	public Integer getBid() {
		return bid;
	}
	public void setBid(Integer bid) {
		this.bid = bid;
	}
	/**
	 * Returns null when no origin was set, so check it before reading areaCode or detail.
	 */
	public AreaParserBean getFrom() {
		return from;
	}
	public void setFrom(AreaParserBean from) {
		this.from = from;
	}
	public AreaParserBean getTo() {
		return to;
	}
	public void setTo(AreaParserBean to) {
		this.to = to;
	}
	public String getPricingMode() {
		return pricingMode;
	}
	public void setPricingMode(String pricingMode) {
		this.pricingMode = pricingMode;
	}
	public String getDealOrderId() {
		return dealOrderId;
	}
	public void setDealOrderId(String dealOrderId) {
		this.dealOrderId = dealOrderId;
	}
	public String getAudioRecordFileName() {
		return audioRecordFileName;
	}
	public void setAudioRecordFileName(String audioRecordFileName) {
		this.audioRecordFileName = audioRecordFileName;
	}
	public String getReview() {
		return review;
	}
	public void setReview(String review) {
		this.review = review;
	}
	/**
	 * The field is named isDeleted, but its getter is isDeleted() and its setter setDeleted().
	 */
	public boolean isDeleted() {
		return isDeleted;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public long getApprovedTime() {
		return approvedTime;
	}
	public void setApprovedTime(long approvedTime) {
		this.approvedTime = approvedTime;
	}
	public String getSignInTime() {
		return signInTime;
	}
	public void setSignInTime(String signInTime) {
		this.signInTime = signInTime;
	}
	public String getClosed() {
		return closed;
	}
	public void setClosed(String closed) {
		this.closed = closed;
	}
	public String getCloseReason() {
		return closeReason;
	}
	public void setCloseReason(String closeReason) {
		this.closeReason = closeReason;
	}

	public boolean isPublishing() {
		return publishing;
	}

	public void setPublishing(boolean publishing) {
		this.publishing = publishing;
	}

	public ShipperParserBean getShipper() {
		return shipper;
	}

	public void setShipper(ShipperParserBean shipper) {
		this.shipper = shipper;
	}

	public String getShipperConfirmTime() {
		return shipperConfirmTime;
	}

	public void setShipperConfirmTime(String shipperConfirmTime) {
		this.shipperConfirmTime = shipperConfirmTime;
	}

	public ConsignorParserBean getConsignor() {
		return consignor;
	}

	public void setConsignor(ConsignorParserBean consignor) {
		this.consignor = consignor;
	}

}

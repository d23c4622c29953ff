/*
 * Charges incurred after loading for a supplemented waybill, shaped like EarlyChargeBean but with
 * warehouse-in, unload and unload-gate charges. The amount getters and getOtherDesc return "" for
 * null. The receipt getters return the stored value unchanged, including null. Setters store their
 * argument without checking it.
 */
package com.lornera.wuliubaodriver.domain;

/**
 * 运单补录 装货后费用
 *
 */
public class LaterChargeBean {
	private String warehouseIn;//入库费用
	private String warehouseInReceipt;//入库费用-电子照
	private String unload;//卸货费
	private String unloadReceipt;//卸货费-电子照
	private String overtime;//超时费
	private String overtimeReceipt;//超时费-电子照
	private String unloadGate;//入栈费
	private String unloadGateReceipt;//入栈费-电子照
	/**
	 * As in the early charges, detention has no receipt field.
	 */
	private String detention;//滞留费
	private String other;//其他费用
	private String otherReceipts;//其他费用-电子照
	private String otherDesc;//其他费用-说明

	/**
	 * An unset amount reads as "": for example, after new LaterChargeBean() this returns "", not
	 * null.
	 */
	public String getWarehouseIn() {
		return warehouseIn==null?"":warehouseIn;
	}

	public void setWarehouseIn(String warehouseIn) {
		this.warehouseIn = warehouseIn;
	}

	/**
	 * Passes null through, so check the result before using it as a photo reference.
	 */
	public String getWarehouseInReceipt() {
		return warehouseInReceipt;
	}

	public void setWarehouseInReceipt(String warehouseInReceipt) {
		this.warehouseInReceipt = warehouseInReceipt;
	}

	public String getUnload() {
		return unload==null?"":unload;
	}

	public void setUnload(String unload) {
		this.unload = unload;
	}

	public String getUnloadReceipt() {
		return unloadReceipt;
	}

	public void setUnloadReceipt(String unloadReceipt) {
		this.unloadReceipt = unloadReceipt;
	}

	public String getOvertime() {
		return overtime==null?"":overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getOvertimeReceipt() {
		return overtimeReceipt;
	}

	public void setOvertimeReceipt(String overtimeReceipt) {
		this.overtimeReceipt = overtimeReceipt;
	}

	public String getUnloadGate() {
		return unloadGate==null?"":unloadGate;
	}

	public void setUnloadGate(String unloadGate) {
		this.unloadGate = unloadGate;
	}

	public String getUnloadGateReceipt() {
		return unloadGateReceipt;
	}

	public void setUnloadGateReceipt(String unloadGateReceipt) {
		this.unloadGateReceipt = unloadGateReceipt;
	}

	public String getDetention() {
		return detention==null?"":detention;
	}

	public void setDetention(String detention) {
		this.detention = detention;
	}

	public String getOther() {
		return other==null?"":other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getOtherReceipts() {
		return otherReceipts;
	}

	public void setOtherReceipts(String otherReceipts) {
		this.otherReceipts = otherReceipts;
	}

	/**
	 * Normalised to "" so the description is never null when read.
	 */
	public String getOtherDesc() {
		return otherDesc==null?"":otherDesc;
	}

	public void setOtherDesc(String otherDesc) {
		this.otherDesc = otherDesc;
	}
}

/*
 * Charges incurred before loading for a supplemented waybill. Most charges are stored as an amount
 * string paired with a receipt-photo string, and "other" also has a description. The getters for
 * the amounts and for otherDesc turn null into "". The receipt getters return the raw field, so
 * they can return null. Callers can therefore show or concatenate amounts without null checks, but
 * they must still check the receipts.
 */
package com.lornera.wuliubaodriver.domain;

/**
 * 运单补录 装货前费用
 *
 */
public class EarlyChargeBean {
	private String warehouseOut;//出库费用
	private String warehouseOutReceipt;//出库费用-电子照
	private String loading;//装货费用
	private String loadingReceipt;//装货费用-电子照
	private String devanning;//拆柜费用
	private String devanningReceipt;//拆柜费用-电子照
	private String warehousing;//入库费用
	private String warehousingReceipt;//入库费用-电子照
	private String overtime;//超时费
	private String overtimeReceipt;//超时费-电子照
	private String loadingGate;//入栈费
	private String loadingGateReceipt;//入栈费-电子照
	/**
	 * Detention has an amount but no matching receipt field, unlike the other charges.
	 */
	private String detention;//滞留费
	private String other;//其他费用
	private String otherReceipts;//其他费用-电子照
	private String otherDesc;//其他费用-说明

	/**
	 * The null check means a freshly built bean returns "" here, not null. A value that was never
	 * set and an explicit "" therefore read the same.
	 */
	public String getWarehouseOut() {
		return warehouseOut==null?"":warehouseOut;
	}

	public void setWarehouseOut(String warehouseOut) {
		this.warehouseOut = warehouseOut;
	}

	/**
	 * No null conversion here: an unset receipt comes back as null, unlike the amount getter
	 * above.
	 */
	public String getWarehouseOutReceipt() {
		return warehouseOutReceipt;
	}

	public void setWarehouseOutReceipt(String warehouseOutReceipt) {
		this.warehouseOutReceipt = warehouseOutReceipt;
	}

	public String getLoading() {
		return loading==null?"":loading;
	}

	public void setLoading(String loading) {
		this.loading = loading;
	}

	public String getLoadingReceipt() {
		return loadingReceipt;
	}

	public void setLoadingReceipt(String loadingReceipt) {
		this.loadingReceipt = loadingReceipt;
	}

	public String getDevanning() {
		return devanning==null?"":devanning;
	}

	public void setDevanning(String devanning) {
		this.devanning = devanning;
	}

	public String getDevanningReceipt() {
		return devanningReceipt;
	}

	public void setDevanningReceipt(String devanningReceipt) {
		this.devanningReceipt = devanningReceipt;
	}

	public String getWarehousing() {
		return warehousing==null?"":warehousing;
	}

	public void setWarehousing(String warehousing) {
		this.warehousing = warehousing;
	}

	public String getWarehousingReceipt() {
		return warehousingReceipt;
	}

	public void setWarehousingReceipt(String warehousingReceipt) {
		this.warehousingReceipt = warehousingReceipt;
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

	public String getLoadingGate() {
		return loadingGate==null?"":loadingGate;
	}

	public void setLoadingGate(String loadingGate) {
		this.loadingGate = loadingGate;
	}

	public String getLoadingGateReceipt() {
		return loadingGateReceipt;
	}

	public void setLoadingGateReceipt(String loadingGateReceipt) {
		this.loadingGateReceipt = loadingGateReceipt;
	}

	public String getDetention() {
		return detention==null?"":detention;
	}

	public void setDetention(String detention) {
		this.detention = detention;
	}

	/**
	 * Normalised to "" like the other amount getters, while getOtherReceipts below passes null
	 * through.
	 */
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
	 * The description is normalised to "" too, even though it is text rather than an amount.
	 */
	public String getOtherDesc() {
		return otherDesc==null?"":otherDesc;
	}

	public void setOtherDesc(String otherDesc) {
		this.otherDesc = otherDesc;
	}
}

/*
 * One cargo line of a shipment: name, weight and amount. weight is a boxed Double and may be null,
 * while amount is an int that reads 0 when unset.
 */
package com.lornera.wuliubaodriver.domain;

public class ShipmentsBean {
	private String cargoName;
	private Double weight;
	private int amount;

	public String getCargoName() {
		return cargoName;
	}
	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
}

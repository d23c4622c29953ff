/*
 * Payment account record of ten String fields: the account, its bank, card and id types, and a
 * telephone. Each field has a getter/setter pair with no checks. Any field may be null, and
 * whatever is set is returned unchanged.
 */
package com.lornera.wuliubaodriver.domain;

public class PayAccountParserBean {
	private String payAccountId;
	private String accountName;
	/**
	 * Kept as a String, so a number written with leading zeros keeps them.
	 */
	private String accountNo;
	private String accountType;
	private String bankCode;
	private String bankFullname;
	private String cardType;
	private String idType;
	/**
	 * Paired with idType, but the two are set separately and nothing here ties one to the other.
	 */
	private String idNo;
	private String telephone;

	public String getPayAccountId() {
		return payAccountId;
	}
	public void setPayAccountId(String payAccountId) {
		this.payAccountId = payAccountId;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getBankFullname() {
		return bankFullname;
	}
	public void setBankFullname(String bankFullname) {
		this.bankFullname = bankFullname;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getIdType() {
		return idType;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
}

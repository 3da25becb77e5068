/*
 * Mutable holder for the text of one printer label: receiver and sender details with the address
 * split into province, city and area, remarks, and a set of codes. Every field is a String that
 * starts null and is set one by one through its setter. Nothing here checks format, length or
 * presence, so code that prints a label must cope with null or empty values.
 */
package com.lq.bluetoothlibrary.bean;

/**
 * One label for the HPRT printer.
 */
public class HPRTBlueTooth {
	/**
	 * Four fields have a setter but no getter in this class: logisticsProviderCode, companyName,
	 * remark1 and markDestination.
	 */
	private String logisticsProviderCode;
	private String companyName;
	private String mailNo;
	/**
	 * Receiver name, phone and full address are stored as given; the province, city and area
	 * fields are separate values and are not derived from receiverManAddress.
	 */
	private String receiverMan;
	private String receiverManPhone;
	private String receiverManAddress;
	private String receiverProvince;
	private String receiverCity;
	private String receiverArea;
	/**
	 * Sender fields mirror the receiver fields one to one, with the same split of address parts.
	 */
	private String senderMan;
	private String senderManPhone;
	private String senderManAddress;
	private String senderProvince;
	private String senderCity;
	private String senderArea;
	/**
	 * remark and remark1 are independent values; setting one leaves the other untouched.
	 */
	private String remark;
	private String remark1;
	private String markDestination;
	private String packageCenterName;
	/**
	 * The code fields and expressType are plain strings with no validation; an empty string and
	 * null are both kept exactly as given.
	 */
	private String pkgCode;
	private String sortingCode;
	private String deliveryCode;
	private String expressType;
	/**
	 * specialMoney is text, not a number, so no rounding or currency conversion happens here.
	 */
	private String specialMoney;

	public void setLogisticsProviderCode(String logisticsProviderCode) {
		this.logisticsProviderCode = logisticsProviderCode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getMailNo() {
		return mailNo;
	}

	/**
	 * Setters store the value as passed, with no trimming, so leading or trailing spaces reach the
	 * label unchanged.
	 */
	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public String getReceiverMan() {
		return receiverMan;
	}

	public void setReceiverMan(String receiverMan) {
		this.receiverMan = receiverMan;
	}

	public String getReceiverManPhone() {
		return receiverManPhone;
	}

	public void setReceiverManPhone(String receiverManPhone) {
		this.receiverManPhone = receiverManPhone;
	}

	public String getReceiverManAddress() {
		return receiverManAddress;
	}

	public void setReceiverManAddress(String receiverManAddress) {
		this.receiverManAddress = receiverManAddress;
	}

	public String getReceiverProvince() {
		return receiverProvince;
	}

	public void setReceiverProvince(String receiverProvince) {
		this.receiverProvince = receiverProvince;
	}

	public String getReceiverCity() {
		return receiverCity;
	}

	public void setReceiverCity(String receiverCity) {
		this.receiverCity = receiverCity;
	}

	public String getReceiverArea() {
		return receiverArea;
	}

	public void setReceiverArea(String receiverArea) {
		this.receiverArea = receiverArea;
	}

	public String getSenderMan() {
		return senderMan;
	}

	public void setSenderMan(String senderMan) {
		this.senderMan = senderMan;
	}

	public String getSenderManPhone() {
		return senderManPhone;
	}

	public void setSenderManPhone(String senderManPhone) {
		this.senderManPhone = senderManPhone;
	}

	public String getSenderManAddress() {
		return senderManAddress;
	}

	public void setSenderManAddress(String senderManAddress) {
		this.senderManAddress = senderManAddress;
	}

	public String getSenderProvince() {
		return senderProvince;
	}

	public void setSenderProvince(String senderProvince) {
		this.senderProvince = senderProvince;
	}

	public String getSenderCity() {
		return senderCity;
	}

	public void setSenderCity(String senderCity) {
		this.senderCity = senderCity;
	}

	public String getSenderArea() {
		return senderArea;
	}

	public void setSenderArea(String senderArea) {
		this.senderArea = senderArea;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public void setMarkDestination(String markDestination) {
		this.markDestination = markDestination;
	}

	public String getPackageCenterName() {
		return packageCenterName;
	}

	public void setPackageCenterName(String packageCenterName) {
		this.packageCenterName = packageCenterName;
	}

	public String getPkgCode() {
		return pkgCode;
	}

	public void setPkgCode(String pkgCode) {
		this.pkgCode = pkgCode;
	}

	public String getSortingCode() {
		return sortingCode;
	}

	public void setSortingCode(String sortingCode) {
		this.sortingCode = sortingCode;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public String getExpressType() {
		return expressType;
	}

	public void setExpressType(String expressType) {
		this.expressType = expressType;
	}

	public String getSpecialMoney() {
		return specialMoney;
	}

	public void setSpecialMoney(String specialMoney) {
		this.specialMoney = specialMoney;
	}
}

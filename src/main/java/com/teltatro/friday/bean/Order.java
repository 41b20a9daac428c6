/*
 * Carries one order row as strings: identifiers, raw and output status texts, payment details,
 * product details, quantity, paid amount, image and dates. OrderTabPagerAdapter puts an Order into
 * each tab page's Bundle under "data". That is why the class must stay Serializable. The adapter
 * also reads paymentMethodId from it to choose the first page.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * One row of the member's order list, every value as text.
 */
public class Order implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Orders serialized into page arguments loadable by this class
	 * definition; changing it breaks loading of forms written before the change.
	 */
	private static final long serialVersionUID = 1L;
	private String orderProductId;
	private String orderTransactionId;
	private String orderTransactionNo;
	private String orderNo;
	private String transactionStatus;
	private String outputTransactionStatus;
	private String outputShippingMethod;
	/**
	 * Must hold an integer as text by the time OrderTabPagerAdapter builds its first page, which
	 * passes it to Integer.parseInt. There 0 gives the ATM page, 1 to 6 the credit card page, and
	 * any other number the store page; "3", for example, gives credit card. Null or non-numeric
	 * text throws NumberFormatException.
	 */
	private String paymentMethodId;
	private String outputPaymentMethod;
	private String credidBankName;
	private String outputPaymentStatus;
	private String productBrandName;
	private String productName;
	private String productModelNo;
	private String saleName;
	/**
	 * quantity and paidAmount are text; summing or comparing them requires parsing first.
	 */
	private String quantity;
	private String paidAmount;
	private String productImage;
	/**
	 * Both dates stay as the strings received; no format is checked or converted here.
	 */
	private String orderDate;
	private String shippingDate;

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public void setOrderTransactionId(String orderTransactionId) {
		this.orderTransactionId = orderTransactionId;
	}

	public String getOrderTransactionNo() {
		return orderTransactionNo;
	}

	public void setOrderTransactionNo(String orderTransactionNo) {
		this.orderTransactionNo = orderTransactionNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setTransactionStatus(String transactionStatus) {
		this.transactionStatus = transactionStatus;
	}

	public String getOutputTransactionStatus() {
		return outputTransactionStatus;
	}

	public void setOutputTransactionStatus(String outputTransactionStatus) {
		this.outputTransactionStatus = outputTransactionStatus;
	}

	public void setOutputShippingMethod(String outputShippingMethod) {
		this.outputShippingMethod = outputShippingMethod;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getOutputPaymentMethod() {
		return outputPaymentMethod;
	}

	public void setOutputPaymentMethod(String outputPaymentMethod) {
		this.outputPaymentMethod = outputPaymentMethod;
	}

	public String getCredidBankName() {
		return credidBankName;
	}

	public void setCredidBankName(String credidBankName) {
		this.credidBankName = credidBankName;
	}

	public String getOutputPaymentStatus() {
		return outputPaymentStatus;
	}

	public void setOutputPaymentStatus(String outputPaymentStatus) {
		this.outputPaymentStatus = outputPaymentStatus;
	}

	public void setProductBrandName(String productBrandName) {
		this.productBrandName = productBrandName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductModelNo(String productModelNo) {
		this.productModelNo = productModelNo;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getShippingDate() {
		return shippingDate;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}
}

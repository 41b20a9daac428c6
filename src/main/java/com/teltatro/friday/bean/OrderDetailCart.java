/*
 * Holds one product line of an order detail as Strings stored unchanged: ids, names, dates,
 * per-line prices, quantity, sub-totals and statuses. No total is computed in this class; every
 * sub-total field holds only what was set on it. It is Serializable, so the line can be passed
 * whole in a Bundle.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The "cart" part of an order detail: one product with its prices and totals, as text.
 */
public class OrderDetailCart implements Serializable {

	/**
	 * A fixed serialVersionUID lets a serialized cart line load again after compatible field
	 * changes; changing the value makes older forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String orderProductId;
	private String orderNo;
	private String productName;
	private String productModelNo;
	/**
	 * The four dates are kept as the strings given; none is parsed or checked for order, so an
	 * arrival date before the order date would be stored as is.
	 */
	private String orderDate;
	private String paymentDate;
	private String shippingDate;
	/**
	 * Prices, discount, voucher and quantity are text. A line total needs parsing: "1200" and "2"
	 * parse to 1200 and 2, giving 2400.
	 */
	private String salePrice;
	private String discount;
	private String quantity;
	private String voucher;
	private String payPrice;
	private String orderComment;
	private String outputProductName;
	private String productImage;
	/**
	 * The sub-totals are set separately from the per-line values, and nothing here keeps
	 * subTotalPayPrice consistent with the sale price, discount and voucher sub-totals.
	 */
	private String subTotalSalePrice;
	private String subTotalDiscount;
	private String subTotalVoucher;
	private String subTotalPayPrice;
	private String display;
	private String actuallyPrice;
	/**
	 * cancelChangeStatus and shippingStatus are free text with no allowed values checked; only
	 * shippingStatus has a getter here.
	 */
	private String cancelChangeStatus;
	private String shippingStatus;
	private String arriveDate;

	public void setOrderProductId(String orderProductId) {
		this.orderProductId = orderProductId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductModelNo(String productModelNo) {
		this.productModelNo = productModelNo;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}

	public void setOutputProductName(String outputProductName) {
		this.outputProductName = outputProductName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	/**
	 * This pair reads and writes subTotalSalePrice under the accessor names spelled SubTatal.
	 * Callers must use those names as written, and the same holds for the voucher pair below.
	 */
	public String getSubTatalSalePrice() {
		return subTotalSalePrice;
	}

	public void setSubTatalSalePrice(String subTotalSalePrice) {
		this.subTotalSalePrice = subTotalSalePrice;
	}

	/**
	 * The discount and pay price sub-totals use accessor names matching their fields, unlike the
	 * sale price and voucher pairs.
	 */
	public String getSubTotalDiscount() {
		return subTotalDiscount;
	}

	public void setSubTotalDiscount(String subTotalDiscount) {
		this.subTotalDiscount = subTotalDiscount;
	}

	public String getSubTatalVoucher() {
		return subTotalVoucher;
	}

	public void setSubTatalVoucher(String subTotalVoucher) {
		this.subTotalVoucher = subTotalVoucher;
	}

	public String getSubTotalPayPrice() {
		return subTotalPayPrice;
	}

	public void setSubTotalPayPrice(String subTotalPayPrice) {
		this.subTotalPayPrice = subTotalPayPrice;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setActuallyPrice(String actuallyPrice) {
		this.actuallyPrice = actuallyPrice;
	}

	public void setCancelChangeStatus(String cancelChangeStatus) {
		this.cancelChangeStatus = cancelChangeStatus;
	}

	public String getShippingStatus() {
		return shippingStatus;
	}

	public void setShippingStatus(String shippingStatus) {
		this.shippingStatus = shippingStatus;
	}

	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
}

package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * Result of placing or polling an order: the transaction number and its status
 * ("success", "processing", "fail").
 */
public class OrderTransactionResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private String orderTransactionNo;
	/**
	 * Kept as the server's text, so compare it with "success", "processing" or "fail" by equals,
	 * not ==.
	 */
	private String orderTransactionStatus;

	public String getOrderTransactionNo() {
		return orderTransactionNo;
	}

	public void setOrderTransactionNo(String orderTransactionNo) {
		this.orderTransactionNo = orderTransactionNo;
	}

	public String getOrderTransactionStatus() {
		return orderTransactionStatus;
	}

	public void setOrderTransactionStatus(String orderTransactionStatus) {
		this.orderTransactionStatus = orderTransactionStatus;
	}
}

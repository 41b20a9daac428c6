/*
 * Read-only serializable holder of a transaction number and status; no setter or constructor in
 * the class assigns either field.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetOrderTransactionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderTransactionNo;

	private String orderTransactionStatus;
	
	public String getOrderTransactionNo() {
		return orderTransactionNo;
	}

	public String getOrderTransactionStatus(){
		return orderTransactionStatus;
	}
	
}

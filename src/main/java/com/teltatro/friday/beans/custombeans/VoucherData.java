/*
 * Serializable pair of strings, the current payment amount and a voucher. Both are kept as text
 * with no parsing or validation here.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class VoucherData implements Serializable{

	private static final long serialVersionUID = 1L;
	private String currentPaymentAmount;
	private String voucher;
	public String getCurrentPaymentAmount() {
		return currentPaymentAmount;
	}
	public void setCurrentPaymentAmount(String currentPaymentAmount) {
		this.currentPaymentAmount = currentPaymentAmount;
	}
	public String getVoucher() {
		return voucher;
	}
	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}
}

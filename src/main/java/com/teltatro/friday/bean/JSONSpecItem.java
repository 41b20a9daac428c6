/*
 * Serializable line item naming a combo product number, its specification id and an amount, all
 * kept as strings; JSONCart holds a list of these. Because amount is a string, this class neither
 * parses it nor limits its value.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class JSONSpecItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String                 comboProductNo;
	private String                 comboProductSpecificationId;
	private String                 amount;
	
	public String getComboProductNo() {
		return comboProductNo;
	}
	public void setComboProductNo(String comboProductNo) {
		this.comboProductNo = comboProductNo;
	}
	public String getComboProductSpecificationId() {
		return comboProductSpecificationId;
	}
	public void setComboProductSpecificationId(String comboProductSpecificationId) {
		this.comboProductSpecificationId = comboProductSpecificationId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}

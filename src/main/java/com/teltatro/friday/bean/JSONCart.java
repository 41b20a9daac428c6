/*
 * Serializable cart request holding four string fields and two lists of the item types
 * JSONSpecItem and JSONIncreaseItem. The amount is held as a string, so this class neither parses
 * it nor checks its range.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

public class JSONCart implements Serializable{
	private static final long serialVersionUID = 1L;

	private String 	amount;
	private String      saleNo;
	private String      productCategoryId;
	private String      paymentMethodId;
	
	/**
	 * These two list fields have no access modifier, so other classes in this package can read or
	 * replace them directly without going through the setters; both are null until assigned.
	 */
	List<JSONSpecItem>  specificationItems;
	List<JSONIncreaseItem>   increaseItems;
	
	public String getSaleNo() {
		return saleNo;
	}
	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}
	public String getProductCategoryId() {
		return productCategoryId;
	}
	public void setProductCategoryId(String productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPaymentMethodId() {
		return paymentMethodId;
	}
	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}
	public List<JSONSpecItem> getSpecificationItems() {
		return specificationItems;
	}
	public void setSpecificationItems(List<JSONSpecItem> specificationItems) {
		this.specificationItems = specificationItems;
	}
	public List<JSONIncreaseItem> getIncreaseItems() {
		return increaseItems;
	}
	public void setIncreaseItems(List<JSONIncreaseItem> increaseItems) {
		this.increaseItems = increaseItems;
	}
}

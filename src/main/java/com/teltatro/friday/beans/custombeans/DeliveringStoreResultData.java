/*
 * Mutable holder for an id, a store name, a store address and a payment method id, each a String
 * set and read through paired accessors.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class DeliveringStoreResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String storeName;
	private String storeAddress;
	/**
	 * Null until setPaymentMethodId is called; nothing here ties its value to the store fields.
	 */
	private String paymentMethodId;

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
}

package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The payment methods a sale can be paid with.
 */
public class PaymentMethod implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The setter keeps the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<Payment> paymentList;

	public List<Payment> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<Payment> paymentList) {
		this.paymentList = paymentList;
	}

	/**
	 * One payment method: its id, shown name and price limit, as text.
	 */
	public static class Payment implements Serializable {

		private static final long serialVersionUID = 1L;
		private String id;
		private String name;
		/**
		 * A limit as text; parse it before comparing it with a price.
		 */
		private String priceLimit;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPriceLimit(String priceLimit) {
			this.priceLimit = priceLimit;
		}
	}
}

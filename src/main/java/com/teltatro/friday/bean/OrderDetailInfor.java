/*
 * Holds the order part of an order detail: numbers and transaction ids, dates, paid amount,
 * payment method id with its output texts, retail store name, ATM details, order comment and a
 * nested InvoiceTypeInfo. All values are Strings stored as given, and both classes are
 * Serializable, so the detail can go into a Bundle whole. Nothing here ties the ATM or store
 * fields to paymentMethodId; each is set and read on its own.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The "order" part of an order detail, with its invoice info.
 */
public class OrderDetailInfor implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized details loadable after compatible field changes;
	 * changing it breaks loading of older forms.
	 */
	private static final long serialVersionUID = 1L;
	private String orderNo;
	private String orderTransactionId;
	private String orderTransactionNo;
	private String orderDate;
	private String createTime;
	/**
	 * Amount as text; parse before any arithmetic or comparison.
	 */
	private String paidAmount;
	private String paymentDate;
	private String shippingDate;
	private String arriveDate;
	/**
	 * Text, like Order.paymentMethodId, which OrderTabPagerAdapter parses as an integer to pick
	 * its page; this class itself never parses it.
	 */
	private String paymentMethodId;
	private String retailStoreName;
	private String outputShippingMethod;
	private String outputPaymentMethod;
	/**
	 * The ATM bank code, bank name and account have setters only; through getters a screen can
	 * read atmDateLimit and the combined outputAtmBankInfo text.
	 */
	private String atmBankCode;
	private String atmBank;
	private String atmBankAccount;
	private String atmDateLimit;
	private String outputAtmBankInfo;
	/**
	 * Null until setInvoiceTypeInfo is called, so callers must check for null before reading the
	 * invoice fields.
	 */
	private InvoiceTypeInfo invoiceTypeInfo;
	/**
	 * OrderDetailCart has its own orderComment; the two are set separately and nothing keeps them
	 * equal.
	 */
	private String orderComment;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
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

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(String paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public void setShippingDate(String shippingDate) {
		this.shippingDate = shippingDate;
	}

	public String getArriveDate() {
		return arriveDate;
	}

	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getRetailStoreName() {
		return retailStoreName;
	}

	public void setRetailStoreName(String retailStoreName) {
		this.retailStoreName = retailStoreName;
	}

	public String getOutputShippingMethod() {
		return outputShippingMethod;
	}

	public void setOutputShippingMethod(String outputShippingMethod) {
		this.outputShippingMethod = outputShippingMethod;
	}

	public String getOutputPaymentMethod() {
		return outputPaymentMethod;
	}

	public void setOutputPaymentMethod(String outputPaymentMethod) {
		this.outputPaymentMethod = outputPaymentMethod;
	}

	public void setAtmBankCode(String atmBankCode) {
		this.atmBankCode = atmBankCode;
	}

	public void setAtmBank(String atmBank) {
		this.atmBank = atmBank;
	}

	public void setAtmBankAccount(String atmBankAccount) {
		this.atmBankAccount = atmBankAccount;
	}

	public String getAtmDateLimit() {
		return atmDateLimit;
	}

	public void setAtmDateLimit(String atmDateLimit) {
		this.atmDateLimit = atmDateLimit;
	}

	public String getOutputAtmBankInfo() {
		return outputAtmBankInfo;
	}

	public void setOutputAtmBankInfo(String outputAtmBankInfo) {
		this.outputAtmBankInfo = outputAtmBankInfo;
	}

	public InvoiceTypeInfo getInvoiceTypeInfo() {
		return invoiceTypeInfo;
	}

	public void setInvoiceTypeInfo(InvoiceTypeInfo invoiceTypeInfo) {
		this.invoiceTypeInfo = invoiceTypeInfo;
	}

	public String getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}

	/**
	 * Invoice data held as sixteen strings, stored unchanged. Getters exist for displayType,
	 * identifier, name, address, carrierId, loveName and info; the other nine have setters only.
	 * It is nested static and Serializable, so it can be built or passed without an
	 * OrderDetailInfor.
	 */
	public static class InvoiceTypeInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * displayType and invoiceType are separate strings, and nothing here keeps them consistent
		 * with each other or with the carrier and donation fields.
		 */
		private String displayType;
		private String invoiceType;
		private String identifier;
		private String name;
		private String telephoneNumber;
		private String address;
		private String carrierTypeSelection;
		private String donateMark;
		private String type;
		private String target;
		private String carrierId;
		private String loveCode;
		private String loveName;
		private String loveLastUpdateTime;
		/**
		 * info and info2 are independent texts; only info can be read back through this class.
		 */
		private String info;
		private String info2;

		public String getDisplayType() {
			return displayType;
		}

		public void setDisplayType(String displayType) {
			this.displayType = displayType;
		}

		public void setInvoiceType(String invoiceType) {
			this.invoiceType = invoiceType;
		}

		public String getIdentifier() {
			return identifier;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTelephoneNumber(String telephoneNumber) {
			this.telephoneNumber = telephoneNumber;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setCarrierTypeSelection(String carrierTypeSelection) {
			this.carrierTypeSelection = carrierTypeSelection;
		}

		public void setDonateMark(String donateMark) {
			this.donateMark = donateMark;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setTarget(String target) {
			this.target = target;
		}

		public String getCarrierId() {
			return carrierId;
		}

		public void setCarrierId(String carrierId) {
			this.carrierId = carrierId;
		}

		public void setLoveCode(String loveCode) {
			this.loveCode = loveCode;
		}

		public String getLoveName() {
			return loveName;
		}

		public void setLoveName(String loveName) {
			this.loveName = loveName;
		}

		public void setLoveLastUpdateTime(String loveLastUpdateTime) {
			this.loveLastUpdateTime = loveLastUpdateTime;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setInfo2(String info2) {
			this.info2 = info2;
		}
	}
}

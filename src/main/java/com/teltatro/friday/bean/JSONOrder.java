/*
 * Serializable order submission model that gathers a cart id, payment and discount references,
 * purchaser contact fields, recipient fields and a comment. Five nested types cover addresses,
 * fixed-line phones, expiry dates, invoice data and stores. Phones, addresses, expiry dates and
 * stores are held as lists of those nested types, while the invoice is a single object. Every
 * accessor stores or returns the given reference unchanged, and the class enforces no rule between
 * fields. List and object fields are null until they are set.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 * 
 */
public class JSONOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	// 购物车流水号
	private String cartId;
	// 付款方式
	private String paymentMethodId;
	// 折价券资料
	private String voucher;
	// 优惠代码
	private String couponSerialNo;
	/**
	 * Purchaser fields are plain strings with no format checks, so birthday and idNumbers hold
	 * whatever text the caller supplies.
	 */
	private String name;
	private String email;
	private String mobile;
	private String birthday;
	private String idNumbers;
	/**
	 * creditCode and creditPin are ordinary non-transient strings, so Java serialization writes
	 * them out with the rest of the object.
	 */
	private String creditCode;
	private String creditPin;
	/**
	 * Recipient name, email and mobile are kept separate from the purchaser fields above; this
	 * class never copies one set into the other, even when purchaserSame is true.
	 */
	private String shippingName;
	private String shippingEmail;
	private String shippingMobile;
	/**
	 * Free-text comment; no length limit is applied here.
	 */
	private String orderComment;
	// 固定电话
	private List<JSONPhone> phoneList;
	// 配送地址
	private List<JSONAddress> addressList;
	// 信用卡有效期限
	private List<JSONCreditDate> creditDateList;
	// 收件人地址
	private List<JSONAddress> shippingAddress;
	// 收件人电话
	private List<JSONPhone> shippingPhone;
	// 买受人是否同配送信息
	private boolean purchaserSame;
	// 发票信息
	private JSONInvoice invoice;
	// 门市
	private List<JSONStore> store;
	/**
	 * A string kept beside the store list; nothing here checks that the two agree or that either
	 * one is set.
	 */
	private String retailStoreType;

	public List<JSONStore> getStore() {
		return store;
	}

	public void setStore(List<JSONStore> store) {
		this.store = store;
	}

	public String getRetailStoreType() {
		return retailStoreType;
	}

	public void setRetailStoreType(String retailStoreType) {
		this.retailStoreType = retailStoreType;
	}

	/**
	 * A single nested invoice object, null until set; unlike the address and phone data it is not
	 * held in a list.
	 */
	public JSONInvoice getInvoice() {
		return invoice;
	}

	public void setInvoice(JSONInvoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * Uses the same JSONAddress type as addressList but is a separate list reference, so setting
	 * one does not affect the other.
	 */
	public List<JSONAddress> getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(List<JSONAddress> shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	/**
	 * Primitive boolean, so it reads false unless set; the shipping fields keep whatever values
	 * they were given either way.
	 */
	public boolean isPurchaserSame() {
		return purchaserSame;
	}

	public void setPurchaserSame(boolean purchaserSame) {
		this.purchaserSame = purchaserSame;
	}

	/**
	 * Stored exactly as given; nothing here checks it against a cart.
	 */
	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(String paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	/**
	 * Held apart from voucher; both can be set at once, because no rule here excludes either one.
	 */
	public String getCouponSerialNo() {
		return couponSerialNo;
	}

	public void setCouponSerialNo(String couponSerialNo) {
		this.couponSerialNo = couponSerialNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdNumbers() {
		return idNumbers;
	}

	public void setIdNumbers(String idNumbers) {
		this.idNumbers = idNumbers;
	}

	public String getCreditCode() {
		return creditCode;
	}

	public void setCreditCode(String creditCode) {
		this.creditCode = creditCode;
	}

	public String getCreditPin() {
		return creditPin;
	}

	public void setCreditPin(String creditPin) {
		this.creditPin = creditPin;
	}

	public String getShippingName() {
		return shippingName;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public String getShippingEmail() {
		return shippingEmail;
	}

	public void setShippingEmail(String shippingEmail) {
		this.shippingEmail = shippingEmail;
	}

	public String getShippingMobile() {
		return shippingMobile;
	}

	public void setShippingMobile(String shippingMobile) {
		this.shippingMobile = shippingMobile;
	}

	public String getOrderComment() {
		return orderComment;
	}

	public void setOrderComment(String orderComment) {
		this.orderComment = orderComment;
	}

	/**
	 * Purchaser phones and shippingPhone share the JSONPhone type but are separate lists; setting
	 * one leaves the other unchanged.
	 */
	public List<JSONPhone> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<JSONPhone> phoneList) {
		this.phoneList = phoneList;
	}

	public List<JSONAddress> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<JSONAddress> addressList) {
		this.addressList = addressList;
	}

	public List<JSONCreditDate> getCreditDateList() {
		return creditDateList;
	}

	public void setCreditDateList(List<JSONCreditDate> creditDateList) {
		this.creditDateList = creditDateList;
	}

	public List<JSONPhone> getShippingPhone() {
		return shippingPhone;
	}

	public void setShippingPhone(List<JSONPhone> shippingPhone) {
		this.shippingPhone = shippingPhone;
	}

	/**
	 * 地址信息
	 */
	public static class JSONAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Four strings per address. Code is not checked against county or area, and the same type
		 * serves both addressList and shippingAddress.
		 */
		private String county;
		private String area;
		private String code;
		private String address;

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

	/**
	 * 固定电话
	 */
	public static class JSONPhone implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Number, area and extension are kept apart as strings, so leading zeros are kept; this
		 * class does not join the three parts.
		 */
		private String phone;
		private String phoneArea;
		private String phoneExt;

		public String getPhoneExt() {
			return phoneExt;
		}

		public void setPhoneExt(String phoneExt) {
			this.phoneExt = phoneExt;
		}

		public String getPhoneArea() {
			return phoneArea;
		}

		public void setPhoneArea(String phoneArea) {
			this.phoneArea = phoneArea;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

	}

	/**
	 * 信用卡有效期限
	 */
	public static class JSONCreditDate implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Year and month are strings, so a value such as 01 keeps its leading zero, and nothing
		 * here limits month to 1 through 12.
		 */
		private String year;
		private String month;

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}
	}

	/**
	 * 发票信息
	 */
	public static class JSONInvoice implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Fields fall into an invoice and carrier group, a threeReceipt group, a twoReceipt group
		 * and identifier. Every field is an independent string, and nothing here requires any
		 * group to be filled for a given invoiceType.
		 */
		private String invoiceType;
		private String carrierType;
		private String carrierId;
		private String loveCode;
		private String threeReceiptBuyer;
		private String threeReceiptCity;
		private String threeReceiptDist;
		/**
		 * This property name ends in Zip, but the twoReceipt group uses ZipCode, so any mapping by
		 * getter name has to use both spellings.
		 */
		private String threeReceiptZip;
		private String threeReceiptAddress;
		/**
		 * A standalone string between the two receipt groups; nothing here links it to either
		 * group.
		 */
		private String identifier;
		private String twoReceiptBuyer;
		private String twoReceiptCity;
		private String twoReceiptDist;
		private String twoReceiptZipCode;
		private String twoReceiptAddress;

		public String getInvoiceType() {
			return invoiceType;
		}

		/**
		 * Stores the type string only; it neither clears nor fills the fields of any group.
		 */
		public void setInvoiceType(String invoiceType) {
			this.invoiceType = invoiceType;
		}

		public String getCarrierType() {
			return carrierType;
		}

		public void setCarrierType(String carrierType) {
			this.carrierType = carrierType;
		}

		public String getCarrierId() {
			return carrierId;
		}

		public void setCarrierId(String carrierId) {
			this.carrierId = carrierId;
		}

		public String getLoveCode() {
			return loveCode;
		}

		public void setLoveCode(String loveCode) {
			this.loveCode = loveCode;
		}

		public String getTwoReceiptBuyer() {
			return twoReceiptBuyer;
		}

		public void setTwoReceiptBuyer(String twoReceiptBuyer) {
			this.twoReceiptBuyer = twoReceiptBuyer;
		}

		public String getTwoReceiptCity() {
			return twoReceiptCity;
		}

		public void setTwoReceiptCity(String twoReceiptCity) {
			this.twoReceiptCity = twoReceiptCity;
		}

		public String getTwoReceiptDist() {
			return twoReceiptDist;
		}

		public void setTwoReceiptDist(String twoReceiptDist) {
			this.twoReceiptDist = twoReceiptDist;
		}

		public String getTwoReceiptZipCode() {
			return twoReceiptZipCode;
		}

		public void setTwoReceiptZipCode(String twoReceiptZipCode) {
			this.twoReceiptZipCode = twoReceiptZipCode;
		}

		public String getTwoReceiptAddress() {
			return twoReceiptAddress;
		}

		public void setTwoReceiptAddress(String twoReceiptAddress) {
			this.twoReceiptAddress = twoReceiptAddress;
		}

		public String getIdentifier() {
			return identifier;
		}

		public void setIdentifier(String identifier) {
			this.identifier = identifier;
		}

		public String getThreeReceiptBuyer() {
			return threeReceiptBuyer;
		}

		public void setThreeReceiptBuyer(String threeReceiptBuyer) {
			this.threeReceiptBuyer = threeReceiptBuyer;
		}

		public String getThreeReceiptCity() {
			return threeReceiptCity;
		}

		public void setThreeReceiptCity(String threeReceiptCity) {
			this.threeReceiptCity = threeReceiptCity;
		}

		public String getThreeReceiptDist() {
			return threeReceiptDist;
		}

		public void setThreeReceiptDist(String threeReceiptDist) {
			this.threeReceiptDist = threeReceiptDist;
		}

		public String getThreeReceiptZip() {
			return threeReceiptZip;
		}

		public void setThreeReceiptZip(String threeReceiptZip) {
			this.threeReceiptZip = threeReceiptZip;
		}

		public String getThreeReceiptAddress() {
			return threeReceiptAddress;
		}

		public void setThreeReceiptAddress(String threeReceiptAddress) {
			this.threeReceiptAddress = threeReceiptAddress;
		}

	}

	/**
	 * 门市
	 */
	public static class JSONStore implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Name and code strings for one store; JSONOrder holds these in a list, and
		 * retailStoreType sits on the order rather than here.
		 */
		private String name;
		private String code;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}
}

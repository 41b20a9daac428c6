/*
 * Holds the buyer details that one payment method keeps for the checkout form, as a plain
 * serializable bean. Contact and card data sit in flat text fields, while phone, address, card
 * date and pick-up store sit in nested static classes. Each nested class is serializable as well,
 * so the whole object graph can be written out together. Every value is a String or a nested
 * object that starts as null and changes only through its setter, and nothing is checked or
 * converted here.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The buyer details saved for a payment method, used to fill the checkout form: contact, phone,
 * address, card number and date, and the pick-up store.
 */
public class PaymentInfor implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes copies serialized under the old
	 * id fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String email;
	private String mobile;
	private String birthday;
	private String idNumbers;
	private String creditCode;
	/**
	 * The nested holders stay null until their setters are called, so readers must check for null
	 * before reaching into phone, address, card date or store.
	 */
	private Phone phone;
	private Address address;
	private CreditDate creditDate;
	private Store store;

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

	public Phone getPhone() {
		return phone;
	}

	public void setPhone(Phone phone) {
		this.phone = phone;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public CreditDate getCreditDate() {
		return creditDate;
	}

	public void setCreditDate(CreditDate creditDate) {
		this.creditDate = creditDate;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	/**
	 * A phone number kept as three text parts (area, number, extension), so any leading zero is
	 * kept.
	 */
	public static class Phone implements Serializable {

		private static final long serialVersionUID = 1L;
		private String phoneArea;
		private String phone;
		private String phoneExt;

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

		public String getPhoneExt() {
			return phoneExt;
		}

		public void setPhoneExt(String phoneExt) {
			this.phoneExt = phoneExt;
		}
	}

	/**
	 * An address split into county, area, code and street text, with no check that the parts agree
	 * with each other.
	 */
	public static class Address implements Serializable {

		private static final long serialVersionUID = 1L;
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
	 * Card date kept as separate year and month strings with no range check, so any text is
	 * accepted.
	 */
	public static class CreditDate implements Serializable {

		private static final long serialVersionUID = 1L;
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
	 * The pick-up store's name, code and address, all filled through setters.
	 */
	public static class Store implements Serializable {

		private static final long serialVersionUID = 1L;
		private String name;
		private String code;
		private String address;

		public void setName(String name) {
			this.name = name;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}

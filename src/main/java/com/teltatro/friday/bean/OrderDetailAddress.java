/*
 * Holds the shipping contact of an order detail as five strings, each with a getter and a setter.
 * Values are stored exactly as given, with no trimming, format check or null check. Being
 * Serializable, it can be passed to another screen whole.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The shipping contact of an order detail.
 */
public class OrderDetailAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	private String shippingName;
	private String shippingEmail;
	private String shippingMobile;
	/**
	 * Mobile and phone are independent fields, so either may be null while the other is set;
	 * readers should not assume both are present.
	 */
	private String shippingPhone;
	private String shippingAddress;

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

	public String getShippingPhone() {
		return shippingPhone;
	}

	public void setShippingPhone(String shippingPhone) {
		this.shippingPhone = shippingPhone;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
}

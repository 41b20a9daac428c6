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
	private String shippingPhone;
	private String shippingAddress;

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public void setShippingEmail(String shippingEmail) {
		this.shippingEmail = shippingEmail;
	}

	public void setShippingMobile(String shippingMobile) {
		this.shippingMobile = shippingMobile;
	}

	public void setShippingPhone(String shippingPhone) {
		this.shippingPhone = shippingPhone;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
}

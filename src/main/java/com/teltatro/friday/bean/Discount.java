package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a cart may take off its total: the member's coupons and the voucher amount, as text.
 */
public class Discount implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Coupon> couponList;
	/**
	 * An amount as text, null until set. Parse it before subtracting it from a total.
	 */
	private String voucher;

	public List<Coupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<Coupon> couponList) {
		this.couponList = couponList;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}
}

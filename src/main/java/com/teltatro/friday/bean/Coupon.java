/*
 * Serializable coupon record of four strings and a used flag, filled and read through plain
 * accessors with no validation and no rules between fields.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String couponSerialNo;
	
	private String currency;
	
	private String couponName;
	
	/**
	 * Kept as a raw string: nothing in this class parses or compares it, so any format check has
	 * to happen elsewhere.
	 */
	private String useableEndTime;
	
	/**
	 * Primitive flag, so a newly built Coupon reads as not used.
	 */
	private boolean used;

	public String getCouponSerialNo() {
		return couponSerialNo;
	}

	public void setCouponSerialNo(String couponSerialNo) {
		this.couponSerialNo = couponSerialNo;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getUseableEndTime() {
		return useableEndTime;
	}

	public void setUseableEndTime(String useableEndTime) {
		this.useableEndTime = useableEndTime;
	}

	public boolean isUsed() {
		return used;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}

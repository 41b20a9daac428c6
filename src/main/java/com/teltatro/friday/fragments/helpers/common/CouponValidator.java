package com.teltatro.friday.fragments.helpers.common;

import android.text.TextUtils;

import com.teltatro.friday.constants.Constants;

/**
 * Coupon url validator.
 */
public class CouponValidator {

	public boolean isCouponUrl(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		return value.contains(Constants.couponQrcodeUrl);
	}

	public boolean containsHttp(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		return value.contains("http");
	}

}

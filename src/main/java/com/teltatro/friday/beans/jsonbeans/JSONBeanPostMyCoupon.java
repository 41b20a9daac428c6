/*
 * Builds a coupon request body. couponSN is always put, and cartId is added only when it is
 * non-empty.
 */
package com.teltatro.friday.beans.jsonbeans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanPostMyCoupon extends BaseJSONBean {
 
	private String couponSN;
	private String cartId;
	
	public String getCouponSN() {
		return couponSN;
	}
	public void setCouponSN(String couponSN) {
		this.couponSN = couponSN;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("couponSN", getCouponSN());
			//如果沒有值, 就不要傳該參數
			if (!TextUtils.isEmpty(getCartId())) {
				jsonObject.put("cartId", getCartId());
			}
			LOGGER.debug("JSONBeanPostMyCoupon::toJSONObject()-jsonObject: " + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

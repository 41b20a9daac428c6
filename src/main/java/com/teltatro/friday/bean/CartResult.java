/*
 * Serializable pair of a cart id string and a coupon display flag; until they are set, the id is
 * null and the flag is false.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class CartResult implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String cartId;
	private boolean couponDisplay;
	
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public boolean isCouponDisplay() {
		return couponDisplay;
	}
	public void setCouponDisplay(boolean couponDisplay) {
		this.couponDisplay = couponDisplay;
	}
}

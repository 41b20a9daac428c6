/*
 * Maps the string codes carried by push messages to navigation types. Each constant holds one code
 * from "0" to "16", and no code is used twice. The declaration order does not follow the codes
 * (GCM_SALE is "1" but comes after GCM_HOME_TAB, which is "2"), so ordinal() never stands in for
 * the code. fromType turns an incoming string back into a constant.
 */
package com.teltatro.friday.services.gcm;

import android.text.TextUtils;

import java.io.Serializable;

public enum GCM_NOTIFY_TYPE implements Serializable{
	
	GCM_HOME("0"), 
	GCM_HOME_TAB("2"), 
	GCM_SALE("1"), 
	GCM_CATEGORY_SHOP("3"), 
	GCM_CATEGORY_MID("4"), 
	GCM_CATEGORY_ACTIVITY("5"), 
	GCM_MENU_MARKETING("6"),
	GCM_HOME_TAB_SPECIAL_D("7"), 
	GCM_HOME_TAB_COUPON("8"), 
	GCM_HOME_TAB_ORDER_LIST("9"), 
	GCM_MENU_HISTORY("10"),
	GCM_MENU_COLLECTION("11"), 
	GCM_CART("12"),
	GCM_URL("13"),
	GCM_LOGIN("14"),
	GCM_SERVICE("15"),
	GCM_COUPON_CATEGORY("16");;
	
	/**
	 * The code string that fromType compares against; it is set once by the constructor.
	 */
	String type = "";
	GCM_NOTIFY_TYPE(String type) {
		this.type = type;
	}
	
	public String getType() {
		return this.type;
	}
	
	// Unknown or empty values fall back to GCM_HOME.
	public static GCM_NOTIFY_TYPE fromType(String type) {
		// Start from GCM_HOME, so a null string or a code that matches no branch returns it
		// without needing an else.
		GCM_NOTIFY_TYPE returnType = GCM_HOME;
		// TextUtils.isEmpty treats null and "" the same, so neither reaches the equals calls.
		if(!TextUtils.isEmpty(type)) {
			// The match is exact string equality: "7" gives GCM_HOME_TAB_SPECIAL_D, but "07" or "
			// 7" match nothing and give GCM_HOME. Every one of the 17 constants has one branch
			// here, so a new constant needs its own branch or fromType can never return it.
			if(type.equals(GCM_NOTIFY_TYPE.GCM_HOME.getType())) {
				returnType = GCM_HOME;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_HOME_TAB.getType())) {
				returnType = GCM_HOME_TAB;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_HOME_TAB_SPECIAL_D.getType())) {
				returnType = GCM_HOME_TAB_SPECIAL_D;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_HOME_TAB_ORDER_LIST.getType())) {
				returnType = GCM_HOME_TAB_ORDER_LIST;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_HOME_TAB_COUPON.getType())) {
				returnType = GCM_HOME_TAB_COUPON;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_SALE.getType())) {
				returnType = GCM_SALE;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_CATEGORY_SHOP.getType())) {
				returnType = GCM_CATEGORY_SHOP;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_CATEGORY_MID.getType())) {
				returnType = GCM_CATEGORY_MID;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_CATEGORY_ACTIVITY.getType())) {
				returnType = GCM_CATEGORY_ACTIVITY;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_MENU_MARKETING.getType())) {
				returnType = GCM_MENU_MARKETING;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_MENU_HISTORY.getType())) {
				returnType = GCM_MENU_HISTORY;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_MENU_COLLECTION.getType())) {
				returnType = GCM_MENU_COLLECTION;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_CART.getType())) {
				returnType = GCM_CART;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_LOGIN.getType())) {
				returnType = GCM_LOGIN;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_SERVICE.getType())) {
				returnType = GCM_SERVICE;
			} else if(type.equals(GCM_NOTIFY_TYPE.GCM_COUPON_CATEGORY.getType())) {
				returnType = GCM_COUPON_CATEGORY;
			} else if (type.equals(GCM_NOTIFY_TYPE.GCM_URL.getType())) {
				returnType = GCM_URL;
			}
		}
		return returnType;
	}

}

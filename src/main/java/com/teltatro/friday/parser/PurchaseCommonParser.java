/*
 * Converts purchase-flow JSON responses into beans. These are cart creation, convenience-store
 * URLs, discounts with their coupon list, payment details with nested parts, and the order
 * transaction result. Each public method parses a whole JSON string. The private helpers convert
 * nested objects or arrays that were already pulled out through the BaseParser accessors. All
 * methods are static and share no state.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.ConvenientURL;
import com.teltatro.friday.bean.Coupon;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.bean.OrderTransactionResult;
import com.teltatro.friday.bean.PaymentInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCommonParser extends BaseParser {

	/**
	 * Only two fields are read: cartId as a string and couponDisplay as a boolean through
	 * getBoolean.
	 */
	public static CartResult toCartResult(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		CartResult cartResult = new CartResult();
		cartResult.setCartId(getString(jsonRoot, "cartId"));
		cartResult.setCouponDisplay(getBoolean(jsonRoot, "couponDisplay"));
		return cartResult;
	}

	/**
	 * The three store URLs stay as plain strings under their JSON keys and are not checked or
	 * combined.
	 */
	public static ConvenientURL toConvenientURL(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		ConvenientURL convenientURL = new ConvenientURL();
		convenientURL.setShopping7(getString(jsonRoot, "shopping7"));
		convenientURL.setExpressShopping7(getString(jsonRoot, "expressShopping7"));
		convenientURL.setFamily(getString(jsonRoot, "family"));
		return convenientURL;
	}

	public static Discount toDiscount(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		Discount discount = new Discount();
		// The "coupon" array is handed straight to toCouponList, and the string "voucher" is kept
		// next to that list.
		discount.setCouponList(toCouponList(getJSONArray(jsonRoot, "coupon")));
		discount.setVoucher(getString(jsonRoot, "voucher"));
		return discount;
	}

	/**
	 * Builds one Coupon per array element and keeps the array order. For example, a two-element
	 * array gives a two-item list. An empty array returns the new empty list at once, which gives
	 * the same result the empty loop would.
	 */
	private static List<Coupon> toCouponList(final JSONArray jsonCouponArray) throws JSONException {
		List<Coupon> couponList = new ArrayList<Coupon>();
		if (jsonCouponArray.length() == 0 ) return couponList;
		for (int i = 0; i < jsonCouponArray.length(); i++) {
			// getJSONObject(i) throws JSONException when an element is not an object, and that
			// ends the whole toDiscount call.
			JSONObject current = jsonCouponArray.getJSONObject(i);
			Coupon coupon = new Coupon();
			coupon.setCouponSerialNo(getString(current, "couponSerialNo"));
			coupon.setCurrency(getString(current, "currency"));
			coupon.setCouponName(getString(current, "couponName"));
			coupon.setUseableEndTime(getString(current, "useableEndTime"));
			// used is the only boolean on a coupon; every other coupon field stays a string.
			coupon.setUsed(getBoolean(current, "used"));
			couponList.add(coupon);
		}
		return couponList;
	}

	public static PaymentInfor toPaymentInfor(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		// The PaymentInfor is held in a variable named shippingInfor. It gets six flat strings,
		// and then four nested parts are built by the helpers below.
		PaymentInfor shippingInfor = new PaymentInfor();
		shippingInfor.setName(getString(jsonRoot, "name"));
		shippingInfor.setEmail(getString(jsonRoot, "email"));
		shippingInfor.setMobile(getString(jsonRoot, "mobile"));
		shippingInfor.setBirthday(getString(jsonRoot, "birthday"));
		shippingInfor.setIdNumbers(getString(jsonRoot, "idNumbers"));
		shippingInfor.setCreditCode(getString(jsonRoot, "creditCode"));
		shippingInfor.setPhone(toPhone(getJSONObject(jsonRoot, "phone")));
		shippingInfor.setAddress(toAddress(getJSONObject(jsonRoot, "address")));
		shippingInfor.setCreditDate(toCreditDate(getJSONObject(jsonRoot, "creditDate")));
		shippingInfor.setStore(toStore(getJSONObject(jsonRoot, "store")));
		return shippingInfor;
	}

	/**
	 * Returns null rather than an empty Phone when the object is null, so callers can tell a
	 * missing phone from a blank one. toAddress, toCreditDate and toStore follow the same rule.
	 */
	private static PaymentInfor.Phone toPhone(final JSONObject jsonPhoneObject) throws JSONException {
		PaymentInfor.Phone phone = null;
		if (jsonPhoneObject != null) {
			phone = new PaymentInfor.Phone();
			phone.setPhoneArea(getString(jsonPhoneObject, "phoneArea"));
			phone.setPhone(getString(jsonPhoneObject, "phone"));
			phone.setPhoneExt(getString(jsonPhoneObject, "phoneExt"));
		}
		return phone;
	}

	private static PaymentInfor.Address toAddress(final JSONObject jsonAddressObject) throws JSONException {
		PaymentInfor.Address address = null;
		if (jsonAddressObject != null) {
			address = new PaymentInfor.Address();
			address.setCounty(getString(jsonAddressObject, "county"));
			address.setArea(getString(jsonAddressObject, "area"));
			address.setCode(getString(jsonAddressObject, "code"));
			address.setAddress(getString(jsonAddressObject, "address"));
		}
		return address;
	}

	/**
	 * year and month are kept as separate strings and are not joined or checked as a date.
	 */
	private static PaymentInfor.CreditDate toCreditDate(final JSONObject jsonCreditDateObject) throws JSONException {
		PaymentInfor.CreditDate creditDate = null;
		if (jsonCreditDateObject != null) {
			creditDate = new PaymentInfor.CreditDate();
			creditDate.setYear(getString(jsonCreditDateObject, "year"));
			creditDate.setMonth(getString(jsonCreditDateObject, "month"));
		}
		return creditDate;
	}

	private static PaymentInfor.Store toStore(final JSONObject jsonStoreObject) throws JSONException {
		PaymentInfor.Store store = null;
		if (jsonStoreObject != null) {
			store = new PaymentInfor.Store();
			store.setName(getString(jsonStoreObject, "name"));
			store.setCode(getString(jsonStoreObject, "code"));
			store.setAddress(getString(jsonStoreObject, "address"));
		}
		return store;
	}

	/**
	 * Reads only the transaction number and status, both as strings.
	 */
	public static OrderTransactionResult toOrderTransactionResult(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		OrderTransactionResult orderTransactionResult = new OrderTransactionResult();
		orderTransactionResult.setOrderTransactionNo(getString(jsonRoot, "orderTransactionNo"));
		orderTransactionResult.setOrderTransactionStatus(getString(jsonRoot, "orderTransactionStatus"));
		return orderTransactionResult;
	}

}

/*
 * Checkout client over BaseApi that sends cart contents, reads convenience, discount, order and
 * payment data, and submits orders. Cart calls turn a JSONCart into a JSONObject through
 * PurchaseCommonTranslator, so POST and PUT share one body shape. The other reads put their ids in
 * the URL path with empty params and return the raw text.
 */
package com.teltatro.friday.api;

import android.content.Context;

import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.translator.PurchaseCommonTranslator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseApi extends BaseApi {
	
	private static String CART = "/purchase/cart";
	private static String CONVIENC = "/purchase/convience";
	private static String CARTDISCOUNT = "/purchase/discount";
	private static String ORDER = "/purchase/order";
	private static String ORDERDETAIL = "/purchase/orderDetail";
	private static String SHIPPINGINFOR = "/purchase/getPaymentInfo";

	public PurchaseApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	public String postCart(JSONCart jsonCart) throws Exception {
		JSONObject json = PurchaseCommonTranslator.translateJSONSpecItem(jsonCart);
		
		return doPost(CART, json);
	}
	
	/**
	 * Uses the same translated body as postCart and differs only in the HTTP verb used on
	 * /purchase/cart.
	 */
	public String putCart(JSONCart jsonCart) throws Exception {
		JSONObject json = PurchaseCommonTranslator.translateJSONSpecItem(jsonCart);

		return doPut(CART, json);
	}
	
	public String getConvience() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(CONVIENC, params);
	}
	
	/**
	 * Both values become path segments, so cartId "A1" and amount "500" give
	 * "/purchase/discount/A1/500".
	 */
	public String getDiscount(String cartId, String amount) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(CARTDISCOUNT + "/" +  cartId + "/" + amount, params);
	}
	
	/**
	 * The order body is built by the caller and sent unchanged.
	 */
	public String postOrder(JSONObject json) throws Exception {
		return doPost(ORDER, json);
	}
	
	public String getOrderById(String orderTransactionNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(ORDER + "/" + orderTransactionNo, params);
	}
	
	public String getOrderDetailById(String orderTransactionNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(ORDERDETAIL + "/" + orderTransactionNo , params);
	}
	
	public String getPaymentInfor(String paymentMethodId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SHIPPINGINFOR + "/" + paymentMethodId, params);
	}
}

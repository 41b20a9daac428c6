/*
 * Sale and search client over BaseApi: it GETs a sale and its detail, fitting, gift, description
 * and payment-method subresources by appending a fixed suffix to /sale/{saleNo}, and also runs
 * keyword search and fetches hot keywords. Sale lookups send empty params and rely on the path
 * alone, while search puts all its inputs in the params. Each method returns the raw response
 * text.
 */
package com.teltatro.friday.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SaleApi extends BaseApi {
	
	private static final String SEARCH = "/search";
	private static final String HOTKEYWORD = "/search/hotkeyword";
	private static final String SALE = "/sale";

	public SaleApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	public String getSaleById(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SALE + "/" + saleNo, params);
	}
	
	public String getSaleDetailById(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// For saleNo "S9" the path is "/sale/S9/detail"; the other subresource methods differ only
		// in this suffix.
		return doGet(SALE + "/" + saleNo + "/detail", params);
	}
	
	public String getSaleFittingById(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SALE + "/" + saleNo + "/fitting", params);
	}
	
	public String getSaleGiftById(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SALE + "/" + saleNo + "/gift", params);
	}
	
	public String getDescriptionById(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SALE + "/" + saleNo + "/description", params);
	}
	
	public String getPaymentmethod(String saleNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SALE + "/" + saleNo + "/paymentmethod", params);
	}
	
	/**
	 * The keyword travels in the params, not the path, with a fixed pageSize of "10"; currentPage
	 * 2 is sent as "2".
	 */
	public String getSearchByKeyWord(String keyword, String sortName, String sortMethod, int currentPage) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("sortName", sortName);
		params.put("sortMethod", sortMethod);
		params.put("currentPage", Integer.toString(currentPage));
		params.put("pageSize", Integer.toString(10));
		return doGet(SEARCH, params);
	}
	
	public String getHotKeyword() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(HOTKEYWORD, params);
	}
	
}

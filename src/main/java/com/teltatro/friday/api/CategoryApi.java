/*
 * Category and listing client built on BaseApi: it fetches the home category data, a category's
 * shop listing, and paged listings under /shop or /mid. Paged calls pass a sort name, a sort
 * method and a fixed page size of 10, and every call is a GET that returns raw text.
 */
package com.teltatro.friday.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CategoryApi extends BaseApi {
	
	private static final String HOME = "/category/home";
	private static final String SHOP = "/category/shop";
	private static final String SHOPID = "/shop";
	private static final String MIDID = "/mid";

	public CategoryApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	public String getHome() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(HOME, params);
	}
	
	public String getShop(String categoryId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(SHOP + "/" + categoryId, params);
	}
	
	/**
	 * For shopId "12" and currentPage 2 this GETs base + "/shop/12" with currentPage "2" and
	 * pageSize "10"; the id goes only in the path, not in the params.
	 */
	public String getShopById(String shopId, String sortName, String sortMethod, int currentPage) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortName", sortName);
		params.put("sortMethod", sortMethod);
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "10");
		return doGet(SHOPID + "/" + shopId, params);
	}
	
	public String getMidById(String midId, String sortName, String sortMethod, int currentPage) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sortName", sortName);
		params.put("sortMethod", sortMethod);
		params.put("currentPage", String.valueOf(currentPage));
		params.put("pageSize", "10");
		return doGet(MIDID + "/" + midId, params);
	}
}

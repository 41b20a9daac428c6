/*
 * Member client over BaseApi for the profile, logout, saved collection items, delivery addresses
 * and order history. Reads are GETs with map params; creates and updates build a JSONObject body
 * for POST or PUT, and deletes carry the id in the path. Each method returns the raw response
 * text, and paged lists request pageSize 10.
 */
package com.teltatro.friday.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MemberApi extends BaseApi {
	
	private static String BASE = "/member";
	private static String LOGOUT = "/member/logout";
	private static String COLLECTION = "/member/collection";
	private static String ADDRESS = "/member/address";
	private static String ORDER = "/member/order";
	
	public MemberApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	public String getMember() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(BASE, params);
	}
	
	public String putMember(JSONObject json) throws Exception {
		return doPut(BASE, json);
	}
	
	/**
	 * The params map is empty, so the only member-specific data sent is the auth header, which is
	 * present only when the instance was built with isAuth true and a value was stored.
	 */
	public String postLogout() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doPost(LOGOUT, params);
	}
	
	/**
	 * currentPage is passed through unchanged as text, e.g. 3 becomes "3", beside a fixed pageSize
	 * of "10".
	 */
	public String getCollection(int currentPage) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", Integer.toString(currentPage));
		params.put("pageSize", "10");
		return doGet(COLLECTION, params);
	}
	
	/**
	 * All four values go into the JSON body as strings; JSONObject.put with a null value removes
	 * the key, so null arguments are left out of the body.
	 */
	public String postCollection(String saleNo, String comboProductSpecificationId, String joinPrice, String notice) throws Exception {
		JSONObject json = new JSONObject();
		json.put("saleNo", saleNo);
		json.put("comboProductSpecificationId", comboProductSpecificationId);
		json.put("joinPrice", joinPrice);
		json.put("notice", notice);
		
		return doPost(COLLECTION, json);
	}
	
	/**
	 * collectionId is put both in the params and in the path, e.g. "/member/collection/55".
	 */
	public String deleteCollectionById(String collectionId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("collectionId", collectionId);
		return doDelete(COLLECTION + "/" + collectionId, params);
	}
	
	public String putCollectionById(String collectionId, String notice) throws Exception {
		JSONObject json = new JSONObject();
		json.put("notice", notice);
			
		return doPut(COLLECTION + "/" + collectionId, json);
	}
	
	public String getAddress() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(ADDRESS, params);
	}
	
	/**
	 * Builds the same ten-field body that putAddressById uses, so a change to the field set needs
	 * making in both.
	 */
	public String postAddress(String name, String addressCountry, String addressArea, String addressCode, String address, 
								String email, String mobile, String phoneArea, String phone, String phoneExt) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("addressCountry", addressCountry);
		json.put("addressArea", addressArea);
		json.put("addressCode", addressCode);
		json.put("address", address);
		json.put("email", email);
		json.put("mobile", mobile);
		json.put("phoneArea", phoneArea);
		json.put("phone", phone);
		json.put("phoneExt", phoneExt);
		return doPost(ADDRESS, json);
	}
	
	/**
	 * Unlike deleteCollectionById, the id is sent only in the path and the params map stays empty.
	 */
	public String deleteAddressById(String memberAddresSeeId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doDelete(ADDRESS + "/" + memberAddresSeeId, params);
	}
	
	public String putAddressById(String memberAddresSeeId, String name, String addressCountry, String addressArea, String addressCode, 
							String address, String email, String mobile, String phoneArea, String phone, String phoneExt) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("addressCountry", addressCountry);
		json.put("addressArea", addressArea);
		json.put("addressCode", addressCode);
		json.put("address", address);
		json.put("email", email);
		json.put("mobile", mobile);
		json.put("phoneArea", phoneArea);
		json.put("phone", phone);
		json.put("phoneExt", phoneExt);
		return doPut(ADDRESS + "/" + memberAddresSeeId, json);
	}
	
	public String getOrder(int currentPage) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", Integer.toString(currentPage));
		params.put("pageSize", "10");
		return doGet(ORDER, params);
	}
	
	/**
	 * Both numbers appear in the params and as two path segments, e.g. "/member/order/T100/O2".
	 */
	public String getOrderById(String orderTransactionNo, String orderNo) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderTransactionNo", orderTransactionNo);
		params.put("orderNo", orderNo);
		return doGet(ORDER + "/" + orderTransactionNo + "/" + orderNo, params);
	}

}

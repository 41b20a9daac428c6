/*
 * App-level client over BaseApi that GETs three resources under /system with empty params and
 * exchanges login tokens for a login response through JSON POSTs to /login or /fbLogin.
 */
package com.teltatro.friday.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SystemApi extends BaseApi {
	
	private static final String LOGIN = "/login";
	private static final String FBLOGIN = "/fbLogin"; 
	private static final String UPDATE = "/system/update";
	private static final String TELTATRO = "/system/teltatro";
	private static final String INSTALLMENT = "/system/bank/installment";

	public SystemApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	public String getUpdate() throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		return doGet(UPDATE, params);
	}
	
	public String getTeltatro() throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		return doGet(TELTATRO, params);
	}
	
	public String getBankInstallment() throws Exception {
		Map<String, String> params = new HashMap<String, String>();

		return doGet(INSTALLMENT, params);
	}
	
	/**
	 * Exchanges the given token, sent as "teltatroToken", for a login response.
	 */
	public String postLogin(String token) throws Exception {
		JSONObject json = new JSONObject();
		json.put("teltatroToken", token);
				
		return doPost(LOGIN, json);
	}
	
	/**
	 * Follows the same flow as postLogin, but the token goes under the key "fbAccessToken" and the
	 * request is sent to /fbLogin.
	 */
	public String postFBLogin(String fbToken) throws Exception {
		JSONObject json = new JSONObject();
		json.put("fbAccessToken", fbToken);
				
		return doPost(FBLOGIN, json);
	}
}

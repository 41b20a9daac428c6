/*
 * Shared base for the REST clients: it fixes a per-store base URL once, optionally loads a saved
 * auth value, and sends each verb through HttpUtil at the base URL plus a subclass path.
 * Subclasses call the protected doGet, doPost, doPut and doDelete helpers with a path and either a
 * map or a JSON body, and get the response text back.
 */
package com.teltatro.friday.api;

import android.content.Context;

import com.teltatro.friday.R;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.util.HttpUtil;
import com.teltatro.friday.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseApi {
	protected BaseApiHelper baseApiHelper = BaseApiHelper.getInstance();
	private final String url;
	
	/**
	 * Set only in the constructor, so a value saved later is not seen by this instance; it stays
	 * null when isAuth is false.
	 */
	private String auth;
	
	public BaseApi(Context context, boolean isAuth) {
		// With a store_id of 3 this gives API_URL + "/v3", and every subclass path is appended
		// after it.
		url = Constant.API_URL + "/v" + context.getString(R.string.store_id);
		if (isAuth) {
			HttpUtil.setContext(context);
			auth = PrefsUtil.getAuth(context);
		}
	}

	private Map<String, String> getHeader() {
		Map<String, String> headers = null;
		// A null auth yields a null header map rather than an empty one.
		if (auth != null) {
			headers = new HashMap<String, String>();
			headers.put("FRIDAYAUTH", auth);
		}
		return headers;
	}
	
	protected String doGet(String path, Map<String, String> params) throws Exception {
		return HttpUtil.get(url + path, params, getHeader());
	}
	
	protected String doPost(String path, Map<String, String> params) throws Exception {
		return HttpUtil.post(url + path, params, getHeader());
	}
	
	protected String doPost(String path, JSONObject params) throws Exception {
		return HttpUtil.post(url + path, params, getHeader());
	}
	
	protected String doPut(String path, Map<String, String> params) throws Exception {
		return HttpUtil.put(url + path, params, getHeader());
	}
	
	protected String doPut(String path, JSONObject params) throws Exception {
		return HttpUtil.put(url + path, params, getHeader());
	}
	
	protected String doDelete(String path, Map<String, String> params) throws Exception {
		return HttpUtil.delete(url + path, params, getHeader());
	}
}

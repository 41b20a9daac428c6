/*
 * Parses system-level responses into beans: API error bodies, app update data, an "html" string,
 * bank installment lists and a pair of tokens. toUpdate builds an Update from a force-update flag,
 * the "android" version object, and the last update times of "bank" and "address". It also reads
 * the "service" and "love" sections. Every method is static and shares no state.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.ApiError;
import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.bean.Token;
import com.teltatro.friday.bean.Update;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemCommonParser extends BaseParser {
	/**
	 * The caller's responseCode is stored as code, while the JSON "code" becomes errCode. These
	 * are two separate values, so don't swap them.
	 */
	public static ApiError toApiError(final String jsonString, final int responseCode) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		ApiError apiError = new ApiError();
		apiError.setStatus(getString(jsonObject, "status"));
		apiError.setCode(responseCode);
		apiError.setErrCode(getString(jsonObject, "code"));
		apiError.setMessage(getString(jsonObject, "message"));
		apiError.setDetail(getString(jsonObject, "detail"));
		return apiError;
	}

	public static Update toUpdate(final String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		Update update = new Update();
		update.setForceUpdate(getBoolean(jsonObject, "forceUpdate"));
		// toAndroidVersion gets the root object and fetches "android" once for version and again
		// for url.
		update.setVersion(toAndroidVersion(jsonObject));
		// The map always has exactly two keys, "bank" and "address". Each value comes from the
		// lastUpdateTime field of the object with that name.
		update.setLastUpdateTime(toDetail(jsonObject));
		update.setService(toService(getJSONObject(jsonObject, "service")));
		update.setLove(toLove(getJSONObject(jsonObject, "love")));
		return update;
	}

	private static Update.Version toAndroidVersion(final JSONObject jsonObject) throws JSONException {
		Update.Version version = new Update.Version();
		version.setVersion(getString(getJSONObject(jsonObject, "android"), "version"));
		version.setUrl(getString(getJSONObject(jsonObject, "android"), "url"));
		return version;
	}

	private static Map<String, String> toDetail(final JSONObject jsonObject) throws JSONException {
		Map<String, String> lastUpdateTime = new HashMap<String, String>();
		lastUpdateTime.put("bank", getString(getJSONObject(jsonObject, "bank"), "lastUpdateTime"));
		lastUpdateTime.put("address", getString(getJSONObject(jsonObject, "address"), "lastUpdateTime"));
		return lastUpdateTime;
	}

	/**
	 * Unlike the other helpers, toService and toLove declare no JSONException because they only
	 * call getString.
	 */
	private static Update.Service toService(final JSONObject jsonService) {
		Update.Service service = new Update.Service();
		service.setPhone(getString(jsonService, "phone"));
		service.setLastUpdateTime(getString(jsonService, "lastUpdateTime"));
		return service;
	}

	private static Update.Love toLove(final JSONObject jsonLove) {
		Update.Love love = new Update.Love();
		love.setCode(getString(jsonLove, "code"));
		love.setName(getString(jsonLove, "name"));
		love.setLastUpdateTime(getString(jsonLove, "lastUpdateTime"));
		return love;
	}

	/**
	 * Returns the "html" string from the root object as it is.
	 */
	public static String toTeltatro(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		return getString(jsonRoot, "html");
	}

	/**
	 * Only four installment terms are read: month3, month6, month12 and month24. Each array
	 * becomes a list of strings through toStringList, and any other term in the JSON is ignored.
	 */
	public static BankInstallment toBankInstallment(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		JSONArray jsonArray = getJSONArray(jsonRoot, "month3");
		List<String> month3 = toStringList(jsonArray);
		List<String> month6 = toStringList(getJSONArray(jsonRoot, "month6"));
		List<String> month12 = toStringList(getJSONArray(jsonRoot, "month12"));
		List<String> month24 = toStringList(getJSONArray(jsonRoot, "month24"));
		BankInstallment bankInstallment = new BankInstallment();
		bankInstallment.setMonth3(month3);
		bankInstallment.setMonth6(month6);
		bankInstallment.setMonth12(month12);
		bankInstallment.setMonth24(month24);
		return bankInstallment;
	}

	/**
	 * Both tokens are read from the root object as strings and kept together in one Token bean.
	 */
	public static Token toToken(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		Token token = new Token();
		token.setFridayToken(getString(jsonRoot, "fridayToken"));
		token.setTeltatroToken(getString(jsonRoot, "teltatroToken"));
		return token;
	}
}

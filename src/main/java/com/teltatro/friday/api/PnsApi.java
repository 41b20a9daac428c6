package com.teltatro.friday.api;

import android.content.Context;

import org.json.JSONObject;

/**
 * Client for the push registration endpoint.
 */
public class PnsApi extends BaseApi {

	/**
	 * Path of the registration endpoint, which putRegister sends to with PUT.
	 */
	private static final String REGISTER = "/pns/register";

	public PnsApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}

	/**
	 * Sends the device's registration (made by PnsCommonTranslator.translateRegister) with PUT.
	 */
	public String putRegister(JSONObject json) throws Exception {
		// Whatever doPut returns or throws goes straight to the caller.
		return doPut(REGISTER, json);
	}
}

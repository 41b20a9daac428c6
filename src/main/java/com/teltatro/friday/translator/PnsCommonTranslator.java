/*
 * Builds the push-registration body from the device serial, the given device token and a fixed
 * type "2", and adds "fridayToken" only when that token is neither null nor empty.
 */
package com.teltatro.friday.translator;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PnsCommonTranslator {
	public static JSONObject translateRegister(String deviceToken, String fridayToken) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("deviceId", Build.SERIAL);
		json.put("deviceToken", deviceToken);
		json.put("deviceType", "2");
		
		if(!TextUtils.isEmpty(fridayToken)) {
			json.put("fridayToken", fridayToken);
		}
		
		return json;
	}
}

/*
 * Wraps a token string given at construction and turns it into a one-key JSON object,
 * fbAccessToken, for a request body.
 */
package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanFbToken extends BaseJSONBean{

	private String fbAccessToken;
	
	public JSONBeanFbToken(String token) {
		super();
		this.fbAccessToken = token;
	}

	public String getFbAccessToken() {
		return fbAccessToken;
	}

	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			// The token is written as *** so its value never reaches the debug log.
			LOGGER.debug("JSONBeanFbToken::toJSONObject()-fbAccessToken: ***");
			jsonObject.put("fbAccessToken", getFbAccessToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

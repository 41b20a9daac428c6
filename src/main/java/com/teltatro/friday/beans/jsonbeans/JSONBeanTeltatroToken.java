package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanTeltatroToken extends BaseJSONBean {

	private String teltatroToken;
	
	public JSONBeanTeltatroToken(String token) {
		super();
		this.teltatroToken = token;
	}

	public String getTeltatroToken() {
		return teltatroToken;
	}
	
	/**
	 * Builds the body with the single key teltatroToken. The token is masked in the log, and the log
	 * text reuses the FbToken label.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("teltatroToken", getTeltatroToken());
			LOGGER.debug("JSONBeanFbToken::toJSONObject()-jsonObject: ***");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

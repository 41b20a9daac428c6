/*
 * Reads a point-event response one level down, under "data". The "eventStatus" flag sets whether
 * the point icon shows, and "rule"."gwp" sets whether the point alert shows.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.PointStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class PointCommonParser extends BaseParser {
	public static PointStatus toPointStatus(final String jsonString) throws JSONException {
		JSONObject jsonReposne = new JSONObject(jsonString);
		JSONObject jsonRoot = getJSONObject(jsonReposne, "data");
		PointStatus pointStatus = new PointStatus();
		pointStatus.setShowPointIcon(getBoolean(jsonRoot, "eventStatus"));
		JSONObject jsonRule = getJSONObject(jsonRoot, "rule");
		pointStatus.setShowPointAlert(getBoolean(jsonRule, "gwp"));
		return pointStatus;
	}
}

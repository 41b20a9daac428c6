/*
 * Client for home-page template groups that GETs either the full list or a single group, both
 * under the same /home/templateGroup path.
 */
package com.teltatro.friday.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HomeApi extends BaseApi {
	
	private static final String TEMPLATEGROUP = "/home/templateGroup";
	private static final String TEMPLATEGROUPID = "/home/templateGroup";

	public HomeApi(Context context, boolean isAuth) {
		super(context, isAuth);
	}
	
	public String getTemplateGroup() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		return doGet(TEMPLATEGROUP, params);
	}
	
	public String getTemplateGroupByID(String templateGroupId) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		// The id is sent both as a param and as the trailing path segment, e.g.
		// "/home/templateGroup/7".
		params.put("templateGroupId", templateGroupId);
		
		return doGet(TEMPLATEGROUPID + "/" + templateGroupId, params);
	}
}

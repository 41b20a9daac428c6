/*
 * Standalone client for the point service: unlike the BaseApi subclasses it uses POINT_API_URL
 * with no store segment and sends no headers. getPointStatus GETs /api/getPointStatus with null
 * params.
 */
package com.teltatro.friday.api;

import android.content.Context;

import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.util.HttpUtil;

import java.util.Map;

public class PointApi {
	
	protected BaseApiHelper baseApiHelper = BaseApiHelper.getInstance();
	private static final String GET_POINT_STATUS = "/api/getPointStatus";
	private final String url;
	
	public PointApi(Context context) {
		url = Constant.POINT_API_URL;
	}

	protected String doGet(String path, Map<String, String> params) throws Exception {
		return HttpUtil.get(url + path, params, null);
	}
	
	public String getPointStatus() throws Exception {
		return doGet(GET_POINT_STATUS, null);
	}
}

package com.teltatro.friday.constant;

import com.teltatro.friday.constants.Constants;

/**
 * Hosts of the older version, taken from the main version's Constants (which the friday.server
 * setting points at another server).
 */
public class Constant {

	public static final String API_URL = Constants.apiBase;
	public static final String POINT_API_URL = Constants.pointHost;
}

package com.teltatro.friday.constant;

import com.teltatro.friday.constants.Constants;

/**
 * Hosts of the older version, taken from the main version's Constants (which the friday.server
 * setting points at another server).
 */
public class Constant {

	/**
	 * Each value is copied from Constants when this class is first used, so later changes to
	 * Constants are not seen here.
	 */
	public static final String API_URL = Constants.apiBase;
	public static final String POINT_API_URL = Constants.pointHost;
	public static final String POINT_RECORD_URL = Constants.pointMyPointUrl;
	public static final String SSO_URL = Constants.ssoHost;
	/** The page the sign-in sends the token to (the login redirect). */
	public static final String TOKEN_URL = Constants.loginUrl;
	public static final String COMPARE_STORE_711_URL = Constants.shopping7StoreInfoUrl;
	public static final String COMPARE_STORE_FAMI_URL = Constants.familyStoreInfoUrl;
	public static final String GCM_SENDER_ID = Constants.senderId;
}

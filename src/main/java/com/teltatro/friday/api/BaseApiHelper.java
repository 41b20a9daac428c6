package com.teltatro.friday.api;

/**
 * The one helper instance the API clients share.
 */
public class BaseApiHelper {

	/**
	 * Created when the class loads. The private constructor allows no other instance.
	 */
	private static final BaseApiHelper instance = new BaseApiHelper();

	private BaseApiHelper() {
	}

	public static BaseApiHelper getInstance() {
		return instance;
	}
}

/*
 * Turns an incoming deep link or a type and param pair into a notification-style action intent and
 * hands it to MainController. Both entry points validate first through a lazily created
 * UriValidator, then store the type under GCM_TYPE and the value under GCM_VAR before
 * GcmActionIntents builds the final intent.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.content.Intent;
import android.net.Uri;

import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.activities.application.notification.UriValidator;
import com.teltatro.friday.services.gcm.GcmActionIntents;
import com.teltatro.friday.utils.Logger;

/**
 * Uri handler.
 */
public class DeepLinkHandler {

	private static final Logger logger = Logger
			.forClass(DeepLinkHandler.class);

	private UriValidator uriValidator;

	/**
	 * Reads the type and param query parameters; either is null when the link lacks it.
	 */
	protected Intent buildIntent(Uri data) {
		Intent intent = new Intent();
		String type = data
				.getQueryParameter("type");
		String var = data
				.getQueryParameter("param");
		intent = buildGcmIntent(type, var);
		return intent;
	}

	protected UriValidator getValidator() {
		if (uriValidator == null) {
			uriValidator = new UriValidator();
		}
		return uriValidator;
	}

	/**
	 * Handle incoming uri data.
	 * 
	 * @param intent
	 *            incoming intent
	 */
	public void handleIntent(Intent intent) {
		// A null intent or an invalid data Uri is dropped without any action.
		if (intent != null && getValidator().isValidUri(intent.getData())) {
			handleGcm(buildIntent(intent.getData()));
		}
	}

	public void handleQuery(String type, String var) {
		if (getValidator().isValidTypeAndVar(type, var)) {
			handleGcm(buildGcmIntent(type, var));
		}
	}

	protected Intent buildGcmIntent(String type, String var) {
		logger.debug("Action Query_Type: " + type);
		logger.debug("Action Query_Param: " + var);
		Intent intent = new Intent();
		intent.putExtra("GCM_TYPE", type);
		intent.putExtra("GCM_VAR", var);
		return GcmActionIntents.createActionIntent(
				FridayApplication.getAppContext(), intent);
	}

	protected void handleGcm(Intent intent) {
		MainController.getInstance().handleGcm(intent);
	}

}

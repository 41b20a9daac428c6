/*
 * Forwards session and event calls straight to FlurryAgent and writes a debug log line after each
 * call. Calling logFlurryEvent with timed set to true starts a timed event, which
 * endFlurryTimeEvent later closes for the same event id.
 */
package com.teltatro.friday.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Map;

public class FlurryUtil {
	private static Logger LOGGER = Logger.getInstance(FlurryUtil.class);

	public static void onStartFlurrySession(Context context) {
		// The key and event logging are set where the Application builds the agent.
		FlurryAgent.onStartSession(context);
		LOGGER.d("FlurryUtil::onStartFlurrySession");
	}

	public static void onEndFlurrySession(Context context) {
		FlurryAgent.onEndSession(context);
		LOGGER.d("FlurryUtil::onEndFlurrySession");
	}

	public static void logFlurryEvent(String eventId) {
		FlurryAgent.logEvent(eventId);
		LOGGER.d("FlurryUtil::logFlurryEvent - eventId: " + eventId);
	}

	public static void logFlurryEvent(String eventId, boolean timed) {
		FlurryAgent.logEvent(eventId, timed);
		LOGGER.d("FlurryUtil::logFlurryEvent - eventId: " + eventId + ", timed: " + timed);
	}

	/**
	 * The parameter string is built only for the log: {screen=cart} gives "screen=cart, ". A null
	 * map fails here, before the event reaches FlurryAgent.
	 */
	public static void logFlurryEvent(String eventId, Map<String, String> parameters) {
		String logValue = "";
		for(Object key : parameters.keySet()) {
			logValue += key + "=" + parameters.get(key) + ", ";
		}

		FlurryAgent.logEvent(eventId, parameters);
		LOGGER.d("FlurryUtil::logFlurryEvent - eventId: " + eventId + ", parameters: " + logValue);
	}

	/**
	 * Same as the untimed map overload, but passes timed, so the event stays open until
	 * endFlurryTimeEvent is called with the same id.
	 */
	public static void logFlurryEvent(String eventId, Map<String, String> parameters, boolean timed) {
		String logValue = "";
		for(Object key : parameters.keySet()) {
			logValue += key + "=" + parameters.get(key) + ", ";
		}

		FlurryAgent.logEvent(eventId, parameters, timed);
		LOGGER.d("FlurryUtil::logFlurryEvent - eventId: " + eventId + ", parameters: " + logValue + ", timed: " + timed);
	}

	public static void endFlurryTimeEvent(String eventId) {
		FlurryAgent.endTimedEvent(eventId);
		LOGGER.d("FlurryUtil::endFlurryTimeEvent");
	}

	/**
	 * These parameters are handed to FlurryAgent when the timed event ends; unlike in the logging
	 * overloads, they are not written to the log.
	 */
	public static void endFlurryTimeEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.endTimedEvent(eventId, parameters);
		LOGGER.d("FlurryUtil::endFlurryTimeEvent");
	}
}

package com.teltatro.friday.util;

import android.content.Context;
import android.content.Intent;

import com.teltatro.friday.utils.AppIntentUtils;

/**
 * Intent checks of the older version, handed on to the main version's AppIntentUtils.
 */
public class IntentUtil {

	/**
	 * True when some activity can take the intent, so starting it will not fail.
	 */
	public static boolean hasIntentActivities(Context context, Intent intent) {
		// Kept as a pass-through so callers of this older class get the same answer as the main
		// version's check.
		return AppIntentUtils.canResolveIntent(context, intent);
	}
}

/*
 * Builds an intent through IntentFactory from a context, an integer target id and a string
 * parameter, then starts it; the builder only collects the three values and build() passes them
 * unchanged to the private constructor.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.content.Context;

import com.teltatro.friday.fragments.helpers.factory.IntentFactory;

/**
 * Activity launcher.
 */
public class ActivityLauncher {

	private Context context;
	private int targetId;
	private String param;

	private ActivityLauncher(Context context, int targetId, String param) {
		this.context = context;
		this.targetId = targetId;
		this.param = param;
	}

	public static class Builder {

		private Context context;
		private int targetId;
		private String param;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTargetId(int targetId) {
			this.targetId = targetId;
			return this;
		}

		public Builder setParam(String param) {
			this.param = param;
			return this;
		}

		public ActivityLauncher build() {
			return new ActivityLauncher(context, targetId, param);
		}

	}

	/**
	 * A null context makes this a no-op; a target id never set stays 0 and a param never set stays
	 * null.
	 */
	public void launch() {
		if (context != null) {
			context.startActivity(IntentFactory.createIntent(context, targetId,
					param));
		}
	}
}

package com.teltatro.friday.fragments.helpers.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;

public class NotificationController {

	protected Context context;
	protected MainController mainController;
	protected FragmentActivity fragmentManager;
	private Logger logger = Logger.forClass(getClass());

	/**
	 * Default constructor.
	 * 
	 * @param context
	 *            context
	 * @param mainController
	 *            main fragment controller
	 */
	public NotificationController(Context context, MainController mainController) {
		super();
		this.context = context;
		this.mainController = mainController;
		// The FragmentActivity of the controller is used to start activities, despite the field
		// name.
		this.fragmentManager = mainController.getHostActivity();
	}

	/**
	 * Handle intent under {@link MainController}.
	 * 
	 * @param intent
	 *            intent
	 */
	protected void startInMainController(Intent intent) {
		MainController.getInstance().getHostActivity().startActivity(intent);
	}

	/**
	 * Open incoming gcm notification.
	 * 
	 * @param type
	 *            notification type
	 * @param var
	 *            action-related value
	 */
	public void openNotification(String type, String var) {
		// Records that the app was opened from a notification before routing it.
		AppPreferences.saveOneSignal(context, true);
		Intent intent = newHomeIntent();
		intent.putExtra("GCM_TYPE", type);
		intent.putExtra("GCM_VAR", var);

		// A running HomeActivity gets the intent through the controller; otherwise a fresh task is
		// started so the home screen opens from a non-activity context.
		if (isAppAlive()) {
			startInMainController(intent);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
	}

	public boolean isAppAlive() {
		if (HomeActivity.getInstance() == null) {
			logger.info("App is not alive.");
			return false;
		} else {
			logger.info("App is still alive.");
			return true;
		}
	}

	/**
	 * Create a new {@link HomeActivity} intent.
	 * 
	 * @return an intent
	 */
	protected Intent newHomeIntent() {
		return new Intent(context, HomeActivity.class);
	}
}

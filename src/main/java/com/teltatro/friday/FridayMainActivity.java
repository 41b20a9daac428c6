/*
 * Launch screen: shows a full-screen landing page, starts Facebook app event tracking and a Tapjoy
 * connection, then on each resume either waits briefly and opens the next screen or asks the user
 * to enable networking. The next screen is HomeActivity once PrefsUtil reports the current guide
 * as done, otherwise GuideActivity as a startup guide. Tapjoy is resumed and paused with the
 * activity, and onPause drops any pending launch.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.AppEventsLogger;
import com.teltatro.friday.constant.Constant;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.HttpUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyLog;

import java.util.Hashtable;

public class FridayMainActivity extends FragmentActivity {

	/**
	 * Made with the activity on the main thread, so the posted launch runs there and can start
	 * activities.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TapjoyLog.enableLogging(true);
		AppEventsLogger.activateApp(this, Constant.FB_CPI);
		
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

		connectFlags.put("disable_persistent_ids", "true");

		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY", connectFlags, new TapjoyConnectNotifier() {
			@Override
			public void connectSuccess() {
			}

			@Override
			public void connectFail() {
			}
		});

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.landing_page);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (HttpUtil.isConnected(getApplicationContext())) {
			
			TapjoyConnect tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
			if (tapjoyConnect != null) {
				tapjoyConnect.appResume();
			}
			
			// Hold the landing page for 1200 ms before moving on. Each onResume posts a new
			// delayed task; onPause cancels it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent;
					// The home branch finishes this page; the guide branch leaves it in place.
					if (PrefsUtil.isAfterCurrentGuide(getApplication())) {
						intent = new Intent(FridayMainActivity.this
								.getApplication(), HomeActivity.class);
						startActivity(intent);
						finish();
					} else {
						intent = new Intent(FridayMainActivity.this
								.getApplication(), GuideActivity.class);
						// data=true marks a launch from here so GuideActivity's close opens home;
						// id=1 makes it use DoNextStrategy.
						intent.putExtra("data", true);
						intent.putExtra("id", 1);
						startActivity(intent);
						// The current version is stored only once the guide has been started.
						PrefsUtil.updateCurrentVersion(getApplication());
					}
				}
			}, 1200);
		} else
			showChcekNetworkingDialog();
	}

	private void showChcekNetworkingDialog() {

		FragmentUtil.showCheckNetworkingDialog(this,  
				getResources().getString(R.string.error_unknown_host),
				getResources().getString(R.string.text_enable_networking_message), 
				getResources().getString(R.string.action_ok),
				getResources().getString(R.string.action_cancel),
				new DialogEventListener() {
					
					@Override
					public void onPositiveClick() {
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}

					@Override
					public void onNegativeClick() {
						// Cancel falls back to the default back behaviour, finishing this landing
						// page instead of waiting on it.
						invokeBackPressed();
						
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The launch is posted again on the next resume.
		handler.removeCallbacksAndMessages(null);
		
		// Any code that needs to run when the activity goes to the background.
		TapjoyConnect tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
		// Paired with appResume in onResume.
		if (tapjoyConnect != null) {
			tapjoyConnect.appPause();
		}

	}

	private void invokeBackPressed() {
		super.onBackPressed();
	}
		

}

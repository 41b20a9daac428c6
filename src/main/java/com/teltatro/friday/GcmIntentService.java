/*
 * Handles incoming Google Cloud Messaging intents on a worker thread and turns regular messages
 * into notifications the user can tap. onHandleIntent sorts by message type; only regular messages
 * with a non-empty "alert" are processed, with "type" and "var" choosing where the tap leads.
 * Send-error and deleted types are accepted but do nothing. Every intent, empty or not, ends by
 * releasing the wake lock held for it by GcmBroadcastReceiver.
 */
package com.teltatro.friday;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class GcmIntentService extends IntentService {

	private static final Logger LOGGER = Logger
			.getInstance(GcmIntentService.class);

	public GcmIntentService() {
		super(GcmIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		LOGGER.d("Received: " + extras.toString());
		if (!extras.isEmpty()) {
			// for debug
			for (String key : extras.keySet())
				LOGGER.v(key + " = " + extras.get(key));

			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
				// regular messages from gcm server
				regularMessage(extras);
			else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType))
				sendError(extras);
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType))
				deletedMessages(extras);
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void regularMessage(Bundle extras) {

		String message = extras.getString("alert");
		String type = extras.getString("type");
		String saleNo = extras.getString("var");
		if (!TextUtils.isEmpty(message)) {
			// The id is the last six digits of the clock in milliseconds, for example 9876543210
			// gives 543210; it serves as both notification id and pending intent request code, and
			// repeats every 1,000,000 ms.
			int id = (int) (System.currentTimeMillis() % 1000000L);
			sendNotification(this, id, message, type, saleNo);
		}

	}

	private void deletedMessages(Bundle extras) {

	}

	private void sendError(Bundle extras) {

	}

	// Put the message into a notification and post it.
	private void sendNotification(Context context, int id, String message,
			String type, String saleNo) {

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = null;
		
		// Both branches log the same broadcast event name with a different action value.
		Map<String, String> parameters = new HashMap<String, String>();
		if (!TextUtils.isEmpty(type)) {
			// Type "0" opens home, bringing an existing HomeActivity to the top instead of
			// stacking a new one; type "1" with a sale number opens that product. Any other type,
			// or "1" without a sale number, leaves intent null.
			if (type.equals("0")) { // 開啟首頁
				
				intent = new Intent(context, HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				
				
				//flurry
				parameters.put(context.getString(R.string.flurry_event_user_behavior_broadcast), context.getString(R.string.flurry_action_user_behavior_broadcast_home));
				FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_user_behavior_broadcast), parameters);
				    
			} else if (type.equals("1")) { // 開啟特定商品頁面
				
				if (!TextUtils.isEmpty(saleNo)) {
					intent = new Intent(context, ProductInforActivity.class);
					intent.putExtra("id", saleNo);
					
					//flurry
					parameters.put(context.getString(R.string.flurry_event_user_behavior_broadcast), context.getString(R.string.flurry_action_user_behavior_broadcast_shop));
					FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_user_behavior_broadcast), parameters);
				
				}			
			} 
		}
		
		// No target means no notification is shown.
		if (intent != null) {
			// FLAG_UPDATE_CURRENT with the per-message request code keeps each notification's
			// intent separate; a reused id would overwrite the extras of the earlier one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, id,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(message);
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(contentIntent);
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			// Notifying with an id already shown replaces that notification, so two messages whose
			// ids match share one entry.
			mNotificationManager.notify(id, mBuilder.build());
		}
	}

}

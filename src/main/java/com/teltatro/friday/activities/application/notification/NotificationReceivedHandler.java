/*
 * Inspects a push notification when it arrives, before any tap: it reads the payload's
 * additionalData and body, derives type and var with the base parser's defaults, and checks them
 * with the validator. It only logs; a rejected pair is reported but nothing is replaced or opened.
 */
package com.teltatro.friday.activities.application.notification;

import android.content.Context;

import com.teltatro.friday.activities.application.notification.base.BaseNotificationParser;
import com.teltatro.friday.d.d.NotificationListener;
import com.onesignal.OSNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceivedHandler extends BaseNotificationParser implements NotificationListener {

    public NotificationReceivedHandler(Context context) {
        super(context);
    }

    /**
     * The received notification's JSON has payload at the top level, unlike the opened result,
     * which nests it under notification.
     */
    public String getBody(JSONObject result) {
        String body = "";

        try {
            body = result
                           .getJSONObject("payload")
                           .getString("body");
        } catch (JSONException e) {
            logger.error(">> getOSMessageData Exception : " + e.getMessage());
        }

        return body;
    }

    @Override
    public void notificationReceived(OSNotification result) {
        logger.info(">> notificationReceived result: " + result.toJSONObject());
        JSONObject additionalData = getAdditionalData(result.toJSONObject());
        String body = getBody(result.toJSONObject());
        logger.info(">> notificationReceived additionalData: " + additionalData);
        logger.info(">> notificationReceived  message: " + body);

        String type = getType(additionalData);
        String var = getVar(additionalData);

        if (!validator.isValidTypeAndVar(type, var)) {
            logger.info("notificationReceived >> type: " + type + ", var: " + var + " >> 推播參數錯誤，將頁面導回首頁！");
        }
    }

    /**
     * Returns an empty object when payload or additionalData is absent, so getType then falls back
     * to "0" and getVar to "".
     */
    public JSONObject getAdditionalData(JSONObject result) {
        JSONObject additionalData = new JSONObject();

        try {
            additionalData = result
                                     .getJSONObject("payload")
                                     .getJSONObject("additionalData");
        } catch (JSONException e) {
            logger.error(">> createNotificationJSON Exception : " + e.getMessage());
        }

        return additionalData;
    }
}

/*
 * Handles a tap on a push notification: notificationOpened pulls the additionalData object and the
 * message body out of the open result's JSON, reads type and an optional var from it, and replaces
 * both with the default pair "0" and "" when the validator rejects them. It records the open with
 * Flurry and GA and then hands the pair to the controller to show a page. The controller and
 * validator are built once in the constructor through overridable factory methods and reused for
 * every open.
 */
package com.teltatro.friday.activities.application.notification;

import android.content.Context;
import android.util.Log;

import com.teltatro.friday.beans.custombeans.ItemInfo;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.NotificationController;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.Logger;
import com.onesignal.OSNotificationOpenResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedHandler implements NotificationHandler {
    protected final Logger logger = Logger.forClass(getClass());
    protected final String defaultType = "0";
    protected final String defaultVar = "";

    protected Context context;
    protected NotificationController controller;
    protected UriValidator validator;

    private String tag = this.getClass().getSimpleName();

    /**
     * context must be assigned first because createController passes it to the
     * NotificationController, and an override of either factory can rely on it.
     */
    public NotificationOpenedHandler(Context context) {
        this.context = context;

        controller = createController();
        validator = createValidator();
    }

    /**
     * Reads notification.payload.body; a missing level or a non-string value is logged and yields
     * an empty string.
     */
    private String getBody(JSONObject result) {
        String body = "";

        try {
            body = result
                           .getJSONObject("notification")
                           .getJSONObject("payload")
                           .getString("body");
        } catch (JSONException e) {
            logger.error("createNotificationJSON Exception : " + e.getMessage());
        }

        return body;
    }

    protected NotificationController createController() {
        return new NotificationController(context, MainController.getInstance());
    }

    /**
     * Same path as getBody but ending at additionalData; on failure it returns a fresh empty
     * object rather than null, so the later getString("type") throws instead.
     */
    public JSONObject getAdditionalData(JSONObject result) {
        JSONObject additionalData = new JSONObject();

        try {
            additionalData = result
                                     .getJSONObject("notification")
                                     .getJSONObject("payload")
                                     .getJSONObject("additionalData");
        } catch (JSONException e) {
            logger.error("createNotificationJSON Exception : " + e.getMessage());
        }

        return additionalData;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Log.i(tag, "result: " + result.toJSONObject());
        JSONObject additionalData = getAdditionalData(result.toJSONObject());
        String body = getBody(result.toJSONObject());
        Log.i(tag, "additionalData: " + additionalData);
        Log.i(tag, "message: " + body);

        String type = defaultType;
        String var = defaultVar;

        // A missing type key throws here, skipping validation and analytics; type and var keep
        // their defaults, and the page is still opened with "0" and "".
        try {
            type = additionalData.getString("type");
            var = additionalData.has("var") ? additionalData.getString("var") : defaultVar;

            // A rejected pair is replaced as a whole, e.g. an out-of-range type "20" fails
            // isValidType and both values become "0" and "", so analytics and navigation see the
            // same fallback.
            if (!validator.isValidTypeAndVar(type, var)) {
                logger.info("type: " + type + " >> var: " + var + " >> 推播參數錯誤，將頁面導回首頁！");

                type = defaultType;
                var = defaultVar;
            }

            ItemInfo itemInfo = new ItemInfo();
            itemInfo.setName(type);
            itemInfo.setCode(var);
            itemInfo.setNote(body);

            FlurryUtil.logPushMessage(itemInfo);
            GAUtil.trackOpened(type, var, body);  // GA tracking
        } catch (JSONException e) {
            logger.error("notificationOpened Exception : " + e.getMessage());
        }

        // Outside the try, so navigation happens even when parsing failed.
        openPage(type, var);
    }

    public void openPage(String type, String var) {
        controller.openNotification(type, var);
    }

    protected UriValidator createValidator() {
        return new UriValidator();
    }
}

/*
 * Shared base for push parsers: it keeps the context and a validator built in the constructor
 * through an overridable factory, and reads type and var from an additionalData object with fixed
 * defaults so subclasses need not handle a missing key.
 */
package com.teltatro.friday.activities.application.notification.base;

import android.content.Context;

import com.teltatro.friday.activities.application.notification.UriValidator;
import com.teltatro.friday.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseNotificationParser {
    protected Logger logger = Logger.forClass(getClass());
    protected Context context;
    protected UriValidator validator;
    protected final String defaultType = "0";
    protected final String defaultVar = "";
    protected final String fallbackVar = "";

    public BaseNotificationParser(Context context) {
        this.context = context;
        validator = createValidator();
    }

    protected UriValidator createValidator() {
        return new UriValidator();
    }

    /**
     * A missing or non-string type is logged and gives "0".
     */
    protected String getType(JSONObject additionalData) {
        String type = defaultType;

        try {
            type = additionalData.getString("type");
        } catch (JSONException e) {
            logger.error(">> getOSType Exception : " + e.getMessage());
        }

        return type;
    }

    protected String getVar(JSONObject additionalData) {
        String var = defaultVar;

        // Checking has first lets an absent var fall back to "" without logging an error; only a
        // present but unreadable value is logged.
        if (additionalData.has("var")) {
            try {
                var = additionalData.getString("var");
            } catch (JSONException e) {
                logger.error(">> getOSVar Exception : " + e.getMessage());
            }
        }

        return var;
    }
}

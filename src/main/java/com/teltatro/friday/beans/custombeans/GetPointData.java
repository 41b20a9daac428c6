/*
 * Custom Gson deserializer that reduces a response to two flags: data.eventStatus becomes
 * showPointIcon and data.rule.gwp becomes showPointAlert. deserialize only delegates to
 * parseResponse, which builds and returns a new instance.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.teltatro.friday.network.request.builder.JsonHelper;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPointData implements JsonDeserializer, Serializable {

    private static final long serialVersionUID = 1L;
    private boolean showPointIcon;
    private boolean showPointAlert;

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseResponse(json, typeOfT, context);
    }

    public GetPointData parseResponse(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A fresh object is returned; the receiving instance's own flags are left untouched.
        GetPointData parseObj = new GetPointData();
        try {
            // The Gson tree is turned back into text and reparsed with org.json so JsonHelper can
            // read it; an element that is not an object throws from Gson, outside this catch.
            JSONObject jsonObj = new JSONObject(json.getAsJsonObject().toString());
            JSONObject dataObj = JsonHelper.getJSONObject(jsonObj, "data");
            parseObj.setShowPointIcon(JsonHelper.getBoolean(dataObj, "eventStatus"));
            parseObj.setShowPointAlert(JsonHelper.getBoolean(JsonHelper.getJSONObject(dataObj, "rule"), "gwp"));
        } catch (JSONException e) {
            // On a JSON error the object is still returned, with any flag not yet set left at
            // false.
            e.printStackTrace();
        }
        return parseObj;
    }

    public void setShowPointIcon(boolean showPointIcon) {
        this.showPointIcon = showPointIcon;
    }

    public void setShowPointAlert(boolean showPointAlert) {
        this.showPointAlert = showPointAlert;
    }
}

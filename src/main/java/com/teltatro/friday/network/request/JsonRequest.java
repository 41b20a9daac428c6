package com.teltatro.friday.network.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends the JSON body with the method passed in.
 */
public abstract class JsonRequest<T> extends BaseJsonRequest<T>{

    public JsonRequest(Context context, int method, String url, Class<T> responseType, JSONObject jsonRequest, boolean useAuthHeader, boolean useUniqueIdHeader) {
        super(context, method, url, responseType, jsonRequest, useAuthHeader, useUniqueIdHeader);
    }
}

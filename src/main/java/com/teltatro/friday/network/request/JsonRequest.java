package com.teltatro.friday.network.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Whatever method is passed in, requests from this class are always sent as PUT.
 */
public abstract class JsonRequest<T> extends BaseJsonRequest<T>{

    public JsonRequest(Context context, int method, String url, Class<T> responseType, JSONObject jsonRequest, boolean useAuthHeader, boolean useUniqueIdHeader) {
        super(context, Method.PUT, url, responseType, jsonRequest, useAuthHeader, useUniqueIdHeader);
    }
}

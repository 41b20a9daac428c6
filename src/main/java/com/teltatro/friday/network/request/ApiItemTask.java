/*
 * Fixes the HTTP method of the shared JSON request base to POST; subclasses supply URL, body,
 * response type and header flags and implement onResult.
 */
package com.teltatro.friday.network.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * A request for sending objects to server, using POST.
 *
 */

public abstract class ApiItemTask<T> extends BaseJsonRequest<T> {

    public ApiItemTask(Context context, String url, Class<T> responseType, JSONObject jsonRequest, boolean useAuthHeader, boolean useUniqueIdHeader) {
        super(context, Method.POST, url, responseType, jsonRequest, useAuthHeader, useUniqueIdHeader);

    }

}

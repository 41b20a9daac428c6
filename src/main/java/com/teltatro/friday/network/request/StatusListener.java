package com.teltatro.friday.network.request;

import com.teltatro.friday.beans.custombeans.ApiError;

/**
 * The callback receives the HTTP status code together with each result or API error.
 */
public interface StatusListener<T> {

    void onResult(int statusCode, T result);

    void onErrorCode(int errorCode);

    void onApiError(int statusCode, ApiError apiError);

    void onFinished();

}

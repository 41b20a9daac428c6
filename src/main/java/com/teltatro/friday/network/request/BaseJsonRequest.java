/*
 * Runs one Volley request with a JSON object body. Volley's JSON object parsing yields a
 * JSONObject, which handleResponse then turns into the response type. Setup and sending match
 * ApiRequest: an optional timeout and retries, then send runs prepare, applies the retry policy
 * and queues the request. On delivery the JSONObject is handed over as text or re-read by Gson.
 * Success calls onResult then onComplete, while a Gson failure or any Volley error ends in
 * onFailed.
 */
package com.teltatro.friday.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.NetworkUtil;
import com.teltatro.friday.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseJsonRequest<T> extends JsonObjectRequest implements ResultCallback<T>{

    protected Logger log = Logger.forClass(BaseJsonRequest.class);

    protected Gson gson = new Gson();

    protected Context context;
    protected Class<T> responseType;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    protected int timeoutMs, maxRetries;

    protected boolean useAuthHeader = false;
    protected boolean useUniqueIdHeader = false;

    public BaseJsonRequest(Context context, int method, String url, Class<T> responseType, JSONObject jsonRequest, boolean useAuthHeader, boolean useUniqueIdHeader){
        // Both Volley listeners are null; results flow through the overridden deliverResponse and
        // deliverError instead.
        super(method, url, jsonRequest, null, null);
        log.debug("BaseJsonObjRequest::BaseJsonObjRequest()-url: " + url);
        this.context = context;
        this.responseType = responseType;
        this.useAuthHeader = useAuthHeader;
        this.useUniqueIdHeader = useUniqueIdHeader;
        // Defaults: a 15000 ms timeout, no retries and no caching.
        setTimeoutAndRetries(15, 0);
        setCacheEnabled(false);
    }

    public void prepare() {}

    /**
     * Stored only; send turns these into the retry policy, so call this before send. Example: (20,
     * 2) gives timeoutMs 20000 and two retries.
     */
    public void setTimeoutAndRetries(int timeoutSec, int maxRetries) {
        this.timeoutMs = timeoutSec * 1000;
        this.maxRetries = maxRetries;
    }

    public void send(Context context) {
        prepare();
        // Multiplier 1.0 keeps the timeout the same on each retry.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        FridayApplication.getRequestQueue().add(this);
    }

    public void onApiError(ApiError apiError) {}

    protected void handleResponse(JSONObject jsonResponse) {
        // The text passed on is the JSONObject re-serialized, not the raw reply bytes, so spacing
        // and key order may differ.
        if (String.class.isAssignableFrom(responseType)) {
            log.debug("BaseJsonObjRequest::parseNetworkResponse()-String");
            onResult((T) jsonResponse.toString());
        } else {
            T parsedGSON;
            try {
                // Gson re-reads the JSONObject's text, so the body is parsed twice: once by Volley
                // into a JSONObject and once here into T.
                parsedGSON = gson.fromJson(jsonResponse.toString(), responseType);
            } catch (JsonSyntaxException e) {
                log.debug("BaseJsonObjRequest::handleResponse() JsonSyntaxException: " + e);
                // A mapping failure calls onFailed and returns, so onResult and onComplete are
                // skipped.
                onFailed();
                return;
            }
            onResult(parsedGSON);
        }
        onComplete();
    }

    public void onComplete() {}

    public void setCacheEnabled(boolean enabled) { setShouldCache(enabled); }

    public void onFailed() {}

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        if (error instanceof TimeoutError) {
            log.debug("TimeoutError!");
            UiUtils.showToast(context, context.getString(R.string.error_socket_timeout));
        }

        // Only errors that carry an HTTP reply are checked for a server ApiError.
        if (null != error.networkResponse) {
            log.debug("BaseJsonObjRequest::deliverError()-statusCode: " + error.networkResponse.statusCode);

            final ApiError apiError = NetworkUtil.getApiError(context, gson, error);
            if (apiError != null) {
                onApiError(apiError);
            }
        }

        // Runs for every error, after onApiError when one was found.
        onFailed();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        JSONObject resultObj = response;
        handleResponse(resultObj);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Rebuilt on each call from stored preferences, so a changed auth token or cart id is
        // picked up on the next request.
        headers = new HashMap<>();

        if(useAuthHeader) {
            headers.put("FRIDAYAUTH", AppPreferences.getAuth(context));
            log.debug("this.headers(FRIDAYAUTH): ***");
        }

        if(useUniqueIdHeader) {
            headers.put("UNIQUEID", AppPreferences.getCartUniqueId(context));
            log.debug("this.headers(UNIQUEID): "+headers.get("UNIQUEID"));
        }

        headers.put("User-Agent", "friday java");
        log.debug("this.headers(User-Agent): "+headers.get("User-Agent"));

        return (null != headers) ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return (null != params) ? params : super.getParams();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded here only for logging; the parent parse below reads response.data again
            // itself.
            String jsonResult = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            log.debug("BaseJsonObjRequest Status Code: " + response.statusCode);
            log.debug("jsonResult: " + jsonResult);
            // A 2xx reply with an empty body is only logged here, on the parse thread; the parent
            // parse of that empty body fails, so onFailed follows on delivery.
            if(response.statusCode>=200 && response.statusCode<300 && TextUtils.isEmpty(jsonResult)) {
                log.debug("jsonResult is null!");
            }
            // JsonObjectRequest turns the body into a JSONObject and returns its own ParseError
            // for bad JSON.
            return super.parseNetworkResponse(response);

        } catch (JsonSyntaxException e) {
            log.debug("BaseJsonObjRequest JsonSyntaxException: " + e);
            return Response.error(new ParseError(e));

        } catch (Exception e) {
            log.debug("BaseJsonObjRequest Exception: " + e);
            return Response.error(new ParseError(e));
        }
    }

}

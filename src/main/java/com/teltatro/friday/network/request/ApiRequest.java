/*
 * Runs one Volley request whose body is decoded as raw text or, through Gson, into the response
 * type, and reports through overridable hooks rather than Volley listeners. send runs prepare,
 * applies the stored timeout and retries, then queues the request on the application-wide queue.
 * Success calls onResult then onComplete. Any error may show a timeout toast, may pass a parsed
 * ApiError to onApiError, and always ends with onFailed.
 */
package com.teltatro.friday.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.NetworkUtil;
import com.teltatro.friday.utils.UiUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/***
 * 同時支援 String 或 GSON Object
 */
public abstract class ApiRequest<T> extends Request<T> implements ResultCallback<T> {

    protected Logger log = Logger.forClass(ApiRequest.class);

    protected Gson gson = new Gson();
    /**
     * Raw deserializer registered for responseType only when hasTypeAdapter is set; see
     * setTypeAdapter.
     */
    protected com.google.gson.JsonDeserializer typeAdapter;


    protected Context context;
    protected Class<T> responseType;
    protected Map<String, String> headers;
    protected Map<String, String> params;

    protected int timeoutMs, maxRetries;

    protected boolean useAuthHeader = false;
    protected boolean useUniqueIdHeader = false;
    protected boolean hasTypeAdapter = false;

    public ApiRequest(Context context, String url, Class<T> responseType, int method, boolean useAuthHeader, boolean useUniqueIdHeader){
        // No error listener is given to Volley, so failures reach subclasses only through the
        // hooks in deliverError.
        super(method, url, null);
        log.debug("CustomCommonRequest::CustomRequest()-url: " + url);
        this.context = context;
        this.responseType = responseType;
        this.typeAdapter = null;
        this.useAuthHeader = useAuthHeader;
        this.useUniqueIdHeader = useUniqueIdHeader;
        // Defaults: 15 s, so timeoutMs is 15000, and no retries; caching is off so every send
        // reaches the server.
        setTimeoutAndRetries(15, 0);
        setCacheEnabled(false);
    }

    public void prepare() {}

    /**
     * Stores values only; send builds the retry policy from them, so a call after send does not
     * change a queued request. Example: (30, 1) gives timeoutMs 30000 and one retry.
     */
    public void setTimeoutAndRetries(int timeoutSec, int maxRetries) {
        this.timeoutMs = timeoutSec * 1000;
        this.maxRetries = maxRetries;
    }

    public void send(Context context) {
        prepare();
        // Multiplier 1.0 keeps each retry's timeout equal to the first rather than growing it.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, 1.0f));
        FridayApplication.getRequestQueue().add(this);
    }

    /**
     * Each parse then builds a fresh Gson with this deserializer bound to responseType; the shared
     * gson field stays unchanged.
     */
    public void setTypeAdapter(com.google.gson.JsonDeserializer typeAdapter){
        hasTypeAdapter = true;
        this.typeAdapter = typeAdapter;
    }

    public void onApiError(ApiError apiError) {}

    public void setCacheEnabled(boolean enabled) { setShouldCache(enabled); }

    public void onComplete() {}

    public void onFailed() {}

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        if (error instanceof TimeoutError) {
            log.debug("TimeoutError!");
            UiUtils.showToast(context, context.getString(R.string.error_socket_timeout));
        }

        // Only errors carrying an HTTP reply are decoded for a server-side ApiError; errors with
        // no reply, such as connection failures, skip this.
        if (null != error.networkResponse) {
            log.debug("CustomCommonRequest::deliverError()-statusCode: " + error.networkResponse.statusCode);

            final ApiError apiError = NetworkUtil.getApiError(context, gson, error);
            if (apiError != null) {
                onApiError(apiError);
            }
        }

        // Runs for every error, after any onApiError call, so cleanup placed here sees the error
        // already reported.
        onFailed();
    }

    @Override
    protected void deliverResponse(T response) {
        onResult(response);
        onComplete();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, so header values always reflect the currently stored auth token
        // and cart id.
        headers = new HashMap<>();

        if(useAuthHeader) {
            // The token value is masked in the log line below, while the cart id is logged in
            // full.
            headers.put("FRIDAYAUTH", AppPreferences.getAuth(context));
            log.debug("this.headers(FRIDAYAUTH): ***");
        }

        if(useUniqueIdHeader) {
            headers.put("UNIQUEID", AppPreferences.getCartUniqueId(context));
            log.debug("this.headers(UNIQUEID): "+headers.get("UNIQUEID"));
        }

        headers.put("User-Agent", "friday java");
        log.debug("this.headers(User-Agent): " + headers.get("User-Agent"));

        return (null != headers) ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // params is not filled in here; a subclass that sets it sends those form fields, otherwise
        // Volley's default applies.
        return (null != params) ? params : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Charset comes from the reply's Content-Type header, with Volley's default used when
            // none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            log.debug("CustomCommonRequest Status Code: " + response.statusCode);
            log.debug("CustomCommonRequest::parseNetworkResponse()-json:"+json);
            // A 2xx reply with an empty body is only logged here, on the parse thread; onComplete
            // runs once, on delivery.
            if(response.statusCode>=200 && response.statusCode<300 && TextUtils.isEmpty(json)) {
                log.debug("json is null!");
            }
            // String responses get the decoded body as is, cast unchecked to T; any other type
            // goes through Gson.
            if (String.class.isAssignableFrom(responseType)) {
                log.debug("CustomCommonRequest::parseNetworkResponse()-String");
                return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
            }else {
                if (hasTypeAdapter) {
                    log.debug("CustomCommonRequest::isGSONBuilder");
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(responseType, typeAdapter);
                    return Response.success(gsonBuilder.create().fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
                }
            }

        } catch (UnsupportedEncodingException e) {
            log.debug("CustomCommonRequest UnsupportedEncodingException: " + e);
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            log.debug("CustomCommonRequest JsonSyntaxException: " + e);
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            log.debug("CustomCommonRequest Exception: " + e);
            return Response.error(new ParseError(e));
        }
    }

}

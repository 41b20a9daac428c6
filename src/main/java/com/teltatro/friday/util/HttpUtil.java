package com.teltatro.friday.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.api.HttpStatusException;
import com.teltatro.friday.utils.NetworkUtil;
import com.teltatro.friday.utils.RequestQueueManager;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Blocking HTTP calls of the older version's API clients, sent through the main version's Volley
 * queue (RequestQueueManager, with its TLS setup); call them off the main thread, on which Volley
 * answers. A reply other than 2xx throws HttpStatusException with its status and body.
 */
public class HttpUtil {

	/**
	 * One static context serves all clients, and the last setContext call wins.
	 */
	private static Context context;

	public static void setContext(Context context) {
		HttpUtil.context = context;
	}

	/**
	 * True when a network is connected or connecting. These network checks hand on to the main
	 * version's NetworkUtil.
	 */
	public static boolean isConnected(Context context) {
		return NetworkUtil.isOnline(context);
	}

	/** True when the active network is not Wi-Fi (also when there is none). */
	public static boolean checkNetWorkInfor(Context context) {
		return NetworkUtil.isNotWifi(context);
	}

	/** True when the device itself is a Wi-Fi hotspot. */
	public static boolean checkWifiApEnabled(Context context) {
		return NetworkUtil.isWifiApEnabled(context);
	}

	public static String get(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		// GET and DELETE carry their params in the query string, never in a body.
		return send(Request.Method.GET, withQuery(url, params), null, null, headers);
	}

	public static String post(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		// Volley sends these params as a url-encoded form body.
		return send(Request.Method.POST, url, params, null, headers);
	}

	public static String post(String url, JSONObject json, Map<String, String> headers) throws Exception {
		return send(Request.Method.POST, url, null, json, headers);
	}

	public static String put(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		return send(Request.Method.PUT, url, params, null, headers);
	}

	public static String put(String url, JSONObject json, Map<String, String> headers) throws Exception {
		return send(Request.Method.PUT, url, null, json, headers);
	}

	public static String delete(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		return send(Request.Method.DELETE, withQuery(url, params), null, null, headers);
	}

	/**
	 * A null map leaves the url unchanged. Uri.Builder percent-encodes the values and keeps any
	 * query already in the url.
	 */
	private static String withQuery(String url, Map<String, String> params) {
		if (params == null) {
			return url;
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	/**
	 * Form parameters or a JSON object make the body; a null header map sends no extra headers.
	 */
	private static String send(int method, String url, final Map<String, String> params, final JSONObject json,
			final Map<String, String> headers) throws Exception {
		RequestFuture<String> future = RequestFuture.newFuture();
		// The future is both the listener and the error listener, so get() returns the body or
		// throws.
		StringRequest request = new StringRequest(method, url, future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A non-null map is sent as the whole header set.
				return headers != null ? headers : super.getHeaders();
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Null params give Volley no form body.
				return params;
			}

			@Override
			public String getBodyContentType() {
				// Only a JSON body changes the content type; otherwise Volley's form type stays.
				return json != null ? "application/json; charset=utf-8" : super.getBodyContentType();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				// Encoded as UTF-8 to match the charset named in the content type.
				return json != null ? json.toString().getBytes(Charset.forName("UTF-8")) : super.getBody();
			}
		};
		// As the main version's requests: 15 seconds, no retry, no cache.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		request.setShouldCache(false);
		// Clients built without auth never set a context; the application's serves them.
		RequestQueueManager.getRequestQueue(context != null ? context : FridayApplication.getAppContext()).add(request);
		try {
			// Waits with no timeout of its own; the retry policy's 15 seconds ends the wait with
			// an error.
			return future.get();
		} catch (ExecutionException e) {
			// RequestFuture hands on each failure as a VolleyError cause.
			VolleyError error = (VolleyError) e.getCause();
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				// The body is decoded with the charset from the response headers, and Volley falls
				// back to ISO-8859-1 when none is given.
				throw new HttpStatusException(response.statusCode,
						new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
			}
			// Without a response, as on a timeout or with no connection, the VolleyError itself is
			// thrown.
			throw error;
		}
	}
}

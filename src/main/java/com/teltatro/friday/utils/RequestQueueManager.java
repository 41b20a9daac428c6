/*
 * Builds one process-wide Volley request queue on the first call to getRequestQueue and returns
 * that same queue afterwards. The configured domain type chooses Volley's default stack or a
 * HurlStack using TlsSocketFactory.
 */
package com.teltatro.friday.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.ssl.TlsSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class RequestQueueManager {
    private static RequestQueue requestQueue;
    final static Logger logger = Logger.forClass(RequestQueueManager.class);

    /**
     * Assigns the shared static field as a side effect; callers discard the instance itself.
     */
    private RequestQueueManager(Context context) {
        if (Constants.defaultDomainType == Constants.QUERY_DOMAIN_TYPE.DEFAULT) {
            logger.debug(">> Create Default RequestQueue.");
            requestQueue = Volley.newRequestQueue(context);
        } else {
            logger.debug(">> Create TLS RequestQueue.");
            requestQueue = createTlsRequestQueue(context);
        }
    }

    /**
     * Synchronized so that threads racing on the first call build only one queue.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the long-lived static queue from holding on to an
            // activity.
            new RequestQueueManager(context.getApplicationContext());
        }

        return requestQueue;
    }

    private static RequestQueue createTlsRequestQueue(Context context) {
        HurlStack stack = null;
        try {
            TlsSocketFactory sf = new TlsSocketFactory();
            // A null first argument means no URL rewriting.
            stack = new HurlStack(null, sf);
        } catch (KeyManagementException | NoSuchAlgorithmException ignore) {
            ignore.printStackTrace();
            logger.debug("Could not create new stack for TLS v1.2");
            // If the TLS factory fails, a plain stack still yields a working queue.
            stack = new HurlStack();
        }
        return Volley.newRequestQueue(context, stack);
    }
}

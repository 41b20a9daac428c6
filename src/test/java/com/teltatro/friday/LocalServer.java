package com.teltatro.friday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetToken;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import server.ApiServer;

/**
 * Starts the replacement server (stubs/server) once per test JVM on a free port and points the app
 * at it through the friday.server setting, which constants/Constants reads when it is first loaded:
 * call start() in @BeforeClass of every test that reaches the network.
 */
public final class LocalServer {

    private static ApiServer server;
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();
    private static RequestQueue tracked;

    private LocalServer() {
    }

    public static synchronized void start() throws Exception {
        // The property is the once-per-JVM guard. When it is set from outside, server stays null
        // and reset() leaves the server alone.
        if (System.getProperty("friday.server") == null) {
            // Port 0 lets the system pick a free port, which baseUrl() then reports.
            server = ApiServer.start(0);
            System.setProperty("friday.server", server.baseUrl());
        }
    }

    /**
     * Puts the server back to its catalogue with no carts, sessions or orders, and cancels the
     * requests an earlier test left in the app's queue, so that their answers reach no later test.
     */
    public static synchronized void reset() throws Exception {
        RequestQueue queue = FridayApplication.getRequestQueue();
        // Every request is cancelled, whichever test queued it.
        queue.cancelAll(request -> true);
        // Cleared after the cancel, so settle() waits only on requests made from here on.
        inFlight.clear();
        // The listener is added only when the queue differs from the last one seen, so one queue
        // never reports a request twice.
        if (queue != tracked) {
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.remove(request);
                }
            });
            tracked = queue;
        }
        if (server != null) {
            server.reset();
        }
    }

    /** Sets a field of the version info the server sends (GET /system/update) until the next reset(). */
    public static synchronized void setUpdateInfo(String name, Object value) {
        server.setUpdateInfo(name, value);
    }

    /** The device registration the server keeps for a device id (PUT /pns/register), as JSON, or null. */
    public static synchronized String pnsRegistration(String deviceId) {
        return server.pnsRegistration(deviceId);
    }

    /**
     * Stores a member's session as the login screen does (tested on its own in the login tests):
     * the sign-in stand-in issues a token, POST /login turns it into the app's tokens.
     */
    public static GetToken logIn(Context context, String account, String password) throws Exception {
        // The sign-in token must come first: POST /login takes it.
        String teltatroToken = ssoToken(account, password);

        HttpsURLConnection login = (HttpsURLConnection) new URL(Constants.apiBase + Constants.apiVersion + "/login")
                .openConnection();
        login.setSSLSocketFactory(new TlsSocketFactory());
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = login.getOutputStream()) {
            out.write(("{\"teltatroToken\":\"" + teltatroToken + "\"}").getBytes("UTF-8"));
        }
        GetToken token = new Gson().fromJson(new InputStreamReader(login.getInputStream(), "UTF-8"), GetToken.class);
        // Both tokens are stored where the app reads them, so later calls and screens act as the
        // signed-in member.
        AppPreferences.saveAccount(context, token.getFridayToken(), token.getTeltatroToken());
        return token;
    }

    /** The token the sign-in stand-in's page hands on (in its redirect) once a member signs in there. */
    public static String ssoToken(String account, String password) throws Exception {
        HttpsURLConnection sso = (HttpsURLConnection) new URL(Constants.ssoHost + "/mobile/login?account="
                + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&redirectUrl=" + URLEncoder.encode(Constants.loginUrl, "UTF-8")).openConnection();
        sso.setSSLSocketFactory(new TlsSocketFactory());
        // Redirects are not followed, because the token is read from the Location header of the
        // first answer.
        sso.setInstanceFollowRedirects(false);
        String location = sso.getHeaderField("Location");
        // Everything after the first "token=" is returned, e.g. ".../login?token=abc" gives "abc".
        return location.substring(location.indexOf("token=") + "token=".length());
    }

    /** A page as the server serves it (the WebView's part). */
    public static String fetch(String url) throws Exception {
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        page.setSSLSocketFactory(new TlsSocketFactory());
        return read(page.getInputStream());
    }

    /** An API call as the app makes it, with the stored cart id and session; it must answer 200. */
    public static String call(Context context, String method, String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Constants.apiBase + Constants.apiVersion + path)
                .openConnection();
        c.setSSLSocketFactory(new TlsSocketFactory());
        c.setRequestMethod(method);
        c.setRequestProperty("UNIQUEID", AppPreferences.getCartUniqueId(context));
        c.setRequestProperty("FRIDAYAUTH", AppPreferences.getAuth(context));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // On a failure the body is read from the error stream, so the assertion message can carry
        // it.
        boolean ok = c.getResponseCode() == 200;
        String answer = read(ok ? c.getInputStream() : c.getErrorStream());
        assertEquals(path + " " + answer, 200, c.getResponseCode());
        return answer;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // With a non-empty buffer, read returns -1 only at the end, so > 0 stops there.
            for (int n; (n = stream.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // Decoded once all bytes are in, so a character split across two reads stays whole.
            return bytes.toString("UTF-8");
        }
    }

    /**
     * Waits until every request the app made since reset() is answered and its answer handled. The
     * end of each test does it (TestFridayApplication, closeHome), so that no answer reaches a later
     * test: Robolectric's setup of the next test runs the main looper, on which Volley delivers.
     */
    public static void settle() {
        try {
            waitFor(() -> {
                // Idling inside the check lets answers already posted to the looper be handled
                // before inFlight is tested.
                shadowOf(Looper.getMainLooper()).idle();
                return inFlight.isEmpty();
            });
        } catch (Exception e) {
            // Only checked exceptions from the check get wrapped; waitFor's own timeout is already
            // an AssertionError.
            throw new AssertionError(e);
        }
        // A last idle runs whatever the handled answers posted after the set emptied.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, on which Volley delivers its responses, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // A 60 s wall-clock limit makes a hung request fail the test instead of blocking the run.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The 10 ms sleep gives Volley's network threads time to post answers between idles.
            Thread.sleep(10);
        }
    }
}

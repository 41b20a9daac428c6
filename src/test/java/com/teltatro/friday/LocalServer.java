package com.teltatro.friday;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.teltatro.friday.beans.custombeans.GetToken;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import server.ApiServer;

/**
 * Starts the replacement server (stubs/server) once per test JVM on a free port and points the app
 * at it through the friday.server setting, which constants/Constants reads when it is first loaded:
 * call start() in @BeforeClass of every test that reaches the network.
 */
public final class LocalServer {

    private static ApiServer server;

    private LocalServer() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("friday.server") == null) {
            server = ApiServer.start(0);
            System.setProperty("friday.server", server.baseUrl());
        }
    }

    /** Puts the server back to its catalogue with no carts, sessions or orders. */
    public static synchronized void reset() throws Exception {
        if (server != null) {
            server.reset();
        }
    }

    /**
     * Stores a member's session as the login screen does (tested on its own in the login tests):
     * the sign-in stand-in issues a token, POST /login turns it into the app's tokens.
     */
    public static GetToken logIn(Context context, String account, String password) throws Exception {
        HttpsURLConnection sso = (HttpsURLConnection) new URL(Constants.ssoHost + "/mobile/login?account="
                + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&redirectUrl=" + URLEncoder.encode(Constants.loginUrl, "UTF-8")).openConnection();
        sso.setSSLSocketFactory(new TlsSocketFactory());
        sso.setInstanceFollowRedirects(false);
        String location = sso.getHeaderField("Location");
        String teltatroToken = location.substring(location.indexOf("token=") + "token=".length());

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
        AppPreferences.saveAccount(context, token.getFridayToken(), token.getTeltatroToken());
        return token;
    }

    /** Runs the main looper, on which Volley delivers its responses, until done holds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

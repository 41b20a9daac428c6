package com.teltatro.friday.services;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.helpers.urlrouting.JsBridge;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class TeltatroTokenServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    /** The token the sign-in page hands a web page after the member signs in there. */
    private static String signInToken(String account, String password) throws Exception {
        HttpsURLConnection sso = (HttpsURLConnection) new URL(Constants.ssoHost + "/mobile/login?account="
                + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                .openConnection();
        sso.setSSLSocketFactory(new TlsSocketFactory());
        sso.setInstanceFollowRedirects(false);
        return Uri.parse(sso.getHeaderField("Location")).getQueryParameter("token");
    }

    @Test
    public void aWebPagesBridgeLogsInWithItsTokenThroughTheTokenServiceAndLogsOut() throws Exception {
        HomeActivity home = launchHome().get();
        // the side menu's marketing page, a web page with the app's fridayPoint bridge
        home.findViewById(R.id.layout_account_menu_marketing_activity).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) home.findViewById(R.id.webView);
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("fridayPoint");
        while (shadowOf(home.getApplication()).getNextStartedService() != null) {
            // services the home screen started (push registration)
        }

        // the page's script: an empty token starts nothing, a signed-in member's token starts the service
        bridge.nativeReturnToken("");
        assertNull(shadowOf(home.getApplication()).getNextStartedService());
        String token = signInToken("amy@friday.example", "amy5678");
        bridge.nativeReturnToken(token);
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(TeltatroTokenService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildIntentService(TeltatroTokenService.class, started).create().startCommand(0, 1);
        LocalServer.waitFor(() -> !TextUtils.isEmpty(AppPreferences.getAuth(home)));
        assertEquals(token, AppPreferences.getTeltatroToken(home));

        // and the page's log out
        bridge.nativeLogout();
        LocalServer.waitFor(() -> TextUtils.isEmpty(AppPreferences.getAuth(home)));
        assertEquals(home.getString(R.string.custom_text_test_logout_success), ShadowToast.getTextOfLatestToast());
    }
}

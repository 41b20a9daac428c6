/*
 * Exercises the login screen the side menu opens for a logged-out user. A member entry starts
 * LoginActivity for request 3003, and the screen loads the SSO login page with a redirectUrl. A
 * URL carrying token= is then fed to the screen's own WebViewClient. One test signs in through the
 * SSO endpoint and follows the result back to home, which shows the collection tab and fills its
 * grid. Another feeds a token the server does not know and expects an error dialog. A third goes
 * through the Facebook SDK's login activity and its web dialog before fbLogin. The server and the
 * app's CallbackRegistry are reset before each test, and home is closed after it.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.CollectionFragment;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test resets it in the @Before method.
        LocalServer.start();
    }

    @Before
    public void resetServerAndSession() throws Exception {
        // The server reset runs before the registry reset, so both start from scratch before any
        // screen is launched.
        LocalServer.reset();
        // a fresh process: no member cached from another test
        CallbackRegistry.getInstance().reset();
    }

    @After
    public void leaveHome() {
        // Closes the home screen that launchHome opened in the test.
        closeHome();
    }

    /** Taps a side menu entry for members while logged out; returns the login screen the app opens for 3003. */
    private static ActivityController<LoginActivity> openLoginFromTheMenu(HomeActivity home, int entry) {
        // While logged out, the tap must start LoginActivity for a result instead of the entry's
        // own screen; the asserts below fail otherwise.
        home.findViewById(entry).performClick();
        // Pops the last start Robolectric recorded. If nothing was started it returns null, and
        // the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3003, started.requestCode);
        // setup() brings the screen to resumed, so its WebView has already been given the SSO page
        // URL.
        return Robolectric.buildActivity(LoginActivity.class, started.intent).setup();
    }

    private static WebView webViewOf(Activity activity) {
        return (WebView) activity.findViewById(R.id.webView);
    }

    /** What the sign-in page does when the member submits it: a 302 to its redirectUrl with token=. */
    private static String signIn(String pageUrl, String account, String password) throws Exception {
        // Uses the redirectUrl the app itself put in the page URL, so the server redirects back to
        // exactly what the app asked for, e.g. Constants.loginUrl.
        String redirect = Uri.parse(pageUrl).getQueryParameter("redirectUrl");
        // Every value is URL-encoded. The redirect is itself a URL full of ':' '/' '?' and would
        // otherwise break apart into several parameters.
        HttpsURLConnection sso = (HttpsURLConnection) new URL(Constants.ssoHost + "/mobile/login?account="
                + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&redirectUrl=" + URLEncoder.encode(redirect, "UTF-8")).openConnection();
        sso.setSSLSocketFactory(new TlsSocketFactory());
        // Redirects are not followed, so the 302 and its Location header can be read; following
        // them would fetch the redirect target instead.
        sso.setInstanceFollowRedirects(false);
        assertEquals(302, sso.getResponseCode());
        // Location is the redirect URL with token= appended, which the test then hands to the
        // login screen as if the WebView were navigating there.
        return sso.getHeaderField("Location");
    }

    private static String menuName(HomeActivity home) {
        // The account name view in home's side menu, which the login flow fills from the loaded
        // member.
        return ((TextView) home.findViewById(R.id.text_account_name)).getText().toString();
    }

    @Test
    public void signingInOnTheSsoPageStoresTheTokensLoadsTheMemberAndTheMenuEntryGoesOn() throws Exception {
        ActivityController<HomeActivity> homeController = launchHome();
        HomeActivity home = homeController.get();
        // The collection entry is used so that, after login, home is expected to move on to
        // CollectionFragment.
        LoginActivity login = openLoginFromTheMenu(home, R.id.layout_account_menu_collection).get();

        WebView web = webViewOf(login);
        String page = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the assertion message so a failure shows what was actually loaded.
        assertTrue(page, page.startsWith(Constants.ssoHost + "/mobile/login?"));
        assertEquals(Constants.loginUrl, Uri.parse(page).getQueryParameter("redirectUrl"));

        String redirect = signIn(page, "demo@friday.example", "demo1234");
        // True means the screen takes the redirect itself rather than letting the WebView load it.
        // Its token exchange then runs asynchronously, hence the wait that follows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        // LocalServer.waitFor polls until the screen finishes after its server calls.
        LocalServer.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(TextUtils.isEmpty(AppPreferences.getAuth(login)));
        assertEquals(Uri.parse(redirect).getQueryParameter("token"), AppPreferences.getTeltatroToken(login));
        // the member from GET /member is in the side menu at once
        assertEquals("王小明", menuName(home));

        // back on the home screen, which waited for request 3003
        homeController.pause();
        // Passing login's start intent lets Robolectric match the result to home's pending 3003
        // request while home is paused.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Resuming delivers the result; home then shows the success toast and navigates to the
        // entry that needed login.
        homeController.resume().postResume();
        assertEquals(home.getString(R.string.custom_text_test_login_success), ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock by one second so work posted with a delay runs.
        // executePendingTransactions then commits the tab change before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.layout_home_container) instanceof CollectionFragment);
        final GridView collections = (GridView) home.findViewById(R.id.grid_collection);
        // The grid is filled from the server asynchronously; the signed-in member is expected to
        // have exactly two collections.
        LocalServer.waitFor(() -> collections.getAdapter() != null && collections.getAdapter().getCount() == 2);
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsRefusedWithTheLoginPrompt() throws Exception {
        HomeActivity home = launchHome().get();
        LoginActivity login = openLoginFromTheMenu(home, R.id.layout_account_menu_member).get();
        WebView web = webViewOf(login);

        // The forged token goes through the same hook as a real redirect; the server rejects it,
        // and no auth may be stored.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.loginUrl + "?token=tt-forged");
        // The error dialog only appears after the server's reply, so the test polls for it.
        LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(login.getString(R.string.error_no_token), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text_dialog_common_message)).getText().toString());
        assertTrue(TextUtils.isEmpty(AppPreferences.getAuth(login)));
        // The screen stays open after the refusal, so the member can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookLoginRunsTheSdkAndSendsItsAccessTokenToFbLogin() throws Exception {
        HomeActivity home = launchHome().get();
        ActivityController<LoginActivity> loginController = openLoginFromTheMenu(home, R.id.layout_account_menu_member);
        LoginActivity login = loginController.get();
        WebView web = webViewOf(login);

        // the sign-in page's Facebook link
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.ssoHost + "/mobile/fblogin"));
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(com.facebook.LoginActivity.class.getName(), facebook.intent.getComponent().getClassName());

        // the SDK's own login screen, as the system starts it for our screen (INTERNET is granted at install)
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // The SDK activity is built from exactly the intent the login screen started.
        ActivityController<com.facebook.LoginActivity> sdk = Robolectric.buildActivity(com.facebook.LoginActivity.class,
                facebook.intent);
        // The SDK screen checks who called it; setting the calling activity and package lets it
        // accept the request and later return its result to the login screen.
        shadowOf(sdk.get()).setCallingActivity(login.getComponentName());
        shadowOf(sdk.get()).setCallingPackage(login.getPackageName());
        // Pausing and stopping login mirrors another activity covering it before the SDK screen
        // comes up.
        loginController.pause().stop();
        com.facebook.LoginActivity sdkScreen = sdk.setup().get();
        // Idling lets the SDK open its web dialog, which the next steps look up.
        shadowOf(Looper.getMainLooper()).idle();

        // its web dialog: Facebook's page redirects with the access token Facebook (the stand-in) issued
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's WebView is not reachable by a known id, so the decor view tree is searched
        // for it.
        WebView facebookPage = findWebView(dialog.getWindow().getDecorView());
        // A success callback URL with the access token in its fragment is what makes the SDK's web
        // dialog report success. The SDK screen then finishes with the token in its result.
        assertTrue(shadowOf(facebookPage).getWebViewClient().shouldOverrideUrlLoading(facebookPage,
                "fbconnect://success#access_token=" + facebookToken("amy@friday.example", "amy5678")
                        + "&expires_in=5183999"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sdkScreen.isFinishing());

        // restart, receiveResult and resume reproduce the system bringing login back and
        // delivering the SDK's result in order.
        loginController.restart();
        shadowOf(login).receiveResult(facebook.intent, shadowOf(sdkScreen).getResultCode(),
                shadowOf(sdkScreen).getResultIntent());
        loginController.resume();
        // The screen then sends the access token to fbLogin and finishes once the member is
        // loaded.
        LocalServer.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(TextUtils.isEmpty(AppPreferences.getAuth(login)));
        assertEquals("林美美", menuName(home));
    }

    private static String facebookToken(String account, String password) throws Exception {
        // Asks the local server's Facebook token endpoint for a token tied to this account, so the
        // member it resolves to is known in advance.
        HttpsURLConnection issuer = (HttpsURLConnection) new URL(Constants.ssoHost
                + "/facebook/oauth/access_token?account=" + URLEncoder.encode(account, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).openConnection();
        issuer.setSSLSocketFactory(new TlsSocketFactory());
        try (InputStream in = issuer.getInputStream()) {
            // A Scanner with the "\\A" delimiter reads the whole stream as one token. An empty
            // body would make next() throw NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("access_token");
        }
    }

    private static WebView findWebView(View view) {
        // Depth-first, pre-order search that returns the first WebView met, or null when the tree
        // has none; for example, decor view, then content frame, then the dialog's WebView.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

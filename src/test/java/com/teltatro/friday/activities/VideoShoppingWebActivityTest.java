/*
 * Checks that the video shopping screen opened from the home menu tells the page the device's
 * cart. The test gets a uniqueId and timeout from /system/id and stores them with
 * AppPreferences.saveCart before home launches. It then taps the menu entry and builds
 * VideoShoppingWebActivity from the intent home started. The loaded URL must be
 * Constants.videoShoppingUrl with uniqueId and type=Android as query parameters, and the same id
 * must be set as a cookie. Back must finish only the video screen.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.UniqueIdWebFragment;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video shopping (VideoShoppingWebActivity, FRAG_VIDEO_SHOPPING = UniqueIdWebFragment): the video
 * page of the shop, told the device's cart by its uniqueId (query and cookie), closed with back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShoppingWebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    /**
     * Closes the home screen each test launched, so the next launchHome does not meet it.
     */
    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void videoPageKnowsTheCartOfTheDeviceAndBackClosesIt() throws Exception {
        // the cart id an earlier visit stored, as the cart icon stores it
        JSONObject id = new JSONObject(Checkout.call(RuntimeEnvironment.getApplication(), "GET",
                "/system/id?firstTime=1&timeout=", null));
        // Saved before home launches, so the id the page receives is this one rather than one
        // fetched during the test.
        AppPreferences.saveCart(RuntimeEnvironment.getApplication(), id.getString("uniqueId"), id.getString("timeout"));
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.layout_account_menu_video_shopping).performClick();
        VideoShoppingWebActivity video = Robolectric.buildActivity(VideoShoppingWebActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(video.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UniqueIdWebFragment);

        String cart = id.getString("uniqueId");
        Uri page = Uri.parse(shadowOf((WebView) video.findViewById(R.id.webView)).getLastLoadedUrl());
        // Clearing the query leaves only the base, so "base?uniqueId=X&type=Android" must equal
        // the constant exactly; any extra path part would fail here.
        assertEquals(Constants.videoShoppingUrl, page.buildUpon().clearQuery().build().toString());
        assertEquals(cart, page.getQueryParameter("uniqueId"));
        assertEquals("Android", page.getQueryParameter("type"));
        // The whole cookie string for the URL must be "uniqueId=" plus the id, so any second
        // cookie set for that URL would break this check.
        assertEquals("uniqueId=" + cart, CookieManager.getInstance().getCookie(Constants.videoShoppingUrl));
        assertEquals(View.GONE, video.findViewById(R.id.layout_toolbar).getVisibility());

        // onKeyDown must return true, meaning the screen consumed back itself. It then finishes
        // while home keeps running.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(video.isFinishing());
        assertFalse(home.isFinishing());
    }
}

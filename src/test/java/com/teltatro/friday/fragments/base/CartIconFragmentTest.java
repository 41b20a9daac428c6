/*
 * Checks the cart badge on HomeActivity's cart icon, and the icon's tap, against LocalServer.
 * Badges are compared as bitmaps: shows draws the expected badge for a count on a fresh ImageView
 * with the app's own UiUtils.setBadgeImage and compares the pixels, which is why the class uses
 * native graphics. putInCart adds sales over HTTPS to the cart whose id home stored, so home's
 * next refresh reads a new count from the server.
 */
package com.teltatro.friday.fragments.base;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/** The cart icon of the home page: cart id, badge count and the way to the cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartIconFragmentTest {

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

    @Test
    public void homeGetsACartIdOnceAndTheBadgeShowsTheCountOfThatCart() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        ImageView cartIcon = (ImageView) home.findViewById(R.id.imgv_cart);
        // The wait ends when the icon first holds a bitmap badge, and the cart id is read only
        // after that.
        LocalServer.waitFor(() -> cartIcon.getDrawable() instanceof BitmapDrawable);
        String cartId = AppPreferences.getCartUniqueId(home);
        assertFalse(cartId.isEmpty());
        assertTrue(shows(cartIcon, "0"));

        // two sales go into this cart (as the sale screen puts them there), then home shows again
        putInCart(cartId, "S20170002");
        putInCart(cartId, "S20170005");
        // The old drawable is kept so the wait below ends when a new badge drawable is set, not on
        // the old one.
        Drawable before = cartIcon.getDrawable();
        // Cycling the controller from pause back to resume brings home to the foreground again,
        // and the badge then changes to the new count.
        controller.pause().stop().restart().start().resume();
        LocalServer.waitFor(() -> cartIcon.getDrawable() != before);
        assertTrue(shows(cartIcon, "2"));
        assertFalse(shows(cartIcon, "0"));
        // The cart id is unchanged across the restart, so the count shown belongs to the same cart
        // the sales went into.
        assertEquals(cartId, AppPreferences.getCartUniqueId(home));
    }

    @Test
    public void tappingTheCartIconOpensTheCart() throws Exception {
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.imgv_cart).performClick();

        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // When the cart is opened from this icon, the TYPE and CONTENT1 extras are both "1".
        assertEquals("1", cart.getStringExtra("TYPE"));
        assertEquals("1", cart.getStringExtra("CONTENT1"));
    }

    /** Whether the icon shows the badge the app draws for this count. */
    private static boolean shows(ImageView cartIcon, String count) {
        // The probe shares the icon's context, so it gets the same resources and density, and
        // equal counts give equal bitmaps.
        ImageView probe = new ImageView(cartIcon.getContext());
        UiUtils.setBadgeImage(probe, count);
        Bitmap expected = ((BitmapDrawable) probe.getDrawable()).getBitmap();
        // sameAs compares size, configuration and pixels, so the badge for "2" fails the match
        // against "0".
        return ((BitmapDrawable) cartIcon.getDrawable()).getBitmap().sameAs(expected);
    }

    private static void putInCart(String cartId, String saleNo) throws Exception {
        HttpsURLConnection post = (HttpsURLConnection) new URL(Constants.apiBase + Constants.apiVersion + "/cart")
                .openConnection();
        post.setSSLSocketFactory(new TlsSocketFactory());
        post.setRequestMethod("POST");
        // The UNIQUEID header names the cart the sale goes into.
        post.setRequestProperty("UNIQUEID", cartId);
        post.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The body asks for one unit of the sale with shipping method 1; it is built by
            // concatenation, so saleNo must contain no quote characters.
            out.write(("{\"saleNo\":\"" + saleNo + "\",\"shippingMethodId\":\"1\",\"amount\":1}").getBytes("UTF-8"));
        }
        // getResponseCode sends the request; any status other than 200 fails the test before home
        // is refreshed.
        assertEquals(200, post.getResponseCode());
    }
}

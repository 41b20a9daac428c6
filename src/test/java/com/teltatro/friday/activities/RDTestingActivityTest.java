/*
 * Opens RDTestingActivity from home's side menu and reads the shipping panel's texts and
 * visibilities. The panel should show the fourth step in its title, step names and dates, the
 * carrier's name, a visible info layout and an invisible search link.
 */
package com.teltatro.friday.activities;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The RD testing screen the side menu's testing entry opens: the shipping status panel
 * (ShippingStatusFragment) with its fixed delivered parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class RDTestingActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; each test resets it first.
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        // Closes the home screen launchHome opened.
        closeHome();
    }

    @Test
    public void testingScreenShowsTheShippingPanelAtItsLastStep() throws Exception {
        HomeActivity home = launchHome().get();
        home.findViewById(R.id.layout_account_menu_for_testing).performClick();
        // Built from the intent home recorded when the testing entry was tapped.
        RDTestingActivity rd = Robolectric.buildActivity(RDTestingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // The title is a format string filled with the step 4 name, so a parcel at its last step
        // reads as that step.
        assertEquals(rd.getString(R.string.custom_text_order_list_status_title,
                rd.getString(R.string.custom_text_order_list_new_status_shipping_step4)),
                text(rd, R.id.text_order_list_item_product_status_bar_title));
        assertEquals(rd.getString(R.string.custom_text_order_list_new_status_shipping_step1), text(rd, R.id.text_order_step1_name));
        assertEquals("2016-12-01", text(rd, R.id.text_order_step1_date));
        assertEquals("2016-12-04", text(rd, R.id.text_order_step4_date));
        assertEquals("宅配通", text(rd, R.id.text_order_shipping_info));
        assertEquals(View.VISIBLE, rd.findViewById(R.id.layout_order_shipping_info).getVisibility());
        // INVISIBLE, unlike GONE, keeps the search link's space in the layout.
        assertEquals(View.INVISIBLE, rd.findViewById(R.id.text_order_shipping_search).getVisibility());
    }

    private static String text(RDTestingActivity rd, int id) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        return ((TextView) rd.findViewById(id)).getText().toString();
    }
}

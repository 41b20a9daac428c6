/*
 * Launches the home screen against the local server and checks what taps on the home page open.
 * Banners, product cards, groups, and the menu and search icons each show the DIALOG-tagged dialog
 * with the transmit title. That dialog's positive button starts a view intent and its negative
 * button only closes it. The video group starts VideoShoppingWebActivity instead. A push-style
 * request for a group past the server's list is checked to change nothing. The page, dialog and
 * title helpers come from HomeFragmentTest, and closeHome runs after each test.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.dialog;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static com.teltatro.friday.fragments.HomeFragmentTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.VideoShoppingWebActivity;
import com.teltatro.friday.customviews.loopviewpager.Indicator;
import com.teltatro.friday.fragments.helpers.common.MainController;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Taps on the home page (loading it is FridayMainActivityTest's): in this version every way into
 * the shop's goods offers the hand-off to the GoHappy app (MainController.selectMenuFourth), except
 * the video shopping group, which opens its own screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment2Test {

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
    public void bannersShowWithTheirIndicatorAndATappedBannerOffersTheHandOff() throws Exception {
        HomeActivity home = launchHome().get();
        ViewPager banners = (ViewPager) home.findViewById(R.id.pager_banner);
        // The wait needs four banners and at least one laid-out page, because the tap below clicks
        // child 0.
        LocalServer.waitFor(() -> banners.getAdapter().getCount() == 4 && banners.getChildCount() > 0);
        Indicator indicator = (Indicator) home.findViewById(R.id.pager_banner_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Moving to item 2 without smooth scrolling, then idling, must move the indicator to 2.
        // The pager is put back at item 0 before the tap.
        banners.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, indicator.getPosition());
        banners.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();

        banners.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.custom_text_transmit_title), title(dialog(home)));
        TextView forward = (TextView) dialog(home).getDialog().findViewById(R.id.text_common_double_positive_action);
        assertEquals(home.getString(R.string.action_forward), forward.getText().toString());

        // Forward starts an ACTION_VIEW intent and dismisses the dialog, so dialog() then finds no
        // fragment under the tag.
        forward.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(dialog(home));
    }

    @Test
    public void aGroupAskedForPastTheServersGroupsLeavesTheHomeTabShowingThemAndOpensNothing() throws Exception {
        HomeActivity home = launchHome().get();
        // as a home-tab push naming group 5 does (MainController.handleGcm); the server has three groups
        MainController.getInstance().openHome(new Intent().putExtra("TYPE", 5));
        // page() idles the looper before the container is read, so the open request has been
        // handled before the group list is looked up.
        RecyclerView groups = (RecyclerView) page(home).getView().findViewById(R.id.recyclerview_home_template_group);
        LocalServer.waitFor(() -> groups.getChildCount() == 3);

        assertTrue(page(home) instanceof HomeFragment2);
        assertNull(dialog(home));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void productsGroupsMenuAndSearchOfferTheHandOffButTheVideoGroupOpensItsScreen() throws Exception {
        HomeActivity home = launchHome().get();
        RecyclerView groups = (RecyclerView) home.findViewById(R.id.recyclerview_home_template_group);
        RecyclerView products = (RecyclerView) home.findViewById(R.id.recyclerview_product);
        // Besides the three groups, the product adapter must hold six items. Position 1 is the
        // first product after the header row.
        LocalServer.waitFor(() -> groups.getChildCount() == 3 && products.getAdapter().getItemCount() == 6);

        // below the header row come the four products of the home group
        products.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // scrollToPosition followed by idling lays out position 1, so
        // findViewHolderForAdapterPosition finds its holder.
        View firstProduct = products.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("SoundMax X1 無線藍牙耳機 降噪版", ((TextView) firstProduct.findViewById(R.id.nameView)).getText().toString());
        assertEquals("$2,490", ((TextView) firstProduct.findViewById(R.id.priceView)).getText().toString());
        View firstGroup = groups.getChildAt(0);
        // Each of the five views goes through the same round: the dialog is shown, its negative
        // button closes it, no activity is started, and the page stays HomeFragment2.
        for (View tapped : new View[]{firstProduct.findViewById(R.id.infoLayout), firstProduct.findViewById(R.id.imageView),
                firstGroup, home.findViewById(R.id.imgv_menu), home.findViewById(R.id.imgv_search)}) {
            tapped.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(home.getString(R.string.custom_text_transmit_title), title(dialog(home)));

            dialog(home).getDialog().findViewById(R.id.text_common_double_negative_action).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(dialog(home));
            assertNull(shadowOf(home).getNextStartedActivity());
            assertTrue(page(home) instanceof HomeFragment2);
        }
        // None of these taps, including the menu icon, opened the sliding menu.
        assertFalse(home.getSlidingMenu().isMenuShowing());

        // The third group, titled 影音購物, opens VideoShoppingWebActivity directly, with no dialog.
        View videoGroup = groups.getChildAt(2);
        assertEquals("影音購物", ((TextView) videoGroup.findViewById(R.id.titleView)).getText().toString());
        videoGroup.performClick();
        assertEquals(VideoShoppingWebActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(dialog(home));
    }
}

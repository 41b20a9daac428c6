/*
 * Drives the About page opened from the side menu of a launched home screen and compares it to the
 * app's string resources. The upper and middle sections must have one row per array entry, and the
 * bottom sections join their strings with newlines. Two icons start view intents for URLs held as
 * string resources. The local server is started once per class and reset before each test, and the
 * home screen is closed after each.
 */
package com.teltatro.friday.fragments;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static com.teltatro.friday.fragments.HomeFragmentTest.page;
import static com.teltatro.friday.fragments.helpers.common.DeepLinkHandlerTest.waitForHomeCart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About page the side menu opens: its sections, and its icons opening Friday's pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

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
    public void aboutPageShowsItsSectionsAndItsIconsOpenFridaysPages() throws Exception {
        HomeActivity home = launchHome().get();
        waitForHomeCart(home);
        home.findViewById(R.id.layout_account_menu_about_friday).performClick();
        // page() idles the main looper, so the fragment the click put into the home container is
        // committed before its view is read.
        View about = page(home).getView();
        String[] upper = home.getResources().getStringArray(R.array.custom_text_about_upper_contents);
        String[] titles = home.getResources().getStringArray(R.array.custom_text_about_middle_titles);
        String[] middle = home.getResources().getStringArray(R.array.custom_text_about_middle_contents);

        ViewGroup upperItems = (ViewGroup) about.findViewById(R.id.layout_about_upper_content);
        ViewGroup middleItems = (ViewGroup) about.findViewById(R.id.layout_about_middle_content);
        // The row counts must equal the array lengths. The loop below indexes the middle rows and
        // arrays by the upper count, so the test expects those to be at least as long.
        assertEquals(upper.length, upperItems.getChildCount());
        assertEquals(titles.length, middleItems.getChildCount());
        for (int i = 0; i < upper.length; i++) {
            assertEquals(upper[i], text(upperItems.getChildAt(i), R.id.text_content_description));
            assertEquals(titles[i], text(middleItems.getChildAt(i), R.id.text_about_middle_title));
            assertEquals(middle[i], text(middleItems.getChildAt(i), R.id.text_about_middle_content));
        }
        // The first bottom text is every entry of the bottom array joined by newline, so two
        // entries a and b give "a\nb". The second bottom text is title2 and content2 on two lines.
        assertEquals(String.join("\n", home.getResources().getStringArray(R.array.custom_text_about_bottom_contents)),
                text(about, R.id.text_bottom_content1));
        assertEquals(home.getString(R.string.custom_text_about_bottom_title2) + "\n"
                + home.getString(R.string.custom_text_about_bottom_content2), text(about, R.id.text_bottom_content2));

        about.findViewById(R.id.imgv_about_facebook).performClick();
        // getNextStartedActivity removes the recorded intent it returns, so each click's intent is
        // read once and the next read sees the following click.
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(home.getString(R.string.custom_text_about_facebook_url), facebook.getDataString());
        about.findViewById(R.id.imgv_about_youtube).performClick();
        assertEquals(home.getString(R.string.custom_text_about_youtube_url),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the text of the TextView with the given id under parent. A missing view or a view
     * that is not a TextView throws instead of returning.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

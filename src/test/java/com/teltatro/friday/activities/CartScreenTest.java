package com.teltatro.friday.activities;

import com.teltatro.friday.LocalServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the cart and checkout screens' tests: the replacement server in this JVM, and spinners
 * that pick their selection as on a device (after layout, with the row view) instead of
 * Robolectric's immediate callback with a null view.
 */
abstract class CartScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
        // Set before any test builds a screen, so every spinner picks its selection as described
        // above.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void restoreSpinners() {
        // Cleared so that test classes run later in the same JVM get Robolectric's default
        // spinners again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }
}

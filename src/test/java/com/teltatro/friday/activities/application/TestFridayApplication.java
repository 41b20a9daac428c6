package com.teltatro.friday.activities.application;

import com.teltatro.friday.LocalServer;

/**
 * The application the tests run: Robolectric takes a Test-prefixed class of the manifest's
 * application in the same package. A test's application ends only once every request the test
 * made is answered and handled, so that no answer is delivered into the next test's setup.
 */
public class TestFridayApplication extends FridayApplication {

    @Override
    public void onTerminate() {
        // Pending answers are handled before super, while this application still exists.
        LocalServer.settle();
        super.onTerminate();
    }
}

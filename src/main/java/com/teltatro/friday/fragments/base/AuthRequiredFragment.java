/*
 * On each start, runs the onLoggedIn hook when the user is logged in, and otherwise sends the app
 * back to the home screen.
 */
package com.teltatro.friday.fragments.base;

public abstract class AuthRequiredFragment extends BaseFragment {

    @Override
    public void onStart() {
        super.onStart();

        logger.debug("onStart");

        if (isLoggedIn()) {
            onLoggedIn();
        } else {
            restartHome();
        }
    }

    protected void onLoggedIn() {

    }
}

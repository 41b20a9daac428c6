/*
 * Hosts the login page and runs a Facebook read session for it. reload builds a new session
 * through FacebookSessionHelper, makes it the active session and opens it; the status callback
 * then hands the access token to the hosted LoginFragment once the session reports open.
 * onActivityResult forwards every result to the active session so the Facebook login flow can
 * complete.
 */
package com.teltatro.friday.activities;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.WebBackActivity;
import com.teltatro.friday.activities.facebook.FacebookSessionHelper;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.exceptions.EmptyObjectException;
import com.teltatro.friday.fragments.LoginFragment;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.Logger;

/**
 * Login Activity
 */
public class LoginActivity extends WebBackActivity implements LoginFragment.LoginHost {

    private Logger logger = Logger.forClass(LoginActivity.class);

    // >>> facebook session helper
    private FacebookSessionHelper authHelper;

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_LOGIN.getFragmentId();
    }

    @Override
    public void reload() {

        // Each reload replaces both the helper and the active session.
        authHelper = new FacebookSessionHelper(this);

        Session.OpenRequest request = null;

        Session.setActiveSession(authHelper.createSession());

        try {
            request = authHelper.createOpenRequest(sessionStatusCallback);
        } catch (EmptyObjectException ex) {
            ex.printStackTrace();
        }

        Session.getActiveSession().openForRead(request);
    }

    // >>> passes the access token to the login fragment once the session is open
    private Session.StatusCallback sessionStatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            // Called on every session state change. Only an opened session passes its token on,
            // and the cast requires the hosted fragment to be a LoginFragment.
            if(session.isOpened()){
                logger.debug("LoginActivity::onFacebookAuthorize()-access_token received");
                ((LoginFragment) fragment).onFacebookAuthorized(session.getAccessToken());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards every result, so reload must already have set an active session.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The caller sees RESULT_CANCELED when the user backs out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook application id is set before the layout and the login fragment are created.
        Settings.setApplicationId(Constants.appId);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}

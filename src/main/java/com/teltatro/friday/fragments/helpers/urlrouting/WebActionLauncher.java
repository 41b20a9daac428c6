/*
 * Starts WebActionActivity or LoginActivity with a single Intent that is created once per launcher
 * and reused by every launch method. Because the Intent is reused, extras from an earlier call on
 * the same instance stay on it unless a later call overwrites them. Redirects go through
 * LoginActivity for a result, which needs the context to be a FragmentActivity.
 */
package com.teltatro.friday.fragments.helpers.urlrouting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.WebActionActivity;
import com.teltatro.friday.constants.Constants;

public class WebActionLauncher {
    protected Context context;
    protected Intent intent;

    public WebActionLauncher(Context context) {
        this.context = context;
        // createIntent is a hook that runs during construction, before a subclass's own fields are
        // set.
        this.intent = createIntent();
    }

    protected Intent createIntent() {
        return new Intent();
    }

    protected void startActivity() {
        context.startActivity(intent);
    }

    /**
     * The context is cast to FragmentActivity, so any other context fails here. Its
     * onActivityResult receives request code 3003.
     */
    protected void startForResult() {
        ((FragmentActivity) context).startActivityForResult(intent, 3003);
    }

    public void launchWebAction(String url) {
        intent.setClass(context, WebActionActivity.class);
        intent.putExtra("web_action_type_tag", url);
        intent.putExtra("web_action_hide_menu_tag", true);
        // Also hides the menu and sends the fixed referral URL as "CONTENT1".
        intent.putExtra("CONTENT1", Constants.referralSpecialUrl);
        startActivity();
    }

    public void launchWebActionWithText(String url, String text) {
        intent.setClass(context, WebActionActivity.class);
        intent.putExtra("web_action_type_tag", url);
        intent.putExtra("TEXT", text);
        startActivity();
    }

    public void launchWebActionWithContent(String url, String rafUrl) {
        intent.setClass(context, WebActionActivity.class);
        intent.putExtra("web_action_type_tag", url);
        intent.putExtra("CONTENT1", rafUrl);
        startActivity();
    }

    public void launchWebActionHideMenu(String url) {
        intent.setClass(context, WebActionActivity.class);
        intent.putExtra("web_action_type_tag", url);
        intent.putExtra("web_action_hide_menu_tag", true);
        startActivity();
    }

    public void launchRedirect(String url) {
        Uri parsedUrl = Uri.parse(url);
        // The "redirectUrl" query value, or null when it is absent, goes to LoginActivity as
        // "CONTENT1".
        String redirectUrl = parsedUrl.getQueryParameter("redirectUrl");
        intent.putExtra("CONTENT1", redirectUrl);
        launchLogin();
    }

    private void launchLogin() {
        intent.setClass(context, LoginActivity.class);
        startForResult();
    }
}

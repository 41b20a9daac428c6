/*
 * Base class for the app's fragments. It wires the activity's logo and back images to one shared
 * click listener that returns to the home tab and logs logo clicks with the screen title. It also
 * offers a login check and two helpers that open HomeActivity. Subclasses supply view setup and
 * data loading through the abstract hooks.
 */
package com.teltatro.friday.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.d.b.ViewClickListener;
import com.teltatro.friday.d.c.ViewActionListener;
import com.teltatro.friday.fragments.HomeFragment2;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.Logger;

public abstract class BaseFragment extends Fragment implements ViewClickListener, ViewActionListener {
    /**
     * Built from the runtime class, so messages from a subclass are tagged with that subclass
     * rather than with BaseFragment.
     */
    protected Logger logger = Logger.forClass(this.getClass());

    /**
     * Set by setTitle and sent to analytics on logo clicks; it stays null if a subclass never
     * calls setTitle.
     */
    protected String titleText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The logo is looked up in the activity's layout, not the fragment's own view, so this has
        // to wait until the activity's views exist.
        View img = getActivity().findViewById(R.id.img_friday_logo);

        //HomeFragment2 does not get the logo listener.
        if (img != null && !(this instanceof HomeFragment2)) {
            img.setOnClickListener(clickListener);
        }
    }

    //This click listener handles the back button and the logo.
    protected View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.imgv_back:
                    // Closes the whole hosting activity, not just this fragment.
                    getActivity().finish();
                    break;

                case R.id.img_friday_logo:
                    Activity activity = getActivity();

                    // Inside HomeActivity only the tab changes; no new activity is started.
                    if (activity instanceof HomeActivity) {
                        MainController.getInstance().onTabChange(activity, MainController.HOME_TAB.HOME);
                    } else {
                        // Any other activity is closed and HomeActivity is started. NEW_TASK
                        // together with CLEAR_TASK clears the existing task, so home becomes its
                        // only activity.
                        activity.finish();
                        Intent homeintent = new Intent(getActivity(), HomeActivity.class);
                        homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeintent);
                    }

                    // Both hooks run after navigation in either branch; onViewClick with the logo
                    // id passes the title to Flurry.
                    onViewAction(v, titleText);
                    onViewClick(v);
                    break;
                default:
                    break;
            }

        }
    };

    public void trackScreenView() {
    }

    protected abstract void initViews(View view);

    protected abstract void loadData();

    protected abstract void initData();

    protected void setTitle(int resId) {
        titleText = getString(resId);
    }

    @Override
    public void onViewAction(View v, Object... args) {

    }

    /**
     * The base version reacts only to the logo id; an override that skips super loses the logo
     * analytics event.
     */
    @Override
    public void onViewClick(View v, Object... args) {
        switch (v.getId()) {
            case R.id.img_friday_logo:
                FlurryUtil.logLogoToHome(titleText);
                break;
            default:
                break;
        }
    }

    protected boolean isLoggedIn() {
        // Login state comes from the ActivityResultRouter instance obtained for the current
        // activity.
        return ActivityResultRouter.getInstance(getActivity()).isLoggedIn();
    }

    /**
     * Starts HomeActivity, closes the current activity and then selects the home tab;
     * AuthRequiredFragment uses it when no user is logged in.
     */
    protected void restartHome() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        getActivity().startActivity(intent);
        getActivity().finish();

        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
    }

    /**
     * Works like restartHome, but the current activity is not finished, so it stays beneath home
     * on the back stack.
     */
    protected void openHome(){
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        getActivity().startActivity(intent);
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
    }
}

/*
 * Hosts the FRAG_SEARCH fragment on the transparent layout, with its own animations for opening
 * and for leaving via back.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

public class SearchActivity extends FragmentHostActivity {

    @Override
    protected int getFragmentId() {
        return FragmentName.FRAG_SEARCH.getFragmentId();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed has started closing the activity, so these animations
        // replace the default exit transition.
        this.overridePendingTransition(R.anim.slide_alpha_in_for_search_bar, R.anim.slide_alpha_out_for_search_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_transparent_main);
        initFragment(savedInstanceState);
        // Uses the same slide-in animation for both the entering and the exiting side of the
        // opening transition.
        this.overridePendingTransition(R.anim.slide_in_right_for_search_bar, R.anim.slide_in_right_for_search_bar);
    }
}

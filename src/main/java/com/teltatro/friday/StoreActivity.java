/*
 * Hosts the store fragment in a single container and adds it only when the container is empty, so
 * a recreated activity does not get a duplicate.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragment.StoreFragment;
import com.teltatro.friday.util.FragmentUtil;

public class StoreActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        if (!FragmentUtil.containFragment(this, R.id.view)) {
            Fragment fragment = new StoreFragment();

            // The launching intent is handed to addFragment with the fragment, so the extras the
            // activity was started with go along.
            FragmentUtil.addFragment(this, R.id.view, fragment, getIntent());
        }
    }

}

/*
 * Base for activities that show one fragment in R.id.container. Subclasses name the fragment
 * through getFragmentId and call initFragment from onCreate after setting a layout with that
 * container. initFragment builds the fragment with FragmentFactory, falls back to
 * getDefaultFragmentId when the factory returns null, and adds the fragment with the activity's
 * intent.
 */
package com.teltatro.friday.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.teltatro.friday.R;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.Logger;

public abstract class FragmentHostActivity extends BaseActivity {


    protected Fragment fragment;
    /**
     * Always named after FragmentHostActivity, unlike BaseActivity's log, which is named after the
     * subclass.
     */
    protected Logger logger = Logger.forClass(FragmentHostActivity.class);

    protected abstract int getFragmentId();

    /**
     * Fallback used only when the factory returns null for getFragmentId's id; subclasses may
     * override it.
     */
    protected int getDefaultFragmentId() {
        return FragmentName.FRAG_EMPTY.getFragmentId();
    }

    protected void initFragment(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment, so adding another would
        // duplicate it; the field then points at the restored one.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            return;
        }

        // If the container already holds a fragment, nothing is added and the fragment field stays
        // as it was, null on a fresh instance.
        if (FragmentUtil.hasFragment(this, R.id.container)) {
            return;
        }

        fragment = FragmentFactory.createFragment(getFragmentId());
        if (fragment == null) {
            // The default id is only tried after the subclass id yields no fragment.
            fragment = FragmentFactory.createFragment(getDefaultFragmentId());
        }
        // The intent is handed along to addFragment.
        FragmentUtil.addFragment(this, R.id.container, fragment, getIntent());
    }
}

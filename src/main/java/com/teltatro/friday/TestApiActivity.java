/*
 * Hosts TestApiFragment in the single container and adds it only when the container holds no
 * fragment yet, so a recreated activity keeps the restored one.
 */
package com.teltatro.friday;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.fragment.TestApiFragment;
import com.teltatro.friday.utils.FragmentUtil;

public class TestApiActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_layout);

        if (!FragmentUtil.hasFragment(this, R.id.view)) {
            TestApiFragment fragment = new TestApiFragment();

            FragmentUtil.addFragment(this, R.id.view, fragment, null);
        }
    }

}

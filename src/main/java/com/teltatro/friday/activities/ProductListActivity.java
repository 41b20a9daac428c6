/*
 * Lists products, choosing the page from the TYPE string extra: 0 shop, 1 mid, 2 search, 3
 * new-product activity, and anything else the empty page. onNewIntent rebuilds the page for the
 * new TYPE without recreating the activity. Login results under request 3003 are forwarded to
 * ActivityResultRouter, whose callbacks are cleared on destroy.
 */
package com.teltatro.friday.activities;

import android.content.Intent;
import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.common.ActivityResultRouter;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.UiUtils;

public class ProductListActivity extends FragmentHostActivity {

    private String type;

    @Override
    protected int getFragmentId() {
        // A missing TYPE is mapped to an empty string, so the string switch does not throw on null
        // and falls through to the empty page.
        switch (type == null ? "" : type) {
            case "0":
                return FragmentName.FRAG_PRODUCT_SHOP.getFragmentId();
            case "1":
                return FragmentName.FRAG_PRODUCT_MID.getFragmentId();
            case "2":
                return FragmentName.FRAG_PRODUCT_SEARCH.getFragmentId();
            case "3":
                return FragmentName.FRAG_NEW_PRODUCT_ACT.getFragmentId();
            default:
                return FragmentName.FRAG_EMPTY.getFragmentId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // forward the login result
        if (requestCode == 3003) {
            // Every 3003 result goes to the router, OK or not; the toast is shown only for OK.
            ActivityResultRouter.getInstance(this).onActivityResult(
                    requestCode, resultCode, data);

            if (resultCode == RESULT_OK) {
                UiUtils.showToast(this, getString(R.string.custom_text_test_login_success));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        type = getIntent().getStringExtra("TYPE");
        initFragment(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-inflating replaces the previous view tree before the new page is added to the
        // container.
        setContentView(R.layout.activity_friday_main);
        setIntent(intent);
        type = intent.getStringExtra("TYPE");
        fragment = FragmentFactory.createFragment(getFragmentId());
        // If the factory returns null for the chosen id, the default fragment id is used.
        if (fragment == null) fragment = FragmentFactory.createFragment(getDefaultFragmentId());
        FragmentUtil.addFragment(this, R.id.container, fragment, getIntent());

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // destroy observers
        ActivityResultRouter.getInstance(this).clearCallbacks();
    }

}

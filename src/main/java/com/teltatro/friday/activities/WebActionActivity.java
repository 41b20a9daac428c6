/*
 * Hosts a fragment chosen from the "web_action_type_tag" intent extra. getFragmentId, which
 * initFragment in FragmentHostActivity calls, parses that extra into a GCM_NOTIFY_TYPE and maps it
 * to a fragment id. It falls back to FRAG_EMPTY for unlisted types or a missing intent.
 */
package com.teltatro.friday.activities;

import android.os.Bundle;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.base.FragmentHostActivity;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;

public class WebActionActivity extends FragmentHostActivity {
    /**
     * Assigned only inside getFragmentId, which initFragment skips when restoring saved state, so
     * after a recreation this stays null.
     */
    private String webActionType;

    @Override
    protected int getFragmentId() {
        int fragmentId;
        if (getIntent() != null) {
            webActionType = getIntent().getStringExtra("web_action_type_tag");
            GCM_NOTIFY_TYPE actionType = GCM_NOTIFY_TYPE.fromType(webActionType);
            // Each listed type maps to exactly one fragment; for example an extra that parses to
            // GCM_SALE yields FRAG_SALE's id. Any constant not listed here falls to the default
            // and gets the empty fragment.
            switch (actionType) {
                case GCM_SALE:
                    fragmentId = FragmentName.FRAG_SALE.getFragmentId();
                    break;
                case GCM_CATEGORY_SHOP:
                    fragmentId = FragmentName.FRAG_PRODUCT_SHOP.getFragmentId();
                    break;
                case GCM_CATEGORY_MID:
                    fragmentId = FragmentName.FRAG_PRODUCT_MID.getFragmentId();
                    break;
                case GCM_CATEGORY_ACTIVITY:
                    fragmentId = FragmentName.FRAG_NEW_PRODUCT_ACT.getFragmentId();
                    break;
                case GCM_SERVICE:
                    fragmentId = FragmentName.FRAG_CUSTOMER_SERVICE.getFragmentId();
                    break;
                case GCM_MENU_MARKETING:
                    fragmentId = FragmentName.FRAG_WEB_MARKETING_ACTIVITY.getFragmentId();
                    break;
                case GCM_MENU_COLLECTION:
                    fragmentId = FragmentName.FRAG_COLLECTION.getFragmentId();
                    break;
                case GCM_HOME_TAB_ORDER_LIST:
                    fragmentId = FragmentName.FRAG_ORDER_LIST.getFragmentId();
                    break;
                case GCM_HOME_TAB_COUPON:
                    fragmentId = FragmentName.FRAG_NEW_MY_COUPON.getFragmentId();
                    break;
                case GCM_COUPON_CATEGORY:
                    fragmentId = FragmentName.FRAG_NEW_MY_COUPON_CATEGORY.getFragmentId();
                    break;
                default:
                    fragmentId = FragmentName.FRAG_EMPTY.getFragmentId();
            }
        } else {
            // With no intent there is no extra to read, so the empty fragment id is returned.
            fragmentId = FragmentName.FRAG_EMPTY.getFragmentId();
        }
        return fragmentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friday_main);
        initFragment(savedInstanceState);
    }
}

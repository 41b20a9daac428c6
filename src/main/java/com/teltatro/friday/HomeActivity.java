/*
 * Hosts the main screen: a sliding side menu holding ProductMenuFragment behind a content area
 * that starts with HomeFragment and can be swapped for a ProductListFragment. The activity is the
 * callback target of all four fragments it implements, so menu clicks, list picks, search and sale
 * taps route through it into toggle, fragment replacement or new activities. changeFragment brings
 * the content back to home; it needs productMenuFragment (set in onCreate) and creates
 * homeFragment on demand, and it also resets the floating-window menu highlight. Creating the
 * activity starts the floating window and regular services, and destroying the task's root
 * instance stops the floating window and clears the age-limit record.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.teltatro.friday.constant.ArcMenuItemType;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.floating.FloatingWindowService;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.HomeFragment;
import com.teltatro.friday.fragment.ProductHomeListFragment;
import com.teltatro.friday.fragment.ProductListFragment;
import com.teltatro.friday.fragment.ProductMenuFragment;
import com.teltatro.friday.slidingmenu.SlidingFragmentActivity;
import com.teltatro.friday.slidingmenu.SlidingMenu;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;

public class HomeActivity extends SlidingFragmentActivity implements HomeFragment.CallBack, ProductMenuFragment.CallBack, ProductHomeListFragment.CallBack, ProductListFragment.CallBack {
    /**
     * Only checkPlayServices writes to this logger.
     */
    Logger logger = Logger.getInstance(HomeActivity.class);

    /**
     * Compared by identity with the fragment in R.id.view to decide whether the home screen is
     * showing; it is assigned only in onCreate on a fresh start and in changeFragment.
     */
    private HomeFragment homeFragment;
    /**
     * Set by onCreate in both branches, to a new menu fragment or to the one restored in
     * R.id.layout_content, so changeFragment can call into it.
     */
    private ProductMenuFragment productMenuFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBehindContentView(R.layout.fragment_menu_layout); //create and set the behind content (the menu), that will slide out from the side
        // On a fresh start the menu container is empty and a new menu fragment is added; after
        // recreation the fragment manager has already restored one.
        if (!FragmentUtil.containFragment(this, R.id.layout_content)) {
            productMenuFragment = new ProductMenuFragment();
            FragmentUtil.addFragment(this, R.id.layout_content, productMenuFragment, null);
        } else {
            // recreated: keep the restored menu, or changeFragment's restoreMenuView hits a menu without views
            productMenuFragment = (ProductMenuFragment) getSupportFragmentManager().findFragmentById(R.id.layout_content);
        }

        SlidingMenu sm = getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.general_length);
        sm.setShadowDrawable(R.drawable.shadow_menu);
        sm.setBehindOffsetRes(R.dimen.general_bar_height);
        sm.setFadeDegree(0.35f);
        sm.setMode(0);
        sm.setTouchModeAbove(2);

        // This layout supplies the R.id.view container used by the home fragment here and by every
        // later replace call.
        setContentView(R.layout.fragment_layout);

        // open default the first time
        if (!FragmentUtil.containFragment(this, R.id.view)) {
            homeFragment = new HomeFragment();
            FragmentUtil.addFragment(this, R.id.view, homeFragment, null);
        }

        // start FloatingWindowService & RegularService
        FloatingWindowService.actionStart(this);
        Intent regularServiceIntent = new Intent(this, RegularService.class);
        // The "option" extra tells RegularService whether Google Play services is available: true
        // only for a SUCCESS result, false for any other code.
        regularServiceIntent.putExtra("option", checkPlayServices());
        startService(regularServiceIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating menu highlight is set to the home item only when the home fragment is the
        // one showing; while a product list is shown it is left as is.
        if (homeFragment == getSupportFragmentManager().findFragmentById(R.id.view)) {
            setStatusOnFloatingWindowMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running instance brings the content back to home unless
        // home is already showing.
        if (homeFragment != getSupportFragmentManager().findFragmentById(R.id.view)) {
            changeFragment();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns the sliding menu to the content view whenever the activity stops.
        showContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the task's root instance stops the floating window and clears the age-limit record;
        // a non-root HomeActivity being destroyed leaves both in place.
        if (isTaskRoot()) {
            FloatingWindowService.actionStop(this);
            PrefsUtil.clearAgeLimitationRecord(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first returns from a product list to home; only on the home screen does it ask for
        // confirmation before exiting.
        if (homeFragment != getSupportFragmentManager().findFragmentById(R.id.view)) {
            changeFragment();
        } else {
        FragmentUtil.showCommonDialog(this, //context
                getResources().getString(R.string.text_exit_friday_title), //title
                getResources().getString(R.string.text_exit_friday_message), //message
                getResources().getString(R.string.action_ok),  //positive
                getResources().getString(R.string.action_cancel),  //negative
                new DialogEventListener() {
                    @Override
                    public void onPositiveClick() {
                        // Goes through invokeBackPressed to reach the inherited back handling
                        // instead of this class's override, which would show the dialog again.
                        invokeBackPressed();
                    }

                    @Override
                    public void onNegativeClick() {
                        // do nothing
                    }
                });
        }
    }

    @Override
    public void onSetMenuClickListener(View menuButton) {
        // The fragment hands in its own menu button; each click toggles the sliding menu and
        // records the menu event.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggle();
                FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_menu));
            }
        });
    }

    /* Fragment callback */

    @Override
    public void enterSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void enterSaleActivity(String saleNo) {
        // The sale number travels in the "id" extra; ProductInforActivity passes its whole
        // launching intent to its fragment.
        Intent intent = new Intent(this, ProductInforActivity.class);
        intent.putExtra("id", saleNo);
        startActivity(intent);
    }

    @Override
    public void doForceUpdateVersion(String url) {
        // Opens the update URL with whatever app handles ACTION_VIEW, then finishes this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        finish();
    }

    /* Fragment Callback */

    @Override
    public void enterProductListFragment(int shopMidItemType, String title, String shopMidItemIds) {
        // This Intent is not started here; it only carries the item type, title and ids as "type",
        // "text" and "id" into the new list fragment.
        Intent intent = new Intent();
        intent.putExtra("type", shopMidItemType);
        intent.putExtra("text", title);
        intent.putExtra("id", shopMidItemIds);

        ProductListFragment productListFragment = new ProductListFragment();
        FragmentUtil.replace(this, R.id.view, productListFragment, intent, false);

        // Toggles the sliding menu once the list has replaced the content.
        toggle();
    }

    @Override
    public void onMenuClick() {
        toggle();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code logs either the library's
     * error text for a user-recoverable code or an unsupported-device warning, and returns false
     * without showing a resolution dialog.
     */
    private boolean checkPlayServices() {
        boolean googlePlayServicesCheck = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) logger.w(GooglePlayServicesUtil.getErrorString(resultCode));
            else logger.w("This device is not supported.");
            googlePlayServicesCheck = false;
        }
        return googlePlayServicesCheck;
    }

    private void setStatusOnFloatingWindowMenu() {
        // Clears every item's status first so that the home item is the one set after the call.
        FloatWindowShowView.clearItemStatus();
        FloatWindowShowView.setItemDrawableStatus(ArcMenuItemType.ITEM_HOME_TYPE.getValue());
    }

    /**
     * Reuses the kept home fragment or creates one when it is null, then puts it in R.id.view,
     * shows the content, restores the menu view and resets the floating highlight.
     */
    private void changeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        FragmentUtil.replace(this, R.id.view, homeFragment, null, false);
        showContent();
        productMenuFragment.restoreMenuView();
        setStatusOnFloatingWindowMenu();
    }

    private void invokeBackPressed() {
        // Calls the superclass directly, bypassing this class's onBackPressed override.
        super.onBackPressed();
    }
}

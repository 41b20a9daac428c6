/*
 * Routes home-screen navigation from one process-wide instance: tab switches with a login gate for
 * the order list, fragment replacement in the home container, starting other activities, and the
 * sliding menu. Observers are kept in static maps keyed by class, one per key, and are called
 * synchronously when the tab, the fragment, the navigation bar or the menu changes, or when a
 * menu-bound push arrives. Tab and logout requests from activities other than HomeActivity are
 * forwarded to HomeActivity.onActivityResult with codes 3005 and 3004 instead of being acted on
 * here. handleGcm turns the GCM_TYPE extra of a push intent into one of these actions.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.BannerWebActivity;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.FullScreenWebActivity;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;
import com.teltatro.friday.services.gcm.GCM_NOTIFY_TYPE;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Coordinates home navigation, observers and GCM actions.
 */
public class MainController {

    private static Logger log = Logger.forClass(MainController.class);
    /**
     * Static, so registrations outlive the object that made them; registering a second observer
     * under the same class replaces the first.
     */
    private static Map<Class<?>, HomeActionObserver> homeActionObservers = new HashMap<Class<?>, HomeActionObserver>();
    private static Map<Class<?>, MenuActionObserver> menuActionObservers = new HashMap<Class<?>, MenuActionObserver>();
    /**
     * clearObservers empties the home and menu maps but not this one, so sliding-menu observers
     * have to be removed with unregisterSlidingMenuObserver.
     */
    private static Map<Class<?>, SlidingMenuObserver> slidingMenuObservers = new HashMap<Class<?>, SlidingMenuObserver>();
    /**
     * State last set by setNaviVisible and switchTab, reported to home observers on each notify.
     */
    private boolean naviVisible = true;
    private HOME_TAB currentTab = HOME_TAB.HOME;
    /**
     * The home activity, held as a FragmentActivity: it is cast to MenuHost, passed as a Context
     * and used to start activities.
     */
    private FragmentActivity hostActivity;
    // a Instance to hold the activity.
    @SuppressLint("StaticFieldLeak")
    private static MainController instance = new MainController();


    public static MainController getInstance() {
        return instance;
    }

    /**
     * Private, so the eagerly built instance returned by getInstance is the only one.
     */
    private MainController() {

    }

    /**
     * Reuses the caller's intent, keeping its extras, and points it at ProductListActivity with
     * the given TYPE; a null intent starts nothing. Example: startCategoryMid sends TYPE "1".
     */
    private void startProductList(Context context, String type, Intent inData) {
        if (inData != null) {
            inData.setClass(context, ProductListActivity.class);
            inData.putExtra("TYPE", type);
            context.startActivity(inData);
        }
    }

    /**
     * Selects which observer method notifyHomeObservers calls.
     */
    private enum HOME_NOTIFY_TYPE {
        UPDATE_FRAGMENT(0), UPDATE_NAVI_VISIBLE(1), UPDATE_TAB(2);

        private int index;

        HOME_NOTIFY_TYPE(int index) {
            this.index = index;
        }

    }

    /**
     * When a tab change is forwarded from another activity, the tab travels as a Serializable
     * under HomeTab.
     */
    public enum HOME_TAB implements Serializable {
        HOME(0), CATEGORY_PAGE(1), ORDER_LIST_PAGE(2), COUPON(3);

        private int index;

        HOME_TAB(int index) {
            this.index = index;
        }
    }


    /**
     * The host activity has to implement this: showMenu, hideMenu and the selectMenu calls cast
     * the host without a check, so any other host fails with ClassCastException.
     */
    public interface MenuHost {
        void onMenuClick();

        void onMenuHide();

        void selectMenuIndex(int index);
    }

    /**
     * Set only by changeFragment and handed to observers on UPDATE_FRAGMENT; changePage leaves it
     * alone.
     */
    private Fragment currentFragment = null;

    // Notify Contents Updates
    private void notifyHomeObservers(HOME_NOTIFY_TYPE type) {
        for (Map.Entry<Class<?>, HomeActionObserver> callback : homeActionObservers.entrySet()) {
            HomeActionObserver observer = callback.getValue();

            // UPDATE_NAVI_VISIBLE takes the final branch.
            if (type == HOME_NOTIFY_TYPE.UPDATE_FRAGMENT) {
                observer.onFragmentChanged(currentFragment);
            } else if (type == HOME_NOTIFY_TYPE.UPDATE_TAB) {
                observer.onTabChanged(currentTab);
            } else {
                observer.onNaviVisibleChanged(naviVisible);
            }
        }
    }

    /**
     * currentTab changes before the login check; each HOME_TAB value maps to its own fragment
     * name.
     */
    private void switchTab(final HOME_TAB tab, final Intent data) {
        currentTab = tab;

        FragmentName fragName;
        if (tab == HOME_TAB.HOME) {
            fragName = FragmentName.FRAG_HOME_PAGE_LIST;
        } else if (tab == HOME_TAB.CATEGORY_PAGE) {
            fragName = FragmentName.FRAG_CATEGORY;
        } else if (tab == HOME_TAB.ORDER_LIST_PAGE) {

            fragName = FragmentName.FRAG_ORDER_LIST;
        } else if (tab == HOME_TAB.COUPON) {
            fragName = FragmentName.FRAG_NEW_MY_COUPON;
        } else {
            fragName = FragmentName.FRAG_HOME_PAGE_LIST;
        }
        // The order list page is shown only after the login check
        if (tab == HOME_TAB.ORDER_LIST_PAGE) {
            // The page and the intent are captured for the callback, which runs once the login
            // dialog resolves.
            final FragmentName page = fragName;
            ActivityResultRouter.LoginRequiredDialogBuilder dialogBuilder =
                    new ActivityResultRouter.LoginRequiredDialogBuilder(getHostActivity());
            dialogBuilder.setCancelableLogin(true).setCallback(new OnLoginSuccessListener() {
                @Override
                public void onComplete() {
                    showTab(page, data);
                }
            }).build().resolveLogin();
        } else {
            showTab(fragName, data);
        }

    }

    /**
     * Hands a menu-bound push type to every registered menu observer.
     */
    private void notifyMenuObservers(GCM_NOTIFY_TYPE type) {
        for (Map.Entry<Class<?>, MenuActionObserver> callback : menuActionObservers.entrySet()) {
            MenuActionObserver observer = callback.getValue();
            observer.onGcmNotify(type);
        }

    }

    /**
     * Replaces the page, then reports the tab; observers get UPDATE_TAB, not UPDATE_FRAGMENT,
     * because changePage does not set currentFragment.
     */
    private void showTab(FragmentName page, Intent data) {
        changePage(page, data);
        notifyHomeObservers(HOME_NOTIFY_TYPE.UPDATE_TAB);
    }

    /**
     * True from showMenu, false from hideMenu.
     */
    private void notifySlidingMenuObservers(boolean isShow) {
        for (Map.Entry<Class<?>, SlidingMenuObserver> callback : slidingMenuObservers.entrySet()) {
            SlidingMenuObserver observer = callback.getValue();
            observer.onSlidingMenuChanged(isShow);
        }
    }

    /**
     * Used on logout from HomeActivity: clears pending result callbacks, removes the page in
     * layout_container, shows the navigation bar, returns to the HOME tab and closes the menu, in
     * that order.
     */
    private void resetHome() {

        // Attaching to the stored activity may pass null here, unlike getHostActivity, which
        // falls back to HomeActivity.
        ActivityResultRouter.getInstance(hostActivity).clearCallbacks();
        refreshPage();
        setNaviVisible(true);
        switchTab(HOME_TAB.HOME, null);
        hideMenu();
    }

    /**
     * Observer Callback
     */

    public void addPage(int containerId, FragmentName pageName, Intent data) {
        // Adds on top of the container's current fragment instead of replacing it; nothing happens
        // if the factory returns null or no host is available.
        Fragment fragment = FragmentFactory.createFragment(pageName.getFragmentId());
        if (fragment != null && getHostActivity() != null) {
            log.info("Add Page: " + pageName);
            FragmentUtil.addFragment(getHostActivity(), containerId, fragment, data);
        }
    }

    public interface HomeActionObserver {
        void onTabChanged(HOME_TAB type);

        void onFragmentChanged(Fragment fragment);

        void onNaviVisibleChanged(boolean visible);
    }

    public interface SlidingMenuObserver {
        void onSlidingMenuChanged(boolean isShow);
    }

    public interface MenuActionObserver {
        void onGcmNotify(GCM_NOTIFY_TYPE type);
    }

    /**
     * Observer Provider
     */

    public void onLogout(Activity caller) {
        // HomeActivity resets itself; any other caller hands the logout to HomeActivity as code
        // 3004 with RESULT_OK.
        log.info("Notify Controller : Logout");
        if (caller instanceof HomeActivity) {
            resetHome();
        } else {
            HomeActivity.getInstance().onActivityResult(3004, Activity.RESULT_OK, null);
        }
    }

    public void onTabChange(Activity caller, HOME_TAB tab) {
        log.info("Notify Controller : Tab Change");
        onTabChangeWithIntent(caller, tab, null);
    }

    /**
     * From HomeActivity the tab switches in place. From anywhere else the tab is put into the
     * intent under HomeTab, with a new intent made if none was given, and sent to HomeActivity as
     * code 3005.
     */
    public void onTabChangeWithIntent(Activity caller, HOME_TAB tab, Intent data) {
        if (caller instanceof HomeActivity) {
            switchTab(tab, data);
        } else {
            if (data == null) {
                data = new Intent();
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("HomeTab", tab);
            data.putExtras(bundle);
            HomeActivity.getInstance().onActivityResult(3005, Activity.RESULT_OK, data);
        }
    }

    /**
     * Retargets the given intent to SaleActivity, keeping its extras; startCart and startBannerWeb
     * work the same way for their activities.
     */
    public void startSale(Context controller, Intent data) {
        if (data != null) {
            data.setClass(controller, SaleActivity.class);
        }
        controller.startActivity(data);
    }

    /**
     * Uses the host as the caller, so with HomeActivity as the host the switch happens directly.
     */
    public void openHome(Intent data) {
        onTabChangeWithIntent(getHostActivity(), HOME_TAB.HOME, data);
    }

    /**
     * currentFragment is stored even without a host, but the replace and the UPDATE_FRAGMENT
     * notice happen only when there is one.
     */
    public void changeFragment(Fragment fragment) {
        currentFragment = fragment;
        if (getHostActivity() != null) {
            log.info("Notify Controller : Change Fragment");
            // Replaces into layout_home_container with no intent; refreshPage clears a different
            // container, layout_container.
            FragmentUtil.replaceFragment(getHostActivity(), R.id.layout_home_container, fragment, null, false);
            notifyHomeObservers(HOME_NOTIFY_TYPE.UPDATE_FRAGMENT);
        }
    }

    /**
     * Overrides the lazy HomeActivity fallback in getHostActivity; passing null lets the next
     * getHostActivity fetch HomeActivity again.
     */
    public void setHostActivity(FragmentActivity manager) {
        hostActivity = manager;
    }

    /**
     * Builds a new fragment for the page and replaces the home container with it, passing the
     * intent along; observers are not told.
     */
    public void changePage(FragmentName pageName, Intent data) {
        Fragment fragment = FragmentFactory.createFragment(pageName.getFragmentId());
        if (fragment != null && getHostActivity() != null) {
            log.info("Change Page: " + pageName);
            FragmentUtil.replaceFragment(getHostActivity(), R.id.layout_home_container, fragment, data, false);
        }
    }

    /**
     * A null key is ignored here, while the register methods read the key's simple name and so
     * fail on a null key.
     */
    public void unregisterHomeObserver(Class<?> key) {
        if (key != null) {
            homeActionObservers.remove(key);
        }
    }

    public void registerHomeObserver(Class<?> key, HomeActionObserver observer) {
        log.info("Register Home Action Observer: " + key.getSimpleName());
        homeActionObservers.put(key, observer);
    }

    public void registerMenuObserver(Class<?> key, MenuActionObserver observer) {
        log.info("Register Menu Action Observer: " + key.getSimpleName());
        menuActionObservers.put(key, observer);
    }

    public void registerSlidingMenuObserver(Class<?> key, SlidingMenuObserver observer) {
        log.info("Register Sliding Menu Observer: " + key.getSimpleName());
        slidingMenuObservers.put(key, observer);
    }

    /**
     * The URL travels as the CONTENT1 extra. Unlike the methods that check for a host, this one
     * needs a host activity.
     */
    public void openFullScreenWeb(String fullUrl) {
        Intent webIntent = new Intent(getHostActivity(), FullScreenWebActivity.class);
        webIntent.putExtra("CONTENT1", fullUrl);
        getHostActivity().startActivity(webIntent);
    }

    /**
     * Observers are notified on every call, even when the value is unchanged.
     */
    public void setNaviVisible(boolean isVisible) {
        log.info("Notify Controller : Update NaviBar Visibility");
        naviVisible = isVisible;
        notifyHomeObservers(HOME_NOTIFY_TYPE.UPDATE_NAVI_VISIBLE);
    }

    /**
     * Resets the tab and fragment state and drops home and menu observers; sliding-menu observers
     * stay.
     */
    public void clearObservers() {
        currentFragment = null;
        currentTab = HOME_TAB.HOME;
        homeActionObservers.clear();
        menuActionObservers.clear();
    }

    public void startCart(Context controller, Intent data) {
        if (data != null) {
            data.setClass(controller, CartActivity.class);
        }
        controller.startActivity(data);
    }

    /**
     * Reads GCM_TYPE from the extras, and a missing bundle or type falls back to the HOME tab. A
     * type without a case here does nothing. In both paths the host's intent is cleared afterwards
     * unless AppPreferences.getOneSignal returns true.
     */
    public void handleGcm(Intent data) {
        if (data == null) {
            log.error("Notify Controller : GCM Action Null");
        } else {
            Bundle bundle = data.getExtras();
            GCM_NOTIFY_TYPE type = bundle == null ? null : (GCM_NOTIFY_TYPE) bundle.getSerializable("GCM_TYPE");

            if (type != null) {
                log.info("Notify Controller : GCM Action to " + type);
                switch (type) {
                    // The push intent is passed on, either to the home page fragment or in the
                    // forward to HomeActivity.
                    case GCM_HOME:
                    case GCM_HOME_TAB:
                        openHome(data);
                        break;
                    case GCM_HOME_TAB_SPECIAL_D:
                        openWebPage();
                        break;
                    // The order list still goes through the login check in switchTab.
                    case GCM_HOME_TAB_ORDER_LIST:
                        openOrderList();
                        break;
                    case GCM_HOME_TAB_COUPON:
                        openCoupon();
                        break;

                    case GCM_SALE:
                        startSale(getHostActivity(), data);
                        break;

                    case GCM_CATEGORY_SHOP:
                        startCategoryShop(getHostActivity(), data);
                        break;
                    case GCM_CATEGORY_MID:
                        startCategoryMid(getHostActivity(), data);
                        break;
                    case GCM_CATEGORY_ACTIVITY:
                        startCategoryActivity(getHostActivity(), data);
                        break;

                    case GCM_URL:
                        startBannerWeb(getHostActivity(), data);
                        break;

                    case GCM_LOGIN:
                        openLogin();
                        break;

                    // Menu-bound types are only broadcast; if no menu observer is registered,
                    // nothing happens.
                    case GCM_MENU_COLLECTION:
                    case GCM_MENU_HISTORY:
                    case GCM_MENU_MARKETING:
                    case GCM_SERVICE:
                        notifyMenuObservers(type);
                        break;
                    case GCM_CART:
                        startCart(getHostActivity(), data);
                        break;
                }
            } else {
                log.error("Notify Controller : GCM Action Error >> Change to Home Page");
                onTabChange(getHostActivity(), HOME_TAB.HOME);
            }

            // Drop the handled intent from the activity
            if (! AppPreferences.getOneSignal(getHostActivity())) {
                clearIntent();
            }
        }
    }

    public void unregisterMenuObserver(Class<?> key) {
        if (key != null) {
            menuActionObservers.remove(key);
        }
    }

    /**
     * Removes the fragment in layout_container, not the home container that changePage fills.
     */
    public void refreshPage() {
        if (getHostActivity() != null) {
            log.info("Refresh Page");
            FragmentUtil.removeFragment(getHostActivity(), R.id.layout_container);
        }
    }

    public void startBannerWeb(Context controller, Intent data) {
        if (data != null) {
            data.setClass(controller, BannerWebActivity.class);
        }
        controller.startActivity(data);
    }

    public void unregisterSlidingMenuObserver(Class<?> key) {
        if (key != null) {
            slidingMenuObservers.remove(key);
        }
    }

    /**
     * Opens the fixed referral URL from Constants in the full-screen web page.
     */
    public void openWebPage() {
        openFullScreenWeb(Constants.referralSpecialUrl);
    }

    /**
     * The three category entries differ only in TYPE: shop "0", mid "1", activity "3".
     */
    public void startCategoryShop(Context controller, Intent data) {
        startProductList(controller, "0", data);
    }

    public void openOrderList() {
        onTabChange(getHostActivity(), HOME_TAB.ORDER_LIST_PAGE);
    }

    public void startCategoryMid(Context controller, Intent data) {
        startProductList(controller, "1", data);
    }

    public void openCoupon() {
        onTabChange(getHostActivity(), HOME_TAB.COUPON);
    }

    public void startCategoryActivity(Context controller, Intent data) {
        startProductList(controller, "3", data);
    }

    /**
     * Started for result with code 3003 from the host; a host activity is needed.
     */
    public void openLogin() {
        Intent loginIntent = new Intent(getHostActivity(), LoginActivity.class);
        getHostActivity().startActivityForResult(loginIntent, 3003);
    }

    public void showMenu() {
        if (getHostActivity() != null) {
            log.info("Notify Controller : Menu Click Event");
            ((MenuHost) getHostActivity()).onMenuClick();
            notifySlidingMenuObservers(true);
        }

    }

    public void hideMenu() {
        if (getHostActivity() != null) {
            log.info("Notify Controller : Menu Hide Event");
            ((MenuHost) getHostActivity()).onMenuHide();
            notifySlidingMenuObservers(false);
        }
    }

    /**
     * Passes index 4 to the host's selectMenuIndex; selectMenuSecond passes 2.
     */
    public void selectMenuFourth() {
        if (getHostActivity() != null) {
            ((MenuHost) getHostActivity()).selectMenuIndex(4);
        }
    }

    public void selectMenuSecond() {
        if (getHostActivity() != null) {
            ((MenuHost) getHostActivity()).selectMenuIndex(2);
        }
    }

    /**
     * Sets the host's intent to null, so its getIntent no longer returns the handled push; a host
     * activity is needed.
     */
    public void clearIntent() {
        getHostActivity().setIntent(null);
    }

    /**
     * Falls back lazily to the HomeActivity singleton and caches it until setHostActivity
     * replaces it.
     */
    public FragmentActivity getHostActivity() {
        if (hostActivity == null) {
            hostActivity = HomeActivity.getInstance();
        }
        return hostActivity;
    }

}

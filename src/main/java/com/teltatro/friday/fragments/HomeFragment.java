/*
 * Hosts the home screen's bottom tab bar and special-D shortcut, and on every start checks the
 * server's update info and, for a logged-in user, loads the member record. MainController drives
 * it as a HomeActionObserver: tab changes select a tab and show the bar, while fragment changes
 * hide the bar and let TabSelector pick the matching tab. The update response is saved to
 * preferences and read back, then applied in a fixed order: address sync, force-update check,
 * notice. The force-update check sets a flag that suppresses the notice. Both network requests are
 * cancelled in onStop.
 */
package com.teltatro.friday.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.custombeans.GetUpdate;
import com.teltatro.friday.d.a.DialogActionListener;
import com.teltatro.friday.dialogs.ForceUpdateDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.common.TabSelector;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.ValueUtil;
import com.teltatro.friday.utils.VersionUtil;

public class HomeFragment extends BaseFragment implements View.OnClickListener, DialogActionListener,
                                                          MainController.HomeActionObserver {

    /**
     * Set when the force-update dialog is shown and cleared in openStore; handleNotice reads it to
     * avoid opening the notice menu on top of the dialog.
     */
    private boolean updateDialogShown;

    /**
     * Last applied update info; requestAddress and openStore read it, so it must be set before
     * either runs.
     */
    private GetUpdate updateInfo;

    private ImageView specialDImage;

    private View tabBar;

    private View homeButton;

    private View categoryButton;

    private View orderButton;

    private View couponButton;

    private TabSelector tabSelector;

    private ApiRequest<String> updateRequest;

    private ApiRequest<String> addressRequest;

    /**
     * The selector exists from construction, but it has no views until loadData calls setViews.
     */
    public HomeFragment() {
        tabSelector = new TabSelector();
    }

    @Override
    public void onFragmentChanged(Fragment fragment) {
        // Any fragment change hides the tab bar first; onTabChanged is the path that shows it
        // again.
        onNaviVisibleChanged(false);
        tabSelector.selectForFragment(fragment);
    }

    @Override
    protected void initViews(View root) {
        specialDImage = (ImageView) root.findViewById(R.id.imgv_specialD);
        tabBar = root.findViewById(R.id.layout_home_tab_bar);
        homeButton = root.findViewById(R.id.layout_special_menu_button_home);
        categoryButton = root.findViewById(R.id.layout_special_menu_button_category);
        orderButton = root.findViewById(R.id.layout_special_menu_button_order);
        couponButton = root.findViewById(R.id.layout_special_menu_button_coupon);
    }

    @Override
    public void onDialogAction(DialogBuilder dialog, int which) {
        // Every dialog action opens the store; the button index is not inspected.
        openStore();
    }

    @Override
    public void onTabChanged(MainController.HOME_TAB type) {
        onNaviVisibleChanged(true);

        // Defaults to the home button, so HOME and any type not listed below select the home tab.
        View tab = homeButton;
        switch (type) {
            case CATEGORY_PAGE:
                tab = categoryButton;
                break;
            case ORDER_LIST_PAGE:
                tab = orderButton;
                break;
            case COUPON:
                tab = couponButton;
                break;
            default:
                break;
        }

        tabSelector.select(tab);
    }

    @Override
    public void onNaviVisibleChanged(boolean visible) {
        if (visible) {
            showTabBar();
        } else {
            hideTabBar();
        }
    }

    @Override
    protected void initData() {
        this.homeButton.setOnClickListener(this);
        this.categoryButton.setOnClickListener(this);
        this.orderButton.setOnClickListener(this);
        this.couponButton.setOnClickListener(this);
        this.specialDImage.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        tabSelector.setViews(homeButton, categoryButton, orderButton, couponButton);
        // Views are given to the selector first, because this call can trigger onTabChanged, which
        // selects one of them. The activity intent is passed so MainController can act on it.
        MainController.getInstance().onTabChangeWithIntent(getActivity(), MainController.HOME_TAB.HOME,
                                                           getActivity().getIntent());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered under this class so onDestroy can unregister with the same key.
        MainController.getInstance().registerHomeObserver(getClass(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        loadData();

        initData();

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        MainController.getInstance().unregisterHomeObserver(getClass());

        tabSelector.reset();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Both checks run on every start, not only on first creation.
        requestUpdate();
        checkMember();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (updateRequest != null) {
            updateRequest.cancel();
        }

        if (addressRequest != null) {
            addressRequest.cancel();
        }
    }

    private void showTabBar() {
        // The visibility check makes repeated calls harmless; the special-D image always follows
        // the tab bar.
        if (tabBar.getVisibility() == View.GONE) {
            tabBar.setVisibility(View.VISIBLE);
            specialDImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideTabBar() {
        if (tabBar.getVisibility() == View.VISIBLE) {
            tabBar.setVisibility(View.GONE);
            specialDImage.setVisibility(View.GONE);
        }
    }

    private void checkMember() {
        if (isLoggedIn()) {
            // The loaded member is passed to the registry, which syncs its OneSignal tags.
            final CallbackRegistry registry = CallbackRegistry.getInstance();

            registry.getMemberInfo(getActivity(), new CallbackRegistry.GetMemberCallback() {

                @Override
                public void onMemberLoaded(GetMember member) {
                    registry.addOneSignalTags(member);
                }

            });
        }
    }

    private void requestUpdate() {
        String url = UrlBuilder.buildUrlWithPath("/system/update", null);
        updateRequest = new ApiRequest<String>(getActivity(), url, String.class,
                                               0, false, false) {

            @Override
            public void onResult(String result) {
                // The raw response is stored first and then parsed back from preferences, so the
                // applied object is whatever AppPreferences reads.
                AppPreferences.saveUpdateJson(HomeFragment.this.getActivity(), result);

                GetUpdate update = AppPreferences.getUpdate(HomeFragment.this.getActivity());
                applyUpdate(update);
            }

        };

        updateRequest.send(getActivity());
    }

    private void requestAddress() {
        // Captured when the request is built, so the version saved on success is the one known at
        // that moment, even if updateInfo changes later.
        final String addressVersion = updateInfo.getAddress().getLastUpdateTime();
        String url = UrlBuilder.buildUrlWithPath("/system/address", null);
        addressRequest = new ApiRequest<String>(getActivity(), url, String.class,
                                                0, false, false) {

            @Override
            public void onResult(String result) {
                AppPreferences.saveAddressJson(HomeFragment.this.getActivity(), result);
                // The service entry holds the address last-update time, which syncAddress compares
                // against on later starts.
                AppPreferences.saveServiceJson(HomeFragment.this.getActivity(), addressVersion);
            }

        };

        addressRequest.send(getActivity());
    }

    private void applyUpdate(GetUpdate update) {
        updateInfo = update;

        // Runs before checkVersion and handleNotice; checkVersion must run before handleNotice
        // because it sets updateDialogShown.
        syncAddress(update);

        checkVersion(update);

        handleNotice(update);
    }

    private void syncAddress(GetUpdate update) {
        // With no stored address version the address list is always fetched; otherwise it is
        // fetched only when the stored time is before the server's.
        if (TextUtils.isEmpty(AppPreferences.getServiceJson(getActivity()))) {
            requestAddress();
        } else {
            String storedAddressVersion = AppPreferences.getServiceJson(getActivity());
            String latestAddressVersion = update.getAddress().getLastUpdateTime();
            if (ValueUtil.isDateBefore(storedAddressVersion, latestAddressVersion)) {
                requestAddress();
            }
        }
    }

    private void checkVersion(GetUpdate update) {
        if (update.isForceUpdate()) {
            String serverVersion = update.getAndroid().getVersion();
            String currentVersion = VersionUtil.getVersionName(getActivity());
            // Only an installed version older than the server's triggers the dialog (VersionChecker;
            // a version not in the x.y.z form never does).
            if (ValueUtil.isSameValue(currentVersion, serverVersion) == false) {
                updateDialogShown = true;
                new ForceUpdateDialog(getActivity(), this).show();
            }
        }
    }

    private void handleNotice(GetUpdate update) {
        // The notice opens the second menu entry only when the server asks for it and no
        // force-update dialog was shown during this or an earlier apply.
        if (update.isTransmit() && !updateDialogShown) {
            MainController.getInstance().selectMenuSecond();
        }
    }

    private void openStore() {
        // Cleared before the null check, so the flag is reset even when no store URL is known.
        updateDialogShown = false;

        if (updateInfo != null && updateInfo.getAndroid() != null) {
            // Opens the server-provided Android URL and closes the activity; with no update info
            // or no Android entry nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getAndroid().getUrl()));
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_special_menu_button_home:
                GAUtil.trackNavigationHome();
                MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
                break;

            case R.id.layout_special_menu_button_category:
                FlurryUtil.logHomeTab(MainController.HOME_TAB.CATEGORY_PAGE);
                MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.CATEGORY_PAGE);
                break;

            // Coupon and special-D go to the same menu entry. They differ only in the analytics
            // event logged.

            case R.id.layout_special_menu_button_order:
                // Unlike the other tabs, the order tab logs no analytics event here.
                MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.ORDER_LIST_PAGE);
                break;

            case R.id.layout_special_menu_button_coupon:
                FlurryUtil.logHomeTab(MainController.HOME_TAB.COUPON);
                MainController.getInstance().selectMenuFourth();
                break;

            case R.id.imgv_specialD:
                FlurryUtil.logPageViewById(R.string.custom_text_special_d);
                MainController.getInstance().selectMenuFourth();
                break;

            default:
                break;
        }

    }

}

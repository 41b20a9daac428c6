/*
 * Top-level orders screen with a two-page ViewPager holding record and history tabs, plus a
 * toolbar whose menu or back icon depends on an intent extra. onCreate reads that extra;
 * onCreateView looks up the views, fills the toolbar and pager, then attaches click listeners.
 * Each page selection and each resume sends a page-view event to analytics. When the user is not
 * logged in, onStart either shows a non-cancelable login dialog or opens home, and a successful
 * login result rebuilds the screen.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.adapter.OrderTabAdapter;
import com.teltatro.friday.customviews.indicators.tab.TabScrollPageIndicator;
import com.teltatro.friday.dialogs.LoginDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends CartIconFragment implements ViewPager.OnPageChangeListener {
    private ImageView menuIcon, backIcon, logoView, searchIcon;
    private TextView titleView;

    private ViewPager viewPager;
    private TabScrollPageIndicator pageIndicator;
    private OrderTabAdapter pagerAdapter;

    private LoginDialog loginDialog;

    private List<String> tabTitles;

    /**
     * True when the launching intent asked to hide the menu. It swaps the menu icon for a back
     * icon and makes onStart prompt for login instead of going home.
     */
    private boolean hideMenu;

    private void readHideMenuExtra() {
        // Without an intent the flag stays false.
        if (getActivity().getIntent() != null) {
            hideMenu = getActivity().getIntent().getBooleanExtra("web_action_hide_menu_tag", false);
        }
    }

    /**
     * The list is also stored in tabTitles. Index 0 is the record tab and index 1 the history tab,
     * matching the cases in onPageSelected.
     */
    private List<String> buildTabTitles() {
        tabTitles = new ArrayList<String>();
        tabTitles.add(getString(R.string.custom_text_order_list_tab_record));
        tabTitles.add(getString(R.string.custom_text_order_list_tab_history));

        return tabTitles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        initViews(rootView);
        // loadData uses hideMenu, which onCreate read earlier. initData runs last so the listeners
        // go on views that are already set up.
        loadData();
        initData();

        return rootView;
    }

    @Override
    protected void initViews(View rootView) {
        menuIcon = (ImageView) rootView.findViewById(R.id.imgv_menu);
        backIcon = (ImageView) rootView.findViewById(R.id.imgv_back);
        logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        searchIcon = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        pageIndicator = (TabScrollPageIndicator) rootView.findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        menuIcon.setOnClickListener(iconClickListener);
        // Only the back icon uses clickListener; the other icons share iconClickListener.
        backIcon.setOnClickListener(clickListener);
        searchIcon.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
    }

    public void selectOrderListTab() {
        FlurryUtil.logHomeTab(MainController.HOME_TAB.ORDER_LIST_PAGE);
    }

    @Override
    protected void loadData() {
        if (hideMenu) {
            menuIcon.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
        } else {
            menuIcon.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);
        }

        logoView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.custom_text_home_title_order_List);

        pagerAdapter = new OrderTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The indicator is bound before the titles are added. populateTabs at the end builds the
        // tabs once the adapter has been told about the two titles.
        pageIndicator.bindViewPager(viewPager, 0);

        // Clearing first keeps titles from piling up when loadData runs again after login.
        pagerAdapter.clearTitles();
        pagerAdapter.addTitles(buildTabTitles());
        pagerAdapter.notifyDataSetChanged();

        pageIndicator.populateTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readHideMenuExtra();
    }

    @Override
    public void onResume() {
        super.onResume();

        // ViewPager does not report the page already showing, so the current page is tracked here
        // on each resume.
        onPageSelected(viewPager.getCurrentItem());
        selectOrderListTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // Order record tab
                GAUtil.trackOrderRecord();
                break;
            case 1:
                // Order history tab
                GAUtil.trackOrderHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every start, so the check repeats whenever the screen comes back to the
        // foreground.
        if (!isLoggedIn()) {
            if (hideMenu) {
                // Show dialog asking for login
                loginDialog = new LoginDialog(getActivity());
                // Not cancelable, so the user must choose between logging in and leaving.
                loginDialog.setCancelable(false);
                loginDialog.showFromListener(new DialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        // Open login screen
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        // The result comes back to onActivityResult under this same request code.
                        startActivityForResult(loginIntent, 3003);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        // Close the screen
                        getActivity().finish();
                    }
                });
            } else {
                // Show home
                openHome();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("requestCode: " + requestCode);
        logger.debug("resultCode: " + resultCode);

        // Other request codes and non-OK results are ignored, and the dialog stays on screen.
        if (requestCode == 3003) {
            // Login success
            if (resultCode == Activity.RESULT_OK) {
                // Dismisses the dialog created in onStart, then redoes the screen setup now that
                // the user is logged in.
                loginDialog.dismiss();
                loadData();
                initData();
            }
        }
    }
}

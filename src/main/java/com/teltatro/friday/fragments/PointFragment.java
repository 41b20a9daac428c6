/*
 * Web screen for the user's points page that loads a default URL with extra query parameters
 * through its own web client, under a toolbar with menu, search and cart icons. When
 * dismissMessageDialog is called while the screen is resumed, it shows a retry dialog that either
 * reloads the page or switches to the home tab. On each resume, if the device is online and the
 * user is not logged in, it returns home and hides the menu.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.urlrouting.PageWebViewClient;
import com.teltatro.friday.fragments.helpers.urlrouting.PointUrlWebViewClient;
import com.teltatro.friday.utils.NetworkUtil;

public class PointFragment extends WebFragment implements DialogListener, PageWebViewClient.ErrorListener {
    private RetryDialog retryDialog;
    private ImageView menuIcon, backIcon, logoIcon, searchIcon;
    private TextView titleView;

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        menuIcon = (ImageView) rootView.findViewById(R.id.imgv_menu);
        backIcon = (ImageView) rootView.findViewById(R.id.imgv_back);
        logoIcon = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        searchIcon = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
    }

    @Override
    protected void initData() {
        super.initData();

        menuIcon.setOnClickListener(menuClickListener);
        searchIcon.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
    }

    /**
     * Handles only the menu icon; clicks from any other view id do nothing.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }

        private void handleClick(int id) {
            switch (id) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void resolveUrl() {
        // Base URL setup runs first. Then three fixed query parameters are added and the progress
        // indicator and point web client are set.
        super.resolveUrl();

        addUrlParam("style", "1");
        addUrlParam("type", "Android");
        addUrlParam("viewType", "1");

        setShowProgress(true);
        setWebClient(new PointUrlWebViewClient(getActivity()));
    }

    @Override
    protected void loadData() {
        super.loadData();

        menuIcon.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.GONE);

        logoIcon.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);

        searchIcon.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.custom_action_menu_option_point));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_point;
    }

    @Override
    public String getDefaultUrl() {
        return Constants.pointMyPointUrl;
    }

    @Override
    public void dismissMessageDialog() {
        // Skipped while not resumed, so no dialog is shown for a screen in the background.
        if (resumed) {
            logger.debug("Show WebRetryDialog >>");

            // Created once and reused, so repeated calls show the same dialog instead of stacking
            // new ones.
            if (retryDialog == null) {
                retryDialog = new RetryDialog(getActivity(), R.string.error_web_no_activity, R.string.action_back_home);
                retryDialog.setListener(this).setCancelable(false);
            }

            retryDialog.show();
        }
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        // The negative button retries by reloading the URL.
        reloadUrl();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // The positive button leaves this screen for the home tab.
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
    }

    @Override
    public void onResume() {
        super.onResume();

        // While offline the login check is skipped, so the page stays put.
        if (NetworkUtil.isOnline(getActivity())) {
            if (!isLoggedIn()) {
                openHome();
                MainController.getInstance().hideMenu();
            }
        }
    }
}

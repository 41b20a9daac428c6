/*
 * Shows the marketing web page at Constants.referralAtmUrl in a WebFragment, with the query
 * parameters type=Android and viewType=1 added and the progress indicator turned on. Whether the
 * header shows the menu or the back button depends on a boolean extra in the hosting activity's
 * intent, read in onCreate before loadData uses it. When the base class calls dismissMessageDialog
 * while the fragment is resumed, a single lazily created RetryDialog offers either going to the
 * home tab or reloading the default URL with the token appended.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.dialogs.presets.RetryDialog;
import com.teltatro.friday.fragments.base.WebFragment;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.GAUtil;

public class WebMarketingActivityFragment extends WebFragment implements DialogListener {

    private TextView titleView;
    private ImageView menuButton;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView logoView;
    private RetryDialog retryDialog;
    /**
     * Set from the activity intent in onCreate; when true, loadData shows the back button in place
     * of the menu button.
     */
    private boolean hideMenu;

    private View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int itemId = view.getId();
            handleClick(itemId);
        }

        private void handleClick(int itemId)
        {
            switch (itemId)
            {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_marketing_activity;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        menuButton = (ImageView) rootView.findViewById(R.id.imgv_menu);
        backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
        logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        searchButton = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
    }

    @Override
    protected void initData() {
        super.initData();
        menuButton.setOnClickListener(menuClickListener);
        // The back button uses the base WebFragment's clickListener, while the menu button uses
        // the local listener.
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
    }

    @Override
    protected void resolveUrl() {
        super.resolveUrl();
        addUrlParam("type", "Android");
        addUrlParam("viewType", "1");
        setShowProgress(true);
    }

    @Override
    protected void loadData() {
        super.loadData();
        if(hideMenu){
            menuButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
        else{
            menuButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        logoView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.custom_action_menu_option_marketing_activity));
    }

    private void readHideMenuExtra(){
        Intent intent = getActivity().getIntent();
        if(intent != null) {
            // The extra "web_action_hide_menu_tag" defaults to false, so without it the menu
            // button is shown.
            hideMenu = getActivity().getIntent().getBooleanExtra("web_action_hide_menu_tag", false);
        }
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackMarketingActivity();
    }

    @Override
    public String getDefaultUrl() {
        return Constants.referralAtmUrl;
    }

    @Override
    public void dismissMessageDialog() {
        // The dialog is shown only while resumed; it is built once with this fragment as listener
        // and is not cancelable, so the user must pick one of its two actions.
        if(resumed) {
            logger.debug("Show WebRetryDialog >>");
            if (retryDialog == null) {
                retryDialog = new RetryDialog(getActivity(), R.string.error_web_no_activity, R.string.action_back_home);
                retryDialog.setListener(this)
                        .setCancelable(false);
            }
            retryDialog.show();
        }
    }

    @Override
    public void reloadUrl() {
        // Resets to the default URL before appending the token, so a reload never keeps a URL
        // changed by earlier navigation.
        setUrl(Constants.referralAtmUrl);
        appendTokenToUrl();
        super.reloadUrl();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        MainController.getInstance().onTabChange(getActivity(), MainController.HOME_TAB.HOME);
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        reloadUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readHideMenuExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs on every resume, not only on the first display.
        trackScreenView();
    }
}

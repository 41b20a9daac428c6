/*
 * Renders the customer-service screen: a header and upper text that show the service phone number,
 * a block of upper text lines, and numbered middle steps, all filled when the view is created. The
 * number comes from the stored update data, with a string resource as fallback. Tapping the header
 * logs the tap and opens a confirm dialog; confirming asks the base class to place a call to that
 * number.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetUpdate;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.BasePermissionFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.StringResources;

public class ServiceFragment extends BasePermissionFragment implements View.OnClickListener,
        DialogListener {
    private ImageView menuButton;
    private ImageView backButton;
    private ImageView logoImg;
    private TextView titleName;
    private ImageView searchButton;
    /**
     * Set by populateServiceInfo during view creation and read later by buildCallMessage and
     * onPositiveClick.
     */
    private String serviceNumber;
    private TextView upperContentText;
    private LinearLayout middleContentLayout;
    private TextView upperPhoneText;
    private TextView headerPhoneText;
    private boolean hideMenu;
    /**
     * Kept so initData can find the header view; onCreateView assigns it before initData runs.
     */
    private View rootView;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        private void handleClick(int v) {
            switch (v) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
            }

        }

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };

    /**
     * The string array is indexed by child position, so it needs at least as many entries as the
     * layout has children. Step labels count from 1: the third child shows "3".
     */
    private void fillMiddleSteps(LinearLayout layout) {
        String[] middleContents = getResources().getStringArray(
                R.array.custom_text_service_middle_contents);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View step = layout.getChildAt(i);
            TextView content = (TextView) step.findViewById(R.id.text_service_middle_content);
            TextView index = (TextView) step.findViewById(R.id.text_service_middle_step);
            content.setText(middleContents[i]);
            index.setText(String.valueOf(i + 1));
        }
    }

    /**
     * Joins the array with newlines and no trailing newline, so ["a","b","c"] becomes "a\nb\nc".
     * An empty array would index -1 and throw.
     */
    private void fillUpperContents(TextView textView) {
        StringBuilder upperContents = new StringBuilder();
        String[] upperStrings = getResources().getStringArray(
                R.array.custom_text_service_upper_contents);
        for (int i = 0; i < upperStrings.length - 1; i++) {
            upperContents.append(upperStrings[i]).append("\n");
        }
        upperContents.append(upperStrings[upperStrings.length - 1]);
        textView.setText(upperContents.toString());
        upperContents.setLength(0);
    }

    private void readIntentExtras() {
        if (getActivity().getIntent() != null) {
            hideMenu = getActivity().getIntent().getBooleanExtra(
                    "web_action_hide_menu_tag", false);
        }
    }

    /**
     * The resource number is the fallback and is replaced only when both the stored update and its
     * service entry are non-null.
     */
    private void populateServiceInfo() {
        GetUpdate getUpdate = AppPreferences.getUpdate(FridayApplication.getAppContext());
        serviceNumber = getString(R.string.custom_text_service_number);

        if (getUpdate != null) {
            GetUpdate.Service service = getUpdate.getService();
            if (service != null) {
                serviceNumber = service.getPhone();
            }
        }
        headerPhoneText.setText(getString(R.string.custom_text_service_header_content,
                serviceNumber));
        upperPhoneText.setText(serviceNumber);
    }

    @Override
    public void onViewClick(View v, Object... params) {
        super.onViewClick(v, params);
        // Only the header click is logged; other ids get just the base behavior.
        switch (v.getId()) {
            case R.id.layout_service_header:
                FlurryUtil.logCallService(R.string.custom_action_menu_option_service);
                break;
        }
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackCustomerService();
    }

    private void showCallDialog() {
        // The message is HTML-style markup whose lines are joined with <br/>.
        StringBuilder message = buildCallMessage();
        new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_text_service_title),
                message.toString(),
                getString(R.string.custom_dialog_action_positive_service),
                getString(R.string.action_cancel))
                .setOption(true)
                .setGravity(3)
                .showFromListener(this);
        message.setLength(0);
    }

    private StringBuilder buildCallMessage() {
        StringBuilder message = new StringBuilder();

        String part1 = StringResources.getStringWithValue(
                R.color.general_background_deep_black, R.string.custom_dialog_text_service_message1);
        String part1S1 = StringResources.getFormattedWithString(
                R.color.general_background_deep_red, serviceNumber);
        // The first line is the first message part directly followed by the phone number in the
        // red color.
        message.append(part1.concat(part1S1))
                .append("<br/>");

        String part2 = StringResources.getStringWithValue(
                R.color.general_background_deep_black, R.string.custom_dialog_text_service_message2);
        message.append(part2).append("<br/>");

        String part3 = StringResources.getStringWithValue(
                R.color.general_background_deep_black, R.string.custom_dialog_text_service_message3);
        message.append(part3);
        return message;
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        dialog.cancel();
        // Requests the call to whichever number populateServiceInfo chose.
        requestCallPhone(serviceNumber);
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    protected void initViews(View v) {
        menuButton = (ImageView) v.findViewById(R.id.imgv_menu);
        backButton = (ImageView) v.findViewById(R.id.imgv_back);
        logoImg = (ImageView) v.findViewById(R.id.img_friday_logo);
        titleName = (TextView) v.findViewById(R.id.text_title_name);
        searchButton = (ImageView) v.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) v.findViewById(R.id.imgv_cart);

        upperPhoneText = (TextView) v.findViewById(R.id.text_service_upper_phone_num);
        headerPhoneText = (TextView) v.findViewById(R.id.text_service_header_phone_num);
        upperContentText = (TextView) v.findViewById(R.id.text_service_upper_content);
        middleContentLayout = (LinearLayout) v.findViewById(R.id.layout_service_middle_content);
    }

    @Override
    protected void initData() {
        menuButton.setOnClickListener(menuClickListener);
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        // Only the header is wired to this fragment's onClick, so every click there logs first and
        // then opens the call dialog.
        rootView.findViewById(R.id.layout_service_header).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        if (hideMenu) {
            menuButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        logoImg.setVisibility(View.GONE);
        titleName.setVisibility(View.VISIBLE);
        titleName.setText(getString(R.string.custom_action_menu_option_service));
        // Runs before any click can happen, so serviceNumber is set before the dialog or a call
        // needs it.
        populateServiceInfo();
        fillUpperContents(upperContentText);
        fillMiddleSteps(middleContentLayout);
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
        showCallDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        rootView = v;
        initViews(v);
        loadData();
        initData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A screen view is tracked on every resume, not only the first.
        trackScreenView();
    }
}

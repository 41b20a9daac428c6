/*
 * Shows a feedback form and a customer-service phone header to logged-in users. Sending first asks
 * CallbackRegistry for the member. onMemberLoaded then checks the trimmed comment, records it with
 * the member id as a Flurry event, clears the form and shows a toast. Tapping the phone header
 * opens a ConfirmDialog whose positive button requests a call to serviceNumber. That number comes
 * from a string resource unless the cached update data holds a service phone. onCreate creates
 * loadingHelper before onMemberLoaded can need it, and onCreateView runs initViews, loadData and
 * initData in that order.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.custombeans.GetUpdate;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.BasePermissionFragment;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.fragments.helpers.order.OrderCancelHelper;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.FlurryUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.StringResources;
import com.teltatro.friday.utils.UiUtils;

import java.util.HashMap;

public class SuggestionsFragment extends BasePermissionFragment implements View.OnClickListener, View.OnTouchListener, DialogListener, CallbackRegistry.GetMemberCallback {

    /**
     * Creates the OrderCancelHelper that onMemberLoaded uses after a successful send.
     */
    private void showCallPermissionError() {
        loadingHelper = new OrderCancelHelper();
    }

    /**
     * Replaces the resource default set in loadData with the phone from the cached GetUpdate. A
     * missing update or service keeps the default; a null phone is copied as is.
     */
    private void loadServiceNumber() {
        GetUpdate update = AppPreferences.getUpdate(FridayApplication.getAppContext());
        if (update != null) {
            GetUpdate.Service service = update.getService();
            if (service != null) {
                serviceNumber = service.getPhone();
            }
        }
    }

    private void clearForm() {
        suggestionsForm.setText("");
    }

    private void submitForm() {
        // The result arrives in onMemberLoaded. The form text is read only then, so edits made
        // while waiting are the ones recorded.
        CallbackRegistry.getInstance().getMemberInfo(getContext(), this);
    }

    private void showServiceDialog() {
        StringBuilder content = buildServiceMessage();
        // The dialog reports its button taps back to this fragment through onPositiveClick and
        // onNegativeClick.
        new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_text_service_title), content.toString(), getString(R.string.custom_dialog_action_positive_service), getString(R.string.action_cancel))
                .setCancelable(true)
                .setOption(true)
                .setGravity(3)
                .showFromListener(this);

        // Clearing the builder does not change the dialog, which was given the separate String
        // made by toString().
        content.setLength(0);
    }

    private StringBuilder buildServiceMessage() {
        StringBuilder content = new StringBuilder();
        // The first line joins the black message text with the service number in red. Lines are
        // separated by <br/> tags rather than newline characters.
        content.append(StringResources.getStringWithValue(R.color.general_background_deep_black, R.string.custom_dialog_text_service_message1).concat(StringResources.getFormattedWithString(R.color.general_background_deep_red, serviceNumber))).append("<br/>");
        content.append(StringResources.getStringWithValue(R.color.general_background_deep_black, R.string.custom_dialog_text_service_message2)).append("<br/>");
        content.append(StringResources.getStringWithValue(R.color.general_background_deep_black, R.string.custom_dialog_text_service_message3));

        return content;
    }

    private ImageView menuButton;

    private ImageView backButton;

    private ImageView logoImage;

    private TextView titleView;

    private ImageView searchButton;

    private ViewGroup progressBar;

    private EditText suggestionsForm;

    private TextView clearButton;

    private TextView sendButton;

    private ViewGroup phoneLayout;

    private TextView phoneText;

    /**
     * The number shown in the header and dialed from the dialog. loadData sets it before either
     * can be used.
     */
    private String serviceNumber;

    private OrderCancelHelper loadingHelper;

    @Override
    public void trackScreenView() {
        GAUtil.trackSuggestion();
    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // requestCallPhone comes from the base fragment; the dialog is closed right after the
        // request.
        requestCallPhone(serviceNumber);
        dialog.cancel();
    }

    @Override
    protected void initViews(View parentView) {
        menuButton = (ImageView) parentView.findViewById(R.id.imgv_menu);
        backButton = (ImageView) parentView.findViewById(R.id.imgv_back);
        logoImage = (ImageView) parentView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) parentView.findViewById(R.id.text_title_name);
        searchButton = (ImageView) parentView.findViewById(R.id.imgv_search);
        // cartIcon is an inherited field, later wired to the inherited clickListener.
        cartIcon = (ImageView) parentView.findViewById(R.id.imgv_cart);
        progressBar = (ViewGroup) parentView.findViewById(R.id.layout_progress_bar_parent);

        suggestionsForm = (EditText) parentView.findViewById(R.id.edit_suggestions_form);
        clearButton = (TextView) parentView.findViewById(R.id.text_suggestions_form_clear);
        sendButton = (TextView) parentView.findViewById(R.id.text_suggestions_form_send);

        phoneLayout = (ViewGroup) parentView.findViewById(R.id.layout_service_header_phone_num);
        phoneText = (TextView) parentView.findViewById(R.id.text_service_header_phone_num);
    }

    @Override
    public void onMemberLoaded(GetMember member) {
        String comment, memberId;
        // A null member ends the send silently: there is no toast and the form keeps its text.
        if (member != null) {
            comment = UiUtils.getTrimmedText(suggestionsForm);
            // Whitespace-only input counts as empty because the text is trimmed first.
            if (TextUtils.isEmpty(comment)) {
                UiUtils.showToast(getActivity(), getString(R.string.action_text_cart_finish_suggestions_form_empty));
            } else {
                // Progress is shown and hidden within this one call, so it only spans the
                // synchronous work below.
                progressBar.setVisibility(View.VISIBLE);
                memberId = member.getMemberId();
                HashMap<String, String> params = new HashMap<>();
                // Parameter keys and the event name come from string resources; the values are
                // memberId and the comment.
                params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating_member_id), memberId);
                params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating_comment), comment);
                FlurryUtil.logEventWithParams(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating), params);

                clearForm();
                UiUtils.showToast(getActivity(), getString(R.string.action_text_cart_finish_suggestions_form_toast));

                // loadingHelper was created in onCreate, so it is non-null here.
                loadingHelper.blockCancel(getActivity());
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewClick(View view, Object... extras) {
        super.onViewClick(view, extras);
        switch (view.getId()) {
            case R.id.layout_service_header_phone_num:
                // Fully qualified because a different FlurryUtil class is imported above.
                com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil.logPageViewById(R.string.custom_action_menu_option_suggestions);
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        menuButton.setOnClickListener(this);
        // Search and cart use the inherited clickListener; the other controls are routed to this
        // fragment's onClick.
        searchButton.setOnClickListener(clickListener);
        cartIcon.setOnClickListener(clickListener);
        suggestionsForm.setOnTouchListener(this);
        clearButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

        // Makes the window resize for the soft keyboard instead of letting the keyboard cover the
        // form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The default is set first, loadServiceNumber may overwrite it, and only then does
        // phoneText format it.
        serviceNumber = getString(R.string.custom_text_service_number);
        loadServiceNumber();

        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("使用建議回饋");
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        phoneText.setText(getString(R.string.custom_text_service_header_content, serviceNumber));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_menu:
                MainController.getInstance().showMenu();
                break;

            case R.id.text_suggestions_form_clear:
                clearForm();
                break;

            case R.id.text_suggestions_form_send:
                submitForm();
                break;

            case R.id.layout_service_header_phone_num:
                showServiceDialog();
                // Logs the page view after the dialog is shown; onViewClick reacts only to this
                // header id.
                onViewClick(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showCallPermissionError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggestions, container, false);

        initViews(view);
        loadData();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user is sent home, but trackScreenView still runs afterwards.
        if (!isLoggedIn()) {
            openHome();
        }

        trackScreenView();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stops scrolling parents from taking over the gesture while the finger is on the text
        // field, so the field can scroll its own text. The block is released on ACTION_UP.
        // Returning false lets the EditText handle the event as usual.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}

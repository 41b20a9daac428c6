/*
 * Shows a free-text suggestions form with a back button, a clear button, a send button and a
 * service phone header. Sending first asks CallbackRegistry for the member. onMemberLoaded then
 * checks the trimmed text, logs it with the member id as a Flurry event, clears the form, notifies
 * the shared static listener and shows a toast. Tapping the phone header opens a ConfirmDialog
 * built from coloured HTML lines, and its positive button asks to call the serviceNumber field
 * resolved in loadData. onStart sends the user home when not logged in.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.FlurryUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.StringResources;
import com.teltatro.friday.utils.UiUtils;

import java.util.HashMap;

public class CartFinishSuggestionsFragment extends BasePermissionFragment implements View.OnClickListener,
        DialogListener, CallbackRegistry.GetMemberCallback {
    private ImageView backImage;
    private EditText suggestionsForm;
    private TextView clearButton, sendButton;
    private ViewGroup progressLayout, phoneLayout;
    private TextView phoneText;

    private String serviceNumber;
    /**
     * Static, so one listener is shared by every instance and outlives any single fragment;
     * setListener replaces it, and null turns notification off.
     */
    private static OnSuggestionsSubmittedListener listener;

    public interface OnSuggestionsSubmittedListener {
        void onSubmitted();
    }

    public static void setListener(OnSuggestionsSubmittedListener listener) {
        CartFinishSuggestionsFragment.listener = listener;
    }

    private void clearForm() {
        suggestionsForm.setText("");
    }

    /**
     * Sending does not read the text here; it only requests the member, and the text is read later
     * in onMemberLoaded, so nothing is sent unless that callback arrives.
     */
    private void submitForm() {
        CallbackRegistry.getInstance().getMemberInfo(getContext(), this);
    }

    /**
     * Despite its name, this only resolves the serviceNumber field: it starts from the string
     * resource and switches to the phone from the stored GetUpdate when both the update and its
     * service are present.
     */
    private void showCallPermissionError() {
        GetUpdate update = AppPreferences.getUpdate(FridayApplication.getAppContext());
        serviceNumber = getString(R.string.custom_text_service_number);
        if (update != null) {
            GetUpdate.Service service = update.getService();
            if (service != null)
                serviceNumber = service.getPhone();
        }
    }

    /**
     * Builds three HTML lines joined by <br/>: the first message in black followed by the service
     * number in red, then the second and third messages in black. serviceNumber must be resolved
     * before this runs, since it is concatenated into the first line.
     */
    private StringBuilder buildServiceMessage() {
        StringBuilder htmlBuilder = new StringBuilder();

        htmlBuilder.append(
                StringResources.getStringWithValue(
                        R.color.general_background_deep_black,
                        R.string.custom_dialog_text_service_message1)
                        .concat(
                                StringResources.getFormattedWithString(
                                        R.color.general_background_deep_red,
                                        serviceNumber)
                        )
        ).append("<br/>");

        htmlBuilder.append(
                StringResources.getStringWithValue(
                        R.color.general_background_deep_black,
                        R.string.custom_dialog_text_service_message2)
        ).append("<br/>");

        htmlBuilder.append(
                StringResources.getStringWithValue(
                        R.color.general_background_deep_black,
                        R.string.custom_dialog_text_service_message3)
        );

        return htmlBuilder;
    }

    private void closeScreen() {
        getActivity().finish();
    }

    /**
     * The dialog's button clicks come back to this fragment through onPositiveClick and
     * onNegativeClick, because it is passed as the listener.
     */
    private void showServiceDialog() {
        StringBuilder htmlBuilder = buildServiceMessage();

        new ConfirmDialog(getActivity(),
                getString(R.string.custom_dialog_text_service_title),
                htmlBuilder.toString(),
                getString(R.string.custom_dialog_action_positive_service),
                getString(R.string.action_cancel))
                .setOption(true)
                .setGravity(3)
                .showFromListener(this);

        // The dialog already holds the String made by toString(), so emptying the builder
        // afterwards leaves the shown message unchanged.
        htmlBuilder.setLength(0);
    }

    @Override
    protected void initViews(View rootView) {
        backImage = (ImageView) rootView.findViewById(R.id.imgv_back);
        // cartIcon is not declared in this class, so it comes from the base class; loadData hides
        // it.
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
        progressLayout = (ViewGroup) rootView.findViewById(R.id.layout_progress_bar_parent);
        suggestionsForm = (EditText) rootView.findViewById(R.id.edit_suggestions_form);
        clearButton = (TextView) rootView.findViewById(R.id.text_suggestions_form_clear);
        sendButton = (TextView) rootView.findViewById(R.id.text_suggestions_form_send);
        phoneLayout = (ViewGroup) rootView.findViewById(R.id.layout_service_header_phone_num);
        phoneText = (TextView) rootView.findViewById(R.id.text_service_header_phone_num);
    }

    @Override
    protected void initData() {
        super.initData();
        backImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Must run before the dialog can be shown, because it sets the serviceNumber field that
        // the dialog text and the call request both use.
        showCallPermissionError();
        backImage.setVisibility(View.VISIBLE);
        cartIcon.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.GONE);
        // This local shadows the field, so the header always shows the string resource number,
        // even when showCallPermissionError picked a phone from the stored update.
        String serviceNumber = getString(R.string.custom_text_service_number);
        phoneText.setText(getString(R.string.custom_text_service_header_content, serviceNumber));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back:
                closeScreen();
                break;
            case R.id.layout_service_header_phone_num:
                showServiceDialog();
                break;
            case R.id.text_suggestions_form_clear:
                clearForm();
                break;
            case R.id.text_suggestions_form_send:
                submitForm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first so the other two steps find their views; loadData then fills
        // the views before initData attaches the click listeners.
        View rootView = inflater.inflate(R.layout.fragment_cart_finish_suggestions, container, false);
        initViews(rootView);
        loadData();
        initData();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreenView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Checked on every start, so returning to this screen while logged out sends the user
        // home.
        if (!isLoggedIn()) restartHome();
    }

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
        // Uses the serviceNumber field set in loadData, so it calls the same number the dialog
        // message shows.
        requestCallPhone(serviceNumber);
        dialog.cancel();
    }

    @Override
    public void onMemberLoaded(GetMember member) {
        // A null member ends the send silently: there is no toast and no log, and the text stays
        // in the form.
        if (member != null) {
            String suggestionsText = UiUtils.getTrimmedText(suggestionsForm);
            // The trimmed text is checked, so input made only of spaces counts as empty and just
            // shows a toast.
            if (TextUtils.isEmpty(suggestionsText)) {
                UiUtils.showToast(getActivity(), getString(R.string.action_text_cart_finish_suggestions_form_empty));
            } else {
                // The progress layout is shown and hidden within this same call, around the
                // logging, clearing and notifying.
                progressLayout.setVisibility(View.VISIBLE);
                String memberId = member.getMemberId();
                HashMap<String, String> params = new HashMap<>();
                // Example: member id "42" and text "Faster delivery" give a two-entry map keyed by
                // the two resource strings, logged under the user-rating event name.
                params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating_member_id), memberId);
                params.put(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating_comment), suggestionsText);
                FlurryUtil.logEventWithParams(FridayApplication.getAppResources().getString(R.string.flurry_event_name_user_rating), params);
                clearForm();
                // Notifies the listener only after the form has been cleared and the event logged.
                if (listener != null) listener.onSubmitted();
                UiUtils.showToast(getActivity(), getString(R.string.action_text_cart_finish_suggestions_form_toast));
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}

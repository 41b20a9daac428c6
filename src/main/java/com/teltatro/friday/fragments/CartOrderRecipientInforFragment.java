/*
 * Collects a delivery recipient for an order and returns it to the calling activity as a
 * DeliveringRecipientResultData under CONTENT1 with result code 7018. onCreate reads the intent
 * extras and builds the ZipcodeSelector and FormCleaner. onCreateView then binds views, prefills
 * the form from the extras, attaches listeners and fetches the saved-recipient list to learn its
 * size. The form can be typed in, copied from the payer through the same-as-payer box, or taken
 * from the saved-recipient chooser started with request 7005. On confirm the input is validated,
 * off-island addresses are refused with a dialog, and the recipient may be posted to the server
 * before the page finishes.
 */
package com.teltatro.friday.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartOrderRecipientChooseActivity;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.DeliveringRecipientResultData;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostAddress;
import com.teltatro.friday.dialogs.base.ConfirmDialog2;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.address.ZipcodeSelector;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.FormCleaner;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * @Description:收件人資訊填寫頁面，填寫完成後把收件人資訊回傳給上一個頁面
 */
public class CartOrderRecipientInforFragment extends AuthRequiredFragment implements ZipcodeSelector.ChangeListener {

    /**
     * Holds the city and area choice. Its getSelectedArea() supplies city, district and road,
     * which this class stores as county (country in the post body), area and code.
     */
    private ZipcodeSelector addressSelector;
    /**
     * Posts the form to the address endpoint when the user asks to save the recipient. It is
     * cancelled in onStop.
     */
    private ApiItemTask<String> addressRequest;
    /**
     * Its response is used only for the size of the saved list, which becomes recipientCount.
     */
    private ApiRequest<GetRecipients> recipientsRequest;

    private CheckBox samePayerCheckBox, saveDataCheckBox;

    private ViewGroup quicklyParentLayout, recipientParentLayout, confirmLayout, saveDataLayout, selectFromListLayout;
    private ViewGroup cityParentLayout, areaParentLayout;
    private ViewGroup quicklyCityParentLayout, quicklyAreaParentLayout;

    private EditText nameEdit, emailEdit, mobileEdit, addressEdit;
    private EditText phoneAreaEdit, phoneContentEdit, phoneExtEdit;
    private EditText quicklyNameEdit, quicklyEmailEdit, quicklyMobileEdit, quicklyAddressEdit;
    private EditText quicklyPhoneAreaEdit, quicklyPhoneContentEdit, quicklyPhoneExtEdit;

    private TextView titleText, cityText, areaText, changePayerText;
    private TextView quicklyCityText, quicklyAreaText;

    private ProgressBar progressBar;
    private ImageView backButton;
    private FormCleaner formStateHelper;
    /**
     * Read from the TYPE extra. It decides which intent recipient fillFromIntent copies into the
     * form.
     */
    private boolean isQuicklyPay;

    //保存當前登入會員的基本資訊，在使用者選擇“與付款人資訊相同”的checkbox時，顯示用
    private GetRecipients.Recipient recipient, quicklyRecipient;
    /**
     * dataIndex comes from the DATA1 extra and gates the quick-pay prefill. recipientCount stays 0
     * until the saved-list response arrives, so a save can be attempted before or without that
     * response.
     */
    private int dataIndex, recipientCount;

    //當前頁面需要回傳的資料
    private DeliveringRecipientResultData deliveringResultData;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    private View.OnClickListener chooseRecipientListener = new View.OnClickListener() {
        private void launchRecipientChooser() {
            Intent intent = new Intent(getActivity(), CartOrderRecipientChooseActivity.class);
            // The reply is handled in onActivityResult, which reacts only to result code 7006 and
            // does not look at the request code.
            startActivityForResult(intent, 7005);
        }

        @Override
        public void onClick(View v) {
            launchRecipientChooser();
        }
    };

    private CompoundButton.OnCheckedChangeListener samePayerCheckListener = new CompoundButton.OnCheckedChangeListener() {

        private void clearFields() {
            nameEdit.setText("");
            emailEdit.setText("");
            mobileEdit.setText("");
            phoneAreaEdit.setText("");
            phoneContentEdit.setText("");
            phoneExtEdit.setText("");
            addressSelector.clearViews();
            addressEdit.setText("");
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean enabled = !isChecked;

            // Cleaning is switched off while the box is checked, so the filled payer data is not
            // cleared. clearAllFocus() at the end runs in either branch.
            formStateHelper.setMaskEnabled(enabled);

            if (isChecked) {
                // Disables the city and area pickers, and through formStateHelper the form, while
                // the payer's data is shown.
                setAddressEnabled(false);

                if (recipient != null) {
                    // recipient is the payer record from CONTENT1. Its address code is checked for
                    // off-island before anything is copied, so an unsupported payer address never
                    // lands in the form.
                    if (addressSelector.isOffIslandCode(recipient.getAddress().getCode())) {
                        showUnsupportedAreaDialog();
                        setAddressEnabled(true);
                        // setChecked(false) re-enters this listener with isChecked false. That
                        // nested call unmasks the form, re-enables the pickers and clears every
                        // field before this outer call reaches clearAllFocus.
                        buttonView.setChecked(false);
                    } else {
                        fillRecipient(recipient);
                    }

                } else {
                    // With no payer record there is nothing to copy, so checking the box leaves an
                    // empty form.
                    clearFields();
                }
            } else {
                setAddressEnabled(true);
                clearFields();
            }

            formStateHelper.clearAllFocus();
        }
    };

    private View.OnClickListener addressPickerListener = new View.OnClickListener() {

        private void handleClick(int id) {
            switch (id) {
                case R.id.layout_cart_order_recipient_infor_city_parent:
                    addressSelector.showCityDialog(getActivity());
                    break;
                case R.id.layout_cart_order_recipient_infor_area_parent:
                    // The area dialog opens only once a city has been chosen, that is, when the
                    // city text is non-empty.
                    if (!TextUtils.isEmpty(cityText.getText())) {
                        addressSelector.showAreaDialog(getActivity());
                    }
                    break;
            }
            // Any picker click drops same-as-payer mode. If the box was checked, this fires
            // samePayerCheckListener, which clears the whole form and the selector views.
            samePayerCheckBox.setChecked(false);
        }

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        // Order matters. The result is built only after validation, because buildDeliveringResult
        // reads getSelectedArea() without a null check and validation makes sure an area is
        // selected.
        private void submitForm(View view) {
            if (validateForm()) {

                //保存的資料，回傳給購買詳情頁
                buildDeliveringResult();

                // Analytics run after the result is built but before the off-island check, so
                // events are logged even when the dialog then blocks the submit.
                onViewAction(view);
                onViewClick(view);
                //判定當前地址是否為離島
                if (!hasValidAddress(isQuicklyPay)) {
                    // Saves only when there is room and the box is ticked. With 3 saved and the
                    // box ticked, the address is posted and the page closes from the request
                    // callbacks. With 5 saved, the option is hidden and the page closes at once.
                    if (recipientCount < 5 && saveDataCheckBox.isChecked()) {
                        //存入常用收件人
                        submitAddress();
                    } else {
                        finishWithResult();
                    }

                } else {
                    showUnsupportedAreaDialog();
                }

            }
        }

        @Override
        public void onClick(View v) {
            submitForm(v);
        }
    };

    private boolean validateTwoFields(String phoneArea, String phoneContent) {
        // Area code and number are validated together as a pair.
        return InputValidator.validatePhonePair(getActivity(), phoneArea, phoneContent);
    }

    private boolean validateThreeFields(String name, String email, String mobile) {
        // Short-circuits: the email is checked only if the name passes, and the mobile only if
        // both earlier checks pass. The label passed with the name comes from
        // custom_text_cart_finish_recipient.
        return InputValidator
                .validateName(
                        getActivity(), name, getString(R.string.custom_text_cart_finish_recipient))

                && InputValidator.validateEmail(getActivity(), email)

                && InputValidator.validateMobile(getActivity(), mobile);
    }

    private boolean validateFourFields(String country, String area, String code, String address) {
        // The address text is validated only after the county, area and code pass.
        return InputValidator.validateAddressFields(getActivity(), country, area, code)

                && InputValidator.validateAddress(getActivity(), address);
    }

    /**
     * Returns the selector's off-island flag, so true means the chosen area cannot be delivered
     * to. submitForm continues only on false.
     */
    private boolean hasValidAddress(boolean isQuicklyPay) {
        return addressSelector.isOffIslandSelected();
    }

    private void setAddressEnabled(boolean enabled) {
        cityParentLayout.setEnabled(enabled);
        areaParentLayout.setEnabled(enabled);

        formStateHelper.setEnabled(enabled);
    }

    private void readIntentExtras() {
        // Runs only when the intent has extras; without them isQuicklyPay stays false and both
        // recipients stay null. TYPE is unboxed into the boolean field, so a present bundle needs
        // a Boolean under TYPE. getInt yields 0 when DATA1 is absent.
        if (getActivity().getIntent().getExtras() != null) {
            isQuicklyPay = (Boolean) getActivity().getIntent().getExtras().get("TYPE");
            logger.debug("Recipient isQuicklyPay: " + isQuicklyPay);

            recipient = (GetRecipients.Recipient) getActivity().getIntent().getExtras().get("CONTENT1");
            quicklyRecipient = (GetRecipients.Recipient) getActivity().getIntent().getExtras().get("CONTENT2");

            dataIndex = getActivity().getIntent().getExtras().getInt("DATA1");
        }
    }

    private void initHelpers() {
        // Passing this fragment as the listener routes selector changes to onSelectionChanged.
        addressSelector = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), true), this);
        formStateHelper = new FormCleaner();
    }

    /**
     * @Description:判定快速購買ｏｒ是正常購買
     * */
    private void fillFromIntent() {
        // For quick pay, the form is prefilled from CONTENT2 only when DATA1 is non-zero. Index 0,
        // which is also the value when DATA1 is absent, leaves the form empty. Otherwise the
        // CONTENT1 payer record is copied. Both cases write into the regular fields.
        if (isQuicklyPay) {
            if (dataIndex != 0) {
                fillRecipient(quicklyRecipient);
            }
        } else {
            fillRecipient(recipient);
        }
    }

    /**
     * @Description: 填寫資訊的displays
     * @Param: recipient parcelable object
     * */
    private void fillRecipient(GetRecipients.Recipient delivery) {
        // A null record is skipped. A non-null one must have a non-null phone and address, because
        // both are dereferenced directly. Only county and area go to the selector; the stored code
        // is not passed.
        if (delivery != null) {
            logger.debug("recipient.getName(): " + delivery.getName());
            logger.debug("recipient.getEmail(): " + delivery.getEmail());
            logger.debug("recipient.getMobile(): " + delivery.getMobile());

            nameEdit.setText(delivery.getName());
            emailEdit.setText(delivery.getEmail());
            mobileEdit.setText(delivery.getMobile());

            phoneAreaEdit.setText(delivery.getPhone().getArea());
            phoneContentEdit.setText(delivery.getPhone().getPhone());
            phoneExtEdit.setText(delivery.getPhone().getExt());

            addressSelector.selectZipcode(delivery.getAddress().getCounty(), delivery.getAddress().getArea());
            addressEdit.setText(delivery.getAddress().getAddress());
        }
    }

    /**
     * @Description: 判定收件人輸入資訊：email格式和手機號碼格式與規範等判別
     * */
    private boolean validateForm() {

        String name = UiUtils.getTrimmedText(nameEdit);
        String email = UiUtils.getTrimmedText(emailEdit);
        String mobile = UiUtils.getTrimmedText(mobileEdit);

        // Only area and number are gathered; the extension field is not passed to any validator.
        String phoneArea = UiUtils.getTrimmedText(phoneAreaEdit);
        String phoneContent = UiUtils.getTrimmedText(phoneContentEdit);

        // When no area is selected these remain empty strings, so the address validator receives
        // blanks rather than null.
        String country = "", area = "", code = "";

        if (addressSelector.getSelectedArea() != null) {
            country = addressSelector.getSelectedArea().getCity();
            area = addressSelector.getSelectedArea().getDistrict();
            code = addressSelector.getSelectedArea().getRoad();
        }

        String address = UiUtils.getTrimmedText(addressEdit);

        // The groups run in the order name/email/mobile, phone pair, address, and evaluation stops
        // at the first group that fails.
        return (validateThreeFields(name, email, mobile)

                && validateTwoFields(phoneArea, phoneContent)

                && validateFourFields(country, area, code, address));
    }


    private void buildDeliveringResult() {
        //@@條件語句已經判定過一遍那麼在建立實體類就不需要
        GetRecipients.Phone phone = new GetRecipients.Phone();
        phone.setArea(UiUtils.getTrimmedText(phoneAreaEdit));
        phone.setPhone(UiUtils.getTrimmedText(phoneContentEdit));
        phone.setExt(UiUtils.getTrimmedText(phoneExtEdit));

        GetRecipients.AddressDetail addressData = new GetRecipients.AddressDetail();
        addressData.setCounty(addressSelector.getSelectedArea().getCity());
        addressData.setArea(addressSelector.getSelectedArea().getDistrict());
        addressData.setCode(addressSelector.getSelectedArea().getRoad());
        addressData.setAddress(UiUtils.getTrimmedText(addressEdit));

        GetRecipients.Recipient newRecipient = new GetRecipients.Recipient();
        newRecipient.setName(UiUtils.getTrimmedText(nameEdit));
        newRecipient.setEmail(UiUtils.getTrimmedText(emailEdit));
        newRecipient.setMobile(UiUtils.getTrimmedText(mobileEdit));
        newRecipient.setPhone(phone);
        newRecipient.setAddress(addressData);

        deliveringResultData = new DeliveringRecipientResultData();
        // Records whether the same-as-payer box is checked at confirm time.
        deliveringResultData.setTheSamePayerInfor(samePayerCheckBox.isChecked());
        deliveringResultData.setRecipient(newRecipient);
        // The save flag is set to true here whatever saveDataCheckBox says. Whether a save really
        // happens is decided in submitForm.
        deliveringResultData.setSaveRecipientData(true);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // deliveringResultData must already be set. On the confirm path buildDeliveringResult runs
        // before every call here, including the calls from the address request callbacks.
        intent.putExtra("CONTENT1", deliveringResultData);

        getActivity().setResult(7018, intent);
        getActivity().finish();

        // finish() only requests closing, so the activity is still available for hiding the
        // keyboard.
        UiUtils.hideSoftKeyboard(getActivity());
    }

    private void showUnsupportedAreaDialog() {
        // The dialog is not cancelable, so the user leaves it through its buttons: OK cancels the
        // dialog, while the negative handler is empty. The message says off-island addresses are
        // not served and asks for new recipient details.
        new ConfirmDialog2(getActivity(),
                "提示",
                "抱歉，目前收件地址不提供配送至外島的服務，請您重新輸入收件人資訊。造成不便敬請見諒。",
                getString(R.string.action_ok),
                getString(R.string.action_cancel))
                .setCancelable(false)
                .showFromListener(new DialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                });
    }

    private void loadRecipients() {
        recipientsRequest = new ApiRequest<GetRecipients>(
                getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.addressPath, null),
                GetRecipients.class,
                0,
                ValueUtil.isLoggedIn(getActivity()),
                false) {

            @Override
            public void prepare() {
                super.prepare();

                // The progress bar is shown when the request is prepared and hidden in both
                // onComplete and onFailed.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(GetRecipients response) {
                // The count controls whether submitAddress is attempted. Reaching 5 hides the save
                // option, and onViewAction reports that hidden state as FULL.
                recipientCount = response.getRecipientList().size();

                //常用收件人滿了不能夠再添加，那麼直接把存入常用收件人的選項隱藏掉
                if (response.getRecipientList().size() == 5) {
                    saveDataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                super.onFailed();

                progressBar.setVisibility(View.GONE);
            }
        };
        recipientsRequest.send(getActivity());
    }


    private void submitAddress() {
        //在這邊有些字段不需要再次判定了，因為不為空已經判定過了

        JSONBeanPostAddress address = new JSONBeanPostAddress();
        address.setName(UiUtils.getTrimmedText(nameEdit));
        address.setEmail(UiUtils.getTrimmedText(emailEdit));
        address.setMobile(UiUtils.getTrimmedText(mobileEdit));
        address.setPhoneArea(UiUtils.getTrimmedText(phoneAreaEdit));
        address.setPhone(UiUtils.getTrimmedText(phoneContentEdit));
        address.setPhoneExt(UiUtils.getTrimmedText(phoneExtEdit));
        address.setAddressCountry(addressSelector.getSelectedArea().getCity());
        address.setAddressArea(addressSelector.getSelectedArea().getDistrict());
        address.setAddressCode(addressSelector.getSelectedArea().getRoad());
        address.setAddress(UiUtils.getTrimmedText(addressEdit));

        // Posts to the same address path that loadRecipients reads. The body is built from the
        // trimmed form text and the selected area.
        addressRequest = new ApiItemTask<String>(
                getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.addressPath, null),
                String.class,
                address.toJSONObject(),
                true,
                false) {

            @Override
            public void prepare() {
                super.prepare();

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);

                // Shows the API's error message as a toast after the base handling.
                UiUtils.showToast(CartOrderRecipientInforFragment.this.getActivity(), error.getMessage());
            }

            @Override
            public void onResult(String response) {
                log.debug("response: " + response);

                //addressRequest操作成功那麼把收件人資訊傳回訂單頁面
                finishWithResult();
            }

            // Besides hiding the progress bar, this override also calls finishWithResult.
            @Override
            public void onComplete() {
                super.onComplete();

                progressBar.setVisibility(View.GONE);

                finishWithResult();
            }

            // Hides the progress bar; this override itself does not call finishWithResult.
            @Override
            public void onFailed() {
                super.onFailed();

                progressBar.setVisibility(View.GONE);
            }
        };
        addressRequest.send(getActivity());
    }

    @Override
    protected void initViews(View v) {
        this.backButton = (ImageView) v.findViewById(R.id.imgv_back);
        this.titleText = (TextView) v.findViewById(R.id.text_title_name);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);

        this.recipientParentLayout = (ViewGroup) v.findViewById(R.id.layout_recipient_parent);
        this.samePayerCheckBox = (CheckBox) v.findViewById(R.id.check_cart_order_recipient_infor_the_same_payer_infor);

        this.selectFromListLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_select_from_recipient_list_parent);

        this.nameEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_name);
        this.emailEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_email);
        this.mobileEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_mobile);
        this.phoneAreaEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_area);
        this.phoneContentEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_content);
        this.phoneExtEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_ext);

        this.cityParentLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_city_parent);
        this.cityText = (TextView) v.findViewById(R.id.text_cart_order_recipient_infor_city);
        this.areaParentLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_area_parent);
        this.areaText = (TextView) v.findViewById(R.id.text_cart_order_recipient_infor_area);
        this.addressEdit = (EditText) v.findViewById(R.id.text_cart_order_recipient_infor_address);

        this.saveDataLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_is_save_data_parent);
        this.saveDataCheckBox = (CheckBox) v.findViewById(R.id.check_cart_order_recipient_infor_is_save_data);

        this.quicklyParentLayout = (ViewGroup) v.findViewById(R.id.layout_recipient_parent_quickly);
        this.changePayerText = (TextView) v.findViewById(R.id.text_cart_order_recipient_change_payer_infor);

        this.quicklyNameEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_name_quickly);
        this.quicklyEmailEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_email_quickly);
        this.quicklyMobileEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_mobile_quickly);
        this.quicklyPhoneAreaEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_area_quickly);
        this.quicklyPhoneContentEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_content_quickly);
        this.quicklyPhoneExtEdit = (EditText) v.findViewById(R.id.edit_cart_order_recipient_infor_phone_ext_quickly);

        this.quicklyCityParentLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_city_parent_quickly);
        this.quicklyCityText = (TextView) v.findViewById(R.id.text_cart_order_recipient_infor_city_quickly);
        this.quicklyAreaParentLayout = (ViewGroup) v.findViewById(R.id.layout_cart_order_recipient_infor_area_parent_quickly);
        this.quicklyAreaText = (TextView) v.findViewById(R.id.text_cart_order_recipient_infor_area_quickly);
        this.quicklyAddressEdit = (EditText) v.findViewById(R.id.text_cart_order_recipient_infor_address_quickly);

        // The confirm target is this layout; its id is what onViewAction and onViewClick switch
        // on.
        this.confirmLayout = (ViewGroup) v.findViewById(R.id.layout_recipient_infor_confirm);
    }

    @Override
    public void onViewAction(View view, Object... data) {
        switch (view.getId()){
            case R.id.layout_recipient_infor_confirm:
                // Same-as-payer maps to YES or NO. Saved-recipient status is FULL when the save
                // option was hidden by a 5-entry list, otherwise YES or NO from the save box.
                GAUtil.trackRecipientStatus(
                        samePayerCheckBox.isChecked()?GAUtil.SameAsPayerStatus.YES:GAUtil.SameAsPayerStatus.NO,
                        saveDataLayout.getVisibility() == View.GONE
                                ? GAUtil.OftenUsedRecipientStatus.FULL
                                : saveDataCheckBox.isChecked()? GAUtil.OftenUsedRecipientStatus.YES: GAUtil.OftenUsedRecipientStatus.NO
                );
                break;
        }
    }

    @Override
    public void onViewClick(View view, Object... data) {
        super.onViewClick(view);
        switch (view.getId()){
            case R.id.layout_recipient_infor_confirm:
                // Sends the same statuses as onViewAction, with the saved-recipient enum passed by
                // name, for example "FULL".
                FlurryUtil.logCartDetailRecipientInfo(
                        samePayerCheckBox.isChecked(),
                        (saveDataLayout.getVisibility() == View.GONE
                                ? GAUtil.OftenUsedRecipientStatus.FULL
                                : saveDataCheckBox.isChecked()? GAUtil.OftenUsedRecipientStatus.YES: GAUtil.OftenUsedRecipientStatus.NO).name());
                break;
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(backClickListener);

        selectFromListLayout.setOnClickListener(chooseRecipientListener);
        samePayerCheckBox.setOnCheckedChangeListener(samePayerCheckListener);

        confirmLayout.setOnClickListener(confirmClickListener);

        // The city and area layouts share addressPickerListener, which tells them apart by view
        // id.
        cityParentLayout.setOnClickListener(addressPickerListener);
        areaParentLayout.setOnClickListener(addressPickerListener);
    }

    @Override
    public void onSelectionChanged() {
        // Any trimmed address text containing an asterisk is cleared whenever the selector's
        // choice changes; other text is kept.
        CharSequence initial = "*";
        if (UiUtils.getTrimmedText(addressEdit).contains(initial)) {
            addressEdit.setText("");
        }
    }

    @Override
    protected void loadData() {
        titleText.setText(getString(R.string.custom_text_cart_order_infor_recipient_infor_title));

        // Each picker layout carries its text view as its tag before bindViews hands both layouts
        // to the selector.
        cityParentLayout.setTag(cityText);
        areaParentLayout.setTag(areaText);

        addressSelector.bindViews(cityParentLayout, areaParentLayout);

        recipientParentLayout.setVisibility(View.VISIBLE);

        // Runs before setViews(), so the prefilled text is already in place when the FormCleaner
        // starts tracking the fields.
        fillFromIntent();

        formStateHelper.setViews(nameEdit, emailEdit, mobileEdit, phoneAreaEdit,
                phoneContentEdit, phoneExtEdit, addressEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 7006 is handled, whatever the request code. data and its extras are
        // then dereferenced directly, so they must hold a Recipient under CONTENT1.
        if (resultCode == 7006) {
            GetRecipients.Recipient recipientData = (GetRecipients.Recipient) data.getExtras().get("CONTENT1");

            //客戶端判定是否為離島
            if (addressSelector.isOffIslandCode(recipientData.getAddress().getCode())) {
                //使用者選擇的收件人是離島
                showUnsupportedAreaDialog();
                setAddressEnabled(true);
                // If the box was checked, unchecking fires samePayerCheckListener, which clears
                // the form.
                samePayerCheckBox.setChecked(false);

            } else {
                //初始化
                deliveringResultData = new DeliveringRecipientResultData();
                deliveringResultData.setTheSamePayerInfor(samePayerCheckBox.isChecked());
                deliveringResultData.setRecipient(recipientData);
                deliveringResultData.setSaveRecipientData(true);

                // Unchecking comes before filling because, if the box was checked, the listener
                // clears every field, which would wipe values written first.
                samePayerCheckBox.setChecked(false);

                nameEdit.setText(recipientData.getName());
                emailEdit.setText(recipientData.getEmail());
                mobileEdit.setText(recipientData.getMobile());

                phoneAreaEdit.setText(recipientData.getPhone().getArea());
                phoneContentEdit.setText(recipientData.getPhone().getPhone());
                phoneExtEdit.setText(recipientData.getPhone().getExt());

                addressSelector.selectZipcode(recipientData.getAddress().getCounty(), recipientData.getAddress().getArea());
                addressEdit.setText(recipientData.getAddress().getAddress());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read and the helpers built here, ahead of onCreateView, because loadData
        // needs addressSelector, formStateHelper and the extras.
        readIntentExtras();
        initHelpers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_order_shipment_recipient_infor, container, false);

        initViews(v);
        loadData();
        initData();

        // Runs after the views exist because its callbacks touch progressBar and saveDataLayout.
        loadRecipients();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (recipientsRequest != null) {
            recipientsRequest.cancel();
        }

        // addressRequest is null unless a save was attempted from the confirm path.
        if (addressRequest != null) {
            addressRequest.cancel();
        }
    }
}

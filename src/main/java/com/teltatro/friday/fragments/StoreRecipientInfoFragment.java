/*
 * Collects payer details for a checkout and returns them to the calling activity. onCreate reads
 * an optional Recipient extra, creates the address, birth and form helpers, and registers for a
 * member callback. onCreateView then binds the views, and loadData shows the first-time store
 * section only when a member has arrived whose id number is empty. Pre-filling from the recipient
 * happens after that. On confirm, first-time users must pass payer, address and ID/birth
 * validation; the member data is then sent to the member endpoint, and the screen finishes when
 * the request completes. Other users need only pass payer validation, after which the screen
 * finishes at once; both paths return a DeliveringRecipientResultData.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.DeliveringRecipientResultData;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPutMember;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.address.TripleAddressPicker;
import com.teltatro.friday.fragments.helpers.address.ZipcodeSelector;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.FormCleaner;
import com.teltatro.friday.network.request.JsonRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

public class StoreRecipientInfoFragment extends AuthRequiredFragment
        implements CallbackRegistry.GetMemberCallback
{
    /**
     * Holds the city and area choice: submitPayer reads its selected area for county, area and
     * code, and validateAddress hands the whole helper to the validator.
     */
    private ZipcodeSelector     addressHelper;
    /**
     * Bound to the birth year, month and day layouts; birthListener opens its dialogs, and the
     * chosen values are read back from the tagged TextViews.
     */
    private TripleAddressPicker birthHelper;
    private FormCleaner         commonHelper;
    /**
     * Null until buildDeliveringResult runs, which both confirm paths call right before
     * finishWithResult.
     */
    private DeliveringRecipientResultData deliveringResult;

    /**
     * Set only by onMemberLoaded. While it is null, isFirstTimeUser returns false, so the store
     * section stays hidden and confirm takes the short path.
     */
    private GetMember           member;
    /**
     * Optional recipient from the intent; when it is null, fillRecipient leaves the name, email
     * and mobile fields unchanged.
     */
    private GetRecipients.Recipient recipient;

    private JsonRequest<String> memberTask;

    private ImageView   backImage;                 // back to
    private TextView    titleText;                 // title
    private ProgressBar progressBar;               // progress bar
    private ViewGroup   firstTimeHintLayout;       // first time hint
    private EditText    nameEdit;                  // name
    private EditText    emailEdit;                 // email
    private EditText    mobileEdit;                // mobile
    private ViewGroup   storeLayout;
    private EditText    phoneAreaEdit;             // phone area
    private EditText    phoneContentEdit;          // phone content
    private EditText    phoneExtEdit;              // phone ext
    private ViewGroup   cityLayout;                // city list
    private TextView    cityText;
    private ViewGroup   areaLayout;                // area list
    private TextView    areaText;
    private EditText    addressEdit;               // address
    private ViewGroup   notificationLayout;        // Friday notification
    private CheckBox    notificationCheck;         // check
    private EditText    idNoEdit;                  // id no
    private ViewGroup   idNoLayout;
    private ViewGroup   birthParentLayout;
    private ViewGroup   birthYearLayout;
    private TextView    birthYearText;
    private ViewGroup   birthMonthLayout;
    private TextView    birthMonthText;
    private ViewGroup   birthDateLayout;
    private TextView    birthDateText;
    private ViewGroup   confirmLayout;             // confirm layout

    //--------------------- Click Listeners --------------------------
    private View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            getActivity().finish();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener()
    {
        // isFirstTimeUser is evaluated at click time, so it reflects the member as it stands when
        // the user taps confirm, not when the layout was built.
        @Override
        public void onClick(View v) {

            // first time friday strategy validation
            if (isFirstTimeUser()) {

                // validate payer  : NAME, EMAIL, MOBILE
                if ( validatePayer() &&
                        // validate address: PHONE, CITY, AREA, ADDRESS
                        validateAddress() &&
                        // validate second step : ID_NO, BIRTH_YEAR, BIRTH_MONTH, BIRTH_DATE
                        validateIdAndBirth() ) {

                    // update member info
                    // put payer info
                    submitPayer();
                }

            }
            else {

                // Users who are not first-time skip the address and ID checks, and nothing is sent
                // to the server; the result is built straight from the name, email and mobile
                // fields.
                if (validatePayer()) {
                    buildDeliveringResult();
                    finishWithResult();
                }
            }
        }
    };

    private View.OnClickListener cityAreaListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // handle click
            handleAddressClick(v.getId());
        }

        private void handleAddressClick(int viewId)
        {
            switch (viewId) {
                case R.id.layout_payer_store_city:

                    addressHelper.showCityDialog(getActivity());
                    break;

                // A tap on the area row is ignored until a city has been chosen, because the city
                // TextView is still empty.
                case R.id.layout_payer_store_area:

                    // need selected city first
                    if (!TextUtils.isEmpty(cityText.getText()))
                        addressHelper.showAreaDialog(getActivity());
                    break;
                default: //no-op
                    break;
            }
        }
    };

    private View.OnClickListener birthListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // handle click
            handleBirthClick(v.getId());
        }

        private void handleBirthClick(int viewId)
        {
            // The credit-card and first-time layout ids map to the same three dialogs;
            // setupStoreLayout attaches this listener only to the first-time layouts.
            switch (viewId) {
                case R.id.layout_payer_credit_card_birth_year:
                case R.id.layout_first_time_payer_birth_year:

                    birthHelper.showYearDialog(getActivity());
                    break;

                case R.id.layout_payer_credit_card_birth_month:
                case R.id.layout_first_time_payer_birth_month:

                    birthHelper.showMonthDialog(getActivity());
                    break;

                case R.id.layout_payer_credit_card_birth_date:
                case R.id.layout_first_time_payer_birth_date:

                    birthHelper.showDayDialog(getActivity());
                    break;

                default: //no-op
                    break;
            }
        }
    };
    //------------------ END of Click Listeners ----------------------

    private void submitPayer()
    {
        // The picker texts are joined as year-month-day, so "1990", "05" and "12" become
        // "1990-05-12". No padding or reordering is done here.
        final String birthYear  = UiUtils.getTrimmedText(birthYearText);
        final String birthMonth = UiUtils.getTrimmedText(birthMonthText);
        final String birthDate  = UiUtils.getTrimmedText(birthDateText);

        // JSONCreditPayerInfor
        JSONBeanPutMember jsonCreditPayerInfor = new JSONBeanPutMember();

        jsonCreditPayerInfor.setName(UiUtils.getTrimmedText(nameEdit));
        jsonCreditPayerInfor.setIdNumbers(UiUtils.getTrimmedText(idNoEdit));
        jsonCreditPayerInfor.setBirthday(birthYear + "-" + birthMonth + "-" + birthDate);
        // The empty check keeps substring(1, 2) from running on a blank field. On the confirm
        // path, validateIdAndBirth has already accepted the id: for example, a second character of
        // '1' sets "male", and '2' or any other character sets "female".
        if(!TextUtils.isEmpty(UiUtils.getTrimmedText(idNoEdit))){

            // the second character of the id number encodes the gender
            if (UiUtils.getTrimmedText(idNoEdit).substring(1, 2).equals("1")) {
                jsonCreditPayerInfor.setGender("male");
            } else {
                jsonCreditPayerInfor.setGender("female");
            }
        }
        // The newsletter flag is forced to false when the member has no email, which matches
        // setupStoreLayout hiding the notification checkbox in that case.
        if(member.getEmail()==null||member.getEmail().size()==0){
            jsonCreditPayerInfor.setSubscribeNewsLetter(false);
        }else{
            jsonCreditPayerInfor.setSubscribeNewsLetter(notificationCheck.isChecked());
        }

        // The selected area's city is sent as county, its district as area and its road as code;
        // the street address comes from the free-text field.
        jsonCreditPayerInfor.setCounty(addressHelper.getSelectedArea().getCity());
        jsonCreditPayerInfor.setArea(addressHelper.getSelectedArea().getDistrict());
        jsonCreditPayerInfor.setCode(addressHelper.getSelectedArea().getRoad());
        jsonCreditPayerInfor.setAddress(UiUtils.getTrimmedText(addressEdit));

        // commit to server
        submitMember(jsonCreditPayerInfor);
    }

    private void submitMember(final JSONBeanPutMember jsonBeanPutMember)
    {
        logger.debug("jsonBeanPutMember: " + jsonBeanPutMember.toJSONObject());
        // The body is the bean's JSON form, as logged above. onResult ignores the response text,
        // and onComplete drives the finish.
        memberTask = new JsonRequest<String>(
                getActivity(),
                2,
                UrlBuilder.buildUrlWithPath(MemberUrls.memberPath, null),
                String.class,
                jsonBeanPutMember.toJSONObject(),
                isLoggedIn(),
                false)
        {
            @Override
            public void onResult(String result) {

            }

            @Override
            public void onComplete() {

                // The result is built from the form fields as they stand when the request
                // completes, then the activity closes.
                logSuccess();
            }

            private void logSuccess()
            {
                log.debug("post member infor response success!");
                buildDeliveringResult();
                finishWithResult();
            }
        };
        memberTask.send(getActivity());
    }

    private void readIntentRecipient()
    {
        // When there are no extras, recipient stays null and the form starts empty apart from any
        // member pre-fill.
        if (getActivity().getIntent().getExtras() != null)
            recipient = (GetRecipients.Recipient)getActivity().getIntent().getExtras().get("CONTENT1");
    }
    //----------------- Init Helpers -------------------
    private void initHelpers()
    {
        addressHelper   = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), false));
        birthHelper     = new TripleAddressPicker();
        commonHelper    = new FormCleaner();
        // Registers this fragment so onMemberLoaded can deliver the member. The member must arrive
        // before loadData runs, or the first-time layout is never shown.
        CallbackRegistry.getInstance().getMemberInfo(getContext(), this);
    }

    /**
     * First-time users see the hint, store section and ID row. The notification row reappears only
     * if the member has an email; the first email and first mobile on file are pre-filled. For
     * other users the whole store section is hidden and its listeners are never attached.
     */
    private void setupStoreLayout()
    {
        if (isFirstTimeUser()) {

            firstTimeHintLayout.setVisibility(View.VISIBLE);
            storeLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.GONE);

            idNoLayout.setVisibility(View.VISIBLE);
            if(member.getEmail()!=null&&member.getEmail().size()!=0) {
                notificationLayout.setVisibility(View.VISIBLE);
                emailEdit.setText(member.getEmail().get(0).getEmail());
            }
            if(member.getMobile()!=null&&member.getMobile().size()!=0) {
                mobileEdit.setText(member.getMobile().get(0).getMobile());
            }
            // city
            cityLayout.setTag(cityText);
            // area
            areaLayout.setTag(areaText);

            addressHelper.bindViews(cityLayout, areaLayout);
            cityLayout.setOnClickListener(cityAreaListener);
            areaLayout.setOnClickListener(cityAreaListener);

            // birth
            birthYearLayout.setTag(birthYearText);
            birthMonthLayout.setTag(birthMonthText);
            birthDateLayout.setTag(birthDateText);

            birthHelper.bindViews(birthYearLayout, birthMonthLayout, birthDateLayout);
            birthYearLayout.setOnClickListener(birthListener);
            birthMonthLayout.setOnClickListener(birthListener);
            birthDateLayout.setOnClickListener(birthListener);
        }
        else {
            storeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after setupStoreLayout in loadData, so a recipient's email and mobile replace those
     * pre-filled from the member.
     */
    private void fillRecipient() {

        if (recipient != null) {
            nameEdit.setText(recipient.getName());
            emailEdit.setText(recipient.getEmail());
            mobileEdit.setText(recipient.getMobile());
        }
    }

    //----------------- Template Methods -----------------------
    @Override
    protected void initViews(View root)
    {
        backImage               = (ImageView)root.findViewById(R.id.imgv_back);
        titleText               = (TextView)root.findViewById(R.id.text_title_name);
        progressBar             = (ProgressBar)root.findViewById(R.id.progress_loading);
        firstTimeHintLayout     = (ViewGroup)root.findViewById(R.id.layout_first_time_hint_parent_store);
        nameEdit                = (EditText)root.findViewById(R.id.edit_cart_order_recipient_infor_name);
        emailEdit               = (EditText)root.findViewById(R.id.edit_cart_order_recipient_infor_email);
        mobileEdit              = (EditText)root.findViewById(R.id.edit_cart_order_recipient_infor_mobile);

        storeLayout             = (ViewGroup)root.findViewById(R.id.layout_component_cart_order_first_time_use_friday_for_store);
        // The store fields are looked up inside storeLayout rather than root, so their ids only
        // need to be unique within that section.
        phoneAreaEdit           = (EditText)storeLayout.findViewById(R.id.edit_payer_store_phone_area);
        phoneContentEdit        = (EditText)storeLayout.findViewById(R.id.edit_payer_store_phone_content);
        phoneExtEdit            = (EditText)storeLayout.findViewById(R.id.edit_payer_store_phone_ext);
        // city list
        cityLayout              = (ViewGroup)storeLayout.findViewById(R.id.layout_payer_store_city);
        cityText                = (TextView)storeLayout.findViewById(R.id.text_payer_store_city);
        // area list
        areaLayout              = (ViewGroup)storeLayout.findViewById(R.id.layout_payer_store_area);
        areaText                = (TextView)storeLayout.findViewById(R.id.text_payer_store_area);
        // address
        addressEdit             = (EditText)storeLayout.findViewById(R.id.edit_payer_store_address);

        notificationLayout      = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_friday_notification);
        notificationCheck       = (CheckBox)storeLayout.findViewById(R.id.check_first_time_friday_notification);
        // first time friday ATM
        idNoLayout              = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_id_no_for_atm_parent);
        idNoEdit                = (EditText)storeLayout.findViewById(R.id.edit_first_time_id_no_for_atm);
        birthParentLayout       = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_payer_birth_parent);
        birthYearLayout         = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_payer_birth_year);
        birthYearText           = (TextView)storeLayout.findViewById(R.id.text_first_time_payer_birth_year);
        birthMonthLayout        = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_payer_birth_month);
        birthMonthText          = (TextView)storeLayout.findViewById(R.id.text_first_time_payer_birth_month);
        birthDateLayout         = (ViewGroup)storeLayout.findViewById(R.id.layout_first_time_payer_birth_date);
        birthDateText           = (TextView)storeLayout.findViewById(R.id.text_first_time_payer_birth_date);

        // Confirm Button
        confirmLayout           = (ViewGroup)root.findViewById(R.id.layout_recipient_infor_confirm);
    }

    /**
     * Only stores the member and does not rebuild the layout. isFirstTimeUser reads it again at
     * each confirm tap.
     */
    @Override
    public void onMemberLoaded(GetMember member){
        this.member = member;
    }
    @Override
    protected void initData()
    {
        backImage.setOnClickListener(backListener);
        confirmLayout.setOnClickListener(confirmListener);
    }

    /**
     * setupStoreLayout depends on member and addressHelper, both prepared in onCreate, and
     * fillRecipient depends on recipient, read there as well.
     */
    @Override
    protected void loadData()
    {
        titleText.setText(getString(R.string.custom_text_cart_order_infor_buyer_title));
        commonHelper.setViews(nameEdit, emailEdit, mobileEdit);
        setupStoreLayout();
        //fill recipient info if existed
        fillRecipient();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The recipient and helpers must exist before onCreateView, because loadData uses
        // addressHelper through setupStoreLayout and recipient through fillRecipient.
        readIntentRecipient();
        initHelpers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_cart_order_store_recipient_infor,
                container, false);
        initViews(view);
        loadData();
        initData();
        return view;
    }

    /**
     * Returns true only for a loaded member whose id number is null or empty; while no member has
     * arrived, the result is false.
     */
    private boolean isFirstTimeUser()
    {
        return member != null && TextUtils.isEmpty(member.getIdNumbers());
    }

    // validate payer : Name, Email, Mobile
    private boolean validatePayer()
    {
        final String body1 = UiUtils.getTrimmedText(nameEdit);
        final String body2 = UiUtils.getTrimmedText(emailEdit);
        final String body3 = UiUtils.getTrimmedText(mobileEdit);

        // The checks short-circuit: a bad name skips the email and mobile checks, and a bad email
        // skips the mobile check.
        return InputValidator.validateName(getActivity(), body1, getString(R.string.custom_text_cart_finish_payer))
                && InputValidator.validateEmail(getActivity(),body2)
                && InputValidator.validateMobile(getActivity(), body3);
    }
    // validate address : PHONE, CITY, AREA, ADDRESS
    private boolean validateAddress()
    {
        final String body1 = UiUtils.getTrimmedText(phoneAreaEdit);
        final String body2 = UiUtils.getTrimmedText(phoneContentEdit);
        final String body4 = UiUtils.getTrimmedText(addressEdit);
        // The phone area and number are validated as a pair, then the city/area choice held by
        // addressHelper, then the street address, stopping at the first failure.
        return InputValidator.validatePhonePair(getActivity(), body1, body2)
                && InputValidator.validateAddressObject(getActivity(), addressHelper)
                && InputValidator.validateAddress(getActivity(), body4);
    }

    // validate ID_NO, BIRTH_YEAR, BIRTH_MONTH, BIRTH_DATE
    private boolean validateIdAndBirth()
    {
        final String body0 = UiUtils.getTrimmedText(idNoEdit);
        final String body1 = UiUtils.getTrimmedText(birthYearText);
        final String body2 = UiUtils.getTrimmedText(birthMonthText);
        final String body3 = UiUtils.getTrimmedText(birthDateText);

        // The birthday check runs only if the id passes; both read the trimmed text of their
        // views.
        return InputValidator.validateUserId(getActivity(), body0)
                && InputValidator.validateBirthday(getActivity(), body1, body2, body3);
    }

    /* -------------------- SOMETHING ABOUT DeliveringResult ----------------------- */
    private void buildDeliveringResult()
    {
        // The phone and address parts of the returned recipient are always blank strings; only
        // name, email and mobile carry form data, even after a first-time submit.
        GetRecipients.Phone  phoneBean       = new GetRecipients.Phone();


        phoneBean.setArea("");
        phoneBean.setPhone("");
        phoneBean.setExt("");


        GetRecipients.AddressDetail  addressBean = new GetRecipients.AddressDetail();

        addressBean.setCounty("");
        addressBean.setArea("");
        addressBean.setCode("");
        addressBean.setAddress("");

        GetRecipients.Recipient recipientBean = new GetRecipients.Recipient();

        recipientBean.setName(UiUtils.getTrimmedText(nameEdit));
        recipientBean.setEmail(UiUtils.getTrimmedText(emailEdit));
        recipientBean.setMobile(UiUtils.getTrimmedText(mobileEdit));
        recipientBean.setPhone(phoneBean);
        recipientBean.setAddress(addressBean);

        // Wrap the recipientBean into the delivering result
        deliveringResult = new DeliveringRecipientResultData();
        // Both flags are set to true on every path that reaches this method.
        deliveringResult.setTheSamePayerInfor(true);
        deliveringResult.setRecipient(recipientBean);
        deliveringResult.setSaveRecipientData(true);
    }

    private void finishWithResult()
    {
        Intent result = new Intent();
        // The result goes back under the same "CONTENT1" key as the incoming recipient, with
        // result code 7018 for the caller to match on.
        result.putExtra("CONTENT1", deliveringResult);
        getActivity().setResult(7018, result);
        getActivity().finish();
    }
}

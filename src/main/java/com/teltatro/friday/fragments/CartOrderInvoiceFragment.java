/*
 * Lets the shopper pick how the order's invoice is issued and hands the choice back to the calling
 * activity. onCreate reads the invoice mode, the full-price flag and any earlier selection from
 * the host activity's intent; onCreateView then binds views, fills static content and wires
 * listeners, in that order. Tapping a type row runs invoiceTypeListener, which swaps the visible
 * layouts, stores the row id as the confirm button's tag, refills fields from the earlier
 * selection and, for types that need no input, returns at once. Types that need input are sent
 * from confirmListener after validation, and paper invoices may first be posted to the server.
 * Every exit fills the shared resultData and sets result code 7008 with it under "CONTENT1" before
 * finishing the activity.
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
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartOrderInvoiceChooseActivity;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.jsonbeans.JSONBeanInvoice;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.address.ZipcodeSelector;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.FormCleaner;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Every result this screen returns uses one type code in resultData, as the code below assigns it:
 * -1 full price, 0 normal, 1 nature, 2 mobile, 3 donation, 4 paper without a tax id and 5 paper
 * with one.
 */
public class CartOrderInvoiceFragment extends AuthRequiredFragment {
    // *****************
    // * Member Fields
    // *****************

    private boolean showFullPrice;
    /**
     * Invoice mode string from the intent's "TYPE" extra. When it equals "2", the normal invoice
     * row opens an address form that must be confirmed; any other value makes that row a one-tap
     * choice. The showFullPrice flag above comes from the "CONTENT2" extra and decides whether
     * only the full-price row is shown.
     */
    private String invoiceType;
    /**
     * Earlier selection passed in under "CONTENT1"; it stays null when no such extra exists and is
     * only read to prefill fields, never returned.
     */
    private DeliveringInvoiceResultData invoiceData;

    /**
     * Separate selectors for the normal and paper address forms, so a city or district picked in
     * one form does not change the other.
     */
    private ZipcodeSelector normalAddressPicker;
    private ZipcodeSelector paperAddressPicker;

    /**
     * Outgoing result shared by every submit path; a path sets its type code and data here just
     * before the result is sent. A choice made in the invoice chooser also replaces it in
     * onActivityResult.
     */
    private DeliveringInvoiceResultData resultData;
    /**
     * Kept so onStop can cancel a paper invoice post still in flight; it stays null until the
     * first post.
     */
    private ApiItemTask<String> invoiceTask;
    private FormCleaner inputHelper;


    // *****************
    // * UI
    // *****************

    private ImageView backButton;
    /**
     * The confirm text view's tag is set to the id of the last tapped type row and tells
     * confirmListener which form to submit.
     */
    private TextView titleView;
    private ViewGroup invoiceConfirmLayout;
    private TextView invoiceConfirmText;

    // Full Price Invoice
    private ViewGroup fullPriceLayout;
    private TextView fullPriceText;

    // Normal Invoice
    private ViewGroup commonInvoiceLayout;
    private ViewGroup normalLayout;
    private ImageView normalArrow;
    private ViewGroup normalResultLayout;
    private ViewGroup normalCityLayout;
    private TextView normalCityText;
    private ViewGroup normalAreaLayout;
    private TextView normalAreaText;
    private EditText normalAddressEdit;

    // Nature Invoice
    private ViewGroup natureLayout;
    private ViewGroup natureResultLayout;
    private EditText natureCodeEdit;

    // Mobile Invoice
    private ViewGroup mobileLayout;
    private ViewGroup mobileResultLayout;
    private EditText mobileCodeEdit;

    // Donation Invoice
    private ViewGroup donationLayout;
    private TextView donationText;

    // Paper Invoice
    private ViewGroup paperLayout;
    private ViewGroup paperResultLayout;
    private ViewGroup paperSettingsLayout;
    private EditText paperIdEdit;
    private EditText paperBuyerEdit;
    private ViewGroup paperCityLayout;
    private TextView paperCityText;
    private ViewGroup paperAreaLayout;
    private TextView paperAreaText;
    private EditText paperAddressEdit;
    private CheckBox saveDataCheck;

    // *****************
    // * Lifecycle Callbacks
    // *****************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and helpers are set up here, before onCreateView, because loadData reads
        // invoiceType and uses both address selectors and the form cleaner.
        super.onCreate(savedInstanceState);
        readArguments();
        initHelpers();
    }

    /**
     * initViews must run first so loadData and initData find their views bound; loadData also
     * calls invoiceType.equals, so the host intent has to carry a "TYPE" extra.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart_order_invoice, container, false);

        initViews(rootView);
        loadData();
        initData();

        return rootView;
    }

    /**
     * Cancelling the pending post stops its onComplete from setting a result and finishing the
     * activity after the screen has stopped.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (invoiceTask != null) {
            invoiceTask.cancel();
        }
    }

    @Override
    protected void initViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);

        invoiceConfirmLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_order_invoice_confirm);
        invoiceConfirmText = (TextView) rootView.findViewById(R.id.text_cart_order_invoice_confirm);

        // Full Price Invoice
        fullPriceLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_full_price_parent);
        fullPriceText = (TextView) rootView.findViewById(R.id.text_invoice_full_price_name);

        // Normal Invoice
        commonInvoiceLayout = (ViewGroup) rootView.findViewById(R.id.layout_common_invoice);
        normalLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_normal_parent);
        normalArrow = (ImageView) rootView.findViewById(R.id.imgv_invoice_normal_arrow);
        normalResultLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_normal_result_parent);
        normalCityLayout = (ViewGroup) rootView.findViewById(R.id.layout_normal_invoice_city);
        normalCityText = (TextView) rootView.findViewById(R.id.text_normal_invoice_city);
        normalAreaLayout = (ViewGroup) rootView.findViewById(R.id.layout_normal_invoice_area);
        normalAreaText = (TextView) rootView.findViewById(R.id.text_normal_invoice_area);
        normalAddressEdit = (EditText) rootView.findViewById(R.id.edit_normal_invoice_address);

        // Nature Invoice
        natureLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_nature_parent);
        natureResultLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_nature_result_parent);
        natureCodeEdit = (EditText) rootView.findViewById(R.id.text_invoice_nature_code_result);

        // Mobile Invoice
        mobileLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_mobile_parent);
        mobileResultLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_mobile_result_parent);
        mobileCodeEdit = (EditText) rootView.findViewById(R.id.text_invoice_mobile_code_result);

        // Donation Invoice
        donationLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_donation_parent);
        donationText = (TextView) rootView.findViewById(R.id.text_invoice_donation_name);

        // Paper Invoice
        paperLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_paper_parent);
        paperResultLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_paper_result_parent);
        paperSettingsLayout = (ViewGroup) rootView.findViewById(R.id.layout_invoice_paper_settings_parent);
        paperIdEdit = (EditText) rootView.findViewById(R.id.edit_paper_invoice_id);
        paperBuyerEdit = (EditText) rootView.findViewById(R.id.edit_paper_invoice_buyer_name);
        paperCityLayout = (ViewGroup) rootView.findViewById(R.id.layout_paper_invoice_city);
        paperCityText = (TextView) rootView.findViewById(R.id.text_paper_invoice_city);
        paperAreaLayout = (ViewGroup) rootView.findViewById(R.id.layout_paper_invoice_area);
        paperAreaText = (TextView) rootView.findViewById(R.id.text_paper_invoice_area);
        paperAddressEdit = (EditText) rootView.findViewById(R.id.edit_paper_invoice_address);
        saveDataCheck = (CheckBox) rootView.findViewById(R.id.check_is_save_paper_data);
    }

    /**
     * Sends the name stored in resultData's current invoice data to analytics and ignores both
     * arguments, so every caller first puts invoice data into resultData; the type code some
     * callers pass has no effect.
     */
    @Override
    public void onViewAction(View view, Object... params) {
        GAUtil.trackOrderInvoice(resultData.getInvoiceData().getInvoiceName());
    }

    @Override
    public void onViewClick(View view, Object... params) {
        // Logs the chosen invoice title to Flurry. Every caller passes a title string as the
        // first argument.
        FlurryUtil.logCartDetailChangeInvoiceType(params[0].toString());
    }

    /**
     * Five type rows share invoiceTypeListener and four city or area rows share regionListener;
     * each listener tells its views apart by the view id.
     */
    @Override
    protected void initData() {
        backButton.setOnClickListener(backListener);
        invoiceConfirmText.setOnClickListener(confirmListener);

        fullPriceLayout.setOnClickListener(invoiceTypeListener);
        normalLayout.setOnClickListener(invoiceTypeListener);
        natureLayout.setOnClickListener(invoiceTypeListener);
        mobileLayout.setOnClickListener(invoiceTypeListener);
        donationLayout.setOnClickListener(invoiceTypeListener);

        paperSettingsLayout.setOnClickListener(invoiceChooserListener);
        paperLayout.setOnClickListener(invoiceTypeListener);

        normalCityLayout.setOnClickListener(regionListener);
        normalAreaLayout.setOnClickListener(regionListener);
        paperCityLayout.setOnClickListener(regionListener);
        paperAreaLayout.setOnClickListener(regionListener);
    }

    /**
     * Fills content that does not depend on the chosen type: which invoice group is visible, the
     * normal row arrow, both address selectors, the donation label and the paper form fields.
     */
    @Override
    protected void loadData() {

        titleView.setText(getString(R.string.custom_text_cart_order_infor_invoice_title));

        if (showFullPrice) {
            fullPriceLayout.setVisibility(View.VISIBLE);
            commonInvoiceLayout.setVisibility(View.GONE);
        } else {
            fullPriceLayout.setVisibility(View.GONE);
            commonInvoiceLayout.setVisibility(View.VISIBLE);
        }


        // Normal Invoice
        if (invoiceType.equals("2")) {
            // The arrow is shown only in mode "2", where the normal row expands into an address
            // form instead of returning at once.
            normalArrow.setVisibility(View.VISIBLE);
        } else {
            normalArrow.setVisibility(View.GONE);
        }

        // Each city and area row carries its text view as a tag, set before bindViews, which
        // receives only the row layouts.
        normalCityLayout.setTag(normalCityText);
        normalAreaLayout.setTag(normalAreaText);
        normalAddressPicker.bindViews(normalCityLayout, normalAreaLayout);
        normalAddressPicker.refreshContent();

        // Paper Invoice
        paperCityLayout.setTag(paperCityText);
        paperAreaLayout.setTag(paperAreaText);
        // refreshContent runs after bindViews, since the selector only has views once they are
        // bound.
        paperAddressPicker.bindViews(paperCityLayout, paperAreaLayout);
        paperAddressPicker.refreshContent();

        // Donation Invoice
        donationText.setText(getString(R.string.custom_text_checkout_invoice_donation_title,
                AppPreferences.getUpdate(getActivity()).getLove().getName()));

        // Form Cleaner
        inputHelper.setViews(paperIdEdit, paperBuyerEdit, paperAddressEdit);
        // Only the three paper text fields are handed to the form cleaner; the normal address and
        // carrier code fields are not.
        inputHelper.clearAllFocus();
    }

    // *****************
    // * Implementation Methods
    // *****************


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 7020:
                // The chosen data replaces resultData even when its type has no paper fields; such
                // types then fill no field here.
                resultData = (DeliveringInvoiceResultData) data.getExtras().get("CONTENT1");
                switch (resultData.getInvoiceType()) {
                    // Types 4 and 5 are handled the same way: the saved paper data goes into the
                    // paper form and the save box is checked, so a later confirm posts the data to
                    // the server again.
                    case 4:
                        DeliveringInvoiceResultData.PaperInvoiceData paperInvoiceData =
                                (DeliveringInvoiceResultData.PaperInvoiceData) resultData.getInvoiceData();

                        paperIdEdit.setText(paperInvoiceData.getInvoiceNumber());
                        paperBuyerEdit.setText(paperInvoiceData.getBuyer());
                        paperAddressPicker.selectZipcode(paperInvoiceData.getCity(), paperInvoiceData.getArea());
                        paperAddressEdit.setText(paperInvoiceData.getAddress());
                        saveDataCheck.setChecked(true);
                        break;
                    case 5:
                        paperInvoiceData = (DeliveringInvoiceResultData.PaperInvoiceData) resultData.getInvoiceData();

                        paperIdEdit.setText(paperInvoiceData.getInvoiceNumber());
                        paperBuyerEdit.setText(paperInvoiceData.getBuyer());
                        paperAddressPicker.selectZipcode(paperInvoiceData.getCity(), paperInvoiceData.getArea());
                        paperAddressEdit.setText(paperInvoiceData.getAddress());
                        saveDataCheck.setChecked(true);
                        break;
                }
                break;
        }
    }

    /**
     * Each selector gets its own list from buildZipcode; resultData starts empty and gets its type
     * and data only when a submit path runs.
     */
    private void initHelpers() {
        normalAddressPicker = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), false));
        paperAddressPicker = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), false));
        resultData = new DeliveringInvoiceResultData();
        inputHelper = new FormCleaner();
    }

    /**
     * With no extras at all, invoiceType stays null, showFullPrice stays false and invoiceData
     * stays null. getBoolean falls back to false when "CONTENT2" is absent.
     */
    private void readArguments() {
        if (getActivity().getIntent().getExtras() != null) {
            invoiceType = getActivity().getIntent().getExtras().getString("TYPE");
            showFullPrice = getActivity().getIntent().getExtras().getBoolean("CONTENT2");

            // The null check keeps invoiceData null when no earlier selection was passed, which
            // restoreInvoiceFields treats as nothing to prefill.
            if (getActivity().getIntent().getExtras().get("CONTENT1") != null) {
                invoiceData = (DeliveringInvoiceResultData) getActivity().getIntent().getExtras().get("CONTENT1");
            }

        }
    }

    // *****************
    // * Click Listeners
    // *****************

    private View.OnClickListener backListener = new View.OnClickListener() {
        // Leaves without calling setResult, so the caller gets no invoice result from this screen.
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * Submits the form of whichever type row was tapped last. Nothing happens while validation
     * fails, and the keyboard is hidden after every press.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        private void submitInvoiceForm(View v) {
            Intent data = new Intent();

            // The tag is the row id stored by selectInvoiceType, read back as an int, so a type
            // row has to be tapped before confirm.
            switch ((int) v.getTag()) {
                // Normal Invoice
                case R.id.layout_invoice_normal_parent:

                    // Outside mode "2" the normal row returns straight from confirmInvoiceType, so
                    // this branch only submits the address form used in mode "2".
                    if (invoiceType.equals("2")) {
                        // Both the typed street text and the city and district picked in the
                        // selector must pass; the second check is skipped when the first fails.
                        if (!InputValidator.validateAddress(getActivity(), UiUtils.getTrimmedText(normalAddressEdit))
                                || !InputValidator.validateAddressObject(getActivity(), normalAddressPicker)) {
                            break;
                        }

                        DeliveringInvoiceResultData.NormalInvoiceData normalInvoiceData =
                                new DeliveringInvoiceResultData.NormalInvoiceData();

                        normalInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_normal_title));
                        // The selected area supplies three parts: city, district, and the road
                        // value stored as the zip code.
                        normalInvoiceData.setCity(normalAddressPicker.getSelectedArea().getCity());
                        normalInvoiceData.setArea(normalAddressPicker.getSelectedArea().getDistrict());
                        normalInvoiceData.setZipCode(normalAddressPicker.getSelectedArea().getRoad());
                        normalInvoiceData.setAddress(UiUtils.getTrimmedText(normalAddressEdit));

                        // Type code 0 marks a normal invoice; the same code is used for the
                        // one-tap normal choice in confirmInvoiceType.
                        resultData.setInvoiceType(0);
                        resultData.setInvoiceData(normalInvoiceData);
                        // This path does not call onViewAction, unlike the nature, mobile and paper
                        // paths.
                        onViewClick(null, getString(R.string.custom_text_checkout_invoice_normal_title));

                        data.putExtra("CONTENT1", resultData);
                        getActivity().setResult(7008, data);
                        getActivity().finish();
                    }
                    break;

                // Nature Invoice
                case R.id.layout_invoice_nature_parent:
                    // The nature carrier code is validated in trimmed form and stored in the same
                    // trimmed form.
                    if (!InputValidator.validateInvoiceNatureCarrier(getActivity(), UiUtils.getTrimmedText(natureCodeEdit))) {
                        break;
                    }

                    DeliveringInvoiceResultData.NatureInvoiceData natureInvoiceData =
                            new DeliveringInvoiceResultData.NatureInvoiceData();

                    natureInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_nature_title));
                    natureInvoiceData.setNatureInvoiceCode(UiUtils.getTrimmedText(natureCodeEdit));

                    // Type code 1, which restoreInvoiceFields later maps back to the nature code
                    // field.
                    resultData.setInvoiceType(1);
                    resultData.setInvoiceData(natureInvoiceData);
                    onViewClick(null, getString(R.string.custom_text_checkout_invoice_nature_title));

                    returnResultAndFinish();
                    break;

                // Mobile Invoice
                case R.id.layout_invoice_mobile_parent:
                    // Same flow as the nature case, with the mobile carrier validator and type
                    // code 2.
                    if (!InputValidator.validateMobileCarrier(getActivity(), UiUtils.getTrimmedText(mobileCodeEdit))) {
                        break;
                    }

                    DeliveringInvoiceResultData.MobileInvoiceData mobileInvoiceData =
                            new DeliveringInvoiceResultData.MobileInvoiceData();

                    mobileInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_mobile_title));
                    mobileInvoiceData.setMobileInvoiceCode(UiUtils.getTrimmedText(mobileCodeEdit));

                    resultData.setInvoiceType(2);
                    resultData.setInvoiceData(mobileInvoiceData);
                    onViewClick(null, getString(R.string.custom_text_checkout_invoice_mobile_title));

                    returnResultAndFinish();
                    break;

                // Paper Invoice
                case R.id.layout_invoice_paper_parent:
                    // Tax id, buyer name, street text and picked city and district are checked in
                    // that order; the && chain stops at the first check that fails, so at most one
                    // failure is reported per press.
                    if (InputValidator.validateTaxId(getActivity(), UiUtils.getTrimmedText(paperIdEdit))
                            && InputValidator.validateName(getActivity(), UiUtils.getTrimmedText(paperBuyerEdit),
                            getString(R.string.custom_text_checkout_invoice_paper_selected_buyer_title))
                            && InputValidator.validateAddress(getActivity(), UiUtils.getTrimmedText(paperAddressEdit))
                            && InputValidator.validateAddressObject(getActivity(), paperAddressPicker)) {

                        DeliveringInvoiceResultData.PaperInvoiceData paperInvoiceData =
                                new DeliveringInvoiceResultData.PaperInvoiceData();

                        // 4 without a tax id, 5 with one
                        int invoiceType = TextUtils.isEmpty(paperIdEdit.getText().toString()) ? 4 : 5;

                        // The local int invoiceType declared above hides the String field of the
                        // same name for the rest of this block.
                        paperInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_paper_title));
                        paperInvoiceData.setInvoiceNumber(UiUtils.getTrimmedText(paperIdEdit));
                        paperInvoiceData.setBuyer(UiUtils.getTrimmedText(paperBuyerEdit));
                        paperInvoiceData.setCity(paperAddressPicker.getSelectedArea().getCity());
                        paperInvoiceData.setArea(paperAddressPicker.getSelectedArea().getDistrict());
                        paperInvoiceData.setZipCode(paperAddressPicker.getSelectedArea().getRoad());
                        paperInvoiceData.setAddress(UiUtils.getTrimmedText(paperAddressEdit));
                        paperInvoiceData.setIsSavePaperInvoiceData(saveDataCheck.isChecked());

                        // A paper invoice without a tax id gets type 4; with a tax id such as
                        // eight typed digits it gets type 5.
                        resultData.setInvoiceType(invoiceType);
                        resultData.setInvoiceData(paperInvoiceData);

                        // The save box picks the path: checked posts the data to the server and
                        // closes when that call completes, unchecked closes right away.
                        submitPaperInvoice(saveDataCheck.isChecked());
                    }

                    break;
            }

            // Runs after every branch, including those that stopped on failed validation, so the
            // keyboard closes either way.
            UiUtils.hideSoftKeyboard(getActivity());
        }

        @Override
        public void onClick(View v) {
            submitInvoiceForm(v);
        }
    };


    /**
     * Opens the chooser for saved paper invoice data; its reply arrives in onActivityResult.
     */
    private View.OnClickListener invoiceChooserListener = new View.OnClickListener() {
        private void launchInvoiceChooser() {
            Intent nextIntent = new Intent(getActivity(), CartOrderInvoiceChooseActivity.class);
            startActivityForResult(nextIntent, 7019);
        }

        @Override
        public void onClick(View v) {
            launchInvoiceChooser();
        }
    };

    /**
     * isUpdate is the save box state. When true the fields are posted and the screen closes in the
     * task's onComplete; when false the stored resultData is returned at once.
     */
    private void submitPaperInvoice(boolean isUpdate) {
        if (isUpdate) {
            JSONBeanInvoice invoiceBean = new JSONBeanInvoice();
            // The tax id, buyer name and street text are trimmed again here, the same way they
            // were before being stored in resultData.
            invoiceBean.setUnifiedBusinessNo(UiUtils.getTrimmedText(paperIdEdit));
            invoiceBean.setInvoiceTitle(UiUtils.getTrimmedText(paperBuyerEdit));
            invoiceBean.setAddress(UiUtils.getTrimmedText(paperAddressEdit));
            // The picked city goes into the country field, the district into the area field and
            // the road value into the code field.
            invoiceBean.setAddressCountry(paperAddressPicker.getSelectedArea().getCity());
            invoiceBean.setAddressArea(paperAddressPicker.getSelectedArea().getDistrict());
            invoiceBean.setAddressCode(paperAddressPicker.getSelectedArea().getRoad());

            submitInvoice(invoiceBean);
        } else {
            onViewClick(null, getString(R.string.custom_text_checkout_invoice_paper_title));

            onViewAction(null, resultData.getInvoiceType());

            Intent data = new Intent();
            data.putExtra("CONTENT1", resultData);
            getActivity().setResult(7008, data);

            getActivity().finish();
        }

        UiUtils.hideSoftKeyboard(getActivity());
    }

    private void submitInvoice(JSONBeanInvoice invoiceBean) {
        // The request URL is the vat path with no extra parameters, and the body is the invoice
        // bean as JSON. The logged-in state is read when the task is created.
        invoiceTask = new ApiItemTask<String>(getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.vatPath, null),
                String.class, invoiceBean.toJSONObject(), ValueUtil.isLoggedIn(getActivity()), false) {
            // Returns the resultData already stored by the confirm step, so the result does not
            // rely on the server reply; onViewAction reports its name.
            @Override
            public void onComplete() {
                onViewClick(null, getString(R.string.custom_text_checkout_invoice_paper_title));

                Intent data = new Intent();
                data.putExtra("CONTENT1", resultData);
                getActivity().setResult(7008, data);

                onViewAction(null, resultData.getInvoiceType());

                getActivity().finish();
            }

            // The reply string is not used; closing the screen is left to onComplete.
            @Override
            public void onResult(String result) {
            }
        };
        // The task field is assigned before send, so onStop can cancel it from this point on.
        invoiceTask.send(getActivity());
    }

    /**
     * City rows always open the city dialog. Area rows open the area dialog only once a city is
     * shown, since the area list follows the city.
     */
    private View.OnClickListener regionListener = new View.OnClickListener() {
        private void openRegionPicker(int regionId) {
            switch (regionId) {
                case R.id.layout_normal_invoice_city:
                    normalAddressPicker.showCityDialog(getActivity());
                    break;

                case R.id.layout_normal_invoice_area:
                    // The check reads the city text view, not the selector, so an empty city label
                    // means the tap does nothing.
                    if (!TextUtils.isEmpty(normalCityText.getText())) {
                        normalAddressPicker.showAreaDialog(getActivity());
                    }
                    break;

                case R.id.layout_paper_invoice_city:
                    paperAddressPicker.showCityDialog(getActivity());
                    break;

                case R.id.layout_paper_invoice_area:
                    if (!TextUtils.isEmpty(paperCityText.getText())) {
                        paperAddressPicker.showAreaDialog(getActivity());
                    }
                    break;

            }
        }

        @Override
        public void onClick(View v) {
            openRegionPicker(v.getId());
        }
    };

    /**
     * Each tap runs three steps in order: swap layouts and store the row id, refill fields from
     * the earlier selection, then return at once for the types that need no input.
     */
    private View.OnClickListener invoiceTypeListener = new View.OnClickListener() {
        private void selectInvoiceType(int viewId) {
            // Stored for confirmListener, which reads this id back to choose the form to submit.
            invoiceConfirmText.setTag(viewId);

            // Each case shows the tapped row's form or red border and resets the other rows to
            // their collapsed or gray state. The full-price case only sets its own border, since
            // in full-price mode the other rows are hidden.
            switch (viewId) {
                // Normal Invoice
                case R.id.layout_invoice_normal_parent:
                    // The confirm bar is not changed here: showNormalInvoice shows it only in mode
                    // "2", and outside that mode this row returns at once.
                    showNormalInvoice();

                    natureLayout.setVisibility(View.VISIBLE);
                    natureResultLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileResultLayout.setVisibility(View.GONE);
                    donationLayout.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
                    paperLayout.setVisibility(View.VISIBLE);
                    paperResultLayout.setVisibility(View.GONE);
                    break;

                // Nature Invoice
                case R.id.layout_invoice_nature_parent:
                    // The other type rows close the normal address form, or reset its border when
                    // it is not a form.
                    hideNormalInvoice();

                    natureLayout.setVisibility(View.GONE);
                    natureResultLayout.setVisibility(View.VISIBLE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileResultLayout.setVisibility(View.GONE);
                    donationLayout.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
                    paperLayout.setVisibility(View.VISIBLE);
                    paperResultLayout.setVisibility(View.GONE);
                    invoiceConfirmLayout.setVisibility(View.VISIBLE);
                    break;

                // Mobile Invoice
                case R.id.layout_invoice_mobile_parent:
                    hideNormalInvoice();

                    natureLayout.setVisibility(View.VISIBLE);
                    natureResultLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.GONE);
                    mobileResultLayout.setVisibility(View.VISIBLE);
                    donationLayout.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
                    paperLayout.setVisibility(View.VISIBLE);
                    paperResultLayout.setVisibility(View.GONE);
                    invoiceConfirmLayout.setVisibility(View.VISIBLE);
                    break;

                // Donation Invoice
                case R.id.layout_invoice_donation_parent:
                    hideNormalInvoice();

                    natureLayout.setVisibility(View.VISIBLE);
                    natureResultLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileResultLayout.setVisibility(View.GONE);
                    // Donation needs no input, so the confirm bar is hidden and the red border
                    // marks the choice before the result returns.
                    donationLayout.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
                    paperLayout.setVisibility(View.VISIBLE);
                    paperResultLayout.setVisibility(View.GONE);
                    invoiceConfirmLayout.setVisibility(View.GONE);
                    break;

                // Paper Invoice
                case R.id.layout_invoice_paper_parent:
                    // The paper row is replaced by its form; the chooser and the save box sit in
                    // that form.
                    hideNormalInvoice();

                    natureLayout.setVisibility(View.VISIBLE);
                    natureResultLayout.setVisibility(View.GONE);
                    mobileLayout.setVisibility(View.VISIBLE);
                    mobileResultLayout.setVisibility(View.GONE);
                    donationLayout.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
                    paperLayout.setVisibility(View.GONE);
                    paperResultLayout.setVisibility(View.VISIBLE);
                    invoiceConfirmLayout.setVisibility(View.VISIBLE);
                    break;

                // Full Price Invoice
                case R.id.layout_invoice_full_price_parent:
                    hideNormalInvoice();

                    // The red border is the only visible change before confirmInvoiceType returns
                    // type -1.
                    fullPriceLayout.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
                    break;
            }
        }

        // In mode "2" the collapsed row is swapped for the address form and the confirm bar
        // appears; otherwise only a red border marks the choice.
        private void showNormalInvoice() {
            if (invoiceType.equals("2")) {
                normalLayout.setVisibility(View.GONE);
                normalResultLayout.setVisibility(View.VISIBLE);
                invoiceConfirmLayout.setVisibility(View.VISIBLE);
            } else {
                normalLayout.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
            }
        }

        // Reverses showNormalInvoice for the current mode: the collapsed row comes back in mode
        // "2", otherwise the border goes gray.
        private void hideNormalInvoice() {
            if (invoiceType.equals("2")) {
                normalLayout.setVisibility(View.VISIBLE);
                normalResultLayout.setVisibility(View.GONE);
            } else {
                normalLayout.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
            }
        }

        // Runs on every type tap, so a value typed into a nature, mobile or paper field is
        // overwritten by the earlier selection's value when any row is tapped again. Example: with
        // an earlier mobile selection, each tap resets the mobile code field to its saved value.
        private void restoreInvoiceFields() {
            // re-fill invoice result layout
            if (invoiceData != null) {
                DeliveringInvoiceResultData.NatureInvoiceData natureInvoiceData;
                DeliveringInvoiceResultData.MobileInvoiceData mobileInvoiceData;
                DeliveringInvoiceResultData.PaperInvoiceData paperInvoiceData;

                // Only types 1, 2, 4 and 5 have fields to refill; types -1, 0 and 3 carry just a
                // name and fall through.
                switch (invoiceData.getInvoiceType()) {
                    case 1:
                        natureInvoiceData = (DeliveringInvoiceResultData.NatureInvoiceData) invoiceData.getInvoiceData();
                        natureCodeEdit.setText(natureInvoiceData.getNatureInvoiceCode());
                        break;

                    case 2:
                        mobileInvoiceData = (DeliveringInvoiceResultData.MobileInvoiceData) invoiceData.getInvoiceData();
                        mobileCodeEdit.setText(mobileInvoiceData.getMobileInvoiceCode());
                        break;

                    // Paper types with and without a tax id fill the same fields and check the
                    // save box.
                    case 4:
                    case 5:
                        paperInvoiceData = (DeliveringInvoiceResultData.PaperInvoiceData) invoiceData.getInvoiceData();
                        paperIdEdit.setText(paperInvoiceData.getInvoiceNumber());
                        paperBuyerEdit.setText(paperInvoiceData.getBuyer());
                        paperAddressPicker.selectZipcode(paperInvoiceData.getCity(), paperInvoiceData.getArea());
                        paperAddressEdit.setText(paperInvoiceData.getAddress());
                        saveDataCheck.setChecked(true);
                        break;

                }

            }
        }

        // Returns a result only for rows that need no input: normal outside mode "2", donation and
        // full price. Nature, mobile, paper and mode-"2" normal wait for the confirm button.
        private void confirmInvoiceType(int viewId) {
            Intent data = new Intent();

            switch (viewId) {
                // Normal Invoice
                case R.id.layout_invoice_normal_parent:
                    // In mode "2" the form shown by selectInvoiceType must be filled and
                    // confirmed, so nothing is returned yet.
                    if (invoiceType.equals("2")) {
                        // do nothing
                    } else {
                        // The one-tap normal invoice carries only its name, with no address.
                        DeliveringInvoiceResultData.NormalInvoiceData normalInvoiceData =
                                new DeliveringInvoiceResultData.NormalInvoiceData();

                        normalInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_normal_title));

                        resultData.setInvoiceType(0);
                        resultData.setInvoiceData(normalInvoiceData);
                        onViewClick(null, getString(R.string.custom_text_checkout_invoice_normal_title));

                        data.putExtra("CONTENT1", resultData);
                        getActivity().setResult(7008, data);

                        // Called without a type argument, which onViewAction ignores anyway. It
                        // reports the title just stored.
                        onViewAction(null);

                        getActivity().finish();
                    }
                    break;

                // Donation Invoice
                case R.id.layout_invoice_donation_parent:
                    DeliveringInvoiceResultData.BaseInvoiceData baseInvoiceData =
                            new DeliveringInvoiceResultData.BaseInvoiceData();

                    // The name is formatted with the donation target read from the app's stored
                    // update data, the same text shown on the donation row.
                    baseInvoiceData.setInvoiceName(getString(R.string.custom_text_checkout_invoice_donation_title,
                            AppPreferences.getUpdate(getActivity()).getLove().getName()));

                    // Type code 3 marks a donation.
                    resultData.setInvoiceType(3);
                    resultData.setInvoiceData(baseInvoiceData);
                    onViewClick(null, getString(R.string.custom_text_checkout_invoice_donation_title,
                            AppPreferences.getUpdate(getActivity()).getLove().getName()));

                    data.putExtra("CONTENT1", resultData);
                    getActivity().setResult(7008, data);

                    onViewAction(null, resultData.getInvoiceType());

                    getActivity().finish();

                    break;

                case R.id.layout_invoice_full_price_parent:
                    DeliveringInvoiceResultData.BaseInvoiceData baseInvoiceData1 =
                            new DeliveringInvoiceResultData.BaseInvoiceData();

                    baseInvoiceData1.setInvoiceName(getString(R.string.custom_text_checkout_invoice_paper_full_price));

                    // Type code -1 marks a full-price invoice; in restoreInvoiceFields it has no
                    // fields.
                    resultData.setInvoiceType(-1);
                    resultData.setInvoiceData(baseInvoiceData1);
                    onViewClick(null, getString(R.string.custom_text_checkout_invoice_paper_full_price));

                    data.putExtra("CONTENT1", resultData);
                    getActivity().setResult(7008, data);

                    onViewAction(null, resultData.getInvoiceType());

                    getActivity().finish();

                    break;
            }
        }

        private void onInvoiceTypeClicked(View v) {
            // The row layout must be updated before confirmInvoiceType, which may finish the
            // activity.
            selectInvoiceType(v.getId());
            restoreInvoiceFields();

            // return the selected type
            confirmInvoiceType(v.getId());
        }

        @Override
        public void onClick(View v) {
            onInvoiceTypeClicked(v);
        }
    };

    /**
     * Shared exit for the nature and mobile types, called only after resultData holds the new type
     * and data, which onViewAction then reports.
     */
    private void returnResultAndFinish() {

        // Runs before the result is built; it only reads the name stored in resultData.
        onViewAction(null, resultData.getInvoiceType());

        Intent data = new Intent();
        data.putExtra("CONTENT1", resultData);
        getActivity().setResult(7008, data);

        UiUtils.hideSoftKeyboard(getActivity());
        getActivity().finish();
    }
}

/*
 * Shows a bank installment screen that requests the installment lists from the server and fills
 * one section per month plan. The request is sent only after onStart confirms the login. Each list
 * gives a count in its total text and a FlowLayout of bank names, built by showInstallmentList and
 * addItemViews. The 3, 6 and 12 month sections are filled on every result, while the 24 and 30
 * month sections are hidden when their list is null or empty. The progress bar shows from prepare
 * until onComplete or onFailed, and onStop cancels the request, so each start loads the data
 * again.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.GetBankInstallment;
import com.teltatro.friday.customviews.FlowLayout;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;

import java.util.List;

public class CartOrderBankFragment extends AuthRequiredFragment {
    private ImageView backImage;
    private TextView titleView;
    private ViewGroup bankLayout;

    private TextView threeTotalText;
    private ViewGroup threeLayout;

    private TextView sixTotalText;
    private ViewGroup sixLayout;

    private TextView twelveTotalText;
    private ViewGroup twelveLayout;

    private ViewGroup twentyFourContainer;
    private TextView twentyFourTotalText;
    private ViewGroup twentyFourLayout;

    private ViewGroup thirtyContainer;
    private TextView thirtyTotalText;
    private ViewGroup thirtyLayout;

    private ProgressBar progressBar;
    /**
     * Kept so onStop can cancel it; a new request replaces it on every onStart while logged in.
     */
    private ApiRequest<GetBankInstallment> installmentRequest;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

    /**
     * Adds one TextView per name in list order, each tagged with its own name. The views are
     * inflated with no parent, so the WRAP_CONTENT params given to addView set their size; an
     * empty list adds nothing.
     */
    private void addItemViews(final LayoutInflater inflater, final FlowLayout flowLayout, List<String> itemNames) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView;
        for (String name : itemNames) {
            textView = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null);
            textView.setText(name);
            textView.setTag(name);
            flowLayout.addView(textView, lp);
        }
    }

    /**
     * Makes the shared parent visible, then replaces everything in container with a fresh
     * FlowLayout holding the given names.
     */
    private void showInstallmentList(final ViewGroup parent, final ViewGroup container, List<String> installmentList) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parent.setVisibility(View.VISIBLE);
        // Clearing first stops a reload on a later onStart from stacking a second set of names
        // under the first.
        container.removeAllViews();

        FlowLayout flowLayout = new FlowLayout(getActivity(), 10, 10);
        container.addView(flowLayout, lp);

        addItemViews(inflater, flowLayout, installmentList);
    }

    private void loadInstallments() {
        installmentRequest = new ApiRequest<GetBankInstallment>(getActivity(),
                UrlBuilder.buildUrlWithPath("/system/bank/installment", null),
                GetBankInstallment.class, 0, false, false) {

            // Example: a result with 4 banks for 3 months, 2 for 6 and 7 for 12 sets the three
            // totals from 4, 2 and 7 and builds three name lists of those sizes.
            private void showInstallmentTotals(GetBankInstallment result) {
                threeTotalText.setText(getString(R.string.custom_text_checkout_bank_total_amount, result.getMonth3().size()));
                sixTotalText.setText(getString(R.string.custom_text_checkout_bank_total_amount, result.getMonth6().size()));
                twelveTotalText.setText(getString(R.string.custom_text_checkout_bank_total_amount, result.getMonth12().size()));

                showInstallmentList(bankLayout, threeLayout, result.getMonth3());
                showInstallmentList(bankLayout, sixLayout, result.getMonth6());
                showInstallmentList(bankLayout, twelveLayout, result.getMonth12());
            }

            private void showOptionalInstallments(GetBankInstallment result) {
                // The 24 month section is filled only when its list has at least one entry;
                // otherwise its whole container is hidden, so no zero total is shown.
                if (result.getMonth24() != null && result.getMonth24().size() != 0) {
                    twentyFourTotalText.setText(getString(R.string.custom_text_checkout_bank_total_amount, result.getMonth24().size()));
                    showInstallmentList(bankLayout, twentyFourLayout, result.getMonth24());
                } else {
                    twentyFourContainer.setVisibility(View.GONE);
                }

                // Same rule for the 30 month section: a null or empty list hides its container.
                if (result.getMonth30() != null && result.getMonth30().size() != 0) {
                    thirtyTotalText.setText(getString(R.string.custom_text_checkout_bank_total_amount, result.getMonth30().size()));
                    showInstallmentList(bankLayout, thirtyLayout, result.getMonth30());
                } else {
                    thirtyContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void prepare() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(GetBankInstallment result) {
                // The fixed 3, 6 and 12 month sections are filled first, then the optional ones;
                // both steps make bankLayout visible through showInstallmentList.
                showInstallmentTotals(result);
                showOptionalInstallments(result);
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }

            // A failed request also hides the progress bar.
            @Override
            public void onFailed() {
                progressBar.setVisibility(View.GONE);
            }
        };
        installmentRequest.send(getActivity());
    }

    @Override
    protected void initViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        backImage = (ImageView) rootView.findViewById(R.id.imgv_back);
        bankLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank);

        threeTotalText = (TextView) rootView.findViewById(R.id.text_bank_total_amount_three);
        threeLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank_three);

        sixTotalText = (TextView) rootView.findViewById(R.id.text_bank_total_amount_six);
        sixLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank_six);

        twelveTotalText = (TextView) rootView.findViewById(R.id.text_bank_total_amount_twelve);
        twelveLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank_twelve);

        twentyFourContainer = (ViewGroup) rootView.findViewById(R.id.layout_cart_order_infor_twenty_four);
        twentyFourTotalText = (TextView) rootView.findViewById(R.id.text_bank_total_amount_twenty_four);
        twentyFourLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank_twenty_four);

        thirtyContainer = (ViewGroup) rootView.findViewById(R.id.layout_cart_order_infor_thirty);
        thirtyTotalText = (TextView) rootView.findViewById(R.id.text_bank_total_amount_thirty);
        thirtyLayout = (ViewGroup) rootView.findViewById(R.id.layout_bank_thirty);
    }

    @Override
    protected void initData() {
        backImage.setOnClickListener(backListener);
    }

    @Override
    protected void loadData() {
        titleView.setText(getString(R.string.custom_text_cart_order_infor_bank_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart_order_bank, container, false);
        initViews(rootView);
        loadData();
        initData();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading here rather than in onCreateView, together with the cancel in onStop, means
        // every return to this screen fetches the lists again.
        if (isLoggedIn()) {
            loadInstallments();
        } else {
            restartHome();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers a stop after a start where the user was not logged in and no
        // request was ever made.
        if (installmentRequest != null) installmentRequest.cancel();
    }
}

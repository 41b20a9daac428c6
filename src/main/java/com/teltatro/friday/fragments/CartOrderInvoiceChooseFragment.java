/*
 * Lets the user pick one saved VAT invoice profile and returns it to the calling activity. When
 * the view is created, the list is requested from the member VAT path, and the reply refills the
 * adapter and resets its selection map. Tapping a row marks it as the only selected row and shows
 * a confirm button. Confirming copies that row's Vat into a paper invoice, wraps it in a
 * DeliveringInvoiceResultData, sets it as the activity result and finishes.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.InvoiceChooseAdapter;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.custombeans.GetVats;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.ValueUtil;

import java.util.Map;

public class CartOrderInvoiceChooseFragment extends AuthRequiredFragment {
    private ImageView backImage;
    private TextView titleView;
    private ListView invoiceList;
    /**
     * Created in onCreate rather than with the view, so the same adapter is reused if the view is
     * rebuilt; it also owns the selection map read by the item listener.
     */
    private InvoiceChooseAdapter invoiceAdapter;
    private ViewGroup confirmLayout;
    private TextView confirmText;
    /**
     * Set only when confirm is clicked, just before the activity finishes.
     */
    private DeliveringInvoiceResultData selectedInvoice;
    private ProgressBar progressBar;
    private ApiRequest<GetVats> vatRequest;

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            getActivity().finish();
        }
    };

    private void loadVats() {
        vatRequest = new ApiRequest<GetVats>(getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.vatsPath, null),
                GetVats.class, 0, ValueUtil.isLoggedIn(getActivity()), false) {
            @Override
            public void prepare() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(GetVats result) {
                // Selection is reset using the new list size before the items are replaced, and
                // the adapter is then attached again so the list shows the fresh rows.
                invoiceAdapter.resetSelection(result.getVatList().size());
                invoiceAdapter.clear();
                invoiceAdapter.addItems(result.getVatList());
                invoiceList.setAdapter(invoiceAdapter);
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                progressBar.setVisibility(View.GONE);
            }
        };
        // GetVats parses its own reply, so it is registered as the type adapter.
        vatRequest.setTypeAdapter(new GetVats());
        vatRequest.send(getActivity());
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Expects the tapped row's tag to hold its GetVats.Vat. Every key from 0 up to the map
        // size minus one is set false, then position is set true, so only one row is marked; with
        // 3 rows and a tap on row 1 the map ends as 0 false, 1 true, 2 false.
        private void selectInvoice(View view, final int position) {
            final GetVats.Vat vat = (GetVats.Vat) view.getTag();
            Map<Integer, Boolean> selectedMap = invoiceAdapter.getSelectedMap();
            for (int i = 0; i < selectedMap.size(); i++) {
                selectedMap.put(i, false);
                invoiceAdapter.notifyDataSetChanged();
            }
            selectedMap.put(position, true);
            invoiceAdapter.notifyDataSetChanged();
            confirmLayout.setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each tap, so confirm always uses the
            // last tapped vat, captured as final here.
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveringInvoiceResultData.PaperInvoiceData paperInvoiceData = new DeliveringInvoiceResultData.PaperInvoiceData();
                    paperInvoiceData.setInvoiceName(vat.getInvoiceTitle());
                    paperInvoiceData.setInvoiceNumber(vat.getUnifiedBusinessNo());
                    // The invoice title fills both the invoice name and the buyer, and the city
                    // comes from the vat's country field.
                    paperInvoiceData.setBuyer(vat.getInvoiceTitle());
                    paperInvoiceData.setCity(vat.getAddressCountry());
                    paperInvoiceData.setArea(vat.getAddressArea());
                    paperInvoiceData.setZipCode(vat.getCode());
                    paperInvoiceData.setAddress(vat.getAddress());
                    paperInvoiceData.setIsSavePaperInvoiceData(true);

                    selectedInvoice = new DeliveringInvoiceResultData();
                    // The invoice type depends on whether a business number is present
                    if (TextUtils.isEmpty(vat.getUnifiedBusinessNo())) {
                        // Example: an empty business number gives type 4, and a present one gives
                        // type 5.
                        selectedInvoice.setInvoiceType(4);
                    } else {
                        selectedInvoice.setInvoiceType(5);
                    }
                    selectedInvoice.setInvoiceData(paperInvoiceData);

                    Intent intent = new Intent();
                    // The chosen invoice travels under the CONTENT1 extra with result code 7020;
                    // both are set before finish so the result is in place when the activity
                    // closes.
                    intent.putExtra("CONTENT1", selectedInvoice);
                    getActivity().setResult(7020, intent);

                    getActivity().finish();
                }
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectInvoice(view, position);
        }
    };

    @Override
    protected void initViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        backImage = (ImageView) rootView.findViewById(R.id.imgv_back);
        invoiceList = (ListView) rootView.findViewById(R.id.listview_cart_order_invoice_choose);
        confirmLayout = (ViewGroup) rootView.findViewById(R.id.layout_cart_order_invoice_choose_confirm);
        confirmText = (TextView) rootView.findViewById(R.id.text_cart_order_invoice_choose_confirm);
    }

    @Override
    protected void initData() {
        backImage.setOnClickListener(backListener);
        invoiceList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadData() {
        titleView.setText(getString(R.string.custom_text_cart_order_infor_invoice_choose_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invoiceAdapter = new InvoiceChooseAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart_order_invoice_choose, container, false);
        initViews(rootView);
        loadData();
        initData();
        // The list is requested only when the view is created, not on each start, so a restart
        // after onStop without a new view does not request it again.
        loadVats();

        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any request still in flight when the screen stops; the null check covers a stop
        // before loadVats has run.
        if (vatRequest != null) vatRequest.cancel();
    }
}

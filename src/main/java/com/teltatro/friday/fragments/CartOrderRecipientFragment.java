/*
 * Shows the member's saved recipients in a list and returns the one the user picks to the calling
 * activity. onCreate builds the adapter. onCreateView then binds views, sets the title, attaches
 * listeners and starts the recipient request, whose result refills the adapter. Tapping a row
 * marks it in the adapter's selection map, reveals the confirm bar and points its click handler at
 * that row's recipient. Confirming logs analytics events, sets result 7006 with the recipient
 * under CONTENT1 and finishes.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.RecipientAdapter;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.ValueUtil;

import java.util.Map;

/**
 * @Description:常用收件人選擇列表頁面，選中的收件人回傳給上一個頁面
 * */
public class CartOrderRecipientFragment extends AuthRequiredFragment {

    private ListView recipientList;
    private RecipientAdapter recipientAdapter;

    private ViewGroup confirmLayout;

    private TextView titleText, confirmText;
    private ImageView backButton;

    private ApiRequest<GetRecipients> recipientsRequest;

    /**
     * Leaves without calling setResult, so the caller gets the default canceled result instead of
     * 7006.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // Reads the recipient from the tapped row's tag, so the adapter's row views must carry a
        // GetRecipients.Recipient as their tag or the cast fails.
        private void selectRecipient(int position, View view) {
            //被選中的收件人被記錄下來，顯示並設定確定按鈕，點選之後
            //回傳就是這一個recipient
            final GetRecipients.Recipient recipient = (GetRecipients.Recipient) view.getTag();

            Map<Integer, Boolean> map = recipientAdapter.getSelectedMap();

            // Clears every index from 0 to size-1 before marking the tapped one, which keeps a
            // single selection. For a map of 3 entries and a tap on row 1 the map ends as
            // {0:false, 1:true, 2:false}.
            for (int i = 0; i < map.size(); i++) {
                map.put(i, false);
                recipientAdapter.notifyDataSetChanged();
            }

            map.put(position, true);
            recipientAdapter.notifyDataSetChanged();

            confirmLayout.setVisibility(View.VISIBLE);

            // Each tap installs a fresh listener that replaces the previous one, so confirming
            // returns the most recently tapped recipient captured here.
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewAction(v);
                    onViewClick(v);

                    Intent intent = new Intent();
                    intent.putExtra("CONTENT1", recipient);

                    // Result code 7006 and the CONTENT1 key are what
                    // CartOrderRecipientInforFragment.onActivityResult checks before reading the
                    // recipient back.
                    getActivity().setResult(7006, intent);
                    getActivity().finish();
                }
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectRecipient(position, view);
        }
    };

    private void loadRecipients() {
        recipientsRequest = new ApiRequest<GetRecipients>(
                getActivity(),
                UrlBuilder.buildUrlWithPath(MemberUrls.addressPath, null),
                GetRecipients.class,
                0,
                ValueUtil.isLoggedIn(getActivity()),
                false) {

            @Override
            public void onResult(GetRecipients response) {
                logger.debug("response size: " + response.getRecipientList().size());

                // resetSelection receives the new count before the items are replaced, and
                // selectRecipient later indexes the selection map by row position.
                recipientAdapter.resetSelection(response.getRecipientList().size());

                recipientAdapter.clear();
                recipientAdapter.addItems(response.getRecipientList());

                // The adapter is attached only here, so the list shows nothing until the first
                // response arrives.
                recipientList.setAdapter(recipientAdapter);
            }


        };
        recipientsRequest.send(getActivity());
    }

    @Override
    protected void initViews(View v) {
        this.titleText = (TextView) v.findViewById(R.id.text_title_name);
        this.backButton = (ImageView) v.findViewById(R.id.imgv_back);
        this.recipientList = (ListView) v.findViewById(R.id.listview_cart_order_recipient);
        this.confirmLayout = (ViewGroup)v.findViewById(R.id.layout_cart_order_recipient_confirm);
        this.confirmText = (TextView) v.findViewById(R.id.text_cart_order_recipient_confirm);
    }

    @Override
    public void onViewAction(View view, Object... data) {
        switch (view.getId()){
            case R.id.text_cart_order_recipient_confirm:
                GAUtil.trackOrderSelectRecipient();
                break;
        }
    }

    @Override
    public void onViewClick(View view, Object... data) {
        // This runs the base click handling before logging. The confirm listener calls
        // onViewAction and then this method.
        super.onViewClick(view);
        switch (view.getId()){
            case R.id.text_cart_order_recipient_confirm:
                FlurryUtil.logCartDetailUsualRecipient();
                break;
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(backClickListener);
        recipientList.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadData() {
        titleText.setText(getString(R.string.custom_text_cart_order_infor_recipient_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before onCreateView because both the item listener and onResult use it.
        this.recipientAdapter = new RecipientAdapter(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_order_recipient, container, false);

        // Views are bound first, then the title is set, then listeners are attached.
        // loadRecipients runs last so its callback finds recipientList and the adapter ready.
        initViews(v);
        loadData();
        initData();

        loadRecipients();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();

        // recipientsRequest is null only if the fragment stops before onCreateView has called
        // loadRecipients.
        if (recipientsRequest != null) {
            recipientsRequest.cancel();
        }
    }

}

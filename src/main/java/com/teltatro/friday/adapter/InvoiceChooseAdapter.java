/*
 * Lists the user's VAT invoice entries, each with business number, invoice title, postal code and
 * address, and gives the selected entry a red border. Selection is a map from position to flag.
 * Callers initialise it with resetSelection and change it through getSelectedMap, while getView
 * only reads it.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetVats;

import java.util.HashMap;
import java.util.Map;

public class InvoiceChooseAdapter extends BaseListAdapter<GetVats.Vat> {
    /**
     * Returned as is by getSelectedMap, so callers mark a selection by writing into this map.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    public InvoiceChooseAdapter(Context context) {
        super(context);
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Puts false for positions 0 to length - 1, so it must be called with at least the item count
     * before rows are drawn.
     */
    public void resetSelection(int length) {

        for (int i = 0; i < length; i++) {
            selectedMap.put(i, false);
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_invoice_choose, null);
        }
        GetVats.Vat vats = getItem(position);
        ViewGroup layoutInvoiceBackground = (ViewGroup) v.findViewById(R.id.layout_invoice_choose_background);
        TextView textNumber = (TextView) v.findViewById(R.id.text_invoice_choose_number);
        TextView textBusinessTitle = (TextView) v.findViewById(R.id.text_invoice_choose_business_title);
        TextView textZipcode = (TextView) v.findViewById(R.id.text_invoice_choose_zipcode);
        TextView textAddress = (TextView) v.findViewById(R.id.text_invoice_choose_address);
        textNumber.setText(vats.getUnifiedBusinessNo());
        textBusinessTitle.setText(vats.getInvoiceTitle());
        textZipcode.setText(vats.getCode());
        textAddress.setText(vats.getAddress());
        // Unboxing a missing entry throws NullPointerException, so every drawn position needs an
        // entry. Both borders are set explicitly because rows are recycled.
        if (selectedMap.get(position)) {
            layoutInvoiceBackground.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
        } else {
            layoutInvoiceBackground.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
        }
        v.setTag(vats);
        return v;
    }
}

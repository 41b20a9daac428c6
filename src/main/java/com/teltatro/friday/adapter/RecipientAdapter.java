/*
 * Lists saved recipients with name, mobile number, postal code and address, marking the selected
 * recipient with a red border and the rest with gray. Selection is held in a map from position to
 * flag. Callers fill it through resetSelection and change it through getSelectedMap, and getView
 * reads it for each row.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetRecipients.Recipient;

import java.util.HashMap;
import java.util.Map;

public class RecipientAdapter extends BaseListAdapter<Recipient> {
    /**
     * Keys are list positions, and callers write selections into this map directly through
     * getSelectedMap.
     */
    private Map<Integer, Boolean> selectedMap = new HashMap<>();

    public RecipientAdapter(Context context) {
        super(context);
    }

    public Map<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Sets every position from 0 to length - 1 to unselected; pass the item count so each drawn
     * row has an entry.
     */
    public void resetSelection(int length) {
        for (int i = 0; i < length; i++) {
            selectedMap.put(i, false);
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_recipient, null);
        }
        Recipient recipient = getItem(position);
        ViewGroup layoutBackground = (ViewGroup) v.findViewById(R.id.layout_recipient_background);
        TextView textName = (TextView) v.findViewById(R.id.text_recipient_name);
        TextView textPhone = (TextView) v.findViewById(R.id.text_recipient_phone);
        TextView textZipcode = (TextView) v.findViewById(R.id.text_recipient_zipcode);
        TextView textAddress = (TextView) v.findViewById(R.id.text_recipient_address);
        textName.setText(recipient.getName());
        textPhone.setText(recipient.getMobile());
        // Postal code and address both come from the recipient's nested address object, which must
        // be non-null.
        textZipcode.setText(recipient.getAddress().getCode());
        textAddress.setText(recipient.getAddress().getAddress());
        // A position with no entry would throw NullPointerException when unboxed. Both borders are
        // set explicitly so a recycled row does not keep an old highlight.
        if (selectedMap.get(position)) {
            layoutBackground.setBackgroundResource(R.drawable.custom_bg_red_thin_border);
        } else {
            layoutBackground.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
        }
        v.setTag(recipient);
        return v;
    }
}

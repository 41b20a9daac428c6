/*
 * Shows each cart product specification option as a single line of text in a list or spinner,
 * using the platform's simple one-line layout.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.CartSpinnerSpecItem;

public class CartSpinnerSpecAdapter extends BaseListAdapter<CartSpinnerSpecItem> {

    public CartSpinnerSpecAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(android.R.layout.simple_list_item_1, null);
        }
        CartSpinnerSpecItem item = getItem(position);
        TextView textName = (TextView) v.findViewById(android.R.id.text1);

        // When both level tags are set, the two displays are joined with a hyphen, so "Red" and
        // "L" give "Red-L". Otherwise only the first-level display is shown.
        textName.setText(item.isLv1Tag() && item.isLv2Tag() ? item.getV1Display() + "-" + item.getV2Display() : item.getV1Display());
        v.setTag(item);
        return v;
    }
}

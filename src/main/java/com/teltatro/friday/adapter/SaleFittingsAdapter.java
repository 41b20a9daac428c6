/*
 * Binds each fitting product of a sale to a list_item_sale_fittings row, showing its image and
 * name. The row is inflated once and then reused, with both views rewritten on every bind.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class SaleFittingsAdapter extends BaseListAdapter<GetSale.FittingComboProduct> {

    public SaleFittingsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sale_fittings,
                    null);
        }
        GetSale.FittingComboProduct product = getItem(position);
        ImageView imgvSaleFittings = (ImageView) convertView
                .findViewById(R.id.imgv_sale_fittings);
        TextView textSaleFittingsName = (TextView) convertView
                .findViewById(R.id.text_sale_fittings_name);
        // The image path is loaded as given, with the loading drawable shown until it arrives. The
        // HTTP disk cache is skipped, so each bind fetches from the network again.
        Picasso.with(convertView.getContext()).load(product.getImagePath())
                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_loading)
                .into(imgvSaleFittings);
        textSaleFittingsName.setText(product.getName());
        return convertView;
    }
}

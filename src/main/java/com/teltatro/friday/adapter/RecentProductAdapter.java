/*
 * Binds each product to a component_product_list row, filling its image, name, a struck-through
 * propose price and a sale price. The row is inflated only when no recycled view is offered. Every
 * child is then rewritten from the item at the position, so nothing from an earlier binding
 * survives. The bound view is finally passed to the base class's getView, whose result is what the
 * list shows.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.CollectionAdapter;
import com.teltatro.friday.beans.custombeans.GetProductSet;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class RecentProductAdapter extends CollectionAdapter<GetProductSet.Product> {

    public RecentProductAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.component_product_list, null);
        }
        GetProductSet.Product product = getItem(position);
        ImageView imgvProduct = (ImageView) convertView
                .findViewById(R.id.imgv_product);
        TextView textProductName = (TextView) convertView
                .findViewById(R.id.text_product_name);
        TextView textPrice = (TextView) convertView
                .findViewById(R.id.text_product_price);
        TextView textSalePrice = (TextView) convertView
                .findViewById(R.id.text_product_sale_price);
        // With no image URL, the loading drawable itself is shown with no placeholder. Otherwise
        // it stands in while the 240x240 image downloads, skipping the HTTP disk cache.
        if (TextUtils.isEmpty(product.getImage240x240())) {
            Picasso.with(convertView.getContext()).load(R.drawable.ic_loading)
                    .networkPolicy(NetworkPolicy.NO_CACHE).noPlaceholder().into(imgvProduct);
        } else {
            Picasso.with(convertView.getContext())
                    .load(product.getImage240x240())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.ic_loading).into(imgvProduct);
        }
        textProductName.setText(product.getSaleName());
        // An empty or null propose price shows as 0. Any other value must parse as an int, e.g.
        // "1200" gives setPrice(textPrice, 1200); otherwise parseInt throws while binding.
        if (!TextUtils.isEmpty(product.getProposePrice())) {
            UiUtils.setPrice(textPrice,
                    Integer.parseInt(product.getProposePrice()));
        } else {
            UiUtils.setPrice(textPrice, Integer.parseInt("0"));
        }
        UiUtils.setStrikeThrough(textPrice);
        if (!TextUtils.isEmpty(product.getSalePrice())) {
            UiUtils.setPrice(textSalePrice,
                    Integer.parseInt(product.getSalePrice()));
        } else {
            UiUtils.setPrice(textSalePrice, Integer.parseInt("0"));
        }
        return super.getView(position, convertView, parent);
    }
}

/*
 * Shows browsing history as product grid cells with an image, a name, a struck-through proposed
 * price and a sale price. Views are cached in a HistoryHolder kept as the row's tag. The filled
 * row is then passed to the base class's getView, whose result is returned.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.CollectionAdapter;
import com.teltatro.friday.beans.custombeans.History;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class HistoryAdapter extends CollectionAdapter<History> {
    /**
     * Extends the base ViewHolder, which declares collectionIcon.
     */
    class HistoryHolder extends ViewHolder {
        ImageView productImage;
        TextView productName, price, salePrice;
    }

    public HistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryHolder h;
        // The holder is built once per inflated view; recycled views get their holder back from
        // the tag.
        if (convertView == null) {
            h = new HistoryHolder();
            convertView = inflater.inflate(R.layout.component_product_grid, null);

            h.productImage = (ImageView) convertView.findViewById(R.id.imgv_product);
            h.productName = (TextView) convertView.findViewById(R.id.text_product_name);
            h.price = (TextView) convertView.findViewById(R.id.text_product_price);
            h.salePrice = (TextView) convertView.findViewById(R.id.text_product_sale_price);
            // collectionIcon is declared in the base ViewHolder, not in HistoryHolder.
            h.collectionIcon = (ImageView) convertView.findViewById(R.id.imgv_collection_normal);

            convertView.setTag(h);
        } else {
            h = (HistoryHolder) convertView.getTag();
        }

        History item = getItem(position);
        Picasso.with(convertView.getContext()).load(item.getHistorySaleImg()).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_loading).into(h.productImage);
        h.productName.setText(item.getHistorySaleName());
        // Both price strings must be plain integers; Integer.parseInt throws on empty or
        // non-numeric text.
        UiUtils.setPrice(h.price, Integer.parseInt(item.getHistoryProposePrice()));
        UiUtils.setPrice(h.salePrice, Integer.parseInt(item.getHistorySalePrice()));
        // Only the proposed price is struck through, so the sale price reads as the current one.
        UiUtils.setStrikeThrough(h.price);
        applyImageSize(h.productImage);

        return super.getView(position, convertView, parent);
    }
}

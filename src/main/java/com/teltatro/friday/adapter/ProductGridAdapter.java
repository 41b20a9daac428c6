/*
 * Fills product grid cells with an image, a name, a struck-through proposed price and a sale
 * price. It then passes the row to the base class's getView and returns that result. Missing image
 * or price data falls back to the loading drawable and a price of 0.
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

public class ProductGridAdapter extends CollectionAdapter<GetProductSet.Product> {

	public ProductGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.component_product_grid, null);
		}

		GetProductSet.Product item = getItem(position);

		ImageView imgvProduct = (ImageView) convertView.findViewById(R.id.imgv_product);
		TextView textProductName = (TextView) convertView.findViewById(R.id.text_product_name);
		TextView textProductPrice = (TextView) convertView.findViewById(R.id.text_product_price);
		TextView textProductSalePrice = (TextView) convertView.findViewById(R.id.text_product_sale_price);

		// With no image URL, the loading drawable itself is loaded with noPlaceholder, so the cell
		// shows it instead of an empty view.
		if (TextUtils.isEmpty(item.getImage240x240())) {
			Picasso.with(convertView.getContext()).load(R.drawable.ic_loading).networkPolicy(NetworkPolicy.NO_CACHE).noPlaceholder().into(imgvProduct);
		} else {
			Picasso.with(convertView.getContext()).load(item.getImage240x240()).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_loading).into(imgvProduct);
		}

		textProductName.setText(item.getSaleName());

		// TextUtils.isEmpty is true for null or empty text, which shows 0; any other value must be
		// a plain integer, or parseInt throws.
		if (!TextUtils.isEmpty(item.getProposePrice()))
			UiUtils.setPrice(textProductPrice, Integer.parseInt(item.getProposePrice()));
		else
			UiUtils.setPrice(textProductPrice, Integer.parseInt("0"));

		// The strike-through is applied on every bind, including the 0 fallback.
		UiUtils.setStrikeThrough(textProductPrice);

		if (!TextUtils.isEmpty(item.getSalePrice()))
			UiUtils.setPrice(textProductSalePrice, Integer.parseInt(item.getSalePrice()));
		else
			UiUtils.setPrice(textProductSalePrice, Integer.parseInt("0"));

		applyImageSize(imgvProduct);

		return super.getView(position, convertView, parent);
	}
}

/*
 * Renders shop categories as a two-level expandable list: each Big category is a group row and
 * each Mid category beneath it is a child row. Both kinds of view are inflated on first use and
 * rewritten on every bind. Each carries its bound bean as its tag, so handlers holding only the
 * view can get the category back.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.GroupedListAdapter;
import com.teltatro.friday.beans.custombeans.GetShopBig;

public class ShopCategoryAdapter extends GroupedListAdapter<GetShopBig.Big, GetShopBig.Mid> {

	public ShopCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_shop_child_category, null);
		}
		GetShopBig.Mid child = getChild(groupPosition, childPosition);
		TextView textChildParent = (TextView) convertView.findViewById(R.id.text_name);
		textChildParent.setText(child.getMidName());
		convertView.setTag(child);
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_shop_parent_category, null);
		}
		GetShopBig.Big group = getGroup(groupPosition);
		ImageView imgvPlus = (ImageView) convertView.findViewById(R.id.imgv_plus);
		ImageView imgvMinus = (ImageView) convertView.findViewById(R.id.imgv_minus);
		TextView textGroupParent = (TextView) convertView.findViewById(R.id.text_name);
		textGroupParent.setText(group.getBigName());
		// Expanded groups show the minus icon and a red name, and collapsed groups show the plus
		// icon and a black name. Because both icons are set on each call, a recycled row never
		// keeps the other state.
		if(isExpanded){
			imgvPlus.setVisibility(View.GONE);
			imgvMinus.setVisibility(View.VISIBLE);
			textGroupParent.setTextColor(convertView.getContext().
					getResources().getColor(R.color.general_background_mid_red));
		}else{
			imgvPlus.setVisibility(View.VISIBLE);
			imgvMinus.setVisibility(View.GONE);
			textGroupParent.setTextColor(convertView.getContext()
					.getResources().getColor(R.color.general_background_deep_black));
		}
		convertView.setTag(group);
		return convertView;
	}
}

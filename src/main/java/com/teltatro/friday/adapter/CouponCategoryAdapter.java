/*
 * Two-level expandable list of coupon categories: each group row shows a shop name, and each child
 * row shows a category name under that shop. Both kinds of row tag themselves with their bean, so
 * a click handler can read the item back with getTag.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.GroupedListAdapter;
import com.teltatro.friday.beans.custombeans.GetCouponCategory;

public class CouponCategoryAdapter extends GroupedListAdapter<GetCouponCategory.CouponShop, GetCouponCategory.CouponBig> {

	public CouponCategoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled child views are reused; only the name text is rebound.
            convertView = inflater.inflate(R.layout.list_item_mycoupon_area_child_category, null);
        }

        GetCouponCategory.CouponBig item = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(item.getName());
        convertView.setTag(item);

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_mycoupon_area_parent_category, null);
        }

        GetCouponCategory.CouponShop item = getGroup(groupPosition);
        TextView textName = ((TextView) convertView.findViewById(R.id.text_name));
        textName.setText(item.getName());

        // Both branches set a color, so a recycled group view never keeps the color of its
        // previous expanded state.
        if (isExpanded) {
            textName.setTextColor(convertView.getContext().getResources().getColor(R.color.general_background_shallow_red));
        }
        else {
            textName.setTextColor(convertView.getContext().getResources().getColor(R.color.general_background_deep_black));
        }

        convertView.setTag(item);

		return convertView;
	}
}

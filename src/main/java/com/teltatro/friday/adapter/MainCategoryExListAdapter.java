/*
 * Renders a two-level expandable list where each group is a ShopItem and each child is one of its
 * MidItem entries. Group rows show the name with a plus or minus image and a text color chosen by
 * expanded state. Child rows show the name and hide their divider on the last child of the group.
 * Both row kinds reuse convertView when given and store the bound bean as the row tag. Data
 * lookups (getGroup, getChild, getChildrenCount) and layoutInflater come from
 * GeneralExListAdapter.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ShopItem;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class MainCategoryExListAdapter extends GeneralExListAdapter<ShopItem, ShopItem.MidItem> {

	/**
	 * Used only to resolve the two name text colors.
	 */
	private Context context;

	public MainCategoryExListAdapter(Context context, ImageFetcherWrapper imageFetcherWrapper) {
		super(context);
		this.context = context;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params declared on the XML root are not
			// resolved against the list.
			convertView = layoutInflater.inflate(R.layout.list_item_main_group_category, null);
		}

		ShopItem shopItemName = getGroup(groupPosition);

		ImageView plusIamge = (ImageView) convertView.findViewById(R.id.image_plus);
		ImageView minusIamge = (ImageView) convertView.findViewById(R.id.image_minus);
		TextView nameText = (TextView) convertView.findViewById(R.id.text_name);
		nameText.setText(shopItemName.getShopItemName());

		// Both images and the color are set in each branch because a recycled row keeps whatever
		// state its previous group left on it.
		if (isExpanded == true) {
			plusIamge.setVisibility(View.GONE);
			minusIamge.setVisibility(View.VISIBLE);
			nameText.setTextColor(context.getResources().getColor(R.color.general_main_color));
		} else {
			plusIamge.setVisibility(View.VISIBLE);
			minusIamge.setVisibility(View.GONE);
			nameText.setTextColor(context.getResources().getColor(R.color.general_text_dark_gray_color));
		}

		convertView.setTag(shopItemName);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_main_child_category, null);
		}

		ShopItem.MidItem midItemName = getChild(groupPosition, childPosition);

		TextView nameText = (TextView) convertView.findViewById(R.id.text_name);
		nameText.setText(midItemName.getMidItemmName());

		final View divider = convertView.findViewById(R.id.view_divider_gray);
		// Example: with 3 children, childPosition 2 equals 3 - 1 and hides the divider, while 0
		// and 1 show it; the else branch restores the divider on recycled rows.
		if (childPosition == (getChildrenCount(groupPosition) - 1)) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}

		convertView.setTag(midItemName);

		return convertView;
	}

}

/*
 * Renders a two-level expandable list. Each group row is an area with a remotely loaded icon and a
 * name, and each child row is the name of a shop in that area. Rows are inflated only when no
 * recycled view is passed in. Each returned view carries its area or shop as its tag, so a click
 * handler can read the item back from the view.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.GroupedListAdapter;
import com.teltatro.friday.beans.custombeans.GetHomeArea;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class AreaExpandableAdapter extends GroupedListAdapter<GetHomeArea.Area, GetHomeArea.Shop> {
    public AreaExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        // Reuses the recycled row when one is given. Inflating with a null root means the layout's
        // own root layout params are not applied.
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_area_child_category, null);
        }
        GetHomeArea.Shop shop = getChild(groupPosition, childPosition);
        ((TextView) v.findViewById(R.id.text_name)).setText(shop.getShopName());
        v.setTag(shop);
        return v;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_area_parent_category, null);
        }
        GetHomeArea.Area area = getGroup(groupPosition);
        ImageView imgvCategory = (ImageView) v.findViewById(R.id.imgv_parent_category);
        TextView textName = (TextView) v.findViewById(R.id.text_name);
        // Picasso loads the icon into the reused ImageView asynchronously. NO_CACHE skips the HTTP
        // cache, so the icon is fetched again from the network each time the row is bound.
        Picasso.with(v.getContext()).load(area.getAreIcon()).networkPolicy(NetworkPolicy.NO_CACHE).into(imgvCategory);
        textName.setText(area.getAreaName());
        // Both colours are set explicitly because the row is recycled; otherwise a collapsed group
        // could keep the red text of an expanded one.
        if (isExpanded) {
            textName.setTextColor(v.getContext().getResources().getColor(R.color.general_background_shallow_red));
        } else {
            textName.setTextColor(v.getContext().getResources().getColor(R.color.general_background_deep_black));
        }
        v.setTag(area);
        return v;
    }
}

/*
 * Expandable list adapter showing areas as groups, each with an icon and name, and the shops of
 * each area as children. A group name uses the main color while expanded and dark gray otherwise.
 * Child rows hide their icon and drop the divider under the last shop of a group. Rows are reused
 * through convertView, and each row is tagged with its Area or Shop so code holding the view can
 * read the bound object back.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Area;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;

public class AreaCategoryExListAdapter extends GeneralExListAdapter<Area, Area.Shop> {

    private ImageFetcherWrapper imageFetcherWrapper;
    /**
     * Kept to look up color resources in getGroupView.
     */
    private Context context;

    public AreaCategoryExListAdapter(Context context,
                                     ImageFetcherWrapper imageFetcherWrapper) {
        super(context);

        this.imageFetcherWrapper = imageFetcherWrapper;
        this.context = context;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row, so every field below is reset on each bind.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_area_group_category, null);
        }

        ImageView areaGroupCategoryImg = (ImageView) convertView.findViewById(R.id.image_group_category);
        TextView areaNameText = (TextView) convertView.findViewById(R.id.text_name);

        Area area = getGroup(groupPosition);
        // The icon loads through the fetcher passed to the constructor.
        imageFetcherWrapper.loadImage(area.getAreIcon(), areaGroupCategoryImg);

        areaNameText.setText(area.getAreaName());

        // Both branches set a color, so a recycled row never keeps the color of the state it was
        // last bound in.
        if (isExpanded) {
            areaNameText.setTextColor(
                    context.getResources().getColor(R.color.general_main_color));
        } else {
            areaNameText.setTextColor(
                    context.getResources().getColor(R.color.general_text_dark_gray_color));
        }

        convertView.setTag(area);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_area_child_category, null);
        }

        Area.Shop shopName = getChild(groupPosition, childPosition);

        ImageView areaGroupCategoryImg = (ImageView) convertView.findViewById(R.id.image_category);
        // INVISIBLE keeps the icon's space, so shop names keep the same offset they would have
        // next to an icon.
        areaGroupCategoryImg.setVisibility(View.INVISIBLE);

        TextView areaNameText = (TextView) convertView.findViewById(R.id.text_name);
        areaNameText.setText(shopName.getShopName());

        // 隐藏最后一根线
        View divider = (View) convertView.findViewById(R.id.view_divider_gray);

        // For example, with 3 shops, childPosition 2 hides the divider and 0 and 1 show it; both
        // branches run because rows are recycled.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

        convertView.setTag(shopName);

        return convertView;
    }
}

// Stand-in for com.teltatro.friday.DataBinderMapperImpl, which the Android build normally generates
// from the data-binding layouts: maps list_item_db_banner, list_item_db_home_template_group and
// list_item_db_product (by layout id and by root tag "layout/<name>_0") to the checked-in bindings
// in listitem/.
package com.teltatro.friday;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.view.View;

import com.teltatro.friday.listitem.BannerItemBinding;
import com.teltatro.friday.listitem.HomeTemplateGroupItemBinding;
import com.teltatro.friday.listitem.ProductItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataBinderMapperImpl extends DataBinderMapper {

    private static final Map<String, Integer> LAYOUT_IDS_BY_TAG = new HashMap<String, Integer>();
    private static final SparseArray<String> BR_NAMES = new SparseArray<String>();

    static {
        LAYOUT_IDS_BY_TAG.put("layout/list_item_db_banner_0", R.layout.list_item_db_banner);
        LAYOUT_IDS_BY_TAG.put("layout/list_item_db_home_template_group_0", R.layout.list_item_db_home_template_group);
        LAYOUT_IDS_BY_TAG.put("layout/list_item_db_product_0", R.layout.list_item_db_product);
        // the layouts' variables, under the literal ids the app uses
        BR_NAMES.put(0, "_all");
        BR_NAMES.put(1, "banner");
        BR_NAMES.put(4, "homeTemplate");
        BR_NAMES.put(14, "product");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Binding starts without any check of the root view's tag, whereas the generated mapper
        // first reads the tag, throws when it is null, and throws when it is not the layout's
        // "layout/<name>_0" tag.
        if (layoutId == R.layout.list_item_db_banner) {
            return BannerItemBinding.bind(view, component);
        } else if (layoutId == R.layout.list_item_db_home_template_group) {
            return HomeTemplateGroupItemBinding.bind(view, component);
        } else if (layoutId == R.layout.list_item_db_product) {
            return ProductItemBinding.bind(view, component);
        }
        return null;
    }

    /** None of the layouts has a <merge> root. */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_IDS_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}

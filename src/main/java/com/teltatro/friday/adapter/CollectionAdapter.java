/*
 * Shows a grid of collected products, each with an image, name, price, notice check boxes and an
 * out-of-stock flag, and lets the host switch into a select mode for deletion. Row clicks go to
 * onClick. In select mode they toggle an entry in selectedItems, keyed by adapter position, and
 * redraw so updateSelectionMask shows the delete mask; otherwise they report the product's sale
 * number. Check-box clicks go to checkListener, which reports the new notice flags through
 * CollectionListener without changing the item. Removal takes two steps: deselectAt nulls a slot,
 * and the next notifyDataSetChanged strips every null.
 */
package com.teltatro.friday.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.SizedAdapter;
import com.teltatro.friday.beans.custombeans.GetCollectionDataSet;
import com.teltatro.friday.fragments.helpers.common.SaleStatusFlagHelper;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Collections;

/**
 * Adapter for Fav (collection in backend) and delete.
 * <p/>
 * Use setSelectMode(boolean) to enable/disable delete.
 * Use deselectAt(int) to remove the item at position on the next notifyDataSetChanged().
 * Use clearSelection() to unselect all items.
 * Use getSelectedItems() to get all selected items.
 * <p/>
 */
public class CollectionAdapter extends SizedAdapter<GetCollectionDataSet.Collection> implements View.OnClickListener {

    /**
     * Callbacks supplied by the host; onClick calls one of the first or last method per click and
     * checkListener calls onNotificationChanged, so the listener must not be null.
     */
    public interface CollectionListener {
        public void onSelectionChanged(boolean hasSelectedItem);

        public void onNotificationChanged(String saleNo, String comboProductSpecificationId, boolean promotionNotice,
                                          boolean arrivalNotice);

        public void onProductClick(String saleNo);
    }

    /**
     * Per-row view cache stored as the row's tag. Its ItemTag is refreshed on every bind, so click
     * handlers read the current position and item, not the ones the recycled view first showed.
     */
    static class CollectionHolder {
        class ItemTag {
            int position;
            GetCollectionDataSet.Collection collection;
        }

        ItemTag tag = new ItemTag();
        View mainParent; // Clicking on this view results in onClick();
        View contentParent, optionParent; // contentParent is tagged with tag, optionParent with the holder
        ImageView productImage;
        TextView productName, productPrice;
        CheckBox promotionCheck, arrivalCheck;
        /**
         * saleStatusView stays null until the holder first binds an out-of-stock item;
         * bindSaleStatus then inflates the stub once and keeps the result.
         */
        View deleteMask, saleStatusView; // With stub
    }

    private CollectionListener listener;
    /**
     * When true, row clicks toggle selection instead of opening the product.
     */
    private boolean selectMode;
    /**
     * Keyed by adapter position; an entry exists only while that position is selected, so size() >
     * 0 means at least one item is selected.
     */
    private SparseArray<GetCollectionDataSet.Collection> selectedItems = new SparseArray<GetCollectionDataSet.Collection>();

    public CollectionAdapter(Context context, CollectionListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row; saleStatusView is left null here because it
     * comes from a ViewStub inflated on demand.
     */
    private CollectionHolder createHolder(View v) {
        CollectionHolder h = new CollectionHolder();
        h.mainParent = v.findViewById(R.id.layout_collection_main_parent);
        h.contentParent = v.findViewById(R.id.layout_content_parent);
        h.optionParent = v.findViewById(R.id.layout_option_parent);
        h.productImage = (ImageView) v.findViewById(R.id.imgv_collection_product);
        h.productName = (TextView) v.findViewById(R.id.text_collection_product_name);
        h.productPrice = (TextView) v.findViewById(R.id.text_collection_product_price);
        h.promotionCheck = (CheckBox) v.findViewById(R.id.check_collection_promotion_notice);
        h.arrivalCheck = (CheckBox) v.findViewById(R.id.check_collection_arrival_notice);
        h.deleteMask = v.findViewById(R.id.imgv_collection_delete_mask);
        return h;
    }

    /**
     * Reports NO_STOCK only when getHaveStock is exactly "0"; any other non-null value, such as
     * "1" or "", yields NONE.
     */
    private SaleStatusFlagHelper.SaleStatusProvider createSaleStatusProvider(final GetCollectionDataSet.Collection item) {
        return new SaleStatusFlagHelper.SaleStatusProvider() {
            @Override
            public SaleStatusFlagHelper.SaleStatus getStatus() {
                if (item.getHaveStock().equals("0")) {
                    return SaleStatusFlagHelper.SaleStatus.NO_STOCK;
                }
                return SaleStatusFlagHelper.SaleStatus.NONE;
            }
        };
    }

    /**
     * Visibility follows selectedItems, so after each notifyDataSetChanged recycled views show the
     * mask only for selected positions.
     */
    private void updateSelectionMask(int position, View v) {
        boolean hasSelectedItem = selectedItems.get(position) != null;
        v.setVisibility(hasSelectedItem ? View.VISIBLE : View.GONE);
    }

    /**
     * The stub is inflated at most once per holder, and later binds only toggle visibility. A
     * recycled row that showed a no-stock item therefore hides the flag when it is bound to an
     * in-stock one.
     */
    private void bindSaleStatus(View convertView, CollectionHolder h, GetCollectionDataSet.Collection item) {
        boolean isShowSaleStatusView = false;
        if (item.getHaveStock().equals("0")) {
            if (h.saleStatusView == null) {
                SaleStatusFlagHelper helper = new SaleStatusFlagHelper();
                helper.setViewStub((ViewStub) convertView.findViewById(R.id.viewstub_sale_status_view));
                helper.setStatus(createSaleStatusProvider(item));
                h.saleStatusView = helper.getSaleTagView();
            }
            isShowSaleStatusView = true;
        }
        if (h.saleStatusView != null) {
            h.saleStatusView.setVisibility(isShowSaleStatusView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both boxes are disabled, and their checked state comes from the notice string: "1" checks
     * and shows the arrival box, and "2" checks the promotion box. Example: "12" checks both and
     * shows arrival; "2" checks promotion and hides the arrival box with GONE.
     */
    private void bindOptions(CollectionHolder h, String notice) {
        h.arrivalCheck.setEnabled(false);
        h.promotionCheck.setEnabled(false);

        int arrivalNoticeSupport = notice.contains("1") ? View.VISIBLE : View.GONE;
        h.arrivalCheck.setChecked(notice.contains("1"));
        h.promotionCheck.setChecked(notice.contains("2"));
        h.arrivalCheck.setVisibility(arrivalNoticeSupport);
    }

    /**
     * Starts from the flags in the item's notice string and replaces only the clicked box's flag
     * with the inverse of its checked state. It then flips the box and reports both flags.
     * Example: notice "1" with arrival checked; a click on arrival reports arrival false and
     * promotion false.
     */
    final View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox c = (CheckBox) v;
            // The cast requires the checkbox's parent to carry an ItemTag, and getView sets one
            // only on contentParent.
            CollectionHolder.ItemTag tag = (CollectionHolder.ItemTag) ((View) v.getParent()).getTag();
            String notice = tag.collection.getNotice();
            boolean hasArrivalNotice = notice.contains("1");
            boolean hasPromotionNotice = notice.contains("2");

            switch (v.getId()) {
                case R.id.check_collection_arrival_notice:
                    hasArrivalNotice = !c.isChecked();
                    break;
                case R.id.check_collection_promotion_notice:
                    hasPromotionNotice = !c.isChecked();
                    break;
            }

            // Only the box is flipped; the item's notice string is not changed here, so a later
            // rebind shows the stored notice again.
            c.setChecked(!c.isChecked());
            listener.onNotificationChanged(tag.collection.getSaleNo(), tag.collection.getComboProductSpecificationId(),
                    hasPromotionNotice, hasArrivalNotice);
        }
    };

    /**
     * Empties only the selection; call notifyDataSetChanged afterwards so the delete masks are
     * hidden.
     */
    public void clearSelection() {
        selectedItems.clear();
    }

    /**
     * Marks the slot null instead of removing it, so other items keep their positions until
     * notifyDataSetChanged removes all null slots at once; selectedItems is not touched.
     */
    public void deselectAt(int position) {
        items.set(position, null);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public SparseArray<GetCollectionDataSet.Collection> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Also drops the selection, so positions selected in the old data do not mark rows of the new
     * data.
     */
    @Override
    public void clear() {
        super.clear();
        selectedItems.clear();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionHolder h;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_collection, null);
            h = createHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (CollectionHolder) convertView.getTag();
        }

        GetCollectionDataSet.Collection item = getItem(position);
        // NO_CACHE makes Picasso skip the disk cache and fetch through the network; the loading
        // drawable shows until the image arrives.
        Picasso.with(convertView.getContext()).load(item.getImage()).networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(R.drawable.ic_loading).into(h.productImage);
        h.productName.setText(item.getSaleName());
        // getSalePrice must be a plain integer string, or parseInt throws.
        UiUtils.setPrice(h.productPrice, Integer.parseInt(item.getSalePrice()));
        bindOptions(h, item.getNotice());
        bindSaleStatus(convertView, h, item);
        updateSelectionMask(position, h.deleteMask);

        // Refreshed on each bind because the holder is reused across positions.
        h.tag.position = position;
        h.tag.collection = item;

        // mainParent and optionParent carry the holder, which onClick casts their tag to;
        // contentParent carries the ItemTag that checkListener reads.
        h.mainParent.setTag(h);
        h.contentParent.setTag(h.tag);
        h.optionParent.setTag(h);

        h.mainParent.setOnClickListener(this);
        h.optionParent.setOnClickListener(this);
        h.promotionCheck.setOnClickListener(checkListener);
        h.arrivalCheck.setOnClickListener(checkListener);

        applyImageSize(h.productImage);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Strips every null left by deselectAt before the base adapter redraws.
        items.removeAll(Collections.singleton(null));
        super.notifyDataSetChanged();
    }

    /**
     * Only mainParent and optionParent use this listener, so v's tag is a CollectionHolder.
     * Example in select mode: two clicks on position 2 add and then remove key 2, reporting true
     * and then false if nothing else is selected.
     */
    @Override
    public void onClick(View v) {
        CollectionHolder h = (CollectionHolder) v.getTag();
        GetCollectionDataSet.Collection collection = h.tag.collection;

        if (selectMode) {
            if (selectedItems.get(h.tag.position) == null) {
                selectedItems.put(h.tag.position, collection);
            } else {
                selectedItems.remove(h.tag.position);
            }
            // The redraw lets updateSelectionMask show or hide the mask for the toggled row.
            notifyDataSetChanged();
            listener.onSelectionChanged(selectedItems.size() > 0);
        } else {
            listener.onProductClick(collection.getSaleNo());
        }
    }
}

/*
 * Shows a sale's gift items as checkable rows, each with a spinner of that gift's specifications,
 * and records the chosen specification per row. Row state lives in two sparse arrays keyed by list
 * position, which initStates must create before the first getView. The checkbox listener writes
 * the checked flag and calls notifyDataSetChanged, so the list re-binds rows from that state. The
 * spinner listener puts or removes the chosen specification in selectedItems and then calls the
 * listener's refresh, and checking stops at setLimit's count of selected specifications.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.adapters.base.Reloadable;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleGiftsAdapter extends BaseListAdapter<GetSale.GiftItem> {

    /**
     * Rebuilt on every getView, so it holds only the most recently bound row's options.
     */
    private ArrayAdapter<String> optionAdapter;
    /**
     * Maps list position to the specification chosen for that gift; getSelectedItems hands out
     * this live map.
     */
    private Map<Integer, GetSale.GiftComboProductSpecification> selectedItems = new HashMap<>();
    private SparseBooleanArray checkedStates;
    private SparseIntArray selectedPositions;
    private int limit;

    private GiftSelectionListener listener;

    public SaleGiftsAdapter(Context context, GiftSelectionListener listener) {
        super(context);
        this.listener = listener;
    }

    public Map<Integer, GetSale.GiftComboProductSpecification> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Starts rows 0 to size-1 unchecked with option 0. Calling it again clears all earlier checks
     * but leaves selectedItems as it was.
     */
    public void initStates(int size) {
        checkedStates = new SparseBooleanArray();
        selectedPositions = new SparseIntArray();
        for (int i = 0; i < size; i++) {
            selectedPositions.put(i, 0);
            checkedStates.put(i, false);
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.list_item_sale_gifts, null);
        }
        final GetSale.GiftItem item = getItem(position);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < item.getComboProductSpecification().size(); i++) {
            options.add(item.getComboProductSpecification().get(i)
                    .getDisplayName());
        }
        optionAdapter = new ArrayAdapter<String>(convertView.getContext(),
                android.R.layout.simple_list_item_1, options);
        final ViewGroup layoutCouponParent = (ViewGroup) convertView
                .findViewById(R.id.layout_cart_coupon_parent);
        final CheckBox checkSaleGifts = (CheckBox) convertView
                .findViewById(R.id.check_sale_gifts);
        ImageView imgvCartCoupon = (ImageView) convertView
                .findViewById(R.id.imgv_cart_coupon);
        TextView textCartCouponDateLine = (TextView) convertView
                .findViewById(R.id.text_cart_coupon_date_line);
        Spinner giftOption = (Spinner) convertView.findViewById(R.id.spinner_sale_gifts);
        Picasso.with(convertView.getContext()).load(item.getImagePath())
                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.ic_loading)
                .into(imgvCartCoupon);
        textCartCouponDateLine.setText(item.getName());
        giftOption.setAdapter(optionAdapter);
        // Only checked rows get the red border and an enabled spinner, so a specification can be
        // picked only after the gift is checked.
        if (checkedStates.get(position) == true) {
            layoutCouponParent
                    .setBackgroundResource(R.drawable.custom_bg_red_thin_border);
            checkSaleGifts.setChecked(true);
            giftOption.setEnabled(true);
        } else {
            layoutCouponParent
                    .setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
            checkSaleGifts.setChecked(false);
            giftOption.setEnabled(false);
        }
        // Both branches pick the stored index. SparseIntArray.get returns 0 for an unknown
        // position, so such rows show the first option.
        if(selectedPositions.get(position) == 0){
        		giftOption.setSelection(0);
        }else{
        		giftOption.setSelection(selectedPositions.get(position));
        }

        // Listeners are set again on each bind so they capture this position and item, keeping a
        // recycled row from acting for the row it showed before.
        checkSaleGifts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkSaleGifts.isChecked()) {
                    // With limit 2 and two specifications already selected, checking a third gift
                    // calls onLimitReached without storing the flag. The re-bind from
                    // notifyDataSetChanged then unchecks the box again.
                    if (getSelectedItems().size() < limit) {
                        checkedStates.put(position, true);
                    } else {
                        listener.onLimitReached();
                    }
                } else {
                    // Unchecking resets the stored option to 0. The entry in selectedItems is
                    // removed only when the spinner listener later fires while the row is
                    // unchecked.
                    checkedStates.put(position, false);
                    selectedPositions.put(position, 0);
                }
                notifyDataSetChanged();
            }
        });
        giftOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int which, long id) {
                if (checkedStates.get(position) == true) {
                    selectedItems.put(
                            position,
                            item.getComboProductSpecification().get(which));
                    selectedPositions.put(position, which);
                } else {
                    selectedItems.remove(position);
                    selectedPositions.put(position, 0);
                }
                listener.refresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return convertView;
    }

    public interface GiftSelectionListener extends Reloadable {
        public void onLimitReached();
    }
}

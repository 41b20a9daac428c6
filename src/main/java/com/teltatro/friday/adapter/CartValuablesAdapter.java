/*
 * Renders each cart product with its name, sale price, quantity and the label of its chosen
 * specification, plus a delete icon that reports the product's cart id to a listener. The label is
 * found by matching the product's specification id against a specification tree of one or two
 * levels. Level-two entries are grouped under level-one ids, and level one is searched on its own
 * only when level two is absent or empty. A display of "無" under a title of "無" hides the label.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.BaseListAdapter;
import com.teltatro.friday.beans.custombeans.GetCartItems.CartProducts;
import com.teltatro.friday.utils.Logger;
import com.teltatro.friday.utils.UiUtils;

public class CartValuablesAdapter extends BaseListAdapter<CartProducts> {
    private Logger logger = Logger.forClass(CartValuablesAdapter.class);
    /**
     * Receives the cart increase id of the product whose delete icon was tapped. It must be
     * non-null, because onClick calls it directly.
     */
    private OnDeleteListener deleteListener;

    public CartValuablesAdapter(Context context, OnDeleteListener deleteListener) {
        super(context);
        this.deleteListener = deleteListener;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_cart_valuables, null);
        }
        final CartProducts product = getItem(position);
        ImageView imgvDelete = (ImageView) v.findViewById(R.id.imgv_cart_valuables_list_item_delete);
        final TextView textName = (TextView) v.findViewById(R.id.text_cart_valuables_list_item_name);
        final TextView textSpec = (TextView) v.findViewById(R.id.text_cart_valuables_list_item_spec);
        TextView textAmount = (TextView) v.findViewById(R.id.text_cart_valuables_list_item_amount);
        TextView textPrice = (TextView) v.findViewById(R.id.text_cart_valuables_list_item_price);

        textName.setText(product.getName());
        // The sale price must be an integer string, since parseInt throws NumberFormatException
        // otherwise.
        UiUtils.setPrice(textPrice, Integer.parseInt(product.getSalePrice()));
        // The two-level path is taken only when level two exists and has content. That content
        // maps each level-one specification id to that option's level-two choices.
        if (product.getCartComboProductSpecifications().getLv2() != null
                && product.getCartComboProductSpecifications().getLv2().getContent() != null
                && product.getCartComboProductSpecifications().getLv2().getContent().size() != 0) {
            for (int i = 0; i < product.getCartComboProductSpecifications().getLv1().getContent().size(); i++) {
                String key = product.getCartComboProductSpecifications().getLv1().getContent().get(i).getComboProductSpecificationId();
                // Fetches the level-two list filed under this level-one id. Every level-one id
                // needs an entry in the map, since get returns null for a missing key.
                for (int j = 0; j < product.getCartComboProductSpecifications().getLv2().getContent().get(key).size(); j++) {
                    if (product.getCartComboProductSpecifications().getLv2().getContent().get(key).get(j).getComboProductSpecificationId().equals(product.getComboProductSpecificationId())) {
                        // When both the level title and the matched display are "無", the label is
                        // hidden with INVISIBLE, which still keeps its space in the row.
                        if (product.getCartComboProductSpecifications().getLv2().getTitle().equals("無") && product.getCartComboProductSpecifications()
                                .getLv2().getContent().get(key).get(j).getDisplay().equals("無")) {
                            textSpec.setVisibility(View.INVISIBLE);
                        } else {
                            textSpec.setVisibility(View.VISIBLE);
                            textSpec.setText(v.getContext().getString(R.string.custom_text_cart_item_spec, product.getCartComboProductSpecifications()
                                    .getLv2().getContent().get(key).get(j).getDisplay()));
                        }
                        // The amount text is filled only inside a matching specification branch.
                        textAmount.setText(v.getContext().getString(R.string.custom_text_cart_item_amount, product.getAmount()));
                    }
                }
            }
        } else {
            // Single-level case: searches level one directly for the product's specification id.
            if (product.getCartComboProductSpecifications().getLv1() != null
                    && product.getCartComboProductSpecifications().getLv1().getContent() != null
                    && product.getCartComboProductSpecifications().getLv1().getContent().size() != 0) {
                for (int i = 0; i < product.getCartComboProductSpecifications().getLv1().getContent().size(); i++) {
                    if (product.getCartComboProductSpecifications().getLv1().getContent().get(i).getComboProductSpecificationId()
                            .equals(product.getComboProductSpecificationId())) {
                        if (product.getCartComboProductSpecifications().getLv1().getTitle().equals("無")
                                && product.getCartComboProductSpecifications().getLv1().getContent().get(i).getDisplay().equals("無")) {
                            textSpec.setVisibility(View.INVISIBLE);
                        } else {
                            textSpec.setVisibility(View.VISIBLE);
                            textSpec.setText(v.getContext().getString(R.string.custom_text_cart_item_spec, product.getCartComboProductSpecifications().getLv1()
                                    .getContent().get(i).getDisplay()));
                        }
                        textAmount.setText(v.getContext().getString(R.string.custom_text_cart_item_amount, product.getAmount()));
                    }
                }
            }
        }

        // A new listener is set on every bind, so the click reports the product now shown in this
        // row rather than one from an earlier use of the recycled view.
        imgvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.onDelete(product.getCartIncreaseId());
            }
        });
        return v;
    }

    /**
     * Callback for removing a cart line, given the id returned by getCartIncreaseId.
     */
    public interface OnDeleteListener {
        void onDelete(String cartIncreaseId);
    }
}

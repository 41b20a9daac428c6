/*
 * Sends tab product impressions for a RecyclerView under HomeTemplateProductFragment.screenTag
 * when scrolling stops. Each attached child between the header, if any, and the last adapter
 * position is checked for a fully shown sale price. Its product index, the adapter position less
 * one when a header exists, keys impressedPositions and is mapped by itemProvider to a row and
 * column before the hit is sent and recorded.
 */
package com.teltatro.friday.fragments.helpers.impression;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.fragments.HomeTemplateProductFragment;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.fragments.helpers.impression2.RecyclerImpressionHelper;
import com.teltatro.friday.presenters.ProductPresenter;
import com.teltatro.friday.utils.GaTracker;

/**
 * Tracks product impressions in a tab's RecyclerView, skipping the header view when present.
 */
public class RecyclerTabImpressionTracker extends RecyclerImpressionHelper {

	@Override
	public ImpressionItemProvider getItemProvider() {
		// Two-column mapping: for example, product index 3 becomes row 2, column 2.
		return new SimpleGridPositionCalculator();
	}

	@Override
	public void onRecyclerScrolled(RecyclerView recyclerView, int scrollState) {
		int newRow = 0;
		int newColumn = 0;
		ProductPresenter productViewModel;
		Product productHit;
		if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
			int itemCount = recyclerView.getAdapter().getItemCount();
			int visibleChildCount = recyclerView.getChildCount();
			// 1 when a header occupies adapter position 0, else 0; used both to skip the header
			// and to shift adapter positions to product indexes.
			int adjust = ((HeaderFooterAdapter) recyclerView.getAdapter()).hasHeaderView() ? 1 : 0;
			Log.i(tag, "itemCount: " + itemCount);
			Log.i(tag, "visibleChildCount: " + visibleChildCount);

			for (int i = 0; i < visibleChildCount; i++) {
				View view = recyclerView.getChildAt(i);
				int childPosition = recyclerView.getChildAdapterPosition(view);
				Log.i(tag, "childPosition: " + childPosition);

				// Same as childPosition >= adjust, which also drops NO_POSITION (-1); the last
				// adapter position is always skipped. For example, with a header and 10 items,
				// positions 1 to 8 qualify.
				if (childPosition > adjust - 1 && childPosition < itemCount - 1) {
					View productSalePriceV = view.findViewById(R.id.text_product_sale_price);
					Rect scrollBounds = new Rect();
					productSalePriceV.getLocalVisibleRect(scrollBounds);
					int salePriceTvHeight = productSalePriceV.getHeight();
					if (scrollBounds.top == 0 && scrollBounds.bottom == salePriceTvHeight
							&& !impressedPositions.get(adjust == 1 ? childPosition - 1 : childPosition)) {
						newRow = itemProvider.getItemPositions(adjust == 1 ? childPosition - 1 : childPosition).get(0);
						newColumn = itemProvider.getItemPositions(adjust == 1 ? childPosition - 1 : childPosition).get(1);
						// getItem takes the unshifted adapter position, because the adapter still
						// counts the header.
						productViewModel = (ProductPresenter) ((HeaderFooterAdapter) recyclerView
								.getAdapter()).getItem(childPosition);
						productHit = new Product();
						productHit.setPosition(newColumn);
						productHit.setId(productViewModel.getSaleNo());
						productHit.setName(productViewModel.getSaleName());
						productHit.setPrice(Double.parseDouble(productViewModel.getPrice()));
						productHit.setCategory(productViewModel.getBrandName());
						GaTracker.trackTabProductImpression(HomeTemplateProductFragment.screenTag,
								Integer.toString(newRow), productHit);
						// Stores the product index so later idle scrolls skip this item.
						impressedPositions.put((adjust == 1 ? childPosition - 1 : childPosition), true);
						Log.d(tag, "tab index: " + HomeTemplateProductFragment.screenTag);
						Log.d(tag, "productViewModel.getSaleName(): " + productViewModel.getSaleName());
						Log.d(tag, "send event! new row: " + newRow);
						Log.d(tag, "send event! new column: " + newColumn);
					}
				}
			}
		}


	}
}

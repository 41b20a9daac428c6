/*
 * Sends home product impressions for a RecyclerView when scrolling stops, using
 * GridPositionCalculator for the row and column. Each attached child whose adapter position is
 * neither the first nor the last, and whose sale price is fully shown and not yet impressed,
 * becomes a Product hit built from its ProductPresenter. That hit is sent with its row through
 * trackMainProductImpression and the position is recorded in impressedPositions.
 */
package com.teltatro.friday.fragments.helpers.impression;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.fragments.helpers.impression2.RecyclerImpressionHelper;
import com.teltatro.friday.presenters.ProductPresenter;
import com.teltatro.friday.utils.GaTracker;

/**
 * Tracks product impressions of fully visible items in a RecyclerView.
 *
 */
public class RecyclerImpressionTracker extends RecyclerImpressionHelper {

	@Override
	public ImpressionItemProvider getItemProvider() {
		// With this calculator, adapter position 3 wraps to 3 and maps to row 2, column 2, so the
		// first two list elements read here are 2 and 2.
		return new GridPositionCalculator();
	}

	@Override
	public void onRecyclerScrolled(RecyclerView recyclerView, int scrollState) {
		int row = 0;
		int column = 0;
		ProductPresenter productViewModel;
		Product productHit;
		if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
			int itemCount = recyclerView.getAdapter().getItemCount();
			int visibleChildCount = recyclerView.getChildCount();

			for (int i = 0; i < visibleChildCount; i++) {
				View view = recyclerView.getChildAt(i);
				int adapterIndex = recyclerView.getChildAdapterPosition(view);
				// Excludes position 0, the last position and NO_POSITION (-1), so an adapter with
				// fewer than three items reports nothing.
				if (adapterIndex > 0 && adapterIndex < itemCount - 1) {
					View productSalePriceV = view.findViewById(R.id.text_product_sale_price);
					Rect scrollBounds = new Rect();
					productSalePriceV.getLocalVisibleRect(scrollBounds);
					int salePriceTvHeight = productSalePriceV.getHeight();
					if (scrollBounds.top == 0 && scrollBounds.bottom == salePriceTvHeight
							&& !impressedPositions.get(adapterIndex)) {
						row = itemProvider.getItemPositions(adapterIndex).get(0);
						column = itemProvider.getItemPositions(adapterIndex).get(1);
						// The casts require a HeaderFooterAdapter whose item here is a
						// ProductPresenter; the raw adapter position is used, not a shifted index.
						productViewModel = (ProductPresenter) ((HeaderFooterAdapter) recyclerView
								.getAdapter()).getItem(adapterIndex);
						productHit = new Product();
						productHit.setPosition(column);
						productHit.setId(productViewModel.getSaleNo());
						productHit.setName(productViewModel.getSaleName());
						productHit.setPrice(Double.parseDouble(productViewModel.getPrice()));
						// Category carries the brand name; the price parse just above throws if
						// the price is not numeric.
						productHit.setCategory(productViewModel.getBrandName());
						GaTracker.trackMainProductImpression(Integer.toString(row), productHit);
						impressedPositions.append(adapterIndex, true);
						Log.d(tag, "child position: " + adapterIndex);
						Log.d(tag, "send event! new row: " + row);
						Log.d(tag, "send event! new column: " + column);
					}
				}
			}
		}
	}

}

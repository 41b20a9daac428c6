/*
 * Sends product impressions for an AbsListView each time scrolling stops, reporting every item
 * whose sale price is fully shown and is not yet in impressedPositions. The row and column come
 * from the view type name: list and one layouts use the adapter position plus one with column 1,
 * and grid asks itemProvider. The hit goes to a GaTracker impression call chosen by the position
 * value and by whether the tracker helper reports a category. The adapter position is then
 * recorded so it is sent only once.
 */
package com.teltatro.friday.fragments.helpers.impression;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.google.android.gms.analytics.ecommerce.Product;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetProductSet;
import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.fragments.helpers.impression2.AbsListImpressionHelper;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.utils.GaTracker;

/**
 * 목록 스크롤에 따른 임프레션 추적을 처리합니다.
 *
 */
public class ListScrollImpressionTracker extends AbsListImpressionHelper {

	/**
	 * Supplies a two-column calculator that turns index n into row n/2+1 and column 1 or 2.
	 */
	@Override
	public ImpressionItemProvider getItemProvider() {
		return new SimpleGridPositionCalculator();
	}


	@Override
	public void onListScrolled(AbsListView absListView, int scrollState) {
		Log.i(tag, "current scroll state: " + scrollState);
		int visibleChildCount = 0;
		int newRow = 0;
		int newColumn = 0;
		GetProductSet.Product product = null;
		String title;

		// Only the idle state does work, so items that pass by during a fling are not counted.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			visibleChildCount = absListView.getChildCount();
			for (int i = 0; i < visibleChildCount; i++) {
				View v = absListView.getChildAt(i);
				View productSalePriceV = v.findViewById(R.id.text_product_sale_price);
				Rect scrollBounds = new Rect();
				productSalePriceV.getLocalVisibleRect(scrollBounds);
				int salePriceTvHeight = productSalePriceV.getHeight();
				// Converts the child to its adapter position, which keys the impressed set and
				// selects the adapter item.
				int adapterIndex = absListView.getPositionForView(v);
				if (scrollBounds.top == 0 && scrollBounds.bottom == salePriceTvHeight && !impressedPositions.get(adapterIndex)) {
					switch (getViewTypeName()) {
						case "list":
							newRow = adapterIndex + 1;
							newColumn = 1;
							break;
						// With a two-column calculator, for example, position 5 gives row 3 and
						// column 2.
						case "grid":
							newRow = itemProvider.getItemPositions(adapterIndex).get(0);
							newColumn = itemProvider.getItemPositions(adapterIndex).get(1);
							break;
						case "one":
							newRow = adapterIndex + 1;
							newColumn = 1;
							break;
						// An unknown view type sends row 0 and column 0 rather than skipping the
						// item.
						default:
							newRow = 0;
							newColumn = 0;
							break;
					}
					Log.i(tag, "newRow: " + newRow);
					Log.i(tag, "newColumn: " + newColumn);
					product = (GetProductSet.Product) absListView.getAdapter().getItem(adapterIndex);
					Product hit = new Product();
					hit.setPosition(newColumn);
					hit.setId(product.getSaleNo());
					hit.setName(product.getSaleName());
					hit.setPrice(Double.parseDouble(product.getSalePrice()));

					// A position of -1 throws IllegalArgumentException after the hit is built but
					// before anything is sent.
					if (position == -1)
						throw new IllegalArgumentException();

					Log.i(tag, "Category clicked?: " + FridayApplication.getTrackerHelper().isInCategory());
					title = ProductListFragment.currentTitle;

					// In a category, shop hits take the current shop name as their first argument
					// instead of the page title; values 1 and 2 share the mid call, 3 goes to
					// search, and any other value sends nothing.
					if (FridayApplication.getTrackerHelper().isInCategory()) {
						switch(position) {
							case 0:
								GaTracker.trackShopProductImpression(tracker.getCurrentShop(), getViewTypeName(), Integer.toString(newRow), hit);
								break;
							case 1:
							case 2:
								GaTracker.trackMidActProductImpression(tracker.getCurrentShop(), tracker.getCurrentBig(),
										title, getViewTypeName(), Integer.toString(newRow), hit);
								break;
							case 3:
								GaTracker.trackSearchProductImpression(getViewTypeName(),
										Integer.toString(newRow), hit);
								break;
						}
					} else {
						switch(position) {
							case 0:
								GaTracker.trackShopProductImpression(title, getViewTypeName(),
										Integer.toString(newRow), hit);
								break;
							case 1:
							case 2:
								// Outside a category, shop and big are passed as empty strings.
								GaTracker.trackMidActProductImpression("", "", title,
										getViewTypeName(), Integer.toString(newRow), hit);
								break;
							case 3:
								GaTracker.trackSearchProductImpression(getViewTypeName(),
										Integer.toString(newRow), hit);
								break;
						}
					}
					// Recorded even when no switch case sent a hit, so such an item is never
					// retried.
					impressedPositions.append(adapterIndex, true);

				}
			}
		}
	}

}

/*
 * Sends product impressions for AbsListView-based product lists to GaTracker, using an injected
 * ImpressionItemProvider to turn an adapter index into a row and column. trackVisibleItemsIfTop
 * runs trackVisibleItems only when the list is shown and scrolled to its top. That pass checks
 * each child for a fully shown sale price, builds a Product hit, routes it by fragment type in
 * sendHit and records the index in the scroll listener so it is sent once. sendProductImpression
 * instead sends a single item's hit with both row and column through sendHitWithRowColumn.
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
import com.teltatro.friday.fragments.CategoryActivityTrackingFragment;
import com.teltatro.friday.fragments.MidTrackingFragment;
import com.teltatro.friday.fragments.SearchTrackingFragment;
import com.teltatro.friday.fragments.ShopTrackingFragment;
import com.teltatro.friday.fragments.base.ProductListFragment;
import com.teltatro.friday.fragments.helpers.analytics.impression.TrackerHelper;
import com.teltatro.friday.fragments.helpers.impression2.AbsListImpressionScrollListener;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.utils.GaTracker;

/**
 * 각 프래그먼트의 패턴에 따른 임프레션 추적을 지원하기 위해 기반이 될 클래스입니다.
 *
 */
public class ImpressionTrackerBase {

    /**
     * Tracker state whose getCurrentShop and getCurrentBig feed sendHit; taken from
     * FridayApplication when this object is built.
     */
    protected TrackerHelper application;
    /**
     * Maps an adapter index to a list whose element 0 is the row and element 1 the column; every
     * send path here reads only those two elements.
     */
    protected ImpressionItemProvider positionCalculator;

    public ImpressionTrackerBase(ImpressionItemProvider positionCalculator) {
        application = FridayApplication.getTrackerHelper();
        this.positionCalculator = positionCalculator;
    }

    /**
     * The hit's position is the column, not the row. Columns below -1 or a null product throw
     * IllegalArgumentException, and a sale price that is not a number throws NumberFormatException
     * from parseDouble. Brand and id both receive the sale number.
     */
    protected Product buildAnalyticsHit(int newColumn, GetProductSet.Product product) {
        if (newColumn < -1 || product == null)
            throw new IllegalArgumentException();

        Product productHit = new Product();
        productHit.setPosition(newColumn);
        productHit.setBrand(product.getSaleNo());
        productHit.setId(product.getSaleNo());
        productHit.setName(product.getSaleName());
        productHit.setPrice(Double.parseDouble(product.getSalePrice()));
        return productHit;
    }

    /**
     * Picks the label by view mode class, checked in this order with the first match winning; any
     * mode that is neither single nor grid, including null, gets the list label.
     */
    protected String getViewTypeLabel(ProductListFragment.ViewModeSwitcher.ViewMode viewType) {
        if (viewType instanceof ProductListFragment.ViewModeSwitcher.SingleGridMode)
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_one_view_type);
        else if (viewType instanceof ProductListFragment.ViewModeSwitcher.GridMode)
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_grid_view_type);
        else
            return FridayApplication.getAppContext().getString(R.string.ga_tracker_impression_list_view_type);
    }

    /**
     * The provider is called twice, once per element, so it must give the same answer on repeated
     * calls; the column is used both as the hit position and as a tracked value.
     */
    public void sendProductImpression(ProductListFragment listFragment, ProductListFragment.ViewModeSwitcher.ViewMode viewMode, int position, GetProductSet.Product product) {
        int newRow = positionCalculator.getItemPositions(position).get(0);
        int newColumn = positionCalculator.getItemPositions(position).get(1);
        sendHitWithRowColumn(listFragment, getViewTypeLabel(viewMode), newRow, newColumn, buildAnalyticsHit(newColumn, product));
    }

    public void trackVisibleItemsIfTop(ProductListFragment productListFragment, AbsListImpressionScrollListener scrollListener, AbsListView listView, String viewType) {
        if (isListReadyForTracking(listView)) {
            trackVisibleItems(productListFragment, scrollListener, listView, viewType);
        }
    }

    /**
     * Routes by the fragment's runtime type to GaTracker's product click calls, passing row and
     * column as strings; mid and category fragments share one call with shop and big values from
     * the TrackerHelper singleton. A fragment of none of the four types sends nothing.
     */
    protected void sendHitWithRowColumn(ProductListFragment listFragment, String viewType, int newRow, int newColumn, Product hit) {
        if (listFragment instanceof ShopTrackingFragment) {
            GaTracker.trackShopProductClick(ProductListFragment.currentTitle, viewType, Integer.toString(newRow), Integer.toString(newColumn), hit);
        } else if (listFragment instanceof MidTrackingFragment) {
            GaTracker.trackMidActProductClick(TrackerHelper.getInstance().getCurrentShop(), TrackerHelper.getInstance().getCurrentBig(),
                    ProductListFragment.currentTitle, viewType, Integer.toString(newRow), Integer.toString(newColumn), hit);
        } else if (listFragment instanceof CategoryActivityTrackingFragment) {
            GaTracker.trackMidActProductClick(TrackerHelper.getInstance().getCurrentShop(), TrackerHelper.getInstance().getCurrentBig(),
                    ProductListFragment.currentTitle, viewType, Integer.toString(newRow), Integer.toString(newColumn), hit);
        } else if (listFragment instanceof SearchTrackingFragment) {
            GaTracker.trackSearchProductClick(viewType,
                    Integer.toString(newRow), Integer.toString(newColumn), hit);
        }
    }

    /**
     * Impression counterpart of sendHitWithRowColumn: the same type routing, but only the row is
     * sent, and shop and big values come from the application field rather than the singleton.
     */
    protected void sendHit(ProductListFragment listFragment, String viewType, int newRow, Product hit) {
        if (listFragment instanceof ShopTrackingFragment) {
            GaTracker.trackShopProductImpression(ProductListFragment.currentTitle, viewType,
                    Integer.toString(newRow), hit);
        } else if (listFragment instanceof MidTrackingFragment) {
            GaTracker.trackMidActProductImpression(application.getCurrentShop(), application.getCurrentBig(),
                    ProductListFragment.currentTitle, viewType, Integer.toString(newRow), hit);
        } else if (listFragment instanceof CategoryActivityTrackingFragment) {
            GaTracker.trackMidActProductImpression(application.getCurrentShop(), application.getCurrentBig(),
                    ProductListFragment.currentTitle, viewType, Integer.toString(newRow), hit);
        } else if (listFragment instanceof SearchTrackingFragment) {
            GaTracker.trackSearchProductImpression(viewType,
                    Integer.toString(newRow), hit);
        }
    }

    /**
     * Marks the index in the listener's impressed set only when it is not already set, so a repeat
     * call leaves the set unchanged.
     */
    protected void markTracked(AbsListImpressionScrollListener scrollListener, int adapterIndex) {
        if (!scrollListener.getImpressedPositions().get(adapterIndex)) {
            scrollListener.markImpressed(adapterIndex);
        }
    }

    /**
     * True only when the list is visible, its first visible position is 0 and it has a valid last
     * visible position, that is, it shows its top items; trackVisibleItems depends on that first
     * position being 0.
     */
    protected boolean isListReadyForTracking(AbsListView listView) {
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        return (listView.getVisibility() == View.VISIBLE && firstPosition == 0 && lastPosition != AbsListView.INVALID_POSITION);
    }

    /**
     * An item counts as fully shown when its sale price view's local visible rectangle starts at 0
     * and ends at the view's own height, so a price cut off at the top or bottom fails. The child
     * and its sale price view must exist, or this throws.
     */
    protected boolean isChildFullyVisible(AbsListView listView, int childIndex) {
        View v = listView.getChildAt(childIndex);
        View productSalePriceV = v.findViewById(R.id.text_product_sale_price);
        Rect scrollBounds = new Rect();
        productSalePriceV.getLocalVisibleRect(scrollBounds);
        int salePriceTvHeight = productSalePriceV.getHeight();
        return (scrollBounds.top == 0 && scrollBounds.bottom == salePriceTvHeight);
    }

    /**
     * Because the list is at its top, child index i equals adapter position i, so the same i
     * serves for getChildAt, getItem and the impressed set.
     */
    protected void trackVisibleItems(ProductListFragment listFragment, AbsListImpressionScrollListener scrollListener, AbsListView listView, String viewType) {
        int newRow;
        int newColumn;
        int lastPosition = listView.getLastVisiblePosition();

        // Covers positions 0 through the last visible one inclusive; for example, a last visible
        // position of 5 checks six children.
        for (int i = 0; i < lastPosition + 1; i++) {
            // Skips items already impressed, so returning to the top does not resend them.
            if (isChildFullyVisible(listView, i) && !scrollListener.getImpressedPositions().get(i)) {
                newRow = positionCalculator.getItemPositions(i).get(0);
                newColumn = positionCalculator.getItemPositions(i).get(1);
                GetProductSet.Product product = (GetProductSet.Product) listView.getAdapter().getItem(i);
                Product hit = buildAnalyticsHit(newColumn, product);
                Log.i(getClass().getName(), "newRow: " + newRow);
                Log.i(getClass().getName(), "newColumn: " + newColumn);
                Log.i(getClass().getName(), "sale name: " + product.getSaleName());
                sendHit(listFragment, viewType, newRow, hit);
                markTracked(scrollListener, i);
            }
        }
    }

}

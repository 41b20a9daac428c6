/*
 * Sends tab product impressions for a RecyclerView laid out by a GridLayoutManager, using an
 * injected ImpressionItemProvider for row and column. trackVisibleItemsIfTop runs
 * trackVisibleItems only when the first visible position is 0. That pass walks children from the
 * top and skips a header view. It turns each fully shown, not yet impressed ProductPresenter into
 * a Product hit, sends it with its row under HomeTemplateProductFragment.screenTag and marks it in
 * the scroll listener. Impressed state is keyed by product index, which is the adapter position
 * minus one when a header is present.
 */
package com.teltatro.friday.fragments.helpers.impression;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.analytics.ecommerce.Product;
import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.fragments.HomeTemplateProductFragment;
import com.teltatro.friday.fragments.helpers.analytics.impression.TrackerHelper;
import com.teltatro.friday.fragments.helpers.impression2.ImpressionItemProvider;
import com.teltatro.friday.fragments.helpers.impression2.RecyclerImpressionScrollListener;
import com.teltatro.friday.presenters.ProductPresenter;
import com.teltatro.friday.utils.GaTracker;
import com.teltatro.friday.utils.Logger;

/**
 * 각 프래그먼트의 패턴에 따른 임프레션 추적을 지원하기 위해 기반이 될 클래스입니다.
 *
 */
public class RecyclerImpressionTrackerBase {

    private Logger logger = Logger.forClass(getClass());

    protected TrackerHelper application;
    /**
     * Returns a list with the row at element 0 and the column at element 1 for a product index
     * that excludes the header.
     */
    protected ImpressionItemProvider positionCalculator;

    public RecyclerImpressionTrackerBase(ImpressionItemProvider positionCalculator) {
        application = FridayApplication.getTrackerHelper();
        this.positionCalculator = positionCalculator;
    }

    /**
     * The hit's position is the column. Columns below -1 or a null product throw
     * IllegalArgumentException, and a non-numeric price throws NumberFormatException. Category
     * holds the brand name.
     */
    protected Product buildAnalyticsHit(int newColumn, ProductPresenter product) {
        if (newColumn < -1 || product == null)
            throw new IllegalArgumentException();

        Product productHit = new Product();
        productHit.setPosition(newColumn);
        productHit.setId(product.getSaleNo());
        productHit.setName(product.getSaleName());
        productHit.setPrice(Double.parseDouble(product.getPrice()));
        productHit.setCategory(product.getBrandName());

        return productHit;
    }


    /**
     * Only the row is sent as a string; the column travels inside the hit's position.
     */
    protected void sendHit(int newRow, Product hit) {
        GaTracker.trackTabProductImpression(HomeTemplateProductFragment.screenTag,
                Integer.toString(newRow), hit);
    }

    public void trackVisibleItemsIfTop(RecyclerView recyclerView, RecyclerImpressionScrollListener scrollListener) {
        if (isListReadyForTracking(recyclerView)) {
            trackVisibleItems(recyclerView, scrollListener);
        }
    }

    /**
     * Marks unconditionally; trackVisibleItems checks the impressed set before calling this.
     */
    protected void markTracked(RecyclerImpressionScrollListener scrollListener, int adapterIndex) {
        scrollListener.markImpressed(adapterIndex);
    }

    /**
     * Requires a GridLayoutManager, or the cast fails. True when the top item is visible and the
     * last visible position is above 0, so more than one position is on screen.
     */
    protected boolean isListReadyForTracking(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        logger.info("firstPosition: " + firstPosition);
        logger.info("lastPosition: " + lastPosition);
        return (firstPosition == 0 && lastPosition > 0);
    }

    /**
     * Returns false for a child without a sale price view, such as a header; otherwise the price
     * must be shown from its top edge through its full height.
     */
    protected boolean isChildFullyVisible(RecyclerView recyclerView, int childIndex) {
        View v = recyclerView.getChildAt(childIndex);
        View productSalePriceV = v.findViewById(R.id.text_product_sale_price);
        if (productSalePriceV == null)
            return false;
        Rect scrollBounds = new Rect();
        productSalePriceV.getLocalVisibleRect(scrollBounds);
        int salePriceTvHeight = productSalePriceV.getHeight();
        return (scrollBounds.top == 0 && scrollBounds.bottom == salePriceTvHeight);
    }

    protected void trackVisibleItems(RecyclerView recyclerView, RecyclerImpressionScrollListener scrollListener) {
        int newRow;
        int newColumn;
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        // With a header, adapter position i holds product i-1, so the loop starts at 1 and every
        // lookup in the impressed set or calculator uses i-1, while getItem still takes the
        // adapter position i.
        int adjust = ((HeaderFooterAdapter) recyclerView.getAdapter()).hasHeaderView() ? 1 : 0;

        // Since the first visible position is 0, child index i equals adapter position i. For
        // example, with a header and SimpleGridPositionCalculator, i = 3 is product 2, which is
        // row 2, column 1.
        for (int i = adjust; i < lastPosition + 1; i++) {
            if (isChildFullyVisible(recyclerView, i) && !scrollListener.getImpressedPositions().get((adjust == 1 ? i - 1 : i))) {
                newRow = positionCalculator.getItemPositions((adjust == 1 ? i - 1 : i)).get(0);
                newColumn = positionCalculator.getItemPositions((adjust == 1 ? i - 1 : i)).get(1);
                ProductPresenter product = (ProductPresenter) ((HeaderFooterAdapter) recyclerView.getAdapter()).getItem(i);
                Product hit = buildAnalyticsHit(newColumn, product);
                logger.info("newRow: " + newRow);
                logger.info("newColumn: " + newColumn);
                logger.info("saleProduct name: " + product.getSaleName());
                sendHit(newRow, hit);
                markTracked(scrollListener, (adjust == 1 ? i - 1 : i));
            }
        }
    }

}

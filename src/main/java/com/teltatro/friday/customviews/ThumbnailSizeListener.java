/*
 * On global layout, works out a thumbnail height from the grid's width and stores it in the
 * adapter. It does this only while the adapter's size is still 0. The four dimension values are
 * read once in the constructor. setLarge chooses between a two-column and a one-column formula and
 * returns this so calls can be chained.
 */
package com.teltatro.friday.customviews;

import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapters.base.SizedAdapter;
import com.teltatro.friday.utils.Logger;

public class ThumbnailSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private Logger logger = Logger.forClass(getClass());

    protected GridView gridView;
    protected SizedAdapter adapter;
    private int thumbnailSize;
    private int thumbnailLargeSize;
    private int thumbnailSpacing;
    private int imageMargin;
    private boolean large;

    public ThumbnailSizeListener(SizedAdapter adapter, GridView gridView) {
        this.adapter = adapter;
        this.gridView = gridView;
        this.thumbnailSize = this.gridView.getContext().getResources().getDimensionPixelSize(R.dimen.custom_grid_thumbnail_size);
        this.thumbnailLargeSize = this.gridView.getContext().getResources().getDimensionPixelSize(R.dimen.custom_grid_thumbnail_large_size);
        this.thumbnailSpacing = this.gridView.getContext().getResources().getDimensionPixelSize(R.dimen.custom_grid_thumbnail_spacing);
        this.imageMargin = this.gridView.getContext().getResources().getDimensionPixelSize(R.dimen.custom_grid_image_margin);

        this.large = false;
    }

    public ThumbnailSizeListener setLarge(boolean large) {
        this.large = large;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        // Once a non-zero size is stored, this check stops any recalculation, so later width
        // changes do not update the height.
        if (adapter.getImageSize() == 0) {
            if (!this.large) {
                int numOfRow = 2;
                // For example, width 1000, spacing 10 and margin 20 give 500 - 10 - 40 = 450, and
                // 260 * 450 / 231 = 506 after integer division.
                int itemWidth = (gridView.getWidth() / numOfRow) - thumbnailSpacing - (imageMargin * 2);
                int itemHeight = 260 * itemWidth / 231;
                adapter.setImageSize(itemHeight);
            } else {
                int numOfRow = 1;
                // One column subtracts a single margin and divides by 263. With the same values
                // this gives 970 and a height of 260 * 970 / 263 = 958.
                int itemWidth = (gridView.getWidth() / numOfRow) - thumbnailSpacing - (imageMargin * 1);
                int itemHeight = 260 * itemWidth / 263;
                adapter.setImageSize(itemHeight);

            }
        }
    }
}

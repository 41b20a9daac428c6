/*
 * Shows a paged, sortable product listing in three interchangeable views (a one-column grid, a
 * multi-column grid and a list), each with its own adapter fed the same result pages. onCreate
 * prepares state, intent extras, animations and sort flags. onCreateView then finds views,
 * attaches adapters, fires the first page-1 load through a simulated hot-sales sort click, and
 * finally wires listeners. loadProducts builds the URL from the shared sort fields, pagePath and
 * keyword; its callbacks refill or extend the adapters and feed page numbers to the scroll
 * listener, which asks for the next page.
 */
package com.teltatro.friday.fragments.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ProductGridAdapter;
import com.teltatro.friday.adapter.RecentProductAdapter;
import com.teltatro.friday.adapters.base.CollectionAdapter;
import com.teltatro.friday.activities.SaleActivity;
import com.teltatro.friday.activities.SearchActivity;
import com.teltatro.friday.beans.custombeans.GetProductSet;
import com.teltatro.friday.customviews.ThumbnailSizeListener;
import com.teltatro.friday.customviews.animation.SortSlideInListener;
import com.teltatro.friday.customviews.animation.SortSlideOutListener;
import com.teltatro.friday.fragments.CategoryActivityTrackingFragment;
import com.teltatro.friday.fragments.MidTrackingFragment;
import com.teltatro.friday.fragments.SearchTrackingFragment;
import com.teltatro.friday.fragments.ShopTrackingFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.impression.ImpressionTrackerBase;
import com.teltatro.friday.fragments.helpers.impression.ListScrollImpressionTracker;
import com.teltatro.friday.fragments.helpers.impression.SimpleGridPositionCalculator;
import com.teltatro.friday.fragments.helpers.impression2.AbsListImpressionScrollListener;
import com.teltatro.friday.fragments.helpers.common.CollectionHelper;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.utils.GAUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class ProductListFragment extends CartIconFragment implements CollectionHelper.CollectionStatusListener {

    /**
     * Starts as the intent's "TEXT" extra and is replaced by setTitle only when a non-empty title
     * arrives, so an empty response title keeps the previous one.
     */
    protected String pageTitle;
    /**
     * Both sort fields are sent as request parameters by loadProducts; applySort sets them, and
     * initState defaults them to "saleTimes" with an empty method.
     */
    protected String sortMethod;
    protected String sortName;
    /**
     * Read from the intent's "CONTENT1" extra; for "/search" it goes into the "keyword" parameter,
     * otherwise it is passed separately to UrlBuilder.buildUrl.
     */
    protected String keyword;
    protected ViewModeSwitcher viewModeSwitcher;
    /**
     * gridAdapter backs productGridView, listAdapter backs singleGridView and recentAdapter backs
     * productListView; renderProducts adds every page to all three.
     */
    protected ProductGridAdapter gridAdapter;
    protected ProductGridAdapter listAdapter;
    protected RecentProductAdapter recentAdapter;
    /**
     * Holds the most recent request so onStop can cancel it; each loadProducts call replaces it.
     */
    protected ApiRequest<GetProductSet> productRequest;
    /**
     * Decides search versus category URLs and analytics by comparing with "/search"; loadProducts
     * calls equals on it, so it must be non-null before loadData runs.
     */
    protected String pagePath;
    /**
     * The view currently shown; applyVisibility sets it, loadData starts it at productGridView,
     * and switchNext reads its first visible position.
     */
    protected AbsListView currentListView;
    /**
     * Key 0 is true while the sort menu is open; key 1 is only ever written as false.
     */
    protected SparseBooleanArray sortSelectedState;
    protected Animation slideInAnimation;
    protected Animation slideOutAnimation;
    protected Animation fadeInAnimation;
    protected SortSlideInListener sortSlideInListener;
    protected SortSlideOutListener sortSlideOutListener;
    /**
     * All three list views, realigned to the same position on every mode switch.
     */
    protected AbsListView[] scrollTargets;
    private CollectionHelper collectionHelper;
    /**
     * Adapter position of the last tapped product, or -1 when none is pending; onActivityResult
     * consumes it.
     */
    private int pendingPosition = -1;
    protected GridView productGridView;
    protected GridView singleGridView;
    protected ListView productListView;
    private ImpressionTrackerBase impressionTracker;
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Static, so every instance shares it; each result overwrites it with the page title, or with
     * the keyword for search fragments.
     */
    public static String currentTitle = "";

    /**
     * A positive resource id sets the empty-state image; zero or a negative id clears it.
     */
    protected void setEmptyImage(int resourceId) {
        if (resourceId > 0) {
            this.emptyImage.setImageResource(resourceId);
        } else {
            this.emptyImage.setImageDrawable(null);
        }

    }

    protected ProgressBar loadingProgress;
    protected ImageView menuButton;
    protected ImageView backButton;
    protected ImageView searchButton;
    protected ImageView logoView;
    protected TextView titleView;
    protected View noDataLayout;
    protected ImageView sort1Button;
    protected ImageView sort1Indicator;
    protected ImageView sort2Button;
    protected ImageView sort2Indicator;
    protected ViewGroup sortStyleParent;
    protected View sortHighView;
    protected View sortLowView;
    protected View sortNewView;
    protected View sortHotView;
    protected ViewGroup listModeParent;
    protected ImageView listMode1Button;
    protected ImageView listMode2Button;
    protected ImageView listMode3Button;
    protected ViewGroup productListContainer;

    /**
     * A non-positive id yields an empty string, so earlier empty-state text is always overwritten.
     */
    protected void setEmptyMessage(int resId) {
        String text = "";
        if (resId > 0) {
            text = getString(resId);
        }
        showEmptyText(text);
    }

    protected void showEmptyText(String text) {
        this.emptyText.setText(text);
    }

    @Override
    protected void initViews(View root) {
        this.loadingProgress = (ProgressBar) root.findViewById(R.id.progress_loading);
        this.menuButton = (ImageView) root.findViewById(R.id.imgv_menu);
        this.backButton = (ImageView) root.findViewById(R.id.imgv_back);
        this.searchButton = (ImageView) root.findViewById(R.id.imgv_search);
        this.logoView = (ImageView) root.findViewById(R.id.img_friday_logo);
        this.titleView = (TextView) root.findViewById(R.id.text_title_name);
        this.cartIcon = (ImageView) root.findViewById(R.id.imgv_cart);
        this.noDataLayout = root.findViewById(R.id.layout_no_data);
        this.emptyImage = (ImageView) this.noDataLayout.findViewById(R.id.imgv_empty);
        this.emptyText = (TextView) this.noDataLayout.findViewById(R.id.text_empty);
        this.sort1Button = (ImageView) root.findViewById(R.id.imgv_sort_1);
        this.sort1Indicator = (ImageView) root.findViewById(R.id.imgv_sort_1_indicator);
        this.sort2Button = (ImageView) root.findViewById(R.id.imgv_sort_2);
        this.sort2Indicator = (ImageView) root.findViewById(R.id.imgv_sort_2_indicator);
        this.sortStyleParent = (ViewGroup) root.findViewById(R.id.layout_sort_style_parent);
        this.sortHighView = root.findViewById(R.id.text_sort_high);
        this.sortLowView = root.findViewById(R.id.text_sort_low);
        this.sortNewView = root.findViewById(R.id.text_sort_new);
        this.sortHotView = root.findViewById(R.id.text_sort_hot);
        this.listModeParent = (ViewGroup) root.findViewById(R.id.layout_list_mode_parent);
        this.listMode1Button = (ImageView) root.findViewById(R.id.imgv_list_mode_1);
        this.listMode2Button = (ImageView) root.findViewById(R.id.imgv_list_mode_2);
        this.listMode3Button = (ImageView) root.findViewById(R.id.imgv_list_mode_3);
        this.productListContainer = (ViewGroup) root.findViewById(R.id.layout_component_product_changed_list);
        this.singleGridView = (GridView) root.findViewById(R.id.gridview_product_grid_single);
        this.productGridView = (GridView) root.findViewById(R.id.gridview_product_grid);
        this.productListView = (ListView) root.findViewById(R.id.listview_product_list);
    }

    @Override
    protected void initData() {
        super.initData();
        this.backButton.setOnClickListener(modeClickListener);
        this.searchButton.setOnClickListener(modeClickListener);
        this.sort1Button.setOnClickListener(sortIndicatorClickListener);
        this.sortHighView.setOnClickListener(sortClickListener);
        this.sortLowView.setOnClickListener(sortClickListener);
        this.sortNewView.setOnClickListener(sortClickListener);
        this.sortHotView.setOnClickListener(sortClickListener);
        this.sort2Button.setOnClickListener(sortIndicatorClickListener);
        this.productGridView.setOnScrollListener(this.scrollListener);
        this.singleGridView.setOnScrollListener(this.scrollListener);
        this.productListView.setOnScrollListener(this.scrollListener);
        this.scrollListener.setViewType(this.viewModeSwitcher.singleGridMode);
        this.productGridView.setOnItemClickListener(this.itemClickListener);
        this.singleGridView.setOnItemClickListener(this.itemClickListener);
        this.productListView.setOnItemClickListener(this.itemClickListener);
        // Each grid's layout listener first runs the ThumbnailSizeListener handling for that grid
        // and its adapter, then tracks impressions for visible items when the view is at its top,
        // tagged with a view-type string.
        this.productGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ThumbnailSizeListener(this.gridAdapter, this.productGridView) {

                    @Override
                    public void onGlobalLayout() {
                        super.onGlobalLayout();
                        impressionTracker.trackVisibleItemsIfTop(ProductListFragment.this,
                                                                 scrollListener, productGridView,
                                                                 getString(R.string.ga_tracker_impression_grid_view_type));
                    }
                });
        // Same as above for the one-column grid, but the listener is built with setLarge(true).
        this.singleGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ThumbnailSizeListener(this.listAdapter, this.singleGridView) {

                    @Override
                    public void onGlobalLayout() {
                        super.onGlobalLayout();
                        impressionTracker.trackVisibleItemsIfTop(ProductListFragment.this,
                                                                 scrollListener, singleGridView,
                                                                 getString(R.string.ga_tracker_impression_one_view_type));
                    }
                }.setLarge(true));
        // The list view has no thumbnail handling; each layout pass only tracks visible-item
        // impressions.
        this.productListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                impressionTracker.trackVisibleItemsIfTop(ProductListFragment.this, scrollListener,
                                                         productListView,
                                                         getString(R.string.ga_tracker_impression_list_view_type));

            }
        });

    }

    /**
     * Keeps one instance of each mode; currentMode starts as the grid mode, matching loadData's
     * initial currentListView and listMode2Button selection.
     */
    public class ViewModeSwitcher {

        private final SingleGridMode singleGridMode = new SingleGridMode();
        private final GridMode gridMode = new GridMode();
        private final ListMode listMode = new ListMode();
        public ViewMode currentMode = gridMode;

        ViewModeSwitcher() {
        }

        // Cycles single grid -> grid -> list -> single grid, tracking the newly chosen mode.
        private void cycleMode() {
            if (this.currentMode instanceof SingleGridMode) {
                this.currentMode = gridMode;
                applyTwinMode();
            } else if (this.currentMode instanceof GridMode) {
                this.currentMode = listMode;
                applyListMode();
            } else {
                this.currentMode = singleGridMode;
                applySingleMode();
            }

        }

        /**
         * Only logs the single-view choice: GA and Flurry search events when pagePath is
         * "/search", category events for any other path; visibility changes happen in switchNext.
         */
        private void applySingleMode() {
            if (pagePath.equals("/search")) {
                GAUtil.trackSearchShowSingle();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_single,
                             R.string.flurry_event_value_page_name_search);
            } else {
                GAUtil.trackCategoryShowSingle();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_single,
                             R.string.flurry_event_value_page_name_category);
            }
        }

        /**
         * Logs the grid-view choice, split by search versus category the same way.
         */
        private void applyTwinMode() {
            if (pagePath.equals("/search")) {
                GAUtil.trackSearchShowGrid();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_twin,
                             R.string.flurry_event_value_page_name_search);
            } else {
                GAUtil.trackCategoryShowGrid();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_twin,
                             R.string.flurry_event_value_page_name_category);
            }

        }

        /**
         * Logs the list-view choice, split by search versus category the same way.
         */
        private void applyListMode() {
            if (pagePath.equals("/search")) {
                GAUtil.trackSearchShowList();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_list,
                             R.string.flurry_event_value_page_name_search);
            } else {
                GAUtil.trackCategoryShowList();
                FlurryUtil.logListViewType(R.string.flurry_event_value_list_view_type_click_list,
                             R.string.flurry_event_value_page_name_category);
            }
        }

        /**
         * Moves every view, the visible one included, to currentListView's first visible position;
         * for example, item 20 at the top of the grid makes the hidden views select item 20 too,
         * so the next mode opens at the same product.
         */
        private void syncScrollPosition() {
            for (final AbsListView view : scrollTargets) {
                view.setSelection(currentListView.getFirstVisiblePosition());
            }
        }

        /**
         * The order matters: syncScrollPosition must read currentListView before applyVisibility
         * replaces it, and the scroll listener receives the mode active before the cycle.
         */
        public void switchNext() {
            scrollListener.setViewType(this.currentMode);
            syncScrollPosition();
            cycleMode();
            this.currentMode.applyVisibility();
            this.currentMode.updateIcon();
        }

        /**
         * Each mode sets the icon on sort2Button, shows its own view, hides the other two and
         * records its view in currentListView.
         */
        public abstract class ViewMode {

            abstract void updateIcon();

            abstract void applyVisibility();
        }

        public class GridMode extends ViewMode {

            @Override
            void updateIcon() {
                sort2Button.setImageResource(R.drawable.custom_selector_btn_list_mode3);
            }

            @Override
            void applyVisibility() {
                singleGridView.setVisibility(View.INVISIBLE);
                productListView.setVisibility(View.INVISIBLE);
                productGridView.setVisibility(View.VISIBLE);
                currentListView = productGridView;
            }
        }

        public class SingleGridMode extends ViewMode {

            @Override
            void updateIcon() {
                sort2Button.setImageResource(R.drawable.custom_selector_btn_list_mode2);
            }

            @Override
            void applyVisibility() {
                productGridView.setVisibility(View.INVISIBLE);
                productListView.setVisibility(View.INVISIBLE);
                singleGridView.setVisibility(View.VISIBLE);
                currentListView = singleGridView;
            }
        }

        public class ListMode extends ViewMode {

            @Override
            void updateIcon() {
                sort2Button.setImageResource(R.drawable.custom_selector_btn_list_mode1);
            }

            @Override
            void applyVisibility() {
                singleGridView.setVisibility(View.INVISIBLE);
                productGridView.setVisibility(View.INVISIBLE);
                productListView.setVisibility(View.VISIBLE);
                currentListView = productListView;
            }
        }
    }

    /**
     * Only the back and search ids are handled; any other view id is ignored.
     */
    protected View.OnClickListener modeClickListener = new View.OnClickListener() {

        // Back finishes the hosting activity; search starts SearchActivity without closing this
        // one.
        private void handleClick(int id) {
            switch (id) {
                case R.id.imgv_back: {
                    getActivity().finish();
                    break;
                }
                case R.id.imgv_search: {
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    startActivity(searchIntent);
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }
    };

    protected View.OnClickListener sortIndicatorClickListener = new View.OnClickListener() {

        // imgv_sort_1 toggles the sort menu and imgv_sort_2 cycles the view mode; these are the
        // only two views registered with this listener.
        private void handleSortClick(View v) {
            switch (v.getId()) {
                case R.id.imgv_sort_1: {
                    // Opening shows the sort panel and its indicator, hides the list-mode panel
                    // and slides the panel in; closing hides both indicators and slides it out.
                    if (!sortSelectedState.get(0)) {
                        sortSelectedState.put(0, true);
                        sort1Indicator.setVisibility(View.VISIBLE);
                        sort2Indicator.setVisibility(View.GONE);
                        sortStyleParent.setVisibility(View.VISIBLE);
                        listModeParent.setVisibility(View.GONE);
                        sortSlideInListener.setTargetView(sortStyleParent);
                        sortStyleParent.startAnimation(slideInAnimation);
                    } else {
                        sortSelectedState.put(0, false);
                        sort1Indicator.setVisibility(View.GONE);
                        sort2Indicator.setVisibility(View.GONE);
                        sortSlideOutListener.setTargetView(sortStyleParent);
                        sortStyleParent.startAnimation(slideOutAnimation);
                    }
                    // Runs in both branches, so key 1 is false after every sort-button tap.
                    sortSelectedState.put(1, false);
                    break;
                }
                case R.id.imgv_sort_2: {
                    // Impressions are cleared after the switch so the new view is tracked from
                    // scratch; an open sort menu is slid out, but its indicators are left as they
                    // are.
                    viewModeSwitcher.switchNext();
                    scrollListener.clearImpressions();
                    if (sortSelectedState.get(0)) {
                        sortSlideOutListener.setTargetView(sortStyleParent);
                        sortStyleParent.startAnimation(slideOutAnimation);
                        sortSelectedState.put(0, false);
                    }
                    break;
                }
            }
        }

        @Override
        public void onClick(View v) {
            handleSortClick(v);
        }
    };

    protected View.OnClickListener sortClickListener = new View.OnClickListener() {

        // Remembers the last chosen sort view so the previous one can be deselected and only one
        // stays selected.
        private View selectedView;

        private void hideSortMenu() {
            sortSelectedState.put(0, false);
            sort1Indicator.setVisibility(View.GONE);
            sort2Indicator.setVisibility(View.GONE);
            sortSlideOutListener.setTargetView(sortStyleParent);
            sortStyleParent.startAnimation(slideOutAnimation);
        }

        private void trackSearchSort(int id) {
            switch (id) {
                case R.id.text_sort_new:{
                    GAUtil.trackSearchSortNew();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_new,
                                 R.string.flurry_event_value_page_name_search);
                    break;
                }
                case R.id.text_sort_hot: {
                    GAUtil.trackSearchSortHot();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_hot,
                                 R.string.flurry_event_value_page_name_search);
                    break;
                }
                case R.id.text_sort_low:{
                    GAUtil.trackSearchSortPriceDesc();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_price_to_low,
                                 R.string.flurry_event_value_page_name_search);
                    break;
                }
                case R.id.text_sort_high: {
                    GAUtil.trackSearchSortPriceAsc();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_price_to_high,
                                 R.string.flurry_event_value_page_name_search);
                    break;
                }
            }

        }

        // Any of the four sort entries restarts loading at page 1 with new sort fields, then marks
        // the tapped view selected and closes the menu.
        private void onSortSelected(View v) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            switch (v.getId()) {
                case R.id.text_sort_new: {
                    // Mapping: new gives startTime DESC, hot gives saleTimes with an empty method,
                    // low gives salePrice DESC, and high gives salePrice ASC.
                    applySort("startTime", "DESC");
                    break;
                }
                case R.id.text_sort_hot: {
                    applySort("saleTimes", "");
                    break;
                }
                case R.id.text_sort_low: {
                    applySort("salePrice", "DESC");
                    break;
                }
                case R.id.text_sort_high: {
                    applySort("salePrice", "ASC");
                    break;
                }
            }
            selectedView = v;
            selectedView.setSelected(true);
            // Runs even for the programmatic first click from loadData, so the slide-out animation
            // starts on the initial load as well.
            hideSortMenu();
            // The initial programmatic selection is marked "ignoreGA" so it is not tracked.
            if(!"ignoreGA".equals(v.getContentDescription())) {
                trackSortClick(v);
            }
        }

        // Restarting at page "1" makes onResult set the visible threshold to 1, which makes
        // renderProducts clear all adapters, so the new order replaces the old items rather than
        // appending.
        private void applySort(String sortName, String sortMethod) {
            ProductListFragment.this.sortName = sortName;
            ProductListFragment.this.sortMethod = sortMethod;
            loadProducts("1");
        }

        private void trackCategorySort(int id) {
            switch (id) {
                case R.id.text_sort_new: {
                    GAUtil.trackCategorySortNew();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_new,
                                 R.string.flurry_event_value_page_name_category);
                    break;
                }
                case R.id.text_sort_hot: {
                    GAUtil.trackCategorySortHot();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_hot,
                                 R.string.flurry_event_value_page_name_category);
                    break;
                }
                case R.id.text_sort_low: {
                    GAUtil.trackCategorySortPriceDesc();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_price_to_low,
                                 R.string.flurry_event_value_page_name_category);
                    break;
                }
                case R.id.text_sort_high: {
                    GAUtil.trackCategorySortPriceAsc();
                    FlurryUtil.logListSortType(R.string.flurry_event_value_list_sort_type_click_price_to_high,
                                 R.string.flurry_event_value_page_name_category);
                    break;
                }
            }

        }

        // Chooses the search or category event set by pagePath, then logs by the tapped view's id.
        private void trackSortClick(View v) {
            if (ProductListFragment.this.pagePath.equals("/search")) {
                trackSearchSort(v.getId());
            } else {
                trackCategorySort(v.getId());
            }

        }

        @Override
        public void onClick(View v) {
            onSortSelected(v);

        }
    };

    /**
     * Drives paging and impressions for all three views; its item count comes from gridAdapter
     * whichever view is showing.
     */
    protected AbsListImpressionScrollListener scrollListener = new AbsListImpressionScrollListener(new ListScrollImpressionTracker()) {

        @Override
        public int getTotalItemCount() {
            return gridAdapter.getCount();
        }

        @Override
        public void onLoadMore() {
            // The visible threshold holds the last loaded page number (set from getCurrentPage in
            // onResult), so after page 3 this requests "4".
            loadProducts(Integer.toString(getVisibleThreshold() + 1));
        }
    };

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // The sale number travels as the "TEXT" extra; request code 3007 is the one
        // onActivityResult handles.
        private void openSaleActivity(GetProductSet.Product product) {
            Intent intent = new Intent(getActivity(), SaleActivity.class);
            intent.putExtra("TEXT", product.getSaleNo());
            startActivityForResult(intent, 3007);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the sale screen opens, so the result can be applied to this adapter
            // position later.
            pendingPosition = position;
            impressionTracker.sendProductImpression(ProductListFragment.this,
                                                     viewModeSwitcher.currentMode, pendingPosition,
                                                     (GetProductSet.Product) parent.getAdapter().getItem(position));

            openSaleActivity(((GetProductSet.Product) parent.getAdapter().getItem(position)));
        }

    };

    protected void setTitle(String title) {
        // Empty or null titles keep the current pageTitle, which is still written to titleView.
        if (!TextUtils.isEmpty(title)) {
            this.pageTitle = title;
        }
        this.titleView.setText(pageTitle);

    }

    @Override
    public void onSuccess(CollectionHelper.COLLECTION_TYPE type, Object data) {

        boolean addedCollection = type == CollectionHelper.COLLECTION_TYPE.ADD;

        final CollectionAdapter.ViewHolder.SelectionState selectionState = collectionHelper.getPendingItem();
        if (addedCollection) {
            onViewAction(null, selectionState.getItem().getSaleNo());
        }
        onViewClick(null, addedCollection);
    }

    @Override
    public void onViewClick(View view, Object... args) {
        // args[0] must be a non-null Boolean, because the cast is unboxed here.
        boolean addedCollection = (Boolean) args[0];
        int pageNameId = ProductListFragment.this.pagePath.equals("/search") ? R.string.flurry_event_value_page_name_search
                : R.string.flurry_event_value_page_name_category;
        // Logs a Flurry add or remove for the pending collection item, naming the page as search
        // when pagePath is "/search" and as category otherwise.
        GetProductSet.Product product = (GetProductSet.Product) collectionHelper.getPendingItem().getItem();
        String pageName = getString(pageNameId);
        if (addedCollection) {
            FlurryUtil.logAddedToWishlist(pageName, product);
        } else {
            FlurryUtil.logRemoveFromWishlist(pageName, product);
        }
    }

    /**
     * The page arrives as a string and each request asks for 10 items; the sort fields are read at
     * call time, so applySort must set them before calling.
     */
    protected void loadProducts(final String page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sortName", sortName);
        params.put("sortMethod", sortMethod);
        params.put("currentPage", page);
        params.put("pageSize", "10");
        String productUrl;

        // Search puts the keyword into the query parameters; other paths give it to buildUrl as a
        // separate argument.
        if (pagePath.equals("/search")) {
            params.put("keyword", keyword);
            productUrl = UrlBuilder.buildUrlWithPath(pagePath, params);
        } else {
            productUrl = UrlBuilder.buildUrl(pagePath, keyword, params);
        }

        this.productRequest = new ApiRequest<GetProductSet>(getActivity(), productUrl,
                GetProductSet.class, 0, true, true) {

            // prepare sets the loading flag, and onComplete or onFailed clears it, which keeps the
            // spinner and the scroll listener's loading state paired.
            @Override
            public void prepare() {
                super.prepare();
                showLoading();
                scrollListener.setLoading(true);
            }

            @Override
            public void onResult(GetProductSet result) {
                // updateSwitcherPosition runs later in this callback and can overwrite this value
                // with the keyword for search fragments.
                currentTitle = result.getPageTitle();

                // The total page count and the current page number are passed to the scroll
                // listener; onLoadMore adds one to the latter to get the next page.
                scrollListener.setPreviousTotal(result.getTotalPage());
                scrollListener.setVisibleThreshold(result.getCurrentPage());

                setTitle(result.getPageTitle());

                renderProducts(result);
                updateSwitcherPosition();

                // The screen view is tracked only for first-page results, so loading more pages
                // does not track it again.
                if ("1".equals(page)) {
                    trackScreenView();

                }

            }

            private void renderProducts(GetProductSet result) {
                // A threshold of 1 means the first page was just loaded, for example after a sort
                // change, so all three adapters are emptied before the new items are added.
                if (scrollListener.getVisibleThreshold() == 1) {
                    listAdapter.clear();
                    gridAdapter.clear();
                    recentAdapter.clear();
                    showListState();
                }

                // A null or empty product list switches to the empty state on whatever page was
                // requested.
                if (result.getProductDataList() != null && result.getProductDataList().size() > 0) {

                    gridAdapter.addItems(result.getProductDataList());
                    gridAdapter.notifyDataSetChanged();

                    listAdapter.addItems(result.getProductDataList());
                    listAdapter.notifyDataSetChanged();

                    recentAdapter.addItems(result.getProductDataList());
                    recentAdapter.notifyDataSetChanged();

                    showListState();
                } else {
                    showEmptyState();
                }
            }

            // Tells the scroll listener which kind of page this list belongs to.
            private void updateSwitcherPosition() {
                // The instanceof checks run in order and the first match wins, giving 0 to 3; a
                // fragment matching none leaves the position unchanged.
                if (ProductListFragment.this instanceof ShopTrackingFragment) {
                    scrollListener.setPosition(0);
                } else if (ProductListFragment.this instanceof MidTrackingFragment) {
                    scrollListener.setPosition(1);
                } else if (ProductListFragment.this instanceof CategoryActivityTrackingFragment) {
                    scrollListener.setPosition(2);
                } else if (ProductListFragment.this instanceof SearchTrackingFragment) {
                    scrollListener.setPosition(3);
                    currentTitle = keyword;

                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideLoading();
                scrollListener.setLoading(false);
            }

            @Override
            public void onFailed() {
                // A failed request hides the spinner, shows the empty state and clears the loading
                // flag, so scrolling can trigger another load.
                super.onFailed();
                hideLoading();
                showEmptyState();
                scrollListener.setLoading(false);
            }
        };
        this.productRequest.send(getActivity());

    }

    /**
     * Creates the helper, adapters, switcher, tracker and sort flags that every later setup step
     * uses, so onCreate runs it first; the collection helper is given all three adapters so
     * collection state stays in step across the views.
     */
    protected void initState() {
        this.collectionHelper = new CollectionHelper(getActivity());
        this.sortSelectedState = new SparseBooleanArray();
        this.listAdapter = new ProductGridAdapter(getActivity());
        this.gridAdapter = new ProductGridAdapter(getActivity());
        this.recentAdapter = new RecentProductAdapter(getActivity());
        this.viewModeSwitcher = new ViewModeSwitcher();
        this.impressionTracker = new ImpressionTrackerBase(new SimpleGridPositionCalculator());
        this.collectionHelper.addAdapters(this.listAdapter, this.gridAdapter, this.recentAdapter);
        this.collectionHelper.configure(this);
        this.sortName = "saleTimes";
        this.sortMethod = "";
    }
    
    @Override
    protected void loadData() {
        this.menuButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.VISIBLE);
        this.logoView.setVisibility(View.GONE);
        this.titleView.setVisibility(View.VISIBLE);
        showListState();
        setEmptyImage(R.drawable.ic_folder_empty);
        setEmptyMessage(R.string.common_text_no_data);
        this.sortHotView.setSelected(true);
        this.scrollTargets = new AbsListView[] { singleGridView, productGridView, productListView };
        this.singleGridView.setAdapter(listAdapter);
        this.productGridView.setAdapter(gridAdapter);
        this.productListView.setAdapter(recentAdapter);
        this.listMode2Button.setSelected(true);
        // The "ignoreGA" description makes the simulated hot-sales click load page 1 without
        // logging a sort event; clearing it afterwards lets later real taps log normally.
        this.sortHotView.setContentDescription("ignoreGA");
        this.sortClickListener.onClick(sortHotView);
        this.sortHotView.setContentDescription(null);
        // Set after the simulated click so the switcher's first sync reads the grid view.
        this.currentListView = productGridView;
    }

    protected void readIntentArguments() {
        // A missing extra leaves pageTitle or keyword null.
        if (getActivity().getIntent() != null) {
            this.pageTitle = getActivity().getIntent().getStringExtra("TEXT");
            this.keyword = getActivity().getIntent().getStringExtra("CONTENT1");
        }
    }

    @Override
    public void onFinish() {
        hideLoading();
    }

    /**
     * The fade-in animation shares the slide-in listener with slideInAnimation.
     */
    protected void initAnimations() {
        this.sortSlideInListener = new SortSlideInListener();
        this.sortSlideOutListener = new SortSlideOutListener();
        this.slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        this.slideInAnimation.setAnimationListener(this.sortSlideInListener);
        this.slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        this.slideOutAnimation.setAnimationListener(this.sortSlideOutListener);
        this.fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_alpha_in);
        this.fadeInAnimation.setAnimationListener(this.sortSlideInListener);
    }

    protected void initSortState() {
        // Initialises keys 0 and 1 to false; sortSelectedState must already exist, so this runs
        // after initState.
        for (int i = 0; i < 2; i++) {
            this.sortSelectedState.put(i, false);
        }
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    protected void showLoading() {
        this.loadingProgress.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        this.loadingProgress.setVisibility(View.GONE);
    }

    protected void showEmptyState() {
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.productListContainer.setVisibility(View.GONE);
    }

    protected void showListState() {
        this.noDataLayout.setVisibility(View.GONE);
        this.productListContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3007: {
                    if (data != null) {
                        collectionHelper.setAdapterSelected(pendingPosition,
                                                            data.getBooleanExtra("TAG", false));
                        pendingPosition = -1;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initState creates the objects that readIntentArguments, initAnimations
        // and initSortState fill in.
        super.onCreate(savedInstanceState);
        initState();
        readIntentArguments();
        initAnimations();
        initSortState();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must come before loadData, which uses the views and starts the first load, and
        // both must come before initData wires the listeners.
        View root = inflater.inflate(R.layout.fragment_product_list, container, false);
        initViews(root);
        loadData();
        initData();
        return root;
    }

    @Override
    public void onDestroy() {
        // Drops any pending tapped position and resets the collection helper.
        super.onDestroy();
        pendingPosition = -1;
        collectionHelper.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        scrollListener.clearImpressions();
    }

    /**
     * trackScreenView is skipped until a title has been shown, so it does not fire before the first
     * load has set one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(titleView.getText())) {
            trackScreenView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.productRequest != null) {
            this.productRequest.cancel();
        }
        this.collectionHelper.cancelAddRequest();
        System.gc();
    }
}

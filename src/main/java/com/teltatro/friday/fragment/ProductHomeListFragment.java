/*
 * Displays the products of one template group in three interchangeable views (a large grid, a
 * normal grid and a list), each with its own adapter filled from the same loaded list. On the
 * first view creation, while all three views are empty, it loads the group's products using the
 * group from the "data" argument. Tapping an item whose tag is a TemplateGroupProduct loads that
 * sale and passes its sale number to the hosting activity through CallBack. Scroll events go to
 * one static IScrollObserver shared by every instance, which reports scroll direction and whether
 * bars should show or hide. Collection requests come back from the adapters through
 * invokePostCommonCollectionApi, which either shows a login dialog or posts the collection.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HomeProductImageGridAdapter;
import com.teltatro.friday.adapter.HomeProductImageLargeGridAdapter;
import com.teltatro.friday.adapter.HomeProductImageListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.bean.TemplateGroup;
import com.teltatro.friday.bean.TemplateGroupProduct;
import com.teltatro.friday.constant.HomePagerLayoutStatus;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.home.GetTemplateGroupByIdLoader;
import com.teltatro.friday.loader.member.PostCollectionLoader;
import com.teltatro.friday.loader.sale.GetSaleBytIdLoader;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IHomeListCollectionObserver;

import java.util.List;

/**
 * The hosting activity must implement CallBack, because onAttach casts it without a check.
 */
public class ProductHomeListFragment extends ImageCacheFragment implements IHomeListCollectionObserver {
    /**
     * Static, so it is shared by every instance; registerObserver replaces it, and the last
     * registration wins.
     */
    private static IScrollObserver observer;
    private LoginHandler loginHandler;
    private ProgressBar progress;
    private ListView productList;
    private GridView productGrid;
    private GridView productLargeGrid;
    /**
     * Holds the three views in the fixed order large grid, normal grid, list, and
     * getContentLayouts returns that same array.
     */
    private AbsListView[] contentLayouts;
    private HomeProductImageLargeGridAdapter productLargeGridAdapter;
    private HomeProductImageGridAdapter productGridAdapter;
    private HomeProductImageListAdapter productListAdapter;
    private TemplateGroup templateGroup;
    /**
     * The product tapped most recently; getSaleByIdCallback reads it in onCreateLoader, so it must
     * be set before that loader starts.
     */
    private TemplateGroupProduct currentTempGroupProuduct;
    /**
     * Set by invokePostCommonCollectionApi and read when the collection loader is created.
     */
    private TemplateGroupProduct collectedTemplateGroupProduct;
    /**
     * Updated only when a view's scroll state becomes idle, not on every scroll event.
     */
    private int currentFirstVisibleItem;
    Logger logger = Logger.getInstance(ProductHomeListFragment.class);
    private int gridThumbSize;
    private int gridThumbLargeSize;
    private int gridThumbSpacing;
    private int gridImageMargin;
    private CallBack callBack;

    public interface CallBack {
        void enterSaleActivity(String saleNo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException here if the activity does not implement CallBack.
        callBack = (CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One fetcher is shared by all three adapters.
        ImageFetcherWrapper imageFetcherWrapper = createImageFetcherWrapper();
        loginHandler = new LoginHandler(getActivity());

        productListAdapter = new HomeProductImageListAdapter(getActivity(), imageFetcherWrapper);
        productLargeGridAdapter = new HomeProductImageLargeGridAdapter(getActivity(), imageFetcherWrapper);
        productGridAdapter = new HomeProductImageGridAdapter(getActivity(), imageFetcherWrapper);

        // Registering this fragment lets each adapter call invokePostCommonCollectionApi.
        productListAdapter.register(this);
        productLargeGridAdapter.register(this);
        productGridAdapter.register(this);

        // These pixel sizes feed the column and image-height calculations in the layout listeners
        // below.
        gridThumbSize = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_size);
        gridThumbLargeSize = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_large_size);
        gridThumbSpacing = getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_spacing);
        gridImageMargin = getResources().getDimensionPixelSize(R.dimen.grid_image_margin);

        if (getArguments() != null) {
            // Without arguments templateGroup stays null, and the group loader's onCreateLoader
            // would then fail when it reads the id.
            templateGroup = (TemplateGroup) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contenView = inflater.inflate(R.layout.product_list_home, null);

        progress = (ProgressBar) contenView.findViewById(R.id.progress_loading);
        productList = (ListView) contenView.findViewById(R.id.list_type_product);
        productGrid = (GridView) contenView.findViewById(R.id.grid_type_product);
        productLargeGrid = (GridView) contenView.findViewById(R.id.list_type_product_large);

        contentLayouts = new AbsListView[]{productLargeGrid, productGrid, productList};

        productList.setAdapter(productListAdapter);
        productGrid.setAdapter(productGridAdapter);
        productLargeGrid.setAdapter(productLargeGridAdapter);

        productList.setOnItemClickListener(onProductItemClickListener);
        productGrid.setOnItemClickListener(onProductItemClickListener);
        productLargeGrid.setOnItemClickListener(onProductItemClickListener);

        productList.setOnScrollListener(onProductHomeScrollListener);
        productGrid.setOnScrollListener(onProductHomeScrollListener);
        productLargeGrid.setOnScrollListener(onProductHomeScrollListener);

        // Image height is derived from the column width once the grid has been measured
        productGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout pass, but the height is set only while the
                // adapter still reports 0. If the width gives no columns, the next layout pass
                // tries again.
                if (productGridAdapter.getProductImageHeight() == 0) {
                    // Example: a width of 1080, spacing of 10 and thumbnail size of 300 give 1070
                    // / 310 = 3 columns by integer division.
                    final int numColumns = (int) Math.floor(
                            (productGrid.getWidth() - gridThumbSpacing) / (gridThumbSize + gridThumbSpacing));

                    if (numColumns > 0) {
                        // Continuing the example with a margin of 5: 1080 / 3 - 10 - 10 = 340 px
                        // wide, and 340 * 260 / 231 = 382 px tall.
                        final int productImageWidth =
                                productGrid.getWidth() / numColumns - gridThumbSpacing - (
                                        gridImageMargin * 2);
                        productGridAdapter.setProductImageHeight(productImageWidth * 260 / 231);
                    }
                }
            }
        });
        productLargeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener
                () {
            @Override
            public void onGlobalLayout() {
                if (productLargeGridAdapter.getProductImageHeight() == 0) {
                    // Same calculation with the large thumbnail size. Example: width 1080, spacing
                    // 10 and size 500 give 1070 / 510 = 2 columns.
                    final int numColumns = (int) Math.floor(
                            (productLargeGrid.getWidth() - gridThumbSpacing) / (gridThumbLargeSize +
                                    gridThumbSpacing));

                    if (numColumns > 0) {
                        // Only one margin is subtracted here. Continuing with a margin of 5: 540 -
                        // 10 - 5 = 525, and 525 * 260 / 263 = 519 px tall.
                        final int productImageWidth =
                                productLargeGrid.getWidth() / numColumns - gridThumbSpacing - (
                                        gridImageMargin * 1);
                        productLargeGridAdapter.setProductImageHeight(productImageWidth * 260 / 263);
                    }
                }
            }
        });

        // Loading starts only while all three views are empty, so recreating the view after data
        // has arrived keeps the existing items and does not reload.
        if (productList.getCount() == 0 && productGrid.getCount() == 0 && productLargeGrid.getCount() == 0) {
            ApiLoaderCallback.startApiLoader(getActivity(), getTemplateGroupProductCallback);
        }

        return contenView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result only resets the login handler's dialog flag; every other result goes
        // to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            loginHandler.setToShowLogInDialog(false);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private ApiLoaderCallback<List<TemplateGroupProduct>> getTemplateGroupProductCallback =
            new ApiLoaderCallback<List<TemplateGroupProduct>>() {
                @Override
                public Loader<ApiResult<List<TemplateGroupProduct>>> onCreateLoader(int id, Bundle args) {
                    // The spinner is shown when the loader is created and hidden again in
                    // onPostLoadFinished.
                    progress.setVisibility(View.VISIBLE);
                    return new GetTemplateGroupByIdLoader(getActivity(), templateGroup.getId());
                }

                @Override
                protected void onStatusOk(List<TemplateGroupProduct> data) {
                    // Each adapter is cleared and then refilled with the same list, so all three
                    // views show identical items.
                    productListAdapter.clear();
                    productListAdapter.addAll(data);
                    productListAdapter.notifyDataSetChanged();

                    productGridAdapter.clear();
                    productGridAdapter.addAll(data);
                    productGridAdapter.notifyDataSetChanged();

                    productLargeGridAdapter.clear();
                    productLargeGridAdapter.addAll(data);
                    productLargeGridAdapter.notifyDataSetChanged();
                }

                @Override
                protected void onPostLoadFinished() {
                    // After loading, the spinner and the list view are hidden; the two grids'
                    // visibility is not changed here.
                    progress.setVisibility(View.GONE);
                    productList.setVisibility(View.GONE);
                }
            };

    private ApiLoaderCallback<String> postMemberCommonCollectionCallback = new ApiLoaderCallback<String>() {
        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            // Reads collectedTemplateGroupProduct, so invokePostCommonCollectionApi must run
            // first. The third and fifth arguments are fixed values.
            return new PostCollectionLoader(getActivity(),
                    collectedTemplateGroupProduct.getSaleNo(),
                    "",
                    collectedTemplateGroupProduct.getSalePrice(),
                    "0");
        }

        @Override
        protected void onStatusOk(String data) {
            // The string returned by the API is shown to the user as it is.
            ViewUtil.showToast(getActivity(), data);
        }
    };


    private ApiLoaderCallback<SaleProduct> getSaleByIdCallback = new ApiLoaderCallback<SaleProduct>() {
        @Override
        public Loader<ApiResult<SaleProduct>> onCreateLoader(int id, Bundle args) {
            progress.setVisibility(View.VISIBLE);
            // Loads the full sale for the product chosen in onProductItemClickListener.
            return new GetSaleBytIdLoader(getActivity(), currentTempGroupProuduct.getSaleNo());
        }

        @Override
        protected void onStatusOk(SaleProduct data) {
            // The sale number passed on comes from the loaded SaleProduct, not from the tapped
            // item.
            callBack.enterSaleActivity(data.getSaleNo());
        }

        @Override
        protected void onPostLoadFinished() {
            progress.setVisibility(View.GONE);
        }
    };

    public AbsListView[] getContentLayouts() {
        return contentLayouts;
    }

    public int getCurrentFirstVisibleItem() {
        return currentFirstVisibleItem;
    }

    private AbsListView.OnScrollListener onProductHomeScrollListener = new AbsListView.OnScrollListener() {

        // State from the previous onScroll call. One listener instance serves all three views, so
        // they share these values.
        private int oldTop;
        private int oldFirstVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Idle shows the bars and records the position; touch scrolling and flinging hide
            // them.
            if (scrollState == SCROLL_STATE_IDLE) {
                notifyObserver(HomePagerLayoutStatus.SHOW_LAYOUT.getValue());
                currentFirstVisibleItem = view.getFirstVisiblePosition();
            }
            if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) || (scrollState == SCROLL_STATE_FLING)) {
                notifyObserver(HomePagerLayoutStatus.HIDE_LAYOUT.getValue());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Direction is worked out only while an observer is registered, so the saved state is
            // not updated without one.
            if (observer != null) {
                onDetectedListScroll(view, firstVisibleItem);
            }

        }

        // Example: with the same first item and its top moving from -40 to -20, the content moved
        // down, so up-scrolling is reported. If the first item changes from 3 to 5, down-scrolling
        // is reported. An unchanged top reports nothing.
        private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
            View view = absListView.getChildAt(0);
            // An empty view has no child, so its top counts as 0.
            int top = (view == null) ? 0 : view.getTop();
            if (firstVisibleItem == oldFirstVisibleItem) {
                if (top > oldTop) {
                    observer.onUpScrolling();
                }
                else if (top < oldTop) {
                    observer.onDownScrolling();
                }
            }
            else {
                if (firstVisibleItem < oldFirstVisibleItem) {
                    observer.onUpScrolling();
                }
                else {
                    observer.onDownScrolling();
                }
            }
            // Saved for comparison on the next scroll event.
            oldTop = top;
            oldFirstVisibleItem = firstVisibleItem;
        }
    };

    private AdapterView.OnItemClickListener onProductItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = view.getTag();

            // Items whose tag is not a TemplateGroupProduct, including a null tag, are ignored.
            if (object instanceof TemplateGroupProduct) {

                currentTempGroupProuduct = (TemplateGroupProduct) view.getTag();

                ApiLoaderCallback.startApiLoader(getActivity(), getSaleByIdCallback);
            }
        }
    };

    /**
     * Static setter that affects every instance of the fragment.
     */
    public static void registerObserver(IScrollObserver scrollObserver) {
        observer = scrollObserver;
    }

    public interface IScrollObserver {

        void onUpScrolling();

        void onDownScrolling();

        void changeBarStatus(int homePagerLayoutStatus);
    }

    /**
     * Dereferences the static observer directly, unlike onScroll, which checks for null first.
     */
    private void notifyObserver(int homePagerLayoutStatus) {
        observer.changeBarStatus(homePagerLayoutStatus);
    }


    @Override
    public void invokePostCommonCollectionApi(TemplateGroupProduct templateGroupProduct) {
        collectedTemplateGroupProduct = templateGroupProduct;
        showLoginDialog();
    }

    private void showLoginDialog() {


        // An empty or null auth token shows the login dialog, and nothing is posted on that path.
        // Otherwise the collection is posted immediately.
        if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
            loginHandler.showLoginDialog();
        }

        else {
            ApiLoaderCallback.startApiLoader(getActivity(), postMemberCommonCollectionCallback);
        }

    }
}

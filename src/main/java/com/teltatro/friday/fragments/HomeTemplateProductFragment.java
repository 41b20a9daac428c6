/*
 * Shows the products of one template group in a two-column grid with a footer and an optional
 * banner header; the group arrives as a serialized HomeTemplateGroup under "CONTENT1". onCreate
 * reads the group, logs a category view when the group has a name, and builds the impression
 * tracker. onCreateView then inflates the layouts and runs initViews, loadData and initData. Each
 * onResume calls loadProducts, which cancels any running request and fetches the group's products.
 * The response fills the grid and adds or removes the banner header, switching the grid's span
 * lookup to match.
 */
package com.teltatro.friday.fragments;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroup;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroupProduct;
import com.teltatro.friday.customviews.HeaderSpanSizeLookup;
import com.teltatro.friday.customviews.TwoColumnItemDecoration;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.events.FacebookEventLogger;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.impression.RecyclerImpressionTrackerBase;
import com.teltatro.friday.fragments.helpers.impression.RecyclerTabImpressionTracker;
import com.teltatro.friday.fragments.helpers.impression.SimpleGridPositionCalculator;
import com.teltatro.friday.fragments.helpers.impression2.RecyclerImpressionScrollListener;
import com.teltatro.friday.d.f.ButtonListener;
import com.teltatro.friday.d.f.DefaultButtonListener;
import com.teltatro.friday.d.f.EmptyListener;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.presenters.BannerPresenter;
import com.teltatro.friday.presenters.ProductPresenter;
import com.teltatro.friday.utils.BundleUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTemplateProductFragment extends CartIconFragment implements EmptyListener {
    //views
    private View headerView, footerView;
    private ImageView backButton, searchButton, menuButton, logoView;
    private TextView titleView;
    private RecyclerView productRecycler;

    //adapters
    private HeaderFooterAdapter<ProductPresenter> productAdapter;

    //bindings
    private ViewDataBinding productBinding;

    //layout managers
    private GridLayoutManager productLayoutManager;

    //api
    private ApiRequest<GetHomeTemplateGroupProduct> productRequest;

    //variables
    GetHomeTemplateGroup.HomeTemplateGroup templateGroup = new GetHomeTemplateGroup.HomeTemplateGroup();
    public static String screenTag = "";
    private RecyclerImpressionScrollListener productScrollTracker;
    /**
     * Created in onCreate; the global layout listener added in initData calls it on every layout
     * pass, so it must exist before the view is built.
     */
    private RecyclerImpressionTrackerBase impressionTracker;

    private ButtonListener loadingIndicator = new DefaultButtonListener();

    {
        // The adapter is built in an instance initializer, so it exists before any lifecycle
        // method runs.
        productAdapter = new HeaderFooterAdapter<>(R.layout.list_item_db_product, 14);
    }

    private void requestProducts(String templateGroupId) {
        logger.info("Invoke Production List API");
        Map<String, String> params = new HashMap<>();
        params.put("templateGroupId", templateGroupId);

        // Any earlier request is cancelled first, so only the latest response binds to the grid.
        cancelRequest();
        loadingIndicator.onPositiveClick();

        productRequest = new ApiRequest<GetHomeTemplateGroupProduct>(getActivity(), UrlBuilder.buildUrl("/home/templateGroup", templateGroupId, params), GetHomeTemplateGroupProduct.class, 0, true, false) {
            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                UiUtils.showToast(HomeTemplateProductFragment.this.getActivity(), error.getMessage());
            }

            @Override
            public void onResult(GetHomeTemplateGroupProduct data) {
                // A null response leaves the grid, the header and the screen tracking untouched.
                if (data != null) {
                    bindProducts(data.getProduct());
                    showBanner(data.getBanner());
                    HomeTemplateProductFragment.this.trackScreenView();
                }
            }

            // onComplete hides the loading indicator once a response is delivered.
            @Override
            public void onComplete() {
                super.onComplete();
                loadingIndicator.onNegativeClick();
            }
        };
        productRequest.send(getActivity());
    }

    private void bindProducts(List<GetHomeTemplateGroupProduct.Product> products) {
        productAdapter.getItems().clear();
        if (products != null && products.size() != 0) {
            for (int i = 0; i < products.size(); i++) {
                GetHomeTemplateGroupProduct.Product product = products.get(i);
                ProductPresenter pp = new ProductPresenter(product);
                pp.setAnalyticsTracker(this);
                pp.setPageType(GAUtil.PageType.TAB);
                pp.setTabName(templateGroup.getGroupName());
                // Indexes here are 0-based (the first product gets 0), and each presenter carries
                // the group name as its tab name.
                pp.setIndex(i);
                productAdapter.getItems().add(pp);
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    private void showBanner(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            // With no banner, the header is removed and the default lookup gives every item one
            // column. With a banner, HeaderSpanSizeLookup receives the span count of 2.
            productAdapter.removeHeaderView();
            productLayoutManager.setSpanSizeLookup(new GridLayoutManager.DefaultSpanSizeLookup());
        } else {
            productAdapter.setHeaderView(headerView);
            productLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(productLayoutManager.getSpanCount()));
            BannerPresenter presenter = new BannerPresenter(banners.get(0));
            presenter.setBannerType(GAUtil.BannerType.TAB);
            presenter.setTabId(templateGroup.getGroupID());
            presenter.setScreenName(templateGroup.getGroupName());
            // productBinding was bound to headerView in loadData, so this updates the header that
            // was just attached.
            productBinding.setVariable(1, presenter);
            productBinding.executePendingBindings();
        }
        // Notifies the adapter so that adding or removing the header shows in the grid.
        productAdapter.notifyDataSetChanged();
    }

    private void readArguments() {
        // The current value is the default, so a missing argument leaves the empty
        // HomeTemplateGroup created at field initialization.
        templateGroup = BundleUtil.getSerializableOrDefault(getArguments(), "CONTENT1", GetHomeTemplateGroup.HomeTemplateGroup.class, templateGroup);
    }

    private void cancelRequest() {
        if (productRequest != null)
            productRequest.cancel();
    }

    @Override
    public void trackScreenView() {
        GAUtil.trackTabScreen(templateGroup.getGroupName(), templateGroup.getGroupID());
    }

    @Override
    protected void initViews(View view) {
        productRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_product);
        backButton = (ImageView) view.findViewById(R.id.imgv_back);
        searchButton = (ImageView) view.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) view.findViewById(R.id.imgv_cart);
        menuButton = (ImageView) view.findViewById(R.id.imgv_menu);
        logoView = (ImageView) view.findViewById(R.id.img_friday_logo);
        titleView = (TextView) view.findViewById(R.id.text_title_name);
    }

    @Override
    protected void initData() {
        super.initData();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        searchButton.setOnClickListener(iconClickListener);

        productScrollTracker = new RecyclerImpressionScrollListener(new RecyclerTabImpressionTracker());
        productRecycler.addOnScrollListener(productScrollTracker);
        productRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout, so items visible at the top are tracked once the data
                // is first laid out, without needing a scroll.
                impressionTracker.trackVisibleItemsIfTop(productRecycler, productScrollTracker);
            }
        });
    }

    public void loadProducts() {
        requestProducts(templateGroup.getGroupID());
    }

    @Override
    protected void loadData() {
        productAdapter.setFooterView(footerView);
        // The header must be bound here, before any response reaches showBanner.
        productBinding = DataBindingUtil.bind(headerView);
        productRecycler.setAdapter(productAdapter);
        productRecycler.addItemDecoration(new TwoColumnItemDecoration(productAdapter));
        productLayoutManager = new GridLayoutManager(getActivity(), 2);
        productRecycler.setLayoutManager(productLayoutManager);
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        // The title shows the group name read in onCreate, which runs before onCreateView.
        titleView.setText(templateGroup.getGroupName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        loadingIndicator = getActivity() instanceof ButtonListener ? (ButtonListener) getActivity() : loadingIndicator;
        // Flurry and Facebook category views are logged only when the group has a name.
        if (templateGroup.getGroupName() != null) {
            FlurryUtil.logViewedContent(templateGroup.getGroupName());
            FacebookEventLogger.logCategoryView(getActivity(), templateGroup.getGroupName());
        }
        loadingIndicator = getActivity() instanceof ButtonListener ? (ButtonListener) getActivity() : loadingIndicator;
        impressionTracker = new RecyclerImpressionTrackerBase(new SimpleGridPositionCalculator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_template_product, container, false);
        headerView = inflater.inflate(R.layout.list_item_db_banner, container, false);
        footerView = inflater.inflate(R.layout.list_item_db_product_footer, container, false);

        initViews(v);
        loadData();
        initData();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelRequest();
        productScrollTracker.clearImpressions();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProducts();
    }
}

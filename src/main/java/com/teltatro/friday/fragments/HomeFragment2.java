/*
 * Builds the home screen as one product grid. Its header holds a looping banner pager, a
 * four-column grid of template groups, a single banner and a group title, and a footer sits below.
 * onCreateView inflates the main, header and footer layouts and then runs initViews, loadData and
 * initData in that order: loadData wires adapters into the views that initViews found, and
 * initData attaches listeners to them. Each onResume rereads the arguments and starts three
 * requests: template groups, the products of group "71", and banners. onPause cancels all three
 * requests, stops the banner auto-scroll and clears the recorded impressions.
 */
package com.teltatro.friday.fragments;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.BindingListAdapter;
import com.teltatro.friday.adapter.BindingPagerAdapter;
import com.teltatro.friday.adapter.HeaderFooterAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.beans.custombeans.GetHomeBannerGroup;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroup;
import com.teltatro.friday.beans.custombeans.GetHomeTemplateGroupProduct;
import com.teltatro.friday.customviews.GridRowItemDecoration;
import com.teltatro.friday.customviews.MosaicItemDecoration;
import com.teltatro.friday.customviews.SectionSpanSizeLookup;
import com.teltatro.friday.customviews.loopviewpager.Indicator;
import com.teltatro.friday.customviews.loopviewpager.LoopViewPager;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.impression.RecyclerImpressionTracker;
import com.teltatro.friday.fragments.helpers.impression2.RecyclerImpressionScrollListener;
import com.teltatro.friday.d.f.ButtonListener;
import com.teltatro.friday.d.f.DefaultButtonListener;
import com.teltatro.friday.d.f.EmptyListener;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.presenters.BannerPresenter;
import com.teltatro.friday.presenters.HomeTemplateGroupPresenter;
import com.teltatro.friday.presenters.ProductPresenter;
import com.teltatro.friday.utils.BundleUtil;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment2 extends CartIconFragment implements EmptyListener {
    /**
     * The group whose products fill the grid; onResume passes it to requestProducts on every
     * resume.
     */
    private final String templateGroupId = "71";
    private View headerView, footerView;
    private ImageView menuButton, backButton, logoView, searchButton;
    private TextView titleView;
    private View templateGroupNameLayout;
    private TextView templateGroupNameView;
    private RecyclerView productRecycler;
    private RecyclerView templateGroupRecycler;
    private LoopViewPager bannerPager;
    private Indicator bannerIndicator;
    /**
     * -1 means no template group is waiting to be opened. A "TYPE" argument sets it, and it is
     * used once, when the template group list arrives.
     */
    private int initialPagePos = -1;
    private ApiRequest<GetHomeTemplateGroup> templateGroupRequest;
    private ApiRequest<GetHomeTemplateGroupProduct> productRequest;
    private ApiRequest<GetHomeBannerGroup> bannerRequest;
    /**
     * Placeholder that loadData replaces with the activity when the activity implements
     * ButtonListener. The template group and product requests show it when they start and hide it
     * when they end.
     */
    private ButtonListener loadingIndicator = new DefaultButtonListener();
    /**
     * The adapters are created once for each fragment instance. The show and bind methods refill
     * them in place, so the views keep the same adapter across resumes.
     */
    private BindingPagerAdapter<BannerPresenter> bannerAdapter = new BindingPagerAdapter<>(R.layout.list_item_db_banner, 1);
    private BindingListAdapter<HomeTemplateGroupPresenter> templateGroupAdapter = new BindingListAdapter<>(R.layout.list_item_db_home_template_group, 4);
    private HeaderFooterAdapter<ProductPresenter> productAdapter = new HeaderFooterAdapter<>(R.layout.list_item_db_product, 14);
    /**
     * Created in initData; onPause clears its impressions so they are counted again after the next
     * resume.
     */
    private RecyclerImpressionScrollListener productTracker;

    /**
     * Clears the grid first, so a null response leaves it empty rather than stale. The title is
     * only updated when data is present.
     */
    private void bindProducts(GetHomeTemplateGroupProduct data) {
        productAdapter.getItems().clear();
        if (data != null) {
            showTemplateGroupName(data.getTitle());
            for (int i = 0; i < data.getProduct().size(); i++) {
                GetHomeTemplateGroupProduct.Product product = data.getProduct().get(i);
                ProductPresenter pp = new ProductPresenter(product);
                pp.setPageType(GAUtil.PageType.HOME);
                pp.setAnalyticsTracker(this);
                // Product indexes are 1-based: the first product gets 1 and the tenth gets 10.
                pp.setIndex(i + 1);
                productAdapter.getItems().add(pp);
            }
        }
        productAdapter.notifyDataSetChanged();
    }

    private void showTemplateGroupName(String title) {
        // A null or empty title hides the whole title row, not just the text.
        if (TextUtils.isEmpty(title)) {
            templateGroupNameLayout.setVisibility(View.GONE);
        } else {
            templateGroupNameView.setText(title);
            templateGroupNameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showBanners(List<Banner> banners) {
        if (banners == null || banners.size() == 0) {
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            // The items are cleared as well, so the hidden pager's adapter holds no leftover
            // banners.
            bannerAdapter.getItems().clear();
        } else {
            //1개만 있을 때는 indicators visibility를 gone으로 처리해야함
            bannerPager.setVisibility(View.VISIBLE);
            if (banners.size() == 1)
                bannerIndicator.setVisibility(View.GONE);
            else
                bannerIndicator.setVisibility(View.VISIBLE);

            List<BannerPresenter> items = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                Banner bean = banners.get(i);
                BannerPresenter item = new BannerPresenter(bean);
                // Banner positions are 0-based, unlike the product indexes.
                item.setPosition(i);
                item.setBannerType(GAUtil.BannerType.TV);
                items.add(item);
            }
            bannerAdapter.setItems(items);
        }
        // The stop, notify and restart steps run on both branches, so slide mode always restarts
        // against the current item list, including an empty one.
        bannerPager.stopAutoScroll();
        bannerAdapter.notifyDataSetChanged();
        bannerPager.restartSlideMode();
    }

    /**
     * Shows the loading indicator. It is hidden again on completion or failure, and by
     * onDestroy.
     */
    private void requestProducts(String templateGroupId) {
        logger.info("Invoke Production List API");
        Map<String, String> params = new HashMap<>();
        params.put("templateGroupId", templateGroupId);

        loadingIndicator.onPositiveClick();
        // The group id goes into the URL builder both as a path argument and as the
        // "templateGroupId" query parameter.
        productRequest = new ApiRequest<GetHomeTemplateGroupProduct>(getActivity(), UrlBuilder.buildUrl("/home/templateGroup", templateGroupId, params), GetHomeTemplateGroupProduct.class, 0, true, false) {
            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                // API errors are shown to the user as a toast; the loading indicator is hidden in
                // onFailed and onComplete.
                UiUtils.showToast(HomeFragment2.this.getActivity(), error.getMessage());
            }

            @Override
            public void onResult(GetHomeTemplateGroupProduct data) {
                // The order on success is: single banner in the header, product grid and title, GA
                // screen view, then the Flurry page view.
                HomeFragment2.this.showSingleBanner(data.getBanner());
                bindProducts(data);
                HomeFragment2.this.trackScreenView();
                HomeFragment2.this.showHomeTitle();
            }

            @Override
            public void onFailed() {
                super.onFailed();
                loadingIndicator.onNegativeClick();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingIndicator.onNegativeClick();
            }
        };
        productRequest.send(getActivity());
    }

    private void showSingleBanner(List<Banner> banners) {
        // Binds the header's banner component again on every call. Only the first banner in the
        // list is shown, and executePendingBindings applies the presenter at once instead of
        // waiting for the next frame.
        ViewDataBinding bannerBinding = DataBindingUtil.bind(headerView.findViewById(R.id.component_banner));
        if (banners == null || banners.size() == 0) {
            bannerBinding.getRoot().setVisibility(View.GONE);
        } else {
            bannerBinding.getRoot().setVisibility(View.VISIBLE);
            BannerPresenter bannerPresenter = new BannerPresenter(banners.get(0));
            bannerPresenter.setBannerType(GAUtil.BannerType.SINGLE);
            bannerBinding.setVariable(1, bannerPresenter);
            bannerBinding.executePendingBindings();
        }
    }

    private void showTemplateGroups(List<GetHomeTemplateGroup.HomeTemplateGroup> list) {
        if (list == null || list.size() == 0) {
            templateGroupRecycler.setVisibility(View.GONE);
            templateGroupAdapter.getItems().clear();
        } else {
            List<HomeTemplateGroupPresenter> items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                GetHomeTemplateGroup.HomeTemplateGroup bean = list.get(i);
                // Each group records its 0-based position as a string; the third group gets "2".
                bean.setIndex(Integer.toString(i));
                HomeTemplateGroupPresenter item = new HomeTemplateGroupPresenter(bean);
                items.add(item);
            }
            templateGroupRecycler.setVisibility(View.VISIBLE);
            templateGroupRecycler.getLayoutManager().removeAllViews();
            templateGroupAdapter.setItems(items);
        }
        templateGroupAdapter.notifyDataSetChanged();
    }

    private void readArguments() {
        // The key is removed after it is read. Later readArguments calls from onResume then fall
        // back to the current value, which is -1 once a selection has been used, so the same group
        // is not reopened on every resume.
        initialPagePos = BundleUtil.getIntOrDefault(getArguments(), "TYPE", initialPagePos);
        BundleUtil.removeKey(getArguments(), "TYPE");
    }

    private void cancelTemplateGroupRequest() {
        // The cancel helpers check for null because each request field stays null until its first
        // request is made in onResume.
        if (templateGroupRequest != null)
            templateGroupRequest.cancel();
    }

    private void cancelProductRequest() {
        if (productRequest != null)
            productRequest.cancel();
    }

    private void cancelBannerRequest() {
        if (bannerRequest != null)
            bannerRequest.cancel();
    }


    private void requestTemplateGroups() {
        logger.info("Invoke TemplateGroup API");
        loadingIndicator.onPositiveClick();
        // The group list URL has no id path segment, unlike the product request.
        templateGroupRequest = new ApiRequest<GetHomeTemplateGroup>(getActivity(), UrlBuilder.buildUrlWithPath("/home/templateGroup", null), GetHomeTemplateGroup.class, 0, false, false) {
            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                UiUtils.showToast(HomeFragment2.this.getActivity(), error.getMessage());
            }

            @Override
            public void onResult(GetHomeTemplateGroup data) {
                showTemplateGroups(data.getTemplateGroupList());

                logger.info("initialPagePos: " + initialPagePos);
                // For example, a "TYPE" of 2 with four groups opens the third group, while a
                // "TYPE" of 5 with four groups is ignored. Either way the value is reset to -1, so
                // the selection is tried only once.
                if (initialPagePos != -1) {
                    if (initialPagePos < templateGroupAdapter.getItems().size())
                        templateGroupAdapter.getItem(initialPagePos).onTemplateClick(templateGroupRecycler);
                    initialPagePos = -1;
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                loadingIndicator.onNegativeClick();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingIndicator.onNegativeClick();
            }
        };
        templateGroupRequest.send(getActivity());
    }

    private void requestBanners() {
        // This is the only request method that cancels its own earlier request. Banner loading
        // does not touch the loading indicator, and its errors are only logged, never shown to the
        // user.
        cancelBannerRequest(); //cancel unfinished requests
        logger.debug("invokeBannerGroupRequest");

        bannerRequest = new ApiRequest<GetHomeBannerGroup>(getActivity(), UrlBuilder.buildUrlWithPath("/home/bannerGroup", null), GetHomeBannerGroup.class, 0, true, false) {
            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                logger.debug(error.getMessage());
            }

            @Override
            public void onResult(GetHomeBannerGroup data) {
                logger.debug("onApiSuccess");
                showBanners(data.getBanner());
            }
        };
        bannerRequest.send(getActivity());
    }

    @Override
    public void trackScreenView() {
        // Called from the product request's onResult, so a home screen view is sent on each
        // successful product load.
        GAUtil.trackHomeScreen();
    }

    @Override
    protected void initViews(View view) {
        menuButton = (ImageView) view.findViewById(R.id.imgv_menu);
        backButton = (ImageView) view.findViewById(R.id.imgv_back);
        logoView = (ImageView) view.findViewById(R.id.img_friday_logo);
        titleView = (TextView) view.findViewById(R.id.text_title_name);
        searchButton = (ImageView) view.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) view.findViewById(R.id.imgv_cart);
        productRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_product);
        // These views live in headerView rather than the fragment layout, so headerView must be
        // inflated before initViews runs; onCreateView does this.
        templateGroupNameView = (TextView) headerView.findViewById(R.id.text_templateGroupName);
        templateGroupNameLayout = headerView.findViewById(R.id.layout_templateGroupName);
        bannerPager = (LoopViewPager) headerView.findViewById(R.id.pager_banner);
        bannerIndicator = (Indicator) headerView.findViewById(R.id.pager_banner_indicator);
        templateGroupRecycler = (RecyclerView) headerView.findViewById(R.id.recyclerview_home_template_group);
    }

    @Override
    protected void initData() {
        menuButton.setOnClickListener(iconClickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        // Links the page indicator to the pager; showBanners later controls whether the indicator
        // is visible.
        bannerIndicator.setViewPager(bannerPager);

        productTracker = new RecyclerImpressionScrollListener(new RecyclerImpressionTracker());
        productRecycler.addOnScrollListener(productTracker);
    }

    public void showHomeTitle() {
        FlurryUtil.logPageViewById(R.string.custom_text_home);
    }

    @Override
    protected void loadData() {
        // The header and footer are attached before the adapter is set on the recycler. The
        // two-column grid takes each position's span from SectionSpanSizeLookup, which reads the
        // same adapter.
        productAdapter.setHeaderView(headerView);
        productAdapter.setFooterView(footerView);
        productRecycler.setAdapter(productAdapter);
        productRecycler.addItemDecoration(new MosaicItemDecoration(productAdapter));

        GridLayoutManager productLayoutManager = new GridLayoutManager(getActivity(), 2);
        productLayoutManager.setSpanSizeLookup(new SectionSpanSizeLookup(productAdapter));
        productRecycler.setLayoutManager(productLayoutManager);

        loadingIndicator = getActivity() instanceof ButtonListener ? (ButtonListener) getActivity() : loadingIndicator;

        //template group
        templateGroupRecycler.setAdapter(templateGroupAdapter);
        templateGroupRecycler.addItemDecoration(new GridRowItemDecoration());
        templateGroupRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        bannerPager.setAdapter(bannerAdapter);

        // Toolbar state for home: the menu and logo are shown, and the back button and title are
        // hidden.
        menuButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        logoView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here and again in onResume; the "TYPE" key is removed after the first
        // read.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_template_group, container, false);
        headerView = inflater.inflate(R.layout.list_item_db_product_header, container, false);
        footerView = inflater.inflate(R.layout.list_item_db_product_footer, container, false);

        initViews(v);
        loadData();
        initData();
        return v;
    }

    @Override
    public void onDestroy() {
        // Hides the indicator before the base teardown, so a request still in flight cannot leave
        // it visible on the activity.
        loadingIndicator.onNegativeClick();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTemplateGroupRequest();
        cancelProductRequest();
        cancelBannerRequest();
        bannerPager.stopAutoScroll();
        productTracker.clearImpressions();
        logger.debug("TemplateGroupFragment onPause!");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads all three sections from the network, which pairs with the
        // cancellations in onPause.
        readArguments();
        requestTemplateGroups();
        requestProducts(templateGroupId);
        requestBanners();
    }
}

/*
 * Shows one of the user's coupons, received in the fragment arguments, in a list header, plus an
 * expandable list of shops fetched from the coupon range endpoint for that coupon. onCreate reads
 * the coupon and creates the adapter, and onCreateView inflates the page and the header
 * separately, then looks up views, fills the header and wires listeners. onStart requests the
 * categories if the user is logged in, or opens home if not. onStop cancels the request. Each
 * result rebuilds the adapter so group i is the i-th shop across all areas and child list i holds
 * that shop's CouponBig entries.
 */
package com.teltatro.friday.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.CouponCategoryAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetCouponCategory;
import com.teltatro.friday.beans.custombeans.GetMyCouponList;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.endpoints.CouponUrls;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.FragmentUtil;
import com.teltatro.friday.utils.StringResources;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponCategoryFragment extends CartIconFragment {

    private ProgressBar progressBar;
    private ImageView menuButton;
    private ImageView backButton;
    private ImageView searchButton;
    private ImageView logoView;
    private TextView titleView;
    private ViewGroup headerView;
    private TextView couponNameText;
    private TextView serialNumberText;
    private TextView startTimeText;
    private TextView endTimeText;
    private ExpandableListView categoryList;
    private CouponCategoryAdapter adapter;
    /**
     * Kept in a field so onStop can cancel the request currently in flight.
     */
    private ApiRequest<GetCouponCategory> categoryLoader;

    /**
     * Read from the arguments in onCreate; stays null when arguments are absent, which leaves the
     * header empty and skips loading.
     */
    private GetMyCouponList.GetMyCoupon coupon;
    /**
     * Last loaded response, kept so buildShopList and buildCouponGroups can read it after onResult
     * assigns it.
     */
    private GetCouponCategory category;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            int itemId = view.getId();
            handleClick(itemId);
        }

        private void handleClick(int itemId) {
            switch (itemId) {
                case R.id.imgv_back:
                    // Opened in the home container it was added to the back stack; opened in its
                    // own WebActionActivity (from a hide-menu coupon list) there is nothing to pop.
                    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        FragmentUtil.popBackStackNow(getActivity());
                    } else {
                        getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private ExpandableListView.OnGroupExpandListener groupExpandListener =
            new ExpandableListView.OnGroupExpandListener()
            {
                @Override
                public void onGroupExpand(int groupPos)
                {
                    handleExpand(groupPos);
                }

                private void handleExpand(int groupPos)
                {
                    // Passes the newly expanded group position, the list and the adapter to
                    // UiUtils.collapseOtherGroups each time a group opens.
                    UiUtils.collapseOtherGroups(categoryList,adapter,groupPos);
                }
            };

    private void loadCoupons(String couponId)
    {
        // The path is the coupon range path plus "/" plus the coupon id, e.g. id "123" gives
        // couponRangePath + "/123"; no query parameters are added.
        String url = CouponUrls.couponRangePath + "/" + couponId;
        String urlWithParam = UrlBuilder.buildUrlWithPath(url, null);
        categoryLoader = new ApiRequest<GetCouponCategory>(getActivity(), urlWithParam, GetCouponCategory.class,
                                                                    0, ValueUtil.isLoggedIn(getActivity()), false) {

            @Override
            public void prepare() {
                super.prepare();
                // The bar is turned on in prepare and off again in both onComplete and onFailed.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                // The toast uses the API's own error message text.
                UiUtils.showToast(getActivity(), error.getMessage());
            }

            @Override
            public void onResult(GetCouponCategory result) {
                category = result;
                // Groups and children are cleared before adding, so each response replaces the
                // previous one instead of appending to it.
                adapter.clearGroups();
                adapter.clearChildren();
                adapter.addGroups(buildShopList());
                // Groups and children both come from buildShopList in the same order, so the i-th
                // child list belongs to the i-th shop group.
                adapter.addChildren(buildCouponGroups());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                progressBar.setVisibility(View.GONE);
            }
        };
        categoryLoader.send(getActivity());
    }

    private void readArguments()
    {
        if(getArguments() != null)
        {
            // The coupon is read from the argument key "CONTENT1".
            coupon = (GetMyCouponList.GetMyCoupon) getArguments().get("CONTENT1");
            logger.debug("coupon id: " + (coupon != null ? coupon.getCouponId() : null));
        }
    }

    private void createAdapter()
    {
        adapter = new CouponCategoryAdapter(getActivity());
    }

    /**
     * Flattens shops across areas in order, e.g. areas [A: s1, s2] and [B: s3] give [s1, s2, s3];
     * the area list and each area's shop list must be non-null.
     */
    private List<GetCouponCategory.CouponShop> buildShopList()
    {
        List<GetCouponCategory.CouponShop> result = new ArrayList<GetCouponCategory.CouponShop>();
        List<GetCouponCategory.CouponArea> areas = category.getArea();
        List<GetCouponCategory.CouponShop> shops;
        for(GetCouponCategory.CouponArea area : areas)
        {
            shops = area.getShop();
            for(GetCouponCategory.CouponShop shop : shops)
            {
                result.add(shop);
            }
        }
        return result;
    }

    /**
     * Rebuilds the same flattened shop list and copies each shop's CouponBig list into a new list,
     * giving one child list per group, e.g. [s1, s2, s3] gives [[s1 bigs], [s2 bigs], [s3 bigs]].
     */
    private List<List<GetCouponCategory.CouponBig>> buildCouponGroups()
    {
        List<GetCouponCategory.CouponShop> shops = buildShopList();
        List<List<GetCouponCategory.CouponBig>> result = new ArrayList<List<GetCouponCategory.CouponBig>>();
        List<GetCouponCategory.CouponBig> bigs;
        for(GetCouponCategory.CouponShop shop : shops)
        {
            bigs = new ArrayList<GetCouponCategory.CouponBig>();
            for(GetCouponCategory.CouponBig big : shop.getBig())
            {
                bigs.add(big);
            }
            result.add(bigs);
        }
        return result;
    }

    @Override
    protected void initViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);

        menuButton = (ImageView) rootView.findViewById(R.id.imgv_menu);
        backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
        logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);
        searchButton = (ImageView) rootView.findViewById(R.id.imgv_search);
        cartIcon = (ImageView) rootView.findViewById(R.id.imgv_cart);
        logoView = (ImageView) rootView.findViewById(R.id.img_friday_logo);
        titleView = (TextView) rootView.findViewById(R.id.text_title_name);

        // header view
        couponNameText = (TextView) headerView.findViewById(R.id.text_coupon_name);
        serialNumberText = (TextView) headerView.findViewById(R.id.text_coupon_serial_number);
        startTimeText = (TextView) headerView.findViewById(R.id.text_coupon_usable_start_time);
        endTimeText = (TextView) headerView.findViewById(R.id.text_coupon_usable_end_time);

        categoryList = (ExpandableListView) rootView.findViewById(R.id.exlist_my_coupon_category);
        // The header is added here, before loadData calls setAdapter, which older ListView
        // versions require.
        categoryList.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(backClickListener);
        searchButton.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        categoryList.setOnGroupExpandListener(groupExpandListener);
    }

    @Override
    protected void loadData() {
        menuButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.custom_text_my_coupon_category_title));

        if(coupon != null)
        {
            String endTimestamp = coupon.getUseableEndTime();
            // The end time is wrapped by StringResources with the red colour resource, and the
            // result is rendered as HTML below.
            String formattedEndTimestamp = StringResources.getFormattedWithString(R.color.general_background_mid_red, endTimestamp);

            couponNameText.setText(coupon.getCouponName());
            serialNumberText.setText(coupon.getCouponSerialNo());
            startTimeText.setText(coupon.getUseableStartTime());
            endTimeText.setText(Html.fromHtml(formattedEndTimestamp));
        }

        categoryList.setAdapter(adapter);
        // A null indicator removes the default expand arrow from each group row.
        categoryList.setGroupIndicator(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // The adapter is created once per fragment instance and reused if the view is recreated;
        // each loaded result replaces its groups and children.
        createAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_coupon_category, container, false);
        // The header is inflated without a parent because it is attached to the list with
        // addHeaderView, not added to the layout.
        headerView = (ViewGroup) inflater.inflate(R.layout.component_fragment_my_coupon_category, null);

        initViews(root);
        loadData();
        initData();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the categories; when the user is
        // logged out, openHome is called instead.
        if(isLoggedIn()) {
            if(coupon != null) {
                loadCoupons(coupon.getCouponId());
            }
        } else {
            openHome();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(categoryLoader != null) {
            // Cancelling keeps the request callbacks from updating the adapter and progress bar
            // after the fragment stops.
            categoryLoader.cancel();
        }
    }
}

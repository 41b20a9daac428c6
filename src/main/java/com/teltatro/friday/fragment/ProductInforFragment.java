/*
 * Shows the details of one sale in three tabs on a ViewPager with a tab indicator, plus back,
 * share and collection buttons on the bar. Each onCreateView loads the sale whose number came from
 * the "id" argument. The first successful result adds the tab names, and every result replaces the
 * product shown. After a load, the sale is written to browse history unless it is in a restricted
 * category whose age prompt has not yet been accepted, in which case the prompt comes first. Share
 * and collection act only once currentSaleProduct has loaded; callBack and loginHandler are
 * inherited fields.
 */
package com.teltatro.friday.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.ProductInforTabPagerAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.database.DBUtil;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.indicator.TabPageIndicator;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.member.PostCollectionLoader;
import com.teltatro.friday.loader.sale.GetSaleBytIdLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductInforFragment extends BaseProductFragment {

    private List<String> tabName;
    private ProductInforTabPagerAdapter productTabAdapter;
    private ViewPager pager;
    /**
     * Null until the first successful load; onStatusOk uses that to add the tab names only once.
     */
    private SaleProduct currentSaleProduct;
    private ImageButton barBackImageButton;
    private ImageButton barShareImageButton;
    private ImageButton collectionShareImageButton;
    private TabPageIndicator tabIndicator;
    /**
     * The sale number from the "id" argument; it stays null if no arguments were given.
     */
    private String saleNo;

    private ApiLoaderCallback<SaleProduct> getSaleByIdCallback = new ApiLoaderCallback<SaleProduct>() {
        @Override
        public Loader<ApiResult<SaleProduct>> onCreateLoader(int id, Bundle args) {
            return new GetSaleBytIdLoader(getActivity(), saleNo);
        }

        @Override
        protected void onStatusOk(SaleProduct data) {
            // Later results, such as the one from reloading on view recreation, only swap the
            // product and leave the tab names alone.
            if (currentSaleProduct == null) {
                productTabAdapter.addAll(tabName);
            }
            currentSaleProduct = data;
            productTabAdapter.setSaleProductInfo(currentSaleProduct);
            productTabAdapter.notifyDataSetChanged();
            // The tab indicator is notified separately from the pager adapter.
            tabIndicator.notifyDataSetChanged();

            // A restricted product is recorded in browse history only after the age prompt is
            // accepted. Once it has been accepted before, the prompt is skipped and history is
            // recorded directly.
            if (currentSaleProduct.getIsRestrictedCategory().equals("1")) {
                // This flag becomes true once the prompt is accepted, in showAgeLimitationDialog.
                boolean isShowAgeLimitationDialog = PrefsUtil.getAgeLimitationRecord(getActivity());

                if (!isShowAgeLimitationDialog) {
                    // The dialog is shown through ViewUtil.runOnMainLooper rather than directly
                    // from the loader callback.
                    ViewUtil.runOnMainLooper(new Runnable() {
                        @Override
                        public void run() {
                            showAgeLimitationDialog();
                        }
                    });
                }
                else {
                    recordBrowsedProduction();
                }
            }
            else {
                recordBrowsedProduction();
            }
        }
    };

    private ApiLoaderCallback<String> postMemberCommonCollectionCallback = new ApiLoaderCallback<String>() {
        @Override
        public Loader<ApiResult<String>> onCreateLoader(int id, Bundle args) {
            // This dereferences currentSaleProduct, so the loader is started only after the sale
            // has loaded.
            return new PostCollectionLoader(getActivity(),
                    currentSaleProduct.getSaleNo(),
                    "",
                    currentSaleProduct.getSalePrice(),
                    "0");
        }

        @Override
        protected void onStatusOk(String data) {
            ViewUtil.showToast(getActivity(), data);
            FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_product_collection));
        }
    };

    private View.OnClickListener OnBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving the screen is delegated to the host through the inherited callBack.
            callBack.onCancel();
        }
    };

    private View.OnClickListener OnShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Share also needs the loaded product; before loading finishes, currentSaleProduct is
            // null and the tap is ignored.
            if (currentSaleProduct == null) {
                return;
            }
            // The host performs the share; afterwards an analytics event is logged with the
            // product name under the share event's key.
            callBack.onShare(currentSaleProduct.getName(), currentSaleProduct.getShareUrl());

            Map<String, String> flurryParameters = new HashMap<>();

            flurryParameters.put(getString(R.string.flurry_event_product_share), currentSaleProduct.getName());
            FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_product_share), flurryParameters);
        }
    };

    private View.OnClickListener OnCollectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParameters = new HashMap<>();
        // An analytics event is logged on every start, not only on the first.
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
                getString(R.string.flurry_event_fragment_tracking_product_fragment));

        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabName = new ArrayList<>();
        // Passes the inherited loginHandler as it stands after super.onCreate has run.
        productTabAdapter = new ProductInforTabPagerAdapter(getFragmentManager(), loginHandler);

        if (getArguments() != null) {
            saleNo = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.product_infor, null);
        pager = (ViewPager) contentView.findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) contentView.findViewById(R.id.viewpager_tabs);
        tabIndicator.setTabModeForFlurry(1);
        pager.setAdapter(productTabAdapter);
        // With three tabs, a limit of 3 keeps every page alive once it has been created.
        pager.setOffscreenPageLimit(3);

        tabIndicator.setViewPager(pager);
        tabIndicator.setCurrentItem(0);

        barBackImageButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_back_home);
        barShareImageButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_share);
        collectionShareImageButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_collection);

        // This runs on every onCreateView, and tabName is created only in onCreate, so the names
        // are added only while the list is still empty.
        if (tabName.isEmpty()) {
            addTabContent();
        }

        barBackImageButton.setOnClickListener(OnBackClickListener);
        barShareImageButton.setOnClickListener(OnShareClickListener);
        collectionShareImageButton.setOnClickListener(OnCollectionClickListener);

        // Runs on every onCreateView, so each view recreation reloads the sale.
        ApiLoaderCallback.startApiLoader(getActivity(), getSaleByIdCallback);

        return contentView;
    }

    private void addTabContent() {
        // The added order is the tab order shown in the pager.
        tabName.add("商品簡介");
        tabName.add("商品說明");
        tabName.add("其他資訊");
    }

    private void showLoginDialog() {
        // Without an auth token the login dialog is shown; with one, the collection is posted only
        // if the sale has loaded, and otherwise the tap does nothing.
        if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {
            loginHandler.showLoginDialog();
        }
        else if (currentSaleProduct != null) {
            ApiLoaderCallback.startApiLoader(getActivity(), postMemberCommonCollectionCallback);
        }

    }

    private void recordBrowsedProduction() {
        // Any exception, such as get(0) on an empty image list, is caught and printed, and the
        // history entry is skipped.
        try {
            DBUtil.insertViewHistory(getActivity(),
                    currentSaleProduct.getSaleNo(),
                    currentSaleProduct.getProductImageList().get(0).getPath(),
                    currentSaleProduct.getSaleName(),
                    currentSaleProduct.getProposePrice(),
                    currentSaleProduct.getSalePrice());
            // History is trimmed after every insert.
            DBUtil.trimViewHistory(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAgeLimitationDialog() {
        FragmentUtil.showAgeLimitationDialog(getActivity(), new DialogEventListener() {
            @Override
            public void onPositiveClick() {
                // Storing acceptance lets later restricted products skip the prompt and go
                // straight to history.
                PrefsUtil.setAgeLimitationRecord(getActivity(), true);
                recordBrowsedProduction();
            }

            @Override
            public void onNegativeClick() {
                // Declining the prompt leaves the screen through the host, and nothing is
                // recorded.
                callBack.onCancel();
            }
        });
    }
}

/*
 * Builds the home screen: a top bar, a ViewPager of product tabs and a three-way view-mode toggle
 * shared by every tab. onCreateView first builds the pager from the cached template-group list,
 * then starts loaders for the update info, the template groups and, at most once a day, the point
 * status; the template-group result replaces the tabs. The update result decides whether bank
 * installments are reloaded and whether a force-update dialog appears. Each press of a mode button
 * advances displayButtonType and applies it to every ProductHomeListFragment the adapter still
 * holds. Opening search, wiring the menu and forced updates go through CallBack, which the host
 * activity implements.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.teltatro.friday.PointActivity;
import com.teltatro.friday.R;
import com.teltatro.friday.adapter.HomeTabPagerAdapter;
import com.teltatro.friday.bean.ApiError;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.bean.PointStatus;
import com.teltatro.friday.bean.TemplateGroup;
import com.teltatro.friday.bean.Update;
import com.teltatro.friday.constant.ButtonType;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.handler.FlurryUtilHandler;
import com.teltatro.friday.indicator.TabPageIndicator;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.home.GetTemplateGroupLoader;
import com.teltatro.friday.loader.point.GetPointStatusLoader;
import com.teltatro.friday.loader.system.GetBankInstallmentLoader;
import com.teltatro.friday.loader.system.GetUpdateLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.VersionUtil;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements ProductHomeListFragment.IScrollObserver {
    /**
     * Index into typeButtons and into each fragment's content layouts; reset in onAttach and
     * wrapped by the modulo in displayButtonType() on each press.
     */
    private int displayButtonType;
    private ImageView[] typeButtons;
    /**
     * Holds the layouts of the fragment being updated; displayButtonType() overwrites it for each
     * fragment just before changeButtonType reads it.
     */
    private AbsListView[] contentLayouts;
    private ImageButton menuButton;
    private ImageButton searchButton;
    private ImageButton pointButton;
    private ImageView viewListButton;
    private ImageView viewGridButton;
    private ImageView viewLargeButton;
    private ViewPager pager;
    private TabPageIndicator tabIndicator;
    private HomeTabPagerAdapter homeTabAdapter;
    Logger logger = Logger.getInstance(HomeFragment.class);
    /**
     * Last template groups received, kept so a rebuilt view can recreate the tabs without waiting
     * for the API, since onCreate does not run again when only the view is recreated.
     */
    private List<TemplateGroup> chachedGroupProductIdList;

    private CallBack callBack;

    /**
     * Implemented by the host activity; onAttach casts the activity to it.
     */
    public interface CallBack {
        void enterSearchActivity();

        void doForceUpdateVersion(String url);

        void onSetMenuClickListener(View menuButton);
    }

    @Override
    public void onStart() {
        super.onStart();
        Map<String, String> flurryParameters = new HashMap<String, String>();
        flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
                        getString(R.string.flurry_event_fragment_tracking_home_fragment));
        FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as an IScrollObserver through a static method of
        // ProductHomeListFragment.
        ProductHomeListFragment.registerObserver(this);
        // The view mode returns to the list type every time the fragment is attached.
        displayButtonType = ButtonType.BUTTON_LIST_TYPE.getValue();
        // Throws ClassCastException if the host activity does not implement CallBack.
        callBack = (CallBack) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the child fragment manager, so the tab pages belong to this fragment rather than to
        // the activity.
        homeTabAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
        // Starts empty, so the first setInitialView builds a pager with no tabs until the template
        // groups arrive.
        chachedGroupProductIdList = new ArrayList<TemplateGroup>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.home, container, false);

        menuButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_menu);
        searchButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_search);
        pointButton = (ImageButton) contentView.findViewById(R.id.imgbtn_bar_point);

        viewListButton = (ImageView) contentView.findViewById(R.id.imgbtn_view_list);
        viewGridButton = (ImageView) contentView.findViewById(R.id.imgbtn_view_grid);
        viewLargeButton = (ImageView) contentView.findViewById(R.id.imgbtn_view_large);

        pager = (ViewPager) contentView.findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) contentView.findViewById(R.id.viewpager_tabs);
        tabIndicator.setTabModeForFlurry(0);

        // The views and pager set up here are the ones the loader callbacks started below update.
        setInitialView();
        callBack.onSetMenuClickListener(menuButton);
        searchButton.setOnClickListener(onSearchButtonClickListener);
        pointButton.setOnClickListener(onPointButtonClickListener);

        loadInitiateApi();

        // refresh the point status at most once a day
        long currentTimeMillis = System.currentTimeMillis();
        // 86400000 ms is 24 × 60 × 60 × 1000; for example, a stored time 23 hours old skips the
        // call and one 25 hours old starts it.
        if (currentTimeMillis - PrefsUtil.getUpdatePointDatetime(getActivity()) > 86400000) {
            ApiLoaderCallback.startApiLoader(getActivity(), getPointStatusCallback);
        }

        return contentView;
    }

    private void setInitialView() {
        DisplayMetrics metrics = ViewUtil.getDisplayMetrics(getActivity());
        int heightPixels = metrics.heightPixels;
        PrefsUtil.setFloatWindowParam(getActivity(), 0, heightPixels, false);

        // The icon first follows the stored flag; getPointStatusCallback may change it after a
        // fresh check.
        if (PrefsUtil.isShowPointIcon(getActivity())) {
            pointButton.setVisibility(View.VISIBLE);
        }
        else {
            pointButton.setVisibility(View.GONE);
        }

        // Order matters: index i here pairs with index i of each fragment's content layouts in
        // changeButtonType.
        typeButtons = new ImageView[] {viewListButton, viewLargeButton, viewGridButton};

        for (ImageView imageButton : typeButtons) {
            // All mode buttons share one listener, so pressing whichever one is visible advances
            // to the next mode.
            imageButton.setOnClickListener(onTypeButtonClickListener);
        }

        updateTabIndicatorView(chachedGroupProductIdList);
    }

    private void displayButtonType() {
        // Advances in a cycle: with three buttons, 0 becomes 1, 1 becomes 2 and 2 wraps back to 0.
        displayButtonType += 1;
        displayButtonType %= typeButtons.length;

        // Only pages the pager currently holds are switched; the adapter keeps no fragment for a
        // destroyed page.
        for (int i = 0; i < homeTabAdapter.getCount(); i++) {

            ProductHomeListFragment fragment = homeTabAdapter.getFragment(i);
            if (fragment == null) {
                continue;
            }
            contentLayouts = fragment.getContentLayouts();

            changeButtonType(fragment);
        }
    }

    // the shown button offers the next mode, while the list for the next mode is displayed
    private void changeButtonType(ProductHomeListFragment fragment) {

        // With displayButtonType 1, typeButtons[1] (viewLargeButton) is shown while
        // contentLayouts[1] is hidden, contentLayouts[2] is shown while typeButtons[2] is hidden,
        // and index 0 has both hidden.
        for (int i = 0; i < typeButtons.length; i++) {
            if (displayButtonType == i) {
                typeButtons[i].setVisibility(View.VISIBLE);
                contentLayouts[i].setVisibility(View.INVISIBLE);
            }
            else if ((displayButtonType + 1) % typeButtons.length == i) {
                typeButtons[i].setVisibility(View.INVISIBLE);
                contentLayouts[i].setVisibility(View.VISIBLE);

            }
            else {
                typeButtons[i].setVisibility(View.INVISIBLE);
                contentLayouts[i].setVisibility(View.INVISIBLE);
            }
            FlurryUtilHandler.checkHomeViewMode(getActivity(), displayButtonType);
            // Each layout jumps to the fragment's current first visible item, so switching modes
            // keeps the scroll position.
            contentLayouts[i].setSelection(fragment.getCurrentFirstVisibleItem());
        }
    }

    /**
     * Scroll notifications from ProductHomeListFragment are accepted here but do nothing.
     */
    @Override
    public void changeBarStatus(int homePagerLayoutStatus) {

    }

    @Override
    public void onUpScrolling() {

    }

    @Override
    public void onDownScrolling() {

    }

    /**
     * Both loaders start together, so their results may arrive in either order.
     */
    private void loadInitiateApi() {
        ApiLoaderCallback.startApiLoader(getActivity(), getUpdateCallback);
        ApiLoaderCallback.startApiLoader(getActivity(), getTemplateGroupCallback);
    }

    private void updateTabIndicatorView(List<TemplateGroup> dataList) {

        // The tab list is replaced, not appended to, on each update.
        homeTabAdapter.clear();
        homeTabAdapter.addAll(dataList);
        homeTabAdapter.notifyDataSetChanged();

        // Setting the adapter again resets the pager to the new list.
        pager.setAdapter(homeTabAdapter);
        // Keeps up to 15 pages alive on each side of the current one, so displayButtonType can
        // still reach their fragments through getFragment.
        pager.setOffscreenPageLimit(15);

        tabIndicator.setViewPager(pager);
        // Every reload returns the indicator to the first tab.
        tabIndicator.setCurrentItem(0);
        tabIndicator.notifyDataSetChanged();

    }

    private void updateSystemData(Update data) {

        // With no stored bank date, installments are always fetched and the remote date is stored;
        // with a stored date, they are fetched again only when both dates are present and
        // compareDate returns true.
        if (TextUtils.isEmpty(PrefsUtil.getBankDate(getActivity()))) {
            ApiLoaderCallback.startApiLoader(getActivity(), getBankInstallmentCallback);
            PrefsUtil.setBankDate(getActivity(), (String) data.getLastUpdateTime().get("bank"));
        } else {
            String localBankDate = PrefsUtil.getBankDate(getActivity());
            String remoteBankDate = (String) data.getLastUpdateTime().get("bank");
            if (!TextUtils.isEmpty(localBankDate) && !TextUtils.isEmpty(remoteBankDate) && ValueUtil.compareDate(localBankDate, remoteBankDate)) {
                ApiLoaderCallback.startApiLoader(getActivity(), getBankInstallmentCallback);
                PrefsUtil.setBankDate(getActivity(), remoteBankDate);
            }
        }

        // The force-update check reads the Update stored in preferences, not the data argument.
        Update update = PrefsUtil.getUpdate(getActivity());
        if (update != null && update.getForceUpdate()) {
            String remoteVersion = update.getVersion().getVersion();
            String localVersion = VersionUtil.getSystemVersionName(getActivity());

            // The dialog appears only when the stored update is marked forced and compareVersion
            // returns false for the local and remote version names.
            if (!ValueUtil.compareVersion(localVersion, remoteVersion)) {
                showForceUpdateDialog(update.getVersion().getUrl());
            }
        }
    }

    private void showForceUpdateDialog(final String url) {

        // Shown through ViewUtil.runOnMainLooper so the dialog is built on the main thread.
        ViewUtil.runOnMainLooper(new Runnable() {

            @Override
            public void run() {
                FragmentUtil.showCommonDialog(getActivity(), getActivity().getString(R.string.text_force_update_title), getActivity().getString(R.string.text_force_update_message),
                        getActivity().getString(R.string.action_ok), null, new DialogEventListener() {
                            @Override
                            public void onPositiveClick() {
                                callBack.doForceUpdateVersion(url);
                            }

                            @Override
                            public void onNegativeClick() {
                            }
                        });
            }
        });

    }

    private ApiLoaderCallback<Update> getUpdateCallback = new ApiLoaderCallback<Update>() {
        @Override
            public Loader<ApiResult<Update>> onCreateLoader(int id, Bundle args) {
                return new GetUpdateLoader(getActivity());
            }

        @Override
        protected void onStatusOk(Update data) {
            // Everything that depends on the update info, the bank installment refresh and the
            // force-update check, starts from here.
            updateSystemData(data);
        }
    };

    private ApiLoaderCallback<BankInstallment> getBankInstallmentCallback = new ApiLoaderCallback<BankInstallment>() {
        @Override
        public Loader<ApiResult<BankInstallment>> onCreateLoader(int id, Bundle args) {
            return new GetBankInstallmentLoader(getActivity());
        }

        // The installment result is not used in this class.
        @Override
        protected void onStatusOk(BankInstallment data) {
        }
    };

    private ApiLoaderCallback<PointStatus> getPointStatusCallback = new ApiLoaderCallback<PointStatus>() {
        @Override
        public Loader<ApiResult<PointStatus>> onCreateLoader(int arg0, Bundle arg1) {
            return new GetPointStatusLoader(getActivity());
        }

        // Both error hooks of this background check return true, while the other callbacks here
        // leave them unoverridden.
        @Override
        protected boolean onApiErr(ApiError apiError) {
            return true;
        }

        @Override
        protected boolean onException(Exception ex) {
            return true;
        }

        @Override
        protected void onStatusOk(PointStatus data) {
            // A null result leaves the stored flags and the button unchanged; otherwise the flags
            // are saved so the next setInitialView uses them.
            if (data != null) {
                PrefsUtil.setPointStatus(getActivity(), data.isShowPointIcon(), data.isShowPointAlert());
                if (data.isShowPointIcon()) {
                    pointButton.setVisibility(View.VISIBLE);
                }
                else {
                    pointButton.setVisibility(View.GONE);
                }
            }

        }
    };

    private ApiLoaderCallback<List<TemplateGroup>> getTemplateGroupCallback = new ApiLoaderCallback<List<TemplateGroup>>() {
        @Override
        public Loader<ApiResult<List<TemplateGroup>>> onCreateLoader(int id, Bundle args) {
            return new GetTemplateGroupLoader(getActivity());
        }

        @Override
        protected void onStatusOk(List<TemplateGroup> data) {
            // The new list replaces the cache first and then the tabs.
            chachedGroupProductIdList = data;
            updateTabIndicatorView(chachedGroupProductIdList);
        }
    };

    private View.OnClickListener onTypeButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayButtonType();

        }
    };

    private View.OnClickListener onSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callBack.enterSearchActivity();
        }
    };

    private View.OnClickListener onPointButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens PointActivity directly instead of going through CallBack.
            Intent intent = new Intent(getActivity(), PointActivity.class);
            startActivity(intent);
        }
    };

}

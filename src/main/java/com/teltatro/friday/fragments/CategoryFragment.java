/*
 * Drives a two-panel category browser: an expandable list of areas whose children are shops, and a
 * second panel listing the chosen shop's big categories with their mid categories as children.
 * Tapping a shop slides the shop panel in, shows any cached categories at once and always requests
 * fresh ones from the server. Browse-all and mid-category taps open ProductListActivity with TYPE,
 * TEXT and CONTENT1 extras. onCreate must build the adapters and animations before onCreateView,
 * which runs initViews, loadData, initData and then the area request. The names of the chosen
 * area, shop and big category go to the application's tracker helper, which is reset when the
 * fragment is destroyed.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.adapter.AreaExpandableAdapter;
import com.teltatro.friday.adapter.ShopCategoryAdapter;
import com.teltatro.friday.beans.custombeans.GetHomeArea;
import com.teltatro.friday.beans.custombeans.GetShopBig;
import com.teltatro.friday.fragments.base.CartIconFragment;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类页面
 */
public class CategoryFragment extends CartIconFragment {

    private ImageView menuImage;
    private ImageView backImage;
    private ImageView logoImage;
    private TextView titleNameText;
    private ImageView searchImage;
    private ProgressBar progressBar;

    private ExpandableListView areaListView;
    private AreaExpandableAdapter areaAdapter;

    private TextView shopTitleText;
    private ViewGroup categoryBackLayout; // 返回按钮
    private ViewGroup browseLayout; // browse all

    private ViewGroup shopCategoryLayout;

    private ExpandableListView shopListView;
    private ShopCategoryAdapter shopAdapter;

    private ApiRequest<GetHomeArea> homeAreaTask;
    private ApiRequest<GetShopBig> shopTask;

    /**
     * Big-category lists cached per shop id, so reopening a shop can fill the panel before its
     * request returns; only the server's big list is stored, without the activity groups.
     */
    private Map<String, List<GetShopBig.Big>> shopMap;

    // 面板：区域列表和商店类别布局
    private ViewGroup[] panels;
    // 动画结束时要隐藏的面板
    private ViewGroup currentPanel;

    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Set only by a tap on an area child, which is the only way into the shop panel, so browse-all
     * reads a shop chosen earlier.
     */
    private GetHomeArea.Shop  selectedShop;

    /**
     * Empty until the matching group or shop is first chosen; the three names feed the tracker
     * helper and the debug log on a mid-category tap.
     */
    private String currentArea = "";
    private String currentShop = "";
    private String currentBig = "";

    @Override
    protected void initViews(View root) {
        menuImage = (ImageView) root.findViewById(R.id.imgv_menu);
        backImage = (ImageView) root.findViewById(R.id.imgv_back);
        logoImage = (ImageView) root.findViewById(R.id.img_friday_logo);
        titleNameText = (TextView) root.findViewById(R.id.text_title_name);
        searchImage = (ImageView) root.findViewById(R.id.imgv_search);
        // cartIcon is not declared here; it is the inherited field that the base class uses.
        cartIcon = (ImageView) root.findViewById(R.id.imgv_cart);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_loading);

        areaListView = (ExpandableListView) root.findViewById(R.id.exlist_area_category);

        shopTitleText = (TextView) root.findViewById(R.id.text_shop_big_title_name);
        categoryBackLayout = (ViewGroup) root.findViewById(R.id.layout_category_back);
        browseLayout = (ViewGroup) root.findViewById(R.id.layout_browse);

        shopCategoryLayout = (ViewGroup) root.findViewById(R.id.layout_shop_category_parent);
        shopListView = (ExpandableListView) root.findViewById(R.id.exlist_shop_category);
    }

    @Override
    protected void initData() {
        // Search and cart share one listener; the menu, the category back and browse-all rows, and
        // both lists get their own.
        menuImage.setOnClickListener(menuClickListener);
        searchImage.setOnClickListener(iconClickListener);
        cartIcon.setOnClickListener(iconClickListener);
        areaListView.setOnGroupExpandListener(areaExpandListener);
        areaListView.setOnChildClickListener(areaChildClickListener);
        categoryBackLayout.setOnClickListener(categoryClickListener);
        browseLayout.setOnClickListener(categoryClickListener);
        shopListView.setOnGroupExpandListener(shopExpandListener);
        shopListView.setOnChildClickListener(shopChildClickListener);
    }

    @Override
    protected void loadData() {
        // Starts on the area list, so the title and header match that panel: menu and logo shown,
        // back arrow and text title hidden.
        setTitle(R.string.flurry_event_value_logo_to_home_click_category_list);
        menuImage.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);
        logoImage.setVisibility(View.VISIBLE);
        titleNameText.setVisibility(View.GONE);
        // Both adapters were created in onCreate, which runs before this, so they are non-null
        // here.
        areaListView.setAdapter(areaAdapter);
        // 去掉分组默认的箭头图标
        areaListView.setGroupIndicator(null);
        shopListView.setAdapter(shopAdapter);
        // The order and content of this array decide which views switchPanel and switchPanelBack
        // can show or hide; both methods fail with a null panels array, so this must run before
        // any tap.
        panels = new ViewGroup[] { areaListView, shopCategoryLayout };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaAdapter = new AreaExpandableAdapter(getActivity());
        shopAdapter = new ShopCategoryAdapter(getActivity());
        shopMap = new HashMap<>();
        initAnimations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_category, container, false);
        initViews(root);
        // loadData runs before initData, so the adapters and panels exist before any listener can
        // fire.
        loadData();
        initData();
        loadHomeAreas();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the tracker's category state so that area, shop and big names from this screen do
        // not carry over after it is gone.
        FridayApplication.getTrackerHelper().clearCategory();
        FridayApplication.getTrackerHelper().setInCategory(false);
    }

    @Override
    public void onViewClick(View v, Object... args) {
        switch (v.getId()) {
            case R.id.img_friday_logo:
                // titleText is inherited and passed as the logo-tap label.
                GAUtil.trackCategoryLogo(titleText);
                break;
        }
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }

        private void handleClick(int id) {
            switch (id) {
                case R.id.imgv_menu:
                    MainController.getInstance().showMenu();
                    break;
            }
        }
    };

    /**
     * The first argument is the outgoing panel: it stays visible during the slide, becomes
     * currentPanel and is hidden by the animation listener at the end. The second argument is made
     * visible and slides in from the right; any other panel is hidden at once.
     */
    private void switchPanel(ViewGroup show, ViewGroup hide) {
        for (ViewGroup grp : panels) {
            if (grp == show) {
                currentPanel = show;
            } else {
                if (grp == hide) {
                    grp.setVisibility(View.VISIBLE);
                } else {
                    grp.setVisibility(View.GONE);
                }
            }
        }
        // The slide-in runs on the incoming panel, so it covers the outgoing one while it moves.
        hide.startAnimation(slideInAnim);
    }

    /**
     * Same visibility steps as switchPanel, but the slide-out animation runs on the outgoing first
     * argument, uncovering the second panel beneath it. From the shop panel back to the area list,
     * the shop layout slides off to the right and is hidden when the animation ends.
     */
    private void switchPanelBack(ViewGroup show, ViewGroup hide) {
        for (ViewGroup grp : panels) {
            if (grp == show) {
                currentPanel = show;
            } else {
                if (grp == hide) {
                    grp.setVisibility(View.VISIBLE);
                } else {
                    grp.setVisibility(View.GONE);
                }
            }
        }
        show.startAnimation(slideOutAnim);
    }

    /**
     * 填充area expandable listview
     * @param area
     */
    private void populateAreas(GetHomeArea area) {
        // Fills the list only while it is empty, so a later area response never replaces groups
        // already shown.
        if (areaAdapter.getGroupCount() == 0) {
            List<GetHomeArea.Area> areaList = area.getAreaList();

            List<List<GetHomeArea.Shop>> children =
                    new ArrayList<>();
            // children.get(i) must hold the shops of areaList.get(i), because the adapter pairs
            // groups and child lists by index.
            for (int i = 0; i < areaList.size(); i++) {
                children.add(areaList.get(i).getShopList());
            }

            areaAdapter.clearGroups();
            areaAdapter.clearChildren();

            // 填充数据
            areaAdapter.addGroups(areaList);
            areaAdapter.addChildren(children);

            // 通知更新界面
            areaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据shop id 加载该shop的类别列表
     * @param shopId
     */
    private void loadShops(final String shopId) {
        // shopId is final because the anonymous request reads it in onResult to key the cache.
        shopTask = new ApiRequest<GetShopBig>(getActivity(),
                UrlBuilder.buildUrl("/category/shop", shopId, null), GetShopBig.class, 0, false,
                false) {

            @Override
            public void prepare() {
                super.prepare();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(GetShopBig result) {
                // 将查询的结果存入shopMap中
                shopMap.put(shopId, result.getBigList());
                List<GetShopBig.Big> bigList = new ArrayList<>();
                List<List<GetShopBig.Mid>> children = new ArrayList<>();
                // Each activity area becomes a synthetic big group placed before the real ones,
                // with empty id, restriction and level fields. Its activities become mid children
                // flagged actMid, with the activity area id as the category id. With one activity
                // area of two activities and three big categories, the panel gets four groups, and
                // group 0 holds two flagged children.
                if (result.getActivityAreaList() != null && result.getActivityAreaList().size() != 0) {
                    for (GetShopBig.ActivityArea activityArea : result.getActivityAreaList()) {
                        GetShopBig.Big bigItem = new GetShopBig.Big();
                        bigItem.setBigCategoryId("");
                        bigItem.setBigIsRestrictedCategory("");
                        bigItem.setBigLevel("");
                        bigItem.setBigName(activityArea.getName());

                        List<GetShopBig.Mid> midList = new ArrayList<>();
                        for (GetShopBig.Activity activity : activityArea.getActivityList()) {
                            GetShopBig.Mid midItem = new GetShopBig.Mid();
                            midItem.setMidCategoryId(activity.getActivityAreaId());
                            midItem.setMidIsRestrictedCategory("");
                            midItem.setMidLevel("");
                            midItem.setMidName(activity.getTitle());
                            midItem.setActMid(true);
                            midList.add(midItem);
                        }
                        bigItem.setMidList(midList);
                        bigList.add(bigItem);
                        children.add(midList);
                    }
                }
                // Real big groups are appended after the activity groups; the loop below adds
                // their child lists in the same order to keep group and child indexes aligned.
                bigList.addAll(result.getBigList());
                for (int i = 0; i < result.getBigList().size(); i++) {
                    children.add(result.getBigList().get(i).getMidList());
                }

                // Clearing first makes each response replace the cached content shown on the shop
                // tap instead of adding to it.
                shopAdapter.clearGroups();
                shopAdapter.clearChildren();

                // 填充数据
                shopAdapter.addGroups(bigList);
                shopAdapter.addChildren(children);

                // 通知更新界面
                shopAdapter.notifyDataSetChanged();

            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The loading bar is hidden in both onComplete and onFailed, so it goes away
                // whichever of the two callbacks the request delivers.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                progressBar.setVisibility(View.GONE);
            }
        };
        shopTask.send(getActivity());
    }

    private ExpandableListView.OnGroupExpandListener areaExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            // The expanded area's name goes to both analytics services and becomes currentArea,
            // which also marks the tracker as being inside the category screen.
            FacebookAnalytics.logCategoryView(getActivity(), ((GetHomeArea.Area) areaAdapter.getGroup(groupPosition)).getAreaName());
            FlurryUtil.logViewedContent(((GetHomeArea.Area) areaAdapter.getGroup(groupPosition)).getAreaName());
            currentArea = ((GetHomeArea.Area) areaAdapter.getGroup(groupPosition)).getAreaName();
            FridayApplication.getTrackerHelper().setInCategory(true);
            FridayApplication.getTrackerHelper().setCurrentArea(currentArea);
            expandGroup(groupPosition);
        }

        private void expandGroup(int groupPosition) {
            // Keeps at most one area open by collapsing every other group.
            UiUtils.collapseOtherGroups(areaListView, areaAdapter, groupPosition);
        }
    };

    private ExpandableListView.OnChildClickListener areaChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            setTitle(R.string.flurry_event_value_logo_to_home_click_shop_list);
            handleChildClick(v);
            // Returning false does not mark the click as handled, so the list's default
            // child-click handling still runs.
            return false;
        }

        private void handleChildClick(View v) {
            // The row's tag must hold the GetHomeArea.Shop for that child; the adapter is expected
            // to set it when binding the view.
            selectedShop = (GetHomeArea.Shop) v.getTag();
            shopTitleText.setText(selectedShop.getShopName());
            // The area list is the outgoing panel and the shop layout slides in over it.
            switchPanel(areaListView, shopCategoryLayout);
            // 折叠shopListView
            UiUtils.collapseAllGroups(shopListView, shopAdapter);

            FacebookAnalytics.logCategoryView(getActivity(), selectedShop.getShopName());
            FlurryUtil.logViewedContent(selectedShop.getShopName());

            currentShop = selectedShop.getShopName();
            FridayApplication.getTrackerHelper().setCurrentShop(currentShop);

            // 是否已经存在,如果存在的话从Map里面获取数据并更新adapter
            if (shopMap.containsKey(selectedShop.getShopId())) {
                List<List<GetShopBig.Mid>> midList = new ArrayList<>();
                for (int i = 0; i < shopMap.get(selectedShop.getShopId()).size(); i++) {
                    midList.add(shopMap.get(selectedShop.getShopId()).get(i).getMidList());
                }
                shopAdapter.clearGroups();
                shopAdapter.clearChildren();

            // 填充数据
                shopAdapter.addGroups(shopMap.get(selectedShop.getShopId()));
                shopAdapter.addChildren(midList);

            // 通知更新界面
                shopAdapter.notifyDataSetChanged();
            }

            // 加载类别数据
            loadShops(selectedShop.getShopId());
        }
    };

    /**
     * 类别的返回和浏览全部事件处理
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleClick(v.getId());
        }

        private void handleClick(int id) {
            switch (id) {
                case R.id.layout_browse:// 浏览全部
                    //打开选中的商户对应的分类商品列表
                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                    // TYPE "0" with the shop id in CONTENT1 asks for the whole shop. The heading
                    // text set in handleChildClick goes in TEXT.
                    intent.putExtra("TYPE", "0");
                    intent.putExtra("TEXT", shopTitleText.getText());
                    intent.putExtra("CONTENT1", selectedShop.getShopId());
                    startActivity(intent);
                    break;
                case R.id.layout_category_back: // 返回按钮
                    setTitle(R.string.flurry_event_value_logo_to_home_click_category_list);
                    // Restores the area-list title, then slides the shop layout out to reveal the
                    // area list.
                    switchPanelBack(shopCategoryLayout, areaListView);
                    break;
            }
        }
    };

    /**
     * shop group 展开事件处理
     */
    private ExpandableListView.OnGroupExpandListener shopExpandListener = new ExpandableListView.OnGroupExpandListener() {
        @Override
        public void onGroupExpand(int groupPosition) {
            expandGroup(groupPosition);
        }

        private void expandGroup(int groupPosition) {
            // Shop groups may be synthetic activity groups built in loadShops, so their names are
            // logged and tracked like real big categories.
            FacebookAnalytics.logCategoryView(getActivity(), ((GetShopBig.Big) shopAdapter.getGroup(groupPosition)).getBigName());
            FlurryUtil.logViewedContent(((GetShopBig.Big) shopAdapter.getGroup(groupPosition)).getBigName());

            currentBig = ((GetShopBig.Big) shopAdapter.getGroup(groupPosition)).getBigName();
            FridayApplication.getTrackerHelper().setCurrentBig(currentBig);
            // Keeps at most one big category open, the same way as the area list.
            UiUtils.collapseOtherGroups(shopListView, shopAdapter, groupPosition);
        }
    };

    /**
     * shop list child点击事件处理
     */
    private ExpandableListView.OnChildClickListener shopChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            FacebookAnalytics.logCategoryView(getActivity(), ((GetShopBig.Mid) shopAdapter.getChild(groupPosition, childPosition)).getMidName());
            FlurryUtil.logViewedContent(((GetShopBig.Mid) shopAdapter.getChild(groupPosition, childPosition)).getMidName());
            handleChildClick(v);
            return false;
        }

        private void handleChildClick(View v) {
            // The tag is taken from the clicked row view, and the analytics above read the
            // adapter; both are expected to refer to the same Mid.
            GetShopBig.Mid item = (GetShopBig.Mid) v.getTag();

            logger.debug("currentArea: " + currentArea);
            logger.debug("currentShop: " + currentShop);
            logger.debug("currentBig: " + currentBig);

            // Activity entries built in loadShops open with TYPE "3" and their activity area id,
            // while normal mid categories use TYPE "1" and their category id.
            String type = item.isActMid() ? "3" : "1";
            //打开选中的分类对应的商品列表
            Intent intent = new Intent(getActivity(), ProductListActivity.class);
            intent.putExtra("TYPE", type);
            intent.putExtra("TEXT", item.getMidName());
            intent.putExtra("CONTENT1", item.getMidCategoryId());
            startActivity(intent);
        }
    };

    /**
     * 面板切换动画的监听器
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        // Both slide animations share this listener, so the same currentPanel logic runs for
        // forward and back switches.
        @Override
        public void onAnimationStart(Animation animation) {
            // 动画开始时，停用currentPanel
            if (currentPanel != null) {
                // The outgoing panel is disabled during the slide so it cannot react to taps while
                // moving.
                currentPanel.setEnabled(false);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 动画结束时，启用并隐藏currentPanel
            if (currentPanel != null) {
                currentPanel.setEnabled(true);
                // The outgoing panel is re-enabled so that it works once shown again, then hidden
                // now that the other panel covers the screen.
                currentPanel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void initAnimations() {
        // Loaded in onCreate through getActivity(), so the fragment must already be attached at
        // that point.
        slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);

        // 设置动画的监听器
        slideInAnim.setAnimationListener(animationListener);
        slideOutAnim.setAnimationListener(animationListener);
    }

    /**
     * 加载Area
     */
    private void loadHomeAreas() {
        // The home request has no path argument; its result fills the area list only while the
        // list is empty.
        homeAreaTask = new ApiRequest<GetHomeArea>(getActivity(),
                UrlBuilder.buildUrlWithPath("/category/home", null), GetHomeArea.class, 0, false,
                false) {

            @Override
            public void prepare() {
                super.prepare();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(GetHomeArea result) {
                populateAreas(result);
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
        homeAreaTask.send(getActivity());
    }
}

/*
 * A two-level category menu: the first level lists areas with their shops, the second lists the
 * chosen shop's item groups with their sub-items, and the host activity is asked to open a product
 * list when a shop or sub-item is picked. Area data is shown from preferences first and then
 * refreshed by a loader. Shop data is fetched when a shop is first picked and kept in a per-shop
 * map, so a later visit to that shop is served from memory. enterToMenu and backToMenu switch
 * between the two levels with slide animations, and a shared listener hides the level being left.
 * The host activity must implement CallBack, because onAttach casts it.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.adapter.AreaCategoryExListAdapter;
import com.teltatro.friday.adapter.MainCategoryExListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.Area;
import com.teltatro.friday.bean.ShopItem;
import com.teltatro.friday.bean.ShopItem.MidItem;
import com.teltatro.friday.constant.ProductType;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.category.GetHomeLoader;
import com.teltatro.friday.loader.category.GetShopLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductMenuFragment extends ImageCacheFragment {
	
	private ViewGroup areaCategoryLayout;
	private ViewGroup mainCategoryLayout;

	private ExpandableListView areaCategoryExList;
	private ExpandableListView mainCategoryExList;
	
	private ImageButton categoryBackButton;
	
	private TextView productMainTitleName;
	private ViewGroup browseLayout;
	private ProgressBar loadingProgressBar;
	
	private AreaCategoryExListAdapter areaCategoryAdapter;
	private MainCategoryExListAdapter mainCategoryAdapter;
	
	/**
	 * Maps a shop id to the item groups fetched for it. listShopItemCallback fills it and the area
	 * child click reads it, so a shop whose response has already arrived is not requested again.
	 */
	private Map<String, List<ShopItem>> shopMidItemCacheMap;
	
	/**
	 * The shop last picked in the area list. The shop loader reads it for the request id, and the
	 * browse click does nothing while it is null.
	 */
	private Area.Shop currentAreaShop;
	private ShopItem.MidItem currentShopMidItem;
	
	private Animation enterAnimation;
	private Animation backAnimation;
	private ViewGroup[] menuLayouts;
	/**
	 * The level being left. The animation listener disables it while the slide runs and hides it
	 * when the slide ends.
	 */
	private ViewGroup previousMenu;
	
	private CallBack callback;
	
	/**
	 * Implemented by the host activity, which onAttach casts to this type.
	 */
	public interface CallBack {
		void enterProductListFragment(int productType, String title, String id);
	}
	
	/**
	 * onCreateLoader shows the progress bar. onStatusOk replaces the area adapter's groups and
	 * children with parallel lists in which entry i holds area i's shops, so a response of 3 areas
	 * gives 3 groups, each with its own shops.
	 */
	private ApiLoaderCallback<List<Area>> listAreaCallback = new ApiLoaderCallback<List<Area>>() {
		@Override
		public Loader<ApiResult<List<Area>>> onCreateLoader(int id, Bundle args) {
			loadingProgressBar.setVisibility(View.VISIBLE);
			areaCategoryAdapter.notifyDataSetChanged();
			mainCategoryAdapter.notifyDataSetChanged();
			return new GetHomeLoader(getActivity());
		}
		
		@Override
		protected void onStatusOk(List<Area> data) {
			List<List<Area.Shop>> areaShopListCache = new ArrayList<List<Area.Shop>>();
			for (int i = 0; i < data.size(); i++) {
				areaShopListCache.add(data.get(i).getShopList());
			}
			areaCategoryAdapter.clear();
			areaCategoryAdapter.clearChild();
			areaCategoryAdapter.addAll(data);
			areaCategoryAdapter.addChildAll(areaShopListCache);
			areaCategoryAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void onPostLoadFinished() {
			loadingProgressBar.setVisibility(View.GONE);
		}
	};
	
	private ApiLoaderCallback<List<ShopItem>> listShopItemCallback = new ApiLoaderCallback<List<ShopItem>>() {
		// Shop id captured when the request starts, so the response is filed under the shop it was
		// asked for even if currentAreaShop has changed in the meantime.
		private String loadingShopId;
		
		@Override
		public Loader<ApiResult<List<ShopItem>>> onCreateLoader(int id, Bundle args) {
			loadingProgressBar.setVisibility(View.VISIBLE);
			mainCategoryAdapter.clear();
			mainCategoryAdapter.clearChild();
			loadingShopId = currentAreaShop.getShopId();
			return new GetShopLoader(getActivity(), loadingShopId);
		}
		
		@Override
		protected void onStatusOk(List<ShopItem> data) {
			List<List<ShopItem.MidItem>> cacheShopMidItemList = new ArrayList<List<MidItem>>();
			// Cached under the shop the request was made for; if the user picked another shop
			// meanwhile, the result is stored but not shown.
			shopMidItemCacheMap.put(loadingShopId, data);
			if (!loadingShopId.equals(currentAreaShop.getShopId())) {
				return;
			}
			// Builds the child list in step with the groups: group i gets data.get(i)'s mid items,
			// so both lists keep the same length.
			for (int i = 0; i < data.size(); i++) {
				cacheShopMidItemList.add(data.get(i).getMidItemList());
			}
			mainCategoryAdapter.clear();
			mainCategoryAdapter.clearChild();
			mainCategoryAdapter.addAll(data);
			mainCategoryAdapter.addChildAll(cacheShopMidItemList);
			mainCategoryAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected void onPostLoadFinished() {
			loadingProgressBar.setVisibility(View.GONE);
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement CallBack.
		callback = (CallBack) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cache and both adapters are created here rather than in onCreateView, so they
		// outlive a recreated view. This lets checkAreaCategoryData skip reloading when the area
		// adapter already has groups.
		shopMidItemCacheMap = new HashMap<String, List<ShopItem>>();
		areaCategoryAdapter = new AreaCategoryExListAdapter(getActivity(), createImageFetcherWrapper());
		mainCategoryAdapter = new MainCategoryExListAdapter(getActivity(), createImageFetcherWrapper());
		
		// Serves both animations. It depends on enterToMenu or backToMenu setting previousMenu
		// before the animation starts.
		AnimationListener animationListener = new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (previousMenu != null) {
					previousMenu.setEnabled(false);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// During an enter slide, the old level stays visible underneath until the new one
				// has covered it. During a back slide, the animated view is previousMenu itself,
				// so it is hidden only after it has slid out.
				if (previousMenu != null) {
					previousMenu.setEnabled(true);
					previousMenu.setVisibility(View.GONE);
				}
			}
		};
		
		enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		enterAnimation.setAnimationListener(animationListener);
		backAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		backAnimation.setAnimationListener(animationListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.product_menu, null);
		
		areaCategoryLayout = (ViewGroup) rootView.findViewById(R.id.layout_area_category);
		mainCategoryLayout = (ViewGroup) rootView.findViewById(R.id.layout_main_category);
		
		areaCategoryExList = (ExpandableListView) rootView.findViewById(R.id.exlist_area);
		mainCategoryExList = (ExpandableListView) rootView.findViewById(R.id.exlist_main_catogory);
		
		categoryBackButton = (ImageButton) rootView.findViewById(R.id.image_category_back);
		
		productMainTitleName = (TextView) rootView.findViewById(R.id.text_product_title_name);
		browseLayout = (ViewGroup) rootView.findViewById(R.id.layout_browse);
		loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
		
		menuLayouts = new ViewGroup[] {areaCategoryLayout, mainCategoryLayout};
		
		// Set Area and Main Category Group List
		areaCategoryExList.setAdapter(areaCategoryAdapter);
		// Passing null removes the default expand indicator, and only on the area list.
		areaCategoryExList.setGroupIndicator(null);
		
		mainCategoryExList.setAdapter(mainCategoryAdapter);

		loadingProgressBar.setVisibility(View.GONE);
		
		browseLayout.setOnClickListener(onBrowseLayoutClickListener);
		
		areaCategoryExList.setOnGroupExpandListener(onAreaGroupExListener);
		areaCategoryExList.setOnGroupClickListener(onAreaGroupClickListener);
		areaCategoryExList.setOnChildClickListener(onAreaChildClickListener);
		
		mainCategoryExList.setOnGroupExpandListener(onMainGroupExListener);
		mainCategoryExList.setOnGroupClickListener(onMainGroupClickListener);
		mainCategoryExList.setOnChildClickListener(onMainChildClickListener);
		
		categoryBackButton.setOnClickListener(onCategoryBackClickListener);
		
		// Runs after the adapters are attached, so stored area data appears as soon as the view is
		// shown.
		checkAreaCategoryData();
		return rootView;
	}
	
	/**
	 * Returns to the area level without animation and resets group expansion in both lists through
	 * ViewUtil.
	 */
	public void restoreMenuView() {
		areaCategoryLayout.setVisibility(View.VISIBLE);
		mainCategoryLayout.setVisibility(View.GONE);
		
		ViewUtil.restoreExpansion(areaCategoryExList, areaCategoryAdapter);
		ViewUtil.restoreExpansion(mainCategoryExList, mainCategoryAdapter);
	}
	
	/**
	 * Acts only when the area adapter is empty. It shows any areas stored in preferences, then
	 * starts the loader whether or not any were stored. For example, a first open with 2 stored
	 * areas shows them at once, and the loader's response later replaces them.
	 */
	private void checkAreaCategoryData() {
		if (areaCategoryAdapter.getGroupCount() == 0) {
			List<Area> areaListCache = PrefsUtil.getAreaJson(getActivity());
			List<List<Area.Shop>> areaShopListCache = new ArrayList<List<Area.Shop>>();
			if (!areaListCache.isEmpty()) {
				for (int i = 0; i < areaListCache.size(); i++) {
					areaShopListCache.add(areaListCache.get(i).getShopList());
				}
				areaCategoryAdapter.clear();
				areaCategoryAdapter.clearChild();
				areaCategoryAdapter.addAll(areaListCache);
				areaCategoryAdapter.addChildAll(areaShopListCache);
				areaCategoryAdapter.notifyDataSetChanged();
			}
			
			ApiLoaderCallback.startApiLoader(getActivity(), listAreaCallback);
		}
	}
	
	private View.OnClickListener onBrowseLayoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click has no effect until a shop has been picked in the area list.
			if (currentAreaShop != null) {
				callback.enterProductListFragment(ProductType.PRODUCT_SHOP_TYPE.getValue(), currentAreaShop.getShopName(), currentAreaShop.getShopId());
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put(getString(R.string.flurry_event_category_menu_enter_shop_param_shop_name), currentAreaShop.getShopName());
				FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_category_menu_enter_shop), parameters);
			}
		}
	};
	
	private ExpandableListView.OnGroupExpandListener onAreaGroupExListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			ViewUtil.setSingleExpansion(areaCategoryExList, areaCategoryAdapter, groupPosition);
		}
	};
	
	private ExpandableListView.OnGroupClickListener onAreaGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			Object object = v.getTag();
			if (object instanceof Area) {
				Area area = (Area) object;
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put(getString(R.string.flurry_action_category_menu_select_area_param_area_name), area.getAreaName());
				FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_category_menu_select_area), parameters);
			}
			
			// Returning false lets the list run its normal expand and collapse, so this listener
			// only logs the selection.
			return false;
		}
	};
	
	private ExpandableListView.OnGroupExpandListener onMainGroupExListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			ViewUtil.setSingleExpansion(mainCategoryExList, mainCategoryAdapter, groupPosition);
		}
	};
	
	private ExpandableListView.OnGroupClickListener onMainGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			Object object = v.getTag();
			if (object instanceof ShopItem) {
				ShopItem shop = (ShopItem) object;
				Map<String, String> parameters = new HashMap<String, String>();
				parameters.put(getString(R.string.flurry_event_category_menu_enter_mid_param_mid_name), shop.getShopItemName());
				FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_category_menu_enter_mid), parameters);
			}
			
			// Returning false keeps the default group behaviour, so logging is the only added
			// effect.
			return false;
		}
	};
	
	private ExpandableListView.OnChildClickListener onAreaChildClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Object object = v.getTag();
			// Child views carry their Area.Shop in the tag. A click on a view with any other tag
			// is consumed and does nothing.
			if (object instanceof Area.Shop) {
				currentAreaShop =  (Area.Shop) object;
				productMainTitleName.setText(currentAreaShop.getShopName());
				
				// Switches to the second level first, so cached or incoming data appears under the
				// new title.
				enterToMenu(areaCategoryLayout, mainCategoryLayout);
				ViewUtil.restoreExpansion(mainCategoryExList, mainCategoryAdapter);
				
				// On a cache hit, the groups and per-group child lists are rebuilt from the stored
				// response. On a miss, the loader starts and reads the currentAreaShop set above.
				if (shopMidItemCacheMap.containsKey(currentAreaShop.getShopId())) {
					List<List<MidItem>> cacheShopMidItemList = new ArrayList<List<MidItem>>();
					for (int i = 0; i < shopMidItemCacheMap.get(currentAreaShop.getShopId()).size(); i++) {
						cacheShopMidItemList.add(shopMidItemCacheMap.get(currentAreaShop.getShopId()).get(i).getMidItemList());
					}
					mainCategoryAdapter.clear();
					mainCategoryAdapter.clearChild();
					mainCategoryAdapter.addAll(shopMidItemCacheMap.get(currentAreaShop.getShopId()));
					mainCategoryAdapter.addChildAll(cacheShopMidItemList);
					mainCategoryAdapter.notifyDataSetChanged();
				} else {
					ApiLoaderCallback.startApiLoader(getActivity(), listShopItemCallback);
				}
			}
			
			return true;
		}
	};
	
	private ExpandableListView.OnChildClickListener onMainChildClickListener = new ExpandableListView.OnChildClickListener() {	
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			Object object = v.getTag();
			if (object instanceof MidItem) {
				currentShopMidItem = (MidItem) object;
				// Opens the product list for a mid item, using its name as the title and its
				// category id as the id.
				callback.enterProductListFragment(ProductType.PRODUCT_MID_TYPE.getValue(), currentShopMidItem.getMidItemmName(), currentShopMidItem.getMidItemCategoryId());
			}
			
			return true;
		}
	};
	
	private View.OnClickListener onCategoryBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			backToMenu(mainCategoryLayout, areaCategoryLayout);
		}
	};
	
	/**
	 * Marks from as previousMenu, shows to, and slides to in from the right; the listener hides
	 * from when the slide ends. The final else hides any other layout, but with only the two
	 * layouts in menuLayouts it is never reached.
	 */
	private void enterToMenu(ViewGroup from, ViewGroup to) {
		loadingProgressBar.setVisibility(View.GONE);
		for (ViewGroup viewGroup : menuLayouts) {
			if (viewGroup == from) {
				previousMenu = from;
			} else if (viewGroup == to) {
				viewGroup.setVisibility(View.VISIBLE);
			} else {
				viewGroup.setVisibility(View.GONE);
			}
		}
		to.startAnimation(enterAnimation);
	}
	
	/**
	 * Like enterToMenu, except that to is already visible underneath while from slides out to the
	 * right; from is hidden when that slide ends.
	 */
	private void backToMenu(ViewGroup from, ViewGroup to) {
		loadingProgressBar.setVisibility(View.GONE);
		for (ViewGroup viewGroup : menuLayouts) {
			if (viewGroup == from) {
				previousMenu = from;
			} else if (viewGroup == to) {
				viewGroup.setVisibility(View.VISIBLE);
			} else {
				viewGroup.setVisibility(View.GONE);
			}
		}
		from.startAnimation(backAnimation);
	}
}

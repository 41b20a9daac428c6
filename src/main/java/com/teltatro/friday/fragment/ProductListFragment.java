/*
 * Shows a paged product list for a shop, a mid category or a search keyword, in one of three
 * interchangeable views: a ListView, a GridView and a large-thumbnail GridView. Each view has its
 * own adapter, but all three are filled with the same items. Loading starts in onCreateView with a
 * default sort, and later pages come through onScrollListener, which calls loadApi. loadApi picks
 * one of three loader callbacks by productType; each asks for the page after the scroll listener's
 * current page and appends the result to all three adapters. The sort dialog and the adapters call
 * back into this fragment through observers registered in onCreate, and item taps fetch the sale
 * record before opening the product detail screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.LogInActivity;
import com.teltatro.friday.ProductInforActivity;
import com.teltatro.friday.R;
import com.teltatro.friday.SearchActivity;
import com.teltatro.friday.adapter.ProductImageGridAdapter;
import com.teltatro.friday.adapter.ProductImageLargeGridAdapter;
import com.teltatro.friday.adapter.ProductImageListAdapter;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.Product;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.constant.ButtonType;
import com.teltatro.friday.constant.ProductType;
import com.teltatro.friday.constant.SortType;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.dialog.SortDialog;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.handler.FlurryUtilHandler;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.category.GetMidByIdLoader;
import com.teltatro.friday.loader.category.GetShopByIdLoader;
import com.teltatro.friday.loader.member.PostCollectionLoader;
import com.teltatro.friday.loader.sale.GetSaleBytIdLoader;
import com.teltatro.friday.loader.sale.GetSearchByKeywordLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.IProductListCollectionObserver;
import com.teltatro.friday.view.OnDataScrollListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 商品列表 Fragment <br>
 * 含三項表示功能: 列表, 大圖列表, Grid列表 <br>
 */

public class ProductListFragment extends ImageCacheFragment implements
		SortDialog.ISortDialogObserver, IProductListCollectionObserver {
	/**
	 * Host activity, cast in onAttach; the activity must implement CallBack or the cast throws
	 * ClassCastException.
	 */
	private CallBack callBack;

	/**
	 * Read from the "type" argument and compared with ProductType values to pick the loader, the
	 * header buttons and the Flurry timed event; it stays 0 when no arguments are given.
	 */
	private int productType;
	/**
	 * Set only for search lists, from the "text" argument; every other type sets title and id
	 * instead.
	 */
	private String keyword;
	private String title;
	private String id;

	/**
	 * When false, each paging loader clears sortName and sortMethod before building its request,
	 * so no sort is sent; refresh and refreshForDefaultSetting set it to true.
	 */
	private boolean sortFlag;
	private String sortName;
	private String sortMethod;

	private ViewGroup emptyView;
	private ViewGroup contentLayout;

	private ProgressBar loadingProgress;
	private ImageButton menuImage;
	private ImageButton backImage;
	private ImageButton sortImage;
	private ImageView searchImage;

	private TextView sortResultText;
	private TextView titleText;

	private ProductImageListAdapter productListAdapter;
	private ProductImageGridAdapter productGridAdapter;
	private ProductImageLargeGridAdapter productLargeGridAdapter;

	/**
	 * Indexed in step with typeButtons by changeDisplayButtonType: the button at index
	 * displayButtonType is shown together with the content view at index (displayButtonType + 1) %
	 * 3.
	 */
	private AbsListView[] contentLayouts;
	private ImageButton[] typeButtons;

	private ListView productList;
	private GridView productGrid;
	private GridView productLargeGrid;

	private ImageButton viewListButton;
	private ImageButton viewGridButton;
	private ImageButton viewLargeButton;

	/**
	 * Product last tapped in any of the three views; getSaleByIdCallback reads it both when
	 * building its loader and when opening the detail screen.
	 */
	private Product currentProduct;
	/**
	 * Product an adapter asked to collect; postMemberCommonCollectionCallback reads its sale
	 * number and price.
	 */
	private Product collectedProduct;

	/**
	 * Guards the login prompt in showLoginDialog: set when the prompt is shown, cleared on cancel,
	 * on a RESULT_OK activity result, or by the next showLoginDialog call.
	 */
	private boolean showLogInDialog;
	/**
	 * Index into typeButtons and contentLayouts; onAttach sets it to the ButtonType list value,
	 * and each type button click steps it by one modulo 3.
	 */
	private int displayButtonType;

	// grid
	private int gridThumbSize;
	private int gridThumbLargeSize;
	private int gridThumbSpacing;
	private int gridImageMargin;

	/**
	 * Posts the collection request for collectedProduct, with an empty string as the second
	 * argument and "0" as the last; on success the response text is shown as a toast.
	 */
	private ApiLoaderCallback<String> postMemberCommonCollectionCallback = new ApiLoaderCallback<String>() {

		@Override
		public Loader<ApiResult<String>> onCreateLoader(int arg0, Bundle arg1) {

			return new PostCollectionLoader(getActivity(), collectedProduct
					.getSaleNo(), "", collectedProduct.getSalePrice(), "0");
		}

		@Override
		protected void onStatusOk(String data) {
			ViewUtil.showToast(getActivity(), data);

			// flurry event: product_list_colleciton
			FlurryUtil.logFlurryEvent(
					getString(R.string.flurry_event_product_list_colleciton));
		}
	};

	/**
	 * Loads one page of a shop's products by id. The three paging callbacks follow the same steps
	 * and differ only in their loader and in passing id or keyword.
	 */
	private ApiLoaderCallback<DataSet<Product>> getShopByIdCallback = new ApiLoaderCallback<DataSet<Product>>() {

		@Override
		public Loader<ApiResult<DataSet<Product>>> onCreateLoader(int arg0,
				Bundle arg1) {

			// Marks the scroll listener as loading before the request starts; onPostLoadFinished
			// clears the mark.
			onScrollListener.setOnLoading(true);

			// Page 0 means nothing is loaded yet for the current sort, so the list stays hidden
			// until the first page arrives; later pages keep the list visible under the progress
			// bar.
			if (onScrollListener.getCurrentPage() == 0) {
				contentLayout.setVisibility(View.INVISIBLE);
			}
			loadingProgress.setVisibility(View.VISIBLE);

			if (!sortFlag) {
				sortName = "";
				sortMethod = "";
			}

			// Server pages start at 1: a current page of 0 requests page 1, and a current page of
			// 3 requests page 4.
			return new GetShopByIdLoader(getActivity(), id, sortName,
					sortMethod, onScrollListener.getCurrentPage() + 1);
		}

		@Override
		protected void onStatusOk(DataSet<Product> data) {

			// The page numbers come from the response, not the request, so the next load-more asks
			// for the page after the one actually returned.
			onScrollListener.setTotalPage(data.getTotalPage());
			onScrollListener.setCurrentPage(data.getCurrentPage());

			// Page 1 marks a fresh list (the first load, or a new sort after refresh reset the
			// page to 0), so all three adapters are emptied before the new items are added.
			if (onScrollListener.getCurrentPage() == 1) {
				productListAdapter.clear();
				productGridAdapter.clear();
				productLargeGridAdapter.clear();

				if (data.getData().isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			// Every page is appended to all three adapters, so switching view mode never needs a
			// reload.
			productListAdapter.addAll(data.getData());
			productListAdapter.notifyDataSetChanged();
			productGridAdapter.addAll(data.getData());
			productGridAdapter.notifyDataSetChanged();
			productLargeGridAdapter.addAll(data.getData());
			productLargeGridAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			onScrollListener.setOnLoading(false);
		}
	};

	/**
	 * Same paging flow as getShopByIdCallback, with GetMidByIdLoader and the same id.
	 */
	private ApiLoaderCallback<DataSet<Product>> getMidByIdCallback = new ApiLoaderCallback<DataSet<Product>>() {

		@Override
		public Loader<ApiResult<DataSet<Product>>> onCreateLoader(int arg0,
				Bundle arg1) {

			onScrollListener.setOnLoading(true);

			if (onScrollListener.getCurrentPage() == 0) {
				contentLayout.setVisibility(View.INVISIBLE);
			}
			loadingProgress.setVisibility(View.VISIBLE);

			if (!sortFlag) {
				sortName = "";
				sortMethod = "";
			}

			return new GetMidByIdLoader(getActivity(), id, sortName,
					sortMethod, onScrollListener.getCurrentPage() + 1);
		}

		@Override
		protected void onStatusOk(DataSet<Product> data) {

			onScrollListener.setTotalPage(data.getTotalPage());
			onScrollListener.setCurrentPage(data.getCurrentPage());

			if (onScrollListener.getCurrentPage() == 1) {
				productListAdapter.clear();
				productGridAdapter.clear();
				productLargeGridAdapter.clear();

				if (data.getData().isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			productListAdapter.addAll(data.getData());
			productListAdapter.notifyDataSetChanged();
			productGridAdapter.addAll(data.getData());
			productGridAdapter.notifyDataSetChanged();
			productLargeGridAdapter.addAll(data.getData());
			productLargeGridAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			onScrollListener.setOnLoading(false);
		}
	};

	/**
	 * Same paging flow as getShopByIdCallback, but the request is made by keyword instead of id.
	 */
	private ApiLoaderCallback<DataSet<Product>> getSearchByKeywordCallback = new ApiLoaderCallback<DataSet<Product>>() {

		@Override
		public Loader<ApiResult<DataSet<Product>>> onCreateLoader(int arg0,
				Bundle arg1) {

			onScrollListener.setOnLoading(true);

			if (onScrollListener.getCurrentPage() == 0) {
				contentLayout.setVisibility(View.INVISIBLE);
			}
			loadingProgress.setVisibility(View.VISIBLE);

			if (!sortFlag) {
				sortName = "";
				sortMethod = "";
			}

			return new GetSearchByKeywordLoader(getActivity(), keyword,
					sortName, sortMethod, onScrollListener.getCurrentPage() + 1);
		}

		@Override
		protected void onStatusOk(DataSet<Product> data) {

			onScrollListener.setTotalPage(data.getTotalPage());
			onScrollListener.setCurrentPage(data.getCurrentPage());

			if (onScrollListener.getCurrentPage() == 1) {
				productListAdapter.clear();
				productGridAdapter.clear();
				productLargeGridAdapter.clear();

				if (data.getData().isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			productListAdapter.addAll(data.getData());
			productListAdapter.notifyDataSetChanged();
			productGridAdapter.addAll(data.getData());
			productGridAdapter.notifyDataSetChanged();
			productLargeGridAdapter.addAll(data.getData());
			productLargeGridAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			onScrollListener.setOnLoading(false);
		}
	};
	/**
	 * Fetches the sale record for currentProduct's sale number and, on success, opens
	 * ProductInforActivity with that sale number under "id".
	 */
	private ApiLoaderCallback<SaleProduct> getSaleByIdCallback = new ApiLoaderCallback<SaleProduct>() {

		@Override
		public Loader<ApiResult<SaleProduct>> onCreateLoader(int arg0,
				Bundle arg1) {

			loadingProgress.setVisibility(View.VISIBLE);

			return new GetSaleBytIdLoader(getActivity(), currentProduct.getSaleNo());
		}

		@Override
		protected void onStatusOk(SaleProduct data) {
			Intent intent = new Intent(getActivity(), ProductInforActivity.class);
			intent.putExtra("id", currentProduct.getSaleNo());
			startActivity(intent);
		}

		@Override
		protected void onPostLoadFinished() {
			loadingProgress.setVisibility(View.GONE);
		}
	};

	/**
	 * Implemented by the host activity; the menu button forwards its click here.
	 */
	public interface CallBack {
		public void onMenuClick();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only shop and mid lists start a timed Flurry event here, and onStop ends the same event;
		// search lists are not tracked.
		if (productType == ProductType.PRODUCT_SHOP_TYPE.getValue()) {
			FlurryUtil.logFlurryEvent(
					this.getString(R.string.flurry_event_fragment_tracking_product_list_shop_fragment), true);
		} else if (productType == ProductType.PRODUCT_MID_TYPE.getValue()) {
			FlurryUtil.logFlurryEvent(
					this.getString(R.string.flurry_event_fragment_tracking_product_list_mid_fragment), true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (productType == ProductType.PRODUCT_SHOP_TYPE.getValue()) {
			FlurryUtil.endFlurryTimeEvent(
					this.getString(R.string.flurry_event_fragment_tracking_product_list_shop_fragment));
		} else if (productType == ProductType.PRODUCT_MID_TYPE.getValue()) {
			FlurryUtil.endFlurryTimeEvent(
					this.getString(R.string.flurry_event_fragment_tracking_product_list_mid_fragment));
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every attach starts in list mode with no sort, until the first load sets one.
		displayButtonType = ButtonType.BUTTON_LIST_TYPE.getValue();

		sortFlag = false;
		callBack = (CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three adapters share one image fetcher.
		ImageFetcherWrapper imageWrapper = createImageFetcherWrapper();
		// Registers for sort choices, which arrive in updateSortDialog.
		SortDialog.registerObserver(this);

		//prepare the float window data, when re-enter the list, clear the data
		FloatWindowShowView.clearItemStatus();
		
		productListAdapter = new ProductImageListAdapter(getActivity(),
				imageWrapper);
		productGridAdapter = new ProductImageGridAdapter(getActivity(),
				imageWrapper);
		productLargeGridAdapter = new ProductImageLargeGridAdapter(
				getActivity(), imageWrapper);

		// Each adapter calls invokePostCommonCollectionApi on this fragment when a product is to
		// be collected.
		productListAdapter.register(this);
		productGridAdapter.register(this);
		productLargeGridAdapter.register(this);

		// Pixel sizes used by the global layout listeners in onCreateView to size grid images.
		gridThumbSize = getResources().getDimensionPixelSize(
				R.dimen.grid_thumbnail_size);
		gridThumbLargeSize = getResources().getDimensionPixelSize(
				R.dimen.grid_thumbnail_large_size);
		gridThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.grid_thumbnail_spacing);
		gridImageMargin = getResources().getDimensionPixelSize(
				R.dimen.grid_image_margin);

		// "type" selects the product type; "text" holds the keyword for search and the title for
		// every other type; "id" is read only for non-search types.
		if (getArguments() != null) {
			productType = getArguments().getInt("type");
			
			if(ProductType.PRODUCT_SEARCH_TYPE.getValue() == productType) {
				keyword = getArguments().getString("text");
			} else {
				title = getArguments().getString("text");
				id = getArguments().getString("id");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.product_list, null);
		emptyView = (ViewGroup) contentView.findViewById(R.id.layout_empty);
		menuImage = (ImageButton) contentView.findViewById(R.id.imgbtn_menu);
		backImage = (ImageButton) contentView.findViewById(R.id.imgbtn_back);

		sortImage = (ImageButton) contentView
				.findViewById(R.id.imgbtn_view_sort);
		
		searchImage = (ImageView) contentView.findViewById(R.id.image_bar_search);
		
		sortResultText = (TextView) contentView
				.findViewById(R.id.text_product_sort_result);
		titleText = (TextView) contentView.findViewById(R.id.text_title);

		contentLayout = (ViewGroup) contentView
				.findViewById(R.id.layout_content);
		loadingProgress = (ProgressBar) contentView
				.findViewById(R.id.progress_loading);
		productList = (ListView) contentView
				.findViewById(R.id.list_type_product);
		productGrid = (GridView) contentView
				.findViewById(R.id.grid_type_product);
		productLargeGrid = (GridView) contentView
				.findViewById(R.id.grid_type_product_large);
		viewListButton = (ImageButton) contentView
				.findViewById(R.id.imgbtn_view_list);
		viewGridButton = (ImageButton) contentView
				.findViewById(R.id.imgbtn_view_grid);
		viewLargeButton = (ImageButton) contentView
				.findViewById(R.id.imgbtn_view_large);
		// The two arrays are ordered so that button index d pairs with content index (d + 1) % 3.
		// The list button goes with the grid, the large button with the list, and the grid button
		// with the large grid. The visible button therefore names the view that the next click
		// switches to.
		typeButtons = new ImageButton[] { viewListButton, viewLargeButton,
				viewGridButton };
		contentLayouts = new AbsListView[] { productLargeGrid, productGrid,
				productList };

		productList.setAdapter(productListAdapter);
		productGrid.setAdapter(productGridAdapter);
		productLargeGrid.setAdapter(productLargeGridAdapter);
		
		// Search lists get a back button; other types show the menu button, which calls back to
		// the host.
		if(ProductType.PRODUCT_SEARCH_TYPE.getValue() == productType) {
			backImage.setVisibility(View.VISIBLE);
			menuImage.setVisibility(View.GONE);
		} else {
			backImage.setVisibility(View.GONE);
			menuImage.setVisibility(View.VISIBLE);
		}
		
		for (ImageButton imageButton : typeButtons) {
			imageButton.setOnClickListener(onTypeButtonClickListener);
		}

		// All three views share one scroll listener, so paging state is the same whichever view is
		// shown.
		for (AbsListView absListView : contentLayouts) {
			absListView.setOnItemClickListener(onProductItemClickListener);
			absListView.setOnScrollListener(onScrollListener);
		}

		menuImage.setOnClickListener(onMenulClickListener);
		backImage.setOnClickListener(onBacklClickListener);
		sortImage.setOnClickListener(onSortClickListener);
		searchImage.setOnClickListener(onSearchClickListener);
		

		// The image height is computed once, on the first layout that yields a positive column
		// count; until then the adapter height stays 0 and the check repeats on every layout.
		productGrid
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (productGridAdapter.getProductImageHeight() == 0) {
									// Example: width 720, spacing 8 and thumb 200 give (720 - 8) /
									// 208 = 3 columns; with margin 4 the column width is 720 / 3 -
									// 8 - 8 = 224 and the height is 224 * 260 / 231 = 252. The
									// division is already integer, so Math.floor changes nothing.
									int numColumns = (int) Math.floor((productGrid
											.getWidth() - gridThumbSpacing)
											/ (gridThumbSize + gridThumbSpacing));
									// Before the grid is laid out its width is 0, which gives 0
									// columns and so skips the division by numColumns.
									if (numColumns > 0) {
										int columnWidth = (productGrid
												.getWidth() / numColumns)
												- gridThumbSpacing
												- (gridImageMargin * 2);

										productGridAdapter
												.setProductImageHeight(columnWidth
														* 260 / 231);
									}
								}
							}
						});

		productLargeGrid
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								if (productLargeGridAdapter
										.getProductImageHeight() == 0) {
									// Example: width 720, spacing 8 and large thumb 300 give 712 /
									// 308 = 2 columns; with margin 4 the column width is 360 - 8 -
									// 4 = 348 and the height is 348 * 260 / 263 = 344. Only one
									// margin is subtracted here, unlike the small grid.
									int numColumns = (int) Math
											.floor((productLargeGrid.getWidth() - gridThumbSpacing)
													/ (gridThumbLargeSize + gridThumbSpacing));
									if (numColumns > 0) {
										int columnWidth = (productGrid
												.getWidth() / numColumns)
												- gridThumbSpacing
												- (gridImageMargin * 1);

										productLargeGridAdapter
												.setProductImageHeight(columnWidth
														* 260 / 263);
									}
								}
							}
						});

		// The adapters are built in onCreate and outlive the view, so when the view is recreated
		// with items already loaded, the first page is not fetched again.
		if (productGrid.getCount() == 0 && productGrid.getCount() == 0
				&& productLargeGrid.getCount() == 0) {
			refreshForDefaultSetting();
		}

		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// RESULT_OK clears the prompt guard, so the next collection attempt can prompt or post
		// again; other results go to the default handling.
		if (resultCode == Activity.RESULT_OK) {
			showLogInDialog = false;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void updateSortDialog(String title, String key) {

		sortResultText.setText(title);
		refresh(title);

		// flurry event: product_list_sort
		Map<String, String> flurryParameters = new HashMap<String, String>();
		flurryParameters.put(
				getString(R.string.flurry_event_product_list_sort), title);
		FlurryUtil.logFlurryEvent(
				getString(R.string.flurry_event_product_list_sort),
				flurryParameters);
	}

	@Override
	public void invokePostCommonCollectionApi(Product product) {
		collectedProduct = product;
		showLoginDialog();
	}

	/**
	 * Starts the loader for productType; a type matching none of the three starts nothing. For
	 * search, the title text set first is replaced by the keyword and the search icon is hidden.
	 */
	private void loadApi() {
		titleText.setText(title);
		if (productType == ProductType.PRODUCT_SHOP_TYPE.getValue()) {
			ApiLoaderCallback.startApiLoader(getActivity(),
					getShopByIdCallback);
		} else if (productType == ProductType.PRODUCT_MID_TYPE.getValue()) {
			ApiLoaderCallback.startApiLoader(getActivity(), getMidByIdCallback);
		} else if (productType == ProductType.PRODUCT_SEARCH_TYPE.getValue()) {
			titleText.setText(keyword);
			searchImage.setVisibility(View.INVISIBLE);
			ApiLoaderCallback.startApiLoader(getActivity(), getSearchByKeywordCallback);
		}
	}

	/**
	 * Posts the collection at once when an auth value is stored. Without one, the first call shows
	 * a login prompt and sets the guard. A further call while the guard is set only clears it, so
	 * the call after that prompts again.
	 */
	private void showLoginDialog() {

		if (TextUtils.isEmpty(PrefsUtil.getAuth(getActivity()))) {

			if (!showLogInDialog) {
				showLogInDialog = true;
				FragmentUtil.showCommonDialog(getActivity(),
						getString(R.string.text_product_login_title),
						getString(R.string.text_product_login_message),
						getString(R.string.action_ok),
						getString(R.string.action_cancel),
						new DialogEventListener() {

							@Override
							public void onPositiveClick() {

								Intent intent = new Intent(getActivity(),
										LogInActivity.class);
								getActivity().startActivityForResult(intent,
										3003);
							}

							@Override
							public void onNegativeClick() {
								showLogInDialog = false;
							}
						});
			} else {
				showLogInDialog = false;
			}
		} else {

			ApiLoaderCallback.startApiLoader(getActivity(),
					postMemberCommonCollectionCallback);
		}
	}
	
	private void changeDisplayButtonType() {
		// Cycles 0, 1, 2, 0 over the three modes; from 2 the next value is (2 + 1) % 3 = 0.
		displayButtonType = (displayButtonType + 1) % typeButtons.length;

		// Example with displayButtonType 1: index 1 shows its button and hides productGrid, index
		// 2 (which is (1 + 1) % 3) shows productList, and index 0 hides both its button and its
		// view.
		for (int i = 0; i < typeButtons.length; i++) {
			if (displayButtonType == i) {
				typeButtons[i].setVisibility(View.VISIBLE);
				contentLayouts[i].setVisibility(View.INVISIBLE);
			} else if ((displayButtonType + 1) % 3 == i) {
				typeButtons[i].setVisibility(View.INVISIBLE);
				contentLayouts[i].setVisibility(View.VISIBLE);
			} else {
				typeButtons[i].setVisibility(View.INVISIBLE);
				contentLayouts[i].setVisibility(View.INVISIBLE);
			}
		}

		// Copies the first visible position of one view into another so the scroll place carries
		// across the switch; which pair is used depends on the ButtonType values.
		if (displayButtonType == ButtonType.BUTTON_GRID_TYPE.getValue()) {
			productLargeGrid
					.setSelection(productList.getFirstVisiblePosition());
		} else if (displayButtonType == ButtonType.BUTTON_LIST_TYPE.getValue()) {
			productGrid.setSelection(productLargeGrid.getFirstVisiblePosition());
		} else {
			productList.setSelection(productGrid.getFirstVisiblePosition());
		}

		// flurry event for the current view mode
		FlurryUtilHandler.checkProductListViewMode(getActivity(),
				displayButtonType);
	}

	/**
	 * Initial load: sorts by sale count with no direction and shows the hot label. Unlike refresh,
	 * it leaves the scroll listener's page as it is.
	 */
	private void refreshForDefaultSetting() {
		sortFlag = true;
		sortName = "saleTimes";
		sortMethod = "";
		sortResultText.setText(getString(R.string.text_srot_type_hot));
		loadApi();
	}

	/**
	 * A non-empty title resets paging to page 0, so the next request asks for page 1 and
	 * onStatusOk clears the adapters. A title matching none of the four SortType values keeps the
	 * previous sort fields. An empty or null title skips all of this and just loads the page after
	 * the current one.
	 */
	private void refresh(String sortTitle) {
		if (!TextUtils.isEmpty(sortTitle)) {
			onScrollListener.setCurrentPage(0);
			sortFlag = true;

			if (sortTitle.equals(SortType.SORT_TYPE_PRICE_NEW.getValue())) {
				sortName = "startTime";
				sortMethod = "DESC";
			} else if (sortTitle.equals(SortType.SORT_TYPE_PRICE_DOWN.getValue())) {
				sortName = "salePrice";
				sortMethod = "DESC";
			} else if (sortTitle.equals(SortType.SORT_TYPE_PRICE_UP.getValue())) {
				sortName = "salePrice";
				sortMethod = "ASC";
			} else if (sortTitle.equals(SortType.SORT_TYPE_PRICE_HOT.getValue())) {
				sortName = "saleTimes";
				sortMethod = "";
			}
		}
		loadApi();
	}

	/* Click Listener */
	private View.OnClickListener onMenulClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			callBack.onMenuClick();
		}
	};
	
	private View.OnClickListener onBacklClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Closes the host activity itself, not only this fragment.
			getActivity().finish();
		}
	};
	
	private View.OnClickListener onSearchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
		}
	};
	

	private View.OnClickListener onSortClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			FragmentUtil.showSortDialog(getActivity());
		}
	};

	private AdapterView.OnItemClickListener onProductItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each cell is expected to carry its Product as the view tag; cells with any other tag
			// are ignored.
			Object object = view.getTag();
			if (object instanceof Product) {

				currentProduct = (Product) object;
				ApiLoaderCallback
						.startApiLoader(getActivity(), getSaleByIdCallback);
			}
		}
	};

	private View.OnClickListener onTypeButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			changeDisplayButtonType();
		}
	};

	/**
	 * Shared by the three views and used by the loader callbacks as the paging state.
	 */
	private OnDataScrollListener onScrollListener = new OnDataScrollListener() {

		@Override
		public int getAdapterCount() {
			// All three adapters hold the same items, so counting the list adapter alone is
			// enough.
			return productListAdapter.getCount();
		}

		@Override
		public void doLoadMore() {
			// loadApi requests the page after the current one, using the sort fields left by the
			// last refresh.
			loadApi();
		}

		@Override
		public void handleScrollOnFlingState(boolean isScrollOnFling) {
			handleScrollStateOnFling(isScrollOnFling);
		}
	};
}

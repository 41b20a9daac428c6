/*
 * Gives fragments a cart icon whose badge shows the server's cart item count, and routes taps on
 * the menu, cart and search icons. On start, unless the flag or FridayApplication.skipSetup stops
 * it, loadCart checks for a stored cart unique id. Without one, requestCartUniqueId fetches an id
 * from /system/id, saves it with its timeout and then calls requestCartCount. With one, it goes
 * straight to requestCartCount, which puts the total item count on cartIcon as a badge. Any
 * failure in either request reaches the onCartRequestFailed hook.
 */
package com.teltatro.friday.fragments.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartActivity;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetCartCount;
import com.teltatro.friday.beans.custombeans.GetCartUniqueInfor;
import com.teltatro.friday.fragments.helpers.common.MainController;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.AppPreferences;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CartIconFragment extends BaseFragment {

	protected ImageView cartIcon;
	/**
	 * Defaults to true, so loadCart sends requests unless a subclass calls
	 * setLoadCartOnStart(false) before onStart.
	 */
	private boolean loadCartOnStart = true;
	protected ApiRequest<GetCartUniqueInfor> cartUniqueInfoRequest;
	protected ApiRequest<GetCartCount> cartCountRequest;

	protected View.OnClickListener iconClickListener = new View.OnClickListener() {

		private void handleClick(int id) {
			// Dispatches on the tapped view's id; any id other than the three cases does nothing.
			switch (id) {
				case R.id.imgv_menu:
					MainController.getInstance().showMenu();
					break;
				case R.id.imgv_cart:
                    // The cart screen is opened with TYPE and CONTENT1 both "1"; startCartActivity
                    // supplies the target class.
                    Intent cartIntent = new Intent();
                    cartIntent.putExtra("TYPE", "1");
                    cartIntent.putExtra("CONTENT1", "1");
                    startCartActivity(cartIntent);
					break;
				case R.id.imgv_search:
					MainController.getInstance().selectMenuFourth();
					break;
			}
		}

		@Override
		public void onClick(View v) {
			handleClick(v.getId());
		}

	};

	protected void startCartActivity(final Intent from) {
		// A null intent is ignored. setClass replaces any component already on the intent, so
		// callers only supply extras, and the fragment must be attached for getActivity() to be
		// non-null.
		if (from != null) {
			from.setClass(getActivity(), CartActivity.class);
			getActivity().startActivity(from);
		}
	}

	protected void setLoadCartOnStart(final boolean loadCartOnStart) {
		this.loadCartOnStart = loadCartOnStart;
	}

	@Override
	protected void initData() {
		// A subclass must assign cartIcon before initData runs, or no click listener is attached.
		if (cartIcon != null) {
			cartIcon.setOnClickListener(iconClickListener);
		}
	}

	protected void onCartRequestFailed() {
		// override in sub class
	}

	protected void loadCart() {
		// When the flag is false nothing is requested and the badge keeps whatever image it had.
		if (loadCartOnStart) {
			// Without a stored cart id a new one is requested first
			if (TextUtils.isEmpty(AppPreferences.getCartUniqueId(getActivity()))) {
				requestCartUniqueId();
			} else {
				requestCartCount();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Nulled before super.onDestroy, so initData must not run after this or it would attach
		// null to cartIcon.
		iconClickListener = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!FridayApplication.skipSetup) {
			loadCart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the count request is cancelled; a pending unique-id request can still finish and
		// call requestCartCount.
		if (cartCountRequest != null) {
			cartCountRequest.cancel();
		}
	}


	protected void requestCartUniqueId() {
		logger.debug("invokeGetCartUniqueInforNoRequest");
		final Map<String, String> params = new HashMap<>();
		// Through loadCart the stored id is always empty here, so firstTime=1 is sent; a direct
		// call when an id is already stored sends firstTime=0.
		if (TextUtils.isEmpty(AppPreferences.getCartUniqueId(getActivity()))) {
			params.put("firstTime", "1");
		} else {
			params.put("firstTime", "0");
		}
		params.put("timeout", AppPreferences.getCartTimeout(getActivity()));
		final String url = UrlBuilder.buildUrlWithPath("/system/id", params);
		cartUniqueInfoRequest = new ApiRequest<GetCartUniqueInfor>(getActivity(), url, GetCartUniqueInfor.class, 0, false, false) {

			@Override
			public void onResult(GetCartUniqueInfor response) {
				String uniqueId = response.getUniqueId();
				String timeout = response.getTimeout();
				// Saving before the count request means the next start finds an id and skips
				// straight to requestCartCount.
				AppPreferences.saveCart(getActivity(), uniqueId, timeout);
				requestCartCount();
			}

			@Override
			public void onFailed() {
				super.onFailed();
				onCartRequestFailed();
			}
		};
		cartUniqueInfoRequest.send(getActivity());
	}

	protected void requestCartCount() {
		logger.debug("invokeGetCartsCount");
		final String url = UrlBuilder.buildUrlWithPath("/cart/count", null);

		// The auth flag follows the current login state, so logged-out users still get a count.
		cartCountRequest = new ApiRequest<GetCartCount>(getActivity(), url, GetCartCount.class, 0, ValueUtil.isLoggedIn(getActivity()), true) {
			@Override
			public void onResult(GetCartCount response) {
				if (response != null) {
					log.debug("totalItem and cartType: " + response.getTotalItem() + " " + response.getCartType());
					// The badge changes only when both the response and cartIcon are non-null, and
					// it shows getTotalItem.
					if (cartIcon != null) {
						UiUtils.setBadgeImage(cartIcon, response.getTotalItem());
					}
				}
			}

			@Override
			public void onFailed() {
				super.onFailed();
				onCartRequestFailed();
			}
		};
		cartCountRequest.send(getActivity());
	}


}

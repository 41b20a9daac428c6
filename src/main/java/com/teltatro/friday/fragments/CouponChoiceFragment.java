/*
 * Shows the coupons usable on one cart and lets the user pick, register or cancel a coupon, then
 * hands the outcome back to the hosting activity. onCreate reads the cart id, cart type and price
 * threshold from the activity's intent. onStart loads the carts of that type and fills the adapter
 * with the matching cart's usable coupons. Picking a row goes through CouponItemClickListener to
 * updateCartCoupon, which sends the coupon to the cart and finishes with result 6006; cancel and
 * back finish the same way without a coupon. Register and QR need login: when logged out, two
 * flags remember the action across a login started with request 3003, and onActivityResult resumes
 * it.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.activities.QRCodeActivity;
import com.teltatro.friday.adapter.CartCouponAdapter;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetMyCouponSuccess;
import com.teltatro.friday.beans.custombeans.GetOutputCartStatus;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPostMyCoupon;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPutCartData;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.DialogListener;
import com.teltatro.friday.endpoints.CouponUrls;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.JsonRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponChoiceFragment extends BaseFragment {

	/**
	 * The request fields are kept so onStop can cancel whichever request is still in flight.
	 */
	private ApiRequest<GetCartItems> cartRequest;
	private JsonRequest<GetOutputCartStatus> updateCartRequest;
	private ApiRequest<String> cancelCouponRequest;
	// 用户注册优惠卷
	private ApiItemTask<GetMyCouponSuccess> registerCouponRequest;

	private ProgressBar progressBar;
	private TextView titleText;
	private ImageView backButton;
	private TextView cancelCouponText;
	private EditText couponEditText;
	private TextView registerButton;
	private TextView qrCodeButton;
	private ListView couponListView;
	private ViewGroup emptyView;
	private ImageView emptyImage;
	private TextView emptyText;

	// index of this cart in the cart list
	private int selectedIndex;
	// cart id data
	private String cartId;
	// cart type passed to the cart API
	private String paymentMethodId;
	/**
	 * Package-private because CouponItemClickListener reads and updates its selection directly.
	 */
	CartCouponAdapter adapter;
	/**
	 * Read from intent extra "CONTENT2" and stays 0 when the intent has no extras. The click
	 * listener compares coupon amounts against it.
	 */
	int cartPriceThreshold;

	// 暂存用户输入的优惠卷和目的行为状态, 用于登陆后
	private boolean pendingRegister = false;
	/**
	 * At most one of the two flags is set at a time. showLoginDialog sets them, and
	 * onActivityResult consumes and clears them.
	 */
	private boolean pendingQrCode = false;

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		private void dispatchClick(int id) {
			switch (id) {
			case R.id.imgv_back: // back button
				// Back still returns result 6006 with the index and cart type, just without a
				// coupon extra.
				finishWithCoupon((GetCartItems.CartCanUseCoupon) null);
				break;
			case R.id.text_my_coupon_register: // register coupon
			case R.id.text_my_coupon_qr_code: // show qr code
				handleClick(id);
				break;
			}
		}

		// The login activity is started from the fragment, so this fragment's onActivityResult
		// receives request 3003. forRegister decides which pending flag is set.
		private void showLoginDialog(final boolean forRegister) {
			DialogBuilder builder = new ConfirmDialog(getActivity(), getString(R.string.custom_dialog_text_login_title),
					getString(R.string.custom_dialog_text_login_message), getString(R.string.action_ok),
					getString(R.string.action_cancel));
			builder.setCancelable(true);
			builder.showFromListener(new DialogListener() {

				@Override
				public void onPositiveClick(Dialog dialog) {
					if (forRegister) {
						pendingRegister = true;
						pendingQrCode = false;
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(loginIntent, 3003);
						dialog.cancel();
					} else {
						pendingRegister = false;
						pendingQrCode = true;
						Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
						startActivityForResult(loginIntent, 3003);
						dialog.cancel();
					}
				}

				@Override
				public void onNegativeClick(Dialog dialog) {
					dialog.cancel();
				}
			});
		}

		// An empty coupon code only shows a toast, in both branches, so a logged-out user is not
		// asked to log in for nothing. The QR screen gets the cart id under "TEXT".
		private void handleClick(int id) {
			if (isLoggedIn()) {
				switch (id) {
				case R.id.text_my_coupon_register: // register coupon
					if (!TextUtils.isEmpty(UiUtils.getTrimmedText(couponEditText))) {
						JSONBeanPostMyCoupon bean = new JSONBeanPostMyCoupon();
						bean.setCouponSN(UiUtils.getTrimmedText(couponEditText));
						bean.setCartId(cartId);
						registerCoupon(bean);
					} else {
						UiUtils.showToast(getActivity(), getString(R.string.custom_message_register_empty));
					}
					break;
				case R.id.text_my_coupon_qr_code: // show qr code
					Intent qrIntent = new Intent(getActivity(), QRCodeActivity.class);
					qrIntent.putExtra("TEXT", cartId);
					startActivity(qrIntent);
					break;
				}
			} else {
				switch (id) {
				case R.id.text_my_coupon_register: // register coupon
					if (!TextUtils.isEmpty(UiUtils.getTrimmedText(couponEditText))) {
						showLoginDialog(true);
					} else {
						UiUtils.showToast(getActivity(), getString(R.string.custom_message_register_empty));
					}
					break;
				case R.id.text_my_coupon_qr_code: // show qr code
					showLoginDialog(false);
					break;
				}
			}
		}

		@Override
		public void onClick(View v) {
			dispatchClick(v.getId());
		}
	};

	/**
	 * The output keys do not match the input keys: "TEXT" here carries the int cart index, whereas
	 * the incoming "TEXT" was the cart id string. "CONTENT2" carries the cart type. "CONTENT1" is
	 * added only for a non-null coupon.
	 */
	private void finishWithCoupon(GetCartItems.CartCanUseCoupon coupon) {
		Intent intent = new Intent();
		intent.putExtra("TEXT", selectedIndex);
		intent.putExtra("CONTENT2", paymentMethodId);
		intent.putExtra("DATA1", true);

		if (coupon != null) {
			intent.putExtra("CONTENT1", coupon);
		}

		getActivity().setResult(6006, intent);
		getActivity().finish();
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		public void cancelClick() {
			cancelCoupon();
		}

		@Override
		public void onClick(View v) {
			cancelClick();
		}
	};

	/**
	 * Created during field initialisation. It reads adapter and cartPriceThreshold only at click
	 * time, so the values set later in onCreate are the ones it sees.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new CouponItemClickListener(this);

	/**
	 * Sends the typed code and the cart id. Authentication follows the current login state. On
	 * success the input is cleared and the list is reloaded, so the newly registered coupon shows
	 * up. The progress bar is hidden from either onComplete or onFailed.
	 */
	private void registerCoupon(JSONBeanPostMyCoupon coupon) {
		registerCouponRequest = new ApiItemTask<GetMyCouponSuccess>(getActivity(), UrlBuilder.buildUrlWithPath(
				CouponUrls.couponPath, null), GetMyCouponSuccess.class, coupon.toJSONObject(),
				ValueUtil.isLoggedIn(getActivity()), false) {

			@Override
			public void prepare() {
				super.prepare();
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onApiError(ApiError error) {
				super.onApiError(error);
				UiUtils.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onResult(GetMyCouponSuccess result) {
				UiUtils.showToast(getActivity(), result.getMessage());
				couponEditText.setText("");
				loadCartCoupons(paymentMethodId);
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
		registerCouponRequest.send(getActivity());
	}

	/**
	 * The cancel link is shown only when the cart already carries a coupon serial number.
	 */
	private void updateCancelVisibility(String couponSerialNo) {
		if (!TextUtils.isEmpty(couponSerialNo)) {
			cancelCouponText.setVisibility(View.VISIBLE);
		} else {
			cancelCouponText.setVisibility(View.GONE);
		}
	}

	/**
	 * resetSelection is sized to the new list before the items are added, so the selection flags
	 * line up with the row positions.
	 */
	private void showCoupons(List<GetCartItems.CartCanUseCoupon> canUseCoupons) {
		adapter.clear();
		adapter.resetSelection(canUseCoupons.size());
		adapter.addItems(canUseCoupons);
		couponListView.setAdapter(adapter);
	}

	/**
	 * Builds a one-item update that sets couponSerialNo on this cart, with makeOrder false and the
	 * cart type taken from paymentMethodId.
	 */
	private JSONBeanPutCartData buildPutCartData(String couponSerialNo) {
		JSONBeanPutCartData.CouponCartItem cartItem = new JSONBeanPutCartData.CouponCartItem();
		cartItem.setUpdateId("3");
		cartItem.setCartId(cartId);
		cartItem.setCouponSerialNo(couponSerialNo);
		List<JSONBeanPutCartData.CartItem> data = new ArrayList<JSONBeanPutCartData.CartItem>();
		data.add(cartItem);

		JSONBeanPutCartData postData = new JSONBeanPutCartData();
		postData.setMakeOrder(false);
		postData.setCartType(paymentMethodId);
		postData.setData(data);

		return postData;
	}

	/**
	 * Package-private so the click listener can call it. onResult only logs. The activity is
	 * finished from onComplete, while onFailed just hides the progress bar and leaves the screen
	 * open.
	 */
	void updateCartCoupon(final GetCartItems.CartCanUseCoupon coupon) {
		updateCartRequest = new JsonRequest<GetOutputCartStatus>(getActivity(), 2, UrlBuilder
				.buildUrlWithPath("/cart/update", null), GetOutputCartStatus.class, buildPutCartData(
				coupon.getCouponSerialNo()).toJSONObject(), true, true) {

			@Override
			public void prepare() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onApiError(ApiError error) {
				super.onApiError(error);
				UiUtils.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onResult(GetOutputCartStatus result) {
				logger.debug("LastTimePaymentMethodId: " + result.getLastTimePaymentMethodId());
			}

			@Override
			public void onComplete() {
				progressBar.setVisibility(View.GONE);
				finishWithCoupon(coupon);
			}

			@Override
			public void onFailed() {
				progressBar.setVisibility(View.GONE);
			}
		};
		updateCartRequest.send(getActivity());
	}

	/**
	 * Requests the cart list filtered by the "type" query parameter, then shows the coupons of the
	 * cart whose id equals cartId.
	 */
	private void loadCartCoupons(String cartType) {
		logger.debug("type: " + cartType);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", cartType);
		cartRequest = new ApiRequest<GetCartItems>(getActivity(), UrlBuilder.buildUrlWithPath(
				"/carts", params), GetCartItems.class, 0,
				ValueUtil.isLoggedIn(getActivity()), true) {

			@Override
			public void prepare() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onApiError(ApiError error) {
				UiUtils.showToast(getActivity(), error.getMessage());
			}

			@Override
			public void onResult(GetCartItems result) {
				// A null or empty cart list leaves every view unchanged.
				if (result != null && result.getCartSales() != null && result.getCartSales().size() != 0) {
					for (int i = 0; i < result.getCartSales().size(); i++) {
						// If several carts match, the last match wins. If none matches,
						// selectedIndex keeps its previous value, initially 0.
						if (result.getCartSales().get(i).getCartId().equals(cartId)) {
							selectedIndex = i;
						}
					}

					if (result.getCartSales().get(selectedIndex).getCanUseCoupon() != null
							&& result.getCartSales().get(selectedIndex).getCanUseCoupon().size() != 0) {
						couponListView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						updateCancelVisibility(result.getCartSales().get(selectedIndex).getCouponSerialNo());
						showCoupons(result.getCartSales().get(selectedIndex).getCanUseCoupon());
					} else {
						// The empty image and text are set again here because onStart's logged-out
						// branch may have replaced the text.
						emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_data_empty));
						emptyText.setText(getString(R.string.custom_text_register_data_empty));
						couponListView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onComplete() {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				progressBar.setVisibility(View.GONE);
			}
		};
		// GetCartItems is registered as the type adapter, so its deserializer parses the response.
		cartRequest.setTypeAdapter(new GetCartItems());
		cartRequest.send(getActivity());
	}

	/**
	 * With no extras, cartId and paymentMethodId stay null and cartPriceThreshold stays 0.
	 */
	private void readIntentExtras() {
		if (getActivity().getIntent().getExtras() != null) {
			cartId = (String) getActivity().getIntent().getExtras().get("TEXT");
			paymentMethodId = (String) getActivity().getIntent().getExtras().get("CONTENT1");
			cartPriceThreshold = getActivity().getIntent().getExtras().getInt("CONTENT2");
			logger.debug("this.cartId: " + cartId);
		}
	}

	private void createAdapter() {
		adapter = new CartCouponAdapter(getActivity(), cartPriceThreshold);
	}

	/**
	 * Targets the path "/cart/{cartId}/coupon". When it completes, the activity finishes with no
	 * coupon, the same as back.
	 */
	private void cancelCoupon() {
		cancelCouponRequest = new ApiRequest<String>(getActivity(), UrlBuilder.buildUrlWithPath(
				"/cart/" + cartId + "/coupon", null), String.class,
				3, true, true) {

			@Override
			public void prepare() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResult(String result) {
				UiUtils.showToast(getActivity(), "取消成功！");
			}

			@Override
			public void onComplete() {
				progressBar.setVisibility(View.GONE);
				finishWithCoupon((GetCartItems.CartCanUseCoupon) null);
			}

			@Override
			public void onFailed() {
				progressBar.setVisibility(View.GONE);
			}
		};
		cancelCouponRequest.send(getActivity());
	}

	@Override
	protected void initViews(View rootView) {

		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
		titleText = (TextView) rootView.findViewById(R.id.text_title_name);
		backButton = (ImageView) rootView.findViewById(R.id.imgv_back);
		cancelCouponText = (TextView) rootView.findViewById(R.id.text_coupon_choice_cancel);
		couponEditText = (EditText) rootView.findViewById(R.id.edit_my_coupon_register);
		registerButton = (TextView) rootView.findViewById(R.id.text_my_coupon_register);
		qrCodeButton = (TextView) rootView.findViewById(R.id.text_my_coupon_qr_code);
		couponListView = (ListView) rootView.findViewById(R.id.listview_coupon_choice);
		emptyView = (ViewGroup) rootView.findViewById(R.id.layout_component_empty_view);
		emptyImage = (ImageView) rootView.findViewById(R.id.imgv_empty);
		emptyText = (TextView) rootView.findViewById(R.id.text_empty);
	}

	@Override
	protected void initData() {

		backButton.setOnClickListener(buttonClickListener);
		registerButton.setOnClickListener(buttonClickListener);
		qrCodeButton.setOnClickListener(buttonClickListener);
		// cancel coupon
		cancelCouponText.setOnClickListener(cancelClickListener);

		couponListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void loadData() {

		titleText.setText(getString(R.string.custom_text_cart_coupon_title));
		emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_data_empty));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login for request 3003 resumes an action. A cancelled login leaves the
		// flags set until the next dialog choice overwrites them.
		if (requestCode == 3003
				&& resultCode == Activity.RESULT_OK) {
			if (pendingRegister == true && pendingQrCode == false) {
				JSONBeanPostMyCoupon bean = new JSONBeanPostMyCoupon();
				// The code is read from the field again after login, so whatever was typed before
				// login is used.
				bean.setCouponSN(UiUtils.getTrimmedText(couponEditText));
				bean.setCartId(cartId);
				registerCoupon(bean);
			} else if (pendingRegister == false && pendingQrCode == true) {
				Intent qrIntent = new Intent(getActivity(), QRCodeActivity.class);
				qrIntent.putExtra("TEXT", cartId);
				startActivity(qrIntent);
			}
			// Both flags are cleared so a later login does not repeat the action.
			pendingRegister = false;
			pendingQrCode = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readIntentExtras();
		createAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run first, because loadData and initData use the views it looks up.
		View rootView = inflater.inflate(R.layout.fragment_cart_coupon_choice, container, false);

		initViews(rootView);
		loadData();
		initData();

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The list reloads on every start, so returning from login or the QR screen refreshes it.
		// When logged out, the adapter is cleared and a no-login message is shown instead.
		if (isLoggedIn()) {
			loadCartCoupons(paymentMethodId);
		} else {
			emptyText.setText(getString(R.string.custom_text_register_no_login));
			adapter.clear();
			couponListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// cancel request when leave
		if (cartRequest != null) {
			cartRequest.cancel();
		}
		if (updateCartRequest != null) {
			updateCartRequest.cancel();
		}
		if (cancelCouponRequest != null) {
			cancelCouponRequest.cancel();
		}
		if (registerCouponRequest != null) {
			registerCouponRequest.cancel();
		}
	}
}

/*
 * Base class for the checkout order screens. It reads the order type and last payment method id
 * from the launching intent, uses the type to choose a shipment or store layout, and binds the
 * recipient, invoice, note and footer views that both layouts share. loadCartItems stores the cart
 * and, on completion, starts loadPaymentMethods; that result sets creditAvailable and triggers
 * loadPaymentInfo, whose result goes to paymentInfoListener. Orders go out through submitOrder or
 * requestOrder and come back through onOrderResult. API errors either open the coupon error
 * dialog, whose confirmation finishes the activity, or call the subclass's onRefresh.
 */
package com.teltatro.friday.fragments.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartOrderInvoiceActivity;
import com.teltatro.friday.activities.CartOrderNoteActivity;
import com.teltatro.friday.beans.custombeans.ApiError;
import com.teltatro.friday.beans.custombeans.DeliveringInvoiceResultData;
import com.teltatro.friday.beans.custombeans.DeliveringNoteResultData;
import com.teltatro.friday.beans.custombeans.DeliveringPayerResultData;
import com.teltatro.friday.beans.custombeans.DeliveringPaymentMethodResultData;
import com.teltatro.friday.beans.custombeans.DeliveringRecipientResultData;
import com.teltatro.friday.beans.custombeans.DeliveringStoreResultData;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetNewPaymentInfo;
import com.teltatro.friday.beans.custombeans.GetOrderTransactionResult;
import com.teltatro.friday.beans.custombeans.GetPaymentMethod;
import com.teltatro.friday.beans.custombeans.GetRecipients;
import com.teltatro.friday.beans.custombeans.GetVoucherData;
import com.teltatro.friday.d.a.ConfirmListener;
import com.teltatro.friday.d.e.ApiErrorCallback;
import com.teltatro.friday.dialogs.CartCouponErrorDialog;
import com.teltatro.friday.dialogs.base.CommonNoButtonDialogBuilder;
import com.teltatro.friday.dialogs.base.CommonNoButtonDialogType;
import com.teltatro.friday.dialogs.base.ConfirmDialog;
import com.teltatro.friday.dialogs.base.DialogBuilder;
import com.teltatro.friday.dialogs.base.SimpleDialogBuilder;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.network.request.ApiItemTask;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class CartOrderFragment extends AuthRequiredFragment implements ConfirmListener, ApiErrorCallback {

	/**
	 * Static, so every instance shares one listener and it outlives any single fragment;
	 * setCartRefreshListener replaces it.
	 */
	protected static CartRefreshListener cartRefreshListener;

	public static void setCartRefreshListener(final CartRefreshListener listener) {
		cartRefreshListener = listener;
	}

	private ViewGroup progressBarParent;
	protected ImageView backButton;
	protected ImageView cartButton;
	protected ViewGroup detailContent;
	protected ViewGroup summaryParent;
	protected ViewGroup footerContainer;
	protected ViewGroup footerSalePriceParent;
	protected ViewGroup footerCouponDiscountParent;
	protected ViewGroup footerTotalPriceParent;
	protected TextView footerSalePrice;
	protected TextView footerCouponDiscount;
	protected TextView footerTotalPrice;
	protected ViewGroup shippingParent;
	protected TextView shippingText;
	protected ViewGroup couponSectionParent;
	protected ViewGroup noteParent;
	protected ViewGroup recipientParent;
	protected ImageView recipientWarnIcon;
	protected ImageView recipientTickIcon;
	protected TextView recipientHint;
	protected ViewGroup recipientResultParent;
	protected TextView recipientResultName;
	protected TextView recipientResultMobile;
	protected TextView recipientResultAddress;
	protected ViewGroup invoiceParent;
	protected ImageView invoiceWarnIcon;
	protected ImageView invoiceTickIcon;
	protected TextView invoiceHint;
	protected ViewGroup invoiceResultParent;
	protected TextView invoiceResultText;
	protected ViewGroup couponLayout;
	protected CheckBox couponCheckBox;
	protected TextView couponText;

	protected ApiRequest<GetCartItems> cartItemsRequest;
	protected ApiRequest<String> cartCountRequest;

	protected ApiRequest<GetVoucherData> voucherRequest;
	protected ApiRequest<GetNewPaymentInfo> paymentInfoRequest;

	protected ApiItemTask<GetOrderTransactionResult> orderTask;
	protected ApiRequest<GetOrderTransactionResult> orderRequest;
	protected ApiRequest<GetPaymentMethod> paymentMethodRequest;

	protected DeliveringStoreResultData storeResult;
	protected DeliveringPaymentMethodResultData paymentMethodResult;
	protected DeliveringPayerResultData payerResult;
	protected DeliveringRecipientResultData recipientResult;
	protected DeliveringInvoiceResultData invoiceResult;
	protected DeliveringNoteResultData noteResult;

	protected DialogBuilder creditCardCertificationDialog;
	protected DialogBuilder certificationDialog;
	protected DialogBuilder purchaseProcessingDialog;
	protected DialogBuilder atmProcessingDialog;
	protected DialogBuilder simpleDialog;

	protected CartResultListener resultListener;
	/**
	 * Must be non-null by the time a payment-info result arrives, because onPaymentInfo calls it
	 * directly.
	 */
	protected PaymentInfoListener paymentInfoListener;
	/**
	 * Set in loadCartItems' onResult. onResume tracks the screen only after it is set, and the
	 * note screen receives it as CONTENT1.
	 */
	protected GetCartItems cartItems;

	protected GetRecipients.Recipient recipient;
	protected GetRecipients.Recipient selectedRecipient;

	/**
	 * Read from the intent's TEXT extra; loadPaymentInfo uses it as the payment id unless
	 * orderType is "2".
	 */
	protected String lastPaymentMethodId;
	/**
	 * Read from the intent's TYPE extra. "1" selects the shipment layout and any other value the
	 * store layout. The same value is sent as the type and shippingMethodId query parameters.
	 */
	protected String orderType;
	protected String extraText;
	protected int itemCount;
	protected int totalQuantity;
	protected Dialog loadingDialog;
	/**
	 * Updated from isCreditPayment each time payment methods load, and forwarded to the invoice
	 * screen as CONTENT2.
	 */
	protected boolean creditAvailable;
	protected Boolean refreshRequired = false;

	protected View.OnClickListener backClickListener = new View.OnClickListener() {

		private void finishActivity() {
			getActivity().finish();
		}

		@Override
		public void onClick(View v) {
			finishActivity();
		}
	};


	// Swallows all touches so the views behind the progress overlay stay inactive
	protected View.OnTouchListener blockTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	protected View.OnClickListener invoiceNoteClickListener = new View.OnClickListener() {

		private void handleClick(int id) {
			// Each sub-screen gets its own request code, 7007 for the invoice and 7009 for the
			// note, so the result callback can tell them apart.
			switch (id) {
				case R.id.layout_cart_order_invoice_parent:
					Intent invoice = new Intent(getActivity(), CartOrderInvoiceActivity.class);
					invoice.putExtra("TYPE", orderType);
					// CONTENT1 is left off until an invoice result exists; CONTENT2 is always
					// sent.
					if (invoiceResult != null) {
						invoice.putExtra("CONTENT1", invoiceResult);
					}

					invoice.putExtra("CONTENT2", creditAvailable);


					startActivityForResult(invoice, 7007);
					break;
				case R.id.layout_cart_order_note_parent:
					Intent note = new Intent(getActivity(), CartOrderNoteActivity.class);
					// cartItems and noteResult are passed as they are, including null before the
					// cart or a note has loaded.
					note.putExtra("CONTENT1", cartItems);
					note.putExtra("CONTENT2", noteResult);
					startActivityForResult(note, 7009);
					break;
			}
		}

		@Override
		public void onClick(View v) {
			handleClick(v.getId());
		}

	};

	@Override
	public void trackScreenView() {
		GAUtil.trackCartDetail();
	}

	@Override
	protected void initViews(final View layout) {
		// Binds only the views both layouts share; findViewById returns null for an id the
		// inflated layout lacks.
		progressBarParent = (ViewGroup) layout.findViewById(R.id.layout_progress_bar_parent);
		backButton = (ImageView) layout.findViewById(R.id.imgv_back);
		cartButton = (ImageView) layout.findViewById(R.id.imgv_cart);
		detailContent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_detail_content);
		footerContainer = (ViewGroup) layout.findViewById(R.id.layout_cart_footer_parent_container);
		footerSalePriceParent = (ViewGroup) layout.findViewById(R.id.layout_cart_footer_sale_price_parent);
		footerSalePrice = (TextView) layout.findViewById(R.id.text_cart_footer_sale_price);
		footerCouponDiscountParent = (ViewGroup) layout.findViewById(R.id.layout_cart_footer_coupon_discount_parent);
		footerCouponDiscount = (TextView) layout.findViewById(R.id.text_cart_footer_coupon_discount);
		footerTotalPriceParent = (ViewGroup) layout.findViewById(R.id.layout_cart_footer_total_price_parent);
		footerTotalPrice = (TextView) layout.findViewById(R.id.text_cart_footer_total_price);

		recipientParent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_recipient_parent);
		recipientWarnIcon = (ImageView) layout.findViewById(R.id.imgv_cart_order_recipient_warm);
		recipientTickIcon = (ImageView) layout.findViewById(R.id.imgv_cart_order_recipient_tick);
		recipientHint = (TextView) layout.findViewById(R.id.text_cart_order_recipient_hint);
		recipientResultParent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_recipient_result_parent);
		recipientResultName = (TextView) layout.findViewById(R.id.text_cart_order_recipient_result_name);
		recipientResultMobile = (TextView) layout.findViewById(R.id.text_cart_order_recipient_result_mobile);
		recipientResultAddress = (TextView) layout.findViewById(R.id.text_cart_order_recipient_result_address);

		invoiceParent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_invoice_parent);
		invoiceWarnIcon = (ImageView) layout.findViewById(R.id.imgv_cart_order_invoice_warm);
		invoiceTickIcon = (ImageView) layout.findViewById(R.id.imgv_cart_order_invoice_tick);
		invoiceHint = (TextView) layout.findViewById(R.id.text_cart_order_invoice_hint);
		invoiceResultParent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_invoice_result_parent);
		invoiceResultText = (TextView) layout.findViewById(R.id.text_cart_order_invoice_result);
		noteParent = (ViewGroup) layout.findViewById(R.id.layout_cart_order_note_parent);

	}

	@Override
	public void onViewAction(final View view2, final Object... data) {
		// Only the logo and purchase ids are tracked; any other view id does nothing.
		switch (view2.getId()) {
			case R.id.img_friday_logo:
				GAUtil.trackCartDetailLogo();
				break;
			case R.id.layout_cart_purchase:
				// When no data is passed an empty label is tracked; a null payment name (store
				// pickup with no store chosen yet) is passed on as it is.
				GAUtil.trackCheckoutStep2(data.length == 0 ? "" : (String) data[0]);
				break;
		}
	}


	protected abstract void onOrderResult(final GetOrderTransactionResult response);

	/**
	 * Passes this as the ConfirmListener, so confirming the dialog reaches onConfirm and finishes
	 * the activity. submitOrder and loadCartItems route CART_014 errors here.
	 */
	public void onApiError(final ApiError e) {
		new CartCouponErrorDialog(getActivity(), this, e.getMessage()).show();
	}

	protected abstract void onCartItemsLoaded(final GetCartItems response);

	/**
	 * paymentInfoListener has no fallback, so it must be set before loadPaymentInfo gets a result.
	 */
	protected void onPaymentInfo(final GetNewPaymentInfo response) {
		paymentInfoListener.onPaymentInfo(response);
	}

	protected void requestOrder(final String methodId) {
		// The method id becomes part of the URL through buildUrl, and no query parameters are
		// added; unlike submitOrder, no JSON body is sent.
		final String url = UrlBuilder.buildUrl("/purchase/order", methodId, null);

		orderRequest = new ApiRequest<GetOrderTransactionResult>(getActivity(), url, GetOrderTransactionResult.class, 0, true, false) {

			@Override
			public void onApiError(final ApiError e) {
				super.onApiError(e);
				// Both branches refresh, but only an error with a code also shows its message. For
				// example, a CART_014 error toasts and refreshes here instead of opening the
				// coupon dialog as submitOrder does.
				if (!TextUtils.isEmpty(e.getCode())) {
					UiUtils.showToast(getActivity(), e.getMessage());
					onRefresh();
				} else {
					onRefresh();
				}
			}

			@Override
			public void onResult(final GetOrderTransactionResult response) {
				onOrderResult(response);
			}
		};
		orderRequest.send(getActivity());
	}

	protected abstract void onRefresh();

	protected void submitOrder(final JSONObject json) {
		final String url = UrlBuilder.buildUrlWithPath("/purchase/order", null);
		orderTask = new ApiItemTask<GetOrderTransactionResult>(getActivity(), url, GetOrderTransactionResult.class, json, true, false) {

			@Override
			public void prepare() {
				// The credit-card certification dialog shows only when a payment method is set and
				// isCredit is true; no method, or a non-credit one, shows the common dialog. Both
				// exist because onAttach runs initDialogs first.
				if (paymentMethodResult != null) {
					if (!paymentMethodResult.isCredit()) {
						certificationDialog.show();
					} else {
						creditCardCertificationDialog.show();
					}
				} else {
					certificationDialog.show();
				}
			}

			@Override
			public void onApiError(final ApiError e) {
				// Errors without a code refresh.
				// CART_014 opens the coupon error dialog and any other code refreshes.
				if (!TextUtils.isEmpty(e.getCode())) {
					logger.debug("API ORDER Error >> StatusCode: " + e.getStatusCode());
					logger.debug("API ORDER Error >> ErrorCode: " + e.getCode());
					if (e.getCode().equals("CART_014")) {
						CartOrderFragment.this.onApiError(e);
					} else {
						onRefresh();
					}
				} else {
					onRefresh();
				}

			}

			@Override
			public void onResult(final GetOrderTransactionResult response) {
				logger.debug("response.getOrderTransactionStatus(): " + response.getOrderTransactionStatus());
				onOrderResult(response);
			}
		};
		// Applied before send, so these settings cover this single submission.
		orderTask.setTimeoutAndRetries(0, 0);
		orderTask.send(getActivity());
	}

	// Looks for the payment method with id 14 in the offered list
	protected boolean isCreditPayment(final GetPaymentMethod response) {
		// Returns at the first match, and an empty list gives false. An id that is not a decimal
		// integer makes Integer.parseInt throw NumberFormatException.
		for (GetPaymentMethod.Payment payment : response.getPaymentList()) {
			if (Integer.parseInt(payment.getId()) == 14) {
				return true;
			}
		}
		return false;
	}

	protected abstract void proceedWithOrder(final GetOrderTransactionResult result);

	@Override
	protected void initData() {
		// Depends on initViews having bound these views; onCreateView always calls initViews
		// before initData.
		backButton.setOnClickListener(backClickListener);
		// The touch blocker is attached once here; the loading paths only switch the overlay's
		// visibility.
		progressBarParent.setOnTouchListener(blockTouchListener);

		invoiceParent.setOnClickListener(invoiceNoteClickListener);
		noteParent.setOnClickListener(invoiceNoteClickListener);

	}

	protected void requireLoginAndProceed(final GetOrderTransactionResult orderResult) {
		// Proceeds with the order once a token has been obtained
		CallbackRegistry.getInstance().setTokenListener(new CallbackRegistry.TokenListener() {

			@Override
			public void onFinish() {
				proceedWithOrder(orderResult);
				// Cleared after proceeding so a later token callback on the shared registry cannot
				// resubmit this order.
				CallbackRegistry.getInstance().clearTokenListener();
			}
		});
		// Called after the listener is registered, so the callback is in place when the member
		// info request finishes.
		CallbackRegistry.getInstance().getMemberInfo(getContext());
	}

	@Override
	protected void loadData() {
		setTitle(R.string.flurry_event_value_logo_to_home_click_cart_detail);
		// The order screens hide the cart icon that the common header provides.
		cartButton.setVisibility(View.GONE);
	}

	@Override
	public void onConfirm() {
		// Finishes the hosting activity; this is how the coupon error dialog opened by onApiError
		// closes the screen.
		getActivity().finish();
	}

	@Override
	protected void onLoggedIn() {
		super.onLoggedIn();
		// After login, the cart count request is sent again so its auth flag reflects the new
		// login state.
		loadCartCount();
	}

	protected void readIntentArguments() {
		if (getActivity().getIntent() != null) {
			// Expects the intent to carry extras. TEXT and TYPE are cast to String and are null
			// when absent.
			lastPaymentMethodId = (String) getActivity().getIntent().getExtras().get("TEXT");
			orderType = (String) getActivity().getIntent().getExtras().get("TYPE");
			logger.debug("CartOrderFragment::onCreate()-this.lastTimePaymentMethodId(From Intent): " + lastPaymentMethodId);
			logger.debug("CartOrderFragment::onCreate()-this.invokeGetCartItemsCustomCommonRequest(From Intent): " + orderType);
		}
	}

	protected int getLayoutId() {
		// orderType must be non-null here. "1" gives the shipment layout and anything else the
		// store layout.
		return orderType.equals("1") ? R.layout.fragment_cart_order_shipment : R.layout.fragment_cart_order_store;
	}

	protected void initDialogs() {
		// Run from onAttach so every dialog exists before any request's prepare can show one.
		creditCardCertificationDialog = new CommonNoButtonDialogBuilder(getActivity(), CommonNoButtonDialogType.DIALOG_CREDIT_CARD_CERTIFICATION.getCommonNoButtonDialogType());
		certificationDialog = new CommonNoButtonDialogBuilder(getActivity(), CommonNoButtonDialogType.DIALOG_COMMON_CERTIFICATION.getCommonNoButtonDialogType());
		purchaseProcessingDialog = new ConfirmDialog(getActivity(),
				getString(R.string.text_purchase_processing_title),
				getString(R.string.text_purchase_processing_message),
				getString(R.string.custom_action_purchase_processing_ok),
				getString(R.string.custom_action_purchase_processing_cancel));
		atmProcessingDialog = new ConfirmDialog(getActivity(),
				getString(R.string.text_purchase_atm_processing_title),
				getString(R.string.text_purchase_atm_processing_message),
				getString(R.string.custom_action_purchase_processing_ok),
				getString(R.string.custom_action_purchase_processing_cancel));
		simpleDialog = new SimpleDialogBuilder(getActivity());
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		initDialogs();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so orderType is known when getLayoutId picks the layout.
		readIntentArguments();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View layout = inflater.inflate(getLayoutId(), container, false);

		// Order matters: views are bound first, then loadData sets the title and hides the cart
		// icon, then initData attaches listeners to the bound views.
		initViews(layout);
		loadData();
		initData();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// No tracking happens until the cart has loaded; the first track after loading comes from
		// loadPaymentInfo's result.
		if (cartItems != null) {
			trackScreenView();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels each non-null checkout request; cartCountRequest is not among them.
		if (cartItemsRequest != null) {
			cartItemsRequest.cancel();
		}
		if (voucherRequest != null) {
			voucherRequest.cancel();
		}
		if (paymentInfoRequest != null) {
			paymentInfoRequest.cancel();
		}
		if (orderTask != null) {
			orderTask.cancel();
		}
		if (orderRequest != null) {
			orderRequest.cancel();
		}
		if (paymentMethodRequest != null) {
			paymentMethodRequest.cancel();
		}
	}

	protected void loadCartCount() {
		final String url = UrlBuilder.buildUrlWithPath("/cart/count", null);

		// The response body is ignored; only the request is sent, with its auth flag taken from
		// the current login state.
		cartCountRequest = new ApiRequest<String>(getActivity(), url, String.class, 0, ValueUtil.isLoggedIn(getActivity()), true) {
			@Override
			public void onResult(final String response) {
			}
		};
		cartCountRequest.send(getActivity());
	}

	protected void resetCouponState() {
		// couponCheckBox and couponLayout must already be assigned, because initViews here does
		// not bind them.
		couponCheckBox.setChecked(false);
		couponLayout.setVisibility(View.GONE);
	}

	protected void loadCartItems() {
		final Map<String, String> params = new HashMap<>();
		// orderType is sent as the type query parameter, so each order type gets its own cart.
		params.put("type", orderType);
		final String url = UrlBuilder.buildUrlWithPath("/carts", params);
		cartItemsRequest = new ApiRequest<GetCartItems>(getActivity(), url, GetCartItems.class, 0, ValueUtil.isLoggedIn(getActivity()), true) {
			@Override
			public void prepare() {
				showLoading();
			}

			private void showLoading() {
				progressBarParent.setVisibility(View.VISIBLE);
			}

			private void hideLoading() {
				progressBarParent.setVisibility(View.GONE);
			}

			@Override
			public void onApiError(final ApiError e) {
				log.debug("API ORDER Error >> StatusCode: " + e.getStatusCode());
				log.debug("API ORDER Error >> ErrorCode: " + e.getCode());

				// CART_014 opens the coupon error dialog; any other code, or none, shows the
				// message as a toast. Calling equals on the constant tolerates a null code.
				if ("CART_014".equals(e.getCode())) {
					CartOrderFragment.this.onApiError(e);
				} else {
					UiUtils.showToast(getActivity(), e.getMessage());
				}
			}

			@Override
			public void onResult(final GetCartItems response) {
				// Stored before the hook so subclasses, onResume and the note screen all see the
				// same cart.
				cartItems = response;
				onCartItemsLoaded(response);
			}

			@Override
			public void onComplete() {
				// Closes any loading dialog and the overlay, then starts the payment-method
				// request, which links the cart load to payment loading.
				if (loadingDialog != null) {
					loadingDialog.cancel();
				}
				hideLoading();
				loadPaymentMethods();
			}

			@Override
			public void onFailed() {
				hideLoading();
			}
		};
		// The cart response is read by GetCartItems' own deserializer.
		cartItemsRequest.setTypeAdapter(new GetCartItems());
		cartItemsRequest.send(getActivity());
	}

	protected void loadPaymentInfo() {
		// Order type "2" always uses "3" as the id, and any other type uses lastPaymentMethodId.
		// For example, type "1" with TEXT "5" requests /payment for "5".
		final String currentShipmentMethodId = orderType.equals("2") ? "3" : lastPaymentMethodId;
		logger.debug("currentShipmentMethodId: " + (currentShipmentMethodId));
		final String url = UrlBuilder.buildUrl("/payment", currentShipmentMethodId, null);
		paymentInfoRequest = new ApiRequest<GetNewPaymentInfo>(getActivity(), url, GetNewPaymentInfo.class, 0, true, false) {
			@Override
			public void prepare() {
				progressBarParent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResult(final GetNewPaymentInfo response) {
				onPaymentInfo(response);
				// Tracked here because onResume skips tracking until cartItems is set.
				trackScreenView();
			}

			@Override
			public void onComplete() {
				progressBarParent.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				progressBarParent.setVisibility(View.GONE);
			}
		};
		paymentInfoRequest.send(getActivity());
	}

	protected void loadPaymentMethods() {
		final Map<String, String> params = new HashMap<>();
		// useVoucher is always "true", and shippingMethodId takes orderType, so the methods
		// offered depend on the order type.
		params.put("useVoucher", "true");
		params.put("shippingMethodId", orderType);
		final String path = "/purchase/payment";
		final String url = UrlBuilder.buildUrlWithPath(path, params);
		paymentMethodRequest = new ApiRequest<GetPaymentMethod>(getActivity(), url, GetPaymentMethod.class, 0, true, false) {
			@Override
			public void prepare() {
				super.prepare();
				progressBarParent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResult(final GetPaymentMethod response) {
				log.debug("response size: " + response.getPaymentList().size());
				// creditAvailable is updated before loadPaymentInfo starts, so the invoice screen
				// gets the value from the latest method list.
				creditAvailable = isCreditPayment(response);
				loadPaymentInfo();
			}

			@Override
			public void onComplete() {
				super.onComplete();
				progressBarParent.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				super.onFailed();
				progressBarParent.setVisibility(View.GONE);
			}
		};
		paymentMethodRequest.send(getActivity());
	}


	public interface CartRefreshListener {

		void onRefresh();
	}

	/**
	 * This class only holds resultListener; none of its own methods call it.
	 */
	public interface CartResultListener {

		void onCartResult(int resultCode, Intent data);
	}

	public interface PaymentInfoListener {

		void onPaymentInfo(final GetNewPaymentInfo paymentInfoResponse);
	}

}

/*
 * Shows the finished-order screen. It reads an order id from the fragment arguments, fetches the
 * order detail through a loader, and fills the header, product, gift, fitting, totals, receiver,
 * invoice and comment views from the result. The loader callback first copies the parts of the
 * response into fields and then runs the five load methods, which read only those fields and the
 * view fields, so the views must be bound before a load completes. A shared showPoint flag opens
 * the points screen at most once per fragment instance, whether the load finishing or either
 * footer button triggers it. Otherwise the buttons go to the order list or the main screen through
 * the host's CallBack.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.bean.OrderDetailAddress;
import com.teltatro.friday.bean.OrderDetailCart;
import com.teltatro.friday.bean.OrderDetailInfor;
import com.teltatro.friday.imagecache.ImageFetcherWrapper;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.purchase.GetOrderDetailByIdLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.Logger;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseFinishFragment extends ImageCacheFragment {

	protected Logger logger = Logger.getInstance(BaseFinishFragment.class);

	/**
	 * Host activity, set in onAttach; every navigation from this screen goes through it.
	 */
	protected CallBack callBack;

	protected ImageFetcherWrapper imageFetcherWrapper;

	// loading progress
	protected ProgressBar progress;

	protected ImageView backImage;

	// Parent
	protected String orderTransactionNo;
	/**
	 * Both are read from the arguments in onCreate: the transaction number from "id" is the
	 * loader's query, and this value from "invoice_type_id" is 0 when the key is absent.
	 */
	protected int invoiceTypeId;

	// Top text
	protected TextView orderIdText, orderDateText, orderAmountText,
			orderPaymentMethodText, orderShippingMethodText,
			orderBankAccountText, orderPaymentDeadlineText,
			orderStore711NameText, orderStoreFamiNameText, orderStoreAddressText;

	// Order no
	protected TextView orderNoText;

	// Product content
	protected ImageView productImage;
	protected TextView productNameText;
	protected TextView productSpecText;
	protected TextView salePriceText;
	protected TextView productQuantityText;

	// Gift content
	protected ViewGroup giftLayout;
	protected TextView giftText;
	protected ViewGroup giftContentLayout;
	/**
	 * Set from the response in onStatusOk; null or empty hides giftLayout, and more than one entry
	 * also lists every name in giftContentLayout.
	 */
	protected List<OrderDetail.GiftComboProduct> giftComboProductList;

	// Fitting content
	protected ViewGroup fittingLayout;
	protected TextView fittingText;
	protected ViewGroup fittingContentLayout;
	protected List<OrderDetail.FittingComboProduct> fittingComboProductList;

	// Total
	protected TextView totalResultText;
	protected TextView couponResultText;
	protected TextView discountResultText;
	protected TextView payResultText;

	// Receptor layout
	protected View receptorPhoneDivider, receptorAddressDivider;
	protected ViewGroup receptorPhoneLayout, receptorAddressLayout;

	// Receptor
	protected TextView nameText, emailText, mobileText, phoneText, addressText;

	// Invoice Friday Club
	protected ViewGroup invoiceFridayLayout;
	protected TextView invoiceFridayText;

	// Invoice Nature
	protected ViewGroup invoiceNatureLayout;
	protected TextView invoiceNatureText;
	protected TextView invoiceNatureCarrierIdText;

	// Invoice Mobile Carrier
	protected ViewGroup invoiceMobileLayout;
	protected TextView invoiceMobileText;
	protected TextView invoiceMobileCarrierIdText;

	// Invoice Donation
	protected ViewGroup invoiceDonationLayout;
	protected TextView invoiceDonationText;
	protected TextView invoiceDonationCarrierIdText;

	// Invoice Two
	protected ViewGroup invoiceTwoLayout;
	protected TextView invoiceTwoText;
	protected TextView invoiceTwoBuyerNameText;
	protected TextView invoiceTwoAddressText;

	// Invoice Three
	protected ViewGroup invoiceThreeLayout;
	protected TextView invoiceThreeText;
	protected TextView invoiceThreeIdText;
	protected TextView invoiceThreeBuyerNameText;
	protected TextView invoiceThreeAddressText;

	// Order Comment
	protected TextView commentText;

	// Comment layout
	protected ViewGroup commentLayout;

	// Footer
	protected ViewGroup finishLayout, continueLayout;

	// Data
	protected OrderDetailInfor orderDetailInfor;
	/**
	 * These stay null until onStatusOk assigns them from a successful load.
	 */
	protected OrderDetailCart orderDetailCart;
	protected OrderDetailAddress orderDetailAddress;
	
	/**
	 * Becomes true once the points screen has been requested and is reset to false in onCreate, so
	 * it blocks every later points prompt from this instance.
	 */
	protected boolean showPoint;

	/**
	 * Besides the superclass start, logs one tracking event that tags this screen as the finish
	 * fragment, so returning to the screen logs it again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// flurry tracking
		Map<String, String> flurryParameters = new HashMap<String, String>();
		flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title), getString(R.string.flurry_event_fragment_tracking_finish_fragment));
		FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CallBack; any other activity makes this cast throw
		// ClassCastException.
		callBack = (CallBack) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadOrderContentData later uses this fetcher for the product image.
		imageFetcherWrapper = createImageFetcherWrapper();
		showPoint = false;
		// Without arguments, orderTransactionNo stays null and invoiceTypeId stays 0, and the
		// loader is then created with a null id.
		if (getArguments() != null) {
			orderTransactionNo = getArguments().getString("id");
			invoiceTypeId = getArguments().getInt("invoice_type_id");
		}
	}

	/**
	 * Loader callback that fetches the order detail for orderTransactionNo; the progress bar is
	 * shown when the loader is created and hidden in onPostLoadFinished.
	 */
	protected ApiLoaderCallback<OrderDetail> getOrderDetailLoader = new ApiLoaderCallback<OrderDetail>() {

		@Override
		public Loader<ApiResult<OrderDetail>> onCreateLoader(int id, Bundle args) {
			// progress must already point to a view when the loader is created.
			progress.setVisibility(ProgressBar.VISIBLE);
			return new GetOrderDetailByIdLoader(getActivity(), orderTransactionNo);
		}

		@Override
		protected void onStatusOk(OrderDetail data) {

			// All fields are assigned before any load method runs, because those methods read
			// these fields rather than parameters; loadReceptorData, for example, also reads
			// orderDetailInfor for the payment method.
			orderDetailInfor = data.getOrderDetailInfor();
			orderDetailCart = data.getOrderDetailCart();
			orderDetailAddress = data.getOrderDetailAddress();
			fittingComboProductList = data.getFittingComboProductList();
			giftComboProductList = data.getGiftComboProductList();

			loadOrderDetailData();
			loadOrderContentData();
			loadReceptorData();
			loadInvoiceData();
			loadCommentData();

		}

		@Override
		protected void onPostLoadFinished() {
			// Also runs after failed loads; orderDetailInfor can then still be null, in which case
			// the points prompt is skipped.
			progress.setVisibility(ProgressBar.GONE);
			// This is the same gate the footer buttons use, so if the points screen opens here, a
			// later finish tap goes straight to the order list.
			if (!showPoint && orderDetailInfor != null && PrefsUtil.isShowPointAlert(getActivity())) {
				showPoint = true;
				callBack.enterPointActivity(orderDetailInfor.getPaidAmount(), orderDetailInfor.getOrderTransactionNo());
			}
		}

	};

	/**
	 * Navigation the host activity provides; enterPointActivity receives the paid amount and the
	 * transaction number as the raw strings from the order info.
	 */
	public interface CallBack {
		public void enterMainActivity();

		public void enterOrderListActivity();
		
		public void enterPointActivity(String paidAmount, String orderTransactionNo);
	}

	/**
	 * Fills the header by the numeric payment method id. Every branch sets the order number, date,
	 * paid amount, shipping method and payment method texts. Codes 11 and 12 and the default
	 * branch also show one store-name view, hide the other and hide the store address. Code 0 adds
	 * the bank account and the payment deadline. Codes 1 to 6 leave the store, bank and deadline
	 * views as they are.
	 */
	protected void loadOrderDetailData() {
		if (orderDetailInfor != null) {
			// 付款方式 ：0：ATM、11：7-11、12：全家
			switch (Integer.parseInt(orderDetailInfor.getPaymentMethodId())) {
				case 11:
					orderStore711NameText.setVisibility(TextView.VISIBLE);
					orderStoreFamiNameText.setVisibility(TextView.GONE);
					orderStore711NameText.setText(orderDetailInfor.getRetailStoreName());
					orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
					orderDateText.setText(orderDetailInfor.getOrderDate());
					// The paid amount arrives as a string and is parsed to int for price
					// formatting; a value with decimals or outside int range throws
					// NumberFormatException.
					ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));
					orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
					orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
					orderStoreAddressText.setVisibility(TextView.GONE);
					break;
				case 12:
					orderStore711NameText.setVisibility(TextView.GONE);
					orderStoreFamiNameText.setVisibility(TextView.VISIBLE);
					orderStoreFamiNameText.setText(orderDetailInfor.getRetailStoreName());
					orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
					orderDateText.setText(orderDetailInfor.getOrderDate());
					ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));
					orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
					orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
					orderStoreAddressText.setVisibility(TextView.GONE);
					break;
				case 0:
					orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
					orderDateText.setText(orderDetailInfor.getOrderDate());
					ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));
					orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
					orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
					orderBankAccountText.setText(orderDetailInfor.getOutputAtmBankInfo());
					orderPaymentDeadlineText.setText(orderDetailInfor.getAtmDateLimit());
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
					orderDateText.setText(orderDetailInfor.getOrderDate());
					ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));
					orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
					orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
					break;
				default:
					orderStore711NameText.setVisibility(TextView.GONE);
					orderStoreFamiNameText.setVisibility(TextView.VISIBLE);
					orderStoreFamiNameText.setText(orderDetailInfor.getRetailStoreName());
					orderIdText.setText(orderDetailInfor.getOrderTransactionNo());
					orderDateText.setText(orderDetailInfor.getOrderDate());
					ViewUtil.setPriceString(orderAmountText, Integer.parseInt(orderDetailInfor.getPaidAmount()));
					orderShippingMethodText.setText(orderDetailInfor.getOutputShippingMethod());
					orderPaymentMethodText.setText(orderDetailInfor.getOutputPaymentMethod());
					orderStoreAddressText.setVisibility(TextView.GONE);
					break;
			}
		}
	}

	/**
	 * Needs both cart and order info; when either is null, nothing in the product, gift, fitting
	 * or totals area is touched. The first gift or fitting name goes into its one-line text. Only
	 * with two or more entries is the whole list, first name included, added to the content
	 * layout; with three gifts, giftText shows the first and giftContentLayout receives all three
	 * names.
	 */
	protected void loadOrderContentData() {
		if (orderDetailCart != null && orderDetailInfor != null) {
			orderNoText.setText(orderDetailInfor.getOrderNo());
			
			imageFetcherWrapper.loadImage(orderDetailCart.getProductImage(), productImage);
			productNameText.setText(orderDetailCart.getProductName());
			productSpecText.setText(orderDetailCart.getDisplay());
			ViewUtil.setPriceString(salePriceText, Integer.parseInt(orderDetailCart.getSalePrice()));
			productQuantityText.setText(orderDetailCart.getQuantity());

			if (giftComboProductList != null && giftComboProductList.size() > 0) {
				giftText.setText(giftComboProductList.get(0).getComboProductName());
				if (giftComboProductList.size() > 1) {
					setGiftContent();
				}
			} else {
				// Only the null or empty case changes visibility here and for fittings below; a
				// non-empty list leaves the layout as it was.
				giftLayout.setVisibility(ViewGroup.GONE);
			}

			if (fittingComboProductList != null && fittingComboProductList.size() > 0) {
				fittingText.setText(fittingComboProductList.get(0).getComboProductName());
				if (fittingComboProductList.size() > 1) {
					setFittingContent();
				}
			} else {
				fittingLayout.setVisibility(ViewGroup.GONE);
			}
			// All four totals are parsed from strings to int; the coupon and discount lines pass
			// false to setPriceString, unlike the total and pay lines.
			ViewUtil.setPriceString(totalResultText, Integer.parseInt(orderDetailCart.getSubTatalSalePrice()));
			ViewUtil.setPriceString(couponResultText, Integer.parseInt(orderDetailCart.getSubTotalDiscount()), false);
			ViewUtil.setPriceString(discountResultText, Integer.parseInt(orderDetailCart.getSubTatalVoucher()), false);
			ViewUtil.setPriceString(payResultText, Integer.parseInt(orderDetailCart.getSubTotalPayPrice()));

		}
	}

	/**
	 * Name, email and mobile are filled whenever the address exists; the payment method id, read
	 * from orderDetailInfor, decides the phone and address rows.
	 */
	protected void loadReceptorData() {
		if (orderDetailAddress != null) {
			nameText.setText(orderDetailAddress.getShippingName());
			emailText.setText(orderDetailAddress.getShippingEmail());
			mobileText.setText(orderDetailAddress.getShippingMobile());
			switch (Integer.parseInt(orderDetailInfor.getPaymentMethodId())) {
				// Codes 11 and 12 hide the phone and address rows together with their dividers;
				// every other code fills those rows and leaves their visibility unchanged.
				case 11:
				case 12:
					receptorPhoneLayout.setVisibility(ViewGroup.GONE);
					receptorAddressLayout.setVisibility(ViewGroup.GONE);
					receptorPhoneDivider.setVisibility(View.GONE);
					receptorAddressDivider.setVisibility(View.GONE);
					break;
				default:
					phoneText.setText(orderDetailAddress.getShippingPhone());
					addressText.setText(orderDetailAddress.getShippingAddress());
					break;
			}

		}
	}

	/**
	 * Picks one invoice layout from the display type in the order's invoice info and makes only
	 * that one visible. It hides none, so the other invoice layouts keep the visibility they
	 * already had. Types 0 to 4 each have their own layout, and any other value, negative ones
	 * included, goes to the last layout with identifier, name and address.
	 */
	protected void loadInvoiceData() {
		if (orderDetailInfor != null) {
			int invoiceDisplayType = Integer.parseInt(orderDetailInfor.getInvoiceTypeInfo().getDisplayType());
			switch (invoiceDisplayType) {
				case 0:
					invoiceFridayLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceFridayText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					break;
				case 1:
					invoiceNatureLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceNatureText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					invoiceNatureCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getCarrierId());
					break;
				case 2:
					invoiceMobileLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceMobileText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					invoiceMobileCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getCarrierId());
					break;
				case 3:
					invoiceDonationLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceDonationText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					// The donation layout puts the getLoveName value into its carrier-id text
					// view.
					invoiceDonationCarrierIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getLoveName());
					break;
				case 4:
					invoiceTwoLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceTwoText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					invoiceTwoBuyerNameText.setText(orderDetailInfor.getInvoiceTypeInfo().getName());
					invoiceTwoAddressText.setText(orderDetailInfor.getInvoiceTypeInfo().getAddress());
					break;
				default:
					invoiceThreeLayout.setVisibility(ViewGroup.VISIBLE);
					invoiceThreeText.setText(orderDetailInfor.getInvoiceTypeInfo().getInfo());
					invoiceThreeIdText.setText(orderDetailInfor.getInvoiceTypeInfo().getIdentifier());
					invoiceThreeBuyerNameText.setText(orderDetailInfor.getInvoiceTypeInfo().getName());
					invoiceThreeAddressText.setText(orderDetailInfor.getInvoiceTypeInfo().getAddress());
					break;
			}
		}
	}

	protected void loadCommentData() {
		// An empty or null comment leaves commentText unchanged; commentLayout is not touched
		// here.
		if (orderDetailInfor != null && !TextUtils.isEmpty(orderDetailInfor.getOrderComment())) {
			commentText.setText(orderDetailInfor.getOrderComment());
		}
	}

	/**
	 * The first tap goes to the points screen when the alert preference is on and the order has
	 * loaded; later taps, or taps after a failed load, go to the order list.
	 */
	protected View.OnClickListener onFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (!showPoint && orderDetailInfor != null && PrefsUtil.isShowPointAlert(getActivity())) {
				showPoint = true;
				callBack.enterPointActivity(orderDetailInfor.getPaidAmount(), orderDetailInfor.getOrderTransactionNo());
			} else {
				callBack.enterOrderListActivity();
			}
		}
	};

	/**
	 * Uses the same points-screen gate as the finish button; once the gate has fired, or when it
	 * does not apply, this button goes to the main screen instead.
	 */
	protected View.OnClickListener onContinueClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			if (!showPoint && orderDetailInfor != null && PrefsUtil.isShowPointAlert(getActivity())) {
				showPoint = true;
				callBack.enterPointActivity(orderDetailInfor.getPaidAmount(), orderDetailInfor.getOrderTransactionNo());
			} else {
				callBack.enterMainActivity();
			}
		}
	};

	/**
	 * Collects every gift name in list order, the first included, for ViewUtil.addLayout into
	 * giftContentLayout; it is called only when there are at least two gifts.
	 */
	private void setGiftContent() {
		List<String> giftList = new ArrayList<String>();
		for (int i = 0; i < giftComboProductList.size(); i++) {
			giftList.add(giftComboProductList.get(i).getComboProductName());
		}
		ViewUtil.addLayout(getActivity(), giftList, giftContentLayout, 1);
	}

	/**
	 * Builds the same kind of name list for the fittings and adds it to fittingContentLayout.
	 */
	private void setFittingContent() {
		List<String> fittingList = new ArrayList<String>();
		for (int i = 0; i < fittingComboProductList.size(); i++) {
			fittingList.add(fittingComboProductList.get(i).getComboProductName());
		}
		ViewUtil.addLayout(getActivity(), fittingList, fittingContentLayout, 1);
	}

}

/*
 * Runs the store-pickup checkout screen: the user picks a pickup store in a separate activity and
 * enters a name, email and mobile number, and these are turned into an order request. onCreateView
 * binds views, many of them fields inherited from BasePurchaseFlowFragment, wires the click and
 * keyboard listeners, and starts the address and payment-info loaders. The overridden hooks split
 * the work: loadMemberInfor prefills the contact fields, obtainEachSubClassFieldValue copies
 * trimmed text into the result fields, checkEachSubClassFieldFormat validates those result fields,
 * and toJSONOrder builds the request from them. Because the check reads only result fields, it
 * sees current input only after obtainEachSubClassFieldValue has run. paymentMethodId 11 selects
 * the 7-11 name view and retail type "1"; any other value selects the FamilyMart view and type
 * "2".
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.StoreActivity;
import com.teltatro.friday.bean.JSONOrder;
import com.teltatro.friday.bean.PaymentInfor;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCheckOutStoreFragment extends BasePurchaseFlowFragment {
	private ViewGroup noSelectStoreLayout, selectedStoreLayout,
			storeAddressLayout;
	private TextView store711Name, storeFamiName, storeAddress;
	private EditText nameEdit, emailEdit, mobileEdit;

	/**
	 * Opens StoreActivity with the payment method as the "id" extra. Request code 4009 is the one
	 * onActivityResult matches. Both the empty and the already-selected store layouts use this
	 * listener, so the user can pick again after a first choice.
	 */
	private View.OnClickListener onSelectStoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final Intent intent = new Intent(getActivity(), StoreActivity.class);
			intent.putExtra("id", paymentMethodId);
			startActivityForResult(intent, 4009);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params come from the returned view
		// alone.
		final View contentView = inflater.inflate(R.layout.checkout_major_store, null);
		progress = (ProgressBar) contentView.findViewById(R.id.progress_loading);
		backImage = (ImageView) contentView.findViewById(R.id.imgbtn_bar_back_home);
		buyLayout = (ViewGroup) contentView.findViewById(R.id.layout_checkout_buy);
		purchaseRootLayout = (KeyboardAwareRelativeLayout) contentView.findViewById(R.id.layout_purchase_store_root);
		noSelectStoreLayout = (ViewGroup) contentView.findViewById(R.id.layout_not_select_store);
		selectedStoreLayout = (ViewGroup) contentView.findViewById(R.id.layout_selected_store);
		storeAddressLayout = (ViewGroup) contentView.findViewById(R.id.layout_store_address);
		store711Name = (TextView) contentView.findViewById(R.id.text_store_711_name);
		storeFamiName = (TextView) contentView.findViewById(R.id.text_store_fami_name);
		storeAddress = (TextView) contentView.findViewById(R.id.text_store_address);
		nameEdit = (EditText) contentView.findViewById(R.id.edit_name);
		emailEdit = (EditText) contentView.findViewById(R.id.edit_email);
		mobileEdit = (EditText) contentView.findViewById(R.id.edit_mobile);
		invoiceInforContentText = (TextView) contentView.findViewById(R.id.text_invoice_infor_content);
		invoiceLayout = (ViewGroup) contentView.findViewById(R.id.layout_major_checkout_invoice);
		invoiceFridayContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_friday_content);
		invoiceMobileContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_mobile_content);
		invoiceNaturalContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_natural_content);
		invoiceDonationContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_donation_content);
		invoiceTwoFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_two_content);
		invoiceThreeFormatContentLayout = (ViewGroup) contentView.findViewById(R.id.layout_invoice_three_content);
		carrierIdEdit = (EditText) contentView.findViewById(R.id.edit_carrier);
		carrierIdNatureEdit = (EditText) contentView.findViewById(R.id.edit_nature_carrier);
		loveCodeEdit = (EditText) contentView.findViewById(R.id.edit_love_code);
		twoReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_buyer);
		twoReceiptCityButton = (Button) contentView.findViewById(R.id.button_two_receipt_city);
		twoReceiptDistButton = (Button) contentView.findViewById(R.id.button_two_receipt_area);
		twoReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_two_receipt_address);
		identifierEdit = (EditText) contentView.findViewById(R.id.edit_identifier);
		threeReceiptBuyerEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_buyer);
		threeReceiptCityButton = (Button) contentView.findViewById(R.id.button_three_receipt_city);
		threeReceiptDistButton = (Button) contentView.findViewById(R.id.button_three_receipt_area);
		threeReceiptAddressEdit = (EditText) contentView.findViewById(R.id.edit_three_receipt_address);
		orderCommentEdit = (EditText) contentView.findViewById(R.id.edit_order_comment);

		// Sets up hint handling and the invoice address handler before the listeners that rely on
		// those edit texts and buttons.
		setEditTextHandler();
		setHanlderData();
        backImage.setOnClickListener(onBackClickListener);
		this.buyLayout.setOnClickListener(this.onCheckOutClickListener);
		this.purchaseRootLayout.setOnKeyboardHiddenListener(this.mRootLayoutOnKeyboardHiddenListener);
		this.noSelectStoreLayout.setOnClickListener(this.onSelectStoreClickListener);
		this.selectedStoreLayout.setOnClickListener(this.onSelectStoreClickListener);
		this.invoiceLayout.setOnClickListener(this.onCheckInvoiceClickListener);
		this.twoReceiptCityButton.setOnClickListener(this.onInvoiceTwoTypeCityClickListener);
		this.twoReceiptDistButton.setOnClickListener(this.onInvoiceTwoTypeAreaClickListener);
		this.threeReceiptCityButton.setOnClickListener(this.onInvoiceThreeTypeCityClickListener);
		this.threeReceiptDistButton.setOnClickListener(this.onInvoiceThreeTypeAreaClickListener);
		// The callbacks for these two loaders are fields of the base class; their results reach
		// this screen through overrides such as loadMemberInfor.
		ApiLoaderCallback.startApiLoader(getActivity(), this.getAddressCallback);
		ApiLoaderCallback.startApiLoader(getActivity(), this.getPaymentInforCallback);

		return contentView;
	}

	/**
	 * Handles only request 4009 with RESULT_OK; every other result, including a cancelled store
	 * pick, goes to the base class. The extras "id", "data" and "text" become the store code, name
	 * and address, and the layouts switch from the empty state to the selected state. For example,
	 * with paymentMethodId 12 the name goes into storeFamiName and store711Name is hidden; any
	 * value other than 11 takes that same branch.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 4009 && resultCode == Activity.RESULT_OK) {
			this.storeCodeResult = intent.getStringExtra("id");
			this.storeNameResult = intent.getStringExtra("data");
			this.storeAddressResult = intent.getStringExtra("text");

			this.noSelectStoreLayout.setVisibility(View.GONE);
			this.selectedStoreLayout.setVisibility(View.VISIBLE);
			this.storeAddressLayout.setVisibility(View.VISIBLE);

			switch (this.paymentMethodId) {
			case 11:
				this.store711Name.setVisibility(View.VISIBLE);
				this.store711Name.setText(this.storeNameResult);
				this.storeFamiName.setVisibility(View.GONE);
				this.storeAddress.setText(this.storeAddressResult);
				break;
			case 12:
			default:
				this.storeFamiName.setVisibility(View.VISIBLE);
				this.storeFamiName.setText(this.storeNameResult);
				this.store711Name.setVisibility(View.GONE);
				this.storeAddress.setText(this.storeAddressResult);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	/**
	 * Prefills the contact fields from the loaded payment info. The user can still edit these
	 * values before they are read back.
	 */
	@Override
	protected void loadMemberInfor(PaymentInfor paymentInfor) {
		this.nameEdit.setText(paymentInfor.getName());
		this.emailEdit.setText(paymentInfor.getEmail());
		this.mobileEdit.setText(paymentInfor.getMobile());
	}

	/**
	 * Reads every value from the views rather than trusting earlier fields. storeNameResult is
	 * re-read from whichever store-name view paymentMethodId selects, so it overwrites the value
	 * set in onActivityResult. storeCodeResult is not re-read and keeps the value from the last
	 * store pick.
	 */
	@Override
	protected void obtainEachSubClassFieldValue() {
		this.nameEditResult = ViewUtil.getTrimText(this.nameEdit);
		this.emailEditResult = ViewUtil.getTrimText(this.emailEdit);
		this.mobileEditResult = ViewUtil.getTrimText(this.mobileEdit);

		switch (this.paymentMethodId) {
		case 11:
			this.storeNameResult = ViewUtil.getTrimText(this.store711Name);
			break;
		case 12:
		default:
			this.storeNameResult = ViewUtil.getTrimText(this.storeFamiName);
			break;
		}

		this.storeAddressResult = ViewUtil.getTrimText(this.storeAddress);
	}

	/**
	 * Checks run in order and stop at the first failure: store, then name, then email, then
	 * mobile. Only the missing-store case shows a toast here; the other failures only log the name
	 * of the failing check.
	 */
	@Override
	protected boolean checkEachSubClassFieldFormat() {
		// A store counts as chosen only if both the name and the address are non-empty, so a view
		// holding only a name still fails.
		if (TextUtils.isEmpty(this.storeNameResult) || TextUtils.isEmpty(this.storeAddressResult)) {
			ViewUtil.showToast(getActivity(), "尚未輸入取貨門市！");
			return false;
		} else if (!this.textCheckHandler.checkNameFormatForRestrictingToEnglishLetter(this.nameEditResult)) {
			this.LOGGER.d("checkNameFormatForRestrictingToEnglishLetter");
			return false;
		} else if (!this.textCheckHandler.checkEMailFormat(this.emailEditResult)) {
			this.LOGGER.d("checkEMailFormat");
			return false;
		} else if (!this.textCheckHandler.checkMobileFormat(this.mobileEditResult)) {
			this.LOGGER.d("checkMobileFormat");
			return false;
		}
		return true;
	}

	/**
	 * Builds the order only from the result fields, so it reflects the input as last captured by
	 * obtainEachSubClassFieldValue. The store list always holds exactly one entry, with the chosen
	 * store's name and code. purchaserSame is always true here.
	 */
	@Override
	protected JSONOrder toJSONOrder() {
		final JSONOrder jsonOrder = new JSONOrder();
		jsonOrder.setCartId(this.cartIdResult);
		// The payment id and voucher are ints, converted to decimal strings for the request.
		jsonOrder.setPaymentMethodId(Integer.toString(this.paymentMethodIdResult));
		jsonOrder.setVoucher(Integer.toString(this.voucherResult));
		jsonOrder.setCouponSerialNo(this.couponSerialNoResult);
		jsonOrder.setName(this.nameEditResult);
		jsonOrder.setEmail(this.emailEditResult);
		jsonOrder.setMobile(this.mobileEditResult);
		jsonOrder.setOrderComment(this.orderCommentEditResult);
		jsonOrder.setInvoice(this.toJSONInvoice());
		jsonOrder.setPurchaserSame(true);

		final List<JSONOrder.JSONStore> storeList = new ArrayList<JSONOrder.JSONStore>();
		final JSONOrder.JSONStore store = new JSONOrder.JSONStore();
		store.setName(this.storeNameResult);
		store.setCode(this.storeCodeResult);
		storeList.add(store);

		jsonOrder.setStore(storeList);

		// The switch tests paymentMethodId, not paymentMethodIdResult. For example, 11 gives
		// retail type "1", and 12 or any other value gives "2".
		switch (this.paymentMethodId) {
		case 11:
			jsonOrder.setRetailStoreType("1");
			break;
		default:
			jsonOrder.setRetailStoreType("2");
			break;
		}

		return jsonOrder;
	}

	/**
	 * Registers hint-aware text handling for the mobile and order-comment fields using string
	 * resources, then applies the invoice edit-text behaviour shared through the base class.
	 */
	private void setEditTextHandler() {
		this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.mobileEdit, this.getResources().getString(
				R.string.text_checkout_information_hint_sender_mobile));
		this.editTextFoucusChangeHandler.setEditTextTextChangedListener(this.orderCommentEdit, this.getResources()
				.getString(R.string.text_checkout_information_hint));
		this.setCommonInvoiceEditTextHandlerBehavior();
	}

	/**
	 * Binds only the three-part invoice's city and district buttons to their zip address handler
	 * and sets its initial zip text.
	 */
	private void setHanlderData() {
		this.invoiceThreeTypeZipAddressHandler.setButtons(this.threeReceiptCityButton, this.threeReceiptDistButton);
		this.invoiceThreeTypeZipAddressHandler.setZipText();
	}
}

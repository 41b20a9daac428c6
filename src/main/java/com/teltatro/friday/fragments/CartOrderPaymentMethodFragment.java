/*
 * Lists the payment methods available for a shipping method and returns the user's choice to the
 * calling activity. onCreate reads the shipping type (TYPE), a mode flag (TEXT) and an earlier
 * choice (CONTENT1) from the intent. onCreateView requests /purchase/payment, filters the list by
 * mode and inflates one clickable row per method, each tagged with a PaymentItemTag. onStart, when
 * the user is logged in, requests /payment for types "1" and "2" into primaryCardInfo and
 * secondaryCardInfo; these prefill the card form and feed the result extras. Selecting a row
 * highlights it, opens its card form for card ids (1–5, 7) and binds the OK button, which
 * validates card input where needed, sets result code 7002 and finishes; onStop cancels pending
 * requests.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.CartOrderBankActivity;
import com.teltatro.friday.beans.custombeans.DeliveringPaymentMethodResultData;
import com.teltatro.friday.beans.custombeans.GetNewPaymentInfo;
import com.teltatro.friday.beans.custombeans.GetPaymentMethod;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.address.AutoAdvanceWatcher;
import com.teltatro.friday.fragments.helpers.address.CityAreaPicker;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.network.request.ApiRequest;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartOrderPaymentMethodFragment extends AuthRequiredFragment {

	private ProgressBar loadingBar;
	private TextView titleText;
	private ImageView backImage;
	private TextView installmentText;

	private ViewGroup contentParent;
	private TextView okText;

	/**
	 * Read from the intent extra TEXT; 0 selects the narrow list in filterPayments.
	 */
	private int mode;
	/**
	 * Row containers keyed by list position, filled in renderPaymentMethods; configureCardForm
	 * walks keys 0..size-1 to reset every row.
	 */
	private SparseArray<ViewGroup> tagViews;
	private String shipmentType;
	private DeliveringPaymentMethodResultData savedPayment;

	private ApiRequest<GetPaymentMethod> paymentLoader;
	private ApiRequest<GetNewPaymentInfo> newInfoLoader;

	/**
	 * Responses for /payment types "1" and "2"; they stay null until their response arrives.
	 */
	private GetNewPaymentInfo primaryCardInfo, secondaryCardInfo;

	private AutoAdvanceWatcher cardHelper;
	private CityAreaPicker dateHelper;

	// ======Private methods======
	// Mode 0 keeps only payment ids 6 and 14; any other mode drops id 6
	private List<GetPaymentMethod.Payment> filterPayments(GetPaymentMethod response) {
		// In mode 0 a new list is built in server order. In any other mode the response's own list
		// is edited in place and returned.
		List<GetPaymentMethod.Payment> realPayments = response.getPaymentList();
		List<GetPaymentMethod.Payment> mockPayments = new ArrayList<GetPaymentMethod.Payment>();
		if(mode == 0){
			for(GetPaymentMethod.Payment payment : realPayments) {
				if(payment.getId().equals(String.valueOf(6))){
					mockPayments.add(payment);
				}else if(payment.getId().equals(String.valueOf(14))){
					mockPayments.add(payment);
				}
			}
		}else{
			for(int i = 0; i < realPayments.size(); i ++){
				if(realPayments.get(i).getId().equals(String.valueOf(6))){
					realPayments.remove(i);
				}
			}
			mockPayments = realPayments;
		}
		return mockPayments;
	}

	/**
	 * Stores the payment name as the view's tag, then passes it to onViewAction (GA) and
	 * onViewClick (Flurry, which reads the tag). Both act only when the view's id is
	 * R.id.text_cart_order_ok, which holds for the OK button passed here.
	 */
	private void applySavedPayment(View clickedLayout, DeliveringPaymentMethodResultData result){
		if(result != null && result.getSelectedPayment() != null){
			String paymentText = result.getSelectedPayment().getName();
			clickedLayout.setTag(paymentText);
			onViewAction(clickedLayout,paymentText);
			onViewClick(clickedLayout);
		}
	}

	/**
	 * Runs on every row selection. It binds the shared card helpers to this row's fields, gives
	 * every row a gray border and hides every row's card form, fills this row's fields from
	 * secondaryCardInfo or clears them, and finally decides whether this row's form is shown.
	 */
	private void configureCardForm(LinearLayout chosenPaymentLayout, int paymentSchemeId) {
		EditText firstField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_first);
		EditText secondField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_second);
		EditText thirdField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_third);
		EditText forthField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_forth);

		ViewGroup monthParent = (ViewGroup) chosenPaymentLayout.findViewById(R.id.layout_credit_card_birth_month);
		TextView monthView = (TextView) chosenPaymentLayout.findViewById(R.id.text_credit_card_birth_month);
		ViewGroup yearParent = (ViewGroup) chosenPaymentLayout.findViewById(R.id.layout_credit_card_birth_year);
		TextView yearView = (TextView)chosenPaymentLayout.findViewById(R.id.text_credit_card_birth_year);
		EditText securityField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_credit_pin);

		cardHelper.bindFields(firstField, secondField, thirdField, forthField);
		cardHelper.attachListeners();

		monthParent.setTag(monthView);
		yearParent.setTag(yearView);
		dateHelper.bindViews(monthParent, yearParent);

		monthParent.setOnClickListener(choiceClickListener);
		yearParent.setOnClickListener(choiceClickListener);

		for (int i = 0; i < tagViews.size(); i++) {
			ViewGroup v = tagViews.get(i);
			v.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
			PaymentItemTag item = (PaymentItemTag) v.getTag();
			item.getLayout().setVisibility(View.GONE);

			// Prefill data
			if(secondaryCardInfo != null && Integer.parseInt(secondaryCardInfo.getPaymentMethodId()) != -1){
				// A stored card (method id not -1) fills the four boxes with pieces [0,4), [4,8),
				// [8,12) and [12,16) of the stored code, so that code must be at least 16
				// characters long; the security field is always left empty.
				firstField.setText(secondaryCardInfo.getPayer().getCreditCode().substring(0,4));
				secondField.setText(secondaryCardInfo.getPayer().getCreditCode().substring(4,8));
				thirdField.setText(secondaryCardInfo.getPayer().getCreditCode().substring(8,12));
				forthField.setText(secondaryCardInfo.getPayer().getCreditCode().substring(12,16));
				monthView.setText(secondaryCardInfo.getPayer().getCreditDate().getMonth());
				yearView.setText(secondaryCardInfo.getPayer().getCreditDate().getYear());
				securityField.setText("");
			}else{
				firstField.setText("");
				secondField.setText("");
				thirdField.setText("");
				forthField.setText("");
				dateHelper.reset();
				securityField.setText("");
			}
		}
		
		// Non-card ids keep the form hidden and card ids show it. Any id not listed stays GONE, as
		// the loop above just set it.
		switch (paymentSchemeId) {
		case 0:
		case 6:
		case 11:
		case 12:
		case 14:
			chosenPaymentLayout.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 7:
			chosenPaymentLayout.setVisibility(View.VISIBLE);
			break;
		}
		
	}

	/**
	 * Shows OK and replaces its listener on each selection, so OK always submits the most recently
	 * chosen payment with the fields captured from that row.
	 */
	private void bindCardSubmit(LinearLayout chosenPaymentLayout,
			final GetPaymentMethod.Payment payment) {
		final EditText firstField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_first);
		final EditText secondField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_second);
		final EditText thirdField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_third);
		final EditText forthField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_creditcode_forth);

		final TextView monthView = (TextView) chosenPaymentLayout
				.findViewById(R.id.text_credit_card_birth_month);
		final TextView yearView = (TextView)chosenPaymentLayout.findViewById(R.id.text_credit_card_birth_year);
		final EditText securityField = (EditText) chosenPaymentLayout
				.findViewById(R.id.edit_credit_pin);

		final CheckBox saveCheckBox = (CheckBox) chosenPaymentLayout
				.findViewById(R.id.check_is_save_credit_data);

		okText.setVisibility(View.VISIBLE);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				DeliveringPaymentMethodResultData result = new DeliveringPaymentMethodResultData();
				int id = Integer.parseInt(payment.getId());
				// Non-card ids (0, 6, 11, 12, 14) return at once with no card data; card ids (1–5,
				// 7) must pass validation first.
				switch (id) {
				case 0:
				case 6:
				case 11:
				case 12:
				case 14:
					result.setIsCredit(false);
					result.setSelectedPayment(payment);

					// The non-card path sends primaryCardInfo as DATA1, while the card path below
					// sends secondaryCardInfo.
					intent.putExtra("DATA1", primaryCardInfo);
					
					// A card lookup that failed or has not returned yet (null) does not
					// count as reporting -1.
					if(secondaryCardInfo != null && primaryCardInfo != null
							&& Integer.parseInt(secondaryCardInfo.getPaymentMethodId()) == -1
							&& Integer.parseInt(primaryCardInfo.getPaymentMethodId()) == -1){
						// DATA2 is true only when both lookups are present and both report -1.
						intent.putExtra("DATA2", true);
					}else{
						intent.putExtra("DATA2", false);
					}
					
					intent.putExtra("CONTENT1", result);
					getActivity().setResult(7002, intent);
					getActivity().finish();
					// Runs after finish(). Here v is the OK button, so the GA and Flurry calls
					// match text_cart_order_ok and log the payment name.
					applySavedPayment(v, result);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
					String firstContent = UiUtils.getTrimmedText(firstField);
					String secondContent = UiUtils.getTrimmedText(secondField);
					String thirdContent = UiUtils.getTrimmedText(thirdField);
					String forthContent = UiUtils.getTrimmedText(forthField);
					
					String monthNumber = UiUtils.getTrimmedText(monthView);
					String yearNumber = UiUtils.getTrimmedText(yearView);
					
					String securityNumber = UiUtils.getTrimmedText(securityField);

					DeliveringPaymentMethodResultData.CreditCardInfo cardInfo = new DeliveringPaymentMethodResultData.CreditCardInfo();
					// If validation fails, no result is set and the page stays open for
					// correction.
					if(InputValidator.validateCreditCard(getActivity(), firstContent, secondContent, thirdContent, forthContent, monthNumber, yearNumber, securityNumber)){
						// 驗證通過後，將信用卡碼組成一串
						cardInfo.setCompleteCreditCardCode(firstContent + secondContent
								+ thirdContent + forthContent);
						cardInfo.setCodeFirstField(firstContent);
						cardInfo.setCodeSecondField(secondContent);
						cardInfo.setCodeThirdField(thirdContent);
						cardInfo.setCodeForthField(forthContent);
						cardInfo.setDateMonth(monthNumber);
						cardInfo.setDateYear(yearNumber);
						cardInfo.setValidationCode(securityNumber);
						// Records whether the user ticked the save box, so the caller can decide
						// whether to keep the card data.
						cardInfo.setIsSaveData(saveCheckBox.isChecked());

						result.setIsCredit(true);
						result.setSelectedPayment(payment);
						result.setCreditCardInfo(cardInfo);

						intent.putExtra("DATA1", secondaryCardInfo);
						
						if(secondaryCardInfo != null && primaryCardInfo != null
								&& Integer.parseInt(secondaryCardInfo.getPaymentMethodId()) == -1
								&& Integer.parseInt(primaryCardInfo.getPaymentMethodId()) == -1){
							intent.putExtra("DATA2", true);
						}else{
							intent.putExtra("DATA2", false);
						}
						
						intent.putExtra("CONTENT1", result);
						getActivity().setResult(7002, intent);
						getActivity().finish();
						applySavedPayment(v,result);
					}
					break;
				}
			}
		});
	}

	/**
	 * One request per type. newInfoLoader holds only the most recent request, so after onStart it
	 * refers to the type "2" lookup.
	 */
	private void loadNewPaymentInfo(final String type) {
		newInfoLoader = new ApiRequest<GetNewPaymentInfo>(getActivity(),
				UrlBuilder.buildUrl("/payment", type, null),
				GetNewPaymentInfo.class, 0, true, false) {

			@Override
			public void onResult(GetNewPaymentInfo parsedObject) {
				// Stores the response by type; responses for any other type are dropped.
				if (type.equals("1")) {
					primaryCardInfo = parsedObject;
				} else if (type.equals("2")) {
					secondaryCardInfo = parsedObject;
				}
			}

			@Override
			public void prepare() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onComplete() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				loadingBar.setVisibility(View.GONE);
			}
		};

		newInfoLoader.send(getActivity());
	}

	/**
	 * Rebuilds the list from scratch. Each row's tag carries its position, payment and card-form
	 * layout, which selectPaymentMethod and configureCardForm read back.
	 */
	private void renderPaymentMethods(List<GetPaymentMethod.Payment> paymentMethods) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		contentParent.removeAllViews();
		updateInstallmentVisibility(paymentMethods);
		if (paymentMethods == null || paymentMethods.size() == 0) {
			return;
		}
		for(int i = 0; i < paymentMethods.size(); i ++){
			GetPaymentMethod.Payment method = paymentMethods.get(i);
			RelativeLayout paymentLayout = (RelativeLayout)inflater.inflate(R.layout.component_cart_order_payment_method_choice,null);

			ViewGroup parentLayout = (ViewGroup) paymentLayout.findViewById(R.id.layout_payment_method_choice_parent);
			TextView nameText = (TextView) paymentLayout.findViewById(R.id.text_payment_name);
			ImageView arrowImage = (ImageView) paymentLayout.findViewById(R.id.imgv_arrow);
			LinearLayout cardInfoLayout = (LinearLayout) paymentLayout.findViewById(R.id.layout_item_order_credit_card_infor);

			nameText.setText(method.getName());


			// Shows an arrow only for the card ids whose form configureCardForm opens; INVISIBLE
			// keeps the arrow's space so the row layout does not shift.
			switch (Integer.parseInt(method.getId()) ) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				arrowImage.setVisibility(View.VISIBLE);
				break;
			default:
				arrowImage.setVisibility(View.INVISIBLE);
				break;
			}

			// For click view
			PaymentItemTag tag = new PaymentItemTag();
			tag.setIndex(i);
			tag.setPayment(method);
			tag.setLayout(cardInfoLayout);

			parentLayout.setTag(tag);

			// The key equals the row's position, so configureCardForm can reach every row by
			// looping 0..size-1.
			tagViews.put(i, parentLayout);

			parentLayout.setOnClickListener(choiceClickListener);

			contentParent.addView(paymentLayout);
		}
	}

	private void selectPaymentMethod(View v) {
		PaymentItemTag tag = (PaymentItemTag) v.getTag();
		GetPaymentMethod.Payment payment = tag.getPayment();
		LinearLayout layout = tag.getLayout();
		// configureCardForm resets every row to a gray border first, so after the red border below
		// only the clicked row is highlighted.
		configureCardForm(layout, Integer.parseInt(payment.getId()));

		v.setBackgroundResource(R.drawable.custom_bg_red_thin_border);

		bindCardSubmit(layout, payment);
	}

	// The last payment in the list decides the visibility
	private void updateInstallmentVisibility(List<GetPaymentMethod.Payment> paymentMethods){
		// For example, ids [1, 14] hide the installment text because 14 comes last, while [14, 1]
		// shows it.
		int id;
		for(GetPaymentMethod.Payment method : paymentMethods){
			id = Integer.parseInt(method.getId());
			switch (id) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 7:
				installmentText.setVisibility(View.VISIBLE);
				break;
			default:
				installmentText.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void readIntentData() {
		if (getActivity().getIntent() != null) {
			shipmentType = (String) getActivity().getIntent().getExtras().get("TYPE");
			// getInt returns 0 when TEXT is missing, so a caller that omits it gets mode 0.
			mode = getActivity().getIntent().getExtras().getInt("TEXT");
			
			if(getActivity().getIntent().getExtras().get("CONTENT1")!=null){
				savedPayment = (DeliveringPaymentMethodResultData) getActivity().getIntent().getExtras().get("CONTENT1");
			}
			
			logger.debug("CartOrderPaymentMethodFragment::onCreate()-this.shipmentType(From Intent): " + shipmentType);
		}
	}

	private void loadPaymentMethods() {
		// Sends shipmentType as shippingMethodId with useVoucher=true; the response is filtered by
		// mode and then rendered.
		Map<String, String> params = new HashMap<String, String>();
		params.put("useVoucher","true");
		params.put("shippingMethodId",shipmentType);
		paymentLoader = new ApiRequest<GetPaymentMethod>(getActivity(),
				UrlBuilder.buildUrlWithPath("/purchase/payment",params),
				GetPaymentMethod.class, 0, true, false) {

			@Override
			public void prepare() {
				super.prepare();
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResult(GetPaymentMethod response) {
				logger.debug("response size: " + response.getPaymentList().size());
				renderPaymentMethods(filterPayments(response));
			}

			@Override
			public void onComplete() {
				super.onComplete();
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailed() {
				super.onFailed();
				loadingBar.setVisibility(View.GONE);
			}
		};
		paymentLoader.send(getActivity());
	}

	// ======Overridden methods======
	@Override
	protected void initViews(View rootView) {
		loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
		titleText = (TextView) rootView.findViewById(R.id.text_title_name);
		backImage = (ImageView) rootView.findViewById(R.id.imgv_back);
		installmentText = (TextView) rootView.findViewById(R.id.text_bank_installment);
		contentParent = (ViewGroup) rootView.findViewById(R.id.layout_payment_mehtod_content_parent);
		okText = (TextView)rootView.findViewById(R.id.text_cart_order_ok);
	}

	@Override
	public void onViewAction(View v, Object... params) {
		switch (v.getId()) {
			case R.id.text_cart_order_ok:
				// params[0] is the payment name passed by applySavedPayment.
				GAUtil.trackOrderPaymentMethod(params[0].toString());
				break;
			default:
				break;
		}
	}

	@Override
	public void onViewClick(View v, Object... params) {
		// The parent call receives only the view, without params; Flurry logs the tag set by
		// applySavedPayment.
		super.onViewClick(v);
		switch (v.getId()) {
			case R.id.text_cart_order_ok:
				FlurryUtil.logCartDetailChangePayType((String)v.getTag());
				break;
			default:
				break;
		}
	}

	@Override
	protected void initData() {
		backImage.setOnClickListener(backClickListener);
		// Clicking the installment text opens CartOrderBankActivity through choiceClickListener.
		installmentText.setOnClickListener(choiceClickListener);
	}

	@Override
	protected void loadData() {
		titleText.setText(getString(R.string.custom_text_cart_order_infor_payment_method_title));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentData();
		tagViews = new SparseArray<ViewGroup>();
		// Both helpers are created once and reused; configureCardForm binds them to the selected
		// row's fields each time.
		dateHelper = new CityAreaPicker();
		cardHelper = new AutoAdvanceWatcher();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart_order_payment_method, container,
				false);
		initViews(view);
		loadData();
		initData();
		loadPaymentMethods();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so both card lookups are repeated each
		// time; a logged-out user is sent to restartHome instead.
		boolean loggedIn = isLoggedIn();
		if (loggedIn) {
			loadNewPaymentInfo("1");
			loadNewPaymentInfo("2");
		} else {
			restartHome();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (paymentLoader != null) {
			paymentLoader.cancel();
		}

		if (newInfoLoader != null) {
			newInfoLoader.cancel();
		}
	}

	// ======Listeners========
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closePage();
		}

		private void closePage() {
			getActivity().finish();
		}
	};

	private View.OnClickListener choiceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleClick(v);
		}

		private void handleClick(View v) {
			int id = v.getId();
			// One listener serves the payment rows, the installment text and the card expiry month
			// and year containers, told apart by view id.
			switch (id) {
			case R.id.layout_payment_method_choice_parent:
				selectPaymentMethod(v);
				break;
			case R.id.text_bank_installment:
				Intent intent = new Intent(getActivity(),
						CartOrderBankActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_credit_card_birth_month:
				dateHelper.showMonthDialog(getActivity());
				break;
			case R.id.layout_credit_card_birth_year:
				dateHelper.showYearDialog(getActivity());
				break;
			}
		}
	};

	// ======Inner classes======
	private class PaymentItemTag {
		private int index;
		private GetPaymentMethod.Payment payment;
		private LinearLayout layout;

		public GetPaymentMethod.Payment getPayment() {
			return payment;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setLayout(LinearLayout layout) {
			this.layout = layout;
		}

		public void setPayment(GetPaymentMethod.Payment payment) {
			this.payment = payment;
		}

		public LinearLayout getLayout() {
			return layout;
		}
	}

}

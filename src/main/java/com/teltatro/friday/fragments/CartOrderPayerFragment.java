/*
 * Collects a cart order's payer details in either an ATM form or a credit card form, chosen by the
 * payer type read from the launching intent. Views are found in onCreateView, then the member
 * record is requested from CallbackRegistry; onMemberLoaded binds pickers, reveals first-time
 * fields, prefills earlier payer data and resets focus. On confirm the visible form is validated.
 * A known member's entries return to the caller at once under "CONTENT1"; a member with no ID
 * number on record is first sent to the member endpoint, and the result returns once that request
 * completes.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.DeliveringPayerResultData;
import com.teltatro.friday.beans.custombeans.GetMember;
import com.teltatro.friday.beans.jsonbeans.JSONBeanPutMember;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.address.TripleAddressPicker;
import com.teltatro.friday.fragments.helpers.address.ZipcodeSelector;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.fragments.helpers.common.CallbackRegistry;
import com.teltatro.friday.fragments.helpers.common.FormCleaner;
import com.teltatro.friday.endpoints.MemberUrls;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.teltatro.friday.network.request.JsonRequest;
import com.teltatro.friday.utils.InputValidator;
import com.teltatro.friday.utils.UiUtils;
import com.teltatro.friday.utils.ValueUtil;

/**
 * Acts as listener for both zipcode selectors and as receiver of the member record, so both
 * callbacks land on this one instance.
 */
public class CartOrderPayerFragment extends AuthRequiredFragment
		implements ZipcodeSelector.ChangeListener,
		CallbackRegistry.GetMemberCallback {

	/**
	 * Raw "TYPE" extra, parsed with Integer.parseInt at every switch; 1 to 5 and 7 mean the card
	 * form, and the other values (0, 6 and 14 in the switches) use the ATM form.
	 */
	private String payerType;
	/**
	 * Null until onMemberLoaded runs, so isNewMember returns false before then and confirm takes
	 * the direct-return path.
	 */
	private GetMember memberInfo;
	/**
	 * Held so onStop can cancel a member update still in flight; null until the first submit.
	 */
	private JsonRequest<String> putMemberRequest;
	/**
	 * Earlier payer data passed in under "CONTENT1", or null when the caller sent none; used only
	 * to prefill the form.
	 */
	private DeliveringPayerResultData payerResult;

	/**
	 * Each form has its own selector built from separate zipcode data, so picking a city in one
	 * form leaves the other untouched.
	 */
	private ZipcodeSelector atmAreaPicker;
	private ZipcodeSelector cardAreaPicker;
	/**
	 * One picker serves both birthday rows; it drives whichever set of layouts was last passed to
	 * bindViews during loadData.
	 */
	private TripleAddressPicker birthDatePicker;

	private FormCleaner formCleaner;

	private ImageView backImage;
	private TextView titleText;
	private ViewGroup creditCardParent;
	private ViewGroup atmParent;
	private EditText atmNameInput;
	private EditText atmMailInput;
	private EditText atmMobileInput;
	private EditText atmPhoneAreaInput;
	private EditText atmPhoneContentInput;
	private EditText atmPhoneExtInput;
	private ViewGroup atmCityLayout;
	private TextView atmCityText;
	private ViewGroup atmAreaLayout;
	private TextView atmAreaText;
	private EditText atmAddressInput;
	private EditText cardNameInput;
	private EditText cardMailInput;
	private EditText cardMobileInput;
	private EditText cardPhoneAreaInput;
	private EditText cardPhoneContentInput;
	private EditText cardPhoneExtInput;
	private EditText cardIdNoInput;
	private ViewGroup cardCityLayout;
	private TextView cardCityText;
	private ViewGroup cardAreaLayout;
	private TextView cardAreaText;
	private EditText cardAddressInput;
	private ViewGroup cardBirthYearLayout;
	private TextView cardBirthYearText;
	private ViewGroup cardBirthMonthLayout;
	private TextView cardBirthMonthText;
	private ViewGroup cardBirthDateLayout;
	private TextView cardBirthDateText;
	private ViewGroup firstTimeHintAtmParent;
	private ViewGroup firstTimeHintCardParent;
	private ViewGroup firstTimeAtmParent;
	private ViewGroup firstTimeAtmNotificationLayout;
	private CheckBox firstTimeAtmNotificationCheck;
	private ViewGroup firstTimeCardParent;
	private ViewGroup firstTimeCardNotificationLayout;
	private CheckBox firstTimeCardNotificationCheck;
	private ViewGroup firstTimeIdNoLayout;
	private ViewGroup firstTimeBirthParent;
	private ViewGroup firstTimeBirthYearLayout;
	private TextView firstTimeBirthYearText;
	private ViewGroup firstTimeBirthMonthLayout;
	private TextView firstTimeBirthMonthText;
	private ViewGroup firstTimeBirthDateLayout;
	private TextView firstTimeBirthDateText;
	private View dividingLine;
	private EditText firstTimeIdNoInput;
	private RadioButton firstTimeManRadio;
	private RadioButton firstTimeWomanRadio;
	private ViewGroup confirmLayout;

	/**
	 * Back arrow closes the whole host activity, not just this fragment, and sets no result.
	 */
	private OnClickListener finishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}

	};

	/**
	 * Dispatches by view id because the same listener is attached to the city rows of both forms.
	 */
	private OnClickListener cityClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_payer_atm_city:
				atmAreaPicker.showCityDialog(getActivity());
				break;
			case R.id.layout_payer_credit_card_city:
				cardAreaPicker.showCityDialog(getActivity());
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener areaClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_payer_atm_area:
				// An area dialog opens only after a city has been chosen, so an area can never be
				// picked without its city.
				if (!TextUtils.isEmpty(atmCityText.getText())) {
					atmAreaPicker.showAreaDialog(getActivity());
				}
				break;
			case R.id.layout_payer_credit_card_area:
				if (!TextUtils.isEmpty(cardCityText.getText())) {
					cardAreaPicker.showAreaDialog(getActivity());
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Card birthday ids fall through to the first-time ids, so both rows open the same year, month
	 * or day dialog on the shared picker.
	 */
	private OnClickListener birthClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_payer_credit_card_birth_year:
				// no proceed
			case R.id.layout_first_time_payer_birth_year:
				birthDatePicker.showYearDialog(getActivity());
				break;
			case R.id.layout_payer_credit_card_birth_month:
				// no proceed
			case R.id.layout_first_time_payer_birth_month:
				birthDatePicker.showMonthDialog(getActivity());
				break;
			case R.id.layout_payer_credit_card_birth_date:
				// no proceed
			case R.id.layout_first_time_payer_birth_date:
				birthDatePicker.showDayDialog(getActivity());
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Each click runs onViewClick first, which logs the confirm analytics event, then validates
	 * and returns or submits the payer.
	 */
	private OnClickListener confirmClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onViewClick(v);
			confirmPayer();
		}

		private void confirmPayer() {
			// Throws NumberFormatException if payerType is null or not numeric.
			switch (Integer.parseInt(payerType)) {
			case 0:
				// no proceed
			case 6:
				// no proceed
			case 14:
				// A member whose record has no ID number must also fill the first-time ID and
				// birthday fields, and the data is saved to the server before the result is
				// returned.
				if (isNewMember()) {
					if (validateFirstTime() && validateAtm()) {
						submitAtm();
					}
				} else {
					// A known member skips the network entirely: the form is validated and packed
					// straight into the activity result.
					boolean isFormValid = validateAtm();
					if (isFormValid) {
						Intent intent = new Intent();
						intent.putExtra("CONTENT1",
								buildAtmPayer());
						// 7004 is the result code the caller receives together with the payer
						// data.
						getActivity().setResult(
								7004,
								intent);
						getActivity().finish();
					}
				}
				break;
			case 1:
				// no proceed
			case 2:
				// no proceed
			case 3:
				// no proceed
			case 4:
				// no proceed
			case 5:
				// no proceed
			case 7:
				// The card form already holds ID and birthday fields, so a new member needs no
				// extra first-time validation here.
				if (isNewMember()) {
					if (validateCreditCard()) {
						submitCreditCard();
					}
				} else {
					boolean isFormValid = validateCreditCard();
					if (isFormValid) {
						Intent intent = new Intent();
						intent.putExtra("CONTENT1",
								buildCreditCardPayer());
						getActivity().setResult(
								7004,
								intent);
						getActivity().finish();
					}
				}
				break;
			default:
				break;
			}
			// Runs after every branch, including failed validation and unknown types, so the
			// keyboard hides on every confirm tap.
			UiUtils.hideSoftKeyboard(getActivity());
		}

		// The && chain stops at the first check that fails, so later fields are not checked until
		// the earlier ones pass; order is name, email, mobile, phone pair, ID, city/area, street
		// address, birthday.
		private boolean validateCreditCard() {
			String cardNameText = UiUtils.getTrimmedText(cardNameInput);
			String cardMailText = UiUtils.getTrimmedText(cardMailInput);
			String cardMobileText = UiUtils.getTrimmedText(cardMobileInput);
			String cardPhoneAreaText = UiUtils
					.getTrimmedText(cardPhoneAreaInput);
			String cardPhoneContentText = UiUtils
					.getTrimmedText(cardPhoneContentInput);
			String cardIdNoText = UiUtils.getTrimmedText(cardIdNoInput);
			String cardAddressText = UiUtils.getTrimmedText(cardAddressInput);
			String birthYear = UiUtils
					.getTrimmedText(cardBirthYearText);
			String birthMonth = UiUtils
					.getTrimmedText(cardBirthMonthText);
			String birthDate = UiUtils
					.getTrimmedText(cardBirthDateText);
			return InputValidator.validateName(getActivity(),
					cardNameText,
					getString(R.string.custom_text_cart_finish_payer))
					&& InputValidator.validateEmail(getActivity(),
							cardMailText)
					&& InputValidator.validateMobile(getActivity(),
							cardMobileText)
					&& InputValidator.validatePhonePair(getActivity(),
							cardPhoneAreaText, cardPhoneContentText)
					&& InputValidator.validateUserId(getActivity(),
							cardIdNoText)
					&& InputValidator.validateAddressObject(getActivity(),
							cardAreaPicker)
					&& InputValidator.validateAddress(getActivity(),
							cardAddressText)
					&& InputValidator.validateBirthday(getActivity(),
							birthYear, birthMonth,
							birthDate);
		}

		// Same short-circuit chain as the card form, without the ID and birthday checks, which the
		// ATM form only has for new members via validateFirstTime.
		private boolean validateAtm() {
			String atmNameText = UiUtils.getTrimmedText(atmNameInput);
			String atmMailText = UiUtils.getTrimmedText(atmMailInput);
			String atmMobileText = UiUtils.getTrimmedText(atmMobileInput);
			String atmPhoneAreaText = UiUtils.getTrimmedText(atmPhoneAreaInput);
			String atmPhoneContentText = UiUtils
					.getTrimmedText(atmPhoneContentInput);
			String atmAddressText = UiUtils.getTrimmedText(atmAddressInput);
			return InputValidator.validateName(getActivity(),
					atmNameText,
					getString(R.string.custom_text_cart_finish_payer))
					&& InputValidator.validateEmail(getActivity(),
							atmMailText)
					&& InputValidator.validateMobile(getActivity(),
							atmMobileText)
					&& InputValidator.validatePhonePair(getActivity(),
							atmPhoneAreaText, atmPhoneContentText)
					&& InputValidator.validateAddressObject(getActivity(),
							atmAreaPicker)
					&& InputValidator.validateAddress(getActivity(),
							atmAddressText);

		}

		// Reads the first-time ID and birthday fields that setupFirstTimeFields reveals only for
		// ATM types.
		private boolean validateFirstTime() {
			String idText = UiUtils.getTrimmedText(firstTimeIdNoInput);
			String birthYearText = UiUtils.getTrimmedText(firstTimeBirthYearText);
			String birthMonthText = UiUtils.getTrimmedText(firstTimeBirthMonthText);
			String birthDateText = UiUtils.getTrimmedText(firstTimeBirthDateText);
			return InputValidator.validateUserId(getActivity(), idText)
					&& InputValidator.validateBirthday(getActivity(),
							birthYearText, birthMonthText, birthDateText);
		}

		// Builds the member update from the card form; reached only when isNewMember is true, so
		// memberInfo is non-null below.
		private void submitCreditCard() {
			String birthYear = UiUtils.getTrimmedText(cardBirthYearText);
			String birthMonth = UiUtils.getTrimmedText(cardBirthMonthText);
			String birthDate = UiUtils.getTrimmedText(cardBirthDateText);
			JSONBeanPutMember jsonBeanPutMember = new JSONBeanPutMember();
			jsonBeanPutMember.setName(UiUtils
					.getTrimmedText(cardNameInput));
			jsonBeanPutMember.setIdNumbers(UiUtils.getTrimmedText(cardIdNoInput));
			// Joins the birthday parts as shown in the text views with no padding; for example
			// "1990", "5" and "3" give "1990-5-3".
			jsonBeanPutMember.setBirthday(birthYear + "-"
					+ birthMonth + "-" + birthDate);
			// Gender is set only when an ID was entered; an empty ID leaves it unset.
			if (!TextUtils.isEmpty(UiUtils.getTrimmedText(cardIdNoInput))) {
				// The second ID character picks gender: "A123456789" gives "1" and so male, while
				// any other character there gives female.
				if (UiUtils.getTrimmedText(cardIdNoInput).substring(1, 2)
						.equals("1")) {
					jsonBeanPutMember.setGender("male");
				} else {
					jsonBeanPutMember.setGender("female");
				}
			}
			// Without an email on record the notification checkbox stays hidden (see
			// setupFirstTimeFields), so the newsletter flag is forced false instead of read from
			// it.
			if (memberInfo.getEmail() == null
					|| memberInfo.getEmail().size() == 0) {
				jsonBeanPutMember.setSubscribeNewsLetter(false);
			} else {
				jsonBeanPutMember.setSubscribeNewsLetter(
						firstTimeCardNotificationCheck.isChecked());
			}
			// The selected area maps onto the update as county from city, area from district and
			// code from road.
			jsonBeanPutMember.setCounty(cardAreaPicker
					.getSelectedArea().getCity());
			jsonBeanPutMember.setArea(cardAreaPicker.getSelectedArea()
					.getDistrict());
			jsonBeanPutMember.setCode(cardAreaPicker.getSelectedArea()
					.getRoad());
			jsonBeanPutMember.setAddress(UiUtils.getTrimmedText(cardAddressInput));
			submitMember(jsonBeanPutMember);
		}

		// Mixes two sources: ID and birthday come from the first-time fields, while name, email,
		// newsletter and address come from the ATM form.
		private void submitAtm() {
			String atmBirthYearText = UiUtils.getTrimmedText(firstTimeBirthYearText);
			String atmBirthMonthText = UiUtils.getTrimmedText(firstTimeBirthMonthText);
			String atmBirthDateText = UiUtils.getTrimmedText(firstTimeBirthDateText);
			JSONBeanPutMember jsonBeanPutMember = new JSONBeanPutMember();
			jsonBeanPutMember.setName(UiUtils
					.getTrimmedText(atmNameInput));
			jsonBeanPutMember.setIdNumbers(UiUtils
					.getTrimmedText(firstTimeIdNoInput));
			jsonBeanPutMember.setBirthday(atmBirthYearText + "-"
					+ atmBirthMonthText + "-" + atmBirthDateText);
			// Same gender rule as the card form, applied to the first-time ID field.
			if (!TextUtils.isEmpty(UiUtils.getTrimmedText(firstTimeIdNoInput))) {
				if (UiUtils.getTrimmedText(firstTimeIdNoInput).substring(1, 2)
						.equals("1")) {
					jsonBeanPutMember.setGender("male");
				} else {
					jsonBeanPutMember.setGender("female");
				}
			}
			// Newsletter follows the ATM checkbox only when the member has an email on record.
			if (memberInfo.getEmail() == null
					|| memberInfo.getEmail().size() == 0) {
				jsonBeanPutMember.setSubscribeNewsLetter(false);
			} else {
				jsonBeanPutMember.setSubscribeNewsLetter(
						firstTimeAtmNotificationCheck.isChecked());
			}
			jsonBeanPutMember
					.setCounty(atmAreaPicker.getSelectedArea().getCity());
			jsonBeanPutMember
					.setArea(atmAreaPicker.getSelectedArea().getDistrict());
			jsonBeanPutMember
					.setCode(atmAreaPicker.getSelectedArea().getRoad());
			jsonBeanPutMember
					.setAddress(UiUtils.getTrimmedText(atmAddressInput));
			submitMember(jsonBeanPutMember);
		}
	};

	/**
	 * Sends the update and, once the request completes, returns the payer result to the caller
	 * just as the known-member path does.
	 */
	private void submitMember(final JSONBeanPutMember submitMember) {
		// The request receives the activity, a numeric flag, the member endpoint URL, a String
		// response type, the JSON body and the current login state.
		putMemberRequest = new JsonRequest<String>(getActivity(),
				2,
				UrlBuilder.buildUrlWithPath(MemberUrls.memberPath, null),
				String.class, submitMember.toJSONObject(),
				isLoggedIn(), false) {
			// The response body is ignored; only completion matters here.
			@Override
			public void onResult(String result) {
			}

			// Completion alone triggers the return of the result.
			@Override
			public void onComplete() {
				handleSuccess();
			}

			// Rebuilds the payer from the form fields as they are now, not from the submitted
			// bean, and finishes the activity with result code 7004.
			private void handleSuccess() {
				logger.debug("post member infor response success!");
				// Repeats the confirm switch so the result type matches the form that was
				// submitted.
				switch (Integer.parseInt(payerType)) {
				case 0:
					// no proceed
				case 6:
					// no proceed
				case 14:
					Intent intent = new Intent();
					intent.putExtra("CONTENT1",
							buildAtmPayer());
					getActivity().setResult(
							7004, intent);
					getActivity().finish();
					break;

				case 1:
					// no proceed
				case 2:
					// no proceed
				case 3:
					// no proceed
				case 4:
					// no proceed
				case 5:
					// no proceed
				case 7:
					Intent creditCardPayerIntent = new Intent();
					creditCardPayerIntent.putExtra(
							"CONTENT1",
							buildCreditCardPayer());
					getActivity().setResult(
							7004,
							creditCardPayerIntent);
					getActivity().finish();
					break;
				default:
					break;
				}

			}
		};
		// Stored in putMemberRequest before sending so onStop can cancel it.
		putMemberRequest.send(getActivity());
	}

	/**
	 * Without intent extras payerType stays null; "CONTENT1" is optional and leaves payerResult
	 * null when absent.
	 */
	private void loadPayerFromIntent() {
		if (getActivity().getIntent().getExtras() != null) {
			payerType = (String) getActivity().getIntent().getExtras()
					.get("TYPE");
			if (getActivity().getIntent().getExtras()
					.get("CONTENT1") != null) {
				payerResult = (DeliveringPayerResultData) getActivity()
						.getIntent().getExtras()
						.get("CONTENT1");
			}
			logger.debug("CartOrderPayerFragment::onCreate()-this.payerType(From Intent): "
					+ payerType);
		}
	}

	/**
	 * Requests the member record for this fragment; the answer arrives through onMemberLoaded,
	 * which drives the rest of the setup.
	 */
	private void registerCallbacks() {
		CallbackRegistry.getInstance().getMemberInfo(
				getActivity(), this);
	}

	/**
	 * Runs in onCreate, before any views exist, so the pickers are ready when loadData binds them.
	 */
	private void initPickers() {
		// Both selectors report selection changes to this fragment through onSelectionChanged.
		atmAreaPicker = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), false), this);
		cardAreaPicker = new ZipcodeSelector(ValueUtil.buildZipcode(getActivity(), false), this);
		birthDatePicker = new TripleAddressPicker();
		formCleaner = new FormCleaner();
	}

	/**
	 * Shows exactly one form: card types 1 to 5 and 7 show the card form, any other value shows
	 * the ATM form.
	 */
	private void bindPayerTypeView() {
		titleText.setText(getString(
				R.string.custom_text_cart_order_infor_buyer_title));
		switch (Integer.parseInt(payerType)) {
		case 1:
			// no proceed
		case 2:
			// no proceed
		case 3:
			// no proceed
		case 4:
			// no proceed
		case 5:
			// no proceed
		case 7:
			creditCardParent.setVisibility(View.VISIBLE);
			atmParent.setVisibility(View.GONE);
			// Each clickable row carries its own text view as a tag before being handed to the
			// picker.
			cardCityLayout.setTag(cardCityText);
			cardAreaLayout.setTag(cardAreaText);
			cardAreaPicker
					.bindViews(cardCityLayout, cardAreaLayout);
			cardCityLayout.setOnClickListener(cityClickListener);
			cardAreaLayout.setOnClickListener(areaClickListener);
			cardBirthYearLayout.setTag(cardBirthYearText);
			cardBirthMonthLayout.setTag(cardBirthMonthText);
			cardBirthDateLayout.setTag(cardBirthDateText);
			// Binds the shared birthday picker to the card rows; for card types
			// setupFirstTimeFields never rebinds it.
			birthDatePicker.bindViews(cardBirthYearLayout,
					cardBirthMonthLayout, cardBirthDateLayout);
			cardBirthYearLayout.setOnClickListener(birthClickListener);
			cardBirthMonthLayout.setOnClickListener(birthClickListener);
			cardBirthDateLayout.setOnClickListener(birthClickListener);
			// Refreshes the selector's display after binding, before fillPayerFields may select a
			// saved zipcode.
			cardAreaPicker.refreshContent();
			break;
		// The ATM form has no birthday rows of its own; its birthday picker is bound later, and
		// only for new members.
		default:
			creditCardParent.setVisibility(View.GONE);
			atmParent.setVisibility(View.VISIBLE);
			atmCityLayout.setTag(atmCityText);
			atmAreaLayout.setTag(atmAreaText);
			atmAreaPicker.bindViews(atmCityLayout, atmAreaLayout);
			atmCityLayout.setOnClickListener(cityClickListener);
			atmAreaLayout.setOnClickListener(areaClickListener);
			atmAreaPicker.refreshContent();
			break;
		}
	}

	/**
	 * In the ATM layout, types 0, 6 and 14 show the first-time ID and birthday fields. Other
	 * types use the credit card branch here.
	 */
	private void setupFirstTimeFields() {
		// Nothing changes for members who already have an ID number, and nothing changes if
		// memberInfo is still null.
		if (isNewMember()) {
			switch (Integer.parseInt(payerType)) {
			case 0:
				// no proceed
			case 6:
				// no proceed
			case 14:
				firstTimeHintAtmParent.setVisibility(View.VISIBLE);
				firstTimeAtmParent.setVisibility(View.VISIBLE);
				firstTimeAtmNotificationLayout.setVisibility(View.GONE);
				// An email on record is copied into the form and the notification checkbox is
				// revealed; with none, the input is enabled for typing.
				if (memberInfo.getEmail() == null
						|| memberInfo.getEmail().size() == 0) {
					atmMailInput.setEnabled(true);
				} else {
					firstTimeAtmNotificationLayout.setVisibility(View.VISIBLE);
					atmMailInput.setText(memberInfo.getEmail().get(0).getEmail());
				}
				if (memberInfo.getMobile() == null
						|| memberInfo.getMobile().size() == 0) {
					atmMobileInput.setEnabled(true);
				} else {
					atmMobileInput.setText(memberInfo.getMobile().get(0).getMobile());
				}
				// Rebinds the shared birthday picker to the first-time rows, which are the only
				// birthday rows in the ATM layout.
				firstTimeIdNoLayout.setVisibility(View.VISIBLE);
				firstTimeBirthYearLayout.setTag(firstTimeBirthYearText);
				firstTimeBirthMonthLayout.setTag(firstTimeBirthMonthText);
				firstTimeBirthDateLayout.setTag(firstTimeBirthDateText);
				birthDatePicker.bindViews(firstTimeBirthYearLayout,
						firstTimeBirthMonthLayout, firstTimeBirthDateLayout);
				firstTimeBirthYearLayout.setOnClickListener(birthClickListener);
				firstTimeBirthMonthLayout.setOnClickListener(birthClickListener);
				firstTimeBirthDateLayout.setOnClickListener(birthClickListener);
				break;
			default:
				firstTimeHintCardParent.setVisibility(View.VISIBLE);
				firstTimeCardParent.setVisibility(View.VISIBLE);
				firstTimeCardNotificationLayout.setVisibility(View.GONE);
				if (memberInfo.getEmail() == null
						|| memberInfo.getEmail().size() == 0) {
					cardMailInput.setEnabled(true);
				} else {
					firstTimeCardNotificationLayout
							.setVisibility(View.VISIBLE);
					cardMailInput.setText(memberInfo.getEmail().get(0).getEmail());
				}
				if (memberInfo.getMobile() == null
						|| memberInfo.getMobile().size() == 0) {
					cardMobileInput.setEnabled(true);
				} else {
					cardMobileInput.setText(memberInfo.getMobile().get(0).getMobile());
				}
				// The card form has its own ID and birthday inputs, so the first-time ID and
				// birthday blocks and the divider are hidden here.
				firstTimeIdNoLayout.setVisibility(View.GONE);
				firstTimeBirthParent.setVisibility(View.GONE);
				dividingLine.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * True only when the member record has loaded and its ID number is empty or null.
	 */
	private boolean isNewMember() {
		return memberInfo != null
				&& TextUtils.isEmpty(memberInfo.getIdNumbers());
	}

	/**
	 * Prefills from payerResult when the caller passed one back; otherwise the fields keep what
	 * setupFirstTimeFields put there.
	 */
	private void fillPayerFields() {
		if (payerResult != null) {
			switch (Integer.parseInt(payerType)) {
			case 0:
				// no proceed
			case 6:
				atmNameInput.setText(payerResult.getBasePayerResultData()
						.getName());
				atmMailInput.setText(payerResult.getBasePayerResultData()
						.getMail());
				atmMobileInput.setText(payerResult.getBasePayerResultData()
						.getMobile());
				atmPhoneAreaInput.setText(payerResult.getBasePayerResultData()
						.getPhoneArea());
				atmPhoneContentInput.setText(payerResult
						.getBasePayerResultData().getPhoneContent());
				atmPhoneExtInput.setText(payerResult.getBasePayerResultData()
						.getPhoneExt());
				atmAreaPicker.selectZipcode(
						payerResult.getBasePayerResultData().getAddressCity(),
						payerResult.getBasePayerResultData().getAddressArea());
				atmAddressInput.setText(payerResult.getBasePayerResultData()
						.getAddress());
				break;
			case 1:
				// no proceed
			case 2:
				// no proceed
			case 3:
				// no proceed
			case 4:
				// no proceed
			case 5:
				// no proceed
			case 7:
				// This cast holds for data built by buildCreditCardPayer, which creates the card
				// subclass; card types expect that subclass here.
				DeliveringPayerResultData.PayerCreditCardResultData creditCardData = (DeliveringPayerResultData.PayerCreditCardResultData) payerResult
						.getBasePayerResultData();
				cardNameInput.setText(creditCardData.getName());
				cardMailInput.setText(creditCardData.getMail());
				cardMobileInput.setText(creditCardData.getMobile());
				cardPhoneAreaInput.setText(creditCardData.getPhoneArea());
				cardPhoneContentInput.setText(creditCardData.getPhoneContent());
				cardPhoneExtInput.setText(creditCardData.getPhoneExt());
				// The ID is shown in upper case whatever case was stored.
				cardIdNoInput.setText(creditCardData.getId().toUpperCase());
				cardAreaPicker.selectZipcode(creditCardData.getAddressCity(),
						creditCardData.getAddressArea());
				cardAddressInput.setText(creditCardData.getAddress());
				cardBirthYearText.setText(creditCardData.getBirthYear());
				cardBirthMonthText.setText(creditCardData.getBirthMonth());
				cardBirthDateText.setText(creditCardData.getBirthDate());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Registers the editable fields with the cleaner and clears their focus after all prefilling
	 * is done.
	 */
	private void prepareFormFields() {
		formCleaner.setViews(atmNameInput, atmMailInput, atmMobileInput,
				atmPhoneAreaInput, atmPhoneContentInput, atmAddressInput,
				cardNameInput, cardMailInput, cardMobileInput,
				cardPhoneAreaInput, cardPhoneContentInput, cardPhoneExtInput,
				cardIdNoInput, cardAddressInput, firstTimeIdNoInput);
		// Runs last in loadData so no field is left focused after the form is filled.
		formCleaner.clearAllFocus();
	}

	/**
	 * Snapshot of the card form, trimmed, returned to the caller; payerType is copied so the
	 * caller knows which form the data came from.
	 */
	private DeliveringPayerResultData buildCreditCardPayer() {
		String cardNameText = UiUtils.getTrimmedText(cardNameInput);
		String cardMailText = UiUtils.getTrimmedText(cardMailInput);
		String cardMobileText = UiUtils.getTrimmedText(cardMobileInput);
		String cardPhoneAreaText = UiUtils.getTrimmedText(cardPhoneAreaInput);
		String cardPhoneContentText = UiUtils
				.getTrimmedText(cardPhoneContentInput);
		String cardPhoneExtText = UiUtils.getTrimmedText(cardPhoneExtInput);
		String cardAddressText = UiUtils.getTrimmedText(cardAddressInput);
		String cardIdNoText = UiUtils.getTrimmedText(cardIdNoInput);
		String birthYear = UiUtils.getTrimmedText(cardBirthYearText);
		String birthMonth = UiUtils
				.getTrimmedText(cardBirthMonthText);
		String birthDate = UiUtils.getTrimmedText(cardBirthDateText);
		// The outer object holds the payer type; the inner card object holds the field values.
		DeliveringPayerResultData planCData = new DeliveringPayerResultData();
		DeliveringPayerResultData.PayerCreditCardResultData basePayerResultData = new DeliveringPayerResultData.PayerCreditCardResultData();
		basePayerResultData.setName(cardNameText);
		basePayerResultData.setMail(cardMailText);
		basePayerResultData.setMobile(cardMobileText);
		basePayerResultData.setPhoneArea(cardPhoneAreaText);
		basePayerResultData.setPhoneContent(cardPhoneContentText);
		basePayerResultData.setPhoneExt(cardPhoneExtText);
		basePayerResultData.setAddress(cardAddressText);
		basePayerResultData.setAddressCity(cardAreaPicker.getSelectedArea()
				.getCity());
		basePayerResultData.setAddressArea(cardAreaPicker.getSelectedArea()
				.getDistrict());
		// The road of the selected area is stored as the zip.
		basePayerResultData.setAddresZip(cardAreaPicker.getSelectedArea()
				.getRoad());
		basePayerResultData.setId(cardIdNoText);
		basePayerResultData.setBirthYear(birthYear);
		basePayerResultData.setBirthMonth(birthMonth);
		basePayerResultData.setBirthDate(birthDate);
		// payerType is stored as the raw string from the intent.
		planCData.setPayerType(payerType);
		planCData.setBasePayerResultData(basePayerResultData);
		return planCData;
	}

	/**
	 * Snapshot of the ATM form using the base payer class, which has no ID or birthday fields, so
	 * first-time entries are not part of the result.
	 */
	private DeliveringPayerResultData buildAtmPayer() {
		String atmNameText = UiUtils.getTrimmedText(atmNameInput);
		String atmMailText = UiUtils.getTrimmedText(atmMailInput);
		String atmMobileText = UiUtils.getTrimmedText(atmMobileInput);
		String atmPhoneAreaText = UiUtils.getTrimmedText(atmPhoneAreaInput);
		String atmPhoneContentText = UiUtils
				.getTrimmedText(atmPhoneContentInput);
		String atmPhoneExtText = UiUtils.getTrimmedText(atmPhoneExtInput);
		String atmAddressText = UiUtils.getTrimmedText(atmAddressInput);
		DeliveringPayerResultData atmData = new DeliveringPayerResultData();
		// Base class, not the card subclass, matching what fillPayerFields reads for ATM types.
		DeliveringPayerResultData.BasePayerResultData basePayerResultData = new DeliveringPayerResultData.BasePayerResultData();
		basePayerResultData.setName(atmNameText);
		basePayerResultData.setMail(atmMailText);
		basePayerResultData.setMobile(atmMobileText);
		basePayerResultData.setPhoneArea(atmPhoneAreaText);
		basePayerResultData.setPhoneContent(atmPhoneContentText);
		basePayerResultData.setPhoneExt(atmPhoneExtText);
		basePayerResultData.setAddressCity(atmAreaPicker
				.getSelectedArea().getCity());
		basePayerResultData.setAddressArea(atmAreaPicker
				.getSelectedArea().getDistrict());
		basePayerResultData.setAddresZip(atmAreaPicker.getSelectedArea()
				.getRoad());
		basePayerResultData.setAddress(atmAddressText);
		atmData.setPayerType(payerType);
		atmData.setBasePayerResultData(basePayerResultData);
		return atmData;
	}

	/**
	 * Intent data and pickers must exist before onCreateView, since the member callback may drive
	 * loadData right after views are found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads payerType first; every later switch parses it.
		loadPayerFromIntent();
		initPickers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching, as the fragment system attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_cart_order_payer,
				container, false);
		initViews(view);
		// Called after initViews because onMemberLoaded runs loadData, which writes to these
		// views.
		registerCallbacks();
		initData();
		return view;
	}

	/**
	 * Some views are looked up inside their first-time parent because both first-time blocks reuse
	 * the same child ids.
	 */
	@Override
	protected void initViews(View parent) {
		titleText = (TextView) parent.findViewById(R.id.text_title_name);
		backImage = (ImageView) parent.findViewById(R.id.imgv_back);
		atmParent = (ViewGroup) parent
				.findViewById(R.id.layout_payer_atm_parent);
		atmNameInput = (EditText) parent.findViewById(R.id.edit_payer_atm_name);
		atmMailInput = (EditText) parent.findViewById(R.id.edit_payer_atm_mail);
		atmMobileInput = (EditText) parent
				.findViewById(R.id.edit_payer_atm_mobile);
		atmPhoneAreaInput = (EditText) parent
				.findViewById(R.id.edit_payer_atm_phone_area);
		atmPhoneContentInput = (EditText) parent
				.findViewById(R.id.edit_payer_atm_phone_content);
		atmPhoneExtInput = (EditText) parent
				.findViewById(R.id.edit_payer_atm_phone_ext);
		atmCityLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_atm_city);
		atmCityText = (TextView) parent.findViewById(R.id.text_payer_atm_city);
		atmAreaLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_atm_area);
		atmAreaText = (TextView) parent.findViewById(R.id.text_payer_atm_area);
		atmAddressInput = (EditText) parent
				.findViewById(R.id.edit_payer_atm_address);
		creditCardParent = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_parent);
		cardNameInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_name);
		cardMailInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_mail);
		cardMobileInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_mobile);
		cardPhoneAreaInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_phone_area);
		cardPhoneContentInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_phone_content);
		cardPhoneExtInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_phone_ext);
		cardIdNoInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_id_no);
		cardCityLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_city);
		cardCityText = (TextView) parent
				.findViewById(R.id.text_payer_credit_card_city);
		cardAreaLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_area);
		cardAreaText = (TextView) parent
				.findViewById(R.id.text_payer_credit_card_area);
		cardAddressInput = (EditText) parent
				.findViewById(R.id.edit_payer_credit_card_address);
		cardBirthYearLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_birth_year);
		cardBirthYearText = (TextView) parent
				.findViewById(R.id.text_payer_credit_card_birth_year);
		cardBirthMonthLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_birth_month);
		cardBirthMonthText = (TextView) parent
				.findViewById(R.id.text_payer_credit_card_birth_month);
		cardBirthDateLayout = (ViewGroup) parent
				.findViewById(R.id.layout_payer_credit_card_birth_date);
		cardBirthDateText = (TextView) parent
				.findViewById(R.id.text_payer_credit_card_birth_date);
		firstTimeHintAtmParent = (ViewGroup) parent
				.findViewById(R.id.layout_first_time_hint_parent_atm);
		firstTimeHintCardParent = (ViewGroup) parent
				.findViewById(R.id.layout_first_time_hint_parent_credit_card);
		firstTimeAtmParent = (ViewGroup) parent
				.findViewById(R.id.layout_cart_order_payer_first_time_use_friday_atm_parent);
		// The ATM and card first-time blocks share this id, so each is found within its own
		// parent.
		firstTimeAtmNotificationLayout = (ViewGroup) firstTimeAtmParent
				.findViewById(R.id.layout_first_time_friday_notification);
		firstTimeAtmNotificationCheck = (CheckBox) firstTimeAtmParent
				.findViewById(R.id.check_first_time_friday_notification);
		firstTimeIdNoLayout = (ViewGroup) parent
				.findViewById(R.id.layout_first_time_id_no_for_atm_parent);
		// Looked up within the ATM first-time block; the card form uses cardIdNoInput instead.
		firstTimeIdNoInput = (EditText) firstTimeAtmParent
				.findViewById(R.id.edit_first_time_id_no_for_atm);
		firstTimeCardParent = (ViewGroup) parent
				.findViewById(R.id.layout_cart_order_payer_first_time_use_friday_credit_card_parent);
		// Same id as the ATM notification row, resolved inside the card first-time block.
		firstTimeCardNotificationLayout = (ViewGroup) firstTimeCardParent
				.findViewById(R.id.layout_first_time_friday_notification);
		firstTimeCardNotificationCheck = (CheckBox) firstTimeCardParent
				.findViewById(R.id.check_first_time_friday_notification);
		firstTimeBirthParent = (ViewGroup) parent
				.findViewById(R.id.layout_first_time_payer_birth_parent);
		firstTimeBirthYearLayout = (ViewGroup) firstTimeAtmParent
				.findViewById(R.id.layout_first_time_payer_birth_year);
		firstTimeBirthYearText = (TextView) firstTimeAtmParent
				.findViewById(R.id.text_first_time_payer_birth_year);
		firstTimeBirthMonthLayout = (ViewGroup) firstTimeAtmParent
				.findViewById(R.id.layout_first_time_payer_birth_month);
		firstTimeBirthMonthText = (TextView) firstTimeAtmParent
				.findViewById(R.id.text_first_time_payer_birth_month);
		firstTimeBirthDateLayout = (ViewGroup) firstTimeAtmParent
				.findViewById(R.id.layout_first_time_payer_birth_date);
		firstTimeBirthDateText = (TextView) firstTimeAtmParent
				.findViewById(R.id.text_first_time_payer_birth_date);
		dividingLine = parent.findViewById(R.id.view_dividing_line);
		firstTimeManRadio = (RadioButton) parent
				.findViewById(R.id.radio_first_time_gender_man);
		firstTimeWomanRadio = (RadioButton) parent
				.findViewById(R.id.radio_first_time_gender_woman);
		confirmLayout = (ViewGroup) parent.findViewById(R.id.layout_payer_confirm);
	}

	/**
	 * Called by either selector; both address fields are checked whichever one changed.
	 */
	@Override
	public void onSelectionChanged() {
		String atmAddress = UiUtils.getTrimmedText(atmAddressInput);
		String cardAddress = UiUtils.getTrimmedText(cardAddressInput);
		// Any address text containing an asterisk is cleared when the selection changes.
		if (atmAddress.contains("*")) {
			atmAddressInput.setText("");
		}
		if (cardAddress.contains("*")) {
			cardAddressInput.setText("");
		}
	}

	/**
	 * Entry point for the data-dependent setup: memberInfo must be set before loadData, because
	 * setupFirstTimeFields and the submit paths read it.
	 */
	@Override
	public void onMemberLoaded(GetMember member) {
		this.memberInfo = member;
		loadData();
	}

	/**
	 * Passes no data to the base handler; only the confirm row logs an analytics event here.
	 */
	@Override
	public void onViewClick(View v, Object... data) {
		super.onViewClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.layout_payer_confirm:
			FlurryUtil.logCartDetailChangePayerInfo();
			break;
		default:
			break;
		}

	}

	/**
	 * Only navigation and confirm handlers are set here; picker listeners wait for loadData, since
	 * they depend on payerType.
	 */
	@Override
	protected void initData() {
		backImage.setOnClickListener(finishClickListener);
		confirmLayout.setOnClickListener(confirmClickListener);
	}

	/**
	 * Order matters: the form must be shown and its pickers bound before first-time fields are
	 * revealed, prefills applied and focus reset.
	 */
	@Override
	protected void loadData() {
		// Also binds the birthday picker for card types, which setupFirstTimeFields does not
		// change.
		bindPayerTypeView();
		setupFirstTimeFields();
		fillPayerFields();
		prepareFormFields();
	}

	/**
	 * Cancels a member update started from this screen when the fragment stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// The field stays null unless a new member submitted, so nothing is cancelled otherwise.
		if (putMemberRequest != null) {
			putMemberRequest.cancel();
		}
	}

}

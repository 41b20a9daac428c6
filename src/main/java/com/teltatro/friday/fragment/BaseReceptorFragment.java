/*
 * Base for recipient form screens. On attach it takes the hosting activity as its CallBack and
 * keeps the application. On create it builds the focus, zip-address and field-check handlers. It
 * also provides listeners for the back, city and area buttons. The form flow is
 * obtainEachFieldData, which copies trimmed field text and the chosen zip data into result fields,
 * followed by checkEachField, which validates them. Each start logs a tracking event through
 * FlurryUtil, and stopping while an input method is active asks the application to create a view.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Receptor;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.handler.EditTextFocusChangeHandler;
import com.teltatro.friday.handler.TextCheckHandler;
import com.teltatro.friday.handler.ZipAddressHandler;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.ValueUtil;
import com.teltatro.friday.util.ViewUtil;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseReceptorFragment extends BaseFragment {

	// 按下返回鍵
	protected View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 關閉鍵盤
			closeSoftwareKeyboard();

			// The keyboard is closed before popping so it does not stay up once this fragment
			// leaves the back stack.
			callBack.popBackStack();
		}
	};

	// 按下縣市鈕
	protected View.OnClickListener onCityClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zipAddressHandler.showCityOptionDialog(getActivity());
		}
	};

	// 按下區域鈕
	protected View.OnClickListener onAreaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Area choices depend on the city, so the area dialog opens only once the city button
			// shows text.
			if (!TextUtils.isEmpty(cityButton.getText()))
				zipAddressHandler.showAreaOptionDialog(getActivity());
		}
	};

	protected CallBack callBack;
	protected FridayApplication application;

	protected ZipAddressHandler zipAddressHandler;
	protected EditTextFocusChangeHandler editTextFoucusChangeHandler;
	private TextCheckHandler textCheckHandler;

	// --領收人資訊UI

	// 主要容器
	protected KeyboardAwareRelativeLayout receptorRootLayout;
	protected ImageView backImage;

	// 表格欄位
	protected EditText nameEdit;
	protected EditText emaiEdit;
	protected EditText mobileEdit;
	protected EditText phoneAreaEdit;
	protected EditText phoneEdit;
	protected EditText phoneExtEdit;

	protected EditText addressEdit;
	protected Button cityButton;
	protected Button areaButton;

	// 輸入欄位資料
	protected String nameEditResult;
	protected String emaiEditResult;
	protected String mobileEditResult;
	protected String phoneAreaEditResult;
	protected String phoneEditResult;
	protected String phoneExtEditResult;

	protected String addressEditResult;
	protected String addressCityResult;
	protected String addressAreaResult;
	protected String addressZipResult;

	@Override
	public void onStart() {
		super.onStart();
		// set flurry event
		Map<String, String> flurryParameters = new HashMap<String, String>();
		flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
				getString(R.string.flurry_event_fragment_tracking_recipient_fragment));
		FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CallBack and its application context must be a
		// FridayApplication, or these casts throw ClassCastException.
		callBack = (CallBack) activity;
		application = (FridayApplication) activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		editTextFoucusChangeHandler = new EditTextFocusChangeHandler();

		// The zip table is loaded once per creation and backs both the city and area dialogs.
		zipAddressHandler = new ZipAddressHandler(ValueUtil.obtainZipcode(getActivity()));

		// 檢查欄位handler
		textCheckHandler = new TextCheckHandler(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();

		// 輸入法仍啟用時交由 application 建立 view
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The application creates a view only while an input method is active; otherwise stopping
		// does nothing extra.
		if (imm.isActive()) {
			application.createView();
		}
	}

	// 抓取各欄文字
	protected void obtainEachFieldData() {

		nameEditResult = ViewUtil.getTrimText(nameEdit);
		emaiEditResult = ViewUtil.getTrimText(emaiEdit);
		mobileEditResult = ViewUtil.getTrimText(mobileEdit);

		phoneAreaEditResult = ViewUtil.getTrimText(phoneAreaEdit);
		phoneEditResult = ViewUtil.getTrimText(phoneEdit);
		phoneExtEditResult = ViewUtil.getTrimText(phoneExtEdit);

		// City, area and zip refresh only once a zip entry has been picked. Otherwise they keep
		// their earlier values, null on first use, and checkAddressZipFormat receives those.
		if (zipAddressHandler.getZipcodeData() != null) {
			addressCityResult = zipAddressHandler.getZipcodeData().getCity();
			addressAreaResult = zipAddressHandler.getZipcodeData().getArea();
			addressZipResult = zipAddressHandler.getZipcodeData().getZip();
		}
		addressEditResult = ViewUtil.getTrimText(addressEdit);
	}

	/**
	 * Only mobile, phone area, phone extension and address get listeners with hints here; name,
	 * email and phone get none.
	 */
	protected void setCommonEditTextHandlerBehavior() {
		// 為各 edittext 設定文字變更監聽與提示文字
		editTextFoucusChangeHandler.setEditTextTextChangedListener(mobileEdit,
				getResources().getString(R.string.text_checkout_information_hint_sender_mobile));

		editTextFoucusChangeHandler.setEditTextTextChangedListener(phoneAreaEdit,
				getResources().getString(R.string.text_checkout_information_hint_sender_phone_area));
		editTextFoucusChangeHandler.setEditTextTextChangedListener(phoneExtEdit,
				getResources().getString(R.string.text_checkout_information_hint_sender_phone_ext));

		editTextFoucusChangeHandler.setEditTextTextChangedListener(addressEdit,
				getResources().getString(R.string.text_checkout_information_sender_address_hint));
	}

	// 檢查各欄
	protected boolean checkEachField() {
		// Must run after obtainEachFieldData because it reads the result fields. The && chain
		// stops at the first failing check, so later fields are not checked. The phone check
		// covers area and number together, and the extension is not passed to any check.
		return textCheckHandler.checkNameFormatForRestrictingToEnglishLetterNoStartSign(nameEditResult)
				&& textCheckHandler.checkEMailFormat(emaiEditResult)
				&& textCheckHandler.checkMobileFormat(mobileEditResult)
				&& textCheckHandler.checkPhoneAreaFormat(phoneAreaEditResult, phoneEditResult)
				&& textCheckHandler.checkAddressFormatNoStartSign(addressEditResult)
				&& textCheckHandler.checkAddressZipFormat(addressCityResult, addressAreaResult, addressZipResult);
	}

	protected void closeSoftwareKeyboard() {
		// Depends on receptorRootLayout, so that view must be bound before the back listener
		// fires.
		FragmentUtil.closeSoftwareInputMethod(getActivity(), receptorRootLayout);
	}

	/**
	 * Actions the host activity provides; of these, only popBackStack is called in this class.
	 */
	public interface CallBack {

		public void onBack();

		public void onEdit(Receptor receptor);

		public void onAdd();

		public void popBackStack();

		public void onReceptorChanged();
	}
}

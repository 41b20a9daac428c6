/*
 * Search screen where the user types a query, speaks one, or taps a hot keyword. Each path ends in
 * callBack.enterProductListPage with the search product type and the query text. onCreateView
 * wires the views and starts GetHotKeywordLoader, and setupSpecLayout and addSpecViews turn its
 * result into a flow of keyword buttons. Voice input uses a recognizer intent built in onCreate
 * and comes back through onActivityResult under request code 3001. The application's view is
 * removed while the keyboard shows and created again when the keyboard hides, or when the fragment
 * stops while the input method is active.
 */
package com.teltatro.friday.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.ApiResult;
import com.teltatro.friday.constant.ProductType;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.handler.EditTextFocusChangeHandler;
import com.teltatro.friday.loader.ApiLoaderCallback;
import com.teltatro.friday.loader.sale.GetHotKeywordLoader;
import com.teltatro.friday.util.FlurryUtil;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.IntentUtil;
import com.teltatro.friday.view.FlowLayout;
import com.teltatro.friday.view.softkeyboard.KeyboardAwareRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment {

	/**
	 * Implemented by the hosting activity. onAttach casts the activity to it, so an activity that
	 * does not implement it fails with a ClassCastException on attach.
	 */
	public interface CallBack {
		public void enterProductListPage(int productType, String specCode);
	}

	private CallBack callBack;

	private FridayApplication application;

	private EditText searchEditText;
	private View emptyView;
	private ProgressBar progress;
	private ImageButton homeButton, speakButton;
	private ImageView clearButton;
	private ViewGroup keywordLayout;
	private ViewGroup keywordLayoutContent;
	private KeyboardAwareRelativeLayout searchRootLayout;

	private Intent recognizerIntent;

	/**
	 * Pixel size of R.dimen.general_small_length, passed as both spacing arguments of the keyword
	 * FlowLayout.
	 */
	private int specSpacing;

	/**
	 * Records whether any activity can handle recognizerIntent. The speak button gets a click
	 * listener only when one can.
	 */
	private boolean hasRecognizerIntentActivities;

	private EditTextFocusChangeHandler editTextFoucusChangeHandler;

	private ApiLoaderCallback<List<String>> getHotKeyWordLoader = new ApiLoaderCallback<List<String>>() {

		@Override
		public Loader<ApiResult<List<String>>> onCreateLoader(int id, Bundle args) {
			progress.setVisibility(View.VISIBLE);

			return new GetHotKeywordLoader(getActivity());
		}

		@Override
		protected void onStatusOk(List<String> data) {
			// An empty keyword list shows emptyView and leaves keywordLayout untouched. A
			// non-empty list builds the keyword buttons.
			if (data.size() != 0) {
				setupSpecLayout(keywordLayout, keywordLayoutContent, data);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostLoadFinished() {
			progress.setVisibility(View.GONE);
		}
	};

	private View.OnClickListener onHomeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Closes the input method on the root layout, then finishes the whole activity, not
			// just this fragment.
			FragmentUtil.closeSoftwareInputMethod(getActivity(), searchRootLayout);
			getActivity().finish();
		}
	};

	private View.OnClickListener onSpecItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// addSpecViews stores each keyword as its button's tag, so this cast yields the query
			// text.
			String keyword = (String) v.getTag();

			callBack.enterProductListPage(ProductType.PRODUCT_SEARCH_TYPE.getValue(), keyword);

			// Logs the tapped keyword to Flurry as a parameter of the search keyword event.
			Map<String, String> flurryParameters = new HashMap<String, String>();
			flurryParameters.put(getString(R.string.flurry_action_search_keyword), keyword);
			FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_search_keyword), flurryParameters);
		}
	};

	private View.OnClickListener onClearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			searchEditText.setText("");
		}
	};

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() == 0) {
				// INVISIBLE rather than GONE keeps the clear icon's space, so the layout does not
				// shift when text appears or is cleared.
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private TextView.OnEditorActionListener onSearchEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Whitespace-only input is ignored. For "  shoes " the query sent is "shoes", while "
			// " skips the switch and returns false.
			if (!TextUtils.isEmpty(v.getText().toString().trim())) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
				case EditorInfo.IME_ACTION_SEARCH:
					callBack.enterProductListPage(ProductType.PRODUCT_SEARCH_TYPE.getValue(), v.getText().toString()
							.trim());
					// Returning true consumes GO and SEARCH. Any other action id falls through to
					// false and gets the default handling.
					return true;

				default:
					break;
				}
			}

			return false;
		}
	};

	private View.OnClickListener onSpeakClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 3001 is the request code that onActivityResult checks for.
			startActivityForResult(recognizerIntent, 3001);

			FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_search_speak));
		}
	};

	private KeyboardAwareRelativeLayout.OnKeyboardHiddenListener mRootLayoutOnKeyboardHiddenListener = new KeyboardAwareRelativeLayout.OnKeyboardHiddenListener() {

		@Override
		public void onKeyboardHidden() {
			application.createView();
		}

		@Override
		public void onKeyboardShown() {
			application.removeView();
		}
	};

	@Override
	public void onStart() {
		super.onStart();

		// track the fragment for flurry
		Map<String, String> flurryParameters = new HashMap<String, String>();
		// Logs a fragment tracking event to Flurry on every onStart, not only the first one.
		flurryParameters.put(getString(R.string.flurry_event_fragment_tracking_title),
				getString(R.string.flurry_event_fragment_tracking_search_fragment));
		FlurryUtil.logFlurryEvent(getString(R.string.flurry_event_fragment_tracking), flurryParameters);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.callBack = (CallBack) activity;

		// The application context is cast to FridayApplication, which the keyboard listener and
		// onStop use to create or remove its view.
		this.application = (FridayApplication) activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		recognizerIntent = IntentUtil.getRecognizerIntent("");

		specSpacing = getResources().getDimensionPixelSize(R.dimen.general_small_length);

		hasRecognizerIntentActivities = IntentUtil.hasIntentActivities(getActivity(), recognizerIntent);

		editTextFoucusChangeHandler = new EditTextFocusChangeHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contenView = inflater.inflate(R.layout.search, null);

		emptyView = contenView.findViewById(R.id.layout_empty);
		progress = (ProgressBar) contenView.findViewById(R.id.progress_loading);
		homeButton = (ImageButton) contenView.findViewById(R.id.imgbtn_back);
		speakButton = (ImageButton) contenView.findViewById(R.id.imgbtn_speak);
		clearButton = (ImageView) contenView.findViewById(R.id.image_clear);

		keywordLayout = (ViewGroup) contenView.findViewById(R.id.layout_keyword);
		keywordLayoutContent = (ViewGroup) contenView.findViewById(R.id.layout_keyword_content);
		searchRootLayout = (KeyboardAwareRelativeLayout) contenView.findViewById(R.id.layout_search_root);
		searchEditText = (EditText) contenView.findViewById(R.id.edit_search);
		editTextFoucusChangeHandler.setEditTextTextChangedListener(searchEditText, getResources().getString(
				R.string.text_search_product));

		if (hasRecognizerIntentActivities) {
			speakButton.setOnClickListener(onSpeakClickListener);
		}

		homeButton.setOnClickListener(onHomeClickListener);
		clearButton.setOnClickListener(onClearClickListener);

		searchEditText.addTextChangedListener(searchTextWatcher);
		searchEditText.setOnEditorActionListener(onSearchEditorActionListener);

		searchRootLayout.setOnKeyboardHiddenListener(mRootLayoutOnKeyboardHiddenListener);

		// get Hot Key Word
		ApiLoaderCallback.startApiLoader(getActivity(), getHotKeyWordLoader);

		return contenView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and results other than RESULT_OK go to the superclass.
		if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
			ArrayList<String> words = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// words.toString() gives a bracketed list such as [red shoes, red shoe]. Removing the
			// brackets leaves "red shoes, red shoe", and that whole string is both shown in the
			// field and sent as the query.
			searchEditText.setText(words.toString().replace("[", "").replace("]", ""));

			// go to product list page
			callBack.enterProductListPage(ProductType.PRODUCT_SEARCH_TYPE.getValue(),
					words.toString().replace("[", "").replace("]", ""));
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Creates the application view again if the input method is still active when the fragment
		// stops, matching what onKeyboardHidden does.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			application.createView();
		}
	}

	@SuppressWarnings("deprecation")
	private void setupSpecLayout(ViewGroup specLayout, ViewGroup specContentLayout, List<String> spec) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		LinearLayout.LayoutParams specLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		specLayout.setVisibility(View.VISIBLE);

		// Removing the old children first means a second load replaces the keyword buttons instead
		// of adding another FlowLayout beside the old one.
		specContentLayout.removeAllViews();

		// The FlowLayout gets FILL_PARENT width and WRAP_CONTENT height, so it spans the content
		// area and grows in rows as buttons are added.
		FlowLayout specFlowLayout = new FlowLayout(getActivity(), specSpacing, specSpacing);
		specContentLayout.addView(specFlowLayout, specLayoutParams);

		addSpecViews(layoutInflater, specFlowLayout, spec, onSpecItemClickListener);
	}

	private void addSpecViews(LayoutInflater layoutInflater, FlowLayout specFlowLayout, List<String> spec,
			View.OnClickListener onClickListener) {
		ViewGroup.LayoutParams specLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		for (String item : spec) {
			// Each keyword gets its own inflated button with the keyword as both text and tag.
			// Duplicate keywords produce duplicate buttons.
			Button specButton = (Button) layoutInflater.inflate(R.layout.view_spec, null);
			specButton.setText(item);
			specButton.setTag(item);
			specButton.setOnClickListener(onClickListener);

			specFlowLayout.addView(specButton, specLayoutParams);
		}
	}
}

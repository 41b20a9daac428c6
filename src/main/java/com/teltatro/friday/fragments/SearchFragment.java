/*
 * Runs the search screen: a text box with send, clear and voice buttons, and a fading list of past
 * keywords below it. onCreate prepares the speech intent, the history adapter and the fade
 * animations. onCreateView then finds the views, sizes and fills the list, and wires the
 * listeners. Every route to a search ends in submitSearch: the send button, a keyboard action, a
 * history tap or a speech result. submitSearch stores the keyword, opens the product list and
 * leaves this screen. onResume reloads the history so keywords saved since then are listed.
 */
package com.teltatro.friday.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.ProductListActivity;
import com.teltatro.friday.adapter.SearchHistoryAdapter;
import com.teltatro.friday.customviews.animation.SortSlideInListener;
import com.teltatro.friday.customviews.animation.SortSlideOutListener;
import com.teltatro.friday.database.SearchHistoryStore;
import com.teltatro.friday.fragments.base.BaseFragment;
import com.teltatro.friday.fragments.helpers.analytics.FacebookAnalytics;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.utils.AppIntentUtils;
import com.teltatro.friday.utils.GAUtil;
import com.teltatro.friday.utils.UiUtils;

import java.util.List;

public class SearchFragment extends BaseFragment {

	private ImageView backButton;
	private ImageView sendButton;
	private EditText searchEdit;
	private ImageView cancelButton;
	private ImageView speakButton;

	private ViewGroup resultsLayout;
	private ListView resultsList;

	/**
	 * Created in onCreate, before loadData attaches it to the list; refreshHistory replaces its
	 * contents each time.
	 */
	private SearchHistoryAdapter historyAdapter;

	private TextView clearButton;

	private SortSlideInListener fadeInListener;
	private SortSlideOutListener fadeOutListener;

	private Intent speechIntent;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;

	/**
	 * Set once in onCreate. When no app can handle speech recognition, the speak button gets no
	 * listener and taps on it do nothing.
	 */
	private boolean speechAvailable;

	private final View.OnClickListener clickListener = new View.OnClickListener() {

		private void handleClick(int viewId) {
			switch (viewId) {
			case R.id.imgv_back:
				getActivity().onBackPressed();
				break;

			case R.id.imgv_search_send:
				// A blank or spaces-only query is ignored, so no empty search is stored or
				// launched.
				if (!TextUtils.isEmpty(UiUtils.getTrimmedText(searchEdit))) {
					submitSearch();
				}
				break;

			case R.id.imgv_cancel:
				clearQuery();
				break;

			// Request code 3001 must match the check in onActivityResult, which reads the
			// recognised text.
			case R.id.imgv_speak:
				/* Start speech recognition */
				startActivityForResult(speechIntent, 3001);
				break;

			case R.id.text_search_results_clear:
				clearHistory();
				break;
			}
		}

		@Override
		public void onClick(View v) {
			handleClick(v.getId());
		}
	};

	private final View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		private void handleFocusChange(boolean hasFocus) {
			// The history panel only fades in when there are saved keywords; losing focus always
			// fades it out.
			if (hasFocus) {
				if (historyAdapter.getCount() > 0) {
					fadeInListener.setTargetView(resultsLayout);
					resultsLayout.startAnimation(fadeInAnimation);
				}

			} else {
				fadeOutListener.setTargetView(resultsLayout);
				resultsLayout.startAnimation(fadeOutAnimation);
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			handleFocusChange(hasFocus);
		}
	};

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// An empty box shows the speak button and a non-empty one shows the clear button; the
			// two never show together.
			if (s.length() == 0) {
				cancelButton.setVisibility(View.GONE);
				speakButton.setVisibility(View.VISIBLE);

			} else {
				cancelButton.setVisibility(View.VISIBLE);
				speakButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private final AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		private void handleItemClick(String keyword) {
			setQuery(keyword);
			submitSearch();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The keyword is read from the tapped row's tag rather than looked up by position.
			handleItemClick((String) view.getTag());
		}
	};

	private final TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {

		private boolean handleEditorAction(int actionId) {
			// Only the search and go actions with a non-empty query are consumed. Returning false
			// leaves every other action to the default handling.
			if (!TextUtils.isEmpty(UiUtils.getTrimmedText(searchEdit))) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
				case EditorInfo.IME_ACTION_GO:
					submitSearch();
					return true;
				}
			}

			return false;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return handleEditorAction(actionId);
		}
	};

	/**
	 * Failures in analytics or the history store are caught, so the search still launches. Empty
	 * values are neither logged nor stored.
	 */
	private void recordSearch(String value) {
		try {
			if (!TextUtils.isEmpty(value)) {
				FacebookAnalytics.logSearch(getActivity(), value);
				FlurryUtil.logSearch(value);
				SearchHistoryStore.insertKeyword(getActivity(), value);
				SearchHistoryStore.trimHistory(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setQuery(String value) {
		searchEdit.setText(value);
	}

	private void initAnimations() {
		fadeInListener = new SortSlideInListener();
		fadeOutListener = new SortSlideOutListener();

		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.abc_fade_in);
		fadeInAnimation.setAnimationListener(fadeInListener);

		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.abc_fade_out);
		fadeOutAnimation.setAnimationListener(fadeOutListener);
	}

	/**
	 * Returns null when the store throws, so callers must check for null.
	 */
	private List<String> loadHistory() {
		List<String> results = null;

		try {
			results = SearchHistoryStore.getHistoryKeywords(getActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Clears the store and empties the list, then removes focus and hides the panel. A failure is
	 * only logged at debug level.
	 */
	private void clearHistory() {
		try {
			SearchHistoryStore.clearHistory(getActivity());
			refreshHistory();
			hideResults();

		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Clears the adapter before reloading, so a null or empty history leaves the list empty.
	 */
	private void refreshHistory() {
		historyAdapter.clear();

		if (loadHistory() != null && loadHistory().size() != 0) {
			historyAdapter.addItems(loadHistory());
		}

		historyAdapter.notifyDataSetChanged();
	}

	private void adjustListHeight() {
		// Sizes the list to half the screen height less the general height scaled by density.
		// Example: heightPixels 1920, a dimension of 48 and density 3 give 960 - 144 = 816 pixels.
		DisplayMetrics metrics = UiUtils.getDisplayMetrics(getActivity());

		// Offset the edittext layout height
		int height = (metrics.heightPixels / 2) - (int)(getResources().getDimension(R.dimen.general_height) * metrics.density);

		resultsList.getLayoutParams().height = height;
	}

	private void hideResults() {
		searchEdit.clearFocus();
		resultsLayout.setVisibility(View.GONE);
	}

	private void clearQuery() {
		searchEdit.setText("");
	}

	/**
	 * The trimmed text is recorded before the product list opens.
	 */
	private void submitSearch() {
		recordSearch(UiUtils.getTrimmedText(searchEdit));

		/* Start the search intent */
		Intent intent = new Intent(getActivity(), ProductListActivity.class);
		// Sends TYPE as the string "2", with the same trimmed query as both TEXT and CONTENT1. The
		// back-press afterwards leaves this screen.
		intent.putExtra("TYPE", "2");
		intent.putExtra("TEXT", UiUtils.getTrimmedText(searchEdit));
		intent.putExtra("CONTENT1", UiUtils.getTrimmedText(searchEdit));
		startActivity(intent);
		getActivity().onBackPressed();
	}
	
	@Override
	public void trackScreenView() {
		GAUtil.trackSearch();
	}

	/** Life cycle **/

	@Override
	protected void initViews(View view) {
		backButton = (ImageView)view.findViewById(R.id.imgv_back);

		sendButton = (ImageView)view.findViewById(R.id.imgv_search_send);

		searchEdit = (EditText)view.findViewById(R.id.edit_search);

		cancelButton = (ImageView)view.findViewById(R.id.imgv_cancel);

		speakButton = (ImageView)view.findViewById(R.id.imgv_speak);

		resultsLayout = (ViewGroup)view
				.findViewById(R.id.layout_search_results_parent);

		resultsList = (ListView)view.findViewById(R.id.listview_search_results);

		clearButton = (TextView)view.findViewById(R.id.text_search_results_clear);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(clickListener);

		sendButton.setOnClickListener(clickListener);

		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnFocusChangeListener(focusListener);
		searchEdit.setOnEditorActionListener(editorListener);

		cancelButton.setOnClickListener(clickListener);

		if (speechAvailable) {
			speakButton.setOnClickListener(clickListener);
		}

		resultsList.setOnItemClickListener(itemListener);

		clearButton.setOnClickListener(clickListener);
	}

	public void trackSearchPage() {
		FlurryUtil.logPageViewById(R.string.flurry_event_value_page_name_search);
	}

	@Override
	protected void loadData() {
		// The list height is set before the adapter is attached and filled.
		adjustListHeight();
		resultsList.setAdapter(historyAdapter);

		refreshHistory();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The recogniser's candidate list is turned into a string and its brackets stripped, so
		// all candidates are joined by commas. Example: ["red shoes", "bed shoes"] becomes "red
		// shoes, bed shoes", which is then searched at once.
		if (requestCode == 3001 && resultCode == Activity.RESULT_OK) {
			setQuery(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).toString()
					.replace("[", "").replace("]", ""));

			submitSearch();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Checks once whether any app handles speech recognition; initData relies on this flag.
		speechIntent = AppIntentUtils.createSpeechRecognitionIntent("");
		speechAvailable = AppIntentUtils.canResolveIntent(getActivity(),
				speechIntent);

		historyAdapter = new SearchHistoryAdapter(getActivity());

		initAnimations();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);

		initViews(view);
		loadData();
		initData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the history each time the screen resumes, then sends the Google Analytics and
		// Flurry page views.
		refreshHistory();
		
		trackScreenView();
		
		trackSearchPage();
	}

}

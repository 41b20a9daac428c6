/*
 * Lets the user pick a pickup store from one of two convenience-store chains and returns that
 * choice to the calling activity. Tapping a chain card or its reselect link stores the tapped view
 * id in selectedStoreId and opens StoreWebActivity for request 7015 with TYPE 11 or 12.
 * onActivityResult turns a 7016 reply into a DeliveringStoreResultData, stores it under index 0
 * (7-ELEVEN) or 1 (FAMILY), and swaps that card for its result panel. The confirm button looks up
 * the stored result by selectedStoreId and finishes with result code 7014. storeSelected and
 * storeResults exist from onCreate until onDestroy nulls them.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.StoreWebActivity;
import com.teltatro.friday.beans.custombeans.DeliveringStoreResultData;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;

public class StoreSelectFragment extends AuthRequiredFragment {
	/**
	 * Finishes the host activity without setting a result here.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		private void finishActivity() {
			getActivity().finish();
		}

		@Override
		public void onClick(View view) {
			finishActivity();
		}
	};
	/**
	 * Handles a tap on either chain card. Any other id only updates selectedStoreId.
	 */
	private View.OnClickListener storeClickListener = new View.OnClickListener() {
		private void openStoreSelection(int id) {
			final Intent intent;

			// Recorded before launching so that onActivityResult and the confirm button know which
			// chain a reply belongs to. A chain's card id and its reselect id are treated alike in
			// both places.
			selectedStoreId = id;
			intent = new Intent(StoreSelectFragment.this.getActivity(), StoreWebActivity.class);
			switch (id) {
				// 7-ELEVEN
				case R.id.layout_store_711_parent:
					// Already selected: show the result, reset FAMILY
					if (storeSelected.get(0)) {
						store711Parent.setVisibility(View.GONE);
						store711ResultP.setVisibility(View.VISIBLE);
						store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
						storeFamilyParent.setVisibility(View.VISIBLE);
						storeFamilyResultP.setVisibility(View.GONE);
						storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
					} else {
						storeFamilyParent.setVisibility(View.VISIBLE);
						storeFamilyResultP.setVisibility(View.GONE);
						storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
						// The red border marks the card being chosen. onResume sets it back to
						// gray when the user returns from the web screen.
						store711Parent.setBackgroundResource(R.drawable.custom_bg_red_thin_border);

						// 11 and 12 are the same codes StoreWebFragment switches on to pick which
						// store page to load. A successful pick comes back as resultCode 7016.
						intent.putExtra("TYPE", 11);
						startActivityForResult(intent, 7015);
					}
					break;

				// FAMILY
				case R.id.layout_store_family_parent:
					// Already selected: show the result, reset 7-ELEVEN
					if (storeSelected.get(1)) {
						store711Parent.setVisibility(View.VISIBLE);
						store711ResultP.setVisibility(View.GONE);
						store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
						storeFamilyParent.setVisibility(View.GONE);
						storeFamilyResultP.setVisibility(View.VISIBLE);
						storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
					} else {
						store711Parent.setVisibility(View.VISIBLE);
						store711ResultP.setVisibility(View.GONE);
						store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
						storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_red_thin_border);

						intent.putExtra("TYPE", 12);
						startActivityForResult(intent, 7015);
					}
					break;
			}
		}

		@Override
		public void onClick(View view) {
			openStoreSelection(view.getId());
		}
	};
	/**
	 * Reselect links always reopen the web page, even when a result is already stored. A new reply
	 * overwrites that chain's entry in storeResults.
	 */
	private View.OnClickListener reselectClickListener = new View.OnClickListener() {
		private void openStoreReselect(int id) {
			selectedStoreId = id;
			final Intent intent = new Intent(getActivity(), StoreWebActivity.class);
			switch (id) {
				// Reselect 7-ELEVEN
				case R.id.text_711_store_reselect:
					intent.putExtra("TYPE", 11);
					break;

				// Reselect FAMILY
				case R.id.text_family_store_reselect:
					intent.putExtra("TYPE", 12);
					break;
			}
			// Request code 7015 is not checked on return; onActivityResult looks only at the
			// result code.
			startActivityForResult(intent, 7015);
		}

		@Override
		public void onClick(View view) {
			openStoreReselect(view.getId());
		}
	};
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		private void submitSelection() {
			// Nothing is returned until at least one web reply has been stored, so tapping confirm
			// earlier does nothing.
			final int size = storeResults.size();
			if (size <= 0) {
				return;
			}
			DeliveringStoreResultData data = null;
			switch (selectedStoreId) {
				// 7-ELEVEN
				case R.id.layout_store_711_parent:
				case R.id.text_711_store_reselect:
					// If the 7-ELEVEN flag is false, the entry at index 1 is used instead.
					// Example: the user stores a FAMILY store, then taps the 7-ELEVEN card and
					// backs out of the web page; confirming then returns the FAMILY result. The
					// chosen entry is null when that index was never filled.
					data = storeSelected.get(0) ? storeResults.get(0) : storeResults.get(1);
					break;

				// FAMILY
				case R.id.layout_store_family_parent:
				case R.id.text_family_store_reselect:
					data = storeSelected.get(1) ? storeResults.get(1) : storeResults.get(0);
					break;

				default:
					data = null;
					break;
			}
			Intent intent = new Intent();
			// The caller receives result code 7014 with the bean under CONTENT1. Because putExtra
			// accepts it, DeliveringStoreResultData must be Parcelable or Serializable.
			intent.putExtra("CONTENT1", data);
			getActivity().setResult(7014, intent);
			getActivity().finish();
		}

		@Override
		public void onClick(View view) {
			submitSelection();
		}
	};

	private ImageView backButton;

	private TextView titleView;

	private ViewGroup store711Parent;

	private ViewGroup store711ResultP;

	private TextView store711Name;

	private TextView store711Address;

	private TextView store711Reselect;

	private ViewGroup storeFamilyParent;

	private ViewGroup storeFamilyResultP;

	private TextView storeFamilyName;

	private TextView storeFamilyAddress;

	private TextView storeFamilyReselect;

	private ViewGroup confirmLayout;

	/**
	 * View id of the last tapped card or reselect link; 0 until the first tap.
	 */
	private int selectedStoreId;

	/**
	 * One flag per chain, index 0 for 7-ELEVEN and 1 for FAMILY. A flag becomes true once a web
	 * reply for that chain is stored and is never set back to false.
	 */
	private SparseArray<Boolean> storeSelected;

	/**
	 * Web replies keyed by the same indexes. Its size gates the confirm action.
	 */
	private SparseArray<DeliveringStoreResultData> storeResults;

	/**
	 * Called from onCreate so both maps exist before any view or listener touches them.
	 * storeResults starts empty.
	 */
	private void initSelections() {
		storeSelected = new SparseArray<>();
		storeResults = new SparseArray<>();
		for (int i = 0; i < 2; ++i) {
			storeSelected.put(i, false);
		}
	}

	@Override
	protected void initViews(View view) {
		backButton = (ImageView) view.findViewById(R.id.imgv_back);
		titleView = (TextView) view.findViewById(R.id.text_title_name);

		store711Parent = (ViewGroup) view.findViewById(R.id.layout_store_711_parent);
		store711ResultP = (ViewGroup) view.findViewById(R.id.layout_store_711_result_parent);
		store711Name = (TextView) view.findViewById(R.id.text_711_store_name);
		store711Address = (TextView) view.findViewById(R.id.text_711_store_address);
		store711Reselect = (TextView) view.findViewById(R.id.text_711_store_reselect);

		storeFamilyParent = (ViewGroup) view.findViewById(R.id.layout_store_family_parent);
		storeFamilyResultP = (ViewGroup) view.findViewById(R.id.layout_store_family_result_parent);
		storeFamilyName = (TextView) view.findViewById(R.id.text_family_store_name);
		storeFamilyAddress = (TextView) view.findViewById(R.id.text_family_store_address);
		storeFamilyReselect = (TextView) view.findViewById(R.id.text_family_store_reselect);

		confirmLayout = (ViewGroup) view.findViewById(R.id.layout_store_confirm);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(backClickListener);
		store711Parent.setOnClickListener(storeClickListener);
		storeFamilyParent.setOnClickListener(storeClickListener);
		store711Reselect.setOnClickListener(reselectClickListener);
		storeFamilyReselect.setOnClickListener(reselectClickListener);
		// Wired after initViews, because every target view must already be found.
		confirmLayout.setOnClickListener(confirmClickListener);
	}

	@Override
	protected void loadData() {
		titleView.setText(getString(R.string.custom_action_text_store_title));
	}

	/**
	 * Builds the chosen store from the web screen's reply. Here TYPE holds the store code as a
	 * String, unlike the int TYPE sent with the request; CONTENT1 holds the name and TEXT the
	 * address. Example: a 7-ELEVEN reply after tapping its card stores the bean at index 0 with
	 * payment method id "11", hides the card and shows the formatted name and address.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 7016 is accepted. Any other code, such as the reply after an errMsg, leaves the
		// selection and views untouched.
		if (resultCode == 7016) {
			final DeliveringStoreResultData deliveringData = new DeliveringStoreResultData();
			final String id = data.getExtras().getString("TYPE");
			final String name = data.getExtras().getString("CONTENT1");
			final String address = data.getExtras().getString("TEXT");
			deliveringData.setId(id);
			deliveringData.setStoreName(name);
			deliveringData.setStoreAddress(address);
			switch (selectedStoreId) {
				// 7-ELEVEN
				case R.id.layout_store_711_parent:
				case R.id.text_711_store_reselect:
					deliveringData.setPaymentMethodId(Integer.toString(11));
					storeSelected.put(0, true);
					storeResults.put(0, deliveringData);

					store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
					store711Parent.setVisibility(View.GONE);
					store711ResultP.setVisibility(View.VISIBLE);

					store711Name.setText(getString(R.string.custom_text_cart_order_store_name_result, name));
					store711Address.setText(getString(R.string.custom_text_cart_order_store_address_result, address));
					break;

				// FAMILY
				case R.id.layout_store_family_parent:
				case R.id.text_family_store_reselect:
					deliveringData.setPaymentMethodId(Integer.toString(12));
					storeSelected.put(1, true);
					storeResults.put(1, deliveringData);

					storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
					storeFamilyParent.setVisibility(View.GONE);
					storeFamilyResultP.setVisibility(View.VISIBLE);

					storeFamilyName.setText(getString(R.string.custom_text_cart_order_store_name_result, name));
					storeFamilyAddress.setText(getString(R.string.custom_text_cart_order_store_address_result, address));
					break;
			}
			// Confirm is shown once any reply has been stored.
			confirmLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView, so selections survive the view being rebuilt
		// while the fragment lives.
		initSelections();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store, container, false);

		// Order matters: loadData and initData both use views found by initViews.
		initViews(view);
		loadData();
		initData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this the maps are null and must not be used.
		storeSelected.clear();
		storeResults.clear();
		storeSelected = null;
		storeResults = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return from the web screen and undoes the red highlight set before launch.
		// The 7-ELEVEN card is reset every time; the FAMILY card only when selectedStoreId is its
		// card id.
		store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
		switch (selectedStoreId) {
			// 7-ELEVEN
			case R.id.layout_store_711_parent:
				store711Parent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
				break;

			// FAMILY
			case R.id.layout_store_family_parent:
				storeFamilyParent.setBackgroundResource(R.drawable.custom_bg_gray_thin_border);
				break;
		}
	}
}

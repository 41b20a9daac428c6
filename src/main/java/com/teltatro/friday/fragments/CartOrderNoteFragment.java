/*
 * Lets the user write delivery notes for a cart order, either one note for the whole order ("all")
 * or one note per cart sale ("shred"), and hands them back to the calling activity. onCreate reads
 * the cart items (CONTENT1) and any earlier note data (CONTENT2) from the activity intent, and
 * falls back to an empty "all" note when there is none. onCreateView then finds the views, builds
 * one row with its own EditText per cart sale, wires the listeners and restores earlier text and
 * the radio choice. The radio listener keeps noteData's type in step with the visible section.
 * Confirm packs the trimmed text into a new DeliveringNoteResultData, sets it as extra CONTENT1
 * with result code 7010, and finishes the activity.
 */
package com.teltatro.friday.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.beans.custombeans.DeliveringNoteResultData;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.fragments.base.AuthRequiredFragment;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;
import com.teltatro.friday.utils.UiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartOrderNoteFragment extends AuthRequiredFragment {

	private TextView titleText;
	private ImageView backImage;
	private TextView confirmText;

	private RadioGroup parentRadioGroup;
	private RadioButton allRadio;
	private RadioButton productRadio;

	private ScrollView productScroll;
	private ViewGroup allLayout,productLayout;
	private EditText noteEdit;

	private GetCartItems cartItems;
	/**
	 * Items sent back on confirm; created once in initCollections and appended to by submitNotes.
	 */
	private List<DeliveringNoteResultData.NoteItem> noteItems;
	/**
	 * Holds the current note type, "all" or "shred", and the earlier items; readIntentData makes
	 * sure it is never null afterwards.
	 */
	private DeliveringNoteResultData noteData;
	/**
	 * Maps a cart sale's position to its note EditText. buildProductNoteViews fills keys 0..n-1 in
	 * the same order as cartItems.getCartSales(), and submitNotes and restoreNoteInputs read it by
	 * that index.
	 */
	private SparseArray<EditText> noteEdits;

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

	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			applyNoteType(checkedId);
		}
		// Shows the section that matches the choice and writes its type into noteData, which
		// submitNotes and the analytics in onViewClick read later.
		private void applyNoteType(int checkedId) {
			switch (checkedId) {
			case R.id.radio_cart_order_note_all:
				noteData.setNoteType("all");
				allLayout.setVisibility(View.VISIBLE);
				productScroll.setVisibility(View.GONE);
				allRadio.setChecked(true);
				productRadio.setChecked(false);
				break;
			case R.id.radio_cart_order_note_product:
				// "shred" is the per-product type string; submitNotes, restoreNoteInputs and
				// buildProductNoteViews match this same literal.
				noteData.setNoteType("shred");
				allLayout.setVisibility(View.GONE);
				productScroll.setVisibility(View.VISIBLE);
				allRadio.setChecked(false);
				productRadio.setChecked(true);
				break;
			}
		}
	};
	
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logs the analytics event for the current note type before the result is built and
			// the page closes.
			onViewClick(v,noteData.getNoteType());
			submitNotes();
		}

		private void submitNotes() {

			switch (noteData.getNoteType()) {
			// Sends a single item holding the trimmed shared note, with no cart id set.
			case "all":
				DeliveringNoteResultData data = new DeliveringNoteResultData();
				DeliveringNoteResultData.NoteItem item = new DeliveringNoteResultData.NoteItem();
				item.setNoteContents(UiUtils.getTrimmedText(noteEdit));
				noteItems.add(item);
				data.setNoteType("all");
				data.setNoteItems(noteItems);
				UiUtils.hideSoftKeyboard(getActivity());
				Intent allIntent = new Intent();
				allIntent.putExtra("CONTENT1", data);
				// The result is set before finish() so the caller receives it; 7010 is the result
				// code this page reports.
				getActivity().setResult(7010, allIntent);
				UiUtils.hideSoftKeyboard(getActivity());
				getActivity().finish();
				break;
			case "shred":
				DeliveringNoteResultData data2 = new DeliveringNoteResultData();

				// Builds one item per product EditText and pairs position i with the cart sale at
				// the same position to take its cart id. This depends on noteEdits and
				// getCartSales() having the same order and length, which buildProductNoteViews
				// sets up.
				for (int i = 0; i < noteEdits.size(); i++) {
					DeliveringNoteResultData.NoteItem it = new DeliveringNoteResultData.NoteItem();
					String noteString = UiUtils.getTrimmedText(noteEdits.get(i));
					it.setCartId(cartItems.getCartSales().get(i).getCartId());
					it.setNoteContents(noteString);
					noteItems.add(it);
					data2.setNoteType("shred");
					data2.setNoteItems(noteItems);
				}
				Intent shredIntent = new Intent();
				shredIntent.putExtra("CONTENT1", data2);
				getActivity().setResult(7010, shredIntent);
				getActivity().finish();
				break;
			}

			UiUtils.hideSoftKeyboard(getActivity());
		}
	};

	// ======Private methods======

	private void initCollections() {
		noteItems = new ArrayList<DeliveringNoteResultData.NoteItem>();
		noteEdits = new SparseArray<EditText>();
	}

	/**
	 * Runs from onCreate before any view exists; buildProductNoteViews later relies on cartItems
	 * being set here.
	 */
	private void readIntentData() {
		if (getActivity().getIntent() != null) {
			cartItems = (GetCartItems) getActivity().getIntent().getExtras()
					.get("CONTENT1");
			noteData = (DeliveringNoteResultData) getActivity().getIntent().getExtras().get("CONTENT2");
		}
		// 备注不存在时，给一个初始值。
		if(noteData == null){
			noteData = new DeliveringNoteResultData();
			noteData.setNoteType("all");
			noteData.setNoteItems(new ArrayList<DeliveringNoteResultData.NoteItem>());
		}
	}

	/**
	 * <p>将上一次输入的内容翻出
	 */
	private void restoreNoteInputs(){
		if(noteData != null){
			switch (noteData.getNoteType()){
				case "all":
					// Only a one-item list counts as an earlier shared note. For example, a
					// three-item list saved as per-product notes leaves this field empty.
					if(noteData.getNoteItems().size() == 1){
						noteEdit.setText(noteData.getNoteItems().get(0).getNoteContents());
					}
					break;
				case "shred":
					// Restores only when the saved item list lines up one-to-one with noteEdits,
					// the same size check buildProductNoteViews makes.
					for (int i = 0; i < noteEdits.size() && noteData.getNoteItems().size() == noteEdits.size(); i++) {
						noteEdits.get(i).setText(noteData.getNoteItems().get(i).getNoteContents());
					}
					break;
			}

			// When the checked id changes, this triggers checkedListener, which shows the matching
			// section and sets noteData's type. That is why onCreateView calls this after initData
			// has attached the listener.
			parentRadioGroup.check("shred".equals(noteData.getNoteType()) ? R.id.radio_cart_order_note_product :R.id.radio_cart_order_note_all);
		}
	}

	private void buildProductNoteViews() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Clears earlier rows so a rebuild does not duplicate them; put() overwrites the noteEdits
		// entry at the same index.
		productLayout.removeAllViews();

		for (int i = 0; i < cartItems.getCartSales().size(); i++) {
			GetCartItems.CartSales item = cartItems.getCartSales().get(i);

			LinearLayout noteProductLayout = (LinearLayout) inflater.inflate(
					R.layout.list_item_cart_order_note_product, null);

			ImageView photoImage = (ImageView) noteProductLayout
					.findViewById(R.id.imgv_note_photo);
			TextView nameText = (TextView) noteProductLayout
					.findViewById(R.id.text_note_name);
			EditText contentsEdit = (EditText) noteProductLayout
					.findViewById(R.id.edit_note_contents);
			View dividingView = noteProductLayout
					.findViewById(R.id.view_gray_dividing_line);

			// Prefills earlier per-product text only when the counts match, so index i lines up.
			// For example, 3 saved items with 3 cart sales fill every row, while 2 saved items
			// with 3 cart sales leave all rows empty.
			if(noteData.getNoteItems().size() == cartItems.getCartSales().size() && "shred".equals(noteData.getNoteType()))
				contentsEdit.setText(noteData.getNoteItems().get(i).getNoteContents());
			contentsEdit.clearFocus();
			noteEdits.put(i, contentsEdit);

			Picasso.with(getActivity()).load(item.getImagePath())
					.placeholder(R.drawable.ic_loading).into(photoImage);
			nameText.setText(item.getSaleName());

			// Shows a divider under every row except the last.
			if (i != cartItems.getCartSales().size() - 1)
				dividingView.setVisibility(View.VISIBLE);
			else
				dividingView.setVisibility(View.GONE);

			productLayout.addView(noteProductLayout);
		}

	}

	// ======Overridden methods======
	@Override
	protected void initViews(View rootView) {
		titleText = (TextView) rootView
				.findViewById(R.id.text_title_name);
		backImage = (ImageView) rootView.findViewById(R.id.imgv_back);
		confirmText = (TextView) rootView.findViewById(R.id.text_note_confirm);

		parentRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_parent);
		allRadio = (RadioButton) rootView
				.findViewById(R.id.radio_cart_order_note_all);
		productRadio = (RadioButton) rootView
				.findViewById(R.id.radio_cart_order_note_product);

		productScroll = (ScrollView) rootView
				.findViewById(R.id.scroll_cart_order_note_product);
		allLayout = (ViewGroup) rootView
				.findViewById(R.id.layout_cart_order_note_all);
		noteEdit = (EditText) rootView
				.findViewById(R.id.edit_note_contents);
		productLayout = (ViewGroup) rootView
				.findViewById(R.id.layout_cart_order_note_product);
	}

	@Override
	public void onViewClick(View v, Object... params) {
		super.onViewClick(v,params);
		switch (v.getId()) {
			case R.id.text_note_confirm:
				FlurryUtil.logCartDetailNoteInfo(noteData.getNoteType().equals("all")
						? R.string.flurry_event_value_cart_detail_note_info_all : R.string.flurry_event_value_cart_detail_note_info_separate);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initData() {
		backImage.setOnClickListener(backClickListener);
		parentRadioGroup.setOnCheckedChangeListener(checkedListener);
		confirmText.setOnClickListener(confirmClickListener);
	}

	@Override
	protected void loadData() {
		titleText.setText(getString(R.string.custom_text_cart_order_infor_note_title));

		productScroll.setVisibility(View.GONE);

		buildProductNoteViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets up the collections and the intent data here so they exist before onCreateView
		// builds rows from them.
		initCollections();
		readIntentData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cart_order_note,
				container, false);
		// Order matters: initViews binds the fields that buildProductNoteViews (in loadData) uses,
		// and initData attaches the radio listener before restoreNoteInputs checks a button.
		initViews(view);
		loadData();
		initData();
		restoreNoteInputs();
		return view;
	}

}

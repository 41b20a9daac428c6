/*
 * Prepares a group of form views: setViews tags each with its index, installs input filters chosen
 * by view id and attaches a watcher for masked text. The filters drop typed asterisks, and some
 * fields also get uppercase conversion or a length cap. While masking is on, typing into a field
 * whose text contains an asterisk replaces the whole text with just the newly typed characters.
 * clearAllFocus and setEnabled act on the views from the last successful setViews call.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.teltatro.friday.R;
import com.teltatro.friday.utils.Logger;

/**
 * Form cleaner.
 */
public class FormCleaner {

	private View[] views;
	private Logger logger;
	private boolean maskEnabled;

	private InputFilter asteriskFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Only a source that is exactly "*" or empty matches; an empty source comes from
			// deletions, which insert nothing anyway.
			if ("*".contains(source)) {
				return "";
			}
			return null; // null means accept the input
		}
	};
	/**
	 * Example: the field shows "****5678" and the user types "1" at the end; beforeTextChanged
	 * sees the asterisks, onTextChanged records "1", and afterTextChanged leaves "1" as the whole
	 * text.
	 */
	private TextWatcher maskWatcher = new TextWatcher() {

		private String lastText = "";
		private boolean replacing;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			logger.debug("onTextChanged s: " + s + " start: " + start
					+ " before:" + before + " count: " + count);
			if (maskEnabled && replacing) {
				logger.debug(s.toString().substring(start, start + count));
				lastText = s.toString().substring(start, start + count);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			logger.debug("beforeTextChanged s: " + s + " start: " + start
					+ " after:" + after + " count: " + count);
			if (maskEnabled && s.toString().contains("*")) {
				replacing = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			logger.debug("afterTextChanged");
			if (maskEnabled && replacing) {
				replacing = false;
				// Copied before clear() because clear() and append() edit this same Editable and
				// run this watcher again, which can overwrite lastText.
				String text = lastText;
				s.clear();
				replacing = false;
				s.append(text);
			}
		}
	};

	public FormCleaner() {
		super();
		logger = Logger.forClass(FormCleaner.class);
		maskEnabled = true;
	}

	private void applyFilters(EditText view) {
		int vid = view.getId();
		if (vid == R.id.edit_first_time_id_no_for_atm
				|| vid == R.id.edit_payer_credit_card_id_no) {
			// setFilters replaces any filters the view already had; AllCaps runs before the
			// asterisk filter and the 10-character cap.
			view.setFilters(new InputFilter[] { new InputFilter.AllCaps(), asteriskFilter,
					new InputFilter.LengthFilter(10) });

		} else if (vid == R.id.edit_paper_invoice_id) {
			view.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8),
					asteriskFilter });

		} else if (vid == R.id.edit_payer_credit_card_mobile
				|| vid == R.id.edit_payer_atm_mobile
				|| vid == R.id.edit_cart_order_recipient_infor_mobile) {
			view.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10),
					asteriskFilter });

		} else {
			view.setFilters(new InputFilter[] { asteriskFilter });
		}
	}

	public void clearAllFocus() {
		for (int i = 0; i < views.length; i++) {
			views[i].clearFocus();
		}
	}

	public void setEnabled(boolean enabled) {
		for (View view : views) {
			view.setEnabled(enabled);
		}
	}

	public void setViews(View... views) {
		// An empty array is only logged, and the previous views are kept.
		if (views.length <= 0) {
			logger.error("EditText Array Length is 0!");
		} else {
			this.views = views;
			for (int i = 0; i < this.views.length; i++) {
				clearAllFocus();
				this.views[i].setTag(i);
				if (this.views[i] instanceof EditText) {
					applyFilters((EditText) this.views[i]);
					((EditText) this.views[i])
							.addTextChangedListener(maskWatcher);
				}

			}
		}
	}

	public void setMaskEnabled(boolean maskEnabled) {
		this.maskEnabled = maskEnabled;
	}
}

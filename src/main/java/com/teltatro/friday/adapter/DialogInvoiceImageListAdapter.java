package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.R;

/**
 * List adapter of the invoice type dialog: one row per invoice type text, tagged with that text.
 */
public class DialogInvoiceImageListAdapter extends GeneralListAdapter<String> {

	public DialogInvoiceImageListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a row view is inflated only when none is passed in.
		if (convertView == null) {
			// With a null root, the layout parameters on the row's root are not applied.
			convertView = layoutInflater.inflate(R.layout.list_item_dialog_invoice, null);
		}
		String invoice = getItem(position);
		TextView textInvoice = (TextView) convertView.findViewById(R.id.text_invoice);
		textInvoice.setText(invoice);
		// The row's tag is its invoice text, so the chosen type can be read from the clicked view.
		convertView.setTag(invoice);
		return convertView;
	}
}

/*
 * Binds each Receptor to a row showing name, mobile number, postal code, a combined address and a
 * trailing arrow image. The arrow is shown by default and can be hidden through setDisplayArrow;
 * the bound Receptor is stored as the row tag.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Receptor;

public class ReceptorListAdapter extends GeneralListAdapter<Receptor> {

	/**
	 * Set true in the constructor; the setter does not notify the adapter, so a change reaches
	 * rows only when they are next bound.
	 */
	private boolean isDisplayArrow;

	public ReceptorListAdapter(Context context) {
		super(context);
		isDisplayArrow = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_receptor, null);
		}

		Receptor receptor = getItem(position);

		TextView receptorNameText = (TextView) convertView.findViewById(R.id.text_receptor_name);
		TextView receptorPhoneText = (TextView) convertView.findViewById(R.id.text_receptor_phone);
		TextView receptorZipCodeText = (TextView) convertView.findViewById(R.id.text_receptor_zipcode);
		TextView receptorAddressText = (TextView) convertView.findViewById(R.id.text_receptor_address);
		ImageView nextImage = (ImageView) convertView.findViewById(R.id.image_receptor_next);

		receptorNameText.setText(receptor.getName());
		receptorPhoneText.setText(receptor.getMobile());
		receptorZipCodeText.setText(receptor.getAddressCode());
		// Country, area and street parts are joined in that order with no separator between them.
		receptorAddressText.setText(receptor.getAddressCountry() + receptor.getAddressArea() + receptor.getAddress());
		if (isDisplayArrow == true) {
			nextImage.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's space, so the row's text lays out the
			// same either way.
			nextImage.setVisibility(View.INVISIBLE);
		}
		convertView.setTag(receptor);
		
		return convertView;
	}

	public boolean isDisplayArrow() {
		return isDisplayArrow;
	}

	public void setDisplayArrow(boolean isDisplayArrow) {
		this.isDisplayArrow = isDisplayArrow;
	}

}

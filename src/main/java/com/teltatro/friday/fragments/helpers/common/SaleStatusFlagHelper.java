/*
 * Shows a sale tag text for NO_STOCK, NEW or HOT, inflating a ViewStub the first time a tag is
 * needed. The stub either comes directly from setViewStub or is looked up by id in the parent
 * given to setParent. The inflated tag view starts hidden and is made visible with the matching
 * string once a status with text is set.
 */
package com.teltatro.friday.fragments.helpers.common;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teltatro.friday.R;

/**
 * Sale status flag helper.
 */
public class SaleStatusFlagHelper {

	public enum SaleStatus {

		NO_STOCK(0), NEW(1), HOT(2), NONE(-1);

		int index;

		private SaleStatus(int index) {
			this.index = index;
		}
	}

	public interface SaleStatusProvider {

		SaleStatus getStatus();
	}

	private ViewStub viewStub;
	private int stubId;
	
	private View parentView;
	
	private View inflatedView;
	private TextView saleTagView;
	
	private SaleStatus status;

	public SaleStatusFlagHelper() {
		super();
		status = SaleStatus.NONE;
	}

	public TextView getSaleTagView() {
		return saleTagView;
	}

	public SaleStatusFlagHelper setParent(View parent, int id) {
		this.parentView = parent;
		this.stubId = id;
		return this;
	}

	public SaleStatusFlagHelper setViewStub(ViewStub viewStub) {
		if (viewStub != null) {
			this.viewStub = viewStub;
			this.parentView = (View) viewStub.getParent();
			setParent(parentView, viewStub.getId());
		}
		return this;
	}

	/**
	 * The stub is looked up by id only before anything is inflated and when none was given
	 * directly.
	 */
	private void ensureTagView() {
		if (inflatedView == null && viewStub == null && parentView != null) {
			viewStub = (ViewStub) parentView.findViewById(stubId);
		}
		if (viewStub != null) {
			inflate(viewStub);
		}
	}

	private void inflate(ViewStub viewStub) {
		inflatedView = viewStub.inflate();
		saleTagView = (TextView) inflatedView.findViewById(R.id.text_sale_tag);
		if (saleTagView != null) {
			saleTagView.setVisibility(View.GONE);
		}
	}

	private void showText(int resId) {
		if (resId != 0) {
			if (saleTagView == null) {
				ensureTagView();
			}
			if (saleTagView == null) {
				return;
			}
			saleTagView.setText(resId);
			saleTagView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null status becomes NONE, whose resId stays 0, so showText does nothing: NONE neither
	 * inflates the stub nor hides a tag already showing.
	 */
	public SaleStatusFlagHelper setStatus(SaleStatus status) {
		this.status = status == null ? SaleStatus.NONE : status;
		int resId = 0;
		switch (this.status) {
		case NO_STOCK:
			resId = R.string.custom_text_sale_tag_no_stock;
			break;
		case NEW:
			resId = R.string.custom_text_sale_tag_new;
			break;
		case HOT:
			resId = R.string.custom_text_sale_tag_hot;
			break;
		}
		showText(resId);
		return this;
	}
	
	public SaleStatusFlagHelper setStatus(SaleStatusProvider provider) {
		if (provider != null) {
			setStatus(provider.getStatus());
		}
		return this;
	}
}

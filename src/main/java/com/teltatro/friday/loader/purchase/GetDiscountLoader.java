/*
 * Fetches discount data for a cart and an amount. Both values come in through the constructor,
 * action() passes them to PurchaseApi.getDiscount, and parseData() turns the response string into
 * a Discount.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.Discount;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class GetDiscountLoader extends BaseAsyncTaskLoader<Discount> {

	private String amount;
	private String cartId;

	/**
	 * The arguments arrive as cartId then amount, which is the same order getDiscount receives
	 * them in.
	 */
	public GetDiscountLoader(Context context, String cartId, String amount) {
		super(context);
		this.cartId = cartId;
		this.amount = amount;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.getDiscount(cartId, amount);
	}

	@Override
	protected Discount parseData(String response) throws Exception {
		return PurchaseCommonParser.toDiscount(response);
	}

}

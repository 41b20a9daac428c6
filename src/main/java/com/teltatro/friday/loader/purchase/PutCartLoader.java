/*
 * Updates a cart in the same way PostCartLoader posts one, but calls PurchaseApi.putCart with the
 * constructor's JSONCart. parseData() uses the same toCartResult parser method as the post.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class PutCartLoader extends BaseAsyncTaskLoader<CartResult> {

	/**
	 * Assigned once in the constructor; action() reads it on every run.
	 */
	private JSONCart jsonCart;
	
	public PutCartLoader(Context context, JSONCart jsonCart) {
		super(context);
		this.jsonCart = jsonCart;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.putCart(jsonCart);
	}

	@Override
	protected CartResult parseData(String response) throws Exception {
		return PurchaseCommonParser.toCartResult(response);
	}

}

/*
 * Sends a cart to the purchase API. The JSONCart given to the constructor is passed to
 * PurchaseApi.postCart, and parseData() reads the response string into a CartResult.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.CartResult;
import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class PostCartLoader extends BaseAsyncTaskLoader<CartResult> {

	private JSONCart jsonCart;
	
	public PostCartLoader(Context context, JSONCart jsonCart) {
		super(context);
		this.jsonCart = jsonCart;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		// The cart bean goes to the API call with no translation step, unlike the order bean in
		// PostOrderLoader.
		return api.postCart(jsonCart);
	}

	@Override
	protected CartResult parseData(String response) throws Exception {
		return PurchaseCommonParser.toCartResult(response);
	}

}

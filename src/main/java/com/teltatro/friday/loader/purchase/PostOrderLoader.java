/*
 * Places an order. action() first converts the stored JSONOrder with
 * PurchaseCommonTranslator.translateJSONOrder and posts the result through PurchaseApi.postOrder.
 * parseData() then reads the response string into an OrderTransactionResult, the same type
 * GetOrderByIdLoader returns.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.JSONOrder;
import com.teltatro.friday.bean.OrderTransactionResult;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;
import com.teltatro.friday.translator.PurchaseCommonTranslator;

public class PostOrderLoader extends BaseAsyncTaskLoader<OrderTransactionResult> {

	private JSONOrder jsonOrder;
	
	public PostOrderLoader(Context context, JSONOrder jsonOrder) {
		super(context);
		this.jsonOrder = jsonOrder;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		// Translation happens inside action(), so it is repeated each time the loader performs the
		// request.
		return api.postOrder(PurchaseCommonTranslator.translateJSONOrder(jsonOrder));
	}

	@Override
	protected OrderTransactionResult parseData(String response) throws Exception {
		return PurchaseCommonParser.toOrderTransactionResult(response);
	}

}

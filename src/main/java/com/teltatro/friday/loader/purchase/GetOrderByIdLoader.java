/*
 * Looks up an order transaction by its number. The constructor stores the number, action() sends
 * it to PurchaseApi.getOrderById, and parseData() builds an OrderTransactionResult from the
 * response string via PurchaseCommonParser.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.OrderTransactionResult;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class GetOrderByIdLoader extends
		BaseAsyncTaskLoader<OrderTransactionResult> {

	/**
	 * Set only in the constructor and read on every action() run, so each loader instance is tied
	 * to one order number.
	 */
	private String orderTransactionNo;

	public GetOrderByIdLoader(Context context, String orderTransactionNo) {
		super(context);
		this.orderTransactionNo = orderTransactionNo;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.getOrderById(orderTransactionNo);
	}

	@Override
	protected OrderTransactionResult parseData(String response)
			throws Exception {
		return PurchaseCommonParser.toOrderTransactionResult(response);
	}

}

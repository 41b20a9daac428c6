/*
 * Loads an order's details by transaction number. action() requests them from
 * PurchaseApi.getOrderDetailById, while parseData() uses MemberCommonParser rather than
 * PurchaseCommonParser to produce the OrderDetail.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.OrderDetail;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.MemberCommonParser;

public class GetOrderDetailByIdLoader extends BaseAsyncTaskLoader<OrderDetail> {

	/**
	 * Supplied once at construction and reused whenever action() runs.
	 */
	private String orderTransactionNo;
	
	public GetOrderDetailByIdLoader(Context context, String orderTransactionNo) {
		super(context);
		this.orderTransactionNo = orderTransactionNo;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.getOrderDetailById(orderTransactionNo);
	}

	@Override
	protected OrderDetail parseData(String response) throws Exception {
		return MemberCommonParser.toOrderDetail(response);
	}

}

/*
 * Fetches payment methods for a sale. The constructor stores the sale number, action() passes it
 * to SaleApi.getPaymentmethod, and parseData() returns the result of
 * SaleCommonParser.toPaymentMethodList as a single PaymentMethod object.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.bean.PaymentMethod;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SaleCommonParser;

public class GetPaymentMethodLoader extends
		BaseAsyncTaskLoader<PaymentMethod> {

	/**
	 * Read in action() each time it runs; only the constructor sets it.
	 */
	private String saleNo;

	public GetPaymentMethodLoader(Context context, String saleNo) {
		super(context);
		this.saleNo = saleNo;
	}

	@Override
	protected String action() throws Exception {
		SaleApi saleApi = new SaleApi(getContext(), false);
		return saleApi.getPaymentmethod(saleNo);
	}

	@Override
	protected PaymentMethod parseData(String response) throws Exception {
		return SaleCommonParser.toPaymentMethodList(response);
	}

}

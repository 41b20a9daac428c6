/*
 * Fetches payment information for one payment method. The constructor keeps the method id,
 * action() passes it to PurchaseApi.getPaymentInfor, and parseData() converts the response string
 * into a PaymentInfor through PurchaseCommonParser.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.PaymentInfor;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class GetPaymentInforLoader extends BaseAsyncTaskLoader<PaymentInfor> {

	/**
	 * Only assigned in the constructor; action() reads it on each run.
	 */
	private String paymentMethodId;

	public GetPaymentInforLoader(Context context, String paymentMethodId) {
		super(context);
		this.paymentMethodId = paymentMethodId;
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.getPaymentInfor(paymentMethodId);
	}

	@Override
	protected PaymentInfor parseData(String response) throws Exception {
		return PurchaseCommonParser.toPaymentInfor(response);
	}

}

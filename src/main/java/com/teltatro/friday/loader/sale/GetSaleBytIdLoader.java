/*
 * Loads a sale product by sale number. action() calls SaleApi.getSaleById with the stored number,
 * and parseData() builds a SaleProduct from the response string through SaleCommonParser.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.bean.SaleProduct;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SaleCommonParser;

public class GetSaleBytIdLoader extends BaseAsyncTaskLoader<SaleProduct> {

	/**
	 * Set only by the constructor and used on each action() call.
	 */
	private String saleNo;

	public GetSaleBytIdLoader(Context context, String saleNo) {
		super(context);
		this.saleNo = saleNo;
	}

	@Override
	protected String action() throws Exception {
		SaleApi api = new SaleApi(getContext(), false);
		return api.getSaleById(saleNo);
	}

	@Override
	protected SaleProduct parseData(String response) throws Exception {
		return SaleCommonParser.toSaleProduct(response);
	}

}

/*
 * Loads a sale's details. The constructor keeps the sale number, action() sends it to
 * SaleApi.getSaleDetailById, and parseData() builds a SaleDetail from the response string via
 * SaleCommonParser.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.bean.SaleDetail;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SaleCommonParser;

public class GetSaleDetailByIdLoader extends BaseAsyncTaskLoader<SaleDetail> {

	/**
	 * Only the constructor assigns this; each action() run reuses it.
	 */
	private String saleNo;

	public GetSaleDetailByIdLoader(Context context, String saleNo) {
		super(context);
		this.saleNo = saleNo;
	}

	@Override
	protected String action() throws Exception {
		SaleApi saleApi = new SaleApi(getContext(), false);
		return saleApi.getSaleDetailById(saleNo);
	}

	@Override
	protected SaleDetail parseData(String response) throws Exception {
		return SaleCommonParser.toSaleDetail(response);
	}

}

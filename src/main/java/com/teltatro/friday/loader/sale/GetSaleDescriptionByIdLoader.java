/*
 * Fetches a sale's description text. action() requests it with the stored sale number through
 * SaleApi.getDescriptionById, and parseData() extracts the description from the response string,
 * so the loader's result is a plain String.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SaleCommonParser;

public class GetSaleDescriptionByIdLoader extends BaseAsyncTaskLoader<String> {

	private String saleNo;
	
	public GetSaleDescriptionByIdLoader(Context context, String saleNo) {
		super(context);
		this.saleNo = saleNo;
	}

	@Override
	protected String action() throws Exception {
		SaleApi saleApi = new SaleApi(getContext(), false);
		return saleApi.getDescriptionById(saleNo);
	}

	@Override
	protected String parseData(String response) throws Exception {
		return SaleCommonParser.toSaleDescription(response);
	}

}

/*
 * Fetches hot search keywords. action() builds a SaleApi with a false flag and returns
 * getHotKeyword()'s string, and parseData() turns a response string into a List of String via
 * SaleCommonParser. It needs no argument beyond the context.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.SaleCommonParser;

import java.util.List;

public class GetHotKeywordLoader extends BaseAsyncTaskLoader<List<String>> {

	@Override
	protected String action() throws Exception {
		SaleApi saleApi = new SaleApi(getContext(), false);
		return saleApi.getHotKeyword();
	}

	@Override
	protected List<String> parseData(String response) throws Exception {
		return SaleCommonParser.toHotKeyword(response);
	}
	
	public GetHotKeywordLoader(Context context) {
		super(context);
	}

}

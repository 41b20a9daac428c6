/*
 * Fetches a ConvenientURL. action() creates a PurchaseApi with the context and a true flag and
 * returns the string from getConvience(), and parseData() hands a response string to
 * PurchaseCommonParser.toConvenientURL.
 */
package com.teltatro.friday.loader.purchase;

import android.content.Context;

import com.teltatro.friday.api.PurchaseApi;
import com.teltatro.friday.bean.ConvenientURL;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.PurchaseCommonParser;

public class GetConvinceLoader extends BaseAsyncTaskLoader<ConvenientURL> {

	public GetConvinceLoader(Context context) {
		super(context);
	}

	@Override
	protected String action() throws Exception {
		PurchaseApi api = new PurchaseApi(getContext(), true);
		return api.getConvience();
	}

	@Override
	protected ConvenientURL parseData(String response) throws Exception {
		return PurchaseCommonParser.toConvenientURL(response);
	}

}

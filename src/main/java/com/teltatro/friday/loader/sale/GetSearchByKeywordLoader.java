/*
 * Runs a keyword product search for one page of results. The constructor stores keyword, sortName,
 * sortMethod and currentPage, action() passes all four to SaleApi.getSearchByKeyWord in that
 * order, and parseData() turns the response string into a DataSet of Product.
 */
package com.teltatro.friday.loader.sale;

import android.content.Context;

import com.teltatro.friday.api.SaleApi;
import com.teltatro.friday.bean.DataSet;
import com.teltatro.friday.bean.Product;
import com.teltatro.friday.loader.BaseAsyncTaskLoader;
import com.teltatro.friday.parser.ProductDataSet;

public class GetSearchByKeywordLoader extends
		BaseAsyncTaskLoader<DataSet<Product>> {

	private String keyword;
	private String sortName;
	private String sortMethod;
	/**
	 * Fixed at construction, so fetching another page takes a new loader instance.
	 */
	private int currentPage;
	
	@Override
	protected String action() throws Exception {
		SaleApi saleApi = new SaleApi(getContext(), false);
		return saleApi.getSearchByKeyWord(keyword, sortName, sortMethod, currentPage);
	}

	@Override
	protected DataSet<Product> parseData(String response) throws Exception {
		// A new ProductDataSet is made on each parse call, so no instance of it is shared between
		// calls.
		ProductDataSet productDataSet = new ProductDataSet();
		return productDataSet.toDataSet(response);
	}
	
	public GetSearchByKeywordLoader(Context context, String keyword, String sortName, String sortMethod, int currentPage) {
		super(context);
		this.keyword = keyword;
		this.sortName = sortName;
		this.sortMethod = sortMethod;
		this.currentPage = currentPage;
	}

}

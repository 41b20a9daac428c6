/*
 * Builds a Product bean from the JSON text of one product and gives DataSetParser the key "data"
 * through getDataKey. All twelve fields are copied as strings, including prices, sort and the
 * three fixed-size image paths.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.Product;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDataSet extends DataSetParser<Product> {
	@Override
	protected String getDataKey() {
		return "data";
	}
	@Override
	public Product toData(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		Product product = new Product();
		product.setProductTitle(getString(jsonRoot, "productTitle"));
		product.setSaleNo(getString(jsonRoot, "saleNo"));
		product.setSaleName(getString(jsonRoot, "saleName"));
		product.setSalePrice(getString(jsonRoot, "salePrice"));
		product.setStartTime(getString(jsonRoot, "startTime"));
		product.setSort(getString(jsonRoot,"sort"));
		product.setSaleType(getString(jsonRoot, "saleType"));
		product.setProposePrice(getString(jsonRoot, "proposePrice"));
		product.setImage240x240(getString(jsonRoot, "image240x240"));
		product.setImage136x136(getString(jsonRoot, "image136x136"));
		product.setImage80x80(getString(jsonRoot, "image80x80"));
		product.setImage(getString(jsonRoot, "image"));
		return product;
	}
}

/*
 * Turns the JSON text of one order into an Order bean by copying twenty named fields, each read as
 * a string through the inherited getString helper. It also gives DataSetParser the key "data"
 * through getDataKey. toData keeps no state between calls.
 */
package com.teltatro.friday.parser;

import com.teltatro.friday.bean.Order;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDataSet extends DataSetParser<Order> {

	@Override
	protected String getDataKey() {
		return "data";
	}
	@Override
	public Order toData(final String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		Order order = new Order();
		order.setOrderProductId(getString(jsonRoot, "orderProductId"));
		order.setOrderTransactionId(getString(jsonRoot, "orderTransactionId"));
		order.setOrderTransactionNo(getString(jsonRoot, "orderTransactionNo"));
		order.setOrderNo(getString(jsonRoot, "orderNo"));
		order.setTransactionStatus(getString(jsonRoot, "transactionStatus"));
		order.setOutputTransactionStatus(getString(jsonRoot, "outputTransactionStatus"));
		order.setOutputShippingMethod(getString(jsonRoot, "outputShippingMethod"));
		order.setPaymentMethodId(getString(jsonRoot, "paymentMethodId"));
		order.setOutputPaymentMethod(getString(jsonRoot, "outputPaymentMethod"));
		// The JSON key "creditBankName" feeds setCredidBankName, so keep this pairing when either
		// side is renamed.
		order.setCredidBankName(getString(jsonRoot, "creditBankName"));
		order.setOutputPaymentStatus(getString(jsonRoot, "outputPaymentStatus"));
		order.setProductBrandName(getString(jsonRoot, "productBrandName"));
		order.setProductName(getString(jsonRoot, "productName"));
		order.setProductModelNo(getString(jsonRoot, "productModelNo"));
		order.setSaleName(getString(jsonRoot, "saleName"));
		order.setQuantity(getString(jsonRoot, "quantity"));
		order.setPaidAmount(getString(jsonRoot, "paidAmount"));
		order.setProductImage(getString(jsonRoot, "productImage"));
		order.setOrderDate(getString(jsonRoot, "orderDate"));
		order.setShippingDate(getString(jsonRoot, "shippingDate"));
		return order;
	}
}

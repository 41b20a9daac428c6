/*
 * Builds a cart request body: sale number, shipping method, product category, amount, source, and
 * a specificationItem array made from the ComboItem list. toJSONObject first turns each ComboItem
 * into an object with comboProductNo, comboProductSpecificationId, amount and comboType. It then
 * adds the top-level keys and logs the whole body.
 */
package com.teltatro.friday.beans.jsonbeans;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanPostCart extends BaseJSONBean{
	private String saleNo;
	private int shippingMethodId;
	private int productCategoryId;
	private int amount;
	private int source;
	/**
	 * Must be set before toJSONObject is called. A null list makes the size() call throw
	 * NullPointerException, which the JSONException catch does not handle. An empty list gives an
	 * empty array.
	 */
	private List<ComboItem> specificationItem;

	
	public String getSaleNo() {
		return saleNo;
	}
	public void setShippingMethodId(int shippingMethodId) {
		this.shippingMethodId = shippingMethodId;
	}
	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}
	public void setSpecificationItem(List<ComboItem> specificationItem) {
		this.specificationItem = specificationItem;
	}
	public int getShippingMethodId() {
		return shippingMethodId;
	}
	public void setProductCategoryId(int productCategoryId) {
		this.productCategoryId = productCategoryId;
	}
	public int getProductCategoryId() {
		return productCategoryId;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getAmount() {
		return amount;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public int getSource() {
		return source;
	}
	public List<ComboItem> getSpecificationItem() {
		return specificationItem;
	}
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			
			// Each entry is placed with put(i, ...) at the same index it has in the list, so the
			// array keeps the list's order. For example, two items go in at indices 0 and 1.
			for(int i = 0; i < getSpecificationItem().size(); i++) {
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("comboProductNo", getSpecificationItem().get(i).getComboProductNo());
				jsonObject2.put("comboProductSpecificationId", getSpecificationItem().get(i).getComboProductSpecificationId());
				jsonObject2.put("amount", getSpecificationItem().get(i).getAmount());
				jsonObject2.put("comboType", getSpecificationItem().get(i).getComboType());
				jsonArray.put(i, jsonObject2);
			}
			jsonObject.put("saleNo", getSaleNo());
			// Int fields are always written, so an unset id goes out as 0. A null saleNo, by
			// contrast, drops its key altogether.
			jsonObject.put("shippingMethodId", getShippingMethodId());
			jsonObject.put("productCategoryId", getProductCategoryId());
			jsonObject.put("amount", getAmount());
			jsonObject.put("source", getSource());
			jsonObject.put("specificationItem", jsonArray);
			LOGGER.debug("JSONBeanPostCart::toJSONObject(): " + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * One chosen combo product: product number, specification id, quantity and combo type. amount
	 * and comboType default to 0 if they are never set.
	 */
	public static class ComboItem{
		private String comboProductNo;
		private String comboProductSpecificationId;
		private int amount;
		private int comboType;
		
		public String getComboProductNo() {
			return comboProductNo;
		}
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public void setComboProductNo(String comboProductNo) {
			this.comboProductNo = comboProductNo;
		}
		public String getComboProductSpecificationId() {
			return comboProductSpecificationId;
		}
		public void setComboType(int comboType) {
			this.comboType = comboType;
		}
		public void setComboProductSpecificationId(String comboProductSpecificationId) {
			this.comboProductSpecificationId = comboProductSpecificationId;
		}
		public int getAmount() {
			return amount;
		}
		public int getComboType() {
			return comboType;
		}
	}
}

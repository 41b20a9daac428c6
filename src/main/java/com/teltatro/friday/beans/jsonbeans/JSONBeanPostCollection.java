/*
 * Holds a collection request made of four strings: a notice text, a combo product specification
 * id, a join price and a sale number. toJSONObject writes each one under a key equal to its field
 * name.
 */
package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanPostCollection extends BaseJSONBean{

	private String notice;
	private String comboProductSpecificationId;
	private String joinPrice;
	private String saleNo;
	

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getComboProductSpecificationId() {
		return comboProductSpecificationId;
	}

	public void setComboProductSpecificationId(
			String comboProductSpecificationId) {
		this.comboProductSpecificationId = comboProductSpecificationId;
	}

	public String getJoinPrice() {
		return joinPrice;
	}

	public void setJoinPrice(String joinPrice) {
		this.joinPrice = joinPrice;
	}

	public String getSaleNo() {
		return saleNo;
	}

	public void setSaleNo(String saleNo) {
		this.saleNo = saleNo;
	}
	
	/**
	 * org.json's put drops any key whose value is null, so the body may have fewer than four keys.
	 * For example, with the notice unset it has three.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("notice", getNotice());
			jsonObject.put("comboProductSpecificationId", getComboProductSpecificationId());
			jsonObject.put("joinPrice", getJoinPrice());
			jsonObject.put("saleNo", getSaleNo());
			// Logs the full body, including the sale number and join price.
			LOGGER.debug("JSONBeanCollection::toJSONObject(): " + jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}

/*
 * Holds invoice details (business number, title and an address split into county, area, zip code
 * and street) and turns them into a JSONObject in toJSONObject. Some JSON keys differ from the
 * field names: addressCountry goes out as country, addressArea as area, and addressCode as code.
 */
package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanInvoice extends BaseJSONBean {

	private String unifiedBusinessNo;
	private String invoiceTitle;
	private String addressCountry;	//縣市
	private String addressArea;	//區域
	private String addressCode;	//郵遞區號
	private String address;
	public String getUnifiedBusinessNo() {
		return unifiedBusinessNo;
	}
	public void setUnifiedBusinessNo(String unifiedBusinessNo) {
		this.unifiedBusinessNo = unifiedBusinessNo;
	}
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	public String getAddressCountry() {
		return addressCountry;
	}
	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}
	public String getAddressArea() {
		return addressArea;
	}
	public void setAddressArea(String addressArea) {
		this.addressArea = addressArea;
	}
	public String getAddressCode() {
		return addressCode;
	}
	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * With org.json, put with a null value removes the key, so unset fields are left out of the
	 * output instead of being sent as null. For example, if only the title and address are set,
	 * the logged count is 2.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("unifiedBusinessNo", getUnifiedBusinessNo());
			jsonObject.put("invoiceTitle", getInvoiceTitle());
			jsonObject.put("address", getAddress());
			jsonObject.put("country", getAddressCountry());
			jsonObject.put("area", getAddressArea());
			jsonObject.put("code", getAddressCode());
			// Only the number of keys is written to the debug log, not the title or address.
			LOGGER.debug("json: keys=" + jsonObject.length());
		} catch (JSONException e) {
			// A JSONException is only printed, and the object built up to that point is still
			// returned.
			e.printStackTrace();
		}
		return jsonObject;
	}
}

/*
 * Collects a recipient's name, an address split into county, area, zip code and street, an email,
 * a mobile number, and a phone made of area code, number and extension. toJSONObject then
 * serialises them. Each field goes out under a key equal to its field name, so renaming a field
 * here does not change the JSON unless the matching put line is changed as well.
 */
package com.teltatro.friday.beans.jsonbeans;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanPostAddress extends BaseJSONBean{

	private String name;
	private String addressCountry;	//縣市
	private String addressArea;	//區域
	private String addressCode;	//郵遞區號
	private String address;
	private String email;
	private String mobile;
	/**
	 * The landline is kept in three parts (area code, number and extension), and each part is sent
	 * as its own key.
	 */
	private String phoneArea;
	private String phone; 
	private String phoneExt;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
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
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPhoneArea() {
		return phoneArea;
	}
	public void setPhoneArea(String phoneArea) {
		this.phoneArea = phoneArea;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneExt() {
		return phoneExt;
	}
	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}
	/**
	 * Writes at most ten keys. Because org.json drops any key whose value is null, the logged
	 * count shows how many fields were set. For example, it logs 7 when mobile, phone and phoneExt
	 * are unset.
	 */
	public JSONObject toJSONObject(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", getName());
			jsonObject.put("addressCountry", getAddressCountry());
			jsonObject.put("addressArea", getAddressArea());
			jsonObject.put("addressCode", getAddressCode());
			jsonObject.put("address", getAddress());
			jsonObject.put("email", getEmail());
			jsonObject.put("mobile", getMobile());
			jsonObject.put("phoneArea", getPhoneArea());
			jsonObject.put("phone", getPhone());
			jsonObject.put("phoneExt", getPhoneExt());
			// Only the number of keys is written to the debug log, not the personal data.
			LOGGER.debug("jsonObject: keys=" + jsonObject.length());
		} catch (JSONException e) {
			// On a JSONException the partial object is returned, and the caller gets no sign that
			// it failed.
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}

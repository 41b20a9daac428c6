/*
 * One saved recipient of the member, held flat: address parts, phone parts and contact fields sit
 * side by side as strings rather than in nested objects. Each field has a matching getter and
 * setter, so the bean can be filled field by field from a parsed list entry and read back to fill
 * a form. It is serializable with a fixed version id, so a recipient can be passed along or stored
 * as a whole.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * One saved recipient of the member, flat as the address list sends it.
 */
public class Receptor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The address is split into country, area, code and street text, in the same order as the
	 * matching fields of the checkout address.
	 */
	private String addressCountry;
	private String addressArea;
	private String addressCode;
	private String address;
	/**
	 * A landline in three parts (area, number, extension); the mobile number is kept apart,
	 * further down.
	 */
	private String phoneArea;
	private String phone;
	private String phoneExt;
	private String email;
	private String name;
	private String mobile;
	/**
	 * Identifier of this saved entry, kept as text like every other field.
	 */
	private String memberAddressSeeId;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMemberAddressSeeId() {
		return memberAddressSeeId;
	}

	public void setMemberAddressSeeId(String memberAddressSeeId) {
		this.memberAddressSeeId = memberAddressSeeId;
	}
}

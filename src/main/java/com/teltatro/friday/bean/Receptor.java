package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * One saved recipient of the member, flat as the address list sends it.
 */
public class Receptor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String addressCountry;
	private String addressArea;
	private String addressCode;
	private String address;
	private String phoneArea;
	private String phone;
	private String phoneExt;
	private String email;
	private String name;
	private String mobile;
	private String memberAddressSeeId;

	public void setAddressCountry(String addressCountry) {
		this.addressCountry = addressCountry;
	}

	public void setAddressArea(String addressArea) {
		this.addressArea = addressArea;
	}

	public void setAddressCode(String addressCode) {
		this.addressCode = addressCode;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPhoneArea(String phoneArea) {
		this.phoneArea = phoneArea;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMemberAddressSeeId(String memberAddressSeeId) {
		this.memberAddressSeeId = memberAddressSeeId;
	}
}

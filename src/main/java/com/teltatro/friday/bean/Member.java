/*
 * Holds the member profile as text fields plus a nested Address, both Serializable so the profile
 * can be stored or passed whole. Only name, idNumbers and image have getters here; birthday,
 * zipCode, gender, subscribeNewsLetter and address can only be set through this class.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * Member profile as stored after login; the address is a nested object.
 */
public class Member implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String idNumbers;
	private String birthday;
	private String zipCode;
	private String gender;
	private String subscribeNewsLetter;
	private String image;
	/**
	 * setAddress stores the Address object passed in, not a copy, so later changes made through
	 * that object also show here.
	 */
	private Address address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNumbers() {
		return idNumbers;
	}

	public void setIdNumbers(String idNumbers) {
		this.idNumbers = idNumbers;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setSubscribeNewsLetter(String subscribeNewsLetter) {
		this.subscribeNewsLetter = subscribeNewsLetter;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Unlike JSONMember.JSONAddress, it has setters only, so county, area, code and address cannot
	 * be read back through this class.
	 */
	public static class Address implements Serializable {

		private static final long serialVersionUID = 1L;
		private String county;
		private String area;
		private String code;
		private String address;

		public void setCounty(String county) {
			this.county = county;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}

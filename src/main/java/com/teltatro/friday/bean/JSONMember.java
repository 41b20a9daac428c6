/*
 * Has the same text fields as Member, but its nested address type is JSONAddress, held in
 * jsonAddress. zipCode and image can be read here but have no setter in this class, so their
 * values cannot be changed through it. All values are Strings stored unchanged.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The member profile as sent to update it; the address is a nested object.
 */
public class JSONMember implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private String idNumbers;
	private String birthday;
	private String zipCode;
	/**
	 * gender and subscribeNewsLetter are kept as the strings given; no set of allowed values is
	 * checked here.
	 */
	private String gender;
	private String subscribeNewsLetter;
	private String image;
	/**
	 * Stays null until setJsonAddress is called, so callers must check getJsonAddress for null
	 * before reading county, area, code or address.
	 */
	private JSONAddress jsonAddress;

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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getSubscribeNewsLetter() {
		return subscribeNewsLetter;
	}

	public void setSubscribeNewsLetter(String subscribeNewsLetter) {
		this.subscribeNewsLetter = subscribeNewsLetter;
	}

	public String getImage() {
		return image;
	}

	public JSONAddress getJsonAddress() {
		return jsonAddress;
	}

	public void setJsonAddress(JSONAddress jsonAddress) {
		this.jsonAddress = jsonAddress;
	}

	/**
	 * Address parts as four independent strings, each with a getter and a setter. It is nested
	 * static, so it can be built and serialized without a JSONMember.
	 */
	public static class JSONAddress implements Serializable {

		private static final long serialVersionUID = 1L;
		private String county;
		private String area;
		private String code;
		private String address;

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}

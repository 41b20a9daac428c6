/*
 * Holds a sale's detail text in one field with a getter and setter; the field stays null until it
 * is set.
 */
package com.teltatro.friday.bean;

/**
 * A sale's detail text.
 */
public class SaleDetail {

	private String detail;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}

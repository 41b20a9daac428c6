/*
 * Serializable holder of three independent strings, each behind a plain getter and setter with no
 * checking; a field never set reads back as null, and setting one leaves the other two unchanged.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class ConvenientURL implements Serializable{
	private static final long serialVersionUID = 1L;
	private String shopping7;
	
	private String expressShopping7;
	
	private String family;

	public String getShopping7() {
		return shopping7;
	}

	public void setShopping7(String shopping7) {
		this.shopping7 = shopping7;
	}

	public String getExpressShopping7() {
		return expressShopping7;
	}

	public void setExpressShopping7(String expressShopping7) {
		this.expressShopping7 = expressShopping7;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}
}

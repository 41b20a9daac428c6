/*
 * Holds three string fields with no setters; getters exist for shopping7 and family only, and the
 * values stay null unless filled reflectively.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetConvenientURL implements Serializable {
	private static final long serialVersionUID = 1L;
	private String  shopping7;
	private String  family;
	private String  expressShopping7;

	public String getShopping7() {
		return  shopping7;
	}

	public String getFamily() {
		return family;
	}
}

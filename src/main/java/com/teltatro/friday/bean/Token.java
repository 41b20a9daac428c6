/*
 * Carries the two tokens handed out at login, the app's own and the sign-in one, as strings with
 * getters and setters. It is serializable, so both can be saved or passed on together, and either
 * one is null until set.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * The app's token and the sign-in token given at login.
 */
public class Token implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fridayToken;
	private String teltatroToken;

	public String getFridayToken() {
		return fridayToken;
	}

	public void setFridayToken(String fridayToken) {
		this.fridayToken = fridayToken;
	}

	public String getTeltatroToken() {
		return teltatroToken;
	}

	public void setTeltatroToken(String teltatroToken) {
		this.teltatroToken = teltatroToken;
	}
}

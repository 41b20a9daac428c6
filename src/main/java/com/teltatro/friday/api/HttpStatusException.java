/*
 * Checked exception that holds an HTTP status code and the error response body as text, both read
 * back through its getters.
 */
package com.teltatro.friday.api;

public class HttpStatusException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	private int status;
	private String errorJson;
	
	public HttpStatusException(int status, String errorJson) {
		this.status = status;
		this.errorJson = errorJson;
	}

	public int getStatus() {
		return status;
	}
	
	public String getErrorJson() {
		return errorJson;
	}
}

package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * An error answer of the API: the HTTP status in code, the body's own code string in errCode.
 */
public class ApiError implements Serializable {

	/**
	 * Kept at 1 so objects serialized before a compatible field change still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String status;
	/**
	 * The HTTP status as an int. errCode is the body's own code, kept as text.
	 */
	private int code;
	private String errCode;
	private String message;
	private String detail;

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}

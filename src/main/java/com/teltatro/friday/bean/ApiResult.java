package com.teltatro.friday.bean;

/**
 * What a loader hands back to its screen: the parsed data, or the API's error answer, or the
 * exception the request or parse threw.
 */
public class ApiResult<T> {

	/**
	 * All three start null. Nothing here stops more than one of them from being set.
	 */
	private T data;
	private ApiError error;
	private Exception exception;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public ApiError getError() {
		return error;
	}

	public void setError(ApiError error) {
		this.error = error;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}

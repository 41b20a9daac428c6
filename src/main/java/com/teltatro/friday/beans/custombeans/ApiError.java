/*
 * Holds an error reply: status, message and code strings, which have no setters here, plus an int
 * statusCode that can be set directly and reads as 0 until it is.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class ApiError implements Serializable {

    private static final long serialVersionUID = 1L;
    private String status;
    private String message;
    private String code;
    private int statusCode;

    public String getStatus() {
        return status;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

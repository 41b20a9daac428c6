/*
 * Holds a status and message as strings; only the message has a getter.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetMyCouponSuccess implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String message;

    public String getMessage() {
        return message;
    }
}

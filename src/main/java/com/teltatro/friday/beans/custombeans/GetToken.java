/*
 * Carries two token strings, teltatroToken and fridayToken, exposed only through getters; nothing
 * in this class sets them.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetToken implements Serializable {

    private static final long serialVersionUID = 1L;
    private String teltatroToken;
    private String fridayToken;

    public String getTeltatroToken() {
        return teltatroToken;
    }

    public String getFridayToken() {
        return fridayToken;
    }
}

/*
 * Carries a single description string, readable through its getter and not settable here.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetSaleDescription implements Serializable {

    private static final long serialVersionUID = 1L;
    private String description;

    public String getDescription() {
        return description;
    }
}

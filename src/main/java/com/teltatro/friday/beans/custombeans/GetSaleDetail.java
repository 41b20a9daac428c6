/*
 * Carries a single detail string, readable only through its getter.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetSaleDetail implements Serializable {

    private static final long serialVersionUID = 1L;
    private String detail;

    public String getDetail() {
        return detail;
    }
}

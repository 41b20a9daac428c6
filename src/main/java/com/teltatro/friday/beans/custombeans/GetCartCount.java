/*
 * Holds a cart type and its item total as strings; no setter exists, so only reflective
 * deserialization fills them.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetCartCount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cartType;
    private String totalItem;

    public String getTotalItem() {
        return  totalItem;
    }

    public String getCartType() {
        return  cartType;
    }
}

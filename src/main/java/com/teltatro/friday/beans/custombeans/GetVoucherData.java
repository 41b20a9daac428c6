/*
 * Holds one voucher string mapped from the JSON key voucher, readable through getVoucher and not
 * settable here.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetVoucherData implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("voucher")
    private String voucher;

    public String getVoucher(){
        return voucher;
    }
}

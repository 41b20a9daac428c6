/*
 * Holds one banner read from JSON: an image, an int urlType and a string urlTypeValue that goes
 * with that type.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Codes 1 to 5 that urlType can be compared to; parsing does not check that a value is one of
     * them.
     */
    public static final int TYPE_LINK = 1;
    public static final int TYPE_MID = 2;
    public static final int TYPE_ACTIVITY = 3;
    public static final int TYPE_SALE = 4;
    public static final int TYPE_TEMPLATE_GROUP = 5;

    private static final long serialVersionUID = 1L;
    @SerializedName("urlType")
    private int urlType;
    @SerializedName("urlTypeValue")
    private String urlTypeValue;
    @SerializedName("image")
    private String image;

    public int getUrlType() {
        return urlType;
    }

    public String getImage() {
        return image;
    }

    public String getUrlTypeValue() {
        return urlTypeValue;
    }
}

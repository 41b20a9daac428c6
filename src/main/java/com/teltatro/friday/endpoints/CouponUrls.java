/*
 * Builds coupon endpoint paths by appending suffixes to the coupon root.
 */
package com.teltatro.friday.endpoints;

public class CouponUrls {

    public static String couponPath = "/coupon";

    //優惠碼-1
    public static String couponRangePath = couponPath + "/range";
}

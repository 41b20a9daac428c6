/*
 * Wraps a list of coupon records under data; each record carries serial number, id, name,
 * currency, usable time window, price threshold and a full-price flag, all strings except the
 * flag.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;

public class GetMyCouponList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null when never filled, so check before iterating.
     */
    private List<GetMyCoupon> data;

    public List<GetMyCoupon> getData() {
        return  data;
    }

    public static class GetMyCoupon implements Serializable {
        private static final long serialVersionUID = 1L;
        private String couponSerialNo;
        private String couponId;
        private String couponName;
        private String currency;
        private String enquiryTime;
        /**
         * Start and end times are raw strings; comparing them against a clock needs parsing by the
         * caller.
         */
        private String useableStartTime;
        private String useableEndTime;
        private String priceThreshold;
        /**
         * Primitive boolean, so it reads false when never assigned.
         */
        private boolean isFullPriceCoupon;

        public String getCouponSerialNo() {
            return couponSerialNo;
        }

        public String getCouponId() {
            return  couponId;
        }

        public String getCouponName() {
            return  couponName;
        }

        public String getCurrency() {
            return  currency;
        }

        public String getUseableStartTime() {
            return useableStartTime;
        }

        public String getUseableEndTime() {
            return useableEndTime;
        }

        public boolean isFullPriceCoupon() {
            return isFullPriceCoupon;
        }
    }
}

/*
 * Groups a purchaser's details into one serializable object. Personal strings sit at the top
 * level, and nested Address, Phone, Invoice, Store and CreditDate objects follow, each its own
 * Serializable class so the whole graph can go through Java serialization. The fields have no
 * getters or setters, so outside code can reach them only by reflection, as JSON mappers do.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetPaymentInfor implements Serializable {

    /**
     * Every class here pins this to 1L, so serialized data stays readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String mobile;
    private String birthday;
    private String email;
    private String idNumbers;
    private Address address;
    private Phone phone;
    private Invoice invoice;
    private Store store;
    private String creditCode;
    private CreditDate creditDate;

    /**
     * Invoice carries three parallel address sets: two-receipt, three-receipt and friday-prefixed,
     * each holding its own parts.
     */
    public static class Invoice implements Serializable {
        private static final long serialVersionUID = 1L;
        private String naturalPerson;
        private String loveCode;//愛心碼
        private String carrierType;
        private String carrierId;

        private String invoiceType;
        private String mobileCheck;//手機條碼
        private String identifier;

        private String displayType;

        /**
         * The two-receipt and three-receipt groups have the same five parts in the same order:
         * buyer, address, city, district and zip code.
         */
        private String twoReceiptBuyer;//二聯式
        private String twoReceiptAddress;
        private String twoReceiptCity;
        private String twoReceiptDist;
        private String twoReceiptZipCode;
        private String threeReceiptBuyer;
        private String threeReceiptAddress;
        private String threeReceiptCity;
        private String threeReceiptDist;
        private String threeReceiptZipCode;

        private String fridayAddress;
        private String fridayArea;
        private String fridayCounty;
    }

    public static class Store implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private String name;
        private String address;
    }

    /**
     * Year and month are plain strings; nothing here checks their format or range.
     */
    public static class CreditDate implements Serializable {
        private static final long serialVersionUID = 1L;
        private String year;
        private String month;
    }

    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        private String address;
        private String code;
        private String area;
        private String county;
    }

    public static class Phone implements Serializable {
        private static final long serialVersionUID = 1L;
        private String phone;
        private String phoneArea;
        private String phoneExt;
    }
}

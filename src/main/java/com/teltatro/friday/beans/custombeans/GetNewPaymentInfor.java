/*
 * Repeats the field layout of GetNewPaymentInfo, top-level strings and the nested Birthday,
 * CreditDate, Phone, Address, Payer, AddressSee, StoreInfo and Invoice types, but declares no
 * getters or setters. Its values can therefore be read or written only through reflection or
 * serialization.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetNewPaymentInfor implements  Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps Java serialization accepting older streams after fields
     * change, with missing fields left at defaults.
     */
    private static final long serialVersionUID = 1L;
    private String paymentMethod;
    private String paymentMethodId;
    private String paymentMethodContent;
    private String retailStore;
    private String retailStoreType;
    private AddressSee addressSee;
    private Payer payer;
    private Invoice invoice;
    /**
     * Nested types here are distinct from those in GetNewPaymentInfo, so an instance of one cannot
     * be assigned to a field of the other.
     */
    private StoreInfo storeInfo;

    public static class Birthday implements Serializable {
        private static final long serialVersionUID = 1L;
        private String year;
        private String month;
        private String day;
    }

    public static class CreditDate implements Serializable {
        private static final long serialVersionUID = 1L;
        private String year;
        private String month;
    }

    public static class Phone implements Serializable {
        private static final long serialVersionUID = 1L;
        private String phoneArea;
        private String phone;
        private String phoneExt;
    }

    /**
     * Address is referenced by Payer, AddressSee and Invoice, so one type describes all three
     * addresses.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private String county;
        private String area;
        private String address;
    }

    /**
     * Payer bundles identity, credit and contact values; Phone and Address nest inside it rather
     * than sitting at the top level.
     */
    public static class Payer implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private Birthday birthday;
        private String idNumbers;
        private String gender;
        private String creditCode;
        private CreditDate creditDate;
        private String mobile;
        private Phone phone;
        private Address address;
        private String email;
    }

    public static class AddressSee implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String mobile;
        private Phone phone;
        private Address address;
        private String email;
    }

    public static class StoreInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String storeName;
        private String storeCode;
        private String storeAddress;
    }

    public static class Invoice implements Serializable {
        private static final long serialVersionUID = 1L;
        private String invoiceType;
        private String carrierId;
        private String name;
        private String identifier;
        private Address address;
    }
}

/*
 * Models payment details: paymentMethod, paymentMethodId, content and retail store strings, plus
 * nested Payer, AddressSee, Invoice and StoreInfo objects. Nested types are shared, so Address
 * fills the payer, AddressSee and invoice addresses, and Phone the payer and AddressSee phones.
 * Dates are split into string parts: Birthday as year, month and day, CreditDate as year and
 * month. No setters exist, so every value arrives through reflective deserialization and nested
 * getters may return null.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetNewPaymentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String paymentMethod;
    private String paymentMethodId;
    private String paymentMethodContent;
    private String retailStore;
    private String retailStoreType;
    /**
     * Each nested object is null when its key was absent, so chain calls like
     * getPayer().getAddress().getCounty() only after null checks.
     */
    private AddressSee addressSee;
    private Payer payer;
    private Invoice invoice;
    private StoreInfo storeInfo;

    public String getPaymentMethodId() {
        return  paymentMethodId;
    }

    public Payer getPayer() {
        return payer;
    }

    public AddressSee getAddressSee() {
        return addressSee;
    }

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    /**
     * Birthday keeps year, month and day as separate strings; callers join them into a date and
     * must parse each before validating ranges.
     */
    public static class Birthday implements Serializable {
        private static final long serialVersionUID = 1L;
        private String year;
        private String month;
        private String day;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }
    }

    /**
     * Holds only a year and a month as strings, with no range check, so a month value is not held
     * to 1 through 12 here.
     */
    public static class CreditDate implements Serializable {
        private static final long serialVersionUID = 1L;
        private String year;
        private String month;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return  month;
        }
    }

    /**
     * Phone splits a number into area code, number and extension; any part may be null or empty,
     * for example when no extension exists.
     */
    public static class Phone implements Serializable {
        private static final long serialVersionUID = 1L;
        private String phoneArea;
        private String phone;
        private String phoneExt;

        public String getPhoneArea() {
            return  phoneArea;
        }

        public String getPhone() {
            return  phone;
        }

        public String getPhoneExt() {
            return  phoneExt;
        }
    }

    /**
     * Shared by Payer, AddressSee and Invoice, so a change here alters all three; code, county,
     * area and address each have a getter.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        private String code;
        private String county;
        private String area;
        private String address;

        public String getCounty() {
            return  county;
        }

        public String getArea() {
            return area;
        }

        public String getCode() {
            return  code;
        }

        public String getAddress() {
            return  address;
        }
    }

    /**
     * Payer mixes identity data (name, birthday, id numbers, gender) with creditCode and
     * creditDate plus contact fields; gender has no getter.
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

        public String getName() {
            return  name;
        }

        public Birthday getBirthday() {
            return  birthday;
        }

        public String getIdNumbers() {
            return  idNumbers;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public CreditDate getCreditDate() {
            return  creditDate;
        }

        public String getMobile() {
            return mobile;
        }

        public Phone getPhone() {
            return  phone;
        }

        public Address getAddress() {
            return  address;
        }

        public String getEmail() {
            return  email;
        }
    }

    /**
     * AddressSee carries name, mobile, phone, address and email but, unlike Payer, no birthday, id
     * or credit fields.
     */
    public static class AddressSee implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String mobile;
        private Phone phone;
        private Address address;
        private String email;

        public String getName() {
            return  name;
        }

        public String getMobile() {
            return  mobile;
        }

        public Phone getPhone() {
            return  phone;
        }

        public Address getAddress() {
            return  address;
        }

        public String getEmail() {
            return  email;
        }
    }

    /**
     * StoreInfo gives a store's name, code and address as strings, all with getters.
     */
    public static class StoreInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String storeName;
        private String storeCode;
        private String storeAddress;

        public String getStoreName() {
            return  storeName;
        }

        public String getStoreCode() {
            return  storeCode;
        }

        public String getStoreAddress() {
            return  storeAddress;
        }
    }

    /**
     * Invoice holds a type, carrierId, name, identifier and Address; which fields matter for a
     * given invoiceType is not decided here.
     */
    public static class Invoice implements Serializable {
        private static final long serialVersionUID = 1L;
        private String invoiceType;
        private String carrierId;
        private String name;
        private String identifier;
        private Address address;

        public String getInvoiceType() {
            return invoiceType;
        }

        public String getCarrierId() {
            return carrierId;
        }

        public String getName() {
            return name;
        }

        public String getIdentifier() {
            return  identifier;
        }

        public Address getAddress() {
            return  address;
        }
    }
}

/*
 * Holds a member profile: id, name, id numbers, birthday and gender as strings, a single Address,
 * and lists of Email and Mobile entries. Getters return stored references, not copies, so changes
 * made through a returned list change this object. Email and Mobile entries also hold verified,
 * status and primary strings yet expose only the email or mobile value.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;

public class GetMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberId;
    /**
     * A list, so callers choose among entries; an absent list is null, not empty.
     */
    private List<Email> email;
    private String name;
    private String idNumbers;
    private String birthday;
    private String gender;
    private String zipCode;
    private Address address;
    private List<Mobile> mobile;
    private String image;
    private String isFirstShopping;
    /**
     * Flags such as isFirstShopping and subscribeNewsLetter are Strings, not booleans, and have no
     * getter here.
     */
    private String subscribeNewsLetter;

    public String getMemberId() {
        return  memberId;
    }

    public String getName() {
        return  name;
    }

    public String getIdNumbers() {
        return  idNumbers;
    }

    public List<Email> getEmail() {
        return  email;
    }

    public String getBirthday() {
        return  birthday;
    }

    public List<Mobile> getMobile() {
        return  mobile;
    }

    public String getGender() {
        return  gender;
    }

    public Address getAddress() {
        return  address;
    }

    public static class Email implements Serializable {
        private static final long serialVersionUID = 1L;

        private String verified;
        private String email;
        private String status;
        private String primary;

        public String getEmail() {
            return  email;
        }

    }

    /**
     * Splits an address into code, county, area and address text; code has no getter in this
     * class.
     */
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;

        private String code;
        private String county;
        private String address;
        private String area;

        public String getCounty() {
            return  county;
        }

        public String getArea() {
            return  area;
        }

        public String getAddress() {
            return  address;
        }

    }

    public static class Mobile implements Serializable {
        private static final long serialVersionUID = 1L;

        private String verified;
        private String mobile;
        private String status;
        private String primary;

        public String getMobile() {
            return  mobile;
        }
    }
}

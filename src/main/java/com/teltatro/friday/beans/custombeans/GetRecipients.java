/*
 * Holds the saved recipients found under the JSON key recipient. Each Recipient has name, mobile
 * and email strings, plus a nested Phone split into area, number and extension, and an
 * AddressDetail split into county, area, code and street address. Setters let the caller edit
 * entries after mapping.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GetRecipients implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * The list is mapped from the singular key recipient.
     */
    @SerializedName("recipient")
    private List<Recipient> recipientList;

    public List<Recipient> getRecipientList() {
        return recipientList;
    }

    /**
     * setPhone and setAddress store the given object itself without copying, so later changes to
     * that object show through this recipient.
     */
    public static class Recipient implements Serializable{
        private static final long serialVersionUID = 1L;
        private String name;
        private String mobile;
        private String email;
        private Phone phone;
        private AddressDetail address;

        public String getName() {
            return name;
        }

        public void setAddress(AddressDetail address) {
            this.address = address;
        }

        public void setPhone(Phone phone) {
            this.phone = phone;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public AddressDetail getAddress() {
            return address;
        }

        public Phone getPhone() {
            return phone;
        }
    }

    /**
     * The field names differ from GetPaymentInfor.Phone (area, phone, ext versus phoneArea, phone,
     * phoneExt), so JSON for one does not map onto the other. The parts are strings, so leading
     * zeros in area codes are kept.
     */
    public static class Phone implements Serializable{
        private static final long serialVersionUID = 1L;
        private String area;
        private String phone;
        private String ext;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }
    }

    /**
     * Has the same four parts as GetPaymentInfor.Address, here with getters and setters; every
     * part is a plain string with no checks.
     */
    public static class AddressDetail implements Serializable{
        private static final long serialVersionUID = 1L;
        private String county;
        private String area;
        private String code;
        private String address;

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

}

/*
 * Carries the payer details: a payerType string and a BasePayerResultData holding name, mail,
 * mobile, phone and address. PayerCreditCardResultData extends that base with an id and a birth
 * date split into year, month and day strings. The field is typed as the base, so a reader must
 * check the stored object's class before reaching the credit card fields.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class DeliveringPayerResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as free text; this class keeps no link between its value and which subclass sits in
     * basePayerResultData.
     */
    private String payerType;
    private BasePayerResultData basePayerResultData;

    public String getPayerType() {
        return payerType;
    }

    public void setBasePayerResultData(BasePayerResultData basePayerResultData) {
        this.basePayerResultData = basePayerResultData;
    }

    public void setPayerType(String payerType) {
        this.payerType = payerType;
    }

    public BasePayerResultData getBasePayerResultData() {
        return basePayerResultData;
    }

    /**
     * All fields are protected strings, so the credit card subclass inherits them and can read
     * them directly; each is null until its setter runs.
     */
    public static class BasePayerResultData implements Serializable {

        private static final long serialVersionUID = 1L;
        protected String name;
        protected String mail;
        protected String mobile;
        /**
         * The landline number is kept as three separate strings: area code, main part and
         * extension.
         */
        protected String phoneArea;
        protected String phoneContent;
        protected String phoneExt;
        /**
         * The address is likewise kept as city, area, zip and street parts; the zip field and its
         * accessors use the spelling addresZip.
         */
        protected String addressCity;
        protected String addressArea;
        protected String addresZip;
        protected String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhoneArea() {
            return phoneArea;
        }

        public void setPhoneArea(String phoneArea) {
            this.phoneArea = phoneArea;
        }

        public String getPhoneContent() {
            return phoneContent;
        }

        public void setPhoneContent(String phoneContent) {
            this.phoneContent = phoneContent;
        }

        public String getPhoneExt() {
            return phoneExt;
        }

        public void setPhoneExt(String phoneExt) {
            this.phoneExt = phoneExt;
        }

        public String getAddressCity() {
            return addressCity;
        }

        public void setAddressCity(String addressCity) {
            this.addressCity = addressCity;
        }

        public String getAddressArea() {
            return addressArea;
        }

        public void setAddressArea(String addressArea) {
            this.addressArea = addressArea;
        }

        public String getAddresZip() {
            return addresZip;
        }

        public void setAddresZip(String addresZip) {
            this.addresZip = addresZip;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Credit card payer: it inherits every contact and address field and adds an id.
     */
    public static class PayerCreditCardResultData extends DeliveringPayerResultData.BasePayerResultData
            implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * The birth date is held as three separate strings, with no check that they form a real
         * date.
         */
        private String id;
        private String birthYear;
        private String birthMonth;
        private String birthDate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBirthYear() {
            return birthYear;
        }

        public void setBirthYear(String birthYear) {
            this.birthYear = birthYear;
        }

        public String getBirthMonth() {
            return birthMonth;
        }

        public void setBirthMonth(String birthMonth) {
            this.birthMonth = birthMonth;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }
    }
}

/*
 * Carries an invoice choice: an int invoiceType and a BaseInvoiceData whose subclass holds that
 * type's fields. Normal and paper invoices add city, area, zip code and address, with paper ones
 * also adding a buyer and an invoice number. Nature and mobile invoices add a code and a save
 * flag. Nothing in the class ties invoiceType to the subclass stored, so a reader must check the
 * object's class before downcasting.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class DeliveringInvoiceResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Reads 0 until set; this class does not define what each number means.
     */
    private int invoiceType;
    /**
     * Declared as the base type so any of the four subclasses fits; getInvoiceData returns it as
     * BaseInvoiceData, so callers cast to reach subclass fields.
     */
    private BaseInvoiceData invoiceData;

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setInvoiceData(BaseInvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }

    public BaseInvoiceData getInvoiceData() {
        return invoiceData;
    }

    /**
     * Common base holding the invoice name; invoiceName is protected so each subclass can read it
     * directly.
     */
    public static class BaseInvoiceData implements Serializable {

        private static final long serialVersionUID = 1L;
        protected String invoiceName;

        public String getInvoiceName() {
            return invoiceName;
        }

        public void setInvoiceName(String invoiceName) {
            this.invoiceName = invoiceName;
        }
    }

    /**
     * Invoice with a postal address split into city, area, zip code and street address strings.
     */
    public static class NormalInvoiceData extends BaseInvoiceData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String city;
        private String area;
        private String zipCode;
        private String address;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Invoice identified by a code, with a flag set through setIsSaveNatureInvoiceData and read
     * through isSaveNatureInvoiceData; the flag is false until set.
     */
    public static class NatureInvoiceData extends BaseInvoiceData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String natureInvoiceCode;
        private boolean isSaveNatureInvoiceData;

        public void setIsSaveNatureInvoiceData(boolean isSaveNatureInvoiceData) {
            this.isSaveNatureInvoiceData = isSaveNatureInvoiceData;
        }

        public String getNatureInvoiceCode() {
            return natureInvoiceCode;
        }

        public void setNatureInvoiceCode(String natureInvoiceCode) {
            this.natureInvoiceCode = natureInvoiceCode;
        }

        public boolean isSaveNatureInvoiceData() {
            return isSaveNatureInvoiceData;
        }
    }

    /**
     * Same shape as NatureInvoiceData, with a mobile code and its own save flag, which is false
     * until set.
     */
    public static class MobileInvoiceData extends BaseInvoiceData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String mobileInvoiceCode;
        private boolean isSaveMobileInvoiceData;

        public void setIsSaveMobileInvoiceData(boolean isSaveMobileInvoiceData) {
            this.isSaveMobileInvoiceData = isSaveMobileInvoiceData;
        }

        public String getMobileInvoiceCode() {
            return mobileInvoiceCode;
        }

        public void setMobileInvoiceCode(String mobileInvoiceCode) {
            this.mobileInvoiceCode = mobileInvoiceCode;
        }

        public boolean isSaveMobileInvoiceData() {
            return isSaveMobileInvoiceData;
        }
    }

    /**
     * Paper invoice holding an invoice number and buyer alongside a full address; its save flag
     * reads false until setIsSavePaperInvoiceData is called.
     */
    public static class PaperInvoiceData extends BaseInvoiceData implements Serializable {

        private static final long serialVersionUID = 1L;
        private String invoiceNumber;
        private String buyer;
        private String city;
        private String area;
        private String zipCode;
        private String address;
        private boolean isSavePaperInvoiceData;

        public void setIsSavePaperInvoiceData(boolean isSavePaperInvoiceData) {
            this.isSavePaperInvoiceData = isSavePaperInvoiceData;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public void setInvoiceNumber(String invoiceNumber) {
            this.invoiceNumber = invoiceNumber;
        }

        public String getBuyer() {
            return buyer;
        }

        public void setBuyer(String buyer) {
            this.buyer = buyer;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}

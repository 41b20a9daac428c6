/*
 * Holds the outcome of one payment attempt for analytics, built through chained setters that each
 * return this. The defaults describe a successful payment with no installments, no tax id and
 * empty type strings, so FacebookEventLogger still sends unset fields as "1", "0" or empty text.
 */
package com.teltatro.friday.fragments.helpers.analytics.events;

public class PaymentInfo {

    private String paymentType = "";

    /**
     * Defaults to true, so a caller reporting a failure must call setSuccess(false).
     */
    private boolean success = true;

    private int installments = 0;

    private String receiptType = "";

    private boolean hasTaxId = false;

    public PaymentInfo setInstallments(int installments) {
        this.installments = installments;
        return this;
    }

    public PaymentInfo setPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public PaymentInfo setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public PaymentInfo setReceiptType(String receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public PaymentInfo setHasTaxId(boolean hasTaxId) {
        this.hasTaxId = hasTaxId;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getInstallments() {
        return installments;
    }

    public String getReceiptType() {
        return receiptType;
    }

    public boolean hasTaxId() {
        return hasTaxId;
    }
}

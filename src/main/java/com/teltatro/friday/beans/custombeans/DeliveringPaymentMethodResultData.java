/*
 * Carries the chosen payment: the selected GetPaymentMethod.Payment, an isCredit flag, and a
 * CreditCardInfo with card number, expiry, validation code and a save flag. The flag and the card
 * info are set separately, so creditCardInfo may be null even when isCredit is true, or set when
 * it is false.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class DeliveringPaymentMethodResultData implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setSelectedPayment is called.
     */
    private GetPaymentMethod.Payment selectedPayment;
    /**
     * Reads false until setIsCredit is called.
     */
    private boolean isCredit;
    private CreditCardInfo creditCardInfo;

    public void setCreditCardInfo(CreditCardInfo creditCardInfo) {
        this.creditCardInfo = creditCardInfo;
    }

    public void setSelectedPayment(GetPaymentMethod.Payment selectedPayment) {
        this.selectedPayment = selectedPayment;
    }

    public void setIsCredit(boolean isCredit) {
        this.isCredit = isCredit;
    }

    public boolean isCredit() {
        return isCredit;
    }

    public GetPaymentMethod.Payment getSelectedPayment() {
        return selectedPayment;
    }

    public CreditCardInfo getCreditCardInfo() {
        return creditCardInfo;
    }

    /**
     * Holds the card number in two forms, as one complete string and as four separate field
     * strings, and no code here keeps the two forms consistent.
     */
    public static class CreditCardInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        private String completeCreditCardCode;
        private String codeFirstField;
        private String codeSecondField;
        private String codeThirdField;
        private String codeForthField;
        /**
         * Expiry month and year are strings, so any range or date check must parse them first.
         */
        private String dateMonth;
        private String dateYear;
        private String validationCode;
        /**
         * Save flag for the card details; false until setIsSaveData is called.
         */
        private boolean isSaveData;

        public String getCompleteCreditCardCode() {
            return completeCreditCardCode;
        }

        public void setCompleteCreditCardCode(String completeCreditCardCode) {
            this.completeCreditCardCode = completeCreditCardCode;
        }

        public void setIsSaveData(boolean isSaveData) {
            this.isSaveData = isSaveData;
        }

        public String getCodeFirstField() {
            return codeFirstField;
        }

        public void setCodeFirstField(String codeFirstField) {
            this.codeFirstField = codeFirstField;
        }

        public String getCodeSecondField() {
            return codeSecondField;
        }

        public void setCodeSecondField(String codeSecondField) {
            this.codeSecondField = codeSecondField;
        }

        public String getCodeThirdField() {
            return codeThirdField;
        }

        public void setCodeThirdField(String codeThirdField) {
            this.codeThirdField = codeThirdField;
        }

        public String getCodeForthField() {
            return codeForthField;
        }

        public void setCodeForthField(String codeForthField) {
            this.codeForthField = codeForthField;
        }

        public String getDateMonth() {
            return dateMonth;
        }

        public void setDateMonth(String dateMonth) {
            this.dateMonth = dateMonth;
        }

        public String getDateYear() {
            return dateYear;
        }

        public void setDateYear(String dateYear) {
            this.dateYear = dateYear;
        }

        public String getValidationCode() {
            return validationCode;
        }

        public void setValidationCode(String validationCode) {
            this.validationCode = validationCode;
        }

        public boolean isSaveData() {
            return isSaveData;
        }
    }
}

/*
 * Maps an order listing onto fields beyond BaseDataSet: totalRecord, atmUnpaid, totalItems and
 * limit strings plus a data array of OrderData entries. Only the list has a getter; each OrderData
 * exposes transaction number, date, product, payment status, method name and id, amount and cancel
 * flag, all as strings.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetOrderDataSet extends BaseDataSet implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("totalRecord")
    private String totalRecord;

    @SerializedName("atmUnpaid")
    private String atmUnpaid;

    @SerializedName("totalItems")
    private String totalItems;

    @SerializedName("limit")
    private String limit;

    /**
     * Bound to the JSON key data; null when the key is absent, so check before iterating.
     */
    @SerializedName("data")
    private List<OrderData> orderDataList;

    public List<OrderData> getOrderDataList() {
        return orderDataList;
    }

    public static class OrderData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String orderTransactionNo;

        private String orderDate;

        private String orderProduct;

        private String paymentStatus;

        private String paymentMethodName;

        private String paymentMethodId;

        /**
         * Amount stays a String; parse it before summing or formatting.
         */
        private String orderAmount;

        /**
         * Cancel state is a String, not a boolean, so callers compare its text.
         */
        private String isCancel;


        public String getOrderTransactionNo() {
            return orderTransactionNo;
        }

        public String getPaymentStatus() {
            return paymentStatus;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public String getOrderAmount() {
            return orderAmount;
        }


        public String getOrderProduct() {
            return orderProduct;
        }

        public String getIsCancel() {
            return isCancel;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }

        public String getPaymentMethodId() {
            return paymentMethodId;
        }

    }
}

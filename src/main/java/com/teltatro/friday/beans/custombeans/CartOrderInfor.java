/*
 * Groups per-product order lines under Integer keys, one MainProductCartInfor per key.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CartOrderInfor implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<Integer, MainProductCartInfor> mainProductCartInforMap;

    /**
     * Per-product order line: spec texts, name, amount and price totals are held as strings,
     * fittings and gifts as plain string lists, and valuables reuse GetCartItems.CartProducts; no
     * accessors are declared in this class.
     */
    public static class MainProductCartInfor implements Serializable {

        private static final long serialVersionUID = 1L;
        private List<String> fittingsItemCartInforList;
        private List<String> giftsItemCartInforList;
        private List<GetCartItems.CartProducts> valuablesItemCartInforList;
        private String mainProductV1Spec;
        private String mainProductV2Spec;
        private String mainProductName;
        private String mainProductAmount;
        private String saleTotalPrice;
        private String couponTotalPrice;
        private String paymentTotalPrice;
        private String mainProductSalePrice;
        private String cartId;
        private String mainProductURL;
    }
}

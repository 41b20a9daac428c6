// Stand-in for com.google.android.gms.analytics.ecommerce.ProductAction (play-services-analytics):
// not served; only the members the app calls. Holds the action's Measurement Protocol params.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    private final Map<String, String> params = new HashMap<String, String>();

    public ProductAction(String action) {
        params.put("&pa", action);
    }

    public ProductAction setTransactionId(String value) {
        params.put("&ti", value);
        return this;
    }

    public ProductAction setTransactionAffiliation(String value) {
        params.put("&ta", value);
        return this;
    }

    public ProductAction setTransactionRevenue(double value) {
        params.put("&tr", Double.toString(value));
        return this;
    }

    public ProductAction setTransactionTax(double value) {
        params.put("&tt", Double.toString(value));
        return this;
    }

    public ProductAction setTransactionShipping(double value) {
        params.put("&ts", Double.toString(value));
        return this;
    }

    public ProductAction setCheckoutStep(int value) {
        params.put("&cos", Integer.toString(value));
        return this;
    }

    public ProductAction setCheckoutOptions(String value) {
        params.put("&col", value);
        return this;
    }

    public ProductAction setProductActionList(String value) {
        params.put("&pal", value);
        return this;
    }

    /** The params of this action. */
    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}

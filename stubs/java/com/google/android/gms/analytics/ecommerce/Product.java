// Stand-in for com.google.android.gms.analytics.ecommerce.Product (play-services-analytics): not
// served; only the members the app calls. Holds the product fields under their Measurement
// Protocol names; toString() lists them, as the real one does.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> values = new HashMap<String, String>();

    public Product setId(String value) {
        values.put("id", value);
        return this;
    }

    public Product setName(String value) {
        values.put("nm", value);
        return this;
    }

    public Product setBrand(String value) {
        values.put("br", value);
        return this;
    }

    public Product setCategory(String value) {
        values.put("ca", value);
        return this;
    }

    public Product setVariant(String value) {
        values.put("va", value);
        return this;
    }

    public Product setPosition(int value) {
        values.put("ps", Integer.toString(value));
        return this;
    }

    public Product setPrice(double value) {
        values.put("pr", Double.toString(value));
        return this;
    }

    public Product setQuantity(int value) {
        values.put("qt", Integer.toString(value));
        return this;
    }

    /** The params of this product, each name prefixed (e.g. "&pr1" gives "&pr1id"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.put(prefix + entry.getKey(), entry.getValue());
        }
        return params;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

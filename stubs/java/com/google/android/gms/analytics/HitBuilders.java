// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics): not served;
// only the members the app calls. build() gives the hit's Measurement Protocol params, as the real
// builders do (&t, &ec/&ea/&el, product action, &prN.., &ilN..).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> params = new HashMap<String, String>();
        private ProductAction productAction;
        private final List<Product> products = new ArrayList<Product>();
        private final Map<String, List<Product>> impressions = new LinkedHashMap<String, List<Product>>();

        protected HitBuilder() {
        }

        /**
         * set is protected here, whereas the library's HitBuilder.set is public, so code outside
         * these builders can add raw params only through setAll.
         */
        @SuppressWarnings("unchecked")
        protected T set(String paramName, String paramValue) {
            if (paramName != null) {
                params.put(paramName, paramValue);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setAll(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            productAction = action;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            if (product != null) {
                products.add(product);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addImpression(Product product, String impressionList) {
            if (product != null) {
                String list = impressionList == null ? "" : impressionList;
                if (!impressions.containsKey(list)) {
                    impressions.put(list, new ArrayList<Product>());
                }
                impressions.get(list).add(product);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>(params);
            if (productAction != null) {
                hit.putAll(productAction.build());
            }
            int i = 1;
            for (Product product : products) {
                hit.putAll(product.build("&pr" + i));
                i++;
            }
            int j = 1;
            for (Map.Entry<String, List<Product>> entry : impressions.entrySet()) {
                String listPrefix = "&il" + j;
                int k = 1;
                for (Product product : entry.getValue()) {
                    hit.putAll(product.build(listPrefix + "pi" + k));
                    k++;
                }
                if (entry.getKey().length() > 0) {
                    hit.put(listPrefix + "nm", entry.getKey());
                }
                j++;
            }
            return hit;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}

/*
 * Wraps the list of payment options found under the JSON key paymentMethod; each Payment carries
 * an id, a display name and a price limit as strings.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GetPaymentMethod implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The Java name differs from the JSON key, so renaming this field leaves the mapping intact
     * but changing the annotation value does not.
     */
    @SerializedName("paymentMethod")
    private List<Payment> paymentList;

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public static class Payment implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String name;
        private String priceLimit;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}

/*
 * Builds the request body that updates cart lines: a cart type, a makeOrder flag and a data array
 * with one object per non-null item. Callers set the fields and then call toJSONObject(), which
 * chooses each item's keys from its runtime subclass of CartItem. All four subclasses extend
 * CartItem directly, so an item matches at most one branch. The finished object is written in full
 * to the debug log.
 */
package com.teltatro.friday.beans.jsonbeans;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBeanPutCartData extends BaseJSONBean {

    private String cartType;

    /**
     * Must be non-null before toJSONObject, since its size() is read unchecked; null elements
     * inside it are allowed and skipped.
     */
    private List<CartItem> data;

    /**
     * Primitive, so makeOrder is always sent, as false by default.
     */
    private boolean makeOrder;

    public void setCartType(final String cartType) {
        this.cartType = cartType;
    }

    public void setData(final List<CartItem> data) {
        this.data = data;
    }

    public void setMakeOrder(boolean makeOrder) {
        this.makeOrder = makeOrder;
    }

    public boolean getMakeOrder() {
        return this.makeOrder;
    }

    public String getCartType() {
        return this.cartType;
    }

    public List<CartItem> getData() {
        return this.data;
    }

    /**
     * If a put throws JSONException, the trace is printed and the object is returned as far as it
     * was built; the log line runs either way.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("makeOrder", getMakeOrder());
            jsonObject.put("cartType", getCartType());

            JSONArray jsonArray = new JSONArray();
            // Output positions count only non-null items; for example, [combo, null, amount] gives
            // a two-element array.
            for (int i = 0; i < this.getData().size(); i++) {
                JSONObject childJsonObject = new JSONObject();
                if (this.getData().get(i) != null) {
                    // Each branch sends updateId plus its own ids; a plain CartItem matches none
                    // and still adds {}.
                    if (this.getData().get(i) instanceof ComboCartItem) {
                        childJsonObject.put("updateId", this.getData().get(i).getUpdateId());
                        // These values come from the ComboCartItem setters. Any left unset are
                        // null and their keys are dropped.
                        childJsonObject.put("cartIncreaseId", ((ComboCartItem) this.getData().get(i)).getCartIncreaseId());
                        childJsonObject.put("comboProductId", ((ComboCartItem) this.getData().get(i)).getComboProductId());
                        childJsonObject.put("comboProductSpecificationId", ((ComboCartItem) this.getData().get(i)).getComboProductSpecificationId());
                    } else if (this.getData().get(i) instanceof SpecificationCartItem) {
                        childJsonObject.put("updateId", this.getData().get(i).getUpdateId());
                        // Shares the combo product keys with the combo item, but sends
                        // cartSpecificationId where the combo item sends cartIncreaseId.
                        childJsonObject.put("cartSpecificationId", ((SpecificationCartItem) this.getData().get(i)).getCartSpecificationId());
                        childJsonObject.put("comboProductId", ((SpecificationCartItem) this.getData().get(i)).getComboProductId());
                        childJsonObject.put("comboProductSpecificationId", ((SpecificationCartItem) this.getData().get(i)).getComboProductSpecificationId());
                    } else if (this.getData().get(i) instanceof AmountCartItem) {
                        childJsonObject.put("updateId", this.getData().get(i).getUpdateId());
                        childJsonObject.put("cartId", ((AmountCartItem) this.getData().get(i)).getCartId());
                        // Amount is a string and is sent unparsed, so "3" goes out as "3", not 3.
                        childJsonObject.put("amount", ((AmountCartItem) this.getData().get(i)).getAmount());
                    } else if (this.getData().get(i) instanceof CouponCartItem) {
                        childJsonObject.put("updateId", this.getData().get(i).getUpdateId());					// 賣場施打券專用
                        childJsonObject.put("cartId", ((CouponCartItem) this.getData().get(i)).getCartId());
                        childJsonObject.put("couponSerialNo", ((CouponCartItem) this.getData().get(i)).getCouponSerialNo());
                    }
                    jsonArray.put(childJsonObject);
                }
            }
            // The data key is always written, as [] when the list is empty or holds only nulls.
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the whole body, including every id and serial number.
        LOGGER.debug("jsonObject: " + jsonObject.toString());

        return jsonObject;
    }

    /**
     * Base for all items; updateId is protected so the subclasses share it, and every branch in
     * toJSONObject sends it.
     */
    public static class CartItem {
        protected String updateId;

        public String getUpdateId() {
            return updateId;
        }

        public void setUpdateId(String updateId) {
            this.updateId = updateId;
        }
    }

    /**
     * Sent as updateId, cartId and couponSerialNo.
     */
    public static class CouponCartItem extends CartItem {
        private String cartId;
        private String couponSerialNo;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getCouponSerialNo() {
            return couponSerialNo;
        }

        public void setCouponSerialNo(String couponSerialNo) {
            this.couponSerialNo = couponSerialNo;
        }
    }

    /**
     * Sent as updateId, cartId and amount.
     */
    public static class AmountCartItem extends CartItem {
        private String cartId;
        private String amount;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Sent as updateId, cartIncreaseId, comboProductId and comboProductSpecificationId.
     */
    public static class ComboCartItem extends CartItem {
        private String cartIncreaseId;
        private String comboProductId;
        private String comboProductSpecificationId;

        public String getCartIncreaseId() {
            return cartIncreaseId;
        }

        public void setCartIncreaseId(String cartIncreaseId) {
            this.cartIncreaseId = cartIncreaseId;
        }

        public void setComboProductId(String comboProductId) {
            this.comboProductId = comboProductId;
        }

        public void setComboProductSpecificationId(String comboProductSpecificationId) {
            this.comboProductSpecificationId = comboProductSpecificationId;
        }

        public String getComboProductId() {
            return comboProductId;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }
    }

    /**
     * Sent as updateId, cartSpecificationId, comboProductId and comboProductSpecificationId.
     */
    public static class SpecificationCartItem extends CartItem {
        private String cartSpecificationId;
        private String comboProductId;
        private String comboProductSpecificationId;

        public String getCartSpecificationId() {
            return cartSpecificationId;
        }

        public void setCartSpecificationId(String cartSpecificationId) {
            this.cartSpecificationId = cartSpecificationId;
        }

        public String getComboProductId() {
            return comboProductId;
        }

        public void setComboProductId(String comboProductId) {
            this.comboProductId = comboProductId;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public void setComboProductSpecificationId(String comboProductSpecificationId) {
            this.comboProductSpecificationId = comboProductSpecificationId;
        }
    }

}

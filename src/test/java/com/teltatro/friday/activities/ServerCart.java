package com.teltatro.friday.activities;


import android.content.Context;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;



/**
 * Test setup for the cart screens: puts sales into the server cart through its HTTP API (the sale
 * screen's own add is tested with the sale screen), with the cart id and session the app stores.
 */
final class ServerCart {

    private final Context context;

    ServerCart(Context context) {
        this.context = context;
    }

    /** Two home-delivery sales (one with a gift and an add-on, one with two gifts) and one for store pickup. */
    ServerCart fill() throws Exception {
        // The cart id and timeout are stored before the first add, so that the sales land in the
        // cart the app itself will read.
        JSONObject id = new JSONObject(call("GET", "/system/id?firstTime=1&timeout=", null));
        AppPreferences.saveCart(context, id.getString("uniqueId"), id.getString("timeout"));
        // Each item is "comboType:specId". The first sale is home delivery ("1") with three items,
        // the second is home delivery with amount 2, and the third is store pickup ("2") with no
        // items.
        add("S20170001", "1", 1, "0:11001", "3:91001", "1:81001");
        add("S20170003", "1", 2, "0:13101");
        add("S20170005", "2", 1);
        return this;
    }

    /** POST /cart; items are "comboType:specId". */
    private void add(String saleNo, String type, int amount, String... items) throws Exception {
        StringBuilder spec = new StringBuilder();
        for (String item : items) {
            String[] parts = item.split(":");
            // Commas go only between items. A comboType "0" item takes the sale's amount and any
            // other takes 1, so S20170003 with amount 2 sends its 0:13101 item with amount 2. An
            // item without ":" throws here.
            spec.append(spec.length() == 0 ? "" : ",").append("{\"comboType\":\"").append(parts[0])
                    .append("\",\"comboProductSpecificationId\":\"").append(parts[1])
                    .append("\",\"amount\":").append(parts[0].equals("0") ? amount : 1).append("}");
        }
        call("POST", "/cart", "{\"saleNo\":\"" + saleNo + "\",\"shippingMethodId\":\"" + type + "\",\"amount\":"
                + amount + ",\"specificationItem\":[" + spec + "]}");
    }

    /** The home-delivery lines as GET /carts?type=1 gives them. */
    JSONArray homeDelivery() throws Exception {
        return new JSONObject(call("GET", "/carts?type=1", null)).getJSONArray("sales");
    }

    /**
     * The line is an index into the order GET /carts?type=1 lists the sales in. An index past the
     * end throws a JSONException.
     */
    String cartId(int line) throws Exception {
        return homeDelivery().getJSONObject(line).getString("cartId");
    }

    /** The serial of the member's coupon with this name, as listed for the first line. */
    String couponSerial(String name) throws Exception {
        // Only the first line's CanUseCoupon list is searched.
        JSONArray coupons = homeDelivery().getJSONObject(0).getJSONArray("CanUseCoupon");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("couponName").equals(name)) {
                return coupons.getJSONObject(i).getString("couponSerialNo");
            }
        }
        throw new AssertionError("no coupon " + name);
    }

    /** PUT /cart/update: sets a line's amount and coupon. */
    void setAmountAndCoupon(int line, int amount, String serial) throws Exception {
        String cartId = cartId(line);
        // A single request carries two updates for the same line: updateId "2" sets the amount and
        // updateId "3" sets the coupon. The amount is sent as a string here, unlike in the add
        // call.
        call("PUT", "/cart/update", "{\"makeOrder\":false,\"cartType\":\"1\",\"data\":[{\"updateId\":\"2\",\"cartId\":\""
                + cartId + "\",\"amount\":\"" + amount + "\"},{\"updateId\":\"3\",\"cartId\":\"" + cartId
                + "\",\"couponSerialNo\":\"" + serial + "\"}]}");
    }

    String call(String method, String path, String body) throws Exception {
        return LocalServer.call(context, method, path, body);
    }
}

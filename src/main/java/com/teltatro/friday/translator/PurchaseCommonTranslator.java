/*
 * Flattens purchase beans into JSON request bodies: translateJSONSpecItem turns a cart into one
 * object with a "specificationItems" array, and translateJSONOrder turns an order into a flat
 * object of buyer, card, recipient, invoice and pickup fields. The private helpers each build one
 * nested array or object. All of them except translateSpecItemList return an empty array or object
 * when given null, so their keys are still sent, just empty. Nothing is shared between calls
 * except the logger.
 */
package com.teltatro.friday.translator;

import com.teltatro.friday.bean.JSONCart;
import com.teltatro.friday.bean.JSONOrder;
import com.teltatro.friday.bean.JSONSpecItem;
import com.teltatro.friday.util.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseCommonTranslator {
    /**
     * Used only by translateJSONSpecItem, to log the finished cart body at debug level.
     */
    private static Logger logger = Logger.getInstance(PurchaseCommonTranslator.class);

    public static JSONObject translateJSONSpecItem(JSONCart jsonCart) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("saleNo", jsonCart.getSaleNo());
        json.put("productCategoryId", jsonCart.getProductCategoryId());
        // Amount is sent at the top level only when set, yet the same value is still passed down
        // and copied into every specification item.
        if(jsonCart.getAmount() != null) {
            json.put("amount", jsonCart.getAmount());
        }
        json.put("paymentMethodId", jsonCart.getPaymentMethodId());
        json.put("specificationItems", translateSpecItemList(jsonCart.getSpecificationItems(), jsonCart.getAmount()));
        logger.d("json: " + json);
        return json;
    }

    /**
     * The list must be non-null, because size() is called on it directly; an empty list yields an
     * empty array. Every element gets the cart-level amount: amount "2" with two items gives two
     * objects, each holding amount "2".
     */
    private static JSONArray translateSpecItemList(List<JSONSpecItem> specificationItems, String amount) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < specificationItems.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("comboProductNo", specificationItems.get(i).getComboProductNo());
            jsonObj.put("comboProductSpecificationId", specificationItems.get(i).getComboProductSpecificationId());
            jsonObj.put("amount", amount);

            // Writing at index i appends in order, since i always equals the array's current
            // length when put runs.
            jsonArray.put(i, jsonObj);
        }

        return jsonArray;
    }

    /**
     * Unlike the cart path, no field here is skipped on purpose. List and invoice fields go
     * through helpers that turn null into an empty array or object. Buyer and recipient fields are
     * both written as separate keys even when "purchaserSame" is true.
     */
    public static JSONObject translateJSONOrder(JSONOrder jsonOrder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cartId", jsonOrder.getCartId());
        json.put("paymentMethodId", jsonOrder.getPaymentMethodId());
        json.put("voucher", jsonOrder.getVoucher());
        json.put("couponSerialNo", jsonOrder.getCouponSerialNo());
        /**
         * 購買人資訊
         */
        json.put("name", jsonOrder.getName());
        json.put("email", jsonOrder.getEmail());
        json.put("mobile", jsonOrder.getMobile());
        // Phone and address are sent as arrays of objects, not single values, and the same helpers
        // shape both the buyer's and the recipient's entries.
        json.put("phone", translateJSONPhoneArray(jsonOrder.getPhoneList()));
        json.put("address", translateJSONAddressArray(jsonOrder.getAddressList()));
        json.put("birthday", jsonOrder.getBirthday());
        json.put("idNumbers", jsonOrder.getIdNumbers());
        /**
         * 信用卡
         */
        json.put("creditCode", jsonOrder.getCreditCode());
        // Card expiry goes out as an array of year/month objects, one per entry in the list.
        json.put("creditDate", translateJSONCrditDateArray(jsonOrder.getCreditDateList()));
        json.put("creditPin", jsonOrder.getCreditPin());

        /**
         * 收件人資訊
         */
        json.put("purchaserSame", jsonOrder.isPurchaserSame());
        json.put("shippingName", jsonOrder.getShippingName());
        json.put("shippingEmail", jsonOrder.getShippingEmail());
        json.put("shippingPhone", translateJSONPhoneArray(jsonOrder.getShippingPhone()));
        json.put("shippingMobile", jsonOrder.getShippingMobile());
        json.put("shippingAddress", translateJSONAddressArray(jsonOrder.getShippingAddress()));
        json.put("orderComment", jsonOrder.getOrderComment());

        /**
         * 發票資訊
         */
        json.put("invoice",translateJSONInvoice(jsonOrder.getInvoice()));

		/**
		 * 取貨方式
		 */
		json.put("retailStoreType",jsonOrder.getRetailStoreType());
		// The pickup store list follows the same null-to-empty-array rule as the other list
		// helpers.
		json.put("store",translateJSONStoreArray(jsonOrder.getStore()));

        return json;
    }

    private static JSONArray translateJSONPhoneArray(
            List<JSONOrder.JSONPhone> jsonPhoneArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        // A null list yields an empty array instead of failing, so "phone" or "shippingPhone" is
        // always present in the body.
        if (jsonPhoneArray != null) {
            for (int i = 0; i < jsonPhoneArray.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("phoneArea", jsonPhoneArray.get(i).getPhoneArea());
                jsonObj.put("phone", jsonPhoneArray.get(i).getPhone());
                jsonObj.put("phoneExt", jsonPhoneArray.get(i).getPhoneExt());
                jsonArray.put(i, jsonObj);
            }
        }

        return jsonArray;
    }

    private static JSONArray translateJSONAddressArray(
            List<JSONOrder.JSONAddress> jsonAddressArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (jsonAddressArray != null) {
            for (int i = 0; i < jsonAddressArray.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("county", jsonAddressArray.get(i).getCounty());
                jsonObj.put("area", jsonAddressArray.get(i).getArea());
                jsonObj.put("code", jsonAddressArray.get(i).getCode());
                jsonObj.put("address", jsonAddressArray.get(i).getAddress());
                jsonArray.put(i, jsonObj);
            }
        }

        return jsonArray;
    }

    private static JSONArray translateJSONCrditDateArray(
            List<JSONOrder.JSONCreditDate> jsonCreditDateArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (jsonCreditDateArray != null) {
            for (int i = 0; i < jsonCreditDateArray.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("year", jsonCreditDateArray.get(i).getYear());
                jsonObj.put("month", jsonCreditDateArray.get(i).getMonth());
                jsonArray.put(i, jsonObj);
            }
        }

        return jsonArray;
    }

	/**
	 * Each store becomes an object holding just its name and code.
	 */
	private static JSONArray translateJSONStoreArray(
			List<JSONOrder.JSONStore> jsonAddressArray) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		if (jsonAddressArray != null) {
			for (int i = 0; i < jsonAddressArray.size(); i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name", jsonAddressArray.get(i).getName());
				jsonObj.put("code", jsonAddressArray.get(i).getCode());
				jsonArray.put(i, jsonObj);
			}
		}

		return jsonArray;
	}

    /**
     * A null invoice yields an empty object. Otherwise the two-receipt and three-receipt fields
     * are all copied together; the code does not choose between them by invoiceType, so both sets
     * go out side by side.
     */
    private static JSONObject translateJSONInvoice(JSONOrder.JSONInvoice jsonInvoice)throws JSONException{
        JSONObject jsonObj = new JSONObject();
        if(jsonInvoice != null){
            jsonObj.put("invoiceType", jsonInvoice.getInvoiceType());
            jsonObj.put("carrierType", jsonInvoice.getCarrierType());
            jsonObj.put("carrierId", jsonInvoice.getCarrierId());
            jsonObj.put("loveCode", jsonInvoice.getLoveCode());
            jsonObj.put("twoReceiptBuyer", jsonInvoice.getTwoReceiptBuyer());
            jsonObj.put("twoReceiptCity", jsonInvoice.getTwoReceiptCity());
            jsonObj.put("twoReceiptDist", jsonInvoice.getTwoReceiptDist());
            jsonObj.put("twoReceiptZipCode", jsonInvoice.getTwoReceiptZipCode());
            jsonObj.put("twoReceiptAddress", jsonInvoice.getTwoReceiptAddress());
            jsonObj.put("identifier", jsonInvoice.getIdentifier());
            jsonObj.put("threeReceiptBuyer", jsonInvoice.getThreeReceiptBuyer());
            jsonObj.put("threeReceiptCity", jsonInvoice.getThreeReceiptCity());
            jsonObj.put("threeReceiptDist", jsonInvoice.getThreeReceiptDist());
            jsonObj.put("threeReceiptZip", jsonInvoice.getThreeReceiptZip());
            jsonObj.put("threeReceiptAddress", jsonInvoice.getThreeReceiptAddress());
        }

        return jsonObj;
    }
}

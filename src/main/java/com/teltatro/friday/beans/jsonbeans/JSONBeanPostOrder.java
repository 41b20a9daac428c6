/*
 * Builds the JSON body for placing an order from flat buyer, payment, shipping and flag fields
 * plus nested beans for phone, address, card expiry, store, shipping contact, order notes and
 * invoice. Callers fill the bean through its setters and then call toJSONObject(). That method
 * puts the scalar fields straight into one root object and hands each nested bean to a private
 * builder, which returns a JSONObject or, for the store, a JSONArray. String fields left null
 * vanish from the output, because JSONObject.put with a null value removes the key rather than
 * storing it. After building, a copy without card code and PIN is made, and only its key count is
 * logged.
 */
package com.teltatro.friday.beans.jsonbeans;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body for placing an order, built by toJSONObject(). Nested beans that are null are sent
 * as empty objects or arrays, except shipping phone, shipping address and invoice, which must be
 * set before serialising.
 */
public class JSONBeanPostOrder extends BaseJSONBean {

    /**
     * Read through getMemberId() and sent under the root key "m"; when null, that key is left out.
     */
    private String m;
    private String cartId;
    private String paymentMethodId;
    private String voucher;
    private String name;
    private String email;
    private String mobile;
    /**
     * Buyer phone; buildPhoneJSON maps its area code, number and extension to the keys phoneArea,
     * phone and phoneExt.
     */
    private OrderPhone jsonBeanPhone;
    private OrderAddress jsonBeanAddress;
    private String birthday;
    private String idNumbers;
    private String creditCode;
    /**
     * Card expiry, sent as the nested creditDate object with year and month keys.
     */
    private CreditDate jsonBeanCreditDate;
    private String creditPin;
    private String retailStoreType;
    /**
     * When set, becomes the only element of the store array; when null the array is sent empty.
     */
    private Store jsonBeanStore;
    /**
     * Primitive, so the purchaserSame key is always written, as false if never set.
     */
    private boolean purchaserSame;
    private String shippingName;
    private String shippingEmail;
    private ShippingPhone jsonBeanShippingPhone;
    private String shippingMobile;
    private ShippingAddress jsonBeanShippingAddress;
    /**
     * When set, its items list must be non-null, because buildOrderCommentJSON reads its size on
     * every loop pass.
     */
    private OrderComment jsonBeanOrderComment;
    /**
     * Its invoiceType must parse as an int before toJSONObject runs, since buildInvoiceJSON parses
     * it first.
     */
    private Invoice jsonBeanInvoice;
    private String willingRecordCredit;
    private String couponSerialNo;
    /**
     * Primitive like purchaserSame, so expressCheckout is always sent.
     */
    private boolean expressCheckout;

    /**
     * 裝載購買者資料
     */
    private JSONObject buildPhoneJSON() throws JSONException {
        // A phone whose parts are partly null yields an object missing those keys; for example, a
        // null extension gives only phoneArea and phone.
        JSONObject jsonPhone = new JSONObject();
        if (getJsonBeanPhone() != null) {
            jsonPhone.put("phoneArea", getJsonBeanPhone().getAreaCode());
            jsonPhone.put("phone", getJsonBeanPhone().getNumber());
            jsonPhone.put("phoneExt", getJsonBeanPhone().getExtension());
        }

        return jsonPhone;
    }

    /**
     * 裝載購買者資料
     */
    private JSONObject buildAddressJSON() throws JSONException {
        // Unlike the phone and card date builders, a missing address still yields all four keys
        // with empty strings, so the address object always has county, area, code and address.
        JSONObject jsonAddress = new JSONObject();
        if (getJsonBeanAddress() != null) {

            jsonAddress.put("county", getJsonBeanAddress().getCounty());
            jsonAddress.put("area", getJsonBeanAddress().getArea());
            jsonAddress.put("code", getJsonBeanAddress().getCode());
            jsonAddress.put("address", getJsonBeanAddress().getAddress());
        } else {
            jsonAddress.put("county", "");
            jsonAddress.put("area", "");
            jsonAddress.put("code", "");
            jsonAddress.put("address", "");
        }
        return jsonAddress;
    }

    /**
     * 裝載購買者資料
     */
    private JSONObject buildCreditDateJSON() throws JSONException {
        // Year and month are copied as the strings stored in CreditDate, with no range or format
        // check.
        JSONObject jsonCreditDate = new JSONObject();

        if (getJsonBeanCreditDate() != null) {
            jsonCreditDate.put("year", getJsonBeanCreditDate().getYear());
            jsonCreditDate.put("month", getJsonBeanCreditDate().getMonth());
        }

        return jsonCreditDate;
    }

    /**
     * 裝載門市資料
     */
    private JSONArray buildStoreJSON() throws JSONException {
        // The array holds zero or one store; a set Store gives [{code, name, address}] and a null
        // one gives [].
        JSONArray jsonStoreArray = new JSONArray();
        JSONObject jsonStore = new JSONObject();

        if (getJsonBeanStore() != null) {
            jsonStore.put("code", getJsonBeanStore().getStoreCode());
            jsonStore.put("name", getJsonBeanStore().getStoreName());
            jsonStore.put("address", getJsonBeanStore().getStoreAddress());

            jsonStoreArray.put(jsonStore);
        }
        return jsonStoreArray;
    }

    /**
     * 裝載收件人電話資料
     */
    private JSONObject buildShippingPhoneJSON() throws JSONException {
        // This builder has no null check, so toJSONObject() throws NullPointerException if the
        // shipping phone was never set. That is not a JSONException, so the catch there does not
        // stop it.
        JSONObject jsonShippingPhone = new JSONObject();
        jsonShippingPhone.put("phoneArea", getJsonBeanShippingPhone().getAreaCode());
        jsonShippingPhone.put("phone", getJsonBeanShippingPhone().getNumber());
        jsonShippingPhone.put("phoneExt", getJsonBeanShippingPhone().getExtension());

        return jsonShippingPhone;
    }

    /**
     * 裝載訂單備註資料
     */
    private JSONObject buildOrderCommentJSON() throws JSONException {
        // The comment text goes out under the key "type", not "comment".
        JSONObject jsonOrderComment = new JSONObject();
        JSONArray jsonItemArray = new JSONArray();

        if (getJsonBeanOrderComment() != null) {
            jsonOrderComment.put("type", getJsonBeanOrderComment().getComment());

            // An empty items list gives "items": []; a null list throws NullPointerException here,
            // which the JSONException catch in toJSONObject does not stop.
            for (int i = 0; i < getJsonBeanOrderComment().getItems().size(); i++) {
                JSONObject jsonItem = new JSONObject();
                // Each item becomes {cartId, content}; a null cart id or content drops that key
                // from the item only.
                jsonItem.put("cartId", getJsonBeanOrderComment().getItems().get(i).getCartId());
                jsonItem.put("content", getJsonBeanOrderComment().getItems().get(i).getContent());

                jsonItemArray.put(jsonItem);
            }
            // The items key is added only inside this branch, so with no order comment the result
            // is {} with neither type nor items.
            jsonOrderComment.put("items", jsonItemArray);
        }

        return jsonOrderComment;
    }

    /**
     * 裝載收件人資料
     */
    private JSONObject buildShippingAddressJSON() throws JSONException {
        // No null check here either: a missing shipping address throws NullPointerException out of
        // toJSONObject().
        JSONObject jsonShippingAddress = new JSONObject();
        // Uses the same four key names as the buyer address, but a null field is dropped here
        // rather than blanked.
        jsonShippingAddress.put("county", getJsonBeanShippingAddress().getCounty());
        jsonShippingAddress.put("area", getJsonBeanShippingAddress().getArea());
        jsonShippingAddress.put("code", getJsonBeanShippingAddress().getCode());
        jsonShippingAddress.put("address", getJsonBeanShippingAddress().getAddress());

        return jsonShippingAddress;
    }

    /**
     * 裝載發票資料
     */
    private JSONObject buildInvoiceJSON() throws JSONException {
        JSONObject jsonInvoice = new JSONObject();
        // invoiceType must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException for null or "" and that escapes toJSONObject. A type of "-1"
        // returns an empty object; any other number, such as "2", fills the keys below.
        if (Integer.parseInt(getJsonBeanInvoice().getInvoiceType()) != -1) {
            // The type is sent as the stored string, not the parsed int, so "02" passes the check
            // and is sent as "02".
            jsonInvoice.put("invoiceType", getJsonBeanInvoice().getInvoiceType());
            jsonInvoice.put("carrierId", getJsonBeanInvoice().getCarrierId());
            // mobileCheck and naturalPerson are primitive booleans, so these two keys are always
            // present once the type is not -1.
            jsonInvoice.put("mobileCheck", getJsonBeanInvoice().getMobileCheck());
            jsonInvoice.put("naturalPerson", getJsonBeanInvoice().getNaturalPerson());
            // Both the two-receipt and the three-receipt fields are sent together without choosing
            // between them; the unset ones are null and simply drop out.
            jsonInvoice.put("twoReceiptBuyer", getJsonBeanInvoice().getTwoReceiptBuyer());
            jsonInvoice.put("twoReceiptCity", getJsonBeanInvoice().getTwoReceiptCity());
            jsonInvoice.put("twoReceiptDist", getJsonBeanInvoice().getTwoReceiptDist());
            jsonInvoice.put("twoReceiptZipCode", getJsonBeanInvoice().getTwoReceiptZipCode());
            jsonInvoice.put("twoReceiptAddress", getJsonBeanInvoice().getTwoReceiptAddress());
            jsonInvoice.put("identifier", getJsonBeanInvoice().getIdentifier());
            jsonInvoice.put("threeReceiptBuyer", getJsonBeanInvoice().getThreeReceiptBuyer());
            jsonInvoice.put("threeReceiptCity", getJsonBeanInvoice().getThreeReceiptCity());
            jsonInvoice.put("threeReceiptDist", getJsonBeanInvoice().getThreeReceiptDist());
            jsonInvoice.put("threeReceiptZipCode", getJsonBeanInvoice().getThreeReceiptZipCode());
            jsonInvoice.put("threeReceiptAddress", getJsonBeanInvoice().getThreeReceiptAddress());

            // 只有資料無空值時才塞進去
            if (!TextUtils.isEmpty(getJsonBeanInvoice().getFridayCounty())
                    && !TextUtils.isEmpty(getJsonBeanInvoice().getFridayArea())
                    && !TextUtils.isEmpty(getJsonBeanInvoice().getFridayAddress())) {
                // TextUtils.isEmpty treats null and "" alike. County "A", area "" and address "B"
                // therefore add none of the three keys, because they are sent all together or not
                // at all.
                jsonInvoice.put("fridayCounty", getJsonBeanInvoice().getFridayCounty());
                jsonInvoice.put("fridayArea", getJsonBeanInvoice().getFridayArea());
                jsonInvoice.put("fridayAddress", getJsonBeanInvoice().getFridayAddress());
            }
        }

        return jsonInvoice;
    }

    /**
     * 產生JSONObject
     *
     * @return
     */
    public JSONObject toJSONObject() {
        // Every put writes into this one root, in the order listed. If a builder throws
        // JSONException, the catch prints it and every later key is missing from the returned
        // object. NullPointerException and NumberFormatException from the builders are not caught
        // and reach the caller.
        JSONObject jsonObjectRoot = new JSONObject();

        try {
            // A string getter returning null drops its key; for example, a null voucher means no
            // "voucher" key at all.
            jsonObjectRoot.put("m", getMemberId());
            jsonObjectRoot.put("cartId", getCartId());
            jsonObjectRoot.put("paymentMethodId", getPaymentMethodId());
            jsonObjectRoot.put("voucher", getVoucher());
            jsonObjectRoot.put("name", getName());
            jsonObjectRoot.put("email", getEmail());
            jsonObjectRoot.put("mobile", getMobile());
            jsonObjectRoot.put("phone", buildPhoneJSON());
            jsonObjectRoot.put("address", buildAddressJSON());
            jsonObjectRoot.put("birthday", getBirthday());
            jsonObjectRoot.put("idNumbers", getIdNumbers());
            jsonObjectRoot.put("creditCode", getCreditCode());
            jsonObjectRoot.put("creditDate", buildCreditDateJSON());
            jsonObjectRoot.put("creditPin", getCreditPin());
            jsonObjectRoot.put("purchaserSame", getPurchaserSame());
            // Store is the only nested value sent as an array rather than an object.
            jsonObjectRoot.put("store", buildStoreJSON());
            jsonObjectRoot.put("retailStoreType", getRetailStoreType());
            jsonObjectRoot.put("shippingName", getShippingName());
            jsonObjectRoot.put("shippingEmail", getShippingEmail());
            jsonObjectRoot.put("shippingPhone", buildShippingPhoneJSON());
            jsonObjectRoot.put("shippingMobile", getShippingMobile());
            jsonObjectRoot.put("shippingAddress", buildShippingAddressJSON());
            jsonObjectRoot.put("orderComment", buildOrderCommentJSON());
            // With invoiceType "-1" this is an empty object.
            jsonObjectRoot.put("invoice", buildInvoiceJSON());
            jsonObjectRoot.put("willingRecordCredit", getWillingRecordCredit());
            jsonObjectRoot.put("expressCheckout", getExpressCheckout());



            // 信用卡資料不寫入 log
            JSONObject jsonLogObject = new JSONObject(jsonObjectRoot.toString());
            // The copy is made by a toString round trip, so removing keys here leaves the returned
            // root untouched. With every field set the root has 26 keys, and the count logged is
            // 24.
            jsonLogObject.remove("creditCode");
            jsonLogObject.remove("creditPin");
            // Only the number of keys is written to the log, not the member data.
            LOGGER.debug("JSONBeanPostOrder::toJSONObject(): keys=" + jsonLogObject.length());
        } catch (JSONException e) {
            // Only prints the trace; the caller gets no sign of failure beyond the missing keys.
            e.printStackTrace();
        }

        // Returned even after a JSONException, holding only the keys put before the failing call.
        return jsonObjectRoot;
    }

    /**
     * Supplies the "m" key of the request root.
     */
    public String getMemberId() {
        return this.m;
    }

    public void setJsonBeanAddress(OrderAddress address) {
        this.jsonBeanAddress = address;
    }

    public void setJsonBeanCreditDate(CreditDate date) {
        this.jsonBeanCreditDate = date;
    }

    /**
     * The invoice's type string decides whether buildInvoiceJSON emits any invoice fields at all.
     */
    public void setJsonBeanInvoice(Invoice invoice) {
        this.jsonBeanInvoice = invoice;
    }

    public void setJsonBeanOrderComment(OrderComment orderComment) {
        this.jsonBeanOrderComment = orderComment;
    }

    public void setJsonBeanPhone(OrderPhone phone) {
        this.jsonBeanPhone = phone;
    }

    public void setJsonBeanShippingAddress(ShippingAddress address) {
        this.jsonBeanShippingAddress = address;
    }

    /**
     * Must be set before toJSONObject, because buildShippingPhoneJSON reads it unchecked.
     */
    public void setJsonBeanShippingPhone(ShippingPhone phone) {
        this.jsonBeanShippingPhone = phone;
    }

    public void setJsonBeanStore(Store store) {
        this.jsonBeanStore = store;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Only stored and sent; toJSONObject does not copy buyer fields into the shipping ones when
     * this is true.
     */
    public void setPurchaserSame(boolean purchaserSame) {
        this.purchaserSame = purchaserSame;
    }

    public String getCartId() {
        return this.cartId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setExpressCheckout(boolean expressCheckout) {this.expressCheckout = expressCheckout;}

    public String getPaymentMethodId() {
        return this.paymentMethodId;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getVoucher() {
        return this.voucher;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setIdNumbers(String idNumbers) {
        this.idNumbers = idNumbers;
    }

    public String getIdNumbers() {
        return this.idNumbers;
    }

    /**
     * Sent in the request but removed from the logged copy, as is the PIN.
     */
    public void setCreditCode(String creditCode) {
        this.creditCode = creditCode;
    }

    public String getCreditCode() {
        return this.creditCode;
    }

    public void setCreditPin(String creditPin) {
        this.creditPin = creditPin;
    }

    public String getCreditPin() {
        return this.creditPin;
    }

    public void setRetailStoreType(String retailStoreType) {
        this.retailStoreType = retailStoreType;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public boolean getPurchaserSame() {
        return this.purchaserSame;
    }

    public String getRetailStoreType() {
        return this.retailStoreType;
    }

    public void setShippingEmail(String shippingEmail) {
        this.shippingEmail = shippingEmail;
    }

    public String getShippingName() {
        return this.shippingName;
    }

    public void setShippingMobile(String shippingMobile) {
        this.shippingMobile = shippingMobile;
    }

    public String getShippingEmail() {
        return this.shippingEmail;
    }

    /**
     * Kept and sent as a string, not a boolean, with whatever text the caller gives.
     */
    public void setWillingRecordCredit(String WillingRecordCredit) {
        this.willingRecordCredit = WillingRecordCredit;
    }


    public String getShippingMobile() {
        return this.shippingMobile;
    }

    public String getWillingRecordCredit() {
        return this.willingRecordCredit;
    }

    // 立即購買
    public boolean getExpressCheckout() {
        return this.expressCheckout;
    }

    public OrderPhone getJsonBeanPhone() {
        return this.jsonBeanPhone;
    }

    public OrderAddress getJsonBeanAddress() {
        return this.jsonBeanAddress;
    }

    public CreditDate getJsonBeanCreditDate() {
        return this.jsonBeanCreditDate;
    }

    public Store getJsonBeanStore() {
        return this.jsonBeanStore;
    }

    public ShippingPhone getJsonBeanShippingPhone() {
        return this.jsonBeanShippingPhone;
    }

    public ShippingAddress getJsonBeanShippingAddress() {
        return this.jsonBeanShippingAddress;
    }

    public OrderComment getJsonBeanOrderComment() {
        return this.jsonBeanOrderComment;
    }

    public Invoice getJsonBeanInvoice() {
        return this.jsonBeanInvoice;
    }


    /**
     * Buyer phone in three string parts, mapped to phoneArea, phone and phoneExt by
     * buildPhoneJSON.
     */
    public static class OrderPhone {
        private String areaCode;
        private String number;
        private String extension;

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }

    /**
     * Buyer address. Its four strings become the county, area, code and address keys, and they are
     * replaced by empty strings only when the whole bean is null.
     */
    public static class OrderAddress {
        private String county;
        private String area;
        private String code;
        private String address;

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * Card expiry, both parts kept as strings and sent without checks.
     */
    public static class CreditDate {
        private String year;
        private String month;

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }

    /**
     * Fields are renamed on output: storeCode becomes code, storeName becomes name and
     * storeAddress becomes address.
     */
    public static class Store {
        private String storeCode;
        private String storeName;
        private String storeAddress;

        public String getStoreCode() {
            return storeCode;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public void setStoreAddress(String storeAddress) {
            this.storeAddress = storeAddress;
        }
    }

    /**
     * Same shape as OrderPhone but a separate type, used only for the shipping phone and sent
     * under the same three key names.
     */
    public static class ShippingPhone {
        private String areaCode;
        private String number;
        private String extension;

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }
    }

    /**
     * Same four fields as OrderAddress with matching output keys, but a null field is dropped
     * rather than blanked.
     */
    public static class ShippingAddress {
        private String county;
        private String area;
        private String code;
        private String address;

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * comment is sent under "type"; items must be non-null whenever this bean is attached to an
     * order.
     */
    public static class OrderComment {
        private String comment;
        private List<OrderItem> items;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setItems(List<OrderItem> items) {
            this.items = items;
        }

        public List<OrderItem> getItems() {
            return this.items;
        }
    }

    /**
     * One entry of the items array, sent as {cartId, content}.
     */
    public static class OrderItem {
        private String cartId;
        private String content;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Holds every invoice variant at once, plus the optional trio of friday fields that is sent
     * only when all three are filled.
     */
    public static class Invoice {
        /**
         * Must hold a decimal integer string; "-1" suppresses every invoice key.
         */
        private String invoiceType;
        private String carrierId;
        private String twoReceiptBuyer;
        private String twoReceiptCity;
        private String twoReceiptDist;
        private String twoReceiptZipCode;
        private String twoReceiptAddress;
        private String identifier;
        private String threeReceiptBuyer;
        private String threeReceiptCity;
        private String threeReceiptDist;
        private String threeReceiptZipCode;
        private String threeReceiptAddress;
        /**
         * The three friday* fields are sent only as a set, and only when none is null or empty.
         */
        private String fridayCounty;
        private String fridayArea;
        private String fridayAddress;
        /**
         * Primitive, so false unless set, and always sent when the invoice type is not -1.
         */
        private boolean mobileCheck;
        private boolean naturalPerson;

        public String getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(String invoiceType) {
            this.invoiceType = invoiceType;
        }

        public void setMobileCheck(boolean mobileCheck) {
            this.mobileCheck = mobileCheck;
        }

        public String getCarrierId() {
            return carrierId;
        }

        public void setCarrierId(String carrierId) {
            this.carrierId = carrierId;
        }

        public void setNaturalPerson(boolean naturalPerson) {
            this.naturalPerson = naturalPerson;
        }

        public void setTwoReceiptBuyer(String twoReceiptBuyer) {
            this.twoReceiptBuyer = twoReceiptBuyer;
        }

        public boolean getMobileCheck() {
            return this.mobileCheck;
        }

        public void setTwoReceiptCity(String twoReceiptCity) {
            this.twoReceiptCity = twoReceiptCity;
        }

        public boolean getNaturalPerson() {
            return this.naturalPerson;
        }

        public String getTwoReceiptBuyer() {
            return this.twoReceiptBuyer;
        }

        public void setTwoReceiptDist(String twoReceiptDist) {
            this.twoReceiptDist = twoReceiptDist;
        }

        public String getTwoReceiptCity() {
            return this.twoReceiptCity;
        }

        public void setTwoReceiptZipCode(String twoReceiptZipCode) {
            this.twoReceiptZipCode = twoReceiptZipCode;
        }

        public String getTwoReceiptDist() {
            return this.twoReceiptDist;
        }

        public void setTwoReceiptAddress(String twoReceiptAddress) {
            this.twoReceiptAddress = twoReceiptAddress;
        }

        public String getTwoReceiptZipCode() {
            return this.twoReceiptZipCode;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getTwoReceiptAddress() {
            return this.twoReceiptAddress;
        }

        public void setThreeReceiptBuyer(String threeReceiptBuyer) {
            this.threeReceiptBuyer = threeReceiptBuyer;
        }

        public String getIdentifier() {
            return this.identifier;
        }

        public void setThreeReceiptCity(String threeReceiptCity) {
            this.threeReceiptCity = threeReceiptCity;
        }

        public String getThreeReceiptBuyer() {
            return this.threeReceiptBuyer;
        }

        public void setThreeReceiptDist(String threeReceiptDist) {
            this.threeReceiptDist = threeReceiptDist;
        }

        public String getThreeReceiptCity() {
            return this.threeReceiptCity;
        }

        public void setThreeReceiptZipCode(String threeReceiptZipCode) {
            this.threeReceiptZipCode = threeReceiptZipCode;
        }

        public String getThreeReceiptDist() {
            return this.threeReceiptDist;
        }

        public void setThreeReceiptAddress(String threeReceiptAddress) {
            this.threeReceiptAddress = threeReceiptAddress;
        }

        public String getThreeReceiptZipCode() {
            return this.threeReceiptZipCode;
        }

        public void setFridayCounty(String fridayCounty) {
            this.fridayCounty = fridayCounty;
        }

        public String getThreeReceiptAddress() {
            return this.threeReceiptAddress;
        }

        public void setFridayArea(String fridayArea) {
            this.fridayArea = fridayArea;
        }

        public String getFridayCounty() {
            return this.fridayCounty;
        }

        public void setFridayAddress(String fridayAddress) {
            this.fridayAddress = fridayAddress;
        }

        public String getFridayArea() {
            return this.fridayArea;
        }

        public String getFridayAddress() {
            return this.fridayAddress;
        }
    }
}

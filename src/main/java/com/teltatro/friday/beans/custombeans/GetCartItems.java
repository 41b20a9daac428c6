/*
 * Turns the cart JSON delivered through Gson into a tree of Serializable beans: the totals in
 * "detail", the totals pair in "totalItem", and one CartSales per entry of the "sales" array.
 * deserialize hands the element to parseCartItems, which converts it to an org.json JSONObject and
 * fans out to the private parse helpers. Those helpers fill each CartSales with its usable coupons
 * and its combo products, and with product lists split by their "comboType" code. Each product can
 * carry a two-level specification tree in which the second level is looked up by ids taken from
 * the first. Parse failures are mostly caught and printed, so callers can get a partly filled
 * result.
 */
package com.teltatro.friday.beans.custombeans;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.teltatro.friday.network.request.builder.JsonHelper;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Gson deserializer, but parsing always builds a fresh GetCartItems, so the
 * instance registered with Gson is never filled.
 */
public class GetCartItems implements JsonDeserializer, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null unless the response has a "detail" JSON object.
     */
    private CartDetails cartDetails;
    /**
     * Stays null unless "totalItem" is a JSON object; a missing key makes org.json throw, which
     * parseCartItems catches after the other sections are set.
     */
    private CartTotalItem cartTotalItem;
    /**
     * Stays null when "sales" is absent or JSON null; otherwise holds the sales that parsed before
     * any failure.
     */
    private List<CartSales> cartSales;

    /**
     * Money values are kept as the strings the server sent; nothing here converts or checks them.
     * The voucher can be set but has no getter.
     */
    public static class CartDetails implements Serializable {
        private static final long serialVersionUID = 1L;

        private String subtotal;
        private String discount;
        private String voucher;
        private String total;

        public String getSubtotal() {
            return subtotal;
        }

        public void setSubtotal(String subtotal) {
            this.subtotal = subtotal;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getTotal() {
            return total;
        }

        public void setVoucher(String voucher) {
            this.voucher = voucher;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    /**
     * Reads the Gson tree directly rather than the org.json copy. A missing key makes
     * JsonObject.get return null and the chained call throws a NullPointerException, which
     * parseCartItems does not catch, so all four keys must be present.
     */
    private CartDetails parseDetail(JsonElement json) {
        CartDetails details = new CartDetails();
        details.setSubtotal(json.getAsJsonObject().get("subtotal").getAsString());
        details.setDiscount(json.getAsJsonObject().get("discount").getAsString());
        details.setVoucher(json.getAsJsonObject().get("voucher").getAsString());
        details.setTotal(json.getAsJsonObject().get("total").getAsString());
        return details;
    }

    /**
     * Holds the two strings stored under the keys "1" and "2" of "totalItem".
     */
    public static class CartTotalItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String first;
        private String second;

        public String getFirst() {
            return first;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }
    }

    /**
     * Reads the keys "1" and "2" into first and second.
     */
    private CartTotalItem parseTotalItem(JSONObject json) {
        CartTotalItem item = new CartTotalItem();
        item.setFirst(JsonHelper.getString(json, "1"));
        item.setSecond(JsonHelper.getString(json, "2"));
        return item;
    }

    /**
     * One selectable option in a specification level: its display text, its id, and its stock and
     * sale limit as strings.
     */
    public static class CartSpecContent implements Serializable {
        private static final long serialVersionUID = 1L;

        private String display;
        private String comboProductSpecificationId;
        private String stock;
        private String saleLimit;

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public void setComboProductSpecificationId(String comboProductSpecificationId) {
            this.comboProductSpecificationId = comboProductSpecificationId;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getSaleLimit() {
            return saleLimit;
        }

        public void setSaleLimit(String saleLimit) {
            this.saleLimit = saleLimit;
        }
    }

    /**
     * The first specification level: a title plus a flat list of options whose ids key the second
     * level.
     */
    public static class CartSpecLV1 implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private List<CartSpecContent> content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(List<CartSpecContent> content) {
            this.content = content;
        }

        public List<CartSpecContent> getContent() {
            return content;
        }
    }

    /**
     * The second specification level; each map key is the id of a first-level option and maps to
     * that option's own sub-options.
     */
    public static class CartSpecLV2 implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private Map<String, List<CartSpecContent>> content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(Map<String, List<CartSpecContent>> content) {
            this.content = content;
        }

        public Map<String, List<CartSpecContent>> getContent() {
            return content;
        }
    }

    /**
     * Bundles both levels; either may stay null, and lv2 is only set when lv1 is.
     */
    public static class CartComboProductSpecification implements Serializable {
        private static final long serialVersionUID = 1L;

        private CartSpecLV1 lv1;
        private CartSpecLV2 lv2;

        public CartSpecLV1 getLv1() {
            return lv1;
        }

        public void setLv1(CartSpecLV1 lv1) {
            this.lv1 = lv1;
        }

        public void setLv2(CartSpecLV2 lv2) {
            this.lv2 = lv2;
        }

        public CartSpecLV2 getLv2() {
            return lv2;
        }
    }

    /**
     * Declares JSONException but only reaches get after isNull has shown the key is present and
     * non-null, so a missing level is skipped rather than thrown.
     */
    private CartComboProductSpecification parseComboProductSpecification(JSONObject json) throws JSONException {
        CartComboProductSpecification cartComboProductSpecification = new CartComboProductSpecification();
        // lv1 has to be parsed first because parseSpecLV2 reads its option ids to know which keys
        // to look up.
        if (json.isNull("lv1") != true && json.get("lv1") instanceof JSONObject) {
            cartComboProductSpecification.setLv1(parseSpecLV1(JsonHelper.getJSONObject(json, "lv1")));
            // Checked inside the lv1 branch, so an lv2 without an lv1 object is ignored.
            if (json.isNull("lv2") != true && json.get("lv2") instanceof JSONObject) {
                cartComboProductSpecification.setLv2(parseSpecLV2(JsonHelper.getJSONObject(json, "lv2"), cartComboProductSpecification.getLv1()));
            }
        }
        return cartComboProductSpecification;
    }

    /**
     * Copies every element of "content" into a CartSpecContent, keeping the array order.
     */
    private CartSpecLV1 parseSpecLV1(JSONObject json) {
        CartSpecLV1 lv1 = new CartSpecLV1();
        JSONArray array;
        lv1.setTitle(JsonHelper.getString(json, "title"));
        array = JsonHelper.getJSONArray(json, "content");
        List<GetCartItems.CartSpecContent> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // The try sits inside the loop, so an element that is not an object is dropped on its
            // own; for content [{...}, 5, {...}] the list ends with two options.
            try {
                JSONObject obj = array.getJSONObject(i);
                GetCartItems.CartSpecContent content = new GetCartItems.CartSpecContent();
                content.setDisplay(JsonHelper.getString(obj, "display"));
                content.setComboProductSpecificationId(JsonHelper.getString(obj, "comboProductSpecificationId"));
                content.setStock(JsonHelper.getString(obj, "stock"));
                content.setSaleLimit(JsonHelper.getString(obj, "saleLimit"));
                list.add(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        lv1.setContent(list);
        return lv1;
    }

    // The second level is keyed by the spec id of each first-level entry
    private CartSpecLV2 parseSpecLV2(JSONObject json, CartSpecLV1 lv1) {
        // Builds one list per first-level option, so the map never has more keys than lv1 has
        // options.
        CartSpecLV2 lv2 = new CartSpecLV2();
        JSONArray array;
        lv2.setTitle(JsonHelper.getString(json, "title"));
        Map<String, List<CartSpecContent>> map = new HashMap<>();
        List<GetCartItems.CartSpecContent> list;
        // The parameter is reused to point at the nested "content" object, so the title has to be
        // read before this line.
        json = JsonHelper.getJSONObject(json, "content");
        JSONObject obj;
        for (int i = 0; i < lv1.getContent().size(); i++) {
            String key = lv1.getContent().get(i).getComboProductSpecificationId();
            list = new ArrayList<>();
            // The lookup key is the first-level option's id; with ids "11" and "12" this reads
            // content["11"] and content["12"].
            array = JsonHelper.getJSONArray(json, lv1.getContent().get(i).getComboProductSpecificationId());
            for (int j = 0; j < array.length(); j++) {
                // As in parseSpecLV1, a non-object element is skipped and the rest of that id's
                // list is kept.
                try {
                    obj = array.getJSONObject(j);
                    GetCartItems.CartSpecContent content = new GetCartItems.CartSpecContent();
                    content.setDisplay(JsonHelper.getString(obj, "display"));
                    content.setComboProductSpecificationId(JsonHelper.getString(obj, "comboProductSpecificationId"));
                    content.setStock(JsonHelper.getString(obj, "stock"));
                    content.setSaleLimit(JsonHelper.getString(obj, "saleLimit"));
                    list.add(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Two first-level options sharing one id write the same key, and the later list
            // replaces the earlier one.
            map.put(key, list);
        }
        lv2.setContent(map);
        return lv2;
    }

    /**
     * One combo product inside a sale; comboType is the code that the parse helpers use to sort
     * products into main, "1", "2" and "3" groups.
     */
    public static class CartProducts implements Serializable {
        private static final long serialVersionUID = 1L;
        private String comboProductId;
        private String comboProductNo;
        private String comboType;
        private String name;
        private String salePrice;
        private String cartSpecificationId;
        private String comboProductSpecificationId;
        private String amount;
        private String chosenSpecName;
        private String cartIncreaseId;
        /**
         * Null unless "comboProductSpecifications" was a JSON object.
         */
        private CartComboProductSpecification cartComboProductSpecifications;

        public String getComboProductId() {
            return comboProductId;
        }

        public void setCartComboProductSpecifications(CartComboProductSpecification cartComboProductSpecifications) {
            this.cartComboProductSpecifications = cartComboProductSpecifications;
        }

        public void setComboProductId(String comboProductId) {
            this.comboProductId = comboProductId;
        }

        public String getName() {
            return name;
        }

        public void setComboProductNo(String comboProductNo) {
            this.comboProductNo = comboProductNo;
        }

        public String getSalePrice() {
            return salePrice;
        }

        public void setComboType(String comboType) {
            this.comboType = comboType;
        }

        public String getCartSpecificationId() {
            return cartSpecificationId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getComboProductSpecificationId() {
            return comboProductSpecificationId;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getAmount() {
            return amount;
        }

        public void setCartSpecificationId(String cartSpecificationId) {
            this.cartSpecificationId = cartSpecificationId;
        }

        public String getChosenSpecName() {
            return chosenSpecName;
        }

        public void setComboProductSpecificationId(String comboProductSpecificationId) {
            this.comboProductSpecificationId = comboProductSpecificationId;
        }

        public CartComboProductSpecification getCartComboProductSpecifications() {
            return cartComboProductSpecifications;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCartIncreaseId() {
            return cartIncreaseId;
        }

        public void setChosenSpecName(String chosenSpecName) {
            this.chosenSpecName = chosenSpecName;
        }

        public void setCartIncreaseId(String cartIncreaseId) {
            this.cartIncreaseId = cartIncreaseId;
        }
    }

    /**
     * Builds a map from each key of "comboProducts" to its product, so map keys are the JSON keys,
     * not the comboProductId values.
     */
    private Map<String, CartProducts> parseComboProducts(JSONObject json) throws JSONException {
        Map<String, CartProducts> map = new HashMap<>();
        // The keys are copied into a list before any entries are read.
        List<String> demoKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            demoKeys.add(keys.next());
        }

        for (String str : demoKeys) {
            JSONObject jsonObject = JsonHelper.getJSONObject(json, str);
            CartProducts cartProducts = new CartProducts();
            cartProducts.setComboProductId(JsonHelper.getString(jsonObject, "comboProductId"));
            cartProducts.setComboProductNo(JsonHelper.getString(jsonObject, "comboProductNo"));
            cartProducts.setComboType(JsonHelper.getString(jsonObject, "comboType"));
            cartProducts.setName(JsonHelper.getString(jsonObject, "name"));
            cartProducts.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
            cartProducts.setCartSpecificationId(JsonHelper.getString(jsonObject, "cartSpecificationId"));
            cartProducts.setComboProductSpecificationId(JsonHelper.getString(jsonObject, "comboProductSpecificationId"));
            cartProducts.setAmount(JsonHelper.getString(jsonObject, "amount"));
            cartProducts.setChosenSpecName(JsonHelper.getString(jsonObject, "chosenSpecName"));
            cartProducts.setCartIncreaseId(JsonHelper.getString(jsonObject, "cartIncreaseId"));
            // org.json get throws when the key is missing, and that JSONException leaves this
            // method and stops parseSales at the current sale.
            if (jsonObject.get("comboProductSpecifications") instanceof JSONObject) {
                cartProducts.setCartComboProductSpecifications(parseComboProductSpecification(JsonHelper.getJSONObject(jsonObject, "comboProductSpecifications")));
            }
            // Every entry is stored whatever its comboType, unlike the filtered helpers below.
            map.put(str, cartProducts);
        }
        return map;
    }

    /**
     * A coupon the server lists for one sale; apart from the full-price flag, every value stays a
     * string.
     */
    public static class CartCanUseCoupon implements Serializable {
        private static final long serialVersionUID = 1L;

        private String couponSerialNo;
        private String couponName;
        private String priceThreshold;
        private String currency;
        private String useableEndTime;
        private String used;
        /**
         * Filled by parseCanUseCoupons from a string field, since the JSON value is read as text.
         */
        private boolean isFullPriceCoupon;


        public String getCouponSerialNo() {
            return couponSerialNo;
        }

        public void setCouponSerialNo(String couponSerialNo) {
            this.couponSerialNo = couponSerialNo;
        }

        public void setFullPriceCoupon(boolean fullPriceCoupon) {
            isFullPriceCoupon = fullPriceCoupon;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getPriceThreshold() {
            return priceThreshold;
        }

        public void setPriceThreshold(String priceThreshold) {
            this.priceThreshold = priceThreshold;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getUseableEndTime() {
            return useableEndTime;
        }

        public void setUseableEndTime(String useableEndTime) {
            this.useableEndTime = useableEndTime;
        }

        public String getUsed() {
            return used;
        }

        public void setUsed(String used) {
            this.used = used;
        }

        public boolean isFullPriceCoupon() {
            return isFullPriceCoupon;
        }
    }

    /**
     * Implements SaleSummary, so other code can read its sale number, price and collected state
     * through that interface. Its lists are filled by parseSales from the same "comboProducts"
     * object.
     */
    public static class CartSales implements SaleSummary, Serializable {
        private static final long serialVersionUID = 1L;

        private String cartId;
        private String amount;
        private String couponDiscount;

        public String getCartId() {
            return cartId;
        }

        public void setMainProduct(CartProducts mainProduct) {
            this.mainProduct = mainProduct;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public void setCanUseCoupon(List<CartCanUseCoupon> canUseCoupon) {
            CanUseCoupon = canUseCoupon;
        }

        public void setComboProductsMap(Map<String, CartProducts> comboProductsMap) {
            this.comboProductsMap = comboProductsMap;
        }

        public void setCollection(boolean collection) {
            this.collection = collection;
        }

        public String getCouponDiscount() {
            return couponDiscount;
        }

        public void setCouponDiscount(String couponDiscount) {
            this.couponDiscount = couponDiscount;
        }

        public void setValuablesList(List<CartProducts> valuablesList) {
            this.valuablesList = valuablesList;
        }

        @Override
        public String getSaleNo() {
            return saleNo;
        }

        public void setSaleNo(String saleNo) {
            this.saleNo = saleNo;
        }

        public void setGiftList(List<CartProducts> giftList) {
            this.giftList = giftList;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setGiftNameList(List<String> giftNameList) {
            this.giftNameList = giftNameList;
        }

        public String getCouponSerialNo() {
            return couponSerialNo;
        }

        public void setCouponSerialNo(String couponSerialNo) {
            this.couponSerialNo = couponSerialNo;
        }

        public void setFittingList(List<CartProducts> fittingList) {
            this.fittingList = fittingList;
        }

        public String getCurrentCouponAmount() {
            return currentCouponAmount;
        }

        public void setCurrentCouponAmount(String currentCouponAmount) {
            this.currentCouponAmount = currentCouponAmount;
        }

        public void setFittingNameList(List<String> fittingNameList) {
            this.fittingNameList = fittingNameList;
        }

        @Override
        public String getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(String salePrice) {
            this.salePrice = salePrice;
        }

        public String getSaleType() {
            return saleType;
        }

        public void setSaleType(String saleType) {
            this.saleType = saleType;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setSaleLimit(String saleLimit) {
            this.saleLimit = saleLimit;
        }

        public String getSaleName() {
            return saleName;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setSaleName(String saleName) {
            this.saleName = saleName;
        }

        /**
         * The SaleSummary view of the "collection" flag.
         */
        @Override
        public boolean isCollected() {
            return isCollection();
        }

        public boolean isCollection() {
            return collection;
        }

        public List<CartCanUseCoupon> getCanUseCoupon() {
            return CanUseCoupon;
        }

        public CartProducts getMainProduct() {
            return mainProduct;
        }

        public List<CartProducts> getValuablesList() {
            return valuablesList;
        }

        public List<String> getGiftNameList() {
            return giftNameList;
        }

        public List<String> getFittingNameList() {
            return fittingNameList;
        }

        private String saleNo;
        private String salePrice;
        private String saleType;
        private String saleLimit;
        private String imagePath;
        private String saleName;
        private String couponSerialNo;
        private boolean collection;

        /**
         * Named after the JSON key "CanUseCoupon", capital C included.
         */
        private List<CartCanUseCoupon> CanUseCoupon;
        private Map<String, CartProducts> comboProductsMap;
        private CartProducts mainProduct;
        private List<CartProducts> fittingList;
        private List<String> fittingNameList;
        private List<CartProducts> giftList;
        private List<String> giftNameList;
        private List<CartProducts> valuablesList;
        private String currentCouponAmount;
    }

    // Returns the currency of the usable coupon whose serial number matches the applied one
    private String findMatchingCouponCurrency(CartSales sales) {
        // Starts empty, so "" is returned when no serial number is applied, the coupon list is
        // null or empty, or nothing matches.
        String currency = "";
        if (!TextUtils.isEmpty(sales.getCouponSerialNo())) {
            String sn = sales.getCouponSerialNo();
            if (sales.getCanUseCoupon() != null) {
                if (sales.getCanUseCoupon().size() != 0) {
                    // The loop does not stop at a match, so when several coupons share the serial
                    // number the last one's currency is kept.
                    for (int i = 0; i < sales.getCanUseCoupon().size(); i++) {
                        currency = sales.getCanUseCoupon().get(i).getCouponSerialNo().equals(sn) ? sales.getCanUseCoupon().get(i).getCurrency() : currency;
                    }
                }
            }
        }
        return currency;
    }

    /**
     * The try wraps the whole loop, so the first failing sale ends parsing. With three sales where
     * the second lacks "comboProducts", only the first is returned.
     */
    private List<CartSales> parseSales(JSONArray array) {
        List<CartSales> cartSalesList = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                CartSales cartSales = new CartSales();
                cartSales.setCartId(JsonHelper.getString(jsonObject, "cartId"));
                cartSales.setSaleNo(JsonHelper.getString(jsonObject, "saleNo"));
                cartSales.setAmount(JsonHelper.getString(jsonObject, "amount"));
                cartSales.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
                cartSales.setSaleType(JsonHelper.getString(jsonObject, "saleType"));
                cartSales.setSaleLimit(JsonHelper.getString(jsonObject, "saleLimit"));
                cartSales.setImagePath(JsonHelper.getString(jsonObject, "imagePath"));
                cartSales.setCouponDiscount(JsonHelper.getString(jsonObject, "couponDiscount"));
                cartSales.setSaleName(JsonHelper.getString(jsonObject, "saleName"));
                cartSales.setCouponSerialNo(JsonHelper.getString(jsonObject, "couponSerialNo"));
                cartSales.setCollection(JsonHelper.getBoolean(jsonObject, "collection"));
                // Must come before the coupon lookup on the next line, which reads the list stored
                // here.
                cartSales.setCanUseCoupon(parseCanUseCoupons(JsonHelper.getJSONArray(jsonObject, "CanUseCoupon")));
                // Depends on couponSerialNo and CanUseCoupon both being set above; moving it
                // earlier would always yield "".
                cartSales.setCurrentCouponAmount(findMatchingCouponCurrency(cartSales));
                // The same "comboProducts" object is fetched again for each of the following
                // calls, and each call walks all its keys.
                cartSales.setComboProductsMap(parseComboProducts(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setMainProduct(parseMainProduct(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setValuablesList(parseFittingProducts(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setFittingList(parseGiftProducts(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setFittingNameList(parseGiftNames(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setGiftList(parseValuablesProducts(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                cartSales.setGiftNameList(parseValuablesNames(JsonHelper.getJSONObject(jsonObject, "comboProducts")));
                // Only reached when every step for this sale succeeded, so a half-built sale is
                // never added.
                cartSalesList.add(cartSales);
            }
        } catch (JSONException e) {
            // Swallowed here; the caller gets the sales parsed so far instead of an exception.
            e.printStackTrace();
        }
        return cartSalesList;
    }

    /**
     * Any non-object element makes getJSONObject throw, and the exception goes up to parseSales
     * and ends that loop.
     */
    private List<CartCanUseCoupon> parseCanUseCoupons(JSONArray jsonArray) throws JSONException {
        List<CartCanUseCoupon> list = new ArrayList<>();
        JSONObject object;
        for (int i = 0; i < jsonArray.length(); i++) {
            object = jsonArray.getJSONObject(i);
            CartCanUseCoupon canUseCoupon = new CartCanUseCoupon();
            canUseCoupon.setCouponName(JsonHelper.getString(object, "couponName"));
            canUseCoupon.setCouponSerialNo(JsonHelper.getString(object, "couponSerialNo"));
            canUseCoupon.setCurrency(JsonHelper.getString(object, "currency"));
            canUseCoupon.setPriceThreshold(JsonHelper.getString(object, "priceThreshold"));
            canUseCoupon.setUseableEndTime(JsonHelper.getString(object, "useableEndTime"));
            canUseCoupon.setUsed(JsonHelper.getString(object, "used"));
            // Only the exact text "true" sets the flag; "TRUE", "1", "false", an empty string or
            // any other text leave it false.
            String isFullPrice = JsonHelper.getString(object, "isFullPriceCoupon");
            if (TextUtils.isEmpty(isFullPrice) == false) {
                if (isFullPrice.equals("true"))
                    canUseCoupon.setFullPriceCoupon(true);
                else
                    canUseCoupon.setFullPriceCoupon(false);
            } else {
                canUseCoupon.setFullPriceCoupon(false);
            }
            list.add(canUseCoupon);
        }
        return list;
    }

    // comboType "0" marks the main product
    private CartProducts parseMainProduct(JSONObject json) throws JSONException {
        // Collects the keys first, then scans all entries for a match.
        List<String> mainProductKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            mainProductKeys.add(keys.next());
        }

        JSONObject jsonObject;
        // Created before the loop, so a non-null product is returned even when no entry matches,
        // with every field left null.
        CartProducts cartProducts = new CartProducts();
        for (String key : mainProductKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            // When several entries carry "0", each match overwrites the fields, and the last one
            // in key order wins. A specification set by an earlier match stays if a later match
            // has none.
            if (JsonHelper.getString(jsonObject, "comboType").equals("0")) {
                cartProducts.setComboProductId(JsonHelper.getString(jsonObject, "comboProductId"));
                cartProducts.setComboProductNo(JsonHelper.getString(jsonObject, "comboProductNo"));
                cartProducts.setComboType(JsonHelper.getString(jsonObject, "comboType"));
                cartProducts.setName(JsonHelper.getString(jsonObject, "name"));
                cartProducts.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
                cartProducts.setCartSpecificationId(JsonHelper.getString(jsonObject, "cartSpecificationId"));
                cartProducts.setComboProductSpecificationId(JsonHelper.getString(jsonObject, "comboProductSpecificationId"));
                cartProducts.setAmount(JsonHelper.getString(jsonObject, "amount"));
                cartProducts.setChosenSpecName(JsonHelper.getString(jsonObject, "chosenSpecName"));
                cartProducts.setCartIncreaseId(JsonHelper.getString(jsonObject, "cartIncreaseId"));
                // As in parseComboProducts, a missing specifications key throws and ends parsing
                // of this sale.
                if (jsonObject.get("comboProductSpecifications") instanceof JSONObject) {
                    cartProducts.setCartComboProductSpecifications(parseComboProductSpecification(JsonHelper.getJSONObject(jsonObject, "comboProductSpecifications")));
                }
            }
        }
        return cartProducts;
    }

    /**
     * Collects a fresh CartProducts for every entry whose comboType is "1", in key order; returns
     * an empty list when none match.
     */
    private List<CartProducts> parseFittingProducts(JSONObject json) throws JSONException {
        List<String> fittingKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            fittingKeys.add(keys.next());
        }

        JSONObject jsonObject;
        List<CartProducts> fittingList = new ArrayList<>();
        for (String key : fittingKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            // The string comparison is exact, so a comboType sent as " 1" or "01" is not selected.
            if (JsonHelper.getString(jsonObject, "comboType").equals("1")) {
                CartProducts cartProducts = new CartProducts();
                cartProducts.setComboProductId(JsonHelper.getString(jsonObject, "comboProductId"));
                cartProducts.setComboProductNo(JsonHelper.getString(jsonObject, "comboProductNo"));
                cartProducts.setComboType(JsonHelper.getString(jsonObject, "comboType"));
                cartProducts.setName(JsonHelper.getString(jsonObject, "name"));
                cartProducts.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
                cartProducts.setCartSpecificationId(JsonHelper.getString(jsonObject, "cartSpecificationId"));
                cartProducts.setComboProductSpecificationId(JsonHelper.getString(jsonObject, "comboProductSpecificationId"));
                cartProducts.setAmount(JsonHelper.getString(jsonObject, "amount"));
                cartProducts.setChosenSpecName(JsonHelper.getString(jsonObject, "chosenSpecName"));
                cartProducts.setCartIncreaseId(JsonHelper.getString(jsonObject, "cartIncreaseId"));
                if (jsonObject.get("comboProductSpecifications") instanceof JSONObject) {
                    cartProducts.setCartComboProductSpecifications(parseComboProductSpecification(JsonHelper.getJSONObject(jsonObject, "comboProductSpecifications")));
                }
                fittingList.add(cartProducts);
            }
        }
        return fittingList;
    }

    /**
     * Same walk as parseFittingProducts, but it selects comboType "2".
     */
    private List<CartProducts> parseGiftProducts(JSONObject json) throws JSONException {
        List<String> giftKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            giftKeys.add(keys.next());
        }

        JSONObject jsonObject;
        List<CartProducts> giftList = new ArrayList<>();
        for (String key : giftKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            // A missing specifications key on a selected entry throws JSONException up to
            // parseSales.
            if (JsonHelper.getString(jsonObject, "comboType").equals("2")) {
                CartProducts cartProducts = new CartProducts();
                cartProducts.setComboProductId(JsonHelper.getString(jsonObject, "comboProductId"));
                cartProducts.setComboProductNo(JsonHelper.getString(jsonObject, "comboProductNo"));
                cartProducts.setComboType(JsonHelper.getString(jsonObject, "comboType"));
                cartProducts.setName(JsonHelper.getString(jsonObject, "name"));
                cartProducts.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
                cartProducts.setCartSpecificationId(JsonHelper.getString(jsonObject, "cartSpecificationId"));
                cartProducts.setComboProductSpecificationId(JsonHelper.getString(jsonObject, "comboProductSpecificationId"));
                cartProducts.setAmount(JsonHelper.getString(jsonObject, "amount"));
                cartProducts.setChosenSpecName(JsonHelper.getString(jsonObject, "chosenSpecName"));
                cartProducts.setCartIncreaseId(JsonHelper.getString(jsonObject, "cartIncreaseId"));
                if (jsonObject.get("comboProductSpecifications") instanceof JSONObject) {
                    cartProducts.setCartComboProductSpecifications(parseComboProductSpecification(JsonHelper.getJSONObject(jsonObject, "comboProductSpecifications")));
                }
                giftList.add(cartProducts);
            }
        }
        return giftList;
    }

    /**
     * Name-only companion of parseGiftProducts: it selects the same comboType "2" entries in the
     * same key order, so the two lists line up by index.
     */
    private List<String> parseGiftNames(JSONObject json) {
        List<String> giftKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            giftKeys.add(keys.next());
        }

        JSONObject jsonObject;
        List<String> giftNameList = new ArrayList<>();
        for (String key : giftKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            // Does not touch "comboProductSpecifications", so unlike parseGiftProducts it cannot
            // throw on that key.
            if (JsonHelper.getString(jsonObject, "comboType").equals("2")) {
                giftNameList.add(JsonHelper.getString(jsonObject, "name"));
            }
        }
        return giftNameList;
    }

    /**
     * Same walk as the other filters, selecting comboType "3".
     */
    private List<CartProducts> parseValuablesProducts(JSONObject json) throws JSONException {
        List<String> valuablesKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            valuablesKeys.add(keys.next());
        }

        JSONObject jsonObject;
        List<CartProducts> valuablesList = new ArrayList<>();
        for (String key : valuablesKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            // Entries are selected by comparing the comboType string exactly to "3".
            if (JsonHelper.getString(jsonObject, "comboType").equals("3")) {
                CartProducts cartProducts = new CartProducts();
                cartProducts.setComboProductId(JsonHelper.getString(jsonObject, "comboProductId"));
                cartProducts.setComboProductNo(JsonHelper.getString(jsonObject, "comboProductNo"));
                cartProducts.setComboType(JsonHelper.getString(jsonObject, "comboType"));
                cartProducts.setName(JsonHelper.getString(jsonObject, "name"));
                cartProducts.setSalePrice(JsonHelper.getString(jsonObject, "salePrice"));
                cartProducts.setCartSpecificationId(JsonHelper.getString(jsonObject, "cartSpecificationId"));
                cartProducts.setComboProductSpecificationId(JsonHelper.getString(jsonObject, "comboProductSpecificationId"));
                cartProducts.setAmount(JsonHelper.getString(jsonObject, "amount"));
                cartProducts.setChosenSpecName(JsonHelper.getString(jsonObject, "chosenSpecName"));
                cartProducts.setCartIncreaseId(JsonHelper.getString(jsonObject, "cartIncreaseId"));
                if (jsonObject.get("comboProductSpecifications") instanceof JSONObject) {
                    cartProducts.setCartComboProductSpecifications(parseComboProductSpecification(JsonHelper.getJSONObject(jsonObject, "comboProductSpecifications")));
                }
                valuablesList.add(cartProducts);
            }
        }
        return valuablesList;
    }

    /**
     * Companion of parseValuablesProducts for comboType "3", in the same key order.
     */
    private List<String> parseValuablesNames(JSONObject json) {
        List<String> valuablesKeys = new ArrayList<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            valuablesKeys.add(keys.next());
        }

        JSONObject jsonObject;
        List<String> valuablesNameList = new ArrayList<>();
        for (String key : valuablesKeys) {
            jsonObject = JsonHelper.getJSONObject(json, key);
            if (JsonHelper.getString(jsonObject, "comboType").equals("3")) {
                // Joins the name and the chosen spec with no separator, so "Case" and "Red" give
                // "CaseRed".
                valuablesNameList.add(JsonHelper.getString(jsonObject, "name") + JsonHelper.getString(jsonObject, "chosenSpecName"));
            }
        }
        return valuablesNameList;
    }

    /**
     * typeOfT and context are unused; the result depends only on the JSON. getAsJsonObject throws
     * if the element is not an object, and that error is not caught here.
     */
    public GetCartItems parseCartItems(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        GetCartItems getCartItems = new GetCartItems();
        JSONObject jsonObject;
        try {
            // Round-trips through text so the helpers can use org.json, and the JSONException they
            // throw is caught below.
            jsonObject = new JSONObject(json.getAsJsonObject().toString());
            //fill cartDetails
            if (jsonObject.opt("detail") instanceof JSONObject) {
                // opt returns null for a missing key, so a missing or non-object "detail" skips
                // this step without throwing.
                getCartItems.setCartDetails(parseDetail(json.getAsJsonObject().get("detail")));
            }
            //fill cartSales
            if (jsonObject.isNull("sales") != true)
                getCartItems.setCartSales(parseSales(JsonHelper.getJSONArray(jsonObject, "sales")));
            //fill cartTotalItem
            if (jsonObject.get("totalItem") instanceof JSONObject) {
                // Runs last, so when get throws because "totalItem" is missing, the detail and
                // sales set above are kept.
                getCartItems.setCartTotalItem(parseTotalItem(JsonHelper.getJSONObject(jsonObject, "totalItem")));
            }
        } catch (JSONException e) {
            // Any JSONException leaves the sections reached so far set and the rest null.
            e.printStackTrace();
        }
        return getCartItems;
    }

    public CartDetails getCartDetails() {
        return cartDetails;
    }

    public void setCartDetails(CartDetails cartDetails) {
        this.cartDetails = cartDetails;
    }

    public void setCartTotalItem(CartTotalItem cartTotalItem) {
        this.cartTotalItem = cartTotalItem;
    }

    public void setCartSales(List<CartSales> cartSales) {
        this.cartSales = cartSales;
    }

    public CartTotalItem getCartTotalItem() {
        return cartTotalItem;
    }

    /**
     * Gson calls this for the registered type; the result is a new, separately built GetCartItems.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseCartItems(json, typeOfT, context);
    }

    public List<CartSales> getCartSales() {
        return cartSales;
    }
}

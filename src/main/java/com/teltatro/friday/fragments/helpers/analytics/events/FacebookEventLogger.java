/*
 * Turns ProductItem and PaymentInfo values into Facebook AppEventsLogger events, each carrying a
 * Bundle of string parameters. Three private builders shape those parameters: paymentInfoBundle
 * for payment outcomes, productBundle for one product, and cartBundle for a list of products
 * joined into JSON array strings. Each public method creates a fresh logger from the given
 * context, builds its bundle and logs one event, except logPurchase, which logs two. Nothing here
 * checks for null arguments, so callers must screen them first.
 */
package com.teltatro.friday.fragments.helpers.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.json.JSONArray;

/**
 * 這個類別實現了所有於 Facebook Analytics 的功能。
 * 如果需要 Logging 功能，會呼叫委任者的 public method，再將它派發給這裡對的 method。
 * 每一個 public 方法都設計成只要帶入必要資訊就能完成 結構化數據的 Logging 操作
 */
public class FacebookEventLogger {

    /**
     * Booleans are sent as "1" or "0" and installments as decimal text, so every parameter is a
     * string. For example, a failed payment with 3 installments gives fb_success "0" and
     * Installment "3".
     */
    private static Bundle paymentInfoBundle(PaymentInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_success", info.isSuccess() ? "1" : "0");

        // 付款方式
        bundle.putString("PaymentType", info.getPaymentType());
        // 分期數
        bundle.putString("Installment", String.valueOf(info.getInstallments()));
        // 發票種類
        bundle.putString("HasTaxId", info.hasTaxId() ? "1" : "0");
        // 發票 索取 or 打統編
        bundle.putString("ReceiptType", info.getReceiptType());

        return bundle;
    }

    /**
     * Optional fields go in only when non-empty, and fb_content_type is set to product only
     * together with a category. hasQuantity adds fb_num_items, which add-to-cart uses but product
     * view and wishlist do not.
     */
    private static Bundle productBundle(ProductItem item, String orderId,
        boolean hasQuantity) {
        Bundle bundle = new Bundle();

        if (hasQuantity) {
            bundle.putString("fb_num_items",
                String.valueOf(item.getQuantity()));
        }

        bundle.putString("fb_currency",
            item.getCurrency().toString());

        // 商品序號
        if (!item.getContentId().isEmpty()) {
            bundle.putString("fb_content_id", item.getContentId());
        }

        // 產品類別
        if (!item.getCategory().isEmpty()) {
            bundle.putString("fb_content_type",
                "product");
            bundle.putString("ContentCategory", item.getCategory());
        }

        // 產品名稱
        if (!item.getProductName().isEmpty()) {
            bundle.putString("ProductName", item.getProductName());
        }

        // 訂單號碼
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("OrderId", orderId);
        }

        return bundle;
    }

    /**
     * Collects one entry per item into parallel lists in item order, so position i in each array
     * describes the same item. The currency comes from the last item, and an empty list leaves it
     * as an empty string.
     */
    private static Bundle cartBundle(List<ProductItem> items, String orderId,
        boolean hasQuantity, String delivery) {
        Bundle bundle = new Bundle();

        List<String> numberList = new ArrayList<>();
        List<String> contentIdList = new ArrayList<>();
        List<String> productNameList = new ArrayList<>();
        List<String> categoryList = new ArrayList<>();
        String currencyCode = "";

        for (ProductItem item : items) {
            if (hasQuantity) {
                numberList.add(String.valueOf(item.getQuantity()));
            }
            contentIdList.add(item.getContentId());
            productNameList.add(item.getProductName());
            categoryList.add(item.getCategory());
            currencyCode = item.getCurrency().toString();
        }

        // 每個清單先包成巢狀陣列，再去掉外層括號
        if (hasQuantity) {
            // Arrays.asList wraps the list as a single element, so JSONArray renders a nested
            // array such as [["2","1"]]. Stripping the doubled brackets yields ["2","1"], and an
            // empty list goes from [[]] to [].
            JSONArray numberData = new JSONArray(Arrays.asList(numberList));
            bundle.putString("fb_num_items",
                numberData.toString().replace("[[", "[").replace("]]", "]"));
        }

        // 貨幣代碼
        bundle.putString("fb_currency", currencyCode);

        // 購物車商品序號清單
        JSONArray idData = new JSONArray(Arrays.asList(contentIdList));
        bundle.putString("fb_content_id",
            idData.toString().replace("[[", "[").replace("]]", "]"));

        // 購物車商品名稱清單
        JSONArray nameData = new JSONArray(Arrays.asList(productNameList));
        bundle.putString("ProductName",
            nameData.toString().replace("[[", "[").replace("]]", "]"));

        // 購物車商品類別清單
        bundle.putString("fb_content_type",
            "product");
        JSONArray categoryData = new JSONArray(Arrays.asList(categoryList));
        bundle.putString("ContentCategory",
            categoryData.toString().replace("[[", "[").replace("]]", "]"));

        // 訂單號碼
        if (orderId != null && !orderId.isEmpty()) {
            bundle.putString("OrderId", orderId);
        }

        // 送貨方式
        if (delivery != null && !delivery.isEmpty()) {
            bundle.putString("DeliveryType", delivery);
        }

        return bundle;
    }

    public static void logPurchase(Context appContext, double price, Currency currency,
        List<ProductItem> items, String orderId) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        // The purchase is sent twice: once through logPurchase with price and currency, and once
        // as a plain fb_mobile_purchase event with price as its value. cartBundle is called for
        // each event, so each one gets its own Bundle.
        logger.logPurchase(BigDecimal.valueOf(price), currency,
            cartBundle(items, orderId, true, null));
        logger.logEvent("fb_mobile_purchase", price,
            cartBundle(items, orderId, true, null));
    }

    public static void logCheckoutStarted(Context appContext, double price,
        List<ProductItem> items, String delivery) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        // orderId is passed as null, so OrderId never appears in checkout events, while delivery
        // may add DeliveryType.
        logger.logEvent("fb_mobile_initiated_checkout", price,
            cartBundle(items, null, true, delivery));
    }

    public static void logPaymentInfo(Context appContext, PaymentInfo info) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        logger.logEvent("fb_mobile_add_payment_info",
            paymentInfoBundle(info));
    }

    public static void logProductView(Context appContext, ProductItem item) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        // The value sent is getPrice, which defaults to -1 when it has not been set.
        logger.logEvent("fb_mobile_content_view", item.getPrice(),
            productBundle(item, null, false));
    }

    public static void logSearch(Context appContext, String queryContent) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        Bundle bundle = new Bundle();
        bundle.putString("fb_search_string", queryContent);
        // No value is passed, so the search event carries only the query string.
        logger.logEvent("fb_mobile_search", bundle);
    }

    public static void logAddToWishlist(Context appContext, ProductItem item) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        logger.logEvent("fb_mobile_add_to_wishlist", item.getPrice(),
            productBundle(item, null, false));
    }

    public static void logCategoryView(Context appContext, String category) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        // Shares the fb_mobile_content_view name with logProductView but carries only the category
        // and no value, which is how the two kinds of view differ in the logged data.
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type",
            "product");
        bundle.putString("ContentCategory", category);
        logger.logEvent("fb_mobile_content_view", bundle);
    }

    public static void logAddToCart(Context appContext, ProductItem item) {
        // Value is price times quantity, for example 3 x 2 = 6.0. An unset price gives a
        // negative value.
        double price = item.getPrice() * item.getQuantity();
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        logger.logEvent("fb_mobile_add_to_cart", price,
            productBundle(item, null, true));
    }

    public static void logPaymentError(Context appContext, final String message) {
        AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
        Bundle bundle = new Bundle();
        // Uses the same event name as logPaymentInfo with fb_success forced to "0", so errors are
        // logged among payment-info events as failures.
        bundle.putString("fb_success", "0");
        bundle.putString("PayInfoErrorMessage", message);
        logger.logEvent("fb_mobile_add_payment_info", bundle);
    }

}

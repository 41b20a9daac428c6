/*
 * Gives callers one static entry point per analytics event. Each logging method does nothing when
 * FridayApplication.skipSetup is set or a required argument is null (for text, also empty), and
 * otherwise forwards to FacebookEventLogger. Purchases and payment info are also sent to
 * FlurryUtil after the Facebook call. activateApp and deactivateApp check only the skip flag and
 * pass straight to the Facebook AppEventsLogger.
 */
package com.teltatro.friday.fragments.helpers.analytics;

import android.content.Context;

import com.facebook.AppEventsLogger;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.fragments.helpers.analytics.events.FacebookEventLogger;
import com.teltatro.friday.fragments.helpers.analytics.events.PaymentInfo;
import com.teltatro.friday.fragments.helpers.analytics.events.ProductItem;
import com.teltatro.friday.fragments.helpers.analytics.flurry.FlurryUtil;

import java.util.Currency;
import java.util.List;

/**
 * 這個類別作為 Facebook Analytics 所對應的委任者
 * 每一個 public 方法都設計成只要帶入必要資訊就能完成 結構化數據的 Logging 操作
 * 但需要呼叫在正確的時機點上
 */
public class FacebookAnalytics {

    public static void activateApp(Context appContext) {
        if (!FridayApplication.skipSetup) {
            AppEventsLogger.activateApp(appContext);
        }
    }

    public static void logPurchase(Context appContext, double price, Currency currency,
        List<ProductItem> items, String orderId) {
        // Only the context and the list are checked. An empty items list still logs, and orderId
        // may be null because the bundle builder leaves it out.
        if (FridayApplication.skipSetup || appContext == null || items == null) {
            return;
        }

        // Logs a purchase event with Facebook, in the specified amount and with the specified currency.
        FacebookEventLogger.logPurchase(appContext, price, currency, items, orderId);

        // Runs after the Facebook call and under the same guard, so a skipped or rejected purchase
        // reaches neither service.
        FlurryUtil.logPurchased(price, currency, items, orderId);
    }

    public static void logCheckoutStarted(Context appContext, double price, List<ProductItem> items,
        String delivery) {
        // delivery is not checked here; null or empty simply leaves DeliveryType out of the event.
        if (FridayApplication.skipSetup || appContext == null || items == null) {
            return;
        }

        FacebookEventLogger.logCheckoutStarted(appContext, price, items, delivery);
    }

    public static void logPaymentInfo(Context appContext, PaymentInfo info) {
        if (FridayApplication.skipSetup || appContext == null || info == null) {
            return;
        }

        FacebookEventLogger.logPaymentInfo(appContext, info);

        // Flurry receives the same PaymentInfo object, only after the Facebook event has been
        // logged.
        FlurryUtil.logAddedPaymentInfo(info);
    }

    public static void logProductView(Context appContext, ProductItem item) {
        if (FridayApplication.skipSetup || appContext == null || item == null) {
            return;
        }

        FacebookEventLogger.logProductView(appContext, item);
    }

    public static void logSearch(Context appContext, String queryContent) {
        // Empty queries are rejected as well, so a blank search logs nothing.
        if (FridayApplication.skipSetup || appContext == null || queryContent == null || queryContent
            .isEmpty()) {
            return;
        }

        FacebookEventLogger.logSearch(appContext, queryContent);
    }

    public static void deactivateApp(Context appContext) {
        if (!FridayApplication.skipSetup) {
            AppEventsLogger.deactivateApp(appContext);
        }
    }

    public static void logAddToWishlist(Context appContext, ProductItem item) {
        if (FridayApplication.skipSetup || appContext == null || item == null) {
            return;
        }

        FacebookEventLogger.logAddToWishlist(appContext, item);
    }

    public static void logCategoryView(Context appContext, String category) {
        // An empty category is dropped like a null one, so no category view is sent without a
        // category.
        if (FridayApplication.skipSetup || appContext == null || category == null || category
            .isEmpty()) {
            return;
        }

        FacebookEventLogger.logCategoryView(appContext, category);
    }

    public static void logAddToCart(Context appContext, ProductItem item) {
        if (FridayApplication.skipSetup || appContext == null || item == null) {
            return;
        }

        FacebookEventLogger.logAddToCart(appContext, item);
    }

    public static void logPaymentError(Context appContext, String message) {
        // Unlike search and category, an empty message still logs, since only null is rejected.
        if (FridayApplication.skipSetup || appContext == null || message == null) {
            return;
        }

        FacebookEventLogger.logPaymentError(appContext, message);
    }

}

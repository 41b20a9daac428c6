/*
 * Sends Google Analytics hits for product impressions and clicks from the home page, hot-sale
 * tabs, the shop index, mid-category or activity areas, and search results. Each public method
 * formats string resources with its ids to get a feature name, a product list name and, for
 * clicks, an event category. It then hands these to private senders that post through
 * FridayApplication.getTracker() and writes info log lines. Impression methods send one enhanced
 * e-commerce event, while click methods send an enhanced product click followed by a separate
 * plain click event. Every call reads FridayApplication's app context and tracker, so both must be
 * available first.
 */
package com.teltatro.friday.utils;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 這個是主要Dispatch給 Google Analytic的Event，
 * EnhancedAction click event
 * Action click event
 * Impression Event
 */
public class GaTracker {

    private static Logger logger = Logger.forClass(GaTracker.class);

    /**
     * Matches an S followed by exactly eight digits. Because find() searches anywhere in the text,
     * "xS12345678y" yields "S12345678".
     */
    private static final String SALE_NO_REG = "S[0-9]{8}";

    //==================== 首頁-商品 ====================

    public static void trackMainProductImpression(String sourceScreenName, com.google.android.gms.analytics.ecommerce.Product product) {
        // trackMainProductClick builds its list name from the same resource with the same screen
        // name, so both hits from one screen carry an identical list name.
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_main_to_product_for_impression);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_main_to_product_for_impression, sourceScreenName);

        sendImpression(enhancedImpressionAction, featureName, product);
        logger.info("GA Tracker Impression >> 首頁-商品 feature name: " + featureName);
        logger.info("GA Tracker Impression >> 首頁-商品 screen name: " + enhancedImpressionAction);
    }

    public static void trackMainProductClick(String sourceScreenName, String eventAction, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_main_to_product_for_impression);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_main_to_product_for_impression, sourceScreenName);
        // The event category combines the screen name with the action text; sendClickEvent sends
        // it as the category of a second, plain event.
        String event = getEvent(R.string.ga_tracker_click_event_main_to_product, sourceScreenName, eventAction);

        sendEnhancedClick(enhancedImpressionAction, featureName, product);
        // The plain click event goes out after the enhanced click, so each call produces both
        // hits.
        sendClickEvent(event);
        logger.info("GA Tracker EnhancedActionClick >> 首頁-商品 feature name: " + featureName);
        logger.info("GA Tracker EnhancedActionClick >> 首頁-商品 screen name: " + enhancedImpressionAction);
        logger.info("GA Tracker ActionClick >> 首頁-商品 event name: " + event);
    }

    //==================== TAB商品 ====================

    public static void trackTabProductClick(String tabTypeId, String tabId, String eventAction, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_tab_to_product_for_impression);
        // Tab type and tab id are passed in that order, so the resource's format placeholders must
        // expect them in that order.
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_tab_to_product_for_impression, tabTypeId, tabId);
        String event = getEvent(R.string.ga_tracker_click_event_tab_to_product, tabTypeId, tabId, eventAction);

        sendEnhancedClick(enhancedImpressionAction, featureName, product);
        sendClickEvent(event);
        logger.info("GA Tracker EnhancedActionClick >> 熱銷TAB-商品 feature name: " + featureName);
        logger.info("GA Tracker EnhancedActionClick >> 熱銷TAB-商品 screen name: " + enhancedImpressionAction);
        logger.info("GA Tracker ActionClick >> 熱銷TAB-商品 event name: " + event);
    }

    //==================== 館首頁的商品 ====================
    public static void trackShopProductClick(String shopId, String tabTypeId, String tabId, String eventAction, com.google.android.gms.analytics.ecommerce.Product product) {
        // Here the feature name is formatted with the shop id, unlike the home and tab variants,
        // whose feature names take no arguments.
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_shop_to_product_for_impression, shopId);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_shopindex_to_product, shopId, tabTypeId, tabId);
        String event = getEvent(R.string.ga_tracker_click_event_shopindex_to_product, shopId, tabTypeId, tabId, eventAction);

        sendEnhancedClick(enhancedImpressionAction, featureName, product);
        sendClickEvent(event);
        logger.info("GA Tracker EnhancedActionClick >> 館首頁-商品 feature name: " + featureName);
        logger.info("GA Tracker EnhancedActionClick >> 館首頁-商品 screen name: " + enhancedImpressionAction);
        logger.info("GA Tracker ActionClick >> 館首頁-商品 event name: " + event);
    }

    //==================== 館首頁-中分類/活動專區-商品 ====================
    public static void trackMidActProductImpression(String shopId, String tabTypeId, String tabId, String midId, String activeId, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_mid_or_act_to_product_for_impression, shopId, tabId);
        // Both the mid-category and activity ids go into one format string. Neither is checked for
        // null, and formatting renders a null argument as "null".
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_shopindex_mid_or_act_to_product, shopId, tabTypeId, tabId, midId, activeId);

        sendImpression(enhancedImpressionAction, featureName, product);
        logger.info("GA Tracker Impression >> 中分類/活動專區-商品 feature name: " + featureName);
        logger.info("GA Tracker Impression >> 中分類/活動專區-商品 screen name: " + enhancedImpressionAction);
    }

    public static void trackMidActProductClick(String shopId, String tabTypeId, String tabId, String midId, String activeId, String eventAction, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_mid_or_act_to_product_for_impression, shopId, tabId);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_shopindex_mid_or_act_to_product, shopId, tabTypeId, tabId, midId, activeId);
        // The event takes eventAction as a sixth format argument, after the five ids.
        String event = getEvent(R.string.ga_tracker_click_event_shopindex_mid_or_act_to_product, shopId, tabTypeId, tabId, midId, activeId, eventAction);

        sendEnhancedClick(enhancedImpressionAction, featureName, product);
        sendClickEvent(event);
        logger.info("GA Tracker EnhancedActionClick >> 中分類/活動專區-商品 feature name: " + featureName);
        logger.info("GA Tracker EnhancedActionClick >> 中分類/活動專區-商品 screen name: " + enhancedImpressionAction);
        logger.info("GA Tracker ActionClick >> 中分類/活動專區-商品 screen name: " + event);
    }

    //==================== 熱銷TAB-商品 ====================
    public static void trackTabProductImpression(String tabTypeId, String tabId, com.google.android.gms.analytics.ecommerce.Product product) {
        // Shares its resources with trackTabProductClick, so impression and click hits for a tab
        // use the same list name.
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_tab_to_product_for_impression);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_tab_to_product_for_impression, tabTypeId, tabId);

        sendImpression(enhancedImpressionAction, featureName, product);
        logger.info("GA Tracker Impression >> 熱銷TAB-商品 feature name: " + featureName);
        logger.info("GA Tracker Impression >> 熱銷TAB-商品 screen name: " + enhancedImpressionAction);
    }

    /**
     * The keyword and the source screen name both shape the list name, so the same product found
     * through different keywords lands in different lists.
     */
    public static void trackSearchProductClick(String keyword, String sourceScreenName, String eventAction, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_search_to_product_for_impression);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_search_to_product, keyword, sourceScreenName);
        String event = getEvent(R.string.ga_tracker_click_event_search_to_product, keyword, sourceScreenName, eventAction);

        sendEnhancedClick(enhancedImpressionAction, featureName, product);
        sendClickEvent(event);
        logger.info("GA Tracker EnhancedActionClick >> 搜尋-商品 feature name: " + featureName);
        logger.info("GA Tracker EnhancedActionClick >> 搜尋-商品 screen name: " + enhancedImpressionAction);
        logger.info("GA Tracker ActionClick >> 搜尋-商品 event name: " + event);
    }

    public static void trackSearchProductImpression(String keyword, String sourceScreenName, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_search_to_product_for_impression);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_search_to_product, keyword, sourceScreenName);
        sendImpression(enhancedImpressionAction, featureName, product);

        logger.info("GA Tracker Impression >> 搜尋-商品 feature name: " + featureName);
        logger.info("GA Tracker Impression >> 搜尋-商品 screen name: " + enhancedImpressionAction);
    }

    /**
     * Uses the same feature and list-name resources as trackShopProductClick, so impressions and
     * clicks on the shop index line up.
     */
    public static void trackShopProductImpression(String shopId, String tabTypeId, String tabId, com.google.android.gms.analytics.ecommerce.Product product) {
        String featureName = getFeatureName(R.string.ga_tracker_feature_name_shop_to_product_for_impression, shopId);
        String enhancedImpressionAction = getEnhancedAction(R.string.ga_tracker_impression_shopindex_to_product, shopId, tabTypeId, tabId);

        sendImpression(enhancedImpressionAction, featureName, product);
        logger.info("GA Tracker Impression >> 館首頁-商品 feature name: " + featureName);
        logger.info("GA Tracker Impression >> 館首頁-商品 screen name: " + enhancedImpressionAction);
    }

    /**
     * Builds one event in the enhanced e-commerce category with action "impression", carrying the
     * product as an impression in the named list.
     */
    private static void sendImpression(String enhancedImpressionAction, String featureName, com.google.android.gms.analytics.ecommerce.Product product) {
        // Create an Impression and add it to the builder
        com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(GAUtil.HitEvent.ENHANCED_E_COMMERCE.getCategory())
                .setAction("impression")
                .addImpression(product, enhancedImpressionAction);

        // Sending returns nothing, so no result is checked.
        FridayApplication.getTracker().send(builder.build());
    }

    private static void sendEnhancedClick(String enhancedActionName, String featureName, com.google.android.gms.analytics.ecommerce.Product product) {
        // The product action's list name equals the one sendImpression gets for the same screen,
        // because the public methods build both from the same resources.
        com.google.android.gms.analytics.ecommerce.ProductAction clickAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click").
                setProductActionList(enhancedActionName);

        // Find the Code
        Pattern SaleNoRegPattern = Pattern.compile(SALE_NO_REG);
        // The sale number is searched for in the text of Product.toString(). The first match
        // becomes the label, and an empty label is used when there is none.
        Matcher SaleNoRegMatcher = SaleNoRegPattern.matcher(product.toString());
        String trackingCode = SaleNoRegMatcher.find() ? SaleNoRegMatcher.group() : "";

        com.google.android.gms.analytics.HitBuilders.EventBuilder productClickBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(GAUtil.HitEvent.ENHANCED_E_COMMERCE.getCategory())
                .setAction("click")
                .setLabel(trackingCode)
                .addProduct(product)
                .setProductAction(clickAction);

        FridayApplication.getTracker().send(productClickBuilder.build());
    }

    private static void sendClickEvent(String event) {
        // The action text is fixed by a resource and the per-screen event string becomes the
        // category, the reverse of the enhanced hits, whose category is fixed.
        String eventAction = FridayApplication.getAppContext().getString(R.string.ga_tracker_event_click_action);
        com.google.android.gms.analytics.HitBuilders.EventBuilder productClickBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(event)
                .setAction(eventAction);

        FridayApplication.getTracker().send(productClickBuilder.build());
    }

    /**
     * Formats only when arguments are given. With none, the raw resource text is returned, so a
     * literal % in it is not treated as a format specifier.
     */
    private static String getFeatureName(int resourceId, Object... values) {
        return (values == null || values.length == 0) ?
                FridayApplication.getAppContext().getString(resourceId) :
                FridayApplication.getAppContext().getString(resourceId, values);
    }

    /**
     * Same logic as getFeatureName, kept separate for each kind of string.
     */
    private static String getEnhancedAction(int resourceId, Object... values) {
        return (values == null || values.length == 0) ?
                FridayApplication.getAppContext().getString(resourceId) :
                FridayApplication.getAppContext().getString(resourceId, values);
    }

    private static String getEvent(int resourceId, Object... values) {
        return (values == null || values.length == 0) ?
                FridayApplication.getAppContext().getString(resourceId) :
                FridayApplication.getAppContext().getString(resourceId, values);
    }
}

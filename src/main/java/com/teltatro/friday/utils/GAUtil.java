/*
 * Reports user actions and screens to Google Analytics through the application's shared tracker.
 * There are three paths. Plain click events are built by buildEvent from a HitEvent category plus
 * a formatted label. Screen views are named from ScreenViews values, either literal, with a suffix
 * added, or filled into a format. Enhanced-ecommerce hits carry Product and ProductAction objects.
 * Each path ends at the tracker returned by FridayApplication.getTracker() at call time, so the
 * screen name and user id set on it persist into later hits.
 */
package com.teltatro.friday.utils;

import android.text.TextUtils;

import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.beans.custombeans.GetCartItems;
import com.teltatro.friday.beans.custombeans.GetOrderDetailResult;
import com.teltatro.friday.beans.custombeans.GetSale;
import com.teltatro.friday.fragments.helpers.tracking.GaHitBuilders;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members; it keeps no state of its own, so all remembered values live on the
 * application's tracker.
 */
public class GAUtil {

    private static Logger logger = Logger.forClass(GAUtil.class);

    public static void trackLogout() {
        sendEvent(HitEvent.LOGOUT);
    }

    public static void trackCategoryShowSingle() {
        sendEvent(HitEvent.CATEGORY_SHOW_TYPE_SINGLE);
    }

    public static void trackCategoryShowGrid() {
        sendEvent(HitEvent.CATEGORY_SHOW_TYPE_GRID);
    }

    public static void trackCategoryShowList() {
        sendEvent(HitEvent.CATEGORY_SHOW_TYPE_LIST);
    }

    public static void trackCategorySortNew() {
        sendEvent(HitEvent.CATEGORY_SORT_TYPE_NEW);
    }

    public static void trackCategorySortHot() {
        sendEvent(HitEvent.CATEGORY_SORT_TYPE_HOT);
    }

    public static void trackCategorySortPriceAsc() {
        sendEvent(HitEvent.CATEGORY_SORT_TYPE_PRICE_ASC);
    }

    public static void trackCategorySortPriceDesc() {
        sendEvent(HitEvent.CATEGORY_SORT_TYPE_PRICE_DESC);
    }

    public static void trackSearchShowSingle() {
        sendEvent(HitEvent.SEARCH_SHOW_TYPE_SINGLE);
    }

    public static void trackSearchShowGrid() {
        sendEvent(HitEvent.SEARCH_SHOW_TYPE_GRID);
    }

    public static void trackSearchShowList() {
        sendEvent(HitEvent.SEARCH_SHOW_TYPE_LIST);
    }

    public static void trackSearchSortNew() {
        sendEvent(HitEvent.SEARCH_SORT_TYPE_NEW);
    }

    public static void trackSearchSortHot() {
        sendEvent(HitEvent.SEARCH_SORT_TYPE_HOT);
    }

    public static void trackSearchSortPriceAsc() {
        sendEvent(HitEvent.SEARCH_SORT_TYPE_PRICE_ASC);
    }

    public static void trackSearchSortPriceDesc() {
        sendEvent(HitEvent.SEARCH_SORT_TYPE_PRICE_DESC);
    }

    public static void trackOrderSelectRecipient() {
        sendEvent(HitEvent.ORDER_SELECT_RECIPIENT);
    }

    public static void trackHomeScreen() {
        // HOME has no placeholders, so its value is used as the screen name unchanged.
        sendScreen(ScreenViews.HOME.getValue());
    }

    public static void trackHomeBannerTv(int position, int id, String var) {
        // The caller's position is shifted by one before formatting, so a first banner at position
        // 0 with id 5 and var "x" yields the label "1@type=5,var=x".
        sendEvent(HitEvent.HOME_BANNER_TV, position + 1, id, var);
    }

    public static void trackHomeBannerSingle(int type, String var) {
        // Fills the "type=%d,var=%s" pattern, for example type 2 and var "abc" give
        // "type=2,var=abc"; type must stay an int because %d rejects strings.
        sendEvent(HitEvent.HOME_BANNER_SINGLE, type, var);
    }

    /**
     * Shared sink for event hits: build() turns the builder into its parameter map, which is sent
     * on the tracker fetched for this call.
     */
    private static void sendHit(com.google.android.gms.analytics.HitBuilders.EventBuilder builder) {
        com.google.android.gms.analytics.Tracker tracker = FridayApplication.getTracker();
        tracker.send(builder.build());
    }

    /**
     * Sends a "remove" product action for one cart line, labelled with the sale number, so the
     * removed item is reported with its price and quantity.
     */
    public static void trackCartRemove(GetCartItems.CartSales sales) {
        com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("remove");
        // Price and amount arrive as strings and go through Integer.parseInt, so a null, empty or
        // non-numeric value throws NumberFormatException and no hit is sent; the whole-number
        // price is then widened to double.
        com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId(sales.getSaleNo())
                .setName(sales.getSaleName()).setPrice((double) Integer.parseInt(sales.getSalePrice()))
                .setQuantity(Integer.parseInt(sales.getAmount()));
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(HitEvent.ENHANCED_E_COMMERCE.getCategory())
                .setAction("remove")
                .setLabel(sales.getSaleNo())
                .setProductAction(productAction)
                .addProduct(product);
        sendHit(eventBuilder);
    }

    public static void trackCheckout(GetCartItems cartItems) {
        // Step 1 of checkout carries the full cart contents; trackCheckoutStep2 later reports step
        // 2 with an option string but no products.
        com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout").setCheckoutStep(1);
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(HitEvent.ENHANCED_E_COMMERCE.getCategory())
                .setAction("checkout")
                .setLabel("step.1")
                .setProductAction(productAction);
        // Adds one Product per cart sale; with an empty sale list the checkout hit is still sent,
        // just without products.
        for (GetCartItems.CartSales sale : cartItems.getCartSales()) {
            // The variant is the chosen spec name of the sale's main product, so each cart line
            // must have a main product or this throws.
            com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId(sale.getSaleNo())
                    .setName(sale.getSaleName()).setQuantity(Integer.parseInt(sale.getAmount()))
                    .setPrice((double) Integer.parseInt(sale.getSalePrice())).setVariant(sale.getMainProduct().getChosenSpecName());
            eventBuilder.addProduct(product);
        }
        sendHit(eventBuilder);
    }

    /**
     * Reports completed orders as enhanced-ecommerce purchases, one transaction per entry in the
     * order's info map, keyed by slip id.
     */
    public static void trackPurchase(GetOrderDetailResult result) {
        Map<String, GetOrderDetailResult.OrderInfor> map = result.getOrder().getOrderInforMap();
        Set<String> keySet = map.keySet();
        // Each slip id becomes its own transaction id and its own hit, so an order split into
        // three slips produces three purchase hits.
        for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
            String slipId = it.next();
            GetOrderDetailResult.OrderInfor orderInfor = map.get(slipId);
            // Only the first entry of the main product list is reported for each slip; an empty
            // list makes get(0) throw IndexOutOfBoundsException and stops the remaining slips from
            // being sent.
            GetOrderDetailResult.OrderContent orderContent =
                    (GetOrderDetailResult.OrderContent) orderInfor.getMainProductList().get(0);
            int price = Integer.parseInt(orderContent.getSalePrice());
            // Revenue is set from the parsed sale price of that first product, shipping and tax
            // are fixed at zero, and the affiliation is the constant "Android".
            com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("purchase")
                    .setTransactionId(slipId).setTransactionRevenue((double) price).setTransactionAffiliation("Android").setTransactionShipping(0).setTransactionTax(0);
            com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product()
                    .setId(orderContent.getSaleNo()).setName(orderContent.getName()).setPrice((double) price)
                    .setQuantity(Integer.parseInt(orderContent.getAmount())).setCategory(orderContent.getProductCategoryList());
            com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory(HitEvent.ENHANCED_E_COMMERCE.getCategory())
                    .setAction("purchase")
                    .setLabel(orderContent.getSaleNo())
                    .setProductAction(productAction)
                    .addProduct(product);
            sendHit(eventBuilder);
        }
    }

    /**
     * Product detail views go out as a screen view rather than an event, so the detail action is
     * tied to the page hit itself.
     */
    public static void trackSaleDetail(GetSale sale) {
        com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("detail");
        com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId(sale.getSaleNo())
                .setName(sale.getSaleName()).setPrice((double) Integer.parseInt(sale.getSalePrice())).setBrand(sale.getBrandName());
        com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder screenViewBuilder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
                .setProductAction(productAction).addProduct(product);
        // The screen name is the SALE prefix with the sale number appended, for example sale
        // number "123" gives that prefix followed by "123".
        sendScreenWithView(ScreenViews.SALE.getValue() + sale.getSaleNo(), screenViewBuilder);
    }

    /**
     * Unlike the cart methods, quantity comes from the caller as an int and is not parsed; only
     * the price string goes through parseInt.
     */
    public static void trackAddToCart(GetSale sale, int quantity) {
        com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("add");
        com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId(sale.getSaleNo())
                .setName(sale.getSaleName()).setBrand(sale.getBrandName()).setPrice((double) Integer.parseInt(sale.getSalePrice()))
                .setQuantity(quantity);
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(HitEvent.ENHANCED_E_COMMERCE.getCategory()).setAction("add").setLabel(sale.getSaleNo()).setProductAction(productAction)
                .addProduct(product);
        sendHit(eventBuilder);
    }

    /**
     * Turns a GaHitBuilders parameter set into a standard event; a null builder sends nothing.
     */
    private static void sendProductHit(GaHitBuilders.HitBuilder<GaHitBuilders.HitBuilder> builder, String category, String
            action, String label) {
        if (builder != null) {
            com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label);
            // The custom builder's parameters are merged in after category, action and label have
            // been set on the event builder.
            eventBuilder.setAll(builder.getParams());
            sendHit(eventBuilder);
        }
    }

    /**
     * Every event sent this way gets the action "click"; args fill the event's label format in
     * order.
     */
    private static void sendEvent(HitEvent event, Object... args) {
        sendHit(buildEvent(event, args));
    }

    public static void trackRecipientStatus(SameAsPayerStatus sameAsPayerStatus, OftenUsedRecipientStatus
            oftenUsedRecipientStatus) {
        // The label uses the enum constant names, so YES and FULL give "同付款人=YES,常用收件人=FULL";
        // renaming those constants changes the reported text.
        sendEvent(HitEvent.ORDER_SAME_AS_PAYER_AND_ADD_TO_OFTEN_USED, sameAsPayerStatus.name(),
                oftenUsedRecipientStatus.name());
    }

    public static void setUserId(String userId) {
        com.google.android.gms.analytics.Tracker tracker = FridayApplication.getTracker();
        // "&uid" is the Analytics user-id parameter; setting it on the tracker attaches it to
        // every later hit from that tracker until it is changed.
        tracker.set("&uid", userId);
    }

    public static void trackTabBanner(String tv, int type, String id) {
        // Fills "%s@type=%d,var=%s", so tv "T", type 3 and id "9" give "T@type=3,var=9"; type must
        // be an int for %d.
        sendEvent(HitEvent.TAB_BANNER, tv, type, id);
    }

    private static void sendScreenWithView(String screen, com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder screenViewBuilder) {
        com.google.android.gms.analytics.Tracker tracker = FridayApplication.getTracker();
        // The screen name is set on the tracker before sending so this hit carries it; it also
        // stays set and is attached to later event hits.
        tracker.setScreenName(screen);
        tracker.send(screenViewBuilder.build());
    }

    public static void trackSaleShare(String title, ShareResult result, Object var) {
        // The share result's pattern is formatted first: APP passes var through as text, while
        // OTHERS has no placeholder, so var is dropped and "others" is used; title "T" then gives
        // "T@x" or "T@others".
        sendEvent(HitEvent.SALE_SHARE, title, String.format(result.pattern, var));
    }

    public static void trackTabScreen(String tab, String id) {
        // Tab name and id fill the two placeholders of the TAB pattern in that order.
        sendScreen(String.format(ScreenViews.TAB.getValue(), tab, id));
    }

    /**
     * Screen names: entries with two %s are format patterns filled by the caller, entries ending
     * in "_" are prefixes that get a sale number appended, and the rest are used as they are.
     */
    private enum ScreenViews {
        HOME("首頁"),
        TAB("熱銷_%s_tabID=%s"),
        MEMBER_LOGIN("會員登入"),
        MEMBER_INFO("會員資訊"),
        CATEGORY_SHOP("館首頁_%s_shopID=%s"),
        CATEGORY_MID("中分類_%s_midID=%s"),
        CATEGORY_ACT("活動專區_%s_actID=%s"),
        SALE("商品_"),
        SALE_DESCRIPTION("商品說明_"),
        SALE_OTHERS("其他說明_"),
        CART_NORMAL("購物車_宅配"),
        CART_STORE("購物車_超取"),
        CART_DETAIL("購物明細"),
        CART_FINISH("訂購完成"),
        MARKETING_ACTIVITY("領取折價券"),
        HISTORY("瀏覽紀錄"),
        COLLECTION("我的收藏"),
        ABOUT("關於friDay購物"),
        CUSTOMER_SERVICE("客服中心"),
        SUGGESTION("使用建議回饋"),
        RATING("Google Play評分"),
        ORDER_RECORD("我的訂單_訂單紀錄"),
        ORDER_HISTORY("我的訂單_歷史訂單"),
        ORDER_DETAIL("訂單明細"),
        COUPON("折價券"),
        SEARCH("搜尋"),
        SEARCH_LIST("搜尋結果"),
        SPECIAL_D("Special D"),;

        /**
         * Either a literal screen name, a prefix or a String.format pattern, depending on the
         * entry.
         */
        String value;


        ScreenViews(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Event definitions: the first value becomes the Analytics category and the second is the
     * label pattern; many entries share a category and differ only by label.
     */
    enum HitEvent {
        NAVIGATION_HOME("Navigation_回首頁", null),
        MENU_HOME("側邊欄_回首頁", null),
        HOME_BANNER_TV("首頁_Banner", "%d@type=%d,var=%s"),
        HOME_BANNER_SINGLE("首頁_TabBanner", "type=%d,var=%s"),
        HOME_COLLECTION("加入收藏", "首頁@%s"),
        TAB_BANNER("Tab_Banner", "%s@type=%d,var=%s"),
        TAB_COLLECTION("加入收藏", "%s@%s"),
        CATEGORY_SORT_TYPE_NEW("排序", "分類@最新商品"),
        CATEGORY_SORT_TYPE_HOT("排序", "分類@熱銷推薦"),
        CATEGORY_SORT_TYPE_PRICE_ASC("排序", "分類@低到高"),
        CATEGORY_SORT_TYPE_PRICE_DESC("排序", "分類@高到低"),
        CATEGORY_SHOW_TYPE_SINGLE("顯示模式", "分類@單品"),
        CATEGORY_SHOW_TYPE_GRID("顯示模式", "分類@併排"),
        CATEGORY_SHOW_TYPE_LIST("顯示模式", "分類@清單"),
        CATEGORY_COLLECTION("加入收藏", "分類@%s"),
        CATEGORY_LOGO("Header_回首頁", "%s"),
        CATEGORY_SHOP_LOGO("Header_回首頁", "館分類列表"),
        SEARCH_SORT_TYPE_NEW("排序", "搜尋@最新商品"),
        SEARCH_SORT_TYPE_HOT("排序", "搜尋@熱銷推薦"),
        SEARCH_SORT_TYPE_PRICE_ASC("排序", "搜尋@低到高"),
        SEARCH_SORT_TYPE_PRICE_DESC("排序", "搜尋@高到低"),
        SEARCH_SHOW_TYPE_SINGLE("顯示模式", "搜尋@單品"),
        SEARCH_SHOW_TYPE_GRID("顯示模式", "搜尋@併排"),
        SEARCH_SHOW_TYPE_LIST("顯示模式", "搜尋@清單"),
        SEARCH_COLLECTION("加入收藏", "搜尋@%s"),
        SALE_LOGO("Header_回首頁", "賣場頁"),
        SALE_COLLECTION("加入收藏", "賣場@%s"),
        SALE_SHARE("商品_點擊分享", "%s@%s"),
        SALE_PHOTO("商品_點擊商品圖", "%s"),
        SALE_ADD_TO_CART("加入購物車", "%s"),
        SALE_DESCRIPTION_LOGO("Header_回首頁", "商品說明"),
        SALE_OTHER_LOGO("Header_回首頁", "其他說明"),
        CART_LOGO("Header_回首頁", "購物車"),
        CART_REMOVE("購物車_刪除", "%s"),
        CART_COLLECTION("加入收藏", "購物車@%s"),
        CART_GO_SALE("購物車_返回賣場", "%s"),
        CART_DETAIL_LOGO("Header_回首頁", "購物明細"),
        ORDER_PAYMENT_METHOD("變更付款方式", "%s"),
        ORDER_SELECT_RECIPIENT("選擇常用收件人", null),
        ORDER_SAME_AS_PAYER_AND_ADD_TO_OFTEN_USED("收件人資料設定", "同付款人=%s,常用收件人=%s"),
        ORDER_INVOICE("變更發票類型", "%s"),
        ORDER_PURCHASE("完成購買", null),
        LOGO("Header_回首頁", "%s"),
        HISTORY_COLLECTION("加入收藏", "瀏覽紀錄@%s"),
        LOGOUT("Logout", null),
        CHECKOUT("開始結帳流程", null),
        PURCHASE("完成購買", "%s"),
        /**
         * ENHANCED_E_COMMERCE supplies only the category for the cart, checkout, purchase, product
         * click and impression hits (GaTracker), which set their own action and label.
         */
        ENHANCED_E_COMMERCE("Enhanced Ecommerce", null);

        String category;
        /**
         * Null means the event is sent with no label; otherwise its placeholders must match the
         * number and types of arguments the caller passes.
         */
        String labelFormat;

        HitEvent(String category, String labelFormat) {
            this.category = category;
            this.labelFormat = labelFormat;
        }

        public String getCategory() {
            return category;
        }

        public String getLabelFormat() {
            return labelFormat;
        }
    }

    /**
     * Each pattern is used as a format string with one argument, so a pattern without a
     * placeholder replaces the shared value with fixed text.
     */
    public enum ShareResult {

        APP("%s"),
        OTHERS("others");
        String pattern;

        ShareResult(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * Only the constant names matter here: name() is written into the recipient-status label.
     */
    public enum SameAsPayerStatus {
        YES,
        NO;
    }

    /**
     * FULL is a third reported state alongside YES and NO, written into the label by name.
     */
    public enum OftenUsedRecipientStatus {
        YES,
        NO,
        FULL;
    }

    public enum BannerType {
        TV,
        SINGLE,
        TAB;
    }

    public enum PageType {
        HOME,
        TAB,
        CATEGORY,
        SEARCH,
        SALE;
    }

    public static void trackOpened(String type, String var, String label) {
        sendPushNotification("opened", type, var, label);
    }

    // Sends a push notification event; empty type or var are reported as null
    private static void sendPushNotification(String action, String type, String var, String label) {
        GaHitBuilders.PushHitBuilder builder = new GaHitBuilders.PushHitBuilder();

        // Turning empty strings into null makes %s print the word "null", so an empty type with
        // var "5" gives "type=null, var=5".
        if (TextUtils.isEmpty(type)) {
            type = null;
        }
        if (TextUtils.isEmpty(var)) {
            var = null;
        }
        // Locale.getDefault() is the formatting locale; with only %s placeholders and strings this
        // mainly matters for non-string values.
        builder.setContent(String.format(Locale.getDefault(), "type=%1$s, var=%2$s", type, var))
                .setName(action)
                .setKeyword(label);
        // The label is sent both as the event label and as the builder's keyword; the category is
        // the fixed push-notification text.
        sendProductHit(builder, "推播", action, label);
    }

    /**
     * Builds without sending, so sendEvent is the only caller that turns the result into a hit.
     */
    private static com.google.android.gms.analytics.HitBuilders.EventBuilder buildEvent(HitEvent event, Object... args) {
        com.google.android.gms.analytics.HitBuilders.EventBuilder builder = new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(event.getCategory())
                .setAction("click");

        // Events defined with a null pattern get no label, and any arguments passed to them are
        // ignored.
        if (event.getLabelFormat() != null) {

            // String.format ignores surplus arguments but throws on missing ones or on a type
            // mismatch such as a String for %d, and that exception prevents the hit from being
            // sent.
            builder.setLabel(String.format(event.getLabelFormat(), args));
        }
        return builder;
    }

    public static void trackMemberLogin() {
        sendScreen(ScreenViews.MEMBER_LOGIN.getValue());
    }

    public static void trackSaleDescription(String saleNo) {
        sendScreen(ScreenViews.SALE_DESCRIPTION.getValue() + saleNo);
    }

    public static void trackCategoryShop(String shopId, String shopName) {
        sendScreen(String.format(ScreenViews.CATEGORY_SHOP.getValue(), shopId, shopName));
    }

    public static void trackMemberInfo() {
        sendScreen(ScreenViews.MEMBER_INFO.getValue());
    }

    public static void trackSaleOthers(String saleNo) {
        sendScreen(ScreenViews.SALE_OTHERS.getValue() + saleNo);
    }

    public static void trackCategoryMid(String midId, String midName) {
        sendScreen(String.format(ScreenViews.CATEGORY_MID.getValue(), midId, midName));
    }

    public static void trackCartDetail() {
        sendScreen(ScreenViews.CART_DETAIL.getValue());
    }

    public static void trackCartType(String dlvType) {
        // The delivery type is compared as a string; "1" and "2" pick the two cart screens, and
        // any other value, including null, sends no screen at all.
        if ("1".equals(dlvType)) {
            sendScreen(ScreenViews.CART_NORMAL.getValue());
        } else if ("2".equals(dlvType)) {
            sendScreen(ScreenViews.CART_STORE.getValue());
        }
    }

    public static void trackCategoryAct(String actId, String actName) {
        sendScreen(String.format(ScreenViews.CATEGORY_ACT.getValue(), actId, actName));
    }

    public static void trackCartFinish() {
        sendScreen(ScreenViews.CART_FINISH.getValue());
    }

    public static void trackCategoryLogo(String var) {
        sendEvent(HitEvent.CATEGORY_LOGO, var);
    }

    public static void trackTabCollection(String tab, String var) {
        sendEvent(HitEvent.TAB_COLLECTION, tab, var);
    }

    public static void trackMarketingActivity() {
        sendScreen(ScreenViews.MARKETING_ACTIVITY.getValue());
    }

    public static void trackHomeCollection(String var) {
        sendEvent(HitEvent.HOME_COLLECTION, var);
    }

    public static void trackHistory() {
        sendScreen(ScreenViews.HISTORY.getValue());
    }

    public static void trackCategoryCollection(String var) {
        sendEvent(HitEvent.CATEGORY_COLLECTION, var);
    }

    public static void trackCollection() {
        sendScreen(ScreenViews.COLLECTION.getValue());
    }

    public static void trackSearchCollection(String var) {
        sendEvent(HitEvent.SEARCH_COLLECTION, var);
    }

    public static void trackAbout() {
        sendScreen(ScreenViews.ABOUT.getValue());
    }

    public static void trackSaleCollection(String var) {
        sendEvent(HitEvent.SALE_COLLECTION, var);
    }

    public static void trackCustomerService() {
        sendScreen(ScreenViews.CUSTOMER_SERVICE.getValue());
    }

    public static void trackSalePhoto(String var) {
        sendEvent(HitEvent.SALE_PHOTO, var);
    }

    public static void trackSuggestion() {
        sendScreen(ScreenViews.SUGGESTION.getValue());
    }

    public static void trackCartCollection(String var) {
        sendEvent(HitEvent.CART_COLLECTION, var);
    }

    public static void trackRating() {
        sendScreen(ScreenViews.RATING.getValue());
    }

    public static void trackCartGoSale(String var) {
        sendEvent(HitEvent.CART_GO_SALE, var);
    }

    public static void trackOrderRecord() {
        sendScreen(ScreenViews.ORDER_RECORD.getValue());
    }

    public static void trackOrderPaymentMethod(String paymentMethod) {
        sendEvent(HitEvent.ORDER_PAYMENT_METHOD, paymentMethod);
    }

    public static void trackOrderHistory() {
        sendScreen(ScreenViews.ORDER_HISTORY.getValue());
    }

    public static void trackOrderInvoice(String var) {
        sendEvent(HitEvent.ORDER_INVOICE, var);
    }

    public static void trackOrderDetail() {
        sendScreen(ScreenViews.ORDER_DETAIL.getValue());
    }

    public static void trackHistoryCollection(String var) {
        sendEvent(HitEvent.HISTORY_COLLECTION, var);
    }

    public static void trackCoupon() {
        sendScreen(ScreenViews.COUPON.getValue());
    }

    public static void trackCheckoutStep2(String date) {
        // Step 2 is reported with the given string as its checkout option and no products; the
        // label "step.2" matches the step number.
        com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("checkout").setCheckoutStep(2).setCheckoutOptions(date);
        com.google.android.gms.analytics.HitBuilders.EventBuilder eventBuilder = new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory(HitEvent.ENHANCED_E_COMMERCE.getCategory()).setAction("checkout").setLabel("step.2").setProductAction(productAction);
        sendHit(eventBuilder);
    }

    public static void trackSearch() {
        sendScreen(ScreenViews.SEARCH.getValue());
    }

    private static void sendScreen(String screen) {
        // An empty ScreenViewBuilder lets plain screens share sendScreenWithView with the
        // product-detail screen, which passes a builder carrying product data.
        sendScreenWithView(screen, new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder());
    }

    public static void trackSearchList() {
        sendScreen(ScreenViews.SEARCH_LIST.getValue());
    }

    public static void trackSpecialD() {
        sendScreen(ScreenViews.SPECIAL_D.getValue());
    }

    public static void trackSaleOtherLogo() {
        // These header events have fixed labels, so no arguments are passed and the format has
        // nothing to fill.
        sendEvent(HitEvent.SALE_OTHER_LOGO);
    }

    public static void trackSaleDescriptionLogo() {
        sendEvent(HitEvent.SALE_DESCRIPTION_LOGO);
    }

    public static void trackCartDetailLogo() {
        sendEvent(HitEvent.CART_DETAIL_LOGO);
    }

    public static void trackCartLogo() {
        sendEvent(HitEvent.CART_LOGO);
    }

    public static void trackSaleLogo() {
        sendEvent(HitEvent.SALE_LOGO);
    }

    public static void trackMenuHome() {
        sendEvent(HitEvent.MENU_HOME);
    }

    public static void trackNavigationHome() {
        sendEvent(HitEvent.NAVIGATION_HOME);
    }
}

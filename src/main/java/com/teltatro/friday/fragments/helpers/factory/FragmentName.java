package com.teltatro.friday.fragments.helpers.factory;

/**
 * Screen identifiers; the int passed to FragmentFactory and IntentFactory is getFragmentId(),
 * not ordinal(), so declaration order does not matter but each number must stay unique.
 */
public enum FragmentName {
    /**
     * RD 測試
     **/
    FRAG_RD_TESTING(-1),

    /**
     * 主頁
     **/
    FRAG_FRIDAY_MAIN(0),

    /**
     * 首頁
     **/
    FRAG_HOME(1),

    /**
     * 登入
     **/
    FRAG_LOGIN(2),

    /**
     * 帳號
     **/
    FRAG_ACCOUNT(3),

    /**
     * 購物車
     **/
    FRAG_CART(4),


    /**
     * 特賣
     **/
    FRAG_SALE(5),

    /**
     * 限時特賣
     **/
    FRAG_SALE_WEB(6),

    /**
     * Number 11 is unused, and the list is not in numeric order: 38 and 39 come before 22.
     */
    FRAG_SALE_FITTING(7),

    /**
     * 禮品
     **/
    FRAG_SALE_GIFT(8),

    /**
     * 貴重物
     **/
    FRAG_SALE_VALUABLES(9),

    /**
     * 訂單優惠券
     **/
    FRAG_CART_COUPON(10),

    /**
     * 付款方式
     **/
    FRAG_CART_ORDER_PAYMENT_METHOD(12),


    /**
     * 指定收件人
     **/
    FRAG_CART_ORDER_RECIPIENT_CHOOSE(13),


    /**
     * 付款人
     **/
    FRAG_CART_ORDER_PAYER(14),

    /**
     * 新貨註
     **/
    FRAG_CART_ORDER_NOTE(15),

    /**
     * 發票
     **/
    FRAG_CART_ORDER_INVOICE(16),

    /**
     * 銀行
     **/
    FRAG_CART_ORDER_BANK(17),

    /**
     * 禮券
     **/
    FRAG_CART_ORDER_VOUCHER(18),


    /**
     * 配送、超商
     **/
    FRAG_CART_ORDER_SHIPMENT(20),

    /**
     * 指定超商取貨
     **/
    FRAG_CART_ORDER_STORE(21),

    /**
     * 收件人資料
     **/
    FRAG_CART_ORDER_SHIPMENT_RECIPIENT_INFOR(27),

    /**
     * 超商收件人資料
     **/
    FRAG_CART_ORDER_STORE_RECIPIENT_INFOR(39),

    /**
     * 選擇發票
     **/
    FRAG_CART_ORDER_INVOICE_CHOOSE(38),

    /**
     * 理想選物店
     **/
    FRAG_STORE(22),

    /**
     * 理想選物店 web
     **/
    FRAG_STORE_WEB(23),

    /**
     * ATM 流程完成
     **/
    FRAG_CART_FINISH_ATM(24),

    /**
     * 超商 流程完成
     **/
    FRAG_CART_FINISH_STORE(25),

    /**
     * 信用卡 流程完成
     **/
    FRAG_CART_FINISH_CREDIT_CARD(26),

    /**
     * 關於 FRIDAY
     **/
    FRAG_ABOUT_FRIDAY(28),

    /**
     * 客服連絡
     **/
    FRAG_CUSTOMER_SERVICE(29),


    /**
     * 分區
     **/
    FRAG_CATEGORY(30),

    /**
     * 收藏
     **/
    FRAG_COLLECTION(31),


    /**
     * 訂單清單
     **/
    FRAG_ORDER_LIST(32),

    /**
     * 訂單記錄
     **/
    FRAG_ORDER_RECORDS(33),

    /**
     * 訂單歷史
     **/
    FRAG_ORDER_HISTORIES(34),

    /**
     * 訂單完成 ATM
     **/
    FRAG_ORDER_ATM(35),

    /**
     * 訂單 信用卡
     **/
    FRAG_ORDER_CREDIT_CARD(36),

    /**
     * 訂單超商
     **/
    FRAG_ORDER_STORE(37),


    /**
     * 訊息歷史
     **/
    FRAG_HISTORY(40),

    /***  *** 追蹤用路由 ***  ***/

    /**
     * 商品館
     **/
    FRAG_PRODUCT_SHOP(41),

    /**
     * 小分類
     **/
    FRAG_PRODUCT_MID(42),

    /**
     * 搜尋
     **/
    FRAG_PRODUCT_SEARCH(43),

    /**
     * 搜尋
     **/
    FRAG_SEARCH(44),

    /**
     * 首頁
     **/
    FRAG_HOME_PAGE_LIST(45),

    /**
     * The factory maps this number to PointFragment.
     */
    FRAG_WEB_POINT(46),

    /**
     * The factory maps this number to WebMarketingActivityFragment.
     */
    FRAG_WEB_MARKETING_ACTIVITY(47),


    /***  *** 新首頁 ***  ***/

    /**
     * 首頁 web
     **/
    FRAG_TEMPLATE_GROUP_PRODUCT(48),

    /***  *** 橫幅 ***  ***/
    FRAG_BANNER_WEB(49),


    /***  *** 空白 ***  ***/

    /**
     * 空白
     **/
    FRAG_EMPTY(100),

    /***  *** 新增安卓原生畫面 ***  ***/

    /**
     * 購物車
     **/
    FRAG_CART_EX(2000),

    /**
     * 指定宅配
     **/
    FRAG_CART_ORDER_SHIPMENT_EX(2001),

    /**
     * 指定超商
     **/
    FRAG_CART_ORDER_STORE_EX(2002),

    /***  *** 新增網頁畫面 ***  ***/

    /**
     * 新網頁:我的優惠券
     **/
    FRAG_NEW_MY_COUPON(20101),

    /**
     * 新網頁:我的 QR 碼
     **/
    FRAG_NEW_QR_CODE(20102),

    /**
     * 新網頁:全部優惠券
     **/
    FRAG_NEW_MY_COUPON_CATEGORY(20103),

    /***                    *** 活動追蹤 ***                      ***/

    /**
     * 活動追蹤
     **/
    FRAG_NEW_PRODUCT_ACT(20401),

    /**
     * 會員個資
     **/
    FRAG_MEMBER_INFO(20601),


    /***                    *** 我的 QR-CODE ***                      ***/

    /**
     * QR - CODE
     **/
    FRAG_WEB_QRCODE(20701),

    /***  *** 新增網頁畫面 ***  ***/

    /**
     *  網頁推播全螢幕畫面
     **/
    FRAG_WEB_FULL_SCREEN(201101),

    /***  *** 刷卡推薦 ***  ***/

    FRAG_CART_FINISH_SUGGESTIONS(201601),

    /**
     * Numbers from 20101 up are resolved in createNewFragment, only after every legacy check has
     * failed.
     */
    FRAG_SUGGESTIONS(201602),

    /***  *** 影音直播 ***  ***/

    FRAG_VIDEO_SHOPPING(201801),

    /**
     * 配送方式
     **/
    FRAG_WEB_SHIPPING_TYPE(30201),

    /**
     * 主選單:QRCode
     **/
    FRAG_MENU_QR_CODE_TYPE(31101)
    ;


    private final int fragmentId;

    FragmentName(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    /**
     * Returns the numeric id used as the routing key in the factories.
     */
    public int getFragmentId() {
        return fragmentId;
    }
}

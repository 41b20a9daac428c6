/*
 * Holds the app's endpoint URLs and identifiers as mutable statics, filled once by the static
 * initializer when the class first loads. The point URLs are built by appending paths to pointHost
 * before any override is applied. If the friday.server system property is set, onServer then swaps
 * the scheme-and-host prefix of each URL for that value and keeps the path. appId, senderId,
 * apiVersion and defaultDomainType are not affected by that property.
 */
package com.teltatro.friday.constants;

import com.teltatro.friday.DomainConfig;

public class Constants {

    public static String loginUrl;
    public static String ssoHost;
    public static String apiBase;
    public static String pointHost;
    public static String referralAtmUrl;
    public static String couponQrcodeUrl;
    public static String appId;
    public static String senderId;
    public static QUERY_DOMAIN_TYPE defaultDomainType;
    /**
     * initialize() never reassigns this, so it stays "/v3" whether or not friday.server is set.
     */
    public static String apiVersion = "/v3";
    public static String orderFinishUrl;
    public static String pointIndexUrl;
    public static String pointActivityUrl;
    public static String pointMyPointUrl;
    public static String pointExchangeLogUrl;
    public static String referralSpecialUrl;
    public static String shopping7StoreInfoUrl;
    public static String familyStoreInfoUrl;
    public static String videoShoppingUrl;
    public static boolean debugEnabled = false;


    static {
        initialize();
    }

    private static void initialize() {

        loginUrl = "http://shop.example/member/login";
        appId = "APP_ID_PLACEHOLDER";
        ssoHost = "https://sso.example";
        apiBase = "https://shop-api.example/api/app";
        shopping7StoreInfoUrl =  "https://shop-api.example/sale/shopping7StoreInfo";
        familyStoreInfoUrl =  "https://shop-api.example/sale/familyStoreInfo";
        pointHost = "https://points.example";
        // These five URLs already hold the default pointHost by the time any override runs, so
        // each one is rewritten on its own below; reassigning pointHost alone would not change
        // them.
        orderFinishUrl =  pointHost + "/app/orderFinish";
        pointIndexUrl = pointHost + "/app/index";
        pointActivityUrl = pointHost + "/app/pointActivity";
        pointMyPointUrl = pointHost + "/app/pointMypoint";
        pointExchangeLogUrl = pointHost + "/app/pointExchangeLog";

        referralAtmUrl = "http://referral.example/appatm";
        couponQrcodeUrl = "http://coupon.example/qrcode";
        referralSpecialUrl = "http://referral.example/appspeciald";
        senderId = "SENDER_ID_PLACEHOLDER";
        // This copies the current value once at class load, so a later reassignment of
        // DomainConfig.domainType does not show up here.
        defaultDomainType = DomainConfig.domainType;
        videoShoppingUrl = "https://video.example/";

        // The friday.server setting (e.g. https://localhost:8443) puts one server, the replacement
        // server in stubs/server, in place of every host above; the paths stay.
        String server = System.getProperty("friday.server");
        if (server != null) {
            loginUrl = onServer(server, loginUrl);
            ssoHost = onServer(server, ssoHost);
            apiBase = onServer(server, apiBase);
            shopping7StoreInfoUrl = onServer(server, shopping7StoreInfoUrl);
            familyStoreInfoUrl = onServer(server, familyStoreInfoUrl);
            pointHost = onServer(server, pointHost);
            orderFinishUrl = onServer(server, orderFinishUrl);
            pointIndexUrl = onServer(server, pointIndexUrl);
            pointActivityUrl = onServer(server, pointActivityUrl);
            pointMyPointUrl = onServer(server, pointMyPointUrl);
            pointExchangeLogUrl = onServer(server, pointExchangeLogUrl);
            referralAtmUrl = onServer(server, referralAtmUrl);
            couponQrcodeUrl = onServer(server, couponQrcodeUrl);
            referralSpecialUrl = onServer(server, referralSpecialUrl);
            videoShoppingUrl = onServer(server, videoShoppingUrl);
        }
    }

    private static String onServer(String server, String url) {
        return url.replaceFirst("^\\w+://[^/]+", server);
    }


    public enum QUERY_DOMAIN_TYPE {
        DEFAULT,
        TLS
    }

}

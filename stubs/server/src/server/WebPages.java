/*
 * Stand-in for the app's API server (com.teltatro.friday): the sign-in stand-ins (SSO login page,
 * Facebook token issuer) and the small web pages the app's WebViews load (points, referral,
 * coupon QR, video shopping, store pickers, logistics), plus placeholder images.
 */
package server;

import java.util.List;
import java.util.Map;

import static server.Http.encode;
import static server.Http.esc;
import static server.Http.obj;

final class WebPages extends Base {

    /** A 1x1 grey PNG used for every catalogue image. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    WebPages(State st) {
        super(st);
    }

    static Http.Html page(String title, String body) {
        return new Http.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body
                + "</body></html>");
    }

    private static String withParam(String url, String name, String value) {
        return url + (url.contains("?") ? "&" : "?") + name + "=" + encode(value);
    }

    // ---- SSO stand-in ----

    /**
     * GET|POST /mobile/login?appKey&redirectUrl&...[&account&password] : without credentials, the login
     * form; with a member's credentials, a 302 to redirectUrl?token=<issued teltatroToken>.
     */
    Object ssoLogin(Http.Req r) {
        Map<String, String> f = r.form();
        String redirect = f.containsKey("redirectUrl") && !f.get("redirectUrl").isEmpty()
                ? f.get("redirectUrl") : r.abs("/member/login");
        String account = f.containsKey("account") ? f.get("account") : "";
        String error = "";
        if (!account.isEmpty()) {
            State.Member m = st.authenticate(account, f.containsKey("password") ? f.get("password") : "");
            if (m != null) {
                String token = st.token("tt-");
                st.ssoTokens.put(token, m.def.account);
                return new Http.Redirect(withParam(redirect, "token", token));
            }
            error = "<p style=\"color:red\">帳號或密碼錯誤</p>";
        }
        return page("會員登入", error
                + "<form method=\"get\" action=\"/mobile/login\">"
                + "<input type=\"hidden\" name=\"redirectUrl\" value=\"" + esc(redirect) + "\">"
                + "<input type=\"hidden\" name=\"appKey\" value=\"" + esc(f.containsKey("appKey") ? f.get("appKey") : "") + "\">"
                + "<p>帳號 <input name=\"account\" value=\"" + esc(account) + "\"></p>"
                + "<p>密碼 <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">登入</button></p></form>"
                + "<p><a href=\"/mobile/fblogin\">使用 Facebook 登入</a></p>"
                + "<p><a href=\"/mobile/relogin\">重新整理</a> | <a href=\"/mobile/close\">關閉</a></p>");
    }

    /** GET /mobile/fblogin : the app intercepts this path and runs Facebook login natively. */
    Object ssoFacebook(Http.Req r) {
        return page("Facebook 登入", "<p>App 會攔截此網址並改用 Facebook 登入。</p>"
                + "<form method=\"post\" action=\"/facebook/oauth/access_token\">"
                + "<p>帳號 <input name=\"account\"></p><p>密碼 <input name=\"password\" type=\"password\"></p>"
                + "<p><button type=\"submit\">取得 access token</button></p></form>");
    }

    /** GET /mobile/close and /mobile/relogin : intercepted by the app; plain pages otherwise. */
    Object ssoClose(Http.Req r) {
        return page("已關閉", "<p>登入視窗已關閉。</p>");
    }

    Object ssoRelogin(Http.Req r) {
        return new Http.Redirect("/mobile/login");
    }

    /** GET /member/login?token= : the default redirect target (the app intercepts its own loginUrl). */
    Object loginLanding(Http.Req r) {
        String account = st.ssoTokens.get(r.q("token"));
        return page("登入完成", account == null ? "<p>無效的登入憑證</p>"
                : "<p>" + esc(account) + " 已登入。</p><p id=\"token\">" + esc(r.q("token")) + "</p>");
    }

    /**
     * GET|POST /facebook/oauth/access_token?account&password : the Facebook stand-in; issues an
     * access token for a member, accepted once or more by POST /fbLogin.
     */
    Object facebookToken(Http.Req r) {
        Map<String, String> f = r.form();
        State.Member m = st.authenticate(f.get("account"), f.containsKey("password") ? f.get("password") : "");
        if (m == null) {
            throw Http.ApiException.bad("FB_001", "Facebook 帳號或密碼錯誤");
        }
        String token = st.token("fb-");
        st.fbTokens.put(token, m.def.account);
        return obj("access_token", token, "token_type", "bearer", "expires_in", 5183999);
    }

    // ---- store pickers ----

    /**
     * GET /store/shopping7 and /store/family [?returnUrl=] : each store links to
     * returnUrl?storeCode=&storeName=&storeAddress= (default returnUrl: /sale/shopping7StoreInfo or
     * /sale/familyStoreInfo on this server); "cancel" links to returnUrl?errMsg=.
     */
    Object storePicker(Http.Req r) {
        boolean family = r.path.endsWith("/family");
        String ret = r.q("returnUrl").isEmpty()
                ? r.abs(family ? "/sale/familyStoreInfo" : "/sale/shopping7StoreInfo") : r.q("returnUrl");
        List<Catalog.Store> stores = cat.stores.get(family ? "family" : "shopping7");
        StringBuilder sb = new StringBuilder("<ul>");
        for (Catalog.Store s : stores) {
            String url = withParam(withParam(withParam(ret, "storeCode", s.code), "storeName", s.name),
                    "storeAddress", s.address);
            sb.append("<li><a href=\"").append(esc(url)).append("\">").append(esc(s.name)).append("</a> ")
                    .append(esc(s.address)).append("</li>");
        }
        sb.append("</ul><p><a href=\"").append(esc(withParam(ret, "errMsg", "未選擇門市"))).append("\">取消</a></p>");
        return page(family ? "全家門市查詢" : "7-ELEVEN 門市查詢", sb.toString());
    }

    /** GET /sale/shopping7StoreInfo and /sale/familyStoreInfo : the return page (intercepted by the app). */
    Object storeChosen(Http.Req r) {
        if (!r.q("errMsg").isEmpty()) {
            return page("未選擇門市", "<p>" + esc(r.q("errMsg")) + "</p>");
        }
        return page("已選擇門市", "<p id=\"store\">" + esc(r.q("storeCode")) + " " + esc(r.q("storeName")) + " "
                + esc(r.q("storeAddress")) + "</p>");
    }

    // ---- other WebView pages ----

    private String who(Http.Req r) {
        State.Member m = st.memberByAccount(st.ssoTokens.get(r.q("token")));
        return m == null ? "<p>尚未登入</p>"
                : "<p>" + esc(m.name) + " 您好，購物金餘額 " + m.voucher + " 元</p>";
    }

    private static final String CLOSE = "<p><a href=\"javascript:window.fridayPoint&&fridayPoint.nativeClose()\">關閉</a></p>";

    /** GET /app/{index|orderFinish|pointActivity|pointMypoint|pointExchangeLog} : points pages. */
    Object points(Http.Req r) {
        String name = r.p(0);
        String title;
        if (name.equals("index")) {
            title = "點數首頁";
        } else if (name.equals("orderFinish")) {
            title = "訂單完成";
        } else if (name.equals("pointActivity")) {
            title = "點數活動";
        } else if (name.equals("pointMypoint")) {
            title = "我的點數";
        } else if (name.equals("pointExchangeLog")) {
            title = "兌換紀錄";
        } else {
            throw Http.ApiException.notFound("no such page: " + r.path);
        }
        String extra = name.equals("orderFinish")
                ? "<p>本次消費 " + esc(r.q("price")) + " 元，獲得點數 " + esc(r.q("logPointNumber")) + "</p>" : "";
        return page(title, who(r) + extra
                + "<p><a href=\"/app/pointActivity\">點數活動</a> | <a href=\"/app/pointMypoint\">我的點數</a>"
                + " | <a href=\"/app/pointExchangeLog\">兌換紀錄</a></p>" + CLOSE);
    }

    /**
     * The shop's links a marketing page carries, written with the shop's own hosts as its pages
     * write them: the app's in-page router (UrlMatcher) opens its own screens for them.
     */
    static final String SHOP_LINKS = "<ul>"
            + "<li><a href=\"https://shop.example/item/S20170003\">純棉圓領T恤</a></li>"
            + "<li><a href=\"https://m.shop.example/index/salecenter?saleno=S20170005\">保濕乳液</a></li>"
            + "<li><a href=\"https://shop.example/shopindex/index?shopid=101\">3C 館</a></li>"
            + "<li><a href=\"https://m.shop.example/index/midindex?shopid=101&amp;midid=10111&amp;t=2\">耳機</a></li>"
            + "<li><a href=\"https://shop.example/midindex/activityarea?activityareaid=501\">耳機節</a></li>"
            + "<li><a href=\"https://m.shop.example/coupon\">我的優惠券</a></li>"
            + "<li><a href=\"https://shop.example/order/index\">我的訂單</a></li>"
            + "<li><a href=\"https://shop.example/collection/index\">我的收藏</a></li>"
            + "<li><a href=\"https://shop.example/index/service\">客服中心</a></li></ul>";

    /**
     * GET /appatm, /appspeciald : referral pages; a visitor who is not signed in gets the shop's
     * sign-in link, which names this page to come back to.
     */
    Object referral(Http.Req r) {
        String signIn = st.memberByAccount(st.ssoTokens.get(r.q("token"))) != null ? ""
                : "<p><a href=\"https://sso.example/web/login?redirectUrl=" + encode(r.abs(r.path)) + "\">登入</a></p>";
        return page(r.path.equals("/appatm") ? "推薦好友" : "專屬優惠", who(r) + signIn + SHOP_LINKS + CLOSE);
    }

    /** GET /qrcode : coupon QR page. */
    Object qrcode(Http.Req r) {
        return page("優惠券 QR Code", who(r) + "<p>登錄序號：" + esc(String.join("、", cat.couponCodes.keySet())) + "</p>" + CLOSE);
    }

    /** GET / : video shopping (reads the uniqueId cookie or query parameter the app sets). */
    Object video(Http.Req r) {
        String cookie = r.header("Cookie");
        String uid = r.q("uniqueId");
        for (String c : cookie.split(";")) {
            if (c.trim().startsWith("uniqueId=")) {
                uid = c.trim().substring("uniqueId=".length());
            }
        }
        State.Cart cart = st.carts.get(uid);
        return page("影音購物", "<p>" + (cart == null ? "尚無購物車" : "購物車內有 " + cart.lines.size() + " 項商品") + "</p>"
                + "<p><a href=\"/item/S20170001\">SoundMax X1</a></p>");
    }

    /** GET /item/{saleNo} : the sale's web page (its shareUrl). */
    Object item(Http.Req r) {
        Catalog.Sale s = requireSale(r.p(0));
        return page(s.saleName, "<p>" + esc(s.productTitle) + "</p><p>售價 $" + s.salePrice + "</p>" + s.feature);
    }

    static final String[] STEPS = {"訂單成立", "備貨中", "已出貨", "已送達"};

    /** GET /logistics?orderNo= : shipping tracking page of an order line. */
    Object logistics(Http.Req r) {
        for (State.Order o : st.orders.values()) {
            for (State.OrderLine ol : o.lines) {
                if (ol.orderNo.equals(r.q("orderNo"))) {
                    int step = PurchaseApi.shippingStep(o, now());
                    String[] track = PurchaseApi.tracking(o, ol, step);
                    return page("物流查詢", "<p>訂單 " + esc(ol.orderNo) + "：" + esc(ol.name) + "</p><p>狀態："
                            + STEPS[step] + "</p>" + (track[1].isEmpty() ? "<p>尚未出貨。</p>"
                            : "<p>" + esc(track[0]) + " 貨運單號 " + esc(track[1]) + "</p>"));
                }
            }
        }
        return page("物流查詢", "<p>查無訂單 " + esc(r.q("orderNo")) + "。</p>");
    }

    /** GET /img/{name} : placeholder image. */
    Object image(Http.Req r) {
        return new Http.Raw(PNG, "image/png");
    }
}

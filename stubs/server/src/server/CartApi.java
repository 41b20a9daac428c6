/*
 * Stand-in for the app's API server (com.teltatro.friday): the cart, kept per UNIQUEID.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Http.intOf;
import static server.Http.list;
import static server.Http.obj;
import static server.Http.s;
import static server.Http.str;

final class CartApi extends Base {

    CartApi(State st) {
        super(st);
    }

    /** The cart named by the UNIQUEID header; null (or a 400 when required) if it is unknown or expired. */
    State.Cart cart(Http.Req r, boolean required) {
        String uid = r.header("UNIQUEID");
        State.Cart c = uid.isEmpty() ? null : st.carts.get(uid);
        if (c != null && Long.parseLong(c.timeout) < now()) {
            st.carts.remove(uid);
            st.leases.remove(c.timeout);
            c = null;
        }
        if (c == null && required) {
            throw Http.ApiException.bad("CART_001", "購物車已失效，請重新整理");
        }
        return c;
    }

    static String type(String t) {
        if (!"1".equals(t) && !"2".equals(t)) {
            throw Http.ApiException.bad("CART_007", "配送方式錯誤：" + t);
        }
        return t;
    }

    // ---- money ----

    /** Main items plus add-ons of one line. Gifts are free. */
    int lineSubtotal(State.Line l) {
        Catalog.Sale s = cat.sale(l.saleNo);
        int sum = s.salePrice * l.amount;
        for (State.Combo v : l.valuables) {
            Catalog.ComboItem it = comboItemOf(s.valuables, v.specId);
            sum += it.salePrice * v.amount;
        }
        return sum;
    }

    int couponDiscount(State.Member m, State.Line l) {
        if (l.couponSerialNo.isEmpty() || m == null) {
            return 0;
        }
        State.CouponInst ci = m.coupon(l.couponSerialNo);
        if (ci == null) {
            return 0;
        }
        return Math.min(cat.coupon(ci.couponId).currency, lineSubtotal(l));
    }

    /** Why a coupon cannot be used on a line, or null when it can. */
    String couponProblem(State.Member m, State.Line l, String serial) {
        if (m == null) {
            return "請先登入會員才能使用優惠券";
        }
        State.CouponInst ci = m.coupon(serial);
        if (ci == null) {
            return "查無此優惠券：" + serial;
        }
        Catalog.CouponDef def = cat.coupon(ci.couponId);
        Catalog.Sale s = cat.sale(l.saleNo);
        if (ci.consumed) {
            return "此優惠券已使用過";
        }
        if (!def.usableAt(now())) {
            return "此優惠券不在使用期間內";
        }
        if (!def.appliesToShop(s.shopId)) {
            return "此商品不適用此優惠券";
        }
        if (lineSubtotal(l) < def.priceThreshold) {
            return "未達優惠券使用門檻 " + def.priceThreshold + " 元";
        }
        if (st.couponAppliedElsewhere(serial, l)) {
            return "此優惠券已用於其他商品";
        }
        return null;
    }

    /** Removes coupons that no longer apply; a 400 CART_014 tells the app which ones were removed. */
    void dropInvalidCoupons(State.Member m, List<State.Line> lines) {
        List<String> problems = new ArrayList<String>();
        for (State.Line l : lines) {
            if (!l.couponSerialNo.isEmpty()) {
                String p = couponProblem(m, l, l.couponSerialNo);
                if (p != null) {
                    l.couponSerialNo = "";
                    problems.add(p);
                }
            }
        }
        if (!problems.isEmpty()) {
            throw Http.ApiException.bad("CART_014", "優惠券已取消：" + problems.get(0));
        }
    }

    String paymentDefault(State.Member m, String cartType) {
        if (m != null) {
            Catalog.PaymentMethod last = cat.payment(m.lastPaymentMethodId);
            if (last != null && last.shippingMethodIds.contains(cartType)) {
                return last.id;
            }
        }
        for (Catalog.PaymentMethod p : cat.paymentMethods) {
            if (p.shippingMethodIds.contains(cartType)) {
                return p.id;
            }
        }
        return "";
    }

    // ---- POST /cart ----

    /** POST /cart : adds a sale (main item, gifts, add-ons) to the cart; CART_026/CART_027 on refusal. */
    Object add(Http.Req r) {
        State.Cart cart = cart(r, true);
        JsonObject b = r.json();
        Catalog.Sale s = cat.sale(str(b, "saleNo"));
        if (s == null) {
            throw Http.ApiException.bad("CART_027", "查無此商品");
        }
        if (!s.onSale(now())) {
            throw Http.ApiException.bad("CART_027", "此商品銷售期間已結束");
        }
        String type = str(b, "shippingMethodId");
        if (!Arrays.asList(s.shippingWays.split(",")).contains(type)) {
            throw Http.ApiException.bad("CART_002", "此商品不提供此配送方式");
        }
        JsonArray items = Http.arrOf(b, "specificationItem");
        if (items.size() == 0) {
            items = Http.arrOf(b, "specificationItems");
        }
        String mainSpec = null;
        int mainAmount = 0;
        List<String> giftSpecs = new ArrayList<String>();
        List<String> valuableSpecs = new ArrayList<String>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject it = e.getAsJsonObject();
            String comboType = str(it, "comboType");
            String spec = str(it, "comboProductSpecificationId");
            if (comboType.equals("0")) {
                mainSpec = spec;
                mainAmount = intOf(it, "amount", 0);
            } else if (comboType.equals("3")) {
                giftSpecs.add(spec);
            } else if (comboType.equals("1")) {
                valuableSpecs.add(spec);
            } else {
                throw Http.ApiException.bad("CART_006", "此項目無法加入購物車（類型 " + comboType + "）");
            }
        }
        if (mainSpec == null && s.spec == null) {
            mainSpec = s.noSpecId();
        }
        if (mainSpec == null || !isMainSpec(s, mainSpec)) {
            throw Http.ApiException.bad("CART_003", "請選擇商品規格");
        }
        int amount = intOf(b, "amount", mainAmount);
        if (amount < 1) {
            throw Http.ApiException.bad("CART_004", "購買數量錯誤");
        }
        if (st.stockOf(mainSpec) <= 0) {
            throw Http.ApiException.bad("CART_027", "此規格已售完：" + specDisplay(s, mainSpec));
        }
        // gifts: "limit" 0 means every gift comes along; otherwise exactly "limit" must be chosen
        if (s.gifts != null && !s.gifts.items.isEmpty()) {
            for (String g : giftSpecs) {
                if (comboItemOf(s.gifts.items, g) == null) {
                    throw Http.ApiException.bad("CART_005", "贈品不存在：" + g);
                }
            }
            if (s.gifts.limit == 0) {
                giftSpecs.clear();
                for (Catalog.ComboItem g : s.gifts.items) {
                    giftSpecs.add(g.specs.get(0).id);
                }
            } else if (new HashSet<String>(giftSpecs).size() != Math.min(s.gifts.limit, s.gifts.items.size())
                    || giftSpecs.size() != new HashSet<String>(giftSpecs).size()) {
                throw Http.ApiException.bad("CART_005", "請選擇 " + s.gifts.limit + " 項贈品");
            }
            for (String g : giftSpecs) {
                if (st.stockOf(g) <= 0) {
                    throw Http.ApiException.bad("CART_027", "贈品已送完：" + comboItemOf(s.gifts.items, g).title());
                }
            }
        } else if (!giftSpecs.isEmpty()) {
            throw Http.ApiException.bad("CART_005", "此商品沒有贈品");
        }
        Set<Catalog.ComboItem> seen = new HashSet<Catalog.ComboItem>();
        for (String v : valuableSpecs) {
            Catalog.ComboItem it = comboItemOf(s.valuables, v);
            if (it == null) {
                throw Http.ApiException.bad("CART_006", "加購品不存在：" + v);
            }
            if (!seen.add(it)) {
                throw Http.ApiException.bad("CART_006", "同一加購品只能選一種規格");
            }
            if (st.stockOf(v) <= 0) {
                throw Http.ApiException.bad("CART_027", "加購品已售完：" + it.title());
            }
        }

        // the same choice again only raises the quantity of the existing line
        for (State.Line l : cart.lines) {
            if (l.saleNo.equals(s.saleNo) && l.cartType.equals(type) && l.main.specId.equals(mainSpec)
                    && specsOf(l.gifts).equals(new HashSet<String>(giftSpecs))
                    && specsOf(l.valuables).equals(new HashSet<String>(valuableSpecs))) {
                checkLimit(s, mainSpec, l.amount + amount);
                l.amount += amount;
                l.main.amount = l.amount;
                return obj("cartType", type, "cartId", l.cartId);
            }
        }
        checkLimit(s, mainSpec, amount);
        State.Line l = new State.Line();
        l.cartId = st.nextId("");
        l.cartType = type;
        l.saleNo = s.saleNo;
        l.amount = amount;
        l.main = combo("0", s.comboProductNo(), mainSpec, amount);
        for (String g : giftSpecs) {
            l.gifts.add(combo("3", comboSpec(comboItemOf(s.gifts.items, g), g).comboProductNo, g, 1));
        }
        for (String v : valuableSpecs) {
            State.Combo c = combo("1", comboSpec(comboItemOf(s.valuables, v), v).comboProductNo, v, 1);
            c.cartIncreaseId = st.nextId("");
            l.valuables.add(c);
        }
        cart.lines.add(l);
        return obj("cartType", type, "cartId", l.cartId);
    }

    private void checkLimit(Catalog.Sale s, String spec, int amount) {
        int limit = saleLimit(s, spec);
        if (amount > limit) {
            throw Http.ApiException.bad("CART_026", "超過可購買數量，此規格最多可購買 " + limit + " 件");
        }
    }

    private static Set<String> specsOf(List<State.Combo> combos) {
        Set<String> out = new HashSet<String>();
        for (State.Combo c : combos) {
            out.add(c.specId);
        }
        return out;
    }

    private State.Combo combo(String comboType, String comboProductNo, String specId, int amount) {
        State.Combo c = new State.Combo();
        c.comboProductId = st.nextId("");
        c.cartSpecificationId = st.nextId("");
        c.comboType = comboType;
        c.comboProductNo = comboProductNo;
        c.specId = specId;
        c.amount = amount;
        return c;
    }

    // ---- reading ----

    /** GET /carts?type=1|2 */
    Object items(Http.Req r) {
        String type = type(r.q("type"));
        State.Cart cart = cart(r, false);
        State.Member m = member(r);
        List<State.Line> lines = cart == null ? new ArrayList<State.Line>() : cart.ofType(type);
        dropInvalidCoupons(m, lines);
        return view(r, cart, m, lines);
    }

    Map<String, Object> view(Http.Req r, State.Cart cart, State.Member m, List<State.Line> lines) {
        int subtotal = 0, discount = 0;
        List<Object> sales = list();
        for (State.Line l : lines) {
            int lineDiscount = couponDiscount(m, l);
            subtotal += lineSubtotal(l);
            discount += lineDiscount;
            sales.add(lineJson(r, m, l, lineDiscount));
        }
        int n1 = cart == null ? 0 : cart.ofType("1").size();
        int n2 = cart == null ? 0 : cart.ofType("2").size();
        return obj("detail", obj("subtotal", s(subtotal), "discount", s(discount), "voucher", "0",
                        "total", s(subtotal - discount)),
                "sales", sales, "totalItem", obj("1", s(n1), "2", s(n2)));
    }

    private Map<String, Object> lineJson(Http.Req r, State.Member m, State.Line l, int lineDiscount) {
        Catalog.Sale s = cat.sale(l.saleNo);
        List<Object> coupons = list();
        if (m != null) {
            for (State.CouponInst ci : m.coupons) {
                Catalog.CouponDef def = cat.coupon(ci.couponId);
                if (ci.consumed || !def.usableAt(now()) || !def.appliesToShop(s.shopId)) {
                    continue;
                }
                coupons.add(obj("couponSerialNo", ci.serial, "couponName", def.couponName,
                        "priceThreshold", s(def.priceThreshold), "currency", s(def.currency),
                        "useableEndTime", def.useableEndTime,
                        "used", Boolean.toString(st.couponAppliedElsewhere(ci.serial, l)),
                        "isFullPriceCoupon", Boolean.toString(def.isFullPriceCoupon)));
            }
        }
        Map<String, Object> combos = new java.util.LinkedHashMap<String, Object>();
        int k = 0;
        for (State.Combo c : l.combos()) {
            k++;
            Map<String, Object> j = obj("comboProductId", c.comboProductId, "comboProductNo", c.comboProductNo,
                    "comboType", c.comboType, "cartSpecificationId", c.cartSpecificationId,
                    "comboProductSpecificationId", c.specId, "amount", s(c.amount), "cartIncreaseId", c.cartIncreaseId);
            if (c.comboType.equals("0")) {
                j.put("name", s.name);
                j.put("salePrice", s(s.salePrice));
                j.put("chosenSpecName", specDisplay(s, c.specId));
                j.put("comboProductSpecifications", specJson(s, true));
            } else {
                Catalog.ComboItem it = comboItemOf(c.comboType.equals("1") ? s.valuables : s.gifts.items, c.specId);
                List<Object> content = list();
                for (Catalog.ComboSpec cs : it.specs) {
                    content.add(obj("display", cs.display, "comboProductSpecificationId", cs.id,
                            "saleLimit", s(st.stockOf(cs.id)), "stock", s(st.stockOf(cs.id))));
                }
                j.put("name", it.title());
                j.put("salePrice", s(c.comboType.equals("1") ? it.salePrice : 0));
                j.put("chosenSpecName", comboSpec(it, c.specId).display);
                j.put("comboProductSpecifications", obj("lv1", obj("title", "規格", "content", content)));
            }
            combos.put("k" + k, j);
        }
        return obj("cartId", l.cartId, "saleNo", s.saleNo, "saleName", s.saleName, "amount", s(l.amount),
                "salePrice", s(s.salePrice), "saleType", s.saleType, "saleLimit", s(saleLimit(s, l.main.specId)),
                "imagePath", image(r, s), "couponDiscount", s(lineDiscount), "couponSerialNo", l.couponSerialNo,
                "collection", m != null && m.collected(s.saleNo) != null,
                "CanUseCoupon", coupons, "comboProducts", combos);
    }

    /** GET /cart/count */
    Object count(Http.Req r) {
        State.Cart cart = cart(r, false);
        int n1 = cart == null ? 0 : cart.ofType("1").size();
        int n2 = cart == null ? 0 : cart.ofType("2").size();
        return obj("cartType", n1 == 0 && n2 > 0 ? "2" : "1", "totalItem", s(n1 + n2));
    }

    // ---- changing ----

    /** PUT /cart/update : spec (1), quantity (2), coupon (3) changes; makeOrder=true checks for checkout. */
    Object update(Http.Req r) {
        State.Cart cart = cart(r, true);
        State.Member m = member(r);
        JsonObject b = r.json();
        boolean makeOrder = Http.bool(b, "makeOrder");
        String cartType = str(b, "cartType");
        for (JsonElement e : Http.arrOf(b, "data")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject d = e.getAsJsonObject();
            String updateId = str(d, "updateId");
            if (!str(d, "cartIncreaseId").isEmpty()) {
                changeValuableSpec(cart, str(d, "cartIncreaseId"), str(d, "comboProductSpecificationId"));
            } else if (updateId.equals("1")) {
                changeSpec(cart, str(d, "cartSpecificationId"), str(d, "comboProductId"), str(d, "comboProductSpecificationId"));
            } else if (updateId.equals("2")) {
                State.Line l = line(cart, str(d, "cartId"));
                int amount = intOf(d, "amount", 0);
                if (amount < 1) {
                    throw Http.ApiException.bad("CART_004", "購買數量錯誤");
                }
                checkLimit(cat.sale(l.saleNo), l.main.specId, amount);
                l.amount = amount;
                l.main.amount = amount;
            } else if (updateId.equals("3")) {
                State.Line l = line(cart, str(d, "cartId"));
                String serial = str(d, "couponSerialNo");
                if (serial.isEmpty()) {
                    l.couponSerialNo = "";
                } else {
                    if (m == null) {
                        throw Http.ApiException.loginRequired();
                    }
                    String p = couponProblem(m, l, serial);
                    if (p != null) {
                        throw Http.ApiException.bad("CART_014", p);
                    }
                    l.couponSerialNo = serial;
                }
            } else {
                throw Http.ApiException.bad("CART_011", "不支援的更新類型：" + updateId);
            }
        }
        dropInvalidCoupons(m, cart.lines);
        if (makeOrder) {
            if (m == null) {
                throw Http.ApiException.loginRequired();
            }
            List<State.Line> lines = cart.ofType(type(cartType));
            if (lines.isEmpty()) {
                throw Http.ApiException.bad("CART_012", "購物車內沒有商品");
            }
            for (State.Line l : lines) {
                checkOrderable(l);
            }
        }
        String type = cartType.isEmpty() ? "1" : cartType;
        return obj("status", "success", "lastTimePaymentMethodId", paymentDefault(m, type));
    }

    /** Refuses a line whose sale ended or whose stock no longer covers it (CART_027 / CART_026). */
    void checkOrderable(State.Line l) {
        Catalog.Sale s = cat.sale(l.saleNo);
        if (!s.onSale(now())) {
            throw Http.ApiException.bad("CART_027", s.saleName + " 銷售期間已結束");
        }
        if (st.stockOf(l.main.specId) < l.amount) {
            throw Http.ApiException.bad("CART_026", s.saleName + " 庫存不足，剩餘 " + st.stockOf(l.main.specId) + " 件");
        }
        for (State.Combo c : l.combos()) {
            if (!c.comboType.equals("0") && st.stockOf(c.specId) < c.amount) {
                throw Http.ApiException.bad("CART_027", s.saleName + " 的贈品或加購品已售完");
            }
        }
    }

    private State.Line line(State.Cart cart, String cartId) {
        State.Line l = cart.line(cartId);
        if (l == null) {
            throw Http.ApiException.bad("CART_010", "購物車內查無此商品：" + cartId);
        }
        return l;
    }

    private void changeSpec(State.Cart cart, String cartSpecificationId, String comboProductId, String newSpec) {
        for (State.Line l : cart.lines) {
            for (State.Combo c : l.combos()) {
                if (!c.cartSpecificationId.equals(cartSpecificationId)) {
                    continue;
                }
                if (!comboProductId.isEmpty() && !comboProductId.equals(c.comboProductId)) {
                    throw Http.ApiException.bad("CART_009", "商品與規格不符");
                }
                Catalog.Sale s = cat.sale(l.saleNo);
                if (c.comboType.equals("0")) {
                    if (!isMainSpec(s, newSpec)) {
                        throw Http.ApiException.bad("CART_003", "規格不存在：" + newSpec);
                    }
                    if (st.stockOf(newSpec) <= 0) {
                        throw Http.ApiException.bad("CART_027", "此規格已售完：" + specDisplay(s, newSpec));
                    }
                    checkLimit(s, newSpec, l.amount);
                } else {
                    List<Catalog.ComboItem> items = c.comboType.equals("1") ? s.valuables : s.gifts.items;
                    Catalog.ComboItem it = comboItemOf(items, c.specId);
                    if (comboSpec(it, newSpec) == null) {
                        throw Http.ApiException.bad("CART_003", "規格不存在：" + newSpec);
                    }
                    if (st.stockOf(newSpec) <= 0) {
                        throw Http.ApiException.bad("CART_027", "此規格已售完");
                    }
                }
                c.specId = newSpec;
                return;
            }
        }
        throw Http.ApiException.bad("CART_010", "購物車內查無此規格：" + cartSpecificationId);
    }

    private void changeValuableSpec(State.Cart cart, String cartIncreaseId, String newSpec) {
        for (State.Line l : cart.lines) {
            for (State.Combo c : l.valuables) {
                if (c.cartIncreaseId.equals(cartIncreaseId)) {
                    changeSpec(cart, c.cartSpecificationId, "", newSpec);
                    return;
                }
            }
        }
        throw Http.ApiException.bad("CART_010", "購物車內查無此加購品：" + cartIncreaseId);
    }

    /** DELETE /cart/{cartId} */
    Object delete(Http.Req r) {
        State.Cart cart = cart(r, true);
        cart.lines.remove(line(cart, r.p(0)));
        return obj("status", "success");
    }

    /** DELETE /cart/{cartIncreaseId}/increase : removes one add-on from its line. */
    Object deleteIncrease(Http.Req r) {
        State.Cart cart = cart(r, true);
        for (State.Line l : cart.lines) {
            for (State.Combo c : l.valuables) {
                if (c.cartIncreaseId.equals(r.p(0))) {
                    l.valuables.remove(c);
                    return obj("status", "success");
                }
            }
        }
        throw Http.ApiException.bad("CART_010", "購物車內查無此加購品：" + r.p(0));
    }

    /** DELETE /cart/{cartId}/coupon */
    Object deleteCoupon(Http.Req r) {
        State.Cart cart = cart(r, true);
        line(cart, r.p(0)).couponSerialNo = "";
        return obj("status", "success");
    }
}

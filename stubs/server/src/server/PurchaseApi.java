/*
 * Stand-in for the app's API server (com.teltatro.friday): payment methods and info, discounts,
 * convenience-store pickers, orders placed from the cart, order status, detail and lists.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Http.list;
import static server.Http.obj;
import static server.Http.objOf;
import static server.Http.s;
import static server.Http.str;

final class PurchaseApi extends Base {
    private final CartApi carts;

    /** Orders older than this are "history" in GET /orders?history=1. */
    static final long RECENT_MILLIS = 180L * 24 * 3600 * 1000;

    static final String PAID = "付款完成", PENDING = "待付款", PROCESSING = "處理中";

    /** An order earns one point per this many dollars; the order detail's pointAlert tells how many. */
    static final int POINT_PRICE = 100;

    PurchaseApi(State st, CartApi carts) {
        super(st);
        this.carts = carts;
    }

    // ---- payment ----

    /** GET /purchase/payment?useVoucher=&shippingMethodId= : the methods allowed for that shipping method. */
    Object paymentMethods(Http.Req r) {
        requireMember(r);
        String ship = r.q("shippingMethodId");
        if (!ship.isEmpty()) {
            CartApi.type(ship);
        }
        List<Object> out = list();
        for (Catalog.PaymentMethod p : cat.paymentMethods) {
            if (ship.isEmpty() || p.shippingMethodIds.contains(ship)) {
                out.add(obj("id", p.id, "name", p.name, "priceLimit", s(p.priceLimit)));
            }
        }
        return obj("paymentMethod", out);
    }

    /**
     * GET /payment/{id} : the member's saved data for a payment method, prefilled from the last order
     * paid that way. Id "3" (asked for store pickup) means the member's store-pickup method.
     */
    Object paymentInfo(Http.Req r) {
        State.Member m = requireMember(r);
        String id = r.p(0);
        Catalog.PaymentMethod pm = cat.payment(id);
        if (pm == null && id.equals("3")) {
            pm = cat.payment(carts.paymentDefault(m, "2"));
        }
        if (pm == null) {
            throw Http.ApiException.bad("PAYMENT_001", "查無此付款方式：" + id);
        }
        JsonObject last = m.lastPayment.get(pm.id);
        JsonObject l = last == null ? new JsonObject() : last;
        String[] birth = (m.birthday == null ? "" : m.birthday).split("-");
        JsonObject phone = last != null ? objOf(l, "phone") : m.def.phone;
        String card = str(l, "creditCode").replaceAll("\\D", "");
        JsonObject creditDate = objOf(l, "creditDate");
        Map<String, Object> payer = obj("name", last != null ? str(l, "name") : m.name,
                "birthday", obj("year", birth.length > 0 ? birth[0] : "", "month", birth.length > 1 ? birth[1] : "",
                        "day", birth.length > 2 ? birth[2] : ""),
                "idNumbers", m.idNumbers, "gender", m.gender,
                "creditCode", card.length() >= 4 ? "************" + card.substring(card.length() - 4) : "",
                "creditDate", obj("year", str(creditDate, "year"), "month", str(creditDate, "month")),
                "mobile", last != null ? str(l, "mobile") : m.def.mobile,
                "phone", phoneOf(phone), "address", MemberApi.addressOf(m.address),
                "email", last != null ? str(l, "email") : m.def.email);
        Map<String, Object> addressSee;
        if (last != null && !str(l, "shippingName").isEmpty()) {
            addressSee = obj("name", str(l, "shippingName"), "mobile", str(l, "shippingMobile"),
                    "phone", phoneOf(objOf(l, "shippingPhone")), "address", MemberApi.addressOf(objOf(l, "shippingAddress")),
                    "email", str(l, "shippingEmail"));
        } else if (!m.recipients.isEmpty()) {
            JsonObject a = m.recipients.get(0);
            JsonObject p = objOf(a, "phone");
            addressSee = obj("name", str(a, "name"), "mobile", str(a, "mobile"),
                    "phone", obj("phoneArea", str(p, "area"), "phone", str(p, "phone"), "phoneExt", str(p, "ext")),
                    "address", MemberApi.addressOf(objOf(a, "address")), "email", str(a, "email"));
        } else {
            addressSee = obj("name", m.name, "mobile", m.def.mobile, "phone", phoneOf(m.def.phone),
                    "address", MemberApi.addressOf(m.address), "email", m.def.email);
        }
        JsonObject inv = objOf(l, "invoice");
        String invoiceType = str(inv, "invoiceType");
        Map<String, Object> invoice = obj("invoiceType", invoiceType.isEmpty() || invoiceType.equals("-1") ? "0" : invoiceType,
                "carrierId", str(inv, "carrierId"), "name", str(inv, "threeReceiptBuyer"), "identifier", str(inv, "identifier"),
                "address", obj("code", str(inv, "threeReceiptZipCode"), "county", str(inv, "threeReceiptCity"),
                        "area", str(inv, "threeReceiptDist"), "address", str(inv, "threeReceiptAddress")));
        JsonObject store = objOf(l, "store");
        String content = pm.kind.equals("card") ? "支援 VISA / MasterCard / JCB"
                : pm.kind.equals("atm") ? "訂單成立後請於 3 日內轉帳" : "取貨時於門市付款";
        // "-1": nothing saved for this method yet (the app then prefills nothing)
        return obj("paymentMethod", pm.name, "paymentMethodId", last == null ? "-1" : pm.id, "paymentMethodContent", content,
                "retailStore", str(store, "name"), "retailStoreType", pm.retailStoreType,
                "payer", payer, "addressSee", addressSee, "invoice", invoice,
                "storeInfo", obj("storeName", str(store, "name"), "storeCode", str(store, "code"),
                        "storeAddress", str(store, "address")));
    }

    private static Map<String, Object> phoneOf(JsonObject p) {
        return obj("phoneArea", str(p, "phoneArea"), "phone", str(p, "phone"), "phoneExt", str(p, "phoneExt"));
    }

    /**
     * GET /purchase/discount/{saleNo or cartId}/{quantity} : the shopping credit ("voucher") usable on
     * it (at most voucherMaxPercent of the amount, at most the member's balance) and usable coupons.
     */
    Object discount(Http.Req r) {
        State.Member m = requireMember(r);
        int qty = Http.parseIntOr(r.p(1), 0);
        if (qty < 1) {
            throw Http.ApiException.bad("PAYMENT_002", "數量錯誤：" + r.p(1));
        }
        Catalog.Sale s = cat.sale(r.p(0));
        int amount;
        if (s != null) {
            amount = s.salePrice * qty;
        } else {
            State.Cart cart = st.cartOfLine(r.p(0));
            if (cart == null) {
                throw Http.ApiException.bad("SALE_001", "查無此賣場：" + r.p(0));
            }
            State.Line l = cart.line(r.p(0));
            s = cat.sale(l.saleNo);
            amount = carts.lineSubtotal(l) * qty / Math.max(1, l.amount);
        }
        int voucher = Math.min(m.voucher, amount * cat.voucherMaxPercent / 100);
        List<Object> coupons = list();
        for (State.CouponInst ci : m.coupons) {
            Catalog.CouponDef d = cat.coupon(ci.couponId);
            if (!ci.consumed && d.usableAt(now()) && d.appliesToShop(s.shopId)) {
                coupons.add(obj("couponSerialNo", ci.serial, "currency", s(d.currency), "couponName", d.couponName,
                        "useableEndTime", d.useableEndTime, "used", st.couponAppliedElsewhere(ci.serial, null)));
            }
        }
        return obj("voucher", s(voucher), "coupon", coupons);
    }

    /** GET /purchase/convience : store picker pages served by this server. */
    Object convenience(Http.Req r) {
        return obj("shopping7", r.abs("/store/shopping7"), "expressShopping7", r.abs("/store/shopping7?express=1"),
                "family", r.abs("/store/family"));
    }

    // ---- orders ----

    /**
     * POST /purchase/order : orders every line of the referenced line's cart type. Bad input is a
     * 400; a coupon that no longer applies is CART_014; an order the rules refuse (payment method
     * not allowed, over its limit, stock, credit, card) is "fail"; card payments answer
     * "processing" until polled; other payments succeed at once.
     */
    Object placeOrder(Http.Req r) {
        State.Member m = requireMember(r);
        JsonObject b = r.json();
        unmaskSavedCard(m, b);
        State.Cart cart = st.cartOfLine(str(b, "cartId"));
        if (cart == null) {
            throw Http.ApiException.bad("CART_020", "購物車內已無此商品，請重新整理");
        }
        String type = cart.line(str(b, "cartId")).cartType;
        List<State.Line> lines = cart.ofType(type);
        carts.dropInvalidCoupons(m, lines);
        Catalog.PaymentMethod pm = cat.payment(str(b, "paymentMethodId"));
        if (pm == null) {
            throw Http.ApiException.bad("ORDER_001", "請選擇付款方式");
        }
        if (str(b, "name").isEmpty()) {
            throw Http.ApiException.bad("ORDER_002", "請填寫訂購人姓名");
        }
        if (!str(b, "mobile").matches("09[0-9]{8}")) {
            throw Http.ApiException.bad("ORDER_002", "訂購人手機格式錯誤");
        }
        JsonObject purchaserAddress = objOf(b, "address");
        Map<String, Object> purchaser = person(str(b, "name"), str(b, "email"), objOf(b, "phone"), str(b, "mobile"),
                purchaserAddress);
        Map<String, Object> shipping;
        JsonObject store = new JsonObject();
        if (type.equals("1")) {
            if (Http.bool(b, "purchaserSame")) {
                shipping = purchaser;
            } else {
                JsonObject addr = objOf(b, "shippingAddress");
                if (str(b, "shippingName").isEmpty() || str(addr, "address").isEmpty()) {
                    throw Http.ApiException.bad("ORDER_003", "請填寫收件人姓名與地址");
                }
                shipping = person(str(b, "shippingName"), str(b, "shippingEmail"), objOf(b, "shippingPhone"),
                        str(b, "shippingMobile"), addr);
            }
            if (String.valueOf(shipping.get("address")).isEmpty()) {
                throw Http.ApiException.bad("ORDER_003", "請填寫收件地址");
            }
        } else {
            JsonObject st0 = objOf(b, "store");
            String rst = str(b, "retailStoreType").isEmpty() ? pm.retailStoreType : str(b, "retailStoreType");
            Catalog.Store found = cat.store(rst, str(st0, "code"));
            if (found == null) {
                throw Http.ApiException.bad("ORDER_004", "請選擇取貨門市");
            }
            store.addProperty("code", found.code);
            store.addProperty("name", found.name);
            store.addProperty("address", found.address);
            String who = str(b, "shippingName").isEmpty() ? str(b, "name") : str(b, "shippingName");
            String mobile = str(b, "shippingMobile").isEmpty() ? str(b, "mobile") : str(b, "shippingMobile");
            shipping = obj("name", who, "email", str(b, "email"), "phone", "", "mobile", mobile,
                    "address", found.name + " " + found.address);
        }
        JsonObject inv = objOf(b, "invoice");
        String invoiceType = str(inv, "invoiceType");
        if (invoiceType.isEmpty() || invoiceType.equals("-1")) {
            invoiceType = "0";
        }
        if (invoiceType.equals("1") && !str(inv, "carrierId").matches("[A-Z]{2}[0-9]{14}")) {
            throw Http.ApiException.bad("ORDER_005", "自然人憑證條碼格式錯誤");
        }
        if (invoiceType.equals("2") && !str(inv, "carrierId").matches("/[0-9A-Z.+-]{7}")) {
            throw Http.ApiException.bad("ORDER_005", "手機條碼格式錯誤");
        }
        if (invoiceType.equals("5") && !str(inv, "identifier").matches("[0-9]{8}")) {
            throw Http.ApiException.bad("ORDER_005", "統一編號須為 8 位數字");
        }
        int voucher = Http.intOf(b, "voucher", 0);
        if (voucher < 0) {
            throw Http.ApiException.bad("ORDER_006", "購物金金額錯誤");
        }

        int subtotal = 0, discount = 0;
        for (State.Line l : lines) {
            subtotal += carts.lineSubtotal(l);
            discount += carts.couponDiscount(m, l);
        }
        int total = subtotal - discount - voucher;
        String reason = null;
        if (!pm.shippingMethodIds.contains(type)) {
            reason = pm.name + " 不適用此配送方式";
        } else if (voucher > m.voucher) {
            reason = "購物金餘額不足";
        } else if (total < 0) {
            reason = "購物金超過訂單金額";
        } else if (pm.priceLimit > 0 && total > pm.priceLimit) {
            reason = pm.name + " 訂單金額上限為 " + pm.priceLimit + " 元";
        } else if (pm.kind.equals("card")) {
            reason = cardProblem(b);
        } else if (pm.kind.equals("voucher") && total != 0) {
            reason = "購物金不足以支付全額";
        }
        if (reason == null) {
            for (State.Line l : lines) {
                try {
                    carts.checkOrderable(l);
                } catch (Http.ApiException e) {
                    reason = e.getMessage();
                    break;
                }
            }
        }
        State.Order o = new State.Order();
        o.tx = "T" + Http.fmt(now(), "yyyyMMdd") + st.nextId("");
        o.account = m.def.account;
        o.time = Http.fmt(now());
        o.paymentMethodId = pm.id;
        o.shippingMethodId = type;
        st.orders.put(o.tx, o);
        if (reason != null) {
            o.status = "fail";
            o.failReason = reason;
            return obj("orderTransactionNo", o.tx, "orderTransactionStatus", "fail", "message", reason);
        }

        // the order stands: take stock, coupons and credit, empty those cart lines
        int voucherLeft = voucher;
        for (State.Line l : lines) {
            Catalog.Sale s = cat.sale(l.saleNo);
            int lineDiscount = carts.couponDiscount(m, l);
            int lineVoucher = Math.min(voucherLeft, carts.lineSubtotal(l) - lineDiscount);
            voucherLeft -= lineVoucher;
            State.OrderLine ol = orderLine(r, s, l.main.specId, l.amount, lineDiscount, lineVoucher);
            for (State.Combo c : l.combos()) {
                st.stock.put(c.specId, st.stockOf(c.specId) - (c.comboType.equals("0") ? l.amount : c.amount));
                if (!c.comboType.equals("0")) {
                    ol.extras.add(extra(r, s, c.comboType, c.specId, c.amount));
                }
            }
            if (!l.couponSerialNo.isEmpty()) {
                m.coupon(l.couponSerialNo).consumed = true;
            }
            o.lines.add(ol);
        }
        JsonObject comment = objOf(b, "orderComment");
        for (com.google.gson.JsonElement e : Http.arrOf(comment, "items")) {
            if (e.isJsonObject()) {
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).cartId.equals(str(e.getAsJsonObject(), "cartId"))) {
                        o.lines.get(i).comment = str(e.getAsJsonObject(), "content");
                    }
                }
            }
        }
        cart.lines.removeAll(lines);
        m.voucher -= voucher;
        m.isFirstShopping = "0";
        m.lastPaymentMethodId = pm.id;
        JsonObject saved = b.deepCopy();
        saved.add("store", store);
        m.lastPayment.put(pm.id, saved);

        o.subtotal = subtotal;
        o.discount = discount;
        o.voucher = voucher;
        o.total = total;
        o.purchaser = ApiServer.GSON.toJsonTree(purchaser).getAsJsonObject();
        o.shipping = ApiServer.GSON.toJsonTree(shipping).getAsJsonObject();
        o.store = store;
        o.invoice = inv.deepCopy();
        o.invoice.addProperty("invoiceType", invoiceType);
        if (pm.kind.equals("card")) {
            o.status = "processing";
            o.paymentStatus = PROCESSING;
        } else {
            o.status = "success";
            o.paymentStatus = pm.kind.equals("atm") ? PENDING : PROCESSING;
            if (pm.kind.equals("atm")) {
                o.atmAccount = "9" + o.tx.substring(o.tx.length() - 4) + "00012345678";
                o.atmTimeLimit = Http.fmt(now() + 3L * 24 * 3600 * 1000, "yyyy-MM-dd") + " 23:59:59";
            }
        }
        return obj("orderTransactionNo", o.tx, "orderTransactionStatus", o.status);
    }

    /**
     * A card the app prefilled from GET /payment/{id} comes back masked ("************1111"): it
     * stands for the member's saved card with the same length and last digits.
     */
    private static void unmaskSavedCard(State.Member m, JsonObject b) {
        String code = str(b, "creditCode");
        if (!code.contains("*")) {
            return;
        }
        String tail = code.replaceAll("\\D", "");
        for (JsonObject saved : m.lastPayment.values()) {
            String full = str(saved, "creditCode").replaceAll("[\\s-]", "");
            if (!full.isEmpty() && full.length() == code.length() && full.endsWith(tail)) {
                b.addProperty("creditCode", full);
                return;
            }
        }
    }

    /** Why a card payment is refused, or null: Luhn check, expiry, 3-digit security code. */
    static String cardProblem(JsonObject b) {
        String card = str(b, "creditCode").replaceAll("[\\s-]", "");
        if (!card.matches("[0-9]{13,19}") || !luhn(card)) {
            return "信用卡號碼錯誤，授權失敗";
        }
        JsonObject d = objOf(b, "creditDate");
        int year = Http.parseIntOr(str(d, "year"), 0), month = Http.parseIntOr(str(d, "month"), 0);
        if (year < 100) {
            year += 2000;
        }
        int nowYm = Integer.parseInt(Http.fmt(now(), "yyyyMM"));
        if (month < 1 || month > 12 || year * 100 + month < nowYm) {
            return "信用卡已過期，授權失敗";
        }
        String pin = str(b, "creditPin");
        if (!pin.isEmpty() && !pin.matches("[0-9]{3}")) {
            return "信用卡安全碼錯誤，授權失敗";
        }
        return null;
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean dbl = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    private static Map<String, Object> person(String name, String email, JsonObject phone, String mobile, JsonObject addr) {
        String tel = str(phone, "phone").isEmpty() ? ""
                : (str(phone, "phoneArea").isEmpty() ? "" : str(phone, "phoneArea") + "-") + str(phone, "phone")
                + (str(phone, "phoneExt").isEmpty() ? "" : "#" + str(phone, "phoneExt"));
        String address = str(addr, "address").isEmpty() ? ""
                : str(addr, "code") + str(addr, "county") + str(addr, "area") + str(addr, "address");
        return obj("name", name, "email", email, "phone", tel, "mobile", mobile, "address", address);
    }

    private State.OrderLine orderLine(Http.Req r, Catalog.Sale s, String spec, int amount, int discount, int voucher) {
        State.OrderLine ol = new State.OrderLine();
        ol.orderNo = "O" + st.nextId("");
        ol.saleNo = s.saleNo;
        ol.name = s.name;
        ol.imagePath = s.images.isEmpty() ? "/img/" + s.saleNo + ".png" : s.images.get(0);
        ol.specDisplay = s.spec == null ? "無" : specDisplay(s, spec);
        ol.salePrice = s.salePrice;
        ol.amount = amount;
        ol.discount = discount;
        ol.voucher = voucher;
        return ol;
    }

    private State.OrderItem extra(Http.Req r, Catalog.Sale s, String comboType, String spec, int amount) {
        Catalog.ComboItem it = comboItemOf(comboType.equals("1") ? s.valuables : s.gifts.items, spec);
        Catalog.ComboSpec cs = comboSpec(it, spec);
        State.OrderItem x = new State.OrderItem();
        x.comboType = comboType;
        x.comboProductNo = cs.comboProductNo;
        x.name = it.title();
        x.specDisplay = cs.display;
        x.imagePath = it.image;
        x.salePrice = comboType.equals("1") ? it.salePrice : 0;
        x.amount = amount;
        return x;
    }

    /** Adds the catalogue's past orders of each member (already paid), so order lists have history. */
    void seedPastOrders() {
        for (Catalog.MemberDef d : cat.members) {
            State.Member m = st.memberByAccount(d.account);
            for (Catalog.PastOrder p : d.pastOrders) {
                State.Order o = new State.Order();
                o.tx = "T" + p.orderTime.replaceAll("\\D", "").substring(0, 8) + st.nextId("");
                o.account = d.account;
                o.time = p.orderTime;
                o.paymentMethodId = p.paymentMethodId;
                o.shippingMethodId = cat.payment(p.paymentMethodId).shippingMethodIds.get(0);
                o.status = "success";
                o.paymentStatus = PAID;
                for (Catalog.PastItem it : p.items) {
                    Catalog.Sale s = cat.sale(it.saleNo);
                    String spec = it.spec == null || it.spec.isEmpty() ? s.noSpecId() : it.spec;
                    o.lines.add(orderLine(null, s, spec, it.amount, 0, 0));
                    o.subtotal += s.salePrice * it.amount;
                }
                o.total = o.subtotal;
                o.purchaser = ApiServer.GSON.toJsonTree(person(m.name, d.email, d.phone, d.mobile, m.address)).getAsJsonObject();
                o.shipping = o.purchaser;
                o.invoice.addProperty("invoiceType", "0");
                if (cat.payment(p.paymentMethodId).kind.equals("atm")) {
                    o.atmAccount = "9" + o.tx.substring(o.tx.length() - 4) + "00012345678";
                    o.atmTimeLimit = Http.fmt(Http.parseTime(p.orderTime) + 3 * DAY, "yyyy-MM-dd") + " 23:59:59";
                }
                st.orders.put(o.tx, o);
            }
        }
    }

    private State.Order ownOrder(State.Member m, String tx) {
        State.Order o = st.orders.get(tx);
        if (o == null || !o.account.equals(m.def.account)) {
            throw Http.ApiException.bad("ORDER_010", "查無此訂單：" + tx);
        }
        return o;
    }

    /** GET /purchase/order/{tx} : a "processing" (card) order is settled by this poll. */
    Object orderStatus(Http.Req r) {
        State.Order o = ownOrder(requireMember(r), r.p(0));
        if (o.status.equals("processing")) {
            o.status = "success";
            o.paymentStatus = PAID;
        }
        Map<String, Object> out = obj("orderTransactionNo", o.tx, "orderTransactionStatus", o.status);
        if (!o.failReason.isEmpty()) {
            out.put("message", o.failReason);
        }
        return out;
    }

    static final String[] INVOICE_NAMES = {"電子發票（會員載具）", "電子發票（自然人憑證）", "電子發票（手機條碼）",
            "捐贈發票", "二聯式發票", "三聯式發票"};

    /** GET /purchase/order/detail/{tx} */
    Object orderDetail(Http.Req r) {
        State.Order o = ownOrder(requireMember(r), r.p(0));
        if (o.status.equals("fail")) {
            throw Http.ApiException.bad("ORDER_011", "此訂單未成立：" + o.failReason);
        }
        Catalog.PaymentMethod pm = cat.payment(o.paymentMethodId);
        int invoiceType = Http.parseIntOr(str(o.invoice, "invoiceType"), 0);
        String invoiceName = invoiceType >= 0 && invoiceType < INVOICE_NAMES.length ? INVOICE_NAMES[invoiceType] : "";
        Map<String, Object> paymentInfo = obj("atmName", o.atmAccount.isEmpty() ? "" : "台新銀行(812) 虛擬帳號 " + o.atmAccount,
                "atmTimeLimit", o.atmTimeLimit,
                "retailerInfo", str(o.store, "name").isEmpty() ? "" : str(o.store, "name") + "（" + str(o.store, "code") + "）",
                "payInOneInstallment", pm.kind.equals("card") ? (pm.id.equals("1") ? "一次付清" : "分期付款") : "");
        Map<String, Object> tx = obj("orderTransactionNo", o.tx, "orderTime", o.time, "paidAmount", s(o.total),
                "shippingMethodId", o.shippingMethodId, "shippingMethod", cat.shippingMethods.get(o.shippingMethodId),
                "paymentMethodId", pm.id, "paymentMethod", pm.name, "paymentInfo", paymentInfo,
                "invoice", obj("invoiceType", invoiceName, "invoiceName", invoiceName,
                        "name", str(o.invoice, "threeReceiptBuyer"), "address", str(o.invoice, "threeReceiptAddress"),
                        "identifier", str(o.invoice, "identifier"), "carrierId", str(o.invoice, "carrierId")));
        Map<String, Object> orders = new java.util.LinkedHashMap<String, Object>();
        for (State.OrderLine ol : o.lines) {
            Map<String, Object> one = obj("orderNo", ol.orderNo, "shippingData", shippingData(r, o, ol));
            int i = 0;
            one.put("item" + (++i), item(r, o, ol, "0", ol.saleNo.isEmpty() ? "" : "C" + ol.saleNo, ol.name, ol.specDisplay,
                    ol.imagePath, ol.salePrice, ol.amount, ol.discount, ol.voucher));
            for (State.OrderItem x : ol.extras) {
                one.put("item" + (++i), item(r, o, ol, x.comboType, x.comboProductNo, x.name, x.specDisplay,
                        x.imagePath, x.salePrice, x.amount, 0, 0));
            }
            orders.put(ol.orderNo, one);
        }
        Map<String, Object> detail = obj("subtotal", s(o.subtotal), "discount", s(o.discount), "voucher", s(o.voucher),
                "total", s(o.total), "displayForPointTotal", s(o.total));
        return obj("orderTransaction", tx, "order", orders, "orderDetail", detail,
                "purchaser", o.purchaser, "shipping", o.shipping,
                "pointAlert", obj("message", o.total >= POINT_PRICE ? s(o.total / POINT_PRICE) : ""));
    }

    static final long DAY = 24L * 3600 * 1000;

    /**
     * The shipping step of an order line ("0" placed, "1" paid / being prepared, "2" shipped, "3"
     * delivered or picked up): an unpaid order stays at "0"; otherwise it moves on with the order's
     * age: shipped after a day, delivered after three.
     */
    static int shippingStep(State.Order o, long now) {
        if (o.paymentStatus.equals(PENDING) || o.status.equals("processing")) {
            return 0;
        }
        long age = now - Http.parseTime(o.time);
        return age >= 3 * DAY ? 3 : age >= DAY ? 2 : 1;
    }

    /** Carrier and tracking number of a shipped line ("" before it ships). */
    static String[] tracking(State.Order o, State.OrderLine ol, int step) {
        if (step < 2) {
            return new String[]{"", ""};
        }
        String carrier = o.shippingMethodId.equals("2") ? str(o.store, "name") : "黑貓宅急便";
        return new String[]{carrier, "9" + String.format("%011d", Long.parseLong(ol.orderNo.replaceAll("\\D", "")))};
    }

    private Map<String, Object> shippingData(Http.Req r, State.Order o, State.OrderLine ol) {
        long placed = Http.parseTime(o.time);
        int step = shippingStep(o, now());
        String[] track = tracking(o, ol, step);
        String[] dates = {Http.fmt(placed, "yyyy-MM-dd"), step >= 1 ? Http.fmt(placed, "yyyy-MM-dd") : "",
                step >= 2 ? Http.fmt(placed + DAY, "yyyy-MM-dd") : "", step >= 3 ? Http.fmt(placed + 3 * DAY, "yyyy-MM-dd") : ""};
        return obj("orderDate", o.time, "paymentDate", o.paymentStatus.equals(PAID) ? o.time : "",
                "shippingDate", dates[2], "arriveDate", dates[3], "status", String.valueOf(step),
                "Step1Date", dates[0], "Step2Date", dates[1], "Step3Date", dates[2], "Step4Date", dates[3],
                "logisticsNotice", "0", "trackingNo", track[1], "logisticsName", track[0],
                "logisticsUrl", r.abs("/logistics?orderNo=" + ol.orderNo));
    }

    private Map<String, Object> item(Http.Req r, State.Order o, State.OrderLine ol, String comboType, String comboProductNo,
                                     String name, String spec, String image, int price, int amount, int discount, int voucher) {
        return obj("productId", "P" + ol.saleNo.substring(1), "orderProductId", ol.orderNo + "-" + comboProductNo,
                "orderNo", ol.orderNo, "saleNo", ol.saleNo, "comboProductNo", comboProductNo, "comboType", comboType,
                "comboProductSpecificationDisplay", spec, "salePrice", s(price), "discount", s(discount),
                "voucher", s(voucher), "payPrice", s(price * amount - discount - voucher), "imagePath", r.abs(image),
                "name", name, "comment", comboType.equals("0") ? ol.comment : "", "trackPrice", "",
                "productCategoryList", "", "amount", s(amount));
    }

    /** GET /orders?history=0|1&page=&perPage= : placed orders, newest first; history=1 is older than 180 days. */
    Object orders(Http.Req r) {
        State.Member m = requireMember(r);
        boolean history = "1".equals(r.q("history"));
        long cut = now() - RECENT_MILLIS;
        List<State.Order> mine = new ArrayList<State.Order>();
        int atmUnpaid = 0;
        for (State.Order o : st.orders.values()) {
            if (!o.account.equals(m.def.account) || o.status.equals("fail")) {
                continue;
            }
            if ((Http.parseTime(o.time) < cut) == history) {
                mine.add(o);
                if (o.paymentStatus.equals(PENDING)) {
                    atmUnpaid++;
                }
            }
        }
        Collections.sort(mine, new Comparator<State.Order>() {
            public int compare(State.Order a, State.Order b) {
                int c = b.time.compareTo(a.time);
                return c != 0 ? c : b.tx.compareTo(a.tx);
            }
        });
        int perPage = Math.max(1, Math.min(100, Http.parseIntOr(r.q("perPage"), 10)));
        int page = Math.max(1, Http.parseIntOr(r.q("page"), 1));
        List<Object> data = list();
        int items = 0;
        for (State.Order o : mine) {
            items += o.lines.size();
        }
        for (int i = (page - 1) * perPage; i < Math.min(mine.size(), page * perPage); i++) {
            State.Order o = mine.get(i);
            String product = o.lines.get(0).name + (o.lines.size() > 1 ? " 等 " + o.lines.size() + " 項商品" : "");
            Catalog.PaymentMethod pm = cat.payment(o.paymentMethodId);
            data.add(obj("orderTransactionNo", o.tx, "orderDate", o.time.substring(0, 10), "orderProduct", product,
                    "paymentStatus", o.paymentStatus, "paymentMethodName", pm.name, "paymentMethodId", pm.id,
                    "orderAmount", s(o.total), "isCancel", "false"));
        }
        return obj("totalRow", mine.size(), "pageSize", perPage, "totalPage", (mine.size() + perPage - 1) / perPage,
                "currentPage", page, "totalRecord", s(mine.size()), "atmUnpaid", s(atmUnpaid),
                "totalItems", s(items), "limit", s(perPage), "data", data);
    }
}

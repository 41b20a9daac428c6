/*
 * Stand-in for the app's API server (com.teltatro.friday): the in-memory state
 * (tokens, members, carts, stock, orders). Guarded by the server's single lock.
 */
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {
    final Catalog cat;
    /** Remaining stock per specification id (main items, gifts and add-ons). */
    final Map<String, Integer> stock = new HashMap<String, Integer>();
    final Map<String, Member> members = new LinkedHashMap<String, Member>(); // by account
    final Map<String, String> ssoTokens = new HashMap<String, String>();     // teltatroToken -> account
    final Map<String, String> fbTokens = new HashMap<String, String>();      // fbAccessToken -> account
    final Map<String, String> sessions = new HashMap<String, String>();      // fridayToken -> account
    final Map<String, Cart> carts = new HashMap<String, Cart>();             // uniqueId -> cart
    final Map<String, String> leases = new HashMap<String, String>();        // timeout value -> uniqueId
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();    // transaction no -> order
    final Map<String, JsonObject> devices = new HashMap<String, JsonObject>(); // PNS registrations
    private long seq = 1000;
    private final SecureRandom random = new SecureRandom();

    /** Cart leases last this long (the app stores the answer's "timeout" and sends it back). */
    static final long CART_LEASE_MILLIS = 30L * 24 * 3600 * 1000;

    State(Catalog cat) {
        this.cat = cat;
        for (Catalog.Sale s : cat.sales) {
            if (s.spec == null) {
                stock.put(s.noSpecId(), 99);
            }
            for (Catalog.Option o : s.leafOptions()) {
                stock.put(o.id, o.stock);
            }
            for (Catalog.ComboSpec cs : Catalog.comboSpecs(s)) {
                stock.put(cs.id, cs.stock);
            }
        }
        for (Catalog.MemberDef d : cat.members) {
            Member m = new Member(d);
            members.put(d.account, m);
            for (String couponId : d.coupons) {
                m.coupons.add(new CouponInst(nextId("SN"), couponId, "2016-01-01 00:00:00"));
            }
            for (String saleNo : d.collections) {
                Catalog.Sale s = cat.sale(saleNo);
                if (s != null) {
                    m.collections.add(new Collected(nextId(""), saleNo, "", s.salePrice, "0,2", "2016-01-01 00:00:00"));
                }
            }
        }
    }

    synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    String token(String prefix) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    int stockOf(String specId) {
        Integer n = stock.get(specId);
        return n == null ? 0 : n;
    }

    Member memberByAccount(String account) {
        return account == null ? null : members.get(account);
    }

    /** Checks account and password; null when they do not match a member. */
    Member authenticate(String account, String password) {
        Member m = members.get(account == null ? "" : account.trim());
        return m != null && m.def.password.equals(password) ? m : null;
    }

    // ---- members ----

    static final class Member {
        final Catalog.MemberDef def;
        String name, idNumbers, birthday, gender, zipCode, subscribeNewsLetter, image, isFirstShopping;
        JsonObject address;
        int voucher;
        final List<CouponInst> coupons = new ArrayList<CouponInst>();
        final List<Collected> collections = new ArrayList<Collected>();
        final List<JsonObject> recipients = new ArrayList<JsonObject>();
        final List<JsonObject> vats = new ArrayList<JsonObject>();
        /** Last checkout data per payment method id, used to prefill GET /payment/{id}. */
        final Map<String, JsonObject> lastPayment = new HashMap<String, JsonObject>();
        String lastPaymentMethodId = "";
        /** Coupon codes this member has registered (each code once per member). */
        final java.util.Set<String> registeredCodes = new java.util.HashSet<String>();

        Member(Catalog.MemberDef d) {
            def = d;
            name = d.name;
            idNumbers = d.idNumbers;
            birthday = d.birthday;
            gender = d.gender;
            zipCode = d.zipCode;
            subscribeNewsLetter = d.subscribeNewsLetter;
            image = d.image;
            isFirstShopping = d.isFirstShopping;
            address = d.address == null ? new JsonObject() : d.address.deepCopy();
            voucher = d.voucher;
            for (JsonObject r : d.recipients) {
                recipients.add(r.deepCopy());
            }
            for (JsonObject v : d.vats) {
                vats.add(v.deepCopy());
            }
        }

        CouponInst coupon(String serial) {
            for (CouponInst c : coupons) {
                if (c.serial.equals(serial)) {
                    return c;
                }
            }
            return null;
        }

        Collected collected(String saleNo) {
            for (Collected c : collections) {
                if (c.saleNo.equals(saleNo)) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class CouponInst {
        final String serial, couponId, enquiryTime;
        boolean consumed;

        CouponInst(String serial, String couponId, String enquiryTime) {
            this.serial = serial;
            this.couponId = couponId;
            this.enquiryTime = enquiryTime;
        }
    }

    static final class Collected {
        final String collectionId, saleNo, createTime;
        String specId, notice, updateTime;
        int joinPrice;

        Collected(String id, String saleNo, String specId, int joinPrice, String notice, String time) {
            this.collectionId = id;
            this.saleNo = saleNo;
            this.specId = specId;
            this.joinPrice = joinPrice;
            this.notice = notice;
            this.createTime = time;
            this.updateTime = time;
        }
    }

    // ---- carts ----

    static final class Cart {
        final String uniqueId;
        String timeout;
        final List<Line> lines = new ArrayList<Line>();

        Cart(String uniqueId, String timeout) {
            this.uniqueId = uniqueId;
            this.timeout = timeout;
        }

        List<Line> ofType(String type) {
            List<Line> out = new ArrayList<Line>();
            for (Line l : lines) {
                if (l.cartType.equals(type)) {
                    out.add(l);
                }
            }
            return out;
        }

        Line line(String cartId) {
            for (Line l : lines) {
                if (l.cartId.equals(cartId)) {
                    return l;
                }
            }
            return null;
        }
    }

    /** One sale in a cart: the main item with its quantity, chosen gifts and add-ons, and a coupon. */
    static final class Line {
        String cartId, cartType, saleNo;
        int amount;
        Combo main;
        final List<Combo> gifts = new ArrayList<Combo>();
        final List<Combo> valuables = new ArrayList<Combo>();
        String couponSerialNo = "";

        List<Combo> combos() {
            List<Combo> all = new ArrayList<Combo>();
            all.add(main);
            all.addAll(valuables);
            all.addAll(gifts);
            return all;
        }
    }

    static final class Combo {
        String comboProductId, cartSpecificationId, cartIncreaseId = "", comboProductNo, comboType, specId;
        int amount;
    }

    /** The cart that holds a line, searching all carts (order bodies carry only the line id). */
    Cart cartOfLine(String cartId) {
        for (Cart c : carts.values()) {
            if (c.line(cartId) != null) {
                return c;
            }
        }
        return null;
    }

    /** Whether a coupon serial is applied to some cart line other than the given one. */
    boolean couponAppliedElsewhere(String serial, Line except) {
        for (Cart c : carts.values()) {
            for (Line l : c.lines) {
                if (l != except && serial.equals(l.couponSerialNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- orders ----

    static final class Order {
        String tx, account, time, status; // status: processing | success | fail
        String paymentStatus, paymentMethodId, shippingMethodId, failReason = "";
        int subtotal, discount, voucher, total;
        final List<OrderLine> lines = new ArrayList<OrderLine>();
        JsonObject purchaser = new JsonObject(), shipping = new JsonObject(), invoice = new JsonObject();
        JsonObject store = new JsonObject();
        String atmAccount = "", atmTimeLimit = "";
    }

    static final class OrderLine {
        String orderNo, saleNo, name, imagePath, specDisplay, comment = "";
        int salePrice, amount, discount, voucher;
        final List<OrderItem> extras = new ArrayList<OrderItem>(); // gifts (3) and add-ons (1)
    }

    static final class OrderItem {
        String comboType, comboProductNo, name, specDisplay, imagePath;
        int salePrice, amount;
    }
}

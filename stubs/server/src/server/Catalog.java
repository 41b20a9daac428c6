/*
 * Stand-in for the app's API server (com.teltatro.friday): the catalogue read from data/catalog.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Plain data classes mapped by Gson from catalog.json, plus lookups. Read-only after load. */
final class Catalog {
    String noSpecText = "Sale no spec";
    int voucherMaxPercent = 10;
    JsonObject update;
    JsonObject bankInstallment;
    List<Zip> zipcodes = new ArrayList<Zip>();
    List<Banner> banners = new ArrayList<Banner>();
    List<TemplateGroup> templateGroups = new ArrayList<TemplateGroup>();
    List<Area> areas = new ArrayList<Area>();
    List<Shop> shops = new ArrayList<Shop>();
    List<Activity> activities = new ArrayList<Activity>();
    List<Sale> sales = new ArrayList<Sale>();
    List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();
    Map<String, String> shippingMethods = new LinkedHashMap<String, String>();
    Map<String, List<Store>> stores = new LinkedHashMap<String, List<Store>>();
    List<CouponDef> coupons = new ArrayList<CouponDef>();
    Map<String, String> couponCodes = new LinkedHashMap<String, String>();
    List<MemberDef> members = new ArrayList<MemberDef>();

    static final class Zip {
        String city, area, zip;
    }

    static final class Banner {
        int urlType;
        String urlTypeValue, image;
    }

    static final class TemplateGroup {
        String id, name, icon;
        List<Banner> banners = new ArrayList<Banner>();
        List<String> sales = new ArrayList<String>();
    }

    static final class Area {
        String categoryId, name, icon, level;
        List<String> shops = new ArrayList<String>();
    }

    static final class Shop {
        String categoryId, name, level, isRestrictedCategory;
        List<Big> bigs = new ArrayList<Big>();
        List<ActivityArea> activityAreas = new ArrayList<ActivityArea>();
    }

    static final class Big {
        String categoryId, name, level, isRestrictedCategory;
        List<Mid> mids = new ArrayList<Mid>();
    }

    static final class Mid {
        String categoryId, name, level, isRestrictedCategory;
    }

    static final class ActivityArea {
        String name;
        List<String> activities = new ArrayList<String>();
    }

    static final class Activity {
        String activityAreaId, title;
        List<String> sales = new ArrayList<String>();
    }

    static final class Sale {
        String saleNo, name, brandName, modelNo, saleName, productTitle, subject, saleType = "1";
        int proposePrice, salePrice, saleTimes, maxPerOrder = 10;
        String shopId, midId, startTime, endTime, tag = "0", shippingWays = "1", installmentMax = "0";
        String ageRange = "0", feature = "", description = "", detail = "";
        List<String> keywords = new ArrayList<String>();
        List<String> images = new ArrayList<String>();
        Master master;
        Spec spec;
        List<Fitting> fittings = new ArrayList<Fitting>();
        Gifts gifts;
        List<ComboItem> valuables = new ArrayList<ComboItem>();

        String comboProductNo() {
            return "C" + saleNo;
        }

        boolean onSale(long now) {
            return Http.parseTime(startTime) <= now && now <= Http.parseTime(endTime);
        }

        /** The specification choices a buyer can pick for the main item (lv2 ids when two levels). */
        List<Option> leafOptions() {
            List<Option> out = new ArrayList<Option>();
            if (spec != null) {
                for (Option o : spec.options) {
                    if (o.children != null && !o.children.isEmpty()) {
                        out.addAll(o.children);
                    } else {
                        out.add(o);
                    }
                }
            }
            return out;
        }

        /** The (numeric) specification id used for a sale without specification. */
        String noSpecId() {
            return "1" + saleNo.replaceAll("\\D", "");
        }
    }

    static final class Master {
        String copywriting, image;
    }

    static final class Spec {
        String lv1Title, lv2Title;
        List<Option> options = new ArrayList<Option>();

        boolean twoLevels() {
            for (Option o : options) {
                if (o.children != null && !o.children.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    static final class Option {
        String id, display;
        int stock;
        List<Option> children;
    }

    static final class Fitting {
        String name, image, isbn = "", productCategoryIdLv0 = "", saleTitle = "";
        int salePrice;
    }

    static final class Gifts {
        int limit;
        List<ComboItem> items = new ArrayList<ComboItem>();
    }

    /** A gift or an add-on ("valuable"). */
    static final class ComboItem {
        String name, displayName, image;
        int salePrice;
        List<ComboSpec> specs = new ArrayList<ComboSpec>();

        String title() {
            return displayName != null ? displayName : name;
        }
    }

    static final class ComboSpec {
        String id, comboProductNo, display;
        int stock;
    }

    static final class PaymentMethod {
        String id, name, kind, retailStoreType = "";
        int priceLimit;
        List<String> shippingMethodIds = new ArrayList<String>();
    }

    static final class Store {
        String code, name, address;
    }

    static final class CouponDef {
        String couponId, couponName, useableStartTime, useableEndTime;
        int currency, priceThreshold;
        boolean isFullPriceCoupon;
        List<String> shops = new ArrayList<String>();

        boolean appliesToShop(String shopId) {
            return shops == null || shops.isEmpty() || shops.contains(shopId);
        }

        boolean usableAt(long now) {
            return Http.parseTime(useableStartTime) <= now && now <= Http.parseTime(useableEndTime);
        }
    }

    static final class MemberDef {
        String account, password, memberId, name, idNumbers, birthday, gender, zipCode;
        String subscribeNewsLetter = "0", image = "", isFirstShopping = "0", email, mobile;
        JsonObject phone, address;
        int voucher;
        List<String> coupons = new ArrayList<String>();
        List<String> collections = new ArrayList<String>();
        List<JsonObject> recipients = new ArrayList<JsonObject>();
        List<JsonObject> vats = new ArrayList<JsonObject>();
        List<PastOrder> pastOrders = new ArrayList<PastOrder>();
    }

    static final class PastOrder {
        String orderTime, paymentMethodId;
        List<PastItem> items = new ArrayList<PastItem>();
    }

    static final class PastItem {
        String saleNo, spec;
        int amount;
    }

    // ---- loading ----

    static Catalog load(File file) throws IOException {
        Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
        try {
            Catalog c = new Gson().fromJson(r, Catalog.class);
            c.check();
            return c;
        } finally {
            r.close();
        }
    }

    /** Refuses a catalogue whose references do not resolve or whose spec ids repeat. */
    private void check() {
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (Sale s : sales) {
            if (shop(s.shopId) == null || mid(s.midId) == null) {
                throw new IllegalStateException("sale " + s.saleNo + ": unknown shop or mid");
            }
            for (Option o : s.leafOptions()) {
                if (!ids.add(o.id)) {
                    throw new IllegalStateException("duplicate spec id " + o.id);
                }
            }
            if (s.spec == null && !ids.add(s.noSpecId())) {
                throw new IllegalStateException("duplicate spec id " + s.noSpecId());
            }
            for (ComboSpec cs : comboSpecs(s)) {
                ids.add(cs.id);
            }
        }
        for (TemplateGroup g : templateGroups) {
            for (String no : g.sales) {
                need(no);
            }
        }
        for (Activity a : activities) {
            for (String no : a.sales) {
                need(no);
            }
        }
        for (Area a : areas) {
            for (String id : a.shops) {
                if (shop(id) == null) {
                    throw new IllegalStateException("area " + a.categoryId + ": unknown shop " + id);
                }
            }
        }
        for (Map.Entry<String, String> e : couponCodes.entrySet()) {
            if (coupon(e.getValue()) == null) {
                throw new IllegalStateException("coupon code " + e.getKey() + ": unknown coupon");
            }
        }
    }

    private void need(String saleNo) {
        if (sale(saleNo) == null) {
            throw new IllegalStateException("unknown sale " + saleNo);
        }
    }

    static List<ComboSpec> comboSpecs(Sale s) {
        List<ComboSpec> out = new ArrayList<ComboSpec>();
        if (s.gifts != null) {
            for (ComboItem g : s.gifts.items) {
                out.addAll(g.specs);
            }
        }
        for (ComboItem v : s.valuables) {
            out.addAll(v.specs);
        }
        return out;
    }

    // ---- lookups ----

    Sale sale(String saleNo) {
        for (Sale s : sales) {
            if (s.saleNo.equals(saleNo)) {
                return s;
            }
        }
        return null;
    }

    Shop shop(String id) {
        for (Shop s : shops) {
            if (s.categoryId.equals(id)) {
                return s;
            }
        }
        return null;
    }

    Mid mid(String id) {
        for (Shop s : shops) {
            for (Big b : s.bigs) {
                for (Mid m : b.mids) {
                    if (m.categoryId.equals(id)) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    Activity activity(String id) {
        for (Activity a : activities) {
            if (a.activityAreaId.equals(id)) {
                return a;
            }
        }
        return null;
    }

    TemplateGroup templateGroup(String id) {
        for (TemplateGroup g : templateGroups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    PaymentMethod payment(String id) {
        for (PaymentMethod p : paymentMethods) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    CouponDef coupon(String id) {
        for (CouponDef c : coupons) {
            if (c.couponId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Store store(String retailStoreType, String code) {
        List<Store> list = stores.get("2".equals(retailStoreType) ? "family" : "shopping7");
        if (list != null) {
            for (Store s : list) {
                if (s.code.equals(code)) {
                    return s;
                }
            }
        }
        return null;
    }
}

/*
 * Stand-in for the app's API server (com.teltatro.friday): system, home, category, product list,
 * sale and search endpoints.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Http.list;
import static server.Http.obj;
import static server.Http.s;

final class CatalogApi extends Base {

    CatalogApi(State st) {
        super(st);
    }

    // ---- system ----

    /** GET /system/update */
    Object update(Http.Req r) {
        return cat.update;
    }

    /** GET /system/address: zip-keyed table, one entry per key. */
    Object address(Http.Req r) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Catalog.Zip z : cat.zipcodes) {
            List<Object> one = list();
            one.add(obj("city", z.city, "area", z.area, "zip", z.zip));
            out.put(z.zip, one);
        }
        return out;
    }

    /**
     * GET /system/id?firstTime=&timeout= : the cart id. The app sends back the "timeout" value it
     * stored, which is the key of its cart lease: a live lease keeps its cart, otherwise (first
     * time, unknown or expired lease) a new cart is opened.
     */
    Object cartId(Http.Req r) {
        String timeout = r.q("timeout");
        long now = now();
        if (!"1".equals(r.q("firstTime")) && !timeout.isEmpty()) {
            String uid = st.leases.get(timeout);
            if (uid != null && Long.parseLong(timeout) > now && st.carts.containsKey(uid)) {
                return obj("uniqueId", uid, "timeout", timeout);
            }
        }
        String uid = st.token("U");
        long expiry = now + State.CART_LEASE_MILLIS;
        while (st.leases.containsKey(Long.toString(expiry))) {
            expiry++;
        }
        String lease = Long.toString(expiry);
        st.carts.put(uid, new State.Cart(uid, lease));
        st.leases.put(lease, uid);
        return obj("uniqueId", uid, "timeout", lease);
    }

    /** GET /system/bank/installment */
    Object bankInstallment(Http.Req r) {
        return cat.bankInstallment;
    }

    // ---- home ----

    List<Object> banners(Http.Req r, List<Catalog.Banner> banners) {
        List<Object> out = list();
        for (Catalog.Banner b : banners) {
            String value = b.urlType == 1 ? r.abs(b.urlTypeValue) : b.urlTypeValue;
            out.add(obj("urlType", b.urlType, "urlTypeValue", value, "image", r.abs(b.image)));
        }
        return out;
    }

    /** GET /home/bannerGroup */
    Object bannerGroup(Http.Req r) {
        return obj("banner", banners(r, cat.banners));
    }

    /** GET /home/templateGroup */
    Object templateGroups(Http.Req r) {
        List<Object> groups = list();
        for (Catalog.TemplateGroup g : cat.templateGroups) {
            groups.add(obj("id", g.id, "name", g.name, "icon", r.abs(g.icon)));
        }
        return obj("templateGroup", groups);
    }

    /** GET /home/templateGroup/{id} */
    Object templateGroup(Http.Req r) {
        Catalog.TemplateGroup g = cat.templateGroup(r.p(0));
        if (g == null) {
            throw Http.ApiException.bad("HOME_001", "查無此分類：" + r.p(0));
        }
        State.Member m = member(r);
        List<Object> products = list();
        long now = now();
        for (String no : g.sales) {
            Catalog.Sale s = cat.sale(no);
            if (!s.onSale(now)) {
                continue;
            }
            String img = image(r, s);
            products.add(obj("name", s.name, "brandName", s.brandName, "image", img, "saleNo", s.saleNo,
                    "saleName", s.saleName, "salePrice", s(s.salePrice), "proposePrice", s(s.proposePrice),
                    "saleType", s.saleType, "collection", m != null && m.collected(s.saleNo) != null,
                    "subject", s.subject, "tag", s.tag, "modelNo", s.modelNo,
                    "image80x80", img, "image240x240", img, "image136x136", img));
        }
        return obj("templateId", g.id, "title", g.name, "banner", banners(r, g.banners), "product", products);
    }

    // ---- category ----

    /** GET /category/home */
    Object categoryHome(Http.Req r) {
        List<Object> areas = list();
        for (Catalog.Area a : cat.areas) {
            List<Object> shops = list();
            for (String id : a.shops) {
                Catalog.Shop s = cat.shop(id);
                shops.add(obj("categoryId", s.categoryId, "name", s.name, "level", s.level,
                        "isRestrictedCategory", s.isRestrictedCategory));
            }
            areas.add(obj("categoryId", a.categoryId, "name", a.name, "icon", r.abs(a.icon), "level", a.level,
                    "shop", shops));
        }
        return obj("area", areas);
    }

    /** GET /category/shop/{shopId} */
    Object categoryShop(Http.Req r) {
        Catalog.Shop shop = cat.shop(r.p(0));
        if (shop == null) {
            throw Http.ApiException.bad("CATEGORY_001", "查無此館別：" + r.p(0));
        }
        List<Object> bigs = list();
        for (Catalog.Big b : shop.bigs) {
            List<Object> mids = list();
            for (Catalog.Mid m : b.mids) {
                mids.add(obj("categoryId", m.categoryId, "name", m.name, "level", m.level,
                        "isRestrictedCategory", m.isRestrictedCategory));
            }
            bigs.add(obj("categoryId", b.categoryId, "name", b.name, "level", b.level,
                    "isRestrictedCategory", b.isRestrictedCategory, "mid", mids));
        }
        List<Object> areas = list();
        for (Catalog.ActivityArea aa : shop.activityAreas) {
            List<Object> acts = list();
            for (String id : aa.activities) {
                Catalog.Activity a = cat.activity(id);
                if (a != null) {
                    acts.add(obj("activityAreaId", a.activityAreaId, "title", a.title));
                }
            }
            areas.add(obj("name", aa.name, "activity", acts));
        }
        return obj("big", bigs, "activityArea", areas);
    }

    // ---- product lists ----

    /** GET /shop/{shopId}?sortName&sortMethod&currentPage&pageSize */
    Object shopProducts(Http.Req r) {
        Catalog.Shop shop = cat.shop(r.p(0));
        if (shop == null) {
            throw Http.ApiException.bad("CATEGORY_001", "查無此館別：" + r.p(0));
        }
        List<Catalog.Sale> found = new ArrayList<Catalog.Sale>();
        for (Catalog.Sale s : cat.sales) {
            if (s.shopId.equals(shop.categoryId)) {
                found.add(s);
            }
        }
        return productSet(r, found, "", shop.name, "");
    }

    /** GET /mid/{midId} */
    Object midProducts(Http.Req r) {
        Catalog.Mid mid = cat.mid(r.p(0));
        if (mid == null) {
            throw Http.ApiException.bad("CATEGORY_002", "查無此分類：" + r.p(0));
        }
        List<Catalog.Sale> found = new ArrayList<Catalog.Sale>();
        for (Catalog.Sale s : cat.sales) {
            if (s.midId.equals(mid.categoryId)) {
                found.add(s);
            }
        }
        return productSet(r, found, "", "", mid.name);
    }

    /** GET /category/activity/{activityAreaId} */
    Object activityProducts(Http.Req r) {
        Catalog.Activity a = cat.activity(r.p(0));
        if (a == null) {
            throw Http.ApiException.bad("CATEGORY_003", "查無此活動：" + r.p(0));
        }
        List<Catalog.Sale> found = new ArrayList<Catalog.Sale>();
        for (String no : a.sales) {
            found.add(cat.sale(no));
        }
        return productSet(r, found, a.title, "", "");
    }

    /** GET /search?keyword&sortName&sortMethod&currentPage&pageSize : every word must match. */
    Object search(Http.Req r) {
        String keyword = r.q("keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw Http.ApiException.bad("SEARCH_001", "請輸入搜尋關鍵字");
        }
        String[] words = keyword.split("\\s+");
        List<Catalog.Sale> found = new ArrayList<Catalog.Sale>();
        for (Catalog.Sale s : cat.sales) {
            StringBuilder text = new StringBuilder();
            text.append(s.name).append(' ').append(s.saleName).append(' ').append(s.brandName).append(' ')
                    .append(s.productTitle).append(' ').append(s.modelNo).append(' ').append(s.subject);
            for (String k : s.keywords) {
                text.append(' ').append(k);
            }
            String hay = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= hay.contains(w);
            }
            if (all) {
                found.add(s);
            }
        }
        return productSet(r, found, "", "", "");
    }

    /** Filters to sales on sale now, sorts and pages as the query asks, and builds GetProductSet. */
    private Object productSet(Http.Req r, List<Catalog.Sale> in, String activityTitle, String shopName, String midName) {
        long now = now();
        List<Catalog.Sale> sales = new ArrayList<Catalog.Sale>();
        for (Catalog.Sale s : in) {
            if (s.onSale(now)) {
                sales.add(s);
            }
        }
        String sortName = r.q("sortName").isEmpty() ? "saleTimes" : r.q("sortName");
        String method = r.q("sortMethod").toUpperCase(Locale.ROOT);
        Comparator<Catalog.Sale> cmp;
        if (sortName.equals("saleTimes")) {
            cmp = new Comparator<Catalog.Sale>() {
                public int compare(Catalog.Sale a, Catalog.Sale b) {
                    return Integer.compare(a.saleTimes, b.saleTimes);
                }
            };
        } else if (sortName.equals("startTime")) {
            cmp = new Comparator<Catalog.Sale>() {
                public int compare(Catalog.Sale a, Catalog.Sale b) {
                    return Long.compare(Http.parseTime(a.startTime), Http.parseTime(b.startTime));
                }
            };
        } else if (sortName.equals("salePrice")) {
            cmp = new Comparator<Catalog.Sale>() {
                public int compare(Catalog.Sale a, Catalog.Sale b) {
                    return Integer.compare(a.salePrice, b.salePrice);
                }
            };
        } else {
            throw Http.ApiException.bad("REQ_002", "不支援的排序欄位：" + sortName);
        }
        if (!method.isEmpty() && !method.equals("ASC") && !method.equals("DESC")) {
            throw Http.ApiException.bad("REQ_002", "不支援的排序方式：" + method);
        }
        // No method means the natural order of the field: most sold / newest first, cheapest first.
        boolean asc = method.equals("ASC") || (method.isEmpty() && sortName.equals("salePrice"));
        Collections.sort(sales, asc ? cmp : Collections.reverseOrder(cmp));

        int pageSize = Math.max(1, Math.min(100, Http.parseIntOr(r.q("pageSize"), 10)));
        int page = Math.max(1, Http.parseIntOr(r.q("currentPage"), 1));
        int total = sales.size();
        int totalPage = (total + pageSize - 1) / pageSize;
        State.Member m = member(r);
        List<Object> data = list();
        for (int i = (page - 1) * pageSize; i < Math.min(total, page * pageSize); i++) {
            Catalog.Sale s = sales.get(i);
            String img = image(r, s);
            data.add(obj("saleNo", s.saleNo, "saleName", s.saleName, "saleType", s.saleType, "sort", s(i + 1),
                    "startTime", s.startTime, "startTimes", s.startTime, "productTitle", s.productTitle,
                    "proposePrice", s(s.proposePrice), "salePrice", s(s.salePrice),
                    "collection", m != null && m.collected(s.saleNo) != null,
                    "image", img, "image240x240", img, "image136x136", img, "image80x80", img));
        }
        return obj("totalRow", total, "pageSize", pageSize, "totalPage", totalPage, "currentPage", page,
                "activityTitle", activityTitle, "shopName", shopName, "midName", midName, "data", data);
    }

    // ---- sale ----

    /** GET /sale/{saleNo} */
    Object sale(Http.Req r) {
        Catalog.Sale s = requireSale(r.p(0));
        State.Member m = member(r);
        Catalog.Shop shop = cat.shop(s.shopId);
        int collectionCount = 0;
        for (State.Member any : st.members.values()) {
            if (any.collected(s.saleNo) != null) {
                collectionCount++;
            }
        }
        List<Object> images = list();
        for (int i = 0; i < s.images.size(); i++) {
            images.add(obj("productImageId", s(i + 1), "path", r.abs(s.images.get(i)), "isDefault", i == 0,
                    "updateTime", s.startTime));
        }
        List<Object> fittings = list();
        for (Catalog.Fitting f : s.fittings) {
            fittings.add(obj("isbn", f.isbn, "productCategoryIdLv0", f.productCategoryIdLv0, "saleTitle", f.saleTitle,
                    "name", f.name, "salePrice", s(f.salePrice), "imagePath", r.abs(f.image)));
        }
        List<Object> giftItems = list();
        int giftLimit = 0;
        if (s.gifts != null) {
            giftLimit = s.gifts.limit;
            int group = 0;
            for (Catalog.ComboItem g : s.gifts.items) {
                group++;
                List<Object> specs = list();
                for (Catalog.ComboSpec cs : g.specs) {
                    specs.add(obj("comboProductSpecificationId", cs.id, "comboProductNo", cs.comboProductNo,
                            "saleLimit", s(st.stockOf(cs.id)), "displayName", cs.display));
                }
                Catalog.ComboSpec first = g.specs.get(0);
                giftItems.add(obj("name", g.title(), "imagePath", r.abs(g.image), "comboProductSpecification", specs,
                        "comboProductNo", first.comboProductNo, "comboProductSpecificationId", first.id,
                        "group", s(group)));
            }
        }
        List<Object> increase = list();
        for (Catalog.ComboItem v : s.valuables) {
            List<Object> specs = list();
            for (Catalog.ComboSpec cs : v.specs) {
                specs.add(obj("comboProductSpecificationId", cs.id,
                        "comboProductNo", cs.comboProductNo, "saleLimit", s(st.stockOf(cs.id)), "displayName", cs.display));
            }
            increase.add(obj("displayName", v.title(), "salePrice", s(v.salePrice), "imagePath", r.abs(v.image),
                    "comboProductSpecification", specs));
        }
        Map<String, Object> master = s.master == null ? obj("copywriting", "", "image", "")
                : obj("copywriting", s.master.copywriting, "image", r.abs(s.master.image));
        return obj("saleNo", s.saleNo, "name", s.name, "brandName", s.brandName, "modelNo", s.modelNo,
                "saleName", s.saleName, "productTitle", s.productTitle,
                "proposePrice", s(s.proposePrice), "salePrice", s(s.salePrice), "p", "$" + s.salePrice,
                "productId", "P" + s.saleNo.substring(1), "productCategoryId", s.midId, "shopCategoryId", s.shopId,
                "isRestrictedCategory", shop.isRestrictedCategory, "ageRange", s.ageRange,
                "startTime", s.startTime, "endTime", s.endTime,
                "isOrderReserve", "0", "orderReserveDeliveryTime", "", "isOrderProduce", "0", "daysOrderProduce", "0",
                "isOrderCustom", "0", "feature", s.feature, "featureType", "", "shippingWays", s.shippingWays,
                "comboProductNo", s.comboProductNo(), "tag", s.tag, "installmentMax", s.installmentMax,
                "maxInstallmentTypeId", "", "collection", m != null && m.collected(s.saleNo) != null,
                "collectionCount", s(collectionCount), "shareUrl", r.abs("/item/" + s.saleNo), "iOSEnable", "1",
                "master", master, "productImage", images,
                "comboProductSpecification", specJson(s, false),
                "fittingComboProduct", fittings,
                "giftComboProduct", obj("limit", s(giftLimit), "items", giftItems),
                "increaseComboProduct", increase);
    }

    /** GET /sale/{saleNo}/description */
    Object saleDescription(Http.Req r) {
        return obj("description", requireSale(r.p(0)).description);
    }

    /** GET /sale/{saleNo}/detail */
    Object saleDetail(Http.Req r) {
        return obj("detail", requireSale(r.p(0)).detail);
    }
}

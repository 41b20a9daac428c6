/*
 * Stand-in for the app's API server (com.teltatro.friday): login, member data, addresses, VAT
 * numbers, collections, coupons and push registration, kept per FRIDAYAUTH token.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Http.list;
import static server.Http.obj;
import static server.Http.s;
import static server.Http.str;

final class MemberApi extends Base {

    /** The code the app treats as "token invalid or expired" (login dialog). */
    static final String TOKEN_INVALID = "100102";

    MemberApi(State st) {
        super(st);
    }

    // ---- login ----

    private Map<String, Object> session(String account, String teltatroToken) {
        String friday = st.token("ft-");
        st.sessions.put(friday, account);
        return obj("teltatroToken", teltatroToken, "fridayToken", friday, "memberToken", teltatroToken);
    }

    /** POST /login {"teltatroToken"} : only tokens issued by the SSO stand-in are accepted. */
    Object login(Http.Req r) {
        String token = str(r.json(), "teltatroToken");
        String account = st.ssoTokens.get(token);
        if (token.isEmpty() || st.memberByAccount(account) == null) {
            throw Http.ApiException.bad(TOKEN_INVALID, "登入憑證無效或已過期，請重新登入");
        }
        return session(account, token);
    }

    /** POST /fbLogin {"fbAccessToken"} : only tokens issued by the Facebook stand-in are accepted. */
    Object fbLogin(Http.Req r) {
        String token = str(r.json(), "fbAccessToken");
        String account = st.fbTokens.get(token);
        if (token.isEmpty() || st.memberByAccount(account) == null) {
            throw Http.ApiException.bad(TOKEN_INVALID, "Facebook 登入憑證無效，請重新登入");
        }
        String teltatro = st.token("tt-");
        st.ssoTokens.put(teltatro, account);
        return session(account, teltatro);
    }

    /** POST /member/logout */
    Object logout(Http.Req r) {
        requireMember(r);
        st.sessions.remove(r.header("FRIDAYAUTH"));
        return obj("status", "success");
    }

    // ---- member ----

    /** GET /member */
    Object get(Http.Req r) {
        State.Member m = requireMember(r);
        List<Object> emails = list();
        if (m.def.email != null && !m.def.email.isEmpty()) {
            emails.add(obj("email", m.def.email, "verified", "1", "status", "1", "primary", "1"));
        }
        List<Object> mobiles = list();
        if (m.def.mobile != null && !m.def.mobile.isEmpty()) {
            mobiles.add(obj("mobile", m.def.mobile, "verified", "1", "status", "1", "primary", "1"));
        }
        return obj("memberId", m.def.memberId, "name", m.name, "idNumbers", m.idNumbers, "birthday", m.birthday,
                "gender", m.gender, "zipCode", m.zipCode, "subscribeNewsLetter", m.subscribeNewsLetter,
                "image", m.image, "isFirstShopping", m.isFirstShopping, "email", emails, "mobile", mobiles,
                "address", addressOf(m.address));
    }

    static Map<String, Object> addressOf(JsonObject a) {
        return obj("county", str(a, "county"), "area", str(a, "area"), "code", str(a, "code"),
                "address", str(a, "address"));
    }

    /** PUT /member : name, idNumbers, birthday, zipCode, gender, subscribeNewsLetter, image, address. */
    Object put(Http.Req r) {
        State.Member m = requireMember(r);
        JsonObject b = r.json();
        String gender = str(b, "gender");
        if (!gender.isEmpty() && !gender.equals("male") && !gender.equals("female")) {
            throw Http.ApiException.bad("MEMBER_001", "性別格式錯誤");
        }
        String birthday = str(b, "birthday");
        if (!birthday.isEmpty() && !validDate(birthday)) {
            throw Http.ApiException.bad("MEMBER_002", "生日格式錯誤（yyyy-mm-dd）");
        }
        String id = str(b, "idNumbers").toUpperCase(Locale.ROOT);
        if (!id.isEmpty() && !id.matches("[A-Z][12][0-9]{8}")) {
            throw Http.ApiException.bad("MEMBER_003", "身分證字號格式錯誤");
        }
        if (b.has("name")) {
            if (str(b, "name").isEmpty()) {
                throw Http.ApiException.bad("MEMBER_004", "姓名不可空白");
            }
            m.name = str(b, "name");
        }
        if (!id.isEmpty()) {
            m.idNumbers = id;
        }
        if (!birthday.isEmpty()) {
            String[] ymd = birthday.split("-");
            m.birthday = String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        }
        if (!gender.isEmpty()) {
            m.gender = gender;
        }
        if (b.has("zipCode")) {
            m.zipCode = str(b, "zipCode");
        }
        if (b.has("subscribeNewsLetter")) {
            m.subscribeNewsLetter = Http.bool(b, "subscribeNewsLetter") ? "1" : "0";
        }
        if (b.has("image")) {
            m.image = str(b, "image");
        }
        if (b.has("address") && b.get("address").isJsonObject()) {
            m.address = b.getAsJsonObject("address").deepCopy();
        }
        return obj("status", "success");
    }

    static boolean validDate(String s) {
        if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            return false;
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-M-d");
        f.setLenient(false);
        try {
            return f.parse(s).getTime() < now();
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    // ---- addresses ----

    /** GET /member/address */
    Object addresses(Http.Req r) {
        State.Member m = requireMember(r);
        List<Object> out = list();
        for (JsonObject a : m.recipients) {
            JsonObject phone = Http.objOf(a, "phone");
            out.add(obj("name", str(a, "name"), "mobile", str(a, "mobile"), "email", str(a, "email"),
                    "phone", obj("area", str(phone, "area"), "phone", str(phone, "phone"), "ext", str(phone, "ext")),
                    "address", addressOf(Http.objOf(a, "address"))));
        }
        return obj("recipient", out);
    }

    /** POST /member/address (flat body); at most 5 recipients, an identical one is not added twice. */
    Object addAddress(Http.Req r) {
        State.Member m = requireMember(r);
        JsonObject b = r.json();
        String name = str(b, "name"), mobile = str(b, "mobile"), address = str(b, "address");
        if (name.isEmpty() || address.isEmpty()) {
            throw Http.ApiException.bad("MEMBER_010", "收件人姓名與地址不可空白");
        }
        if (!mobile.matches("09[0-9]{8}")) {
            throw Http.ApiException.bad("MEMBER_010", "手機號碼格式錯誤");
        }
        for (JsonObject a : m.recipients) {
            if (str(a, "name").equals(name) && str(a, "mobile").equals(mobile)
                    && str(Http.objOf(a, "address"), "address").equals(address)) {
                return obj("status", "success", "memberAddressSeeId", str(a, "memberAddressSeeId"));
            }
        }
        if (m.recipients.size() >= 5) {
            throw Http.ApiException.bad("MEMBER_011", "常用收件人最多 5 筆");
        }
        JsonObject a = new JsonObject();
        String id = st.nextId("");
        a.addProperty("memberAddressSeeId", id);
        a.addProperty("name", name);
        a.addProperty("mobile", mobile);
        a.addProperty("email", str(b, "email"));
        JsonObject phone = new JsonObject();
        phone.addProperty("area", str(b, "phoneArea"));
        phone.addProperty("phone", str(b, "phone"));
        phone.addProperty("ext", str(b, "phoneExt"));
        a.add("phone", phone);
        JsonObject addr = new JsonObject();
        addr.addProperty("county", str(b, "addressCountry"));
        addr.addProperty("area", str(b, "addressArea"));
        addr.addProperty("code", str(b, "addressCode"));
        addr.addProperty("address", address);
        a.add("address", addr);
        m.recipients.add(a);
        return obj("status", "success", "memberAddressSeeId", id);
    }

    // ---- VAT numbers ----

    /** GET /member/vats : a top-level array. */
    Object vats(Http.Req r) {
        State.Member m = requireMember(r);
        List<Object> out = list();
        for (JsonObject v : m.vats) {
            out.add(obj("unifiedBusinessNo", str(v, "unifiedBusinessNo"), "invoiceTitle", str(v, "invoiceTitle"),
                    "address", str(v, "address"), "addressCountry", str(v, "addressCountry"),
                    "addressArea", str(v, "addressArea"), "addressCode", str(v, "addressCode")));
        }
        return out;
    }

    /** POST /member/vat {unifiedBusinessNo, invoiceTitle, address, country, area, code} : add or replace. */
    Object addVat(Http.Req r) {
        State.Member m = requireMember(r);
        JsonObject b = r.json();
        String no = str(b, "unifiedBusinessNo");
        if (!no.matches("[0-9]{8}")) {
            throw Http.ApiException.bad("MEMBER_020", "統一編號須為 8 位數字");
        }
        if (str(b, "invoiceTitle").isEmpty()) {
            throw Http.ApiException.bad("MEMBER_021", "發票抬頭不可空白");
        }
        JsonObject v = new JsonObject();
        v.addProperty("unifiedBusinessNo", no);
        v.addProperty("invoiceTitle", str(b, "invoiceTitle"));
        v.addProperty("address", str(b, "address"));
        v.addProperty("addressCountry", str(b, "country"));
        v.addProperty("addressArea", str(b, "area"));
        v.addProperty("addressCode", str(b, "code"));
        for (int i = 0; i < m.vats.size(); i++) {
            if (str(m.vats.get(i), "unifiedBusinessNo").equals(no)) {
                m.vats.set(i, v);
                return obj("status", "success");
            }
        }
        m.vats.add(v);
        return obj("status", "success");
    }

    // ---- collections ----

    /** GET /member/collection?currentPage&pageSize : newest first. */
    Object collections(Http.Req r) {
        State.Member m = requireMember(r);
        List<State.Collected> all = new ArrayList<State.Collected>(m.collections);
        Collections.sort(all, new Comparator<State.Collected>() {
            public int compare(State.Collected a, State.Collected b) {
                int c = b.updateTime.compareTo(a.updateTime);
                return c != 0 ? c : Long.compare(Long.parseLong(b.collectionId), Long.parseLong(a.collectionId));
            }
        });
        int pageSize = Math.max(1, Math.min(100, Http.parseIntOr(r.q("pageSize"), 10)));
        int page = Math.max(1, Http.parseIntOr(r.q("currentPage"), 1));
        List<Object> out = list();
        long now = now();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            State.Collected c = all.get(i);
            Catalog.Sale s = cat.sale(c.saleNo);
            int stock = 0;
            if (!c.specId.isEmpty()) {
                stock = st.stockOf(c.specId);
            } else if (s.spec == null) {
                stock = st.stockOf(s.noSpecId());
            } else {
                for (Catalog.Option o : s.leafOptions()) {
                    stock += st.stockOf(o.id);
                }
            }
            String img = image(r, s);
            out.add(obj("collectionId", c.collectionId, "comboProductSpecificationId", c.specId, "saleNo", s.saleNo,
                    "name", s.name, "brandName", s.brandName, "modelNo", s.modelNo,
                    "display", c.specId.isEmpty() ? "" : specDisplay(s, c.specId), "saleName", s.saleName,
                    "image", img, "onSale", s.onSale(now) ? "1" : "0", "haveStock", stock > 0 ? "1" : "0",
                    "stock", s(stock), "notice", c.notice, "salePrice", s(s.salePrice),
                    "updateTime", c.updateTime, "createTime", c.createTime));
        }
        return obj("totalRow", all.size(), "pageSize", pageSize, "totalPage", (all.size() + pageSize - 1) / pageSize,
                "currentPage", page, "collection", out);
    }

    /** POST /member/collection {saleNo, comboProductSpecificationId, joinPrice, notice} : add, or update notice. */
    Object collect(Http.Req r) {
        State.Member m = requireMember(r);
        JsonObject b = r.json();
        Catalog.Sale s = cat.sale(str(b, "saleNo"));
        if (s == null) {
            throw Http.ApiException.bad("COLLECTION_001", "查無此商品");
        }
        String spec = str(b, "comboProductSpecificationId");
        if (!spec.isEmpty() && !isMainSpec(s, spec)) {
            throw Http.ApiException.bad("COLLECTION_002", "規格不存在：" + spec);
        }
        String notice = str(b, "notice").replace(" ", "");
        if (notice.isEmpty()) {
            notice = "0";
        }
        String time = Http.fmt(now());
        State.Collected c = m.collected(s.saleNo);
        if (c != null) {
            c.notice = notice;
            if (!spec.isEmpty()) {
                c.specId = spec;
            }
            c.updateTime = time;
            return obj("status", "success", "message", "已更新收藏通知設定");
        }
        int joinPrice = Http.intOf(b, "joinPrice", s.salePrice);
        m.collections.add(new State.Collected(st.nextId(""), s.saleNo, spec, joinPrice, notice, time));
        return obj("status", "success", "message", "已加入收藏");
    }

    /** DELETE /collection/{saleNo} */
    Object uncollect(Http.Req r) {
        State.Member m = requireMember(r);
        State.Collected c = m.collected(r.p(0));
        if (c == null) {
            throw Http.ApiException.bad("COLLECTION_003", "此商品不在收藏清單中");
        }
        m.collections.remove(c);
        return obj("status", "success");
    }

    // ---- coupons ----

    /** GET /coupon : the member's coupons that are neither used nor expired. */
    Object coupons(Http.Req r) {
        State.Member m = requireMember(r);
        List<Object> out = list();
        long now = now();
        for (State.CouponInst ci : m.coupons) {
            Catalog.CouponDef d = cat.coupon(ci.couponId);
            if (ci.consumed || Http.parseTime(d.useableEndTime) < now) {
                continue;
            }
            out.add(obj("couponSerialNo", ci.serial, "couponId", d.couponId, "couponName", d.couponName,
                    "currency", s(d.currency), "enquiryTime", ci.enquiryTime, "useableStartTime", d.useableStartTime,
                    "useableEndTime", d.useableEndTime, "priceThreshold", s(d.priceThreshold),
                    "isFullPriceCoupon", d.isFullPriceCoupon));
        }
        return obj("data", out);
    }

    /** POST /coupon {couponSN, cartId?} : registers a coupon code to the member. */
    Object registerCoupon(Http.Req r) {
        State.Member m = requireMember(r);
        String code = str(r.json(), "couponSN").toUpperCase(Locale.ROOT);
        String couponId = cat.couponCodes.get(code);
        if (couponId == null) {
            throw Http.ApiException.bad("COUPON_001", "優惠券序號錯誤");
        }
        Catalog.CouponDef d = cat.coupon(couponId);
        if (Http.parseTime(d.useableEndTime) < now()) {
            throw Http.ApiException.bad("COUPON_002", "此優惠券已過期");
        }
        if (!m.registeredCodes.add(code)) {
            throw Http.ApiException.bad("COUPON_003", "此序號已登錄過");
        }
        m.coupons.add(new State.CouponInst(st.nextId("SN"), couponId, Http.fmt(now())));
        return obj("status", "success", "message", "登錄成功");
    }

    /** GET /coupon/range/{couponId} : the category tree the coupon applies to. */
    Object couponRange(Http.Req r) {
        requireMember(r);
        Catalog.CouponDef d = cat.coupon(r.p(0));
        if (d == null) {
            throw Http.ApiException.bad("COUPON_004", "查無此優惠券：" + r.p(0));
        }
        List<Object> areas = list();
        for (Catalog.Area a : cat.areas) {
            List<Object> shops = list();
            for (String id : a.shops) {
                if (!d.appliesToShop(id)) {
                    continue;
                }
                Catalog.Shop s = cat.shop(id);
                List<Object> bigs = list();
                for (Catalog.Big b : s.bigs) {
                    bigs.add(obj("productCategoryId", b.categoryId, "name", b.name, "level", b.level,
                            "parentId", s.categoryId));
                }
                shops.add(obj("productCategoryId", s.categoryId, "name", s.name, "level", s.level,
                        "parentId", a.categoryId, "big", bigs));
            }
            if (!shops.isEmpty()) {
                areas.add(obj("productCategoryId", a.categoryId, "name", a.name, "level", a.level,
                        "parentId", "0", "shop", shops));
            }
        }
        return obj("area", areas);
    }

    // ---- push ----

    /** PUT /pns/register {deviceId, deviceToken, deviceType, fridayToken?} : never a 403 (called from a Service). */
    Object pnsRegister(Http.Req r) {
        JsonObject b = r.json();
        if (str(b, "deviceToken").isEmpty()) {
            throw Http.ApiException.bad("PNS_001", "deviceToken 不可空白");
        }
        JsonObject reg = b.deepCopy();
        String account = st.sessions.get(str(b, "fridayToken"));
        reg.addProperty("account", account == null ? "" : account);
        st.devices.put(str(b, "deviceId").isEmpty() ? str(b, "deviceToken") : str(b, "deviceId"), reg);
        return obj("status", "success");
    }
}

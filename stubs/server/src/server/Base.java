/*
 * Stand-in for the app's API server (com.teltatro.friday): helpers shared by the handler groups.
 */
package server;

import java.util.List;
import java.util.Map;

import static server.Http.list;
import static server.Http.obj;
import static server.Http.s;

abstract class Base {
    final State st;
    final Catalog cat;

    Base(State st) {
        this.st = st;
        this.cat = st.cat;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    /** The member of the FRIDAYAUTH session, or null. */
    State.Member member(Http.Req r) {
        String token = r.header("FRIDAYAUTH");
        if (token.isEmpty()) {
            return null;
        }
        return st.memberByAccount(st.sessions.get(token));
    }

    /** The member of the FRIDAYAUTH session; 403 when there is none. */
    State.Member requireMember(Http.Req r) {
        State.Member m = member(r);
        if (m == null) {
            throw Http.ApiException.loginRequired();
        }
        return m;
    }

    Catalog.Sale requireSale(String saleNo) {
        Catalog.Sale s = cat.sale(saleNo);
        if (s == null) {
            throw Http.ApiException.bad("SALE_001", "查無此賣場：" + saleNo);
        }
        return s;
    }

    /** How many of a main-item specification one order line may hold: stock capped by the sale's limit. */
    int saleLimit(Catalog.Sale s, String specId) {
        return Math.min(st.stockOf(specId), s.maxPerOrder);
    }

    boolean isMainSpec(Catalog.Sale s, String specId) {
        if (s.spec == null) {
            return s.noSpecId().equals(specId);
        }
        for (Catalog.Option o : s.leafOptions()) {
            if (o.id.equals(specId)) {
                return true;
            }
        }
        return false;
    }

    /** The display text of a main-item specification, e.g. "紅 M". */
    String specDisplay(Catalog.Sale s, String specId) {
        if (s.spec == null) {
            return cat.noSpecText;
        }
        for (Catalog.Option o : s.spec.options) {
            if (o.id.equals(specId)) {
                return o.display;
            }
            if (o.children != null) {
                for (Catalog.Option c : o.children) {
                    if (c.id.equals(specId)) {
                        return o.display + " " + c.display;
                    }
                }
            }
        }
        return "";
    }

    /** {"lv1":{title,content:[...]}, "lv2":{title,content:{lv1Id:[...]}}}; lv2 only for two levels. */
    Map<String, Object> specJson(Catalog.Sale s, boolean withStock) {
        if (s.spec == null) {
            List<Object> content = list();
            content.add(specEntry(s, s.noSpecId(), cat.noSpecText, withStock));
            return obj("lv1", obj("title", cat.noSpecText, "content", content));
        }
        List<Object> lv1 = list();
        Map<String, Object> lv2 = new java.util.LinkedHashMap<String, Object>();
        boolean two = s.spec.twoLevels();
        for (Catalog.Option o : s.spec.options) {
            if (two) {
                List<Object> kids = list();
                int sum = 0;
                if (o.children != null) {
                    for (Catalog.Option c : o.children) {
                        kids.add(specEntry(s, c.id, c.display, withStock));
                        sum += saleLimit(s, c.id);
                    }
                }
                Map<String, Object> e = obj("display", o.display, "comboProductSpecificationId", o.id,
                        "saleLimit", s(Math.min(sum, s.maxPerOrder)));
                if (withStock) {
                    e.put("stock", s(sum));
                }
                lv1.add(e);
                lv2.put(o.id, kids);
            } else {
                lv1.add(specEntry(s, o.id, o.display, withStock));
            }
        }
        Map<String, Object> out = obj("lv1", obj("title", s.spec.lv1Title, "content", lv1));
        if (two) {
            out.put("lv2", obj("title", s.spec.lv2Title == null ? "" : s.spec.lv2Title, "content", lv2));
        }
        return out;
    }

    private Map<String, Object> specEntry(Catalog.Sale s, String id, String display, boolean withStock) {
        Map<String, Object> e = obj("display", display, "comboProductSpecificationId", id,
                "saleLimit", s(saleLimit(s, id)));
        if (withStock) {
            e.put("stock", s(st.stockOf(id)));
        }
        return e;
    }

    /** A gift or add-on item of a sale that offers the given spec id, or null. */
    static Catalog.ComboItem comboItemOf(List<Catalog.ComboItem> items, String specId) {
        if (items == null) {
            return null;
        }
        for (Catalog.ComboItem it : items) {
            for (Catalog.ComboSpec cs : it.specs) {
                if (cs.id.equals(specId)) {
                    return it;
                }
            }
        }
        return null;
    }

    static Catalog.ComboSpec comboSpec(Catalog.ComboItem it, String specId) {
        for (Catalog.ComboSpec cs : it.specs) {
            if (cs.id.equals(specId)) {
                return cs;
            }
        }
        return null;
    }

    static String image(Http.Req r, Catalog.Sale s) {
        return r.abs(s.images.isEmpty() ? "/img/" + s.saleNo + ".png" : s.images.get(0));
    }
}

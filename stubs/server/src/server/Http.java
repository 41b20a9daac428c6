/*
 * Stand-in for the app's API server (com.teltatro.friday): request/response helpers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small value types and helpers shared by the handlers. */
final class Http {
    private Http() {
    }

    /** One parsed request. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> headers; // lower-case names
        final String body;
        final String base; // scheme://host[:port] as the client addressed us
        String[] params = new String[0];
        private JsonObject json;

        Req(String method, String path, Map<String, String> query, Map<String, String> headers, String body, String base) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.base = base;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v.trim();
        }

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        String p(int i) {
            return params[i];
        }

        /** The body as a JSON object; an empty body is {}; anything else is a 400. */
        JsonObject json() {
            if (json == null) {
                if (body == null || body.trim().isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        JsonElement e = JsonParser.parseString(body);
                        if (!e.isJsonObject()) {
                            throw ApiException.bad("REQ_001", "請求內容須為 JSON 物件");
                        }
                        json = e.getAsJsonObject();
                    } catch (com.google.gson.JsonParseException ex) {
                        throw ApiException.bad("REQ_001", "請求內容不是合法的 JSON");
                    }
                }
            }
            return json;
        }

        /** Form fields (application/x-www-form-urlencoded body) merged over the query. */
        Map<String, String> form() {
            Map<String, String> m = new HashMap<String, String>(query);
            m.putAll(parseQuery(body));
            return m;
        }

        /** Absolute URL for a server path ("/x" -> base + "/x"); other values are returned as is. */
        String abs(String pathOrUrl) {
            if (pathOrUrl == null) {
                return "";
            }
            return pathOrUrl.startsWith("/") ? base + pathOrUrl : pathOrUrl;
        }
    }

    /** A business or protocol error, sent as {status, code, message, detail}. */
    static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        ApiException(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        static ApiException bad(String code, String message) {
            return new ApiException(400, code, message);
        }

        static ApiException loginRequired() {
            return new ApiException(403, "100101", "請先登入會員");
        }

        static ApiException notFound(String message) {
            return new ApiException(404, "404", message);
        }
    }

    /** An HTML page answer. */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    /** A 302 answer. */
    static final class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    /** Raw bytes with a content type. */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Ordered JSON object from key/value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[0 + i], kv[i + 1]);
        }
        return m;
    }

    static List<Object> list() {
        return new ArrayList<Object>();
    }

    static String s(long n) {
        return Long.toString(n);
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- time ----

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static String fmt(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    static String fmt(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    static long parseTime(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    // ---- lenient JSON body readers (the two app generations send objects or one-element arrays) ----

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e instanceof JsonNull) {
            return "";
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString().trim();
        }
        return "";
    }

    static boolean bool(JsonObject o, String key) {
        String v = str(o, key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** An object member, or the first element of an array member, or an empty object. */
    static JsonObject objOf(JsonObject o, String key) {
        if (o == null || !o.has(key)) {
            return new JsonObject();
        }
        JsonElement e = o.get(key);
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            if (a.size() > 0 && a.get(0).isJsonObject()) {
                return a.get(0).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static JsonArray arrOf(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) {
            return new JsonArray();
        }
        return o.get(key).getAsJsonArray();
    }

    /** Integer value of a body field; a missing or non-numeric field gives the default. */
    static int intOf(JsonObject o, String key, int def) {
        String v = str(o, key);
        try {
            return v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int parseIntOr(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}

/*
 * ApiServer: the stand-in for the app's server (com.teltatro.friday).
 *
 * It replaces the shop API the app calls (G2: Constants.apiBase + "/v3", served here under
 * /api/app/v3), the SSO login page and a Facebook token issuer (sign-in stand-ins), and the small
 * web pages the app's WebViews open, all on one base URL. Data comes from data/catalog.json; all
 * state (tokens, members' changes, carts, stock, orders) is kept in memory.
 *
 * HTTPS (TLSv1.2) uses localhost.p12, whose certificate is the app asset "*.friday.tw.crt".
 *
 *   java -cp <classes>:gson-2.8.9.jar server.ApiServer [port] [--http] [--public]
 *   ApiServer s = ApiServer.start(0); ... s.baseUrl() ... s.stop();
 *
 * Only the JDK (com.sun.net.httpserver) and Gson are used; the code is Java 8 compatible.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    /** Password of localhost.p12 (store and key). */
    public static final String KEYSTORE_PASSWORD = "friday-stub";
    /** The path Constants.apiBase stands for; the app adds "/v3". */
    public static final String API_BASE_PATH = "/api/app";
    static final String V3 = API_BASE_PATH + "/v3";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Http.Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final boolean https;
    private final File home;
    private final boolean log;
    private final Object lock = new Object();
    private final List<Route> routes = new ArrayList<Route>();
    private State state;

    private ApiServer(HttpServer server, boolean https, File home, boolean log) throws IOException {
        this.server = server;
        this.https = https;
        this.home = home;
        this.log = log;
        reset();
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    // ---- public API ----

    /** HTTPS on the loopback address; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        return start(port, true);
    }

    /** HTTPS (https=true) or plain HTTP on the loopback address. */
    public static ApiServer start(int port, boolean https) throws IOException {
        return start(port, https, defaultHome(), InetAddress.getLoopbackAddress(), false);
    }

    /**
     * @param home the stubs/server directory (holding data/catalog.json and localhost.p12)
     * @param bind the address to listen on (null: all interfaces)
     */
    public static ApiServer start(int port, boolean https, File home, InetAddress bind, boolean log) throws IOException {
        InetSocketAddress addr = bind == null ? new InetSocketAddress(port) : new InetSocketAddress(bind, port);
        HttpServer server;
        if (https) {
            HttpsServer s = HttpsServer.create(addr, 0);
            final SSLContext ssl = sslContext(new File(home, "localhost.p12"));
            s.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters p = ssl.getDefaultSSLParameters();
                    p.setProtocols(new String[]{"TLSv1.2"});
                    params.setSSLParameters(p);
                }
            });
            server = s;
        } else {
            server = HttpServer.create(addr, 0);
        }
        return new ApiServer(server, https, home, log);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. https://127.0.0.1:8443 : the one base that stands for every host the app uses. */
    public String baseUrl() {
        return (https ? "https" : "http") + "://127.0.0.1:" + getPort();
    }

    /** The value for Constants.apiBase: baseUrl() + "/api/app". */
    public String apiBase() {
        return baseUrl() + API_BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads catalog.json and forgets all state (tokens, carts, stock, orders). */
    public void reset() throws IOException {
        Catalog cat = Catalog.load(new File(home, "data/catalog.json"));
        synchronized (lock) {
            state = new State(cat);
            routes.clear();
            buildRoutes();
        }
    }

    /** The stubs/server directory: system property friday.stub.home, else found from the working directory. */
    public static File defaultHome() {
        String prop = System.getProperty("friday.stub.home");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        for (String c : new String[]{"stubs/server", ".", "..", "../stubs/server", "../../stubs/server"}) {
            File f = new File(c);
            if (new File(f, "data/catalog.json").isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/server not found; set -Dfriday.stub.home=<dir>");
    }

    public static void main(String[] args) throws Exception {
        int port = 8443;
        boolean https = true;
        InetAddress bind = InetAddress.getLoopbackAddress();
        for (String a : args) {
            if (a.equals("--http")) {
                https = false;
            } else if (a.equals("--public")) {
                bind = null;
            } else {
                port = Integer.parseInt(a);
            }
        }
        ApiServer s = start(port, https, defaultHome(), bind, true);
        System.out.println("API stand-in listening: " + s.baseUrl() + "  (Constants.apiBase = " + s.apiBase() + ")");
    }

    /**
     * Sets one field of the version info that GET /system/update serves (e.g. "forceUpdate",
     * "transfer"), as the shop does when it publishes a release; reset() goes back to catalog.json.
     */
    public void setUpdateInfo(String name, Object value) {
        synchronized (lock) {
            state.cat.update.add(name, GSON.toJsonTree(value));
        }
    }

    /** The device registration (PUT /pns/register) kept for a device id, as JSON, or null. */
    public String pnsRegistration(String deviceId) {
        synchronized (lock) {
            return state.devices.containsKey(deviceId) ? state.devices.get(deviceId).toString() : null;
        }
    }

    // ---- routing ----

    private void buildRoutes() {
        CatalogApi c = new CatalogApi(state);
        CartApi cart = new CartApi(state);
        MemberApi m = new MemberApi(state);
        PurchaseApi p = new PurchaseApi(state, cart);
        WebPages w = new WebPages(state);
        p.seedPastOrders();

        get(V3 + "/system/update", c::update);
        get(V3 + "/system/address", c::address);
        get(V3 + "/system/id", c::cartId);
        get(V3 + "/system/bank/installment", c::bankInstallment);
        get(V3 + "/home/bannerGroup", c::bannerGroup);
        get(V3 + "/home/templateGroup", c::templateGroups);
        get(V3 + "/home/templateGroup/{id}", c::templateGroup);
        get(V3 + "/category/home", c::categoryHome);
        get(V3 + "/category/shop/{id}", c::categoryShop);
        get(V3 + "/category/activity/{id}", c::activityProducts);
        get(V3 + "/shop/{id}", c::shopProducts);
        get(V3 + "/mid/{id}", c::midProducts);
        get(V3 + "/search", c::search);
        get(V3 + "/sale/{saleNo}", c::sale);
        get(V3 + "/sale/{saleNo}/description", c::saleDescription);
        get(V3 + "/sale/{saleNo}/detail", c::saleDetail);

        post(V3 + "/login", m::login);
        post(V3 + "/fbLogin", m::fbLogin);
        get(V3 + "/member", m::get);
        put(V3 + "/member", m::put);
        post(V3 + "/member/logout", m::logout);
        get(V3 + "/member/address", m::addresses);
        post(V3 + "/member/address", m::addAddress);
        get(V3 + "/member/vats", m::vats);
        post(V3 + "/member/vat", m::addVat);
        get(V3 + "/member/collection", m::collections);
        post(V3 + "/member/collection", m::collect);
        delete(V3 + "/collection/{saleNo}", m::uncollect);
        get(V3 + "/coupon", m::coupons);
        post(V3 + "/coupon", m::registerCoupon);
        get(V3 + "/coupon/range/{couponId}", m::couponRange);
        put(V3 + "/pns/register", m::pnsRegister);

        post(V3 + "/cart", cart::add);
        get(V3 + "/carts", cart::items);
        get(V3 + "/cart/count", cart::count);
        put(V3 + "/cart/update", cart::update);
        delete(V3 + "/cart/{cartId}", cart::delete);
        delete(V3 + "/cart/{cartIncreaseId}/increase", cart::deleteIncrease);
        delete(V3 + "/cart/{cartId}/coupon", cart::deleteCoupon);

        get(V3 + "/purchase/payment", p::paymentMethods);
        get(V3 + "/payment/{id}", p::paymentInfo);
        get(V3 + "/purchase/discount/{saleNo}/{quantity}", p::discount);
        get(V3 + "/purchase/convience", p::convenience);
        post(V3 + "/purchase/order", p::placeOrder);
        get(V3 + "/purchase/order/{tx}", p::orderStatus);
        get(V3 + "/purchase/order/detail/{tx}", p::orderDetail);
        get(V3 + "/orders", p::orders);

        get("/mobile/login", w::ssoLogin);
        post("/mobile/login", w::ssoLogin);
        get("/mobile/fblogin", w::ssoFacebook);
        get("/mobile/close", w::ssoClose);
        get("/mobile/relogin", w::ssoRelogin);
        get("/member/login", w::loginLanding);
        get("/facebook/oauth/access_token", w::facebookToken);
        post("/facebook/oauth/access_token", w::facebookToken);
        get("/store/shopping7", w::storePicker);
        get("/store/family", w::storePicker);
        get("/sale/shopping7StoreInfo", w::storeChosen);
        get("/sale/familyStoreInfo", w::storeChosen);
        get("/app/{page}", w::points);
        get("/appatm", w::referral);
        get("/appspeciald", w::referral);
        get("/qrcode", w::qrcode);
        get("/", w::video);
        get("/logistics", w::logistics);
        get("/item/{saleNo}", w::item);
        get("/img/{name}", w::image);
    }

    private void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    private void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    private void put(String path, Handler h) {
        routes.add(new Route("PUT", path, h));
    }

    private void delete(String path, Handler h) {
        routes.add(new Route("DELETE", path, h));
    }

    // ---- serving ----

    private void serve(HttpExchange ex) throws IOException {
        int status;
        try {
            Http.Req req = read(ex);
            Object result;
            synchronized (lock) {
                result = dispatch(req);
            }
            status = write(ex, 200, result);
        } catch (Http.ApiException e) {
            status = write(ex, e.status, Http.obj("status", "fail", "code", e.code, "message", e.getMessage(), "detail", ""));
        } catch (Exception e) {
            e.printStackTrace();
            status = write(ex, 500, Http.obj("status", "fail", "code", "500", "message", String.valueOf(e), "detail", ""));
        } finally {
            ex.close();
        }
        if (log) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    private Http.Req read(HttpExchange ex) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String host = headers.containsKey("host") ? headers.get("host") : "127.0.0.1:" + getPort();
        String base = (https ? "https" : "http") + "://" + host;
        return new Http.Req(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath(),
                Http.parseQuery(ex.getRequestURI().getRawQuery()), headers,
                new String(buf.toByteArray(), StandardCharsets.UTF_8), base);
    }

    private Object dispatch(Http.Req req) throws Exception {
        boolean pathKnown = false;
        String path = req.path.length() > 1 && req.path.endsWith("/") ? req.path.substring(0, req.path.length() - 1) : req.path;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(req.method)) {
                continue;
            }
            req.params = new String[m.groupCount()];
            for (int i = 0; i < m.groupCount(); i++) {
                req.params[i] = m.group(i + 1);
            }
            return r.handler.handle(req);
        }
        if (pathKnown) {
            throw new Http.ApiException(405, "405", "method not allowed: " + req.method + " " + req.path);
        }
        throw Http.ApiException.notFound("no such path: " + req.path);
    }

    private int write(HttpExchange ex, int status, Object result) throws IOException {
        byte[] bytes;
        String type;
        if (result instanceof Http.Redirect) {
            ex.getResponseHeaders().set("Location", ((Http.Redirect) result).location);
            status = 302;
            bytes = new byte[0];
            type = "text/plain";
        } else if (result instanceof Http.Html) {
            bytes = ((Http.Html) result).text.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (result instanceof Http.Raw) {
            bytes = ((Http.Raw) result).bytes;
            type = ((Http.Raw) result).type;
        } else {
            String json = result == null ? "{}" : result instanceof JsonElement ? GSON.toJson((JsonElement) result) : GSON.toJson(result);
            bytes = json.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        return status;
    }

    private static SSLContext sslContext(File p12) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(p12);
            try {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load " + p12 + ": " + e, e);
        }
    }
}

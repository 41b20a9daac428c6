/*
 * Robolectric tests of the app's request classes. The first sends ApiRequest calls to LocalServer
 * and checks the parsed beans: a cart id, then the home banner group. The second points an
 * ApiRequest and a JsonRequest at a bare JDK HttpServer that answers every request with status 200
 * and no body. It checks which callbacks each request reaches, that ApiRequest's onComplete runs
 * on the main looper, and which HTTP methods the server saw.
 */
package com.teltatro.friday.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.beans.custombeans.GetCartUniqueInfor;
import com.teltatro.friday.beans.custombeans.GetHomeBannerGroup;
import com.teltatro.friday.network.request.builder.UrlBuilder;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @Test
    public void getsACartIdThenTheHomeBannerGroupIntoTheAppsBeans() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        // firstTime=1 with an empty timeout asks for a cart id as on a first launch, with no
        // stored value to send back.
        params.put("firstTime", "1");
        params.put("timeout", "");
        // The anonymous callback can only capture effectively final locals, so a one-element array
        // carries the result out to the test.
        final GetCartUniqueInfor[] cart = new GetCartUniqueInfor[1];
        new ApiRequest<GetCartUniqueInfor>(context, UrlBuilder.buildUrlWithPath("/system/id", params),
                GetCartUniqueInfor.class, 0, false, false) {
            @Override
            public void onResult(GetCartUniqueInfor result) {
                cart[0] = result;
            }
        }.send(context);
        LocalServer.waitFor(() -> cart[0] != null);
        assertFalse(TextUtils.isEmpty(cart[0].getUniqueId()));

        final GetHomeBannerGroup[] group = new GetHomeBannerGroup[1];
        new ApiRequest<GetHomeBannerGroup>(context, UrlBuilder.buildUrlWithPath("/home/bannerGroup", null),
                GetHomeBannerGroup.class, 0, true, false) {
            @Override
            public void onResult(GetHomeBannerGroup result) {
                group[0] = result;
            }
        }.send(context);
        LocalServer.waitFor(() -> group[0] != null);
        // The group must hold more than one banner, each with an image.
        assertTrue(group[0].getBanner().size() > 1);
        for (Banner banner : group[0].getBanner()) {
            assertFalse(TextUtils.isEmpty(banner.getImage()));
        }
    }

    @Test
    public void anEmptyReplyEndsEachRequestOnceOnTheMainThreadWithTheMethodAskedFor() throws Exception {
        // The server's handler runs on its own threads, so the list it fills is synchronized.
        final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port; the real port is read back when the URL is
        // built.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            // A response length of -1 sends status 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
            final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
            new ApiRequest<String>(context, url, String.class, 0, false, false) {
                @Override
                public void onResult(String result) {
                    calls.add("result");
                }

                @Override
                public void onComplete() {
                    // Records whether onComplete ran on the main looper, so a call from another
                    // thread shows up as a different entry.
                    calls.add(Looper.myLooper() == Looper.getMainLooper() ? "complete" : "complete off the main thread");
                }
            }.send(context);
            // The server records POST for this request, as the method assertion below shows.
            new JsonRequest<String>(context, 1, url, String.class, new JSONObject(), false, false) {
                @Override
                public void onResult(String result) {
                    calls.add("json result");
                }

                @Override
                public void onComplete() {
                    calls.add("json complete");
                }

                @Override
                public void onFailed() {
                    calls.add("json failed");
                }
            }.send(context);
            LocalServer.settle();
            // The two requests finish in no fixed order, so both lists are sorted before
            // comparing; the list also shows any callback that ran more than once.
            Collections.sort(calls);
            Collections.sort(methods);
            // Each callback ran once: the ApiRequest got a result and completed on the main
            // looper, and the JsonRequest got only onFailed.
            assertEquals("[complete, json failed, result]", calls.toString());
            assertEquals("[GET, POST]", methods.toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            empty.stop(0);
        }
    }
}

package com.teltatro.friday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.R;
import com.teltatro.friday.constants.Constants;
import com.teltatro.friday.ssl.TlsSocketFactory;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void explore() throws Exception {
        LocalServer.logIn(context, "demo@friday.example", "demo1234");
        newCart();
        addToCart("S0001", "1", 1, "0:11001", "3:91001", "1:81001");
        addToCart("S0003", "1", 2, "0:13101");
        addToCart("S0005", "2", 1);

        CartActivity cart = Robolectric.buildActivity(CartActivity.class, cartIntent()).setup().get();
        final ViewGroup rows = (ViewGroup) cart.findViewById(R.id.layout_cart_order_detail_content);
        LocalServer.waitFor(() -> rows.getChildCount() == 2);
        System.out.println("Cart shows:" + texts(cart.getWindow().getDecorView()));
    }

    /** The intent the cart icon (CartIconFragment) starts the cart with. */
    private Intent cartIntent() {
        Intent intent = new Intent(context, CartActivity.class);
        intent.putExtra("TYPE", "1");
        intent.putExtra("CONTENT1", "1");
        return intent;
    }

    private void newCart() throws Exception {
        JSONObject id = new JSONObject(call("GET", "/system/id?firstTime=1&timeout=", null));
        AppPreferences.saveCart(context, id.getString("uniqueId"), id.getString("timeout"));
    }

    /** Puts a sale into the server cart (POST /cart); items are "comboType:specId". */
    private void addToCart(String saleNo, String type, int amount, String... items) throws Exception {
        StringBuilder spec = new StringBuilder();
        for (String item : items) {
            String[] parts = item.split(":");
            spec.append(spec.length() == 0 ? "" : ",").append("{\"comboType\":\"").append(parts[0])
                    .append("\",\"comboProductSpecificationId\":\"").append(parts[1])
                    .append("\",\"amount\":").append(parts[0].equals("0") ? amount : 1).append("}");
        }
        call("POST", "/cart", "{\"saleNo\":\"" + saleNo + "\",\"shippingMethodId\":\"" + type + "\",\"amount\":"
                + amount + ",\"specificationItem\":[" + spec + "]}");
    }

    private String call(String method, String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL(Constants.apiBase + Constants.apiVersion + path)
                .openConnection();
        c.setSSLSocketFactory(new TlsSocketFactory());
        c.setRequestMethod(method);
        c.setRequestProperty("UNIQUEID", AppPreferences.getCartUniqueId(context));
        c.setRequestProperty("FRIDAYAUTH", AppPreferences.getAuth(context));
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) {
            return "\n  " + ((TextView) view).getText();
        }
        String texts = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts += texts(((ViewGroup) view).getChildAt(i));
            }
        }
        return texts;
    }
}

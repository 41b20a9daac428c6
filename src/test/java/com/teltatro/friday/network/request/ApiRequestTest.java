package com.teltatro.friday.network.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.teltatro.friday.LocalServer;
import com.teltatro.friday.beans.custombeans.Banner;
import com.teltatro.friday.beans.custombeans.GetCartUniqueInfor;
import com.teltatro.friday.beans.custombeans.GetHomeBannerGroup;
import com.teltatro.friday.network.request.builder.UrlBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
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
        params.put("firstTime", "1");
        params.put("timeout", "");
        // A one-element array lets the anonymous callback hand its result back, since a local
        // variable cannot be reassigned from inside it.
        final GetCartUniqueInfor[] cart = new GetCartUniqueInfor[1];
        new ApiRequest<GetCartUniqueInfor>(context, UrlBuilder.buildUrlWithPath("/system/id", params),
                GetCartUniqueInfor.class, 0, false, false) {
            @Override
            public void onResult(GetCartUniqueInfor result) {
                cart[0] = result;
            }
        }.send(context);
        // onResult arrives asynchronously, so wait for it before asserting; otherwise cart[0] may
        // still be null.
        LocalServer.waitFor(() -> cart[0] != null);
        assertFalse(TextUtils.isEmpty(cart[0].getUniqueId()));

        // This request is sent only after the cart id has arrived, keeping the order the test name
        // describes.
        final GetHomeBannerGroup[] group = new GetHomeBannerGroup[1];
        new ApiRequest<GetHomeBannerGroup>(context, UrlBuilder.buildUrlWithPath("/home/bannerGroup", null),
                GetHomeBannerGroup.class, 0, true, false) {
            @Override
            public void onResult(GetHomeBannerGroup result) {
                group[0] = result;
            }
        }.send(context);
        LocalServer.waitFor(() -> group[0] != null);
        // More than one banner is required, so a response with a single banner fails the test.
        assertTrue(group[0].getBanner().size() > 1);
        for (Banner banner : group[0].getBanner()) {
            assertFalse(TextUtils.isEmpty(banner.getImage()));
        }
    }
}

/*
 * Checks push registration as the home screen starts it. Each start of GcmRegistrationService is
 * run through Robolectric with its own start id, and the PUT /pns/register requests it queues on
 * the app's Volley queue are counted until it stops itself. With Google Play services installed,
 * the first start reports the device token with an empty account, and a start after login reports
 * the account. A third start with nothing changed sends nothing. The server's stored registration
 * for Build.SERIAL is read back to check the body. Without those packages, nothing is sent and no
 * registration id is stored.
 */
package com.teltatro.friday.services.gcm;

import static com.teltatro.friday.activities.FridayMainActivityTest.closeHome;
import static com.teltatro.friday.activities.FridayMainActivityTest.launchHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.teltatro.friday.LocalServer;
import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device registration: the home screen starts GcmRegistrationService, which registers with GCM (a
 * stand-in: the push service is not rebuilt) and reports the registration id to the server with
 * PUT /pns/register, again whenever the signed-in member changes; without Google Play services it
 * does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        LocalServer.reset();
    }

    @After
    public void leaveHome() {
        closeHome();
    }

    @Test
    public void homeScreenRegistersTheDeviceAndReportsTheMemberOnceLoggedIn() throws Exception {
        // The packages are installed before the home screen starts the service; the second test
        // leaves this out to cover a device without them.
        installGooglePlayServices();
        HomeActivity home = launchHome().get();
        // This one start intent is reused for every run below, with only the start id changing,
        // like repeated starts of the service.
        Intent registration = shadowOf(home).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), registration.getComponent().getClassName());

        assertEquals(1, registrationsSent(registration, 1));
        // The report reaches the server asynchronously, so the test waits for a registration
        // stored under the device serial before reading it.
        LocalServer.waitFor(() -> LocalServer.pnsRegistration(Build.SERIAL) != null);
        JSONObject device = new JSONObject(LocalServer.pnsRegistration(Build.SERIAL));
        assertEquals(AppPreferences.getGcmRegId(home), device.getString("deviceToken"));
        assertFalse(device.getString("deviceToken").isEmpty());
        assertEquals("2", device.getString("deviceType"));
        // No member is signed in yet, so the reported account is empty.
        assertEquals("", device.getString("account"));

        LocalServer.logIn(home, "demo@friday.example", "demo1234");
        // After login, the next start must send exactly one more report, this time naming the
        // member.
        assertEquals(1, registrationsSent(registration, 2));
        LocalServer.waitFor(() -> new JSONObject(LocalServer.pnsRegistration(Build.SERIAL)).getString("account")
                .equals("demo@friday.example"));

        // the next start, with the same id and member, reports nothing
        assertEquals(0, registrationsSent(registration, 3));
    }

    @Test
    public void deviceWithoutGooglePlayServicesRegistersNothing() throws Exception {
        HomeActivity home = launchHome().get();
        // Without the packages, the service stops itself having queued no request, and no
        // registration id is stored.
        assertEquals(0, registrationsSent(shadowOf(home).getNextStartedService(), 1));
        assertNull(AppPreferences.getGcmRegId(home));
    }

    /** Runs the service for this start as Android does; the number of PUT /pns/register it sent. */
    private static int registrationsSent(Intent start, int startId) throws Exception {
        // A copy-on-write list, so that additions made by the listener on another thread are safe
        // to read from the test.
        List<String> sent = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener requests = (request, event) -> {
            // Only queued requests whose URL contains /pns/register are counted, so other calls
            // made by the service or the home screen do not change the result.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/pns/register")) {
                sent.add(request.getUrl());
            }
        };
        // The listener is added before the service runs and removed in finally, so one run's
        // requests are not counted by the next call or test.
        FridayApplication.getRequestQueue().addRequestEventListener(requests);
        try {
            GcmRegistrationService service = Robolectric.buildService(GcmRegistrationService.class, start)
                    .create().startCommand(0, startId).get();
            // The count is taken only once the service has stopped itself.
            LocalServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
            return sent.size();
        } finally {
            FridayApplication.getRequestQueue().removeRequestEventListener(requests);
        }
    }

    /**
     * Puts Google Play services and the Play Store on the device, signed with the certificate the
     * play-services library trusts, as on a phone with Google's apps.
     */
    static void installGooglePlayServices() throws Exception {
        // Reads by reflection the first entry of a static certificate array in the play-services
        // library, then wraps that entry's bytes in a Signature for the packages below.
        Field certificates = Class.forName("com.google.android.gms.common.zzd").getDeclaredField("zzbg");
        certificates.setAccessible(true);
        Object google = ((Object[]) certificates.get(null))[0];
        Method bytes = Class.forName("com.google.android.gms.common.GoogleCertificates$CertData")
                .getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(google));
        // Both packages get that signature, the library's GOOGLE_PLAY_SERVICES_VERSION_CODE as
        // their version and an enabled ApplicationInfo.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.versionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            app.signatures = new Signature[]{signature};
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = name;
            app.applicationInfo.enabled = true;
            // They are installed on the application's package manager, so every component in the
            // test sees them.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
    }
}
